// Stand-in for Huawei HMS (com.huawei.hms.aaid, not served): there is no device push service here, so no token.
package com.huawei.hms.aaid;

import android.content.Context;

/** Push token source of the device's push service; this stand-in has none. */
public class HmsInstanceId {
    private HmsInstanceId() {
    }

    public static HmsInstanceId getInstance(Context context) {
        return new HmsInstanceId();
    }

    /** The push token for appId and scope; null, since no device push service runs here. */
    public String getToken(String appId, String scope) {
        return null;
    }
}
