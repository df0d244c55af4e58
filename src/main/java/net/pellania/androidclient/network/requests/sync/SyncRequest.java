/*
 * Builds the sync request from an optional person-project stamp and an optional data pack. When
 * the pack is present, writeParams sends note ids, catalog wants, optional task id arrays, the
 * ready events and the device push token. The ids of the authorized users are sent in every case,
 * even when there is no pack.
 */
package net.pellania.androidclient.network.requests.sync;

import com.fasterxml.jackson.core.JsonGenerator;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import net.pellania.androidclient.P;
import net.pellania.androidclient.common.JsonHelper;
import net.pellania.androidclient.data.NotificationToken;
import net.pellania.androidclient.data.SyncData;
import net.pellania.androidclient.data.SyncEvent;
import net.pellania.androidclient.network.requests.BaseRequest;
import net.pellania.androidclient.network.syncV2.rep.SystemInfo;
import net.pellania.androidclient.service.CacheController;
import net.pellania.common.core.account.AccountKey;

public class SyncRequest extends BaseRequest {

    private static final long serialVersionUID = 8372744957845175057L;
    private final String _ppStamp;
    private final SyncData.SyncDataPack sd;

    public SyncRequest(int requestId, SystemInfo systemInfo, String ppStamp, SyncData.SyncDataPack data) {
        super("SyncRequest:#Pellania.Services.JsonClasses", requestId, systemInfo);
        reqUrl = "sync";
        this._ppStamp = ppStamp;
        this.sd = data;
    }

    /**
     * Replaces the base behavior with the stamp given at construction. A null stamp leaves the
     * field out rather than writing it empty, and acckey is not used.
     */
    @Override
    public void writePersonProjectStamp(JsonGenerator g, AccountKey acckey) throws IOException
    {
        if (_ppStamp != null)
        {
            g.writeStringField("PersonProjectStamp", _ppStamp);
        }
    }

    @Override
    public void writeParams(JsonGenerator g, boolean forLog, CacheController cc, AccountKey acckey) throws IOException
    {
        super.writeParams(g, forLog, cc, acckey);

        if (sd != null) {
            // When writing for the log, the note ids are replaced by a fixed placeholder, so log
            // output does not carry them.
            g.writeStringField("LastNoteIds",  forLog ? "***LastNoteIds***" :sd.lastReadNoteIds);
            g.writeStringField("WantInfoForCatalogs", sd.wantInfoForCatalogs);
            if (sd.wantCommentsForTasks != null) {
                JsonHelper.writeLongArray("WantCommentsForTasks", sd.wantCommentsForTasks, g);
            }
            if (sd.privateChannelTaskIds != null) {
                JsonHelper.writeLongArray("PrivateChannelTaskIds", sd.privateChannelTaskIds, g);
            }
            g.writeArrayFieldStart("Events");
            {
                for (SyncEvent se : sd.syncEvents)   {
                    // Null entries and events not ready for sending are skipped, so the Events
                    // array may end up empty.
                    if (se != null && se.isReady2send(cc)) {
                        se.writeJson(g, true, cc);
                    }   }
            }
            g.writeEndArray();
            String pushToken = P.getAppComponentStatic().pm().getPushToken();
            // A null or empty push token leaves out the Token field.
            if (pushToken != null && pushToken.length() > 0) {
                g.writeFieldName("Token");
                NotificationToken nt = new NotificationToken(pushToken);
                nt.writeJson(g, cc);
            }
        }

        // Written whether or not sd is present, with one user id per authorized account key, in
        // the order the list returns them.
        List<AccountKey> ids = P.getAppComponentStatic().ac().getAuthorizedAccountKeys();
        List<Integer> numbers = new ArrayList<>(ids.size());
        for (AccountKey a : ids) numbers.add(a.getUserId());
        JsonHelper.writeIntArray("KeepTokensForUsers", numbers, g);
    }
}
