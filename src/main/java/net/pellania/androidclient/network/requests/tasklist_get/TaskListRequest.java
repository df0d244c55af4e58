/*
 * Builds the task list request in one of two modes, both using the private constructor that sets
 * the type string and the endpoint. Given a TaskListRequestParams body, writeParams lets the body
 * write its own JSON inside Params. Otherwise it writes there the individual filter fields set by
 * the longer constructor.
 */
package net.pellania.androidclient.network.requests.tasklist_get;

import com.fasterxml.jackson.core.JsonGenerator;

import java.io.IOException;

import net.pellania.androidclient.data.remote.TaskListRequestParams;
import net.pellania.androidclient.network.requests.BaseRequest;
import net.pellania.androidclient.network.syncV2.rep.SystemInfo;
import net.pellania.androidclient.service.CacheController;
import net.pellania.common.core.account.AccountKey;

public class TaskListRequest extends BaseRequest
{
	private static final long serialVersionUID = 2350512508256714111L;
    public static final int MAX_ITEMCOUNT = 500;

	public int activeState;
	public boolean closedOnly;
	public int sortType;
	public int type;
	public int personId;
	public int projectId;
	private TaskListRequestParams body;

	/**
	 * Private, so every request goes through one of the public constructors, which each call this
	 * first.
	 */
	private TaskListRequest(int requestId, SystemInfo systemInfo)
	{
		super("TaskListRequest:#Pellania.ClientService.JsonClasses", requestId, systemInfo);
		reqUrl = "getTaskList";
	}

	public TaskListRequest(int requestId, SystemInfo systemInfo, int queryType, int activeState, boolean closedOnly
						 , int maxItemCount, int sortType, int personId, int projectId)
	{
		this(requestId, systemInfo);
		this.activeState = activeState;
		this.closedOnly = closedOnly;
		this.maxTasksCount = maxItemCount;
		this.sortType = sortType;
		this.type = queryType;
		this.personId = personId;
		this.projectId = projectId;
		// type 4 without a person or project falls back to type 2
		if (queryType == 4 && personId == 0 && projectId == 0)
			this.type = 2;
	}

	/**
	 * In this mode the individual filter fields keep their defaults and are not sent.
	 */
	public TaskListRequest(int requestId, SystemInfo systemInfo, TaskListRequestParams body)
	{
		this(requestId, systemInfo);
		this.body = body;
	}

	@Override
	public void writeParams(JsonGenerator g, boolean forLog, CacheController cc, AccountKey acckey) throws IOException
    {
		super.writeParams(g, forLog, cc, acckey);

		g.writeObjectFieldStart("Params");

		if (body != null) {
			body.writeJson(g, cc);
		} else {
			g.writeNumberField("ActivityState", activeState);
			g.writeBooleanField("ClosedOnly", closedOnly);
			// maxTasksCount is an inherited field, set from maxItemCount by the longer
			// constructor.
			g.writeNumberField("MaxItemCount", maxTasksCount);
			g.writeNumberField("SortType", sortType);
			g.writeNumberField("Type", type);
			g.writeNumberField("PersonId", personId);
			g.writeNumberField("ProjectId", projectId);
			// PersonState is always sent as 1 in this mode, and no constructor argument changes
			// it.
			g.writeNumberField("PersonState", 1);
		}

		g.writeEndObject();
	}
}
