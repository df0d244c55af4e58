/*
 * Sends a firePerson request naming the person to remove and a second person id, which is written
 * as DefaultTaskReceiverId.
 */
package net.pellania.androidclient.requests;

import com.fasterxml.jackson.core.JsonGenerationException;
import com.fasterxml.jackson.core.JsonGenerator;

import java.io.IOException;

import net.pellania.androidclient.service.CacheController;

public class FirePersonRequest extends BaseRequest {
  private int _person2fire;
  /**
   * Written as DefaultTaskReceiverId, separate from the fired person's id.
   */
  private int _toPersonId;

  public FirePersonRequest(int uid, int personId, int toPersonId) {
    super("FirePersonRequest" + ":http://schemas.datacontract.org/2004/07/" + "Pellania.Services.JsonClasses", uid);
    reqUrl = "firePerson";
    _person2fire = personId;
    _toPersonId = toPersonId;
  }

  private static final long serialVersionUID = 1627133595474522907L; // serialver

  @Override public void writeParams(JsonGenerator json, boolean hideMessage, CacheController cc) throws JsonGenerationException, IOException {
    super.writeParams(json, hideMessage, cc);
    // Both ids are written unconditionally, 0 and negative values included.
    json.writeNumberField("PersonId", _person2fire);
    json.writeNumberField("DefaultTaskReceiverId", _toPersonId);
  }

}
