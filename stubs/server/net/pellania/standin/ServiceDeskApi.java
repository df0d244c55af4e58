/*
 * Stand-in for the app's server (test use only): the support chat's service desk, which the chat
 * stand-in (stubs/java com.zenviren.pyrusservicedesk) calls. Each user has one ticket: CreateTicket
 * adds the user's message to it (making it on the first one) and answers {"ticket_id"}, GetTicket
 * answers the ticket with its comments. The support side replies through StandInState.addSupportReply.
 */
package net.pellania.standin;

import com.google.gson.JsonObject;

final class ServiceDeskApi {

    private final StandInState state;

    ServiceDeskApi(StandInState state) {
        this.state = state;
    }

    StandInServer.Resp handle(StandInServer.Req r, String method) {
        JsonObject body = J.parse(r.body);
        // The user id: the account's, or the app install's id when the chat is anonymous.
        String user = J.s(body, "user_id");
        if (J.s(body, "app_id") == null || user == null) return StandInServer.Resp.status(400, "no app_id or user_id");
        if (method.equalsIgnoreCase("CreateTicket")) {
            JsonObject ticket = J.o(body, "ticket");
            String text = J.s(ticket, "comment");
            if (text == null || text.isEmpty()) return StandInServer.Resp.status(400, "no comment");
            return StandInServer.Resp.json(J.write(J.obj("ticket_id", state.addSupportMessage(user, J.s(ticket, "subject"), text))));
        }
        if (method.equalsIgnoreCase("GetTicket")) return StandInServer.Resp.json(J.write(state.supportTicket(user)));
        return StandInServer.Resp.status(404, "not found: " + r.path);
    }
}
