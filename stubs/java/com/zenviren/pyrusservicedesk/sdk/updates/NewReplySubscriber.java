/*
 * Stand-in for the support-chat library's reply listener type (not served by any registry); the app
 * only extends it.
 */
package com.zenviren.pyrusservicedesk.sdk.updates;

public interface NewReplySubscriber {
}
