/*
 * Stand-in for a class of the support-chat library (not served by any registry): only what the
 * library pieces in src/main/java build on.
 */
package com.zenviren.pyrusservicedesk.sdk.web.request_body;

import com.google.gson.annotations.SerializedName;

/**
 * The fields every request body of the chat carries.
 */
public class RequestBodyBase {

    @SerializedName("app_id")
    private final String appId;
    @SerializedName("user_id")
    private final String userId;
    @SerializedName("security_key")
    private final String securityKey;
    @SerializedName("instance_id")
    private final String instanceId;
    @SerializedName("version")
    private final int version;

    public RequestBodyBase(String appId, String userId, String securityKey, String instanceId, int version) {
        this.appId = appId;
        this.userId = userId;
        this.securityKey = securityKey;
        this.instanceId = instanceId;
        this.version = version;
    }

    public String getAppId() {
        return appId;
    }

    public String getUserId() {
        return userId;
    }

    public String getSecurityKey() {
        return securityKey;
    }

    public String getInstanceId() {
        return instanceId;
    }

    public int getVersion() {
        return version;
    }
}
