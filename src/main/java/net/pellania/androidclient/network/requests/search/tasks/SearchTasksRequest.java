/*
 * Carries a task search whose filters are stored at construction and written inside a nested
 * Params object after the base request's fields. The responsible-person filter is optional: a
 * missing value leaves it at zero, and writeParams then leaves the field out entirely.
 */
package net.pellania.androidclient.network.requests.search.tasks;

import com.fasterxml.jackson.core.JsonGenerator;

import java.io.IOException;
import java.util.ArrayList;

import net.pellania.androidclient.common.JsonHelper;
import net.pellania.androidclient.network.requests.BaseRequest;
import net.pellania.androidclient.network.syncV2.rep.SystemInfo;
import net.pellania.androidclient.service.CacheController;
import net.pellania.common.core.account.AccountKey;

public class SearchTasksRequest extends BaseRequest {

	private static final long serialVersionUID = -5936654825113440236L;
	public String searchInclude;
	public ArrayList<Integer> projectIds;
	public ArrayList<Integer> participantIds;
	/**
	 * Stays 0 when no responsible person is given, and writeParams treats 0 as not set.
	 */
	private int responsibleId;
	public boolean includeClosedTasks;
	private final int mSortType;
	
	public SearchTasksRequest(int requestId,
                              SystemInfo systemInfo,
                              String searchInclude,
                              ArrayList<Integer> projectIds,
                              ArrayList<Integer> participantIds,
                              Integer responsibleId,
                              boolean includeClosedTasks,
                              int sortType)
	{
		super("SearchTasksRequest:http://schemas.datacontract.org/2004/07/Pellania.ClientService.JsonClasses", requestId, systemInfo);
		this.searchInclude = searchInclude;
		this.projectIds = projectIds;
		this.participantIds = participantIds;
        // The null check avoids unboxing a null Integer, which would throw NullPointerException.
        if (responsibleId != null)
            this.responsibleId = responsibleId;
		this.includeClosedTasks = includeClosedTasks;
		reqUrl = "searchTasks";
		mSortType = sortType;
	}

    @Override
    public void writeParams(JsonGenerator g, boolean forLog, CacheController cc, AccountKey acckey) throws IOException 
    {
        super.writeParams(g, forLog, cc, acckey);
        
        // Every search field is nested under Params, so the writeEndObject below must stay paired
        // with this call or the JSON is left unbalanced.
        g.writeObjectFieldStart("Params");

        g.writeNumberField("SortType", mSortType);
        g.writeStringField("SearchInclude", searchInclude);
        JsonHelper.writeIntArray("ProjectIds", projectIds, g);
        JsonHelper.writeIntArray("ParticipantIds", participantIds, g);
        // Only positive ids are sent. A null argument becomes 0, so ResponsibleId is omitted,
        // while 7 is written as 7; negative ids are dropped as well.
        if (responsibleId > 0)
            g.writeNumberField("ResponsibleId", responsibleId);
        g.writeBooleanField("IncludeClosedTasks", includeClosedTasks);

        g.writeEndObject();
    }

}
