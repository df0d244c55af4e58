// Stand-in for Huawei HMS Push (com.huawei.hms.push, not served): a plain service; the device push service is not rebuilt.
package com.huawei.hms.push;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/** Base of the app's push message service. No push service delivers to it here. */
public class HmsMessageService extends Service {

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    /** Called with a new push token. */
    public void onNewToken(String token) {
    }

    /** Called with a received push message. */
    public void onMessageReceived(RemoteMessage message) {
    }
}
