/*
 * Builds the request for the project list. It names the endpoint in the constructor and, when
 * serialized, adds to the base fields two skip flags and the requested list type.
 */
package net.pellania.androidclient.network.requests.project_list_get;

import com.fasterxml.jackson.core.JsonGenerator;

import java.io.IOException;

import net.pellania.androidclient.network.requests.BaseRequest;
import net.pellania.androidclient.network.syncV2.rep.SystemInfo;
import net.pellania.androidclient.service.CacheController;
import net.pellania.common.core.account.AccountKey;

public class GetProjectListRequest extends BaseRequest
{public static final int LISTS_TYPE = 1;
 public static final int FORM_TYPE = 2;
 public static final int BOTH_TYPE = 3;
 
 private final int type;

/**
 * The type is stored as given, without any range check against the constants.
 */
public GetProjectListRequest(int reqId, SystemInfo si, int type)
{
	super("TaskRequest:#Pellania.ClientService.JsonClasses", reqId, si);
	
	this.reqUrl = "GetProjectList";
	this.type = type;
}

@Override
public void writeParams(JsonGenerator g, boolean forLog, CacheController cc, AccountKey accountKey) throws IOException 
{
	super.writeParams(g, forLog, cc, accountKey);

	// Both flags are always true, so every request asks the server to omit person projects and
	// counters.
	g.writeBooleanField("SkipPersonProjects", true);
	g.writeBooleanField("SkipCounters", true);
	g.writeNumberField("Type", type);
}

/**
 * Exposes the stored type so callers can tell which list a response belongs to.
 */
public int getType() { return type; }
}
