package net.pellania.androidclient.data;

import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;

import java.io.IOException;
import java.io.Serializable;
import java.util.Calendar;

import net.pellania.androidclient.common.JsonHelper;
import net.pellania.androidclient.helpers.TimeHelper;
import net.pellania.androidclient.service.CacheController;
import net.pellania.common.core.account.AccountKey;

/**
 * A change made on the device that waits in the cache until a sync hands it to the server: a new
 * task, a comment, a read mark, a deletion. Each event is stored in its own file (see getFile of
 * the subclasses) as {"EventId":..., "ClientTime":..., <the subclass's own fields>}.
 */
public abstract class SyncEvent extends BaseData implements Serializable
{
	private static final long serialVersionUID = 4093276105938117411L;

	/**
	 * Unique id; the server answers each event under it.
	 */
	public String eventId;

	/**
	 * When the user made the change.
	 */
	public Calendar clientTime;

	public SyncEvent()
	{
	}

	public SyncEvent(String eventId)
	{
		this.eventId = eventId;
		this.clientTime = Calendar.getInstance();
	}

	/**
	 * Writes the subclass's own fields into the event object that is already open.
	 */
	public abstract void writeParams(JsonGenerator g, boolean forServer, CacheController cc) throws IOException;

	/**
	 * Reads one field of the subclass; the parser stands on the field's value. Returns whether
	 * the field was the subclass's own.
	 */
	public abstract boolean readParams(String fieldName, JsonParser jp, AccountKey accountKey, CacheController cc) throws IOException;

	/**
	 * Whether everything the event refers to is in place, so it can go out with this sync.
	 */
	public abstract boolean isReady2send(CacheController cc);

	@Override
	public void writeJson(JsonGenerator g, CacheController cc) throws IOException
	{
		writeJson(g, false, cc);
	}

	@Override
	public void writeJson(JsonGenerator g, boolean forServer, CacheController cc) throws IOException
	{
		g.writeStartObject();
		JsonHelper.wnString("EventId", eventId, g);
		if (clientTime != null)
			JsonHelper.wnString("ClientTime", TimeHelper.calendarToStr(clientTime, false), g);
		writeParams(g, forServer, cc);
		g.writeEndObject();
	}

	@Override
	public void readJson(JsonParser jp, AccountKey accountKey, CacheController cc) throws IOException
	{
		if (jp.getCurrentToken() != JsonToken.START_OBJECT)
			return;

		while (jp.nextToken() == JsonToken.FIELD_NAME)
		{
			String fieldName = jp.getCurrentName();
			jp.nextToken();

			if ("EventId".equals(fieldName))
				eventId = jp.getValueAsString();
			else if ("ClientTime".equals(fieldName))
				clientTime = TimeHelper.strToCalendar(jp.getValueAsString(), false);
			else
				readParams(fieldName, jp, accountKey, cc);

			// A value the subclass did not read (or read only partly) is passed over whole.
			jp.skipChildren();
		}
	}
}
