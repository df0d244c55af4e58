/*
 * Stand-in for a class of the support-chat library (not served by any registry): only what the
 * library pieces in src/main/java build on.
 */
package com.zenviren.pyrusservicedesk.sdk.data;

public class TicketDescription {

    private final String subject;

    public TicketDescription(String subject) {
        this.subject = subject;
    }

    public String getSubject() {
        return subject;
    }
}
