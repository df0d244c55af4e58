/*
 * Extends the reply subscriber contract with an onReplyRead callback.
 */
package net.pellania.androidclient.newdesign;

import com.zenviren.pyrusservicedesk.sdk.updates.NewReplySubscriber;

public interface ExtendedNewReplySubscriber extends NewReplySubscriber
{
    void onReplyRead();
}
