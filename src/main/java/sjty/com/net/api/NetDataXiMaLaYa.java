/*
 * Fetches Ximalaya credentials from the backend and stores thirdUid and thirdToken in shared
 * preferences through NetInterface's context. Only the success path is handled here.
 */
package sjty.com.net.api;

import com.google.gson.JsonElement;
import com.vellenia.net.AbsRequestBack;
import com.vellenia.net.NetData;
import com.vellenia.net.NetInterface;

import sjty.com.fengtengaromatherapy.util.SharedPreferencesUtil;

public class NetDataXiMaLaYa extends NetData {

    String GET_XIMALAYA_PARAMETERS = "https://app.vendor.example/sjtyApi/app/ximalaya/thirdinfo";

    public void thirdinfo() {

        getForData(GET_XIMALAYA_PARAMETERS,null,null, new AbsRequestBack<JsonElement>() {

            @Override
            public void requestSuccessBack(JsonElement json) {

                // Both keys must be present in the reply: a missing key makes get return null and
                // the getAsString call throw.
                String thirdUid = json.getAsJsonObject().get("thirdUid").getAsString();
                String thirdToken = json.getAsJsonObject().get("thirdToken").getAsString();

                // Stored under the keys thirdUid and thirdToken, so code reading them must use the
                // same names.
                SharedPreferencesUtil.putString(NetInterface.getContext(),"thirdUid",thirdUid);
                SharedPreferencesUtil.putString(NetInterface.getContext(),"thirdToken",thirdToken);

            }
        });
    }


}
