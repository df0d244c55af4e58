/*
 * Sends a person search to searchPersons with the search text and a result limit.
 */
package net.pellania.androidclient.requests;

import com.fasterxml.jackson.core.JsonGenerationException;
import com.fasterxml.jackson.core.JsonGenerator;

import java.io.IOException;

import net.pellania.androidclient.service.CacheController;

public class SearchPersonRequest extends BaseRequest {
  private static final long serialVersionUID = 8806303079128391784L; // serialver
  /**
   * May be null, in which case Jackson's writeStringField writes a JSON null for SearchString.
   */
  private String searchString = null;
  private int maxItemCount;

  public SearchPersonRequest(int uid, String searchString, int maxItemCount) {
    super("SearchPersonRequest" + ":#Pellania.ClientService" + ".JsonClasses", uid);
    this.maxItemCount = maxItemCount;
    this.searchString = searchString;
    reqUrl = "searchPersons";
  }

  @Override public void writeParams(JsonGenerator json, boolean hideMessage, CacheController cc) throws JsonGenerationException, IOException {
    super.writeParams(json, hideMessage, cc);

    json.writeStringField("SearchString", searchString);
    // maxItemCount is sent as given, with no range check, so 0 or negative values reach the server
    // unchanged.
    json.writeNumberField("MaxItemCount", maxItemCount);
  }

}
