/*
 * Requests announcements for one account from GetAnnouncements with a fixed set of options.
 */
package net.pellania.androidclient.requests;

import com.fasterxml.jackson.core.JsonGenerator;

import java.io.IOException;

import net.pellania.androidclient.service.CacheController;

public class GetAnnouncementsRequest extends BaseRequest {
    private final int mUserId;

    public GetAnnouncementsRequest(int cuid, int userId) {
        // An empty type string goes to the base constructor, unlike the other requests here.
        super("", cuid);
        mUserId = userId;
        reqUrl = "GetAnnouncements";
    }

    @Override
    public void writeParams(JsonGenerator json, boolean hideMessage, CacheController cc) throws IOException {
        super.writeParams(json, hideMessage, cc);
        json.writeNumberField("AccountId", mUserId);
        json.writeBooleanField("SkipReadingTasks", true);
        // The nested Params object asks for extended info and caps results at 300 items; both
        // values are fixed, and writeEndObject closes the object.
        json.writeObjectFieldStart("Params");
        json.writeBooleanField("IncludeExtendedInfo", true);
        json.writeNumberField("MaxItemCount", 300);
        json.writeEndObject();
    }
}
