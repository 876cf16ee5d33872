/*
 * Builds the query for the backend's music list and passes it to NetData.getForData along with the
 * caller's callback, which receives the JSON reply.
 */
package sjty.com.net.api;

import com.google.gson.JsonElement;
import com.vellenia.net.AbsRequestBack;
import com.vellenia.net.NetData;
import com.vellenia.net.NetInterface;

import java.util.HashMap;
import java.util.Map;

public class NetDataMusic extends NetData {

    String GET_LIST = "https://app.vendor.example/sjtyApi/app/music/getList";

    public void getList(int start, int limit, String dicTypeKey,String langStr, AbsRequestBack<JsonElement> backCall) {
        Map<String,String> map = new HashMap<>();
        map.put("productId", NetInterface.getProductId()) ;
        // start is sent as the page parameter; the numbers are turned into strings because the map
        // holds String values.
        map.put("page", start + "") ;
        map.put("limit", limit + "") ;
        map.put("langStr", langStr) ;
        map.put("dicTypeKey", dicTypeKey) ;
        getForData(GET_LIST,map,null,backCall) ;
    }


}
