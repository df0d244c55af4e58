/*
 * Keeps a most-recent-first list of up to five form ids and stores it as JSON in the file
 * recentformslist under the cache directory. addFormId pushes an id to the front, dropping any
 * earlier copy and any entries past the limit. getRecentFormsIds hands out a copy taken under the
 * object's lock, and writeJson serializes that copy rather than the live list.
 */
package net.pellania.androidclient.data;

import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import net.pellania.androidclient.common.JsonHelper;
import net.pellania.androidclient.service.CacheController;
import net.pellania.common.core.account.AccountKey;

public class RecentFormsList extends BaseData {
    public static final int MAX_RECENT_FORMS_LIST_SIZE = 5;

    private List<Integer> recentFormsIds = new ArrayList<>();

    @Override
    public void writeJson(JsonGenerator g, CacheController cacheController) throws IOException {
        g.writeStartObject();
        JsonHelper.writeIntArray("RecentFormsIds", getRecentFormsIds(), g);
        g.writeEndObject();
    }

    @Override
    public void readJson(JsonParser jp, AccountKey activeKey, CacheController cacheController) throws IOException {
        if (jp.getCurrentToken() != JsonToken.START_OBJECT)
            return;
        while (jp.nextToken() != JsonToken.END_OBJECT) {
            String fieldName = jp.getCurrentName();
            jp.nextToken();
            if ("RecentFormsIds".equals(fieldName)) {
                recentFormsIds = JsonHelper.readIntArrayList(jp);
            } else {
                JsonHelper.skip(jp);
            }
        }
    }

    @Override
    public File getFile(File cacheDirPath) {
        return new File(cacheDirPath + "/recentformslist");
    }

    public List<Integer> getRecentFormsIds() {
        synchronized (this) {
            // Returning a copy lets callers iterate without holding the lock while addFormId
            // changes the list.
            return new ArrayList<>(recentFormsIds);
        }
    }

    /**
     * Moves an existing id to the front instead of adding a duplicate. This change is
     * synchronized with the copies taken for reading and saving.
     */
    public synchronized void addFormId(int formId) {
        {
            // check if this form already in list
            int pos = recentFormsIds.indexOf(formId);
            // pos is an int, so remove(int) deletes by index here, not the element equal to pos.
            if (pos != -1)
                recentFormsIds.remove(pos);
        }
        // Example with [3,7,9,1,4]: adding 9 removes it at index 2 and reinserts it first, giving
        // [9,3,7,1,4]. Adding 8 instead makes six entries, and the loop drops index 5, leaving
        // [8,3,7,9,1].
        recentFormsIds.add(0, formId);
        // remove excessive numbers
        while (recentFormsIds.size() > MAX_RECENT_FORMS_LIST_SIZE)
            recentFormsIds.remove(MAX_RECENT_FORMS_LIST_SIZE);
    }

    public void removeFormId(int formId) {
        // Removes the first match by index; an absent id changes nothing.
        int pos = recentFormsIds.indexOf(formId);
        if (pos != -1)
            recentFormsIds.remove(pos);
    }
}
