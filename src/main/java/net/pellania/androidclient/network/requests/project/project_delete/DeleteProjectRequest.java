/*
 * Builds a project request that deletes the project, removes one user from it, or closes it,
 * depending on the delete type. The constructor picks the endpoint. writeParams then appends the
 * project Id, followed by either a closed flag or the user id as a removed member and a removed
 * manager. Instances are immutable after construction.
 */
package net.pellania.androidclient.network.requests.project.project_delete;

import com.fasterxml.jackson.core.JsonGenerator;

import java.io.IOException;
import java.util.ArrayList;

import net.pellania.androidclient.common.JsonHelper;
import net.pellania.androidclient.network.requests.BaseRequest;
import net.pellania.androidclient.network.syncV2.rep.SystemInfo;
import net.pellania.androidclient.service.CacheController;
import net.pellania.common.core.account.AccountKey;

public class DeleteProjectRequest extends BaseRequest
{private static final long serialVersionUID = 1;
public static final int PDT_DELETE = 1;
public static final int PDT_LEAVE = 2;
public static final int PDT_CLOSE = 3;

private final int _projectId;
private final int _delType;
private final int _userId;

public DeleteProjectRequest( int reqid, SystemInfo si, int projectId, int deleteType, int userId )
{super( "ChangeProjectRequest:http://schemas.datacontract.org/2004/07/Pellania.ClientService.JsonClasses", reqid, si );
	this._projectId = projectId;
	this._delType = deleteType;
	// Only PDT_DELETE goes to "deleteProject". PDT_LEAVE, PDT_CLOSE and any other value go to
	// "changeProject".
	this.reqUrl = deleteType == PDT_DELETE ? "deleteProject" : "changeProject";
	_userId = userId;
}

@Override
public void writeParams( JsonGenerator g, boolean forLog, CacheController cc, AccountKey accountKey ) throws IOException
{super.writeParams( g, forLog, cc, accountKey );
	g.writeNumberField( "Id", _projectId );
	// Any type other than PDT_CLOSE, including PDT_DELETE, takes the removal branch. That branch
	// writes the same one-element list, for example [42] for user 42, under both RemovedMemberIds
	// and RemovedManagerIds.
	if ( _delType == PDT_CLOSE )
		g.writeBooleanField( "IsClosed", true );
	else
	{ArrayList<Integer> list = new ArrayList<Integer>(); list.add( _userId );	
	  JsonHelper.writeIntArray( "RemovedMemberIds", list, g );
	  JsonHelper.writeIntArray( "RemovedManagerIds", list, g );
	}	
}
}
