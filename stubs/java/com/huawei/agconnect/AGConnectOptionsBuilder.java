// Stand-in for Huawei AGConnect (com.huawei.agconnect, not served): builds empty options, as no config file is bundled.
package com.huawei.agconnect;

import android.content.Context;

public class AGConnectOptionsBuilder {

    public AGConnectOptions build(Context context) {
        return new AGConnectOptions();
    }
}
