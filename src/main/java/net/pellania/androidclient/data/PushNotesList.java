/*
 * Keeps push notes in a map keyed by note id and caches them as one JSON file named by FILE_PATH
 * inside the cache directory. Every access to the map, including the whole-map swap in readJson,
 * holds the instance's monitor. writeJson emits an object with a single "notes" array, and
 * readJson replaces the whole map with what it reads. Adding a note whose id is already present
 * replaces the earlier entry, and notes with no nested note all report id 0, so they collapse into
 * one entry.
 */
package net.pellania.androidclient.data;

import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import net.pellania.androidclient.common.JsonHelper;
import net.pellania.androidclient.service.CacheController;
import net.pellania.common.core.account.AccountKey;

public class PushNotesList extends BaseData
{
    public final static String FILE_PATH = "/pushnoteslist";

    private HashMap<Long, PushNote> notes = new HashMap<>();

    @Override
    public void writeJson(JsonGenerator generator, CacheController cacheController) throws IOException
    {
        generator.writeStartObject();

        List<PushNote> ns = new ArrayList<>();

        generator.writeArrayFieldStart("notes");
        // Values are copied under the lock and serialized after it is released, so slow output
        // does not block other callers; the PushNote objects themselves are not locked.
        synchronized (this)
        {
            for (long noteid : notes.keySet())
                ns.add(notes.get(noteid));
        }

        for(int i = 0; i < ns.size(); i++)
            ns.get(i).writeJson(generator, cacheController);
        generator.writeEndArray();

        generator.writeEndObject();
    }

    @Override
    public void readJson(JsonParser jParser, AccountKey ownerAccount, CacheController cacheController) throws IOException {
        if(jParser.getCurrentToken() != JsonToken.START_OBJECT) return;
        while(jParser.nextToken() != JsonToken.END_OBJECT)
        {
            String fieldName = jParser.getCurrentName();
            jParser.nextToken();
            if("notes".equals(fieldName))
            {
                // Builds a new map and swaps it in only at the end, so readers never see a partly
                // filled map, and an exception during reading leaves the old map in place.
                HashMap<Long, PushNote> ntmp = new HashMap<>();
                for(PushNote note : JsonHelper.readArray(jParser, PushNote.class, ownerAccount, cacheController))
                    ntmp.put(note.getNoteId(), note);
                // This assignment is synchronized, like every other access to the map.
                synchronized (this)
                {
                    notes = ntmp;
                }
            }
            else
            {
                JsonHelper.skip(jParser);
            }
        }
    }

    @Override
    public File getFile(File baseCacheDirectory) {
        // Plain string concatenation: a base directory of /data/cache gives
        // /data/cache/pushnoteslist.
        return new File(baseCacheDirectory + FILE_PATH);
    }

    public boolean removePushNote(long noteId)
    {
        synchronized (this)
        {
            // Reports whether an entry for the id existed before removal.
            return notes.remove(noteId) != null;
        }
    }

    public int size()
    {
        synchronized (this)
        {
            return notes.size();
        }
    }

    public List<PushNote> getPushNotes() {
        synchronized (this)
        {
            // Returns a snapshot copy, so later changes to the map do not show up in it.
            return new ArrayList<>(notes.values());
        }
    }

    public void addNote(PushNote pn)
    {
        // A null note is ignored.
        if(pn != null) synchronized (this)
        {
            notes.put(pn.getNoteId(), pn);
        }
    }

    public PushNote getNote(final long nid)
    {
        synchronized (this)
        {
            return notes.get(nid);
        }
    }

    public ArrayList<PushNote> getNotes(final long tid)
    {
        ArrayList<PushNote> filtered = new ArrayList<>();
        synchronized (this)
        {
            // Linear scan over all entries, since the map is keyed by note id, not task id.
            for (long id : notes.keySet())
            {
                if (notes.get(id).getTaskId() == tid)
                {
                    filtered.add(notes.get(id));
                }
            }
        }
        return filtered;
    }

    public void removeNote(final long nid)
    {
        synchronized (this)
        {
            // Same as removePushNote but without reporting whether anything was removed.
            notes.remove(nid);
        }
    }

    public boolean hasNote(long noteId)
    {
        return getNote(noteId) != null;
    }

    public boolean isNotEmpty()
    {
        synchronized (this)
        {
            return !notes.isEmpty();
        }
    }
}
