/*
 * Requests the project list from GetProjectList, filtered by a type code, with flags asking to
 * skip person projects and counters.
 */
package net.pellania.androidclient.requests;

import com.fasterxml.jackson.core.JsonGenerator;

import java.io.IOException;

import net.pellania.androidclient.service.CacheController;

public class GetProjectListRequest extends BaseRequest
{
    /**
     * Values for type; BOTH_TYPE is 3, the sum of LISTS_TYPE 1 and FORM_TYPE 2.
     */
    public static final int LISTS_TYPE = 1;
    public static final int FORM_TYPE = 2;
    public static final int BOTH_TYPE = 3;

    /**
     * Sent unchanged as Type; the constructor does not check it against the three constants.
     */
    private final int type;

    public GetProjectListRequest(int uid, int type)
    {
        super("TaskRequest:#Pellania.ClientService.JsonClasses", uid, true);
        reqUrl = "GetProjectList";
        this.type = type;
    }

    @Override
    public void writeParams(JsonGenerator json, boolean secret, CacheController cc) throws IOException
    {
        super.writeParams(json, secret, cc);
        json.writeBooleanField("SkipPersonProjects", true);
        json.writeBooleanField("SkipCounters", true);
        json.writeNumberField("Type", type);
    }

    public int getType()
    {
        return type;
    }
}
