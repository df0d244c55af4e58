/*
 * Builds the body of the getCatalogs call. The constructor copies the requested catalog ids into a
 * list, and writeParams writes the base request fields, then a fixed SkipPersonProjects flag and
 * the CatalogIds array.
 */
package net.pellania.androidclient.network.requests.catalogs_get;

import com.fasterxml.jackson.core.JsonGenerator;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashSet;

import net.pellania.androidclient.common.JsonHelper;
import net.pellania.androidclient.network.requests.BaseRequest;
import net.pellania.androidclient.network.syncV2.rep.SystemInfo;
import net.pellania.androidclient.service.CacheController;
import net.pellania.common.core.account.AccountKey;

public class CatalogsRequest extends BaseRequest
{
    private static final long serialVersionUID = -2472562124230745344L;

    private final ArrayList<Integer> _catIds = new ArrayList<>();


    public CatalogsRequest(int reqid, SystemInfo si, HashSet<Integer> ids)
    {
        super("GetCatalogsRequest:http://schemas.datacontract.org/2004/07/Pellania.ClientService.JsonClasses", reqid, si);
        // The set is copied, so changing the caller's set afterwards does not change the request;
        // the list follows the HashSet's iteration order, which is not sorted.
        this._catIds.addAll(ids);

        reqUrl = "getCatalogs";
    }


    @Override
    public void writeParams(JsonGenerator g, boolean forLog, CacheController cc, AccountKey accountKey) throws IOException
    {
        super.writeParams(g, forLog, cc, accountKey);

        // Always sent as true; no constructor argument changes it.
        g.writeBooleanField("SkipPersonProjects", true);

        JsonHelper.writeIntArray("CatalogIds",   this._catIds, g);
    }
}
