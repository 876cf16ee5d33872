/*
 * Stand-in for the Ximalaya open SDK (not available here): the open platform's requests, answered
 * from the catalog file /ximalaya/catalog.json on the class path (categories, albums per category,
 * tracks per album, and raw answers by URL path) by filtering and paging. Answers reach the
 * callbacks later, on the main thread. Relative cover paths in the catalog are resolved to the
 * class-path URLs of the image files beside it.
 */
package com.ximalaya.ting.android.opensdk.datatrasfer;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.ximalaya.ting.android.opensdk.httputil.XimalayaException;
import com.ximalaya.ting.android.opensdk.model.album.Album;
import com.ximalaya.ting.android.opensdk.model.album.AlbumList;
import com.ximalaya.ting.android.opensdk.model.category.Category;
import com.ximalaya.ting.android.opensdk.model.category.CategoryList;
import com.ximalaya.ting.android.opensdk.model.track.Track;
import com.ximalaya.ting.android.opensdk.model.track.TrackList;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

public class CommonRequest {

    public static final int ERROR_NOT_INIT = 1001;
    public static final int ERROR_PARAM = 1002;
    public static final int ERROR_NOT_FOUND = 1003;
    public static final int ERROR_OTHER = 1004;

    private static final String CATALOG = "/ximalaya/catalog.json";

    private static CommonRequest instance;
    private static JsonObject catalog;
    /** While true every request fails, as with no network (a test sets it). */
    private static boolean offline;

    private Context context;
    private String appKey;
    private String packId;
    private String appSecret;
    private IDeviceInfoProvider deviceInfoProvider;

    public static synchronized CommonRequest getInstanse() {
        if (instance == null) {
            instance = new CommonRequest();
        }
        return instance;
    }

    public void setAppkey(String appKey) {
        this.appKey = appKey;
    }

    public void setPackid(String packId) {
        this.packId = packId;
    }

    public void init(Context context, String appSecret, IDeviceInfoProvider deviceInfoProvider) {
        this.context = context.getApplicationContext();
        this.appSecret = appSecret;
        this.deviceInfoProvider = deviceInfoProvider;
    }

    public String getPackId() {
        return packId;
    }

    public String getAppKey() throws XimalayaException {
        if (appKey == null || appKey.isEmpty()) {
            throw new XimalayaException(ERROR_NOT_INIT, "appKey is not set");
        }
        return appKey;
    }

    /** Makes every later request fail as with no network, or answer again. */
    public static void setOffline(boolean offline) {
        CommonRequest.offline = offline;
    }

    /** Drops the loaded catalog; the next request reads it again. */
    public static synchronized void release() {
        catalog = null;
    }

    public static void getCategories(Map<String, String> specificParams, IDataCallBack<CategoryList> callBack) {
        answer(callBack, () -> new CategoryList(parse(list(catalog().getAsJsonArray("categories")), Category.class)));
    }

    /** Params: category_id, calc_dimension (1 hot, 2 latest, 3 most played), page (from 1), count. */
    public static void getAlbumList(Map<String, String> specificParams, IDataCallBack<AlbumList> callBack) {
        answer(callBack, () -> {
            long categoryId = longParam(specificParams, "category_id");
            int calcDimension = (int) longParam(specificParams, "calc_dimension");
            List<JsonObject> albums = new ArrayList<>();
            for (JsonObject album : list(catalog().getAsJsonArray("albums"))) {
                if (album.get("category_id").getAsLong() == categoryId) {
                    albums.add(album);
                }
            }
            // Any calc_dimension other than 2, including 1 and 3, sorts by play_count, highest
            // first, so hot and most played give the same order in this stub, while the real open
            // platform treats them as separate rankings.
            String key = calcDimension == 2 ? "updated_at" : "play_count";
            albums.sort(Comparator.comparingLong((JsonObject a) -> a.get(key).getAsLong()).reversed());
            return new AlbumList(parse(page(albums, specificParams), Album.class));
        });
    }

