/*
 * Wraps Ximalaya open SDK requests as static helpers. getCategories, getAlbumList and getTracks
 * each build a map of string parameters, pass it to the matching CommonRequest method and relay
 * onSuccess and onError to the caller's callback, printing each error to standard output.
 * getAssistedSleepTopics sends a GET to a fixed path under XIMALAYA_API, parses the reply with
 * Gson and only prints on each outcome.
 */
package sjty.com.fengtengaromatherapy.ximalaya;

import com.google.gson.Gson;
import com.ximalaya.ting.android.opensdk.datatrasfer.BaseRequest;
import com.ximalaya.ting.android.opensdk.datatrasfer.CommonRequest;
import com.ximalaya.ting.android.opensdk.datatrasfer.IDataCallBack;
import com.ximalaya.ting.android.opensdk.model.album.AlbumList;
import com.ximalaya.ting.android.opensdk.model.category.CategoryList;
import com.ximalaya.ting.android.opensdk.model.track.TrackList;

import java.util.HashMap;
import java.util.Map;

import sjty.com.fengtengaromatherapy.ximalaya.bean.OperationCategories;

public class XimalayaGetNetData {

    /**
     * Base address that getAssistedSleepTopics joins with its path.
     */
    private static String XIMALAYA_API ="https://api.ximalaya.com";//获取列表数据的接口

    /**
     * Sends an empty parameter map; the raw-typed callback receives the CategoryList object
     * unchanged.
     */
    public static void getCategories(final IDataCallBack callBack){
        HashMap<String, String> map = new HashMap<>();
        CommonRequest.getCategories(map, new IDataCallBack<CategoryList>() {
            @Override
            public void onSuccess(CategoryList object) {
                callBack.onSuccess(object);
            }

            @Override
            public void onError(int code, String message) {
                callBack.onError(code, message);
                System.out.println("ximalaya-----getCategories---"+code+"---"+message);
            }
        });

    }

    /**
     * 获取专辑列表
     * @param category_id
     * @param sort
     * @param calc_dimension
     * @param page
     * @param count
     * @param callBack
     */
    public static void getAlbumList(final int category_id, final String sort, final int calc_dimension, final int page, final int count, final IDataCallBack callBack){
        // Each number becomes a string by concatenation, so page 1 is sent as "1".
        Map<String, String> map = new HashMap<>();
        map.put("category_id",category_id+"");
        map.put("calc_dimension",calc_dimension+"");
        map.put("page",page+"");
        map.put("count",count+"");
        CommonRequest.getAlbumList(map, new IDataCallBack<AlbumList>() {
            @Override
            public void onSuccess(AlbumList object) {
                callBack.onSuccess(object);
            }

            @Override
            public void onError(int code, String message) {
                callBack.onError(code, message);
                System.out.println("ximalaya-----getCategories---"+code+"---"+message);
            }
        });
    }

    /**
     * XimalayaAlbumActivity calls this with page 1 and count 180 and receives the TrackList object
     * unchanged in its onSuccess.
     */
    public static void getTracks(final long album_id, final String sort, final int page, final int count, final IDataCallBack callBack){
        Map<String,String> map = new HashMap<String, String>();
        map.put("album_id",album_id+"");
        map.put("page",page+"");
        map.put("count",count+"");
        CommonRequest.getTracks(map, new IDataCallBack<TrackList>() {
            @Override
            public void onSuccess(TrackList object) {
                callBack.onSuccess(object);
            }

            @Override
            public void onError(int code, String message) {
                // The caller's onError runs before the print, so an exception thrown there skips
                // the print.
                callBack.onError(code,message);
                System.out.println("ximalaya-----getCategories---"+code+"---"+message);
            }
        });

    }

    public static void getAssistedSleepTopics(){

        // Sends no parameter map; the IRequestCallBack converts the response text to
        // OperationCategories with Gson.
        CommonRequest.baseGetRequest(XIMALAYA_API+"/openapi-gateway-app/assisted_sleep/topics",
                null, new IDataCallBack<OperationCategories>() {
                    @Override
                    public void onSuccess(OperationCategories operationCategories) {
                        System.out.println("operationCategories");
                    }

                    @Override
                    public void onError(int i, String s) {
                        System.out.println("operationCategories");
                    }
                },new BaseRequest.IRequestCallBack<OperationCategories>(){

                    @Override
                    public OperationCategories success(String s) throws Exception {
                        // A fromJson failure propagates out of success, which declares throws
                        // Exception.
                        OperationCategories bean = new Gson().fromJson(s,OperationCategories.class);
                        System.out.println("operationCategories");
                        return bean;
                    }
                });
    }
}
