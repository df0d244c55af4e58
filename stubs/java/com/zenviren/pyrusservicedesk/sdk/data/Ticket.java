/*
 * Stand-in for a class of the support-chat library (not served by any registry): only what the
 * library pieces in src/main/java and the stand-in chat build on.
 */
package com.zenviren.pyrusservicedesk.sdk.data;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

/**
 * The user's ticket as the server gives it: its messages in order.
 */
public class Ticket {

    @SerializedName("ticket_id")
    private final int ticketId;
    @SerializedName("subject")
    private final String subject;
    @SerializedName("comments")
    private final List<Comment> comments;

    public Ticket(int ticketId, String subject, List<Comment> comments) {
        this.ticketId = ticketId;
        this.subject = subject;
        this.comments = comments;
    }

    public int getTicketId() {
        return ticketId;
    }

    public String getSubject() {
        return subject;
    }

    public List<Comment> getComments() {
        return comments == null ? new ArrayList<>() : comments;
    }
}
