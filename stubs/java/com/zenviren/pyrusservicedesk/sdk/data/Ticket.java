/*
 * Stand-in for a class of the support-chat library (not served by any registry): only what the
 * library pieces in src/main/java build on.
 */
package com.zenviren.pyrusservicedesk.sdk.data;

public class Ticket {

    private final int ticketId;
    private final String subject;

    public Ticket(int ticketId, String subject) {
        this.ticketId = ticketId;
        this.subject = subject;
    }

    public int getTicketId() {
        return ticketId;
    }

    public String getSubject() {
        return subject;
    }
}
