/*
 * Holds one organization's id, name, partner flag, invite link and logo flag, and round-trips them
 * through a JSON object with PascalCase keys. Each organization is cached in its own file named by
 * its id. Equality compares all five serialized fields, so two copies from separate reads are
 * equal only when every value matches.
 */
package net.pellania.androidclient.data;

import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;

import java.io.File;
import java.io.IOException;
import java.io.Serializable;
import java.util.Objects;

import net.pellania.androidclient.common.JsonHelper;
import net.pellania.androidclient.service.CacheController;
import net.pellania.common.core.account.AccountKey;

public class Organization extends BaseData implements Serializable {
	private static final long serialVersionUID = 1908619577528265630L;
	/**
	 * The five constants are distinct single bits (1, 2, 4, 8, 16), so they can be combined with
	 * bitwise OR and tested with AND.
	 */
	public static final long LastNameFirstName = 1;
	public static final long IsPremium = 0x2L;
	public static final long IsPremiumTemporary = 0x4L;

	public static final long IsWillBeFrozen = 0x8L;
	public static final long IsFrozen = 0x10L;

	public int id;
	public String name;
	public boolean isMyBusinessPartner;
	public String orgInviteUrl;
	public boolean hasLogo;

	/**
	 * Defaults to id 0 and an empty name.
	 */
	public Organization() {
		this(0);
	}

	public Organization(int id) {
		this(id, "");
	}

	public Organization(int id, String name) {
		this.id = id;
		this.name = name;
	}

	@Override
	public void writeJson(JsonGenerator g, CacheController cc) throws IOException {
		// OrgInviteUrl is both written and read, so it survives a write and read cycle.
		g.writeStartObject();
		g.writeNumberField("Id", id);

		g.writeStringField("Name", name);
		g.writeBooleanField("IsMyBusinessPartner", isMyBusinessPartner);
		g.writeStringField("OrgInviteUrl", orgInviteUrl);
		g.writeBooleanField("HasLogo", hasLogo);

		g.writeEndObject();
	}

	@Override
	public void readJson(JsonParser jp, AccountKey accountKey, CacheController cc) throws IOException {
		// When the parser is not at an object start, nothing is consumed and every field stays as
		// it was.
		if (jp.getCurrentToken() != JsonToken.START_OBJECT)
			return;

		while (jp.nextToken() != JsonToken.END_OBJECT) {
			String fieldName = jp.getCurrentName();
			jp.nextToken();

			// Keys absent from the JSON keep their current values. Name is interned, so
			// organizations with the same name share one String.
			if ("Id".equals(fieldName))
				id = jp.getIntValue();
			else if ("Name".equals(fieldName))
				name = jp.getText().intern();
			else if ("IsMyBusinessPartner".equals(fieldName))
				isMyBusinessPartner = jp.getBooleanValue();
			else if ("OrgInviteUrl".equals(fieldName))
				orgInviteUrl = jp.getValueAsString();
			else if ("HasLogo".equals(fieldName))
				hasLogo =  jp.getBooleanValue();
			else
				JsonHelper.skip(jp);
		}
	}

	@Override
	public File getFile(File baseCacheDirectory) {
		// id 7 gives baseCacheDirectory/organizations/7, with no extension.
		return new File(baseCacheDirectory + "/organizations/" + id);
	}

	@Override
	public String toString() {
		return "Organizations#" + id + ":" + name;
	}

	@Override
	public boolean equals(Object o) {
		if (null == o) return false;
		if (this == o) return true;
		if (!(o instanceof Organization)) return false;
		Organization other = (Organization) o;

		// Objects.equals lets a null name or orgInviteUrl match another null.
		return this.id == other.id &&
				Objects.equals(this.name,other.name) &&
				this.hasLogo == other.hasLogo &&
				this.isMyBusinessPartner == other.isMyBusinessPartner &&
				Objects.equals(this.orgInviteUrl, other.orgInviteUrl);
	}
}
