/*
 * Sends a task search to searchTasks with every criterion inside a nested Params object: sort
 * type, text, project and participant id lists, an optional responsible person and whether closed
 * tasks are included. The public fields can still be changed after construction, before
 * writeParams reads them.
 */
package net.pellania.androidclient.requests;

import com.fasterxml.jackson.core.JsonGenerationException;
import com.fasterxml.jackson.core.JsonGenerator;

import java.io.IOException;
import java.util.ArrayList;

import net.pellania.androidclient.common.JsonHelper;
import net.pellania.androidclient.service.CacheController;

public class SearchTasksRequest extends BaseRequest {

  private static final long serialVersionUID = -5936654825113440236L; // serialver
  public String searchInclude;
  public ArrayList<Integer> projectIds, participantIds;
  private int responsibleId;
  private int mSortType;
  public boolean includeClosedTasks;

  /**
   * responsibleId is boxed so that null can mean no responsible person; the field then keeps its
   * default 0.
   */
  public SearchTasksRequest(int uid, String searchInclude, ArrayList<Integer> projectIds, ArrayList<Integer> participantIds, Integer responsibleId,
                            boolean includeClosedTasks, int sortType) {
    super("SearchTasksRequest:http://schemas.datacontract.org/2004/07/" + "Pellania.ClientService.JsonClasses", uid);
    this.searchInclude = searchInclude;
    this.projectIds = projectIds;
    this.participantIds = participantIds;
    if (responsibleId != null) {
      this.responsibleId = responsibleId;
    }
    this.includeClosedTasks = includeClosedTasks;
    reqUrl = "searchTasks";
    mSortType = sortType;
  }

  @Override public void writeParams(JsonGenerator json, boolean hideMessage, CacheController cc) throws JsonGenerationException, IOException {
    super.writeParams(json, hideMessage, cc);
    // All search criteria go inside Params rather than at the top level, and this start must stay
    // paired with the writeEndObject at the end.
    json.writeObjectFieldStart("Params");
    json.writeNumberField("SortType", mSortType);
    json.writeStringField("SearchInclude", searchInclude);
    JsonHelper.writeIntArray("ProjectIds", projectIds, json);
    JsonHelper.writeIntArray("ParticipantIds", participantIds, json);

    // ResponsibleId is written only when positive, so both null and 0 leave it out, while 17 sends
    // ResponsibleId 17.
    if (responsibleId > 0) {
      json.writeNumberField("ResponsibleId", responsibleId);
    }
    json.writeBooleanField("IncludeClosedTasks", includeClosedTasks);
    json.writeEndObject();
  }
}
