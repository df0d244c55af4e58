/*
 * Caches the full organization list in one file as a JSON object whose "organizations" key holds
 * the array of Organization entries. Reading replaces the list only when that key is present.
 * Otherwise the current list, empty for a new instance, is kept.
 */
package net.pellania.androidclient.data;

import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

import net.pellania.androidclient.common.JsonHelper;
import net.pellania.androidclient.service.CacheController;
import net.pellania.common.core.account.AccountKey;

public class OrganizationsList extends BaseData {
	public ArrayList<Organization> organizations;

	public OrganizationsList() {
		super();
		organizations = new ArrayList<>();
	}

	@Override
	public void writeJson(JsonGenerator g, CacheController cc) throws IOException {
		g.writeStartObject();
		// The array sits under the "organizations" key, which is the only key readJson keeps.
		JsonHelper.writeArray("organizations", organizations, g, cc);
		g.writeEndObject();
	}

	@Override
	public void readJson(JsonParser jp, AccountKey accountKey, CacheController cc) throws IOException {
		if (jp.getCurrentToken() != JsonToken.START_OBJECT)
			return;

		while (jp.nextToken() != JsonToken.END_OBJECT) {
			String fieldName = jp.getCurrentName();
			jp.nextToken();

			if ("organizations".equals(fieldName))
				organizations = JsonHelper.readArray(jp, Organization.class, accountKey, cc);
			else
				JsonHelper.skip(jp);
		}
	}

	@Override
	public File getFile(File baseCacheDirectory) {
		// The file name is fixed, so each cache directory holds at most one list.
		return new File(baseCacheDirectory + "/organizationslist");
	}
}
