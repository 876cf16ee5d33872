/* Stand-in for the Ximalaya open SDK (not available here): device identifiers handed to CommonRequest.init. */
package com.ximalaya.ting.android.opensdk.datatrasfer;

public interface IDeviceInfoProvider {

    String oaid();
}
