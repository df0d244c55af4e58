/*
 * Stand-in for the support-chat library's push-token callback (not served by any registry).
 */
package com.zenviren.pyrusservicedesk;

public interface SetPushTokenCallback {
    void onResult(Exception exception);
}
