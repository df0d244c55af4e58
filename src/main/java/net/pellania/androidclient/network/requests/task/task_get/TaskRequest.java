/*
 * Request for one task by id. The constructor fixes the type name and the "getTask" endpoint, and
 * writeParams appends the id as a numeric TaskId field after the base parameters.
 */
package net.pellania.androidclient.network.requests.task.task_get;

import com.fasterxml.jackson.core.JsonGenerator;

import java.io.IOException;

import net.pellania.androidclient.network.requests.BaseRequest;
import net.pellania.androidclient.network.syncV2.rep.SystemInfo;
import net.pellania.androidclient.service.CacheController;
import net.pellania.common.core.account.AccountKey;

public class TaskRequest extends BaseRequest {
    private long taskId;

    public TaskRequest(int reqid, SystemInfo systemInfo, long taskId) {
        super("TaskRequest:#Pellania.ClientService.JsonClasses", reqid, systemInfo);
        this.taskId = taskId;
        reqUrl = "getTask";
    }

    public long getTaskId() {
        return taskId;
    }


    @Override
    public void writeParams(JsonGenerator g, boolean forLog, CacheController cc, AccountKey accountKey) throws IOException {
        super.writeParams(g, forLog, cc, accountKey);
        // Added after the base class writes its fields. Writing it as a JSON number keeps the full
        // long value rather than a string form.
        g.writeNumberField("TaskId", taskId);
    }
}
