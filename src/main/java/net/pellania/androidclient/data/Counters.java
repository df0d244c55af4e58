/*
 * Holds the counts of tasks and unread items, plus an announcements version, and converts them to
 * and from a flat JSON object. writeJson writes all nine fields, and readJson reads them back by
 * key while skipping unknown ones. equals and toString cover only the eight counts and leave out
 * announcementTaskVersion. copyWithNewInboxUnreadCount builds a new object in which one count is
 * replaced and the rest are copied.
 */
package net.pellania.androidclient.data;

import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;

import java.io.IOException;

import net.pellania.androidclient.common.JsonHelper;

public class Counters implements BaseDataSimple
{
    public int inProgressCount = 0;
    public int inProgressOverdueCount = 0;
    public int unreadAnnouncementCount = 0;
    public int nextOverdueCount = 0;
    public int somedayOverdueCount = 0;
    public int scheduledOverdueCount = 0;
    public int unreadFollowingCount = 0;
    public int inboxUnreadCount = 0;
    /** The server's version of the announcements list; GetAnnouncementsApiUseCase compares it with the cached ones. */
    public int announcementTaskVersion = 0;

    @Override
    public boolean equals(Object o)
    {
        // A non-Counters argument falls through to Object's identity check, which is false for any
        // other object.
        if (o instanceof Counters)
            return equals((Counters)o);
        return super.equals(o);
    }

    private boolean equals(Counters c)
    {
        // announcementTaskVersion is not compared, so two objects that differ only in that version
        // count as equal.
        return inProgressCount == c.inProgressCount &&
                inProgressOverdueCount == c.inProgressOverdueCount &&
                unreadAnnouncementCount == c.unreadAnnouncementCount &&
                nextOverdueCount == c.nextOverdueCount &&
                somedayOverdueCount == c.somedayOverdueCount &&
                scheduledOverdueCount == c.scheduledOverdueCount &&
                unreadFollowingCount == c.unreadFollowingCount &&
                inboxUnreadCount == c.inboxUnreadCount;
    }

    @Override
    public String toString()
    {
        // Prints the eight counts as comma-separated numbers in field order, without
        // announcementTaskVersion; for example "3,1,0,0,0,0,2,5".
        return inProgressCount + "," + inProgressOverdueCount + "," + unreadAnnouncementCount + "," +
                nextOverdueCount + "," + somedayOverdueCount + "," + scheduledOverdueCount + "," + unreadFollowingCount + "," +
                inboxUnreadCount;
    }

    public Counters() {}

    @Override
    public void writeJson(JsonGenerator jg) throws IOException
    {
        jg.writeStartObject();
        // Every field, including the version, is written, so readJson restores the full state.
        jg.writeNumberField("NextOverdueCount", nextOverdueCount);
        jg.writeNumberField("InProgressCount", inProgressCount);
        jg.writeNumberField("UnreadAnnouncementCount", unreadAnnouncementCount);
        jg.writeNumberField("InProgressOverdueCount", inProgressOverdueCount);
        jg.writeNumberField("ScheduledOverdueCount", scheduledOverdueCount);
        jg.writeNumberField("SomedayOverdueCount", somedayOverdueCount);
        jg.writeNumberField("UnreadFollowingCount", unreadFollowingCount);
        jg.writeNumberField("InboxUnreadCount", inboxUnreadCount);
        jg.writeNumberField("AnnouncementTaskVersion", announcementTaskVersion);
        jg.writeEndObject();
    }

    @Override
    public void readJson(JsonParser jp) throws IOException
    {
        // Precondition: the parser must be on the opening brace; otherwise no field is changed.
        if (jp.getCurrentToken() != JsonToken.START_OBJECT)
            return;

        while (jp.nextToken() != JsonToken.END_OBJECT)
        {
            String fieldName = jp.getCurrentName();
            // Advances from the key to its value, which the matching branch then reads.
            jp.nextToken();
            if ("NextOverdueCount".equals(fieldName))
                nextOverdueCount = jp.getIntValue();
            else if ("InProgressCount".equals(fieldName))
                inProgressCount = jp.getIntValue();
            else if ("UnreadAnnouncementCount".equals(fieldName))
                unreadAnnouncementCount = jp.getIntValue();
            else if ("InProgressOverdueCount".equals(fieldName))
                inProgressOverdueCount = jp.getIntValue();
            else if ("ScheduledOverdueCount".equals(fieldName))
                scheduledOverdueCount = jp.getIntValue();
            else if ("SomedayOverdueCount".equals(fieldName))
                somedayOverdueCount = jp.getIntValue();
            else if ("UnreadFollowingCount".equals(fieldName))
                unreadFollowingCount = jp.getIntValue();
            else if("InboxUnreadCount".equals(fieldName))
                inboxUnreadCount = jp.getIntValue();
            else if ("AnnouncementTaskVersion".equals(fieldName))
                announcementTaskVersion = jp.getIntValue();
            else
                JsonHelper.skip(jp);
        }
    }

    /**
     * Returns a new object and leaves the source unchanged; for a source whose inboxUnreadCount is
     * 5, passing 2 gives a copy with 2 and all other fields equal to the source, including
     * announcementTaskVersion.
     */
    public static Counters copyWithNewInboxUnreadCount(Counters countersSource, int newCount)
    {
        Counters result = new Counters();
        result.inboxUnreadCount = newCount;
        result.inProgressCount = countersSource.inProgressCount;
        result.inProgressOverdueCount = countersSource.inProgressOverdueCount;
        result.unreadAnnouncementCount = countersSource.unreadAnnouncementCount;
        result.nextOverdueCount = countersSource.nextOverdueCount;
        result.somedayOverdueCount = countersSource.somedayOverdueCount;
        result.scheduledOverdueCount = countersSource.scheduledOverdueCount;
        result.unreadFollowingCount = countersSource.unreadFollowingCount;
        result.announcementTaskVersion = countersSource.announcementTaskVersion;
        return result;
    }
}
