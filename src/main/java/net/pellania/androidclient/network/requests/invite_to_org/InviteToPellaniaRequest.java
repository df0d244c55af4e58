/*
 * Builds the body of the inviteToPellania call in one of three modes, chosen by the public
 * constructor used. writeParams writes the base fields, then either a Contacts array of contact
 * ids or a Contacts array of e-mail objects, then the message, the colleague flags, the locale and
 * the organization id. The organization id is looked up from the current user's cached record each
 * time parameters are written.
 */
package net.pellania.androidclient.network.requests.invite_to_org;

import com.fasterxml.jackson.core.JsonGenerator;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import net.pellania.androidclient.common.JsonHelper;
import net.pellania.androidclient.helpers.AcHelp;
import net.pellania.androidclient.network.requests.BaseRequest;
import net.pellania.androidclient.network.syncV2.rep.SystemInfo;
import net.pellania.androidclient.service.CacheController;
import net.pellania.common.core.account.AccountKey;

/**
 * Invitation request sent to inviteToPellania. The constructor used picks the mode: an existing
 * contact id, one named person, or a list of emails.
 */
public class InviteToPellaniaRequest extends BaseRequest {

    private static final long serialVersionUID = 7120058508041584933L;

    /**
     * The single-person fields default to empty strings and language to 0, so modes that do not
     * set them still write these values.
     */
    private String message = "";
    private String firstName = "";
    private String lastName = "";
    private String email = "";
    private int    language;

    private List<String>    emails;
    private ArrayList<Integer> contactIds;

    /**
     * Built only by the e-mail list constructor, and only for more than one e-mail; in every other
     * case it is null when passed to the boolean array helper.
     */
    private ArrayList<Boolean> isColleagueArr;
    private boolean isColleague;

    /**
     * Sets only the request type name; each public constructor then sets reqUrl itself.
     */
    private InviteToPellaniaRequest(int reqid, SystemInfo si) {
        super("InvitationRequest:#Pellania.ClientService.JsonClasses", reqid, si);
    }


    /**
     * Contact mode: one existing contact id, written as a Contacts array of objects holding an Id.
     */
    public InviteToPellaniaRequest(int reqid, SystemInfo si, int contactId) {
        this(reqid, si);

        this.contactIds = new ArrayList<>();
        this.contactIds.add(contactId);

        reqUrl = "inviteToPellania";
    }

    /**
     * Single-person mode: contactIds and emails stay null, so writeParams writes one Contacts
     * entry from these fields.
     */
    public InviteToPellaniaRequest(int reqid, SystemInfo si, String message, String firstName, String lastName, String email, int language)
    {
        this(reqid, si);

        this.message   = message;
        this.firstName = firstName;
        this.lastName  = lastName;
        this.email     = email;
        this.language  = language;

        reqUrl = "inviteToPellania";
    }

    /**
     * E-mail list mode. For example three e-mails with true gives IsColleagueArr [true, true,
     * true]; a single e-mail leaves the array null and only IsColleague carries the flag. An empty
     * list writes an empty Contacts array.
     */
    public InviteToPellaniaRequest(int reqId, SystemInfo si, List<String> sentEmails, boolean _isColleague) {
        this(reqId, si);

        this.emails = sentEmails;

        reqUrl = "inviteToPellania";

        this.isColleague = _isColleague;
        if (this.emails != null && this.emails.size() > 1) {
            this.isColleagueArr = new ArrayList<>(this.emails.size());

            for (String s : this.emails) {
                this.isColleagueArr.add(_isColleague);
            }
        }
    }



    @Override
    public void writeParams(JsonGenerator g, boolean forLog, CacheController cc, AccountKey accountKey) throws IOException
    {
        super.writeParams(g, forLog, cc, accountKey);

        // Only contact mode reaches this block, because only that constructor fills contactIds.
        if (this.contactIds != null && !this.contactIds.isEmpty()) {
            g.writeArrayFieldStart("Contacts");
            for (Integer i : this.contactIds) {
                g.writeStartObject();

                g.writeNumberField("Id", i);

                g.writeEndObject();
            }
            g.writeEndArray();
        }

        // Needs the cache to hold the current user; the lookup also runs when the request is
        // written for the log.
        int orgId = AcHelp.getUser(accountKey.getUserId(), cc).orgId;

        // Log output gets a placeholder in place of the real message text.
        g.writeStringField("Message", forLog ? "***Message***" : message);

        // This "Contacts" array is written only when the contact-id array of the same name was
        // not. With no emails list it holds one entry from the single-person fields.
        if (this.contactIds == null || this.contactIds.isEmpty()) {
            g.writeArrayFieldStart("Contacts");
            // Entries from the e-mail list carry empty first and last names.
            if (this.emails != null) {
                for (String s : this.emails) {
                    writeEmailObject(s, "", "", false, g);
                }
            } else
                writeEmailObject(this.email, this.firstName, this.lastName, false, g);
            g.writeEndArray();
        }

        JsonHelper.writeBooleanArray("IsColleagueArr", this.isColleagueArr, g);

        g.writeBooleanField("IsColleague",  this.isColleague);

        g.writeNumberField("InviteLocale",		language);
        g.writeNumberField("OrganizationId",	orgId);
    }


    /**
     * Writes one contact object; every call in this class passes false for isAdmin.
     */
    static void writeEmailObject(String email, String firstName, String lastName, boolean isAdmin, JsonGenerator g) throws IOException {
        g.writeStartObject();

        g.writeStringField("FirstName", firstName);
        g.writeStringField("LastName",  lastName);
        g.writeStringField("Email",     email);
        g.writeBooleanField("IsAdmin",  isAdmin);

        g.writeEndObject();
    }
}
