/*
 * Builds the common JSON body for remote requests. Jackson writes each public field under the name
 * given in its @JsonProperty annotation. Two fields are constants, and the rest are filled once by
 * the constructors from the request type, the request id, a time zone span and a SystemInfo.
 */
package net.pellania.androidclient.data.remote;

import com.fasterxml.jackson.annotation.JsonProperty;

import net.pellania.androidclient.helpers.TimeHelper;
import net.pellania.androidclient.network.syncV2.rep.SystemInfo;

public class RequestBodyBase {
    @JsonProperty("FormatVersion")
    public final int formatVersion  = 91145;

    @JsonProperty("ApiSign")
    public final String apiSign = "/s+yFKalFFxEQA==";

    @JsonProperty("__type")
    public final String __type;

    @JsonProperty("RequestId")
    public final int requestId;

    @JsonProperty("TimeZoneSpan")
    public final int timeZoneSpan;

    @JsonProperty("IsAutomatic")
    public final boolean isAuthomatic;

    @JsonProperty("Locale")
    public final int locale;


    /**
     * systemInfo must be non-null, because both the IsAutomatic and Locale values are read from it
     * here.
     */
    public RequestBodyBase(String strType, int reqId, int timeZoneSpan,  SystemInfo systemInfo) {
        this.__type = strType;
        this.requestId = reqId;
        this.timeZoneSpan = timeZoneSpan;
        this.isAuthomatic = systemInfo.getAppIsForeground();
        this.locale = systemInfo.getLocale();
    }

    /**
     * Takes the span from TimeHelper.getTimeZoneOffsetMinutes() at construction time, so the value
     * reflects the device zone when the body is built.
     */
    public RequestBodyBase(String strType, int reqId, SystemInfo systemInfo) {
        this(strType, reqId, TimeHelper.getTimeZoneOffsetMinutes(), systemInfo);
    }
}
