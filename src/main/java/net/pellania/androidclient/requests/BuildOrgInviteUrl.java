/*
 * Request sent to the BuildOrgInviteUrl endpoint: it writes the base fields through super, then
 * AccountId taken from the userId given to the constructor.
 */
package net.pellania.androidclient.requests;

import com.fasterxml.jackson.core.JsonGenerationException;
import com.fasterxml.jackson.core.JsonGenerator;

import java.io.IOException;

import net.pellania.androidclient.service.CacheController;

public class BuildOrgInviteUrl extends BaseRequest {

	private final int userId;

	public BuildOrgInviteUrl(int _requestId, int userId)
	{
		super("BuildOrgInviteUrl:#Pellania.Services.JsonClasses", _requestId);
		this.userId = userId;

		reqUrl = "BuildOrgInviteUrl";
	}

	@Override
    public void writeParams(JsonGenerator g, boolean isAssync, CacheController aCC) throws JsonGenerationException, IOException
	{
		super.writeParams(g, isAssync, aCC);

        // Appended after all base fields, so it is the last field inside req.
        g.writeNumberField("AccountId", userId);
	}

}
