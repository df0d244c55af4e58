/*
 * Stand-in for a class of the support-chat library (not served by any registry): only what the
 * library pieces in src/main/java build on.
 */
package com.zenviren.pyrusservicedesk.sdk.web.retrofit;

/**
 * Marks a request that the chat sends one after another, never two at once.
 */
public interface SequentialRequest {
}
