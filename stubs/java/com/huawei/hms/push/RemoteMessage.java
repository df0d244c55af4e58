// Stand-in for Huawei HMS Push (com.huawei.hms.push, not served): a plain push message holder.
package com.huawei.hms.push;

/** A push message: its data payload as one string and its collapse key. */
public class RemoteMessage {
    private final String data;
    private final String collapseKey;

    public RemoteMessage(String data, String collapseKey) {
        this.data = data;
        this.collapseKey = collapseKey;
    }

    public String getData() {
        return data;
    }

    public String getCollapseKey() {
        return collapseKey;
    }
}
