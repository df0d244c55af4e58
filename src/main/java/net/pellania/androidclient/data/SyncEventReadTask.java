/*
 * Queues a sync event that marks a task note as read. The constructors build a unique event id.
 * writeParams and readParams move the task id, note id and want-comments flag to and from JSON by
 * field name. getFile stores the event in a file keyed by the note. isReady2send never holds the
 * event back.
 */
package net.pellania.androidclient.data;

import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.core.JsonParser;

import java.io.File;
import java.io.IOException;
import java.util.UUID;

import net.pellania.androidclient.service.CacheController;
import net.pellania.common.core.account.AccountKey;

public class SyncEventReadTask extends SyncEvent
{
	public static final String DIR_PATH = "/syncevents/readtask/";
	
	public long taskId = 0;
	public long readNoteId = 0;
	public boolean addToWantComments = false;

	public SyncEventReadTask()
	{
	}

	public SyncEventReadTask(long taskId, long readNoteId)
	{
		// For taskId 7 and readNoteId 19 the id is "<random UUID>|ReadTask7|19", so repeated reads
		// of one note still get distinct ids.
		super(UUID.randomUUID().toString() + "|ReadTask" + taskId + "|" + readNoteId);
		this.taskId = taskId;
		this.readNoteId = readNoteId;
	}

	public SyncEventReadTask(long taskId, long readNoteId, boolean addToWantComments)
	{
		this(taskId, readNoteId);
		this.addToWantComments = addToWantComments;
	}

	@Override
	public void writeParams(JsonGenerator generator, boolean forServer, CacheController queryController) throws IOException
	{
		generator.writeNumberField("TaskId", taskId);
		generator.writeNumberField("ReadNoteId", readNoteId);
		// Kept in the stored event only: the server hears of it through WantCommentsForTasks.
		if(!forServer)
		{
			generator.writeBooleanField("AddToWantComments", addToWantComments);
		}
	}

	@Override
	public boolean readParams(String fieldName, JsonParser parser, AccountKey accountKey, CacheController queryController) throws IOException
	{
		// Keys match those written by writeParams. Unknown names leave the fields untouched, and
		// every call returns false whether or not the name was recognised.
		if("TaskId".equals(fieldName))
		{
			taskId = parser.getLongValue();
		}
		else if("ReadNoteId".equals(fieldName))
		{
			readNoteId = parser.getLongValue();
		}
		else if("AddToWantComments".equals(fieldName))
		{
			addToWantComments = parser.getBooleanValue();
		}
		return false;
	}
	
	@Override
	public File getFile(File cacheFolder)
	{
		// The path depends only on readNoteId: note 19 maps to <cache>/syncevents/readtask/19
		// whatever taskId is, so two events for one note share a file.
		return new File(cacheFolder + DIR_PATH + readNoteId);
	}
	
	@Override
	public boolean isReady2send(CacheController cache)
	{
		return true;
	}
	
	@Override
	public String toString()
	{
		return "SyncEventReadTask@" + hashCode() + "[" + eventId + "]";
	}
}
