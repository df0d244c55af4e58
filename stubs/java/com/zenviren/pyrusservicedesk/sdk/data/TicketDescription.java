/*
 * Stand-in for a class of the support-chat library (not served by any registry): only what the
 * library pieces in src/main/java and the stand-in chat build on.
 */
package com.zenviren.pyrusservicedesk.sdk.data;

import com.google.gson.annotations.SerializedName;

/**
 * What a new message in the chat sends: the ticket's subject and the message.
 */
public class TicketDescription {

    @SerializedName("subject")
    private final String subject;
    @SerializedName("comment")
    private final String comment;

    public TicketDescription(String subject, String comment) {
        this.subject = subject;
        this.comment = comment;
    }

    public String getSubject() {
        return subject;
    }

    public String getComment() {
        return comment;
    }
}
