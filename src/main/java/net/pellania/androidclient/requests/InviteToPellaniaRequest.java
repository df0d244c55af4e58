/*
 * Builds an invitation for inviteToPellania in one of three forms: by contact id, by one email
 * with names and a language, or by a list of emails with a colleague flag. writeParams sends
 * exactly one Contacts array, holding id objects when contact ids exist and email objects
 * otherwise. It then writes the message, the colleague flags, the locale and the organization id
 * of the user that the cache controller reports.
 */
package net.pellania.androidclient.requests;

import com.fasterxml.jackson.core.JsonGenerationException;
import com.fasterxml.jackson.core.JsonGenerator;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import net.pellania.androidclient.P;
import net.pellania.androidclient.common.JsonHelper;
import net.pellania.androidclient.data.Person;
import net.pellania.androidclient.service.CacheController;

public class InviteToPellaniaRequest extends BaseRequest {
  private static final long serialVersionUID = 7120058508041584933L; // serialver
  private String message = "";
  private String firstName = "";
  private String lastName = "";
  private String email = "";
  private int language;
  private ArrayList<Integer> contactIds;
  private List<String> emails;
  private boolean isColleague;
  /**
   * Holds one copy of isColleague per email; it stays null for a single email and for the other
   * two constructors.
   */
  private ArrayList<Boolean> isColleagueArr; //only for several emails has value

  /**
   * Each public constructor calls this and then sets reqUrl and its own fields, leaving the rest
   * at their defaults: empty strings, 0, false or null.
   */
  private InviteToPellaniaRequest(int uid) {
    super("InvitationRequest:#Pellania.ClientService.JsonClasses", uid);
  }

  public InviteToPellaniaRequest(int uid, int contactId) {
    this(uid);
    contactIds = new ArrayList<>();
    contactIds.add(contactId);
    reqUrl = "inviteToPellania";
  }

  public InviteToPellaniaRequest(int uid, String msg, String first, String last, String e, int lang) {
    this(uid);
    message = msg;
    firstName = first;
    lastName = last;
    email = e;
    language = lang;
    reqUrl = "inviteToPellania";
  }

  public InviteToPellaniaRequest(int uid, List<String> emails, boolean isColleague) {
    this(uid);
    this.emails = emails;
    reqUrl = "inviteToPellania";
    this.isColleague = isColleague;
    // Flags are built only for two or more emails, e.g. three emails with isColleague true give
    // [true, true, true]; a single email leaves isColleagueArr null.
    if (emails != null && emails.size() > 1) {
      isColleagueArr = new ArrayList<>(emails.size());
      for (String e : emails) {
        isColleagueArr.add(isColleague);
      }
    }
  }

  @Override public void writeParams(JsonGenerator json, boolean hideMessage, CacheController cc) throws JsonGenerationException, IOException {
    super.writeParams(json, hideMessage, cc);
    // A Contacts array of ids is written here when contact ids are given; otherwise the email
    // Contacts array below is written instead.
    if (null != contactIds && !contactIds.isEmpty()) {
      json.writeArrayFieldStart("Contacts");
      for (Integer id : contactIds) {
        json.writeStartObject();
        json.writeNumberField("Id", id);
        json.writeEndObject();
      }
      json.writeEndArray();
    }

    // The organization id is taken from the Person looked up for cc.getUserID(); when none is
    // found, OrganizationId is sent as 0.
    Person p = P.ac().getUser(cc.getUserID());
    int res = p != null ? p.orgId : 0;
    json.writeStringField("Message", hideMessage ? "***Message***" : message);

    // This condition is the exact negation of the one above, so exactly one Contacts array is
    // written.
    if (null == contactIds || contactIds.isEmpty()) {
      json.writeArrayFieldStart("Contacts");
      // With an email list, each entry is sent with empty names; otherwise the single email and name
      // fields are sent.
      if (null != emails) {
        for (String e : emails) {
          writeEmailObject(e, "", "", false, json);
        }
      }
      else {
        // Reached by the single-email constructor, and also by the list constructor given a null
        // list, which sends one object with empty strings; IsAdmin is false in every case.
        writeEmailObject(email, firstName, lastName, false, json);
      }
      json.writeEndArray();
    }

    // Written even when isColleagueArr is null; how null is rendered depends on
    // JsonHelper.writeBooleanArray.
    JsonHelper.writeBooleanArray("IsColleagueArr", isColleagueArr, json);
    json.writeBooleanField("IsColleague", isColleague);
    // Only the single-email constructor sets language; the other constructors send 0.
    json.writeNumberField("InviteLocale", language);
    json.writeNumberField("OrganizationId", res);
  }

  /**
   * Writes one Contacts entry object; it is package-private and static, so other requests in this
   * package can call it.
   */
  static void writeEmailObject(String e, String first, String last, boolean isAdmin, JsonGenerator json) throws IOException {
    json.writeStartObject();
    json.writeStringField("FirstName", first);
    json.writeStringField("LastName", last);
    json.writeStringField("Email", e);
    json.writeBooleanField("IsAdmin", isAdmin);
    json.writeEndObject();
  }
}
