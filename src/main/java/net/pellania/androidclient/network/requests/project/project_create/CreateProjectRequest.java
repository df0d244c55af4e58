/*
 * Serializes a new project into an AddProject request. It takes a single Project and writes its
 * settings together with its complete member, manager and per-step approval lists, all under the
 * Added keys and with no Removed keys. writeParams adds these after the base request fields.
 */
package net.pellania.androidclient.network.requests.project.project_create;

import com.fasterxml.jackson.core.JsonGenerator;

import java.io.IOException;

import net.pellania.androidclient.common.JsonHelper;
import net.pellania.androidclient.data.Project;
import net.pellania.androidclient.network.requests.BaseRequest;
import net.pellania.androidclient.network.syncV2.rep.SystemInfo;
import net.pellania.androidclient.service.CacheController;
import net.pellania.common.core.account.AccountKey;

public class CreateProjectRequest extends BaseRequest {
    
    private static final long serialVersionUID = 8372744957845175057L;
    
    private final Project _project;

    public CreateProjectRequest(int reqid, SystemInfo systemInfo, Project project)
    {
        super(
                "ChangeProjectRequest:http://schemas.datacontract.org/2004/07/Pellania.ClientService.JsonClasses",
                reqid,
                systemInfo
              );
        reqUrl = "AddProject";

        _project = project;
    }

    @Override
    public void writeParams(JsonGenerator g, boolean forLog, CacheController cc, AccountKey accountKey) throws IOException {
        super.writeParams(g, forLog, cc, accountKey);

        // Id is always -1 here, whatever the project's own id, and IsHidden and IsClosed are
        // written as explicit JSON nulls.
        g.writeNumberField("Id", -1);
        g.writeNullField("IsHidden");
        g.writeNullField("IsClosed");
        g.writeBooleanField("isPrivate", false);

        g.writeStringField("Name", _project.name);
        g.writeStringField("Description", _project.description);
        g.writeStringField("Color", _project.color);
        g.writeBooleanField("IsPrivate", _project.isPrivate());
        g.writeBooleanField("IsPersonalList", _project.isPrivateList());

        // ParentId is sent only for a positive id; a parentId of 0 or -1 leaves the key out
        // entirely.
        if(_project.parentId > 0)
            g.writeNumberField("ParentId", _project.parentId);

        g.writeNumberField("DefaultPersonId", _project.defaultPersonId);
        g.writeNumberField("CanCloseMode", _project.getCanCloseMode());
        g.writeBooleanField("CanAttachRootToTask", _project.canAttachRootToTask());

        // The project's whole lists go out as additions, so a project with members 3 and 8 sends
        // AddedMemberIds containing both.
        JsonHelper.writeIntArray("AddedMemberIds", _project.memberIds, g);
        JsonHelper.writeIntArray("AddedManagerIds", _project.managerIds, g);
        JsonHelper.writeIntAA("AddedDefaultApprovalIdsBySteps", _project.defaultApprovalIdsBySteps, g);

        JsonHelper.writeStrArray("Navigator", _project.navigator, g);
    }
}
