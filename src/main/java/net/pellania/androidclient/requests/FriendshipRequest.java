/*
 * Sends a friendship request to one or more persons through requestFriendship, with an optional
 * message. The single-contact constructor leaves the message empty and wraps the id in a new list;
 * the other stores the caller's list itself rather than a copy.
 */
package net.pellania.androidclient.requests;

import com.fasterxml.jackson.core.JsonGenerator;

import java.io.IOException;
import java.util.ArrayList;

import net.pellania.androidclient.common.JsonHelper;
import net.pellania.androidclient.service.CacheController;

public class FriendshipRequest extends BaseRequest {

  private static final long serialVersionUID = 591217752380970406L; // serialver
  private String message  = "";
  private ArrayList<Integer> ids;

  public FriendshipRequest(int uid, int contactId) {
    super("FriendshipRequest:#Pellania.ClientService.JsonClasses", uid);
    ids = new ArrayList<Integer>();
    ids.add(contactId);
    reqUrl = "requestFriendship";
  }

  public FriendshipRequest(int uid, String msg, ArrayList<Integer> i) {
    super("FriendshipRequest:#Pellania.ClientService.JsonClasses", uid);
    message = msg;
    ids = i;
    reqUrl = "requestFriendship";
  }

  @Override public void writeParams(JsonGenerator json, boolean hideMessage, CacheController cc) throws IOException {
    super.writeParams(json, hideMessage, cc);
    // When hideMessage is set, the literal ***Message*** replaces the text, so the real message
    // does not appear in that output.
    json.writeStringField("Message", hideMessage ? "***Message***" : message);

    JsonHelper.writeIntArray("PersonIds", ids, json);
  }
}
