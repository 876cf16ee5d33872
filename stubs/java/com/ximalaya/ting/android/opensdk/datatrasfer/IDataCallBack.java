/* Stand-in for the Ximalaya open SDK (not available here): a request's answer, delivered on the main thread. */
package com.ximalaya.ting.android.opensdk.datatrasfer;

public interface IDataCallBack<T> {

    void onSuccess(T object);

    void onError(int code, String message);
}
