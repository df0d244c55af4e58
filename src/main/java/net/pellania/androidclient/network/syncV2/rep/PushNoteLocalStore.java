/*
 * Declares the local store for push notes and announcement push notes. Each list has a getter and
 * a write method that takes no argument, and notes are removed by a collection of long ids.
 */
package net.pellania.androidclient.network.syncV2.rep;

import java.util.Collection;

import net.pellania.androidclient.data.AnnouncementPushNoteList;
import net.pellania.androidclient.data.PushNotesList;

public interface PushNoteLocalStore {
    PushNotesList getPushNotesList();

    void writePushNotesList();

    void removePushNotes(Collection<Long> prevAnnouncementNotes);

    AnnouncementPushNoteList getAnnouncementPushNoteList();

    void writeAnnouncementPushNoteList();
}
