// Stand-in for Huawei AGConnect (com.huawei.agconnect, not served): options with no values, as no config file is bundled.
package com.huawei.agconnect;

public class AGConnectOptions {

    /** The configured value at path; null, since there is no configuration here. */
    public String getString(String path) {
        return null;
    }
}
