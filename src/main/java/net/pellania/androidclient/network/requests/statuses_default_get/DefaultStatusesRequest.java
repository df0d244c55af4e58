/*
 * Requests the predefined statuses and sends no parameters beyond those the base request writes.
 */
package net.pellania.androidclient.network.requests.statuses_default_get;

import com.fasterxml.jackson.core.JsonGenerator;

import java.io.IOException;

import net.pellania.androidclient.network.requests.BaseRequest;
import net.pellania.androidclient.network.syncV2.rep.SystemInfo;
import net.pellania.androidclient.service.CacheController;
import net.pellania.common.core.account.AccountKey;

public class DefaultStatusesRequest extends BaseRequest {
	public DefaultStatusesRequest(int requestId, SystemInfo systemInfo)
	{
		super("GetPredefinedStatuses:http://schemas.datacontract.org/2004/07/Pellania.ClientService.JsonClasses", requestId, systemInfo);
		reqUrl = "getPredefinedStatuses";
	}

	@Override
	public void writeParams(JsonGenerator g, boolean forLog, CacheController cc, AccountKey acckey) throws IOException 
	{
		// The override only delegates, so the output is exactly the base request's fields; any new
		// parameters would be written after this call.
		super.writeParams(g, forLog, cc, acckey);
	}
}
