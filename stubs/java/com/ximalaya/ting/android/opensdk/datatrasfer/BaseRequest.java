/* Stand-in for the Ximalaya open SDK (not available here): holds the callback that turns a raw answer into a bean. */
package com.ximalaya.ting.android.opensdk.datatrasfer;

public class BaseRequest {

    public interface IRequestCallBack<T> {
        T success(String result) throws Exception;
    }
}