    /** Params: album_id, page (from 1), count. */
    public static void getTracks(Map<String, String> specificParams, IDataCallBack<TrackList> callBack) {
        answer(callBack, () -> {
            long albumId = longParam(specificParams, "album_id");
            List<JsonObject> tracks = new ArrayList<>();
            for (JsonObject track : list(catalog().getAsJsonArray("tracks"))) {
                if (track.get("album_id").getAsLong() == albumId) {
                    tracks.add(track);
                }
            }
            return new TrackList(parse(page(tracks, specificParams), Track.class));
        });
    }

    /** Answers a GET of url with the catalog's raw answer for its path, turned into a bean by requestCallBack. */
    public static <T> void baseGetRequest(String url, Map<String, String> specificParams, IDataCallBack<T> callBack,
                                          BaseRequest.IRequestCallBack<T> requestCallBack) {
        answer(callBack, () -> {
            String path = Uri.parse(url).getPath();
            JsonElement body = catalog().getAsJsonObject("responses").get(path);
            if (body == null) {
                throw new XimalayaException(ERROR_NOT_FOUND, "no such api: " + path);
            }
            return requestCallBack.success(body.toString());
        });
    }

    private interface Answer<T> {
        T get() throws Exception;
    }

    /**
     * The work, including the first read of the catalog, runs synchronously on the calling thread,
     * and only the callback is posted to the main thread. The real SDK makes its network requests
     * off the caller's thread.
     */
    private static <T> void answer(IDataCallBack<T> callBack, Answer<T> answer) {
        Handler main = new Handler(Looper.getMainLooper());
        try {
            getInstanse().getAppKey();
            if (offline) {
                throw new XimalayaException(ERROR_OTHER, "network unavailable");
            }
            T result = answer.get();
            main.post(() -> callBack.onSuccess(result));
        } catch (XimalayaException e) {
            main.post(() -> callBack.onError(e.getErrorCode(), e.getMessage()));
        } catch (Exception e) {
            main.post(() -> callBack.onError(ERROR_OTHER, e.toString()));
        }
    }

    private static long longParam(Map<String, String> params, String name) throws XimalayaException {
        String value = params == null ? null : params.get(name);
        if (value == null || value.isEmpty()) {
            throw new XimalayaException(ERROR_PARAM, name + " is required");
        }
        try {
            return Long.parseLong(value);
        } catch (NumberFormatException e) {
            throw new XimalayaException(ERROR_PARAM, name + " is not a number: " + value);
        }
    }

    private static List<JsonObject> page(List<JsonObject> all, Map<String, String> params) throws XimalayaException {
        int page = params.containsKey("page") ? (int) longParam(params, "page") : 1;
        int count = params.containsKey("count") ? (int) longParam(params, "count") : 20;
        int from = Math.min(Math.max(page - 1, 0) * count, all.size());
        return all.subList(from, Math.min(from + count, all.size()));
    }

    private static List<JsonObject> list(JsonArray array) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonElement element : array) {
            list.add(element.getAsJsonObject());
        }
        return list;
    }

    private static <T> List<T> parse(List<JsonObject> objects, Class<T> clazz) {
        Gson gson = new Gson();
        List<T> list = new ArrayList<>();
        for (JsonObject object : objects) {
            list.add(gson.fromJson(object, clazz));
        }
        return list;
    }

    private static synchronized JsonObject catalog() throws Exception {
        if (catalog == null) {
            try (InputStream in = CommonRequest.class.getResourceAsStream(CATALOG)) {
                if (in == null) {
                    throw new XimalayaException(ERROR_OTHER, CATALOG + " is not on the class path");
                }
                JsonObject json = JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
                for (String array : new String[]{"albums", "tracks"}) {
                    for (JsonObject item : list(json.getAsJsonArray(array))) {
                        resolveCover(item, "cover_url_large");
                        resolveCover(item, "cover_url_middle");
                    }
                }
                catalog = json;
            }
        }
        return catalog;
    }

    private static void resolveCover(JsonObject item, String key) {
        if (item.has(key) && !item.get(key).getAsString().contains("://")) {
            java.net.URL url = CommonRequest.class.getResource("/ximalaya/" + item.get(key).getAsString());
            item.addProperty(key, url == null ? null : url.toString());
        }
    }
}
