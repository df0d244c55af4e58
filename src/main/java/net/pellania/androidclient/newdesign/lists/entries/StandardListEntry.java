package net.pellania.androidclient.newdesign.lists.entries;

/**
 * One standard task list (by me, following, ...) with its title and its count of unread tasks.
 */
public class StandardListEntry
{
    public final int listType;
    public final String title;
    public final int unreadCount;

    public StandardListEntry(int listType, String title, int unreadCount)
    {
        this.listType = listType;
        this.title = title;
        this.unreadCount = unreadCount;
    }

    public boolean sameContents(StandardListEntry other)
    {
        return listType == other.listType && unreadCount == other.unreadCount && title.equals(other.title);
    }
}
