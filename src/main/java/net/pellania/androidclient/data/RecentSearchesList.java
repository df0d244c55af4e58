/*
 * Keeps up to ten recent search strings, newest first, and stores them as JSON in the file
 * recentsearcheslist under the cache directory. Reads and serialization go through a copy taken
 * under the object's lock, while adds and clears lock the same object.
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

public class RecentSearchesList extends BaseData {
    private final int MAX_RECENT_SEARCHES_LIST_SIZE = 10;

    private ArrayList<String> searchStrings = new ArrayList<>();

    public List<String> getSearchStrings() {
        synchronized (this) {
            return new ArrayList<>(searchStrings);
        }
    }

    @Override
    public void writeJson(JsonGenerator g, CacheController cacheController) throws IOException {
        g.writeStartObject();
        // The cast holds because getSearchStrings always returns a new ArrayList copy.
        JsonHelper.writeStrArray("SearchStrings", (ArrayList<String>) getSearchStrings(), g);
        g.writeEndObject();
    }

    @Override
    public void readJson(JsonParser jp, AccountKey activeKey, CacheController cacheController) throws IOException {
        if (jp.getCurrentToken() != JsonToken.START_OBJECT)
            return;
        while (jp.nextToken() != JsonToken.END_OBJECT) {
            String fieldName = jp.getCurrentName();
            jp.nextToken();
            if ("SearchStrings".equals(fieldName)) {
                // Replaces the whole list with what was read, without applying the ten-entry
                // limit.
                searchStrings = JsonHelper.readStrArrayList(jp);
            } else {
                JsonHelper.skip(jp);
            }
        }
    }

    @Override
    public File getFile(File cacheDirPath) {
        return new File(cacheDirPath + "/recentsearcheslist");
    }

    public synchronized void addSearchString(String searchString) {
        // Null and empty strings are ignored, so they never enter the history.
        if (searchString == null || searchString.isEmpty())
            return;
        {   // check if this search string already in list
            int pos = searchStrings.indexOf(searchString);
            if (pos != -1)
                searchStrings.remove(pos);
        }
        // Matching uses equals and is case-sensitive, so "Foo" and "foo" stay separate entries.
        // With ten entries, adding a new one makes eleven, and the loop drops index 10.
        searchStrings.add(0, searchString);
        // remove excessive entries
        while (searchStrings.size() > MAX_RECENT_SEARCHES_LIST_SIZE)
            searchStrings.remove(MAX_RECENT_SEARCHES_LIST_SIZE);
    }

    public synchronized void clear() {
        searchStrings.clear();
    }
}
