/*
 * Holds a notification token as its UTF-8 bytes and writes it as a JSON object together with the
 * client type and this device's id. Reading restores only the token bytes. ClientType and DeviceId
 * are taken fresh at each write, not kept in the object.
 */
package net.pellania.androidclient.data;

import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;

import net.pellania.androidclient.P;
import net.pellania.androidclient.common.JsonHelper;
import net.pellania.androidclient.common._L;
import net.pellania.androidclient.helpers.NotificationHelper;
import net.pellania.androidclient.service.CacheController;
import net.pellania.common.core.account.AccountKey;

public class NotificationToken extends BaseData {
	protected String TAG = "NotificationToken";

	/**
	 * Boxed bytes, so a token "ab" becomes [97, 98].
	 */
	private ArrayList<Byte> tokenBytes;

	public NotificationToken(String tkn) {
		super();
		tokenBytes = new ArrayList<>();

		byte bi[] = null;
		try {
			bi = tkn.getBytes("UTF-8");
		}
		catch (UnsupportedEncodingException e) {
			_L.e(getClass().getSimpleName(), e, "token.getBytes exception", e);
		}

		for (byte b : bi) {
			tokenBytes.add(b);
		}
	}

	@Override
	public void writeJson(JsonGenerator g, CacheController cc) throws IOException {
		// Delegates with forServer false. The three-argument form writes the same fields either
		// way.
		writeJson(g, false, cc);
	}

	@Override
	public void writeJson(JsonGenerator g, boolean forServer, CacheController cc) throws IOException {
		g.writeStartObject();
		JsonHelper.writeByteArray("Token", tokenBytes, g);
		g.writeNumberField("ClientType", NotificationHelper.CLIENT_TYPE);
		// DeviceId is looked up from the app-wide component when writing, not from stored state.
		g.writeStringField("DeviceId", P.getAppComponentStatic().systemInfo().getDeviceId());
		g.writeEndObject();
	}

	@Override
	public void readJson(JsonParser jp, AccountKey accountKey, CacheController cc) throws IOException {
		if (jp.getCurrentToken() != JsonToken.START_OBJECT)
			return;

		// Each pass reads a field name, steps onto its value, keeps Token and hands every other
		// value to JsonHelper.skip.
		while (jp.nextToken() != JsonToken.END_OBJECT) {
			String fieldName = jp.getCurrentName();
			jp.nextToken();

			if ("Token".equals(fieldName))
				tokenBytes = JsonHelper.readByteArrayList(jp);
			else
				JsonHelper.skip(jp);
		}
	}

	@Override
	public String toString() {
		return "NotificationToken@" + this.hashCode();
	}
}
