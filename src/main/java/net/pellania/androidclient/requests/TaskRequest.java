/*
 * Builds the getTask request for one task: the base fields plus the task id, which is fixed at
 * construction and can be read back through getTaskId.
 */
package net.pellania.androidclient.requests;

import com.fasterxml.jackson.core.JsonGenerationException;
import com.fasterxml.jackson.core.JsonGenerator;

import java.io.IOException;

import net.pellania.androidclient.service.CacheController;

public class TaskRequest extends BaseRequest 
{
	private int taskId = 0;
	
	public TaskRequest(int commandId, int taskId)
	{
		super("TaskRequest:#Pellania.ClientService.JsonClasses", commandId);
		this.taskId = taskId;
		this.reqUrl = "getTask";
	}
	
	public int getTaskId() {
		return taskId;
	}
	
	@Override
	public void writeParams(JsonGenerator jsonWriter, boolean removeSensitiveData, final CacheController cc) throws JsonGenerationException, IOException {
		super.writeParams(jsonWriter, removeSensitiveData, cc);
		jsonWriter.writeNumberField("TaskId", taskId);		
	}	
}
