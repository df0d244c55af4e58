/*
 * Holds a list of sync events that is saved and restored as a JSON object with an events array.
 * Each element is read as a SyncEvent with the active account key and cache controller.
 */
package net.pellania.androidclient.data;

import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import net.pellania.androidclient.common.JsonHelper;
import net.pellania.androidclient.service.CacheController;
import net.pellania.common.core.account.AccountKey;

public class SyncData extends BaseData {
    /**
     * A plain container whose five fields all start null; nothing in this class fills or reads
     * them.
     */
    public static class SyncDataPack {
        public String lastReadNoteIds = null;
        public String wantInfoForCatalogs = null;
        public ArrayList<SyncEvent> syncEvents = null;
        public ArrayList<Long> wantCommentsForTasks = null;
        public List<Long> privateChannelTaskIds = null;
    }

    /**
     * Returns a new pack on each call, so callers can fill it without affecting each other.
     */
    public static SyncDataPack getEmptyDataPack() {
        return new SyncDataPack();
    }

	public String TAG = "SyncData";

	public ArrayList<SyncEvent> events = new ArrayList<SyncEvent>();

	@Override
	public void writeJson(JsonGenerator jg, CacheController cc) throws IOException {
		jg.writeStartObject();
		JsonHelper.writeArray("events", events, jg, cc);
		jg.writeEndObject();
	}

	@Override
	public void readJson(JsonParser jp, AccountKey activeKey, CacheController cacheController)
            throws IOException {
		if (jp.getCurrentToken() != JsonToken.START_OBJECT)
			return;
		while (jp.nextToken() != JsonToken.END_OBJECT) {
			String f = jp.getCurrentName();
			jp.nextToken();
			if ("events".equals(f)) {
				// Replaces the existing events list instead of appending to it.
				events = JsonHelper.readArray(jp, SyncEvent.class, activeKey, cacheController);
			} else {
				JsonHelper.skip(jp);
			}
		}
	}
}
