/*
 * Back-stack entry for the close-task screen, keyed by task id.
 */
package net.pellania.androidclient.uistate;

public class CloseTaskState extends BaseState {
	private static final long serialVersionUID = 4885840166539567273L;
	public int taskId; 
	
	public CloseTaskState(int taskId) {
		super();
		this.state = UI_STATE_CLOSETASK;
		this.taskId = taskId;
	}

}
