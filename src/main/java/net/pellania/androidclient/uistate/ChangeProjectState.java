/*
 * Back-stack entry for the change-project screen, keyed by a project id.
 */
package net.pellania.androidclient.uistate;

public class ChangeProjectState extends BaseState {
	private static final long serialVersionUID = 4317739526624015764L;
	public int projectId; 
	
	public ChangeProjectState(int projectId) {
		super();
		this.state = UI_STATE_CHANGEPROJECT;
		this.projectId = projectId;
	}

}
