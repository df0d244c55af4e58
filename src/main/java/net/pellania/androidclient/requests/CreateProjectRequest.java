/*
 * Serializes a new project for the AddProject endpoint by copying fields of a Project into the
 * JSON body. Id is fixed at -1 and IsHidden and IsClosed are sent as null, while the member,
 * manager, approval-step and navigator lists are handed to JsonHelper's array writers.
 */
package net.pellania.androidclient.requests;

import com.fasterxml.jackson.core.JsonGenerationException;
import com.fasterxml.jackson.core.JsonGenerator;

import java.io.IOException;

import net.pellania.androidclient.common.JsonHelper;
import net.pellania.androidclient.data.Project;
import net.pellania.androidclient.service.CacheController;

public class CreateProjectRequest extends BaseRequest {
  private static final long serialVersionUID = 8372744957845175057L; // serialver
  /**
   * Must be non-null: writeParams reads its fields without any check.
   */
  private Project _project = null;

  public CreateProjectRequest(int uid, Project p) {
    super("ChangeProjectRequest:http://schemas.datacontract.org/2004/07/" + "Pellania.ClientService.JsonClasses", uid);
    reqUrl = "AddProject";
    _project = p;
  }

  @Override public void writeParams(JsonGenerator json, boolean hideMessage, CacheController cc) throws JsonGenerationException, IOException {
    super.writeParams(json, hideMessage, cc);

    // Id -1 and the null IsHidden and IsClosed fields are written for every request, whatever
    // state the Project holds.
    json.writeNumberField("Id", -1);
    json.writeNullField("IsHidden");
    json.writeNullField("IsClosed");
    json.writeStringField("Name", _project.name);
    json.writeStringField("Description", _project.description);
    json.writeStringField("Color", _project.color);
    json.writeBooleanField("IsPrivate", _project.isPrivate());
    json.writeBooleanField("IsPersonalList", _project.isPrivateList());
    // ParentId is sent only for positive values, so a parentId of 0 or below leaves the field out,
    // while 5 sends ParentId 5.
    if (_project.parentId > 0) {
      json.writeNumberField("ParentId", _project.parentId);
    }
    json.writeNumberField("DefaultPersonId", _project.defaultPersonId);
    json.writeNumberField("CanCloseMode", _project.getCanCloseMode());
    json.writeBooleanField("CanAttachRootToTask", _project.canAttachRootToTask());

    JsonHelper.writeIntArray("AddedMemberIds", _project.memberIds, json);
    JsonHelper.writeIntArray("AddedManagerIds", _project.managerIds, json);
    JsonHelper.writeIntAA("AddedDefaultApprovalIdsBySteps", _project.defaultApprovalIdsBySteps, json);
    JsonHelper.writeStrArray("Navigator", _project.navigator, json);
  }
}
