/*
 * Loads images by URL and always answers on the main thread. A null or empty URL answers null at
 * once, and a memory-cache hit answers with the cached bitmap. Otherwise a pool thread reads the
 * file cache or downloads, decodes, optionally caches in memory and posts the result. The memory
 * cache and the pool are static and shared by every instance, while cache2File and cachedDir are
 * per instance and read on the pool thread.
 */
package sjty.com.fengtengaromatherapy.data.loadimage;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 异步加载网络图片：在后台线程下载（可选文件缓存），在主线程回调；加载失败时回调的 bitmap 为 null
 */
public class AsyncImageLoader {

    /**
     * Three worker threads bound how many loads run at once, and being daemons they do not hold
     * the process open.
     */
    private static final ExecutorService EXECUTOR = Executors.newFixedThreadPool(3, runnable -> {
        Thread thread = new Thread(runnable, "AsyncImageLoader");
        thread.setDaemon(true);
        return thread;
    });
    //内存缓存
    private static final Map<String, Bitmap> MEMORY_CACHE = new HashMap<>();

    private Context mContext;
    private boolean cache2File = false;
    private String cachedDir;
    private Handler handler = new Handler(Looper.getMainLooper());

    public AsyncImageLoader(Context context) {
        this.mContext = context;
    }

    public void setCache2File(boolean cache2File) {
        this.cache2File = cache2File;
    }

    public void setCachedDir(String cachedDir) {
        this.cachedDir = cachedDir;
    }

    /**
     * 下载图片
     * @param imageUrl 图片地址
     * @param cache2Memory 是否缓存到内存
     * @param callback 主线程回调
     */
    public void downloadImagePortrait(final String imageUrl, final boolean cache2Memory, final ImageCallback callback) {
        if (imageUrl == null || imageUrl.isEmpty()) {
            handler.post(() -> callback.onImageLoaded(null, imageUrl));
            return;
        }
        // Locked because pool threads put into the same HashMap, and this class never removes an
        // entry.
        synchronized (MEMORY_CACHE) {
            final Bitmap cached = MEMORY_CACHE.get(imageUrl);
            if (cached != null) {
                handler.post(() -> callback.onImageLoaded(cached, imageUrl));
                return;
            }
        }
        // Two calls for the same uncached URL both load it, since nothing marks a load as in
        // progress.
        EXECUTOR.execute(() -> {
            Bitmap bitmap = loadBitmap(imageUrl);
            if (bitmap != null && cache2Memory) {
                synchronized (MEMORY_CACHE) {
                    MEMORY_CACHE.put(imageUrl, bitmap);
                }
            }
            handler.post(() -> callback.onImageLoaded(bitmap, imageUrl));
        });
    }

    private Bitmap loadBitmap(String imageUrl) {
        // The file name is the URL's String.hashCode in hex, for example a hash of 255 gives
        // img_ff.
        File file = cachedDir == null ? null : new File(cachedDir, "img_" + Integer.toHexString(imageUrl.hashCode()));
        try {
            // File caching needs both cache2File true and a cachedDir, and otherwise every call
            // downloads.
            if (cache2File && file != null && file.exists()) {
                return BitmapFactory.decodeFile(file.getAbsolutePath());
            }
            byte[] data;
            try (InputStream in = new URL(imageUrl).openStream()) {
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                byte[] buffer = new byte[8192];
                int len;
                while ((len = in.read(buffer)) != -1) {
                    out.write(buffer, 0, len);
                }
                data = out.toByteArray();
            }
            // The raw downloaded bytes are written rather than a re-encoded bitmap, so a later
            // read decodes exactly the same data.
            if (cache2File && file != null) {
                try (FileOutputStream fos = new FileOutputStream(file)) {
                    fos.write(data);
                }
            }
            return BitmapFactory.decodeByteArray(data, 0, data.length);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    public interface ImageCallback {
        void onImageLoaded(Bitmap bitmap, String imageUrl);
    }
}
