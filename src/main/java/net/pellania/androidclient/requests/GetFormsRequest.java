/*
 * Requests forms from GetForms, taking the body fields and a time zone span from a
 * RegisterRequestParams object.
 */
package net.pellania.androidclient.requests;

import com.fasterxml.jackson.core.JsonGenerator;

import java.io.IOException;

import net.pellania.androidclient.data.remote.RegisterRequestParams;
import net.pellania.androidclient.service.CacheController;

public class GetFormsRequest extends BaseRequest
{
    public final RegisterRequestParams params;

    public GetFormsRequest(int uid, RegisterRequestParams params)
    {
        // params is read before the field is set, so a null params fails here in the constructor
        // with a NullPointerException.
        super("GetFormsResponse" + ":#Pellania.Services" + ".JsonClasses", uid, params.getTimeZoneSpan());
        reqUrl = "GetForms";
        this.params = params;
    }

    @Override
    public void writeParams(JsonGenerator json, boolean hideMessage, CacheController cc) throws IOException
    {
        super.writeParams(json, hideMessage, cc);
        // The params object writes its fields straight into the request object, after the base
        // fields.
        params.writeJson(json, cc);
    }
}
