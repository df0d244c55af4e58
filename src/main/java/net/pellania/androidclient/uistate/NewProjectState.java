/*
 * Back-stack entry for creating a project under a parent project id.
 */
package net.pellania.androidclient.uistate;

public class NewProjectState extends BaseState {
	private static final long serialVersionUID = -1187771913724221032L;
	public int parentProjectId; 
	
	public NewProjectState(int parentProjectId) {
		super();
		this.state = UI_STATE_NEWPROJECT;
		this.parentProjectId = parentProjectId;
	}

}
