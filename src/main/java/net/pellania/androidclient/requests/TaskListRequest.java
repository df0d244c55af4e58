/*
 * Builds the getTaskList request, whose filters sit in a nested Params object filled one of two
 * ways: from a TaskListRequestParams body when the second public constructor was used, or from the
 * individual fields set by the first. Both public constructors go through the private one, which
 * sets the type name and URL.
 */
package net.pellania.androidclient.requests;

import com.fasterxml.jackson.core.JsonGenerationException;
import com.fasterxml.jackson.core.JsonGenerator;

import java.io.IOException;

import net.pellania.androidclient.data.remote.TaskListRequestParams;
import net.pellania.androidclient.service.CacheController;

public class TaskListRequest extends BaseRequest{

	private static final long serialVersionUID = 2350512508256714111L;
	public final static int MAX_ITEMCOUNT = 500;	
		
	public int activeState;
	public boolean closedOnly;
	public int sortType;
	public int type;
	public int personId;
	public int projectId;

    private TaskListRequestParams body;
	
	/**
	 * maxTasksCount goes into an inherited field and is sent as MaxItemCount; the type fallback
	 * below runs after all fields are set, so it sees the final person and project ids.
	 */
	public TaskListRequest(int commandId, int type, int activeState, boolean closedOnly, int maxTasksCount, int sortType, int personId, int projectId)
	{
		this(commandId);		
		this.activeState = activeState;
		this.closedOnly = closedOnly;
		this.maxTasksCount = maxTasksCount;
		this.sortType = sortType;
		this.type = type;
        this.personId = personId;
        this.projectId = projectId;

		if (type == 4 && personId == 0 && projectId == 0) // type 4 without person and project falls back to type 2
			this.type = 2;
	}

    public TaskListRequest(int commandId, TaskListRequestParams body)
    {
        this(commandId);
        this.body = body;
    }

    /**
     * Shared setup for both public constructors; no filter fields are set here.
     */
    private TaskListRequest(int commandId)
    {
        super("TaskListRequest:#Pellania.ClientService.JsonClasses", commandId);
        reqUrl = "getTaskList";
    }

	@Override
	public void writeParams(JsonGenerator jsonWriter, boolean removeSensitiveData, final CacheController cc) throws JsonGenerationException, IOException {

		super.writeParams(jsonWriter, removeSensitiveData, cc);

        jsonWriter.writeObjectFieldStart("Params");

        // A body takes precedence: when one is set, none of the public filter fields are written,
        // even if they were assigned later.
        if (body != null) {
            body.writeJson(jsonWriter, cc);
        }
        else
        {
            jsonWriter.writeNumberField("ActivityState", activeState);
            jsonWriter.writeBooleanField("ClosedOnly", closedOnly);
            jsonWriter.writeNumberField("MaxItemCount", maxTasksCount);
            jsonWriter.writeNumberField("SortType", sortType);
            jsonWriter.writeNumberField("Type", type);
            jsonWriter.writeNumberField("PersonId", personId);
            jsonWriter.writeNumberField("ProjectId", projectId);
            // PersonState is always 1; no field or constructor argument changes it.
            jsonWriter.writeNumberField("PersonState", 1);
        }
        // Closes Params in both branches.
        jsonWriter.writeEndObject();
	}

}
