/*
 * Serializes a change to one task: the task id, a flag asking for the task back, and optional
 * change parameters that TaskChangeParams writes itself. The request goes to the AddTaskComment
 * endpoint.
 */
package net.pellania.androidclient.requests;

import com.fasterxml.jackson.core.JsonGenerationException;
import com.fasterxml.jackson.core.JsonGenerator;

import java.io.IOException;

import net.pellania.androidclient.data.TaskChangeParams;
import net.pellania.androidclient.service.CacheController;

public class ChangeTaskRequest extends BaseRequest {
  private TaskChangeParams _params = null;
  private int _taskId = 0;

  public ChangeTaskRequest(int uid, int taskId, TaskChangeParams params) {
    super("TaskChangeRequest" + ":#Pellania.ClientService" + ".JsonClasses", uid);
    _params = params;
    _taskId = taskId;
    reqUrl = "AddTaskComment";
  }

  private static final long serialVersionUID = 1623133595422522907L; // serialver
  private static final String TAG = "ChangeTaskRequest";

  @Override public void writeParams(JsonGenerator json, boolean hideMessage, CacheController cc) throws JsonGenerationException, IOException {
    super.writeParams(json, hideMessage, cc);
    json.writeNumberField("TaskId", _taskId);
    // ReturnTask is fixed at true for every request of this type.
    json.writeBooleanField("ReturnTask", true);
    // With null params the Params field is left out; otherwise only the field name is written
    // here, and writeJson must supply a complete JSON value for it.
    if (_params != null) {
      json.writeFieldName("Params");
      _params.writeJson(json, cc);
    }
  }
}
