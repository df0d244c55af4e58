/*
 * Serializes an edit of an existing project into a changeProject request. Besides the project's
 * own settings, it carries membership changes as separate added and removed lists for members,
 * managers and per-step default approvals, which the caller computes and passes in. writeParams
 * writes the base request fields, then the project fields, then each list through JsonHelper, and
 * finally the navigator strings.
 */
package net.pellania.androidclient.network.requests.project.project_change;

import com.fasterxml.jackson.core.JsonGenerator;

import java.io.IOException;
import java.util.ArrayList;

import net.pellania.androidclient.common.JsonHelper;
import net.pellania.androidclient.data.Project;
import net.pellania.androidclient.network.requests.BaseRequest;
import net.pellania.androidclient.network.syncV2.rep.SystemInfo;
import net.pellania.androidclient.service.CacheController;
import net.pellania.common.core.account.AccountKey;

public class ChangeProjectRequest extends BaseRequest {
    
    private static final long serialVersionUID = 8372744957845175057L;
    
    private final Project _project;
    /**
     * Approval changes are grouped by step: each inner list holds the ids for one step, matching
     * the BySteps keys they are written under.
     */
    private final ArrayList<ArrayList<Integer>> _addedApprovals;
    private final ArrayList<ArrayList<Integer>> _removedApprovals;
    private final ArrayList<Integer> _addedManagers;
    private final ArrayList<Integer> _removedManagers;
    private final ArrayList<Integer> _addedMembers;
    private final ArrayList<Integer> _removedMembers;
    
    public ChangeProjectRequest(int reqid, SystemInfo systemInfo, Project project,
                                final ArrayList<ArrayList<Integer>> addedApprovals, final ArrayList<ArrayList<Integer>> removedApprovals,
                                final ArrayList<Integer> addedManagers, final ArrayList<Integer> removedManagers,
                                final ArrayList<Integer> addedMembers, final ArrayList<Integer> removedMembers)
    {
        super(
                "ChangeProjectRequest:http://schemas.datacontract.org/2004/07/Pellania.ClientService.JsonClasses",
                reqid,
                systemInfo
              );
        reqUrl = "changeProject";

        // All lists are stored by reference, not copied, so changes the caller makes after
        // construction still reach the JSON written later.
        _project = project;
        _addedApprovals = addedApprovals;
        _removedApprovals = removedApprovals;
        _addedManagers = addedManagers;
        _removedManagers = removedManagers;
        _addedMembers = addedMembers;
        _removedMembers = removedMembers;
    }

    @Override
    public void writeParams(JsonGenerator g, boolean forLog, CacheController cc, AccountKey accountKey) throws IOException {
        super.writeParams(g, forLog, cc, accountKey);

        // Unlike the membership changes, these fields are written unconditionally, so the full
        // current name, color, description and mode settings go out with every change.
        g.writeNumberField("Id", _project.id);
        g.writeStringField("Name", _project.name);
        g.writeStringField("Color", _project.color);
        g.writeStringField("Description", _project.description);
        g.writeBooleanField("IsPrivate", _project.isPrivate());

        g.writeNumberField("DefaultPersonId", _project.defaultPersonId);
        g.writeNumberField("CanCloseMode", _project.getCanCloseMode());
        g.writeBooleanField("CanAttachRootToTask", _project.canAttachRootToTask());

        JsonHelper.writeIntArray("AddedMemberIds", _addedMembers, g);
        JsonHelper.writeIntArray("RemovedMemberIds", _removedMembers, g);
        JsonHelper.writeIntArray("AddedManagerIds", _addedManagers, g);
        JsonHelper.writeIntArray("RemovedManagerIds", _removedManagers, g);
        JsonHelper.writeIntAA("AddedDefaultApprovalIdsBySteps", _addedApprovals, g);
        JsonHelper.writeIntAA("RemovedDefaultApprovalIdsBySteps", _removedApprovals, g);

        // Navigator comes from the project rather than from the constructor arguments, so it is
        // sent whole rather than as added and removed entries.
        JsonHelper.writeStrArray("Navigator", _project.navigator, g);
    }
}
