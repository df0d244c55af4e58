package net.pellania.androidclient.network.requests.announcements_get;

import com.fasterxml.jackson.core.JsonGenerator;

import java.io.IOException;

import net.pellania.androidclient.network.requests.BaseRequest;
import net.pellania.androidclient.network.syncV2.rep.SystemInfo;
import net.pellania.androidclient.service.CacheController;
import net.pellania.common.core.account.AccountKey;

/**
 * Request for the company announcements of one account (GetAnnouncements), brought over from the
 * old requests package: at most 300 announcements, with extended info, without reading tasks.
 * Passes an empty type string to the base class, unlike the other requests.
 */
public class GetAnnouncementsRequest extends BaseRequest {
    private final int mUserId;

    public GetAnnouncementsRequest(int reqId, SystemInfo si, int userId) {
        super("", reqId, si);
        mUserId = userId;
        reqUrl = "GetAnnouncements";
    }

    @Override
    public void writeParams(JsonGenerator json, boolean forLog, CacheController cc, AccountKey accountKey) throws IOException {
        super.writeParams(json, forLog, cc, accountKey);
        json.writeNumberField("AccountId", mUserId);
        json.writeBooleanField("SkipReadingTasks", true);
        json.writeObjectFieldStart("Params");
        json.writeBooleanField("IncludeExtendedInfo", true);
        json.writeNumberField("MaxItemCount", 300);
        json.writeEndObject();
    }
}
