/*
 * Back-stack entry for writing a new blog under a parent task id.
 */
package net.pellania.androidclient.uistate;

public class NewBlogState extends BaseState {
	private static final long serialVersionUID = 3171657604508330093L;
	public int parentTaskId; 
	
	public NewBlogState(int parentTaskId) {
		super();
		this.state = UI_STATE_NEWBLOG;
		this.parentTaskId = parentTaskId;
	}

}
