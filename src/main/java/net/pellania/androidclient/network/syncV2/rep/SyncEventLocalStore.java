package net.pellania.androidclient.network.syncV2.rep;

import java.util.HashMap;

import net.pellania.androidclient.data.AttachmentEx;
import net.pellania.androidclient.data.GeneralParseResult;
import net.pellania.androidclient.data.SyncEvent;
import net.pellania.androidclient.data.SyncEventNewNote;

/**
 * The queue of changes made on the device that the sync sends to the server, with the files they
 * still have to upload first. The cache (CacheController) keeps it.
 */
public interface SyncEventLocalStore {

    /**
     * A copy of the queue; changing the array does not change the queue.
     */
    SyncEvent[] getSyncEvents();

    /**
     * Adds the event to the queue, in memory and on disk.
     */
    void addSyncEvent(SyncEvent se);

    /**
     * The queued event with this event id, or null.
     */
    SyncEvent getSyncEvent(String eventId);

    /**
     * The queued new-comment event of this note, or null.
     */
    SyncEventNewNote getSyncEventNewNote(long noteId);

    /**
     * Whether an event is ready to be sent.
     */
    boolean hasSyncEvents();

    /**
     * Replaces the stored event that has the same event id, in memory and on disk.
     */
    void updateSyncEvent(SyncEvent se);

    /**
     * Takes the server's answer to one event and removes the event from the queue.
     */
    void onSyncEventHandled(GeneralParseResult.SyncEventResult ser);

    boolean hasFilesForUpload();

    /**
     * Each attachment not uploaded yet, with the event it belongs to.
     */
    HashMap<AttachmentEx, SyncEvent> getFilesForUpload();
}
