/*
 * Requests roles from GetRoles and adds no body fields beyond the base class's.
 */
package net.pellania.androidclient.requests;

public class GetRolesRequest extends BaseRequest
{
    public GetRolesRequest(int uid)
    {
        super("GetRoles:#Pellania.ClientServiceV2.JsonClasses", uid);
        reqUrl = "GetRoles";
    }
}
