/*
 * Builds the JSON body for the sync call: the base fields, a person-project stamp when one is
 * held, then, if a data pack was given, last-read note ids, optional task id arrays, ready events
 * and the push token, and finally the authorized user ids.
 */
package net.pellania.androidclient.requests;

import com.fasterxml.jackson.core.JsonGenerator;

import java.io.IOException;

import net.pellania.androidclient.P;
import net.pellania.androidclient.common.JsonHelper;
import net.pellania.androidclient.data.NotificationToken;
import net.pellania.androidclient.data.SyncData;
import net.pellania.androidclient.data.SyncEvent;
import net.pellania.androidclient.service.CacheController;

public class SyncRequest extends BaseRequest
{
	private static final long serialVersionUID = 8372744957845175057L;

    @SuppressWarnings("unused")
	private static final String TAG = "SyncRequest";

	private String _ppStamp;
	private final SyncData.SyncDataPack sd;


	@Override
	public void writePersonProjectStamp(JsonGenerator jsonWriter, int personId) throws IOException
	{
		// With no stamp the field is left out entirely; personId is not used here.
		if (_ppStamp != null)
			jsonWriter.writeStringField("PersonProjectStamp", _ppStamp);
	}

	public SyncRequest(int requsetId, String ppStamp, SyncData.SyncDataPack sd) 
	{
		super("SyncRequest:#Pellania.Services.JsonClasses", requsetId);
		reqUrl = "sync";

		_ppStamp = ppStamp;
		this.sd = sd;
	}

	@Override
	public void writeParams(JsonGenerator jsonWriter, boolean removeSensitiveData, final CacheController cc) throws IOException
	{
		super.writeParams(jsonWriter, removeSensitiveData, cc);

        if (sd != null)
        {
            // With removeSensitiveData the real ids become a fixed placeholder, so a logged copy
            // of the request does not carry them.
            jsonWriter.writeStringField("LastNoteIds", removeSensitiveData ? "***LastNoteIds***" : sd.lastReadNoteIds);
            if (sd.wantCommentsForTasks != null)
            {
                JsonHelper.writeIntArray("WantCommentsForTasks", sd.wantCommentsForTasks, jsonWriter);
            }
			if (sd.privateChannelTaskIds != null) {
				JsonHelper.writeIntArray("PrivateChannelTaskIds", sd.privateChannelTaskIds, jsonWriter);
			}

			jsonWriter.writeArrayFieldStart("Events");
			for (SyncEvent se: sd.syncEvents)
			{
				// Null entries and events not ready to send are skipped, so Events may be an empty
				// array but is always written.
				if (se == null || !se.isReady2send())
					continue;
				
				se.writeJson(jsonWriter, true, cc);
			}
			jsonWriter.writeEndArray();
			
			final String pushToken = P.pm().getPushToken();
			if (pushToken != null && pushToken.length() > 0)
			{
				jsonWriter.writeFieldName("Token");
				NotificationToken nt = new NotificationToken(pushToken);
				nt.writeJson(jsonWriter, cc);
			}
        }
        // Outside the sd check, so even a sync with no data pack sends the authorized user ids.
        JsonHelper.writeIntArray("KeepTokensForUsers", P.ac().getAuthorizedUserIds(), jsonWriter);
	}
}
