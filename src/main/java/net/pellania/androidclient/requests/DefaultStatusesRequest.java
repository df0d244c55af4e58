/*
 * Asks the getPredefinedStatuses endpoint for statuses and adds no body fields of its own.
 */
package net.pellania.androidclient.requests;

import com.fasterxml.jackson.core.JsonGenerator;

import java.io.IOException;

import net.pellania.androidclient.service.CacheController;

/**
 * Request to get the predefined statuses
 */

public class DefaultStatusesRequest extends BaseRequest
{
    public DefaultStatusesRequest(int cuid)
    {
        super("GetPredefinedStatuses:http://schemas.datacontract.org/2004/07/" + "Pellania.ClientService.JsonClasses", cuid);
        reqUrl = "getPredefinedStatuses";
    }

    /**
     * Only delegates, so the JSON body is exactly what the base class's writeParams produces.
     */
    @Override
    public void writeParams(JsonGenerator json, boolean secret, CacheController cc) throws IOException {
        super.writeParams(json, secret, cc);
    }

}
