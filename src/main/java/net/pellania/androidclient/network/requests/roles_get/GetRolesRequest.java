/*
 * Builds the GetRoles request, which sends only what the base request writes because it adds no
 * fields or parameters of its own.
 */
package net.pellania.androidclient.network.requests.roles_get;

import net.pellania.androidclient.network.requests.BaseRequest;
import net.pellania.androidclient.network.syncV2.rep.SystemInfo;

public class GetRolesRequest extends BaseRequest
{
    public GetRolesRequest(int reqid, SystemInfo systemInfo)
    {
        super("GetRoles:#Pellania.ClientServiceV2.JsonClasses", reqid, systemInfo);
        reqUrl = "GetRoles";
    }
}
