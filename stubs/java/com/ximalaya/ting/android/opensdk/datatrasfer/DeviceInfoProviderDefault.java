/* Stand-in for the Ximalaya open SDK (not available here): default device identifiers; the app overrides oaid(). */
package com.ximalaya.ting.android.opensdk.datatrasfer;

import android.content.Context;

public class DeviceInfoProviderDefault implements IDeviceInfoProvider {

    protected Context context;

    public DeviceInfoProviderDefault(Context context) {
        this.context = context;
    }

    @Override
    public String oaid() {
        return "";
    }
}
