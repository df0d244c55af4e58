/*
 * Builds the GetForms call. All request-specific fields come from a RegisterRequestParams object,
 * which also supplies the time zone span passed to the base constructor and writes its own JSON
 * after the base fields.
 */
package net.pellania.androidclient.network.requests.forms_get;

import com.fasterxml.jackson.core.JsonGenerator;

import java.io.IOException;

import net.pellania.androidclient.data.remote.RegisterRequestParams;
import net.pellania.androidclient.network.requests.BaseRequest;
import net.pellania.androidclient.network.syncV2.rep.SystemInfo;
import net.pellania.androidclient.service.CacheController;
import net.pellania.common.core.account.AccountKey;

public class GetFormsRequest extends BaseRequest {

    public final RegisterRequestParams params;

    public GetFormsRequest(int reqid, SystemInfo si, RegisterRequestParams params) {
        // params is dereferenced here, so a null params throws before the object exists.
        super("GetFormsResponse:#Pellania.Services.JsonClasses", reqid, params.getTimeZoneSpan(), si);
        reqUrl = "GetForms";
        this.params = params;
    }

    @Override
    public void writeParams(JsonGenerator g, boolean forLog, CacheController cc, AccountKey accountKey) throws IOException {
        super.writeParams(g, forLog, cc, accountKey);
        // Runs after the base fields so the params' fields follow them in the same JSON object.
        this.params.writeJson(g, cc);
    }

}
