/*
 * Base of every announcements list row. It holds a Type tag naming the row kind, a mutable
 * activated flag, and a group id that each subclass supplies.
 */
package net.pellania.androidclient.newdesign.lists.announcements.entries;

public abstract class AnnouncementsEntry {

    public enum Type {Header, Comment, LoadMoreComments, Input, NewAnnouncements, CreateAnnouncement}

    public final Type type;
    public boolean isActivated;

    protected AnnouncementsEntry(Type type, boolean isActivated) {
        this.type = type;
        this.isActivated = isActivated;
    }

    public abstract long getGroupId();
}
