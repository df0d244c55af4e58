/*
 * Keeps a map from attachment id to a local URI string and saves it as JSON in a file named
 * attachmentlocalurilist under the cache directory. writeJson takes a snapshot of the map while
 * holding the object's lock, writes the snapshot outside the lock, then clears the changed flag.
 * readJson parses a complete new map and replaces the old one in a single assignment. Each entry
 * is an object with Id and _localUri.
 */
package net.pellania.androidclient.data;

import android.util.SparseArray;

import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;

import java.io.File;
import java.io.IOException;

import net.pellania.androidclient.common.JsonHelper;
import net.pellania.androidclient.service.CacheController;
import net.pellania.common.core.account.AccountKey;

public class AttachmentLocalUriList extends BaseData
{
    /**
     * Keyed by attachment id; SparseArray keeps its keys sorted, so entries are written in
     * ascending id order.
     */
    private SparseArray<String> localUriList = new SparseArray<>();
    /**
     * Cleared by writeJson after each write.
     */
    private boolean changedSinceLastWrite = false;

    @Override
    public void writeJson(JsonGenerator g, CacheController cc) throws IOException {
        g.writeStartObject();
        g.writeArrayFieldStart("localUriList");

        SparseArray<String> uriListCopy;
        // Only the copy is made under the lock; the slower generator writes then run on the
        // snapshot.
        synchronized (this)
        {
            uriListCopy = new SparseArray<>(localUriList.size());
            for (int i=0; i<localUriList.size(); i++)
                uriListCopy.put(localUriList.keyAt(i), localUriList.valueAt(i));
        }
        for (int i=0; i<uriListCopy.size(); i++)
            writeAttachmentLocalUriJson(g, uriListCopy.keyAt(i), uriListCopy.valueAt(i));
        g.writeEndArray();
        g.writeEndObject();
        changedSinceLastWrite = false;
    }

    @Override
    public void readJson(JsonParser jp, AccountKey accountKey, CacheController cc) throws IOException {
        JsonToken token = jp.getCurrentToken();
        if (token != JsonToken.START_OBJECT) return;
        while (jp.nextToken() != JsonToken.END_OBJECT) {
            String key = jp.getCurrentName();
            jp.nextToken();
            if ("localUriList".equals(key)) {
                // Built separately and assigned at the end, so the current list is replaced only
                // after the whole array has been read; if the key is missing, the old list stays.
                SparseArray<String> uriList = new SparseArray<>();
                if (jp.getCurrentToken() == JsonToken.START_ARRAY) {
                    while (jp.nextToken() != JsonToken.END_ARRAY)
                        readAttachmentLocalUriJson(jp, uriList);
                }
                localUriList = uriList;
            }
            else {
                JsonHelper.skip(jp);
            }
        }
    }

    @Override
    public File getFile(File baseCacheDirectory) {
        // Fixed file name directly under the given cache directory.
        return new File(baseCacheDirectory + "/" + "attachmentlocalurilist");
    }

    private static void writeAttachmentLocalUriJson(JsonGenerator g, int attachmentId, String localUri) throws IOException {
        g.writeStartObject();
        g.writeNumberField("Id", attachmentId);
        g.writeStringField("_localUri", localUri);
        g.writeEndObject();
    }
    /**
     * Keeps an entry only when both Id and _localUri were present and Id isn't -1; for a repeated
     * id the later entry replaces the earlier one.
     */
    private static void readAttachmentLocalUriJson(JsonParser jp, SparseArray<String> uriList) throws IOException {
        JsonToken token = jp.getCurrentToken();
        if (token != JsonToken.START_OBJECT) return;
        if (uriList == null) return;
        int id = -1;
        String localUri = null;
        while (jp.nextToken() != JsonToken.END_OBJECT) {
            String key = jp.getCurrentName();
            jp.nextToken();
            if ("Id".equals(key))
                id = jp.getIntValue();
            else if ("_localUri".equals(key))
                localUri = jp.getText();
            else
                JsonHelper.skip(jp);
        }
        if (id != -1 && localUri != null)
            uriList.put(id, localUri);
    }

    public boolean getChangedSinceLastWrite() {
        synchronized (this) {
            return changedSinceLastWrite;
        }
    }

    public int getSize() {
        synchronized (this) {
            if (localUriList == null) return -1;
            return localUriList.size();
        }
    }
}
