/*
 * Back-stack entry for the add-event screen tied to one task id.
 */
package net.pellania.androidclient.uistate;

public class AddEventState extends BaseState {
	private static final long serialVersionUID = 2900240253711277087L;
    public int taskId; 
	
	public AddEventState(int taskId) {
		super();
		this.state = UI_STATE_ADD_EVENT;
		this.taskId = taskId;
	}

}
