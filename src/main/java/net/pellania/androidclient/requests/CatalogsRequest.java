/*
 * Request to the getCatalogs endpoint for a set of catalog ids: after the base fields it writes
 * SkipPersonProjects as true and the ids as CatalogIds.
 */
package net.pellania.androidclient.requests;

import com.fasterxml.jackson.core.JsonGenerationException;
import com.fasterxml.jackson.core.JsonGenerator;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashSet;

import net.pellania.androidclient.common.JsonHelper;
import net.pellania.androidclient.service.CacheController;

public class CatalogsRequest extends BaseRequest
{
	private static final long serialVersionUID = -2472562124230745344L;
	
	private ArrayList<Integer> _catIds;
	
	public CatalogsRequest(int _requestId, HashSet<Integer> catIds)
	{
		super("GetCatalogsRequest:http://schemas.datacontract.org/2004/07/Pellania.ClientService.JsonClasses", _requestId);
		// Copies the set into a new list, so later changes to the caller's set don't affect the
		// request; ids follow the set's iteration order.
		_catIds = new ArrayList<Integer>();
		_catIds.addAll(catIds);

		reqUrl = "getCatalogs";
	}
	
	@Override
	public void writeParams(JsonGenerator g, boolean isAssync, CacheController aCC) throws JsonGenerationException, IOException
	{ 
		super.writeParams(g, isAssync, aCC);

		g.writeBooleanField("SkipPersonProjects", true);
		JsonHelper.writeIntArray("CatalogIds", _catIds, g);
    }
}
