/*
 * One request class covers deleting, leaving and closing a project, chosen by a PDT_ type code.
 * Delete goes to deleteProject and the other two go to changeProject; close sets IsClosed, while
 * delete and leave both send the given user id as a removed member and a removed manager.
 */
package net.pellania.androidclient.requests;

import com.fasterxml.jackson.core.JsonGenerationException;
import com.fasterxml.jackson.core.JsonGenerator;

import java.io.IOException;
import java.util.ArrayList;

import net.pellania.androidclient.common.JsonHelper;
import net.pellania.androidclient.service.CacheController;

public class DeleteProjectRequest extends BaseRequest
{
    private static final long serialVersionUID = 1L;
    /**
     * Codes for the constructor's type argument; any other value is treated like PDT_LEAVE in both
     * the endpoint choice and the body.
     */
    public static final int PDT_DELETE = 1, PDT_LEAVE = 2, PDT_CLOSE = 3;

    private int _projectId;
    private int _userId;
    private int _delType;

    public DeleteProjectRequest(int uid, int prjId, int type, int userId)
    {
        super("ChangeProjectRequest:http://schemas.datacontract.org/2004/07/"
                        + "Pellania.ClientService.JsonClasses",
                uid);
        _projectId = prjId;
        _delType = type;
        // Only PDT_DELETE picks deleteProject; leave, close and unknown codes all go to
        // changeProject.
        reqUrl = (_delType == PDT_DELETE) ? "deleteProject" : "changeProject";
        _userId = userId;
    }

    @Override
    public void writeParams(JsonGenerator json,
                               boolean hideMessage,
                               CacheController cc)
            throws JsonGenerationException, IOException
    {
        super.writeParams(json, hideMessage, cc);
        json.writeNumberField("Id", _projectId);
        if (_delType == PDT_CLOSE)
        {
            json.writeBooleanField("IsClosed", true);
        }
        else
        {
            // For delete and leave the single user id goes into a one-element list written to both
            // RemovedMemberIds and RemovedManagerIds, e.g. userId 42 gives [42] in each.
            ArrayList<Integer> ls = new ArrayList<Integer>();
            ls.add(_userId);
            JsonHelper.writeIntArray("RemovedMemberIds", ls, json);
            JsonHelper.writeIntArray("RemovedManagerIds", ls, json);
        }
    }
}
