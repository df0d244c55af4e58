/*
 * Stand-in for a class of the support-chat library (not served by any registry): only what the
 * library pieces in src/main/java build on.
 */
package com.zenviren.pyrusservicedesk.sdk.data.intermediate;

import com.google.gson.annotations.SerializedName;

public class CreateTicketResponseData {

    @SerializedName("ticket_id")
    private final int ticketId;

    public CreateTicketResponseData(int ticketId) {
        this.ticketId = ticketId;
    }

    public int getTicketId() {
        return ticketId;
    }
}
