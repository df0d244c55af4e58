/*
 * Carries only a count, is never activated and reports group id 0 rather than a task id.
 */
package net.pellania.androidclient.newdesign.lists.announcements.entries;

/// class for displaying "N new" items
public class NewAnnouncementsEntry extends AnnouncementsEntry {

    public final int newAnnouncementsCount;

    public NewAnnouncementsEntry(int newCount) {
        super(Type.NewAnnouncements, false);
        newAnnouncementsCount = newCount;
    }

    @Override
    public long getGroupId() {
        return 0;
    }
}
