/*
 * Request to the changeProject endpoint, carrying a project's editable properties and the
 * membership changes to apply. The constructor keeps references to the project and the change
 * lists, and writeParams reads them only when the body is generated, so later changes to those
 * objects show up in the JSON. The fields follow the base fields in a fixed order: project
 * properties, member and manager id lists, per-step approval lists, then the navigator.
 */
package net.pellania.androidclient.requests;

import com.fasterxml.jackson.core.JsonGenerationException;
import com.fasterxml.jackson.core.JsonGenerator;

import java.io.IOException;
import java.util.ArrayList;

import net.pellania.androidclient.common.JsonHelper;
import net.pellania.androidclient.data.Project;
import net.pellania.androidclient.service.CacheController;

public class ChangeProjectRequest extends BaseRequest
{
	private static final long serialVersionUID = 8372744957845175057L;
	
	private Project _project;
	
	private ArrayList<ArrayList<Integer>> _addedApprovals;
	private ArrayList<ArrayList<Integer>> _removedApprovals;
	private ArrayList<Integer> _addedManagers;
	private ArrayList<Integer> _removedManagers;
	private ArrayList<Integer> _addedMembers;
	private ArrayList<Integer> _removedMembers;

	public ChangeProjectRequest(int _requestId, Project project, ArrayList<ArrayList<Integer>> addedApprovals, ArrayList<ArrayList<Integer>> removedApprovals, 
			ArrayList<Integer> addedManagers, ArrayList<Integer> removedManagers, ArrayList<Integer> addedMembers, ArrayList<Integer> removedMembers)
	{
		super("ChangeProjectRequest:http://schemas.datacontract.org/2004/07/Pellania.ClientService.JsonClasses", _requestId);
		
		reqUrl = "changeProject";
		
		_project = project;
		
		// Stored by reference rather than copied, unlike in CatalogsRequest, so the caller's lists
		// must stay unchanged until the request has been serialized.
		_addedApprovals = addedApprovals;
		_removedApprovals = removedApprovals;
		_addedManagers = addedManagers;
		_removedManagers = removedManagers;
		_addedMembers = addedMembers;
		_removedMembers = removedMembers;
	}
	
	@Override
	public void writeParams(JsonGenerator g, boolean isAssync, CacheController aCC) throws JsonGenerationException, IOException
	{ 
		super.writeParams(g, isAssync, aCC);

        // _project must be non-null here; its fields are read at write time, not at construction.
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
        // Approval changes are lists of lists, one inner list per step, so they go through
        // JsonHelper.writeIntAA instead of writeIntArray.
        JsonHelper.writeIntAA("AddedDefaultApprovalIdsBySteps", _addedApprovals, g);
        JsonHelper.writeIntAA("RemovedDefaultApprovalIdsBySteps", _removedApprovals, g);
        JsonHelper.writeStrArray("Navigator", _project.navigator, g);

	}
	
}
