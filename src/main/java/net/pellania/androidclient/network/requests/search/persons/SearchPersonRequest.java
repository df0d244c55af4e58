/*
 * Carries a person search. The search text and a result cap are stored at construction, then
 * written as two flat fields after the base request's own fields.
 */
package net.pellania.androidclient.network.requests.search.persons;

import com.fasterxml.jackson.core.JsonGenerator;

import java.io.IOException;

import net.pellania.androidclient.network.requests.BaseRequest;
import net.pellania.androidclient.network.syncV2.rep.SystemInfo;
import net.pellania.androidclient.service.CacheController;
import net.pellania.common.core.account.AccountKey;

public class SearchPersonRequest extends BaseRequest {

	private static final long serialVersionUID = 8806303079128391784L;
	private String searchString;
	private final int maxItemCount;
	
	public SearchPersonRequest(int requestId, SystemInfo systemInfo, String searchString, int maxItemCount)
	{
		super("SearchPersonRequest:#Pellania.ClientService.JsonClasses", requestId, systemInfo);
		this.maxItemCount = maxItemCount;
		this.searchString = searchString;
		reqUrl = "searchPersons";
	}

    @Override
    public void writeParams(JsonGenerator g, boolean forLog, CacheController cc, AccountKey acckey) throws IOException
    {
        // Base fields are written first, so SearchString and MaxItemCount follow them in the same
        // open JSON object rather than in a nested one.
        super.writeParams(g, forLog, cc, acckey);
        g.writeStringField("SearchString", searchString);
        g.writeNumberField("MaxItemCount", maxItemCount);
    }
}
