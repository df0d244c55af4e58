/*
 * Back-stack entry for the change-task screen. It holds the task, the change type, the person, the
 * follow value and the optional qa_text.
 */
package net.pellania.androidclient.uistate;

public class ChangeTaskState extends BaseState {
	private static final long serialVersionUID = -2376233516244462598L;
	public int taskId; 
	public int changeType;
	public int personId;
    public int follow;
	public boolean openFolder;
	public String qa_text;

    public ChangeTaskState(int taskId, int changeType, int personId, int follow, boolean openFolder, String qa_text) {
		super();
		this.state = UI_STATE_CHANGETASK;
		this.taskId = taskId;
		this.changeType = changeType;
		this.personId = personId;
        this.follow = follow;
		this.openFolder = openFolder;
		this.qa_text = qa_text;
	}

    /**
     * The copy carries only the task id, change type, person, follow and openFolder. qa_text stays
     * null, and base fields such as prevState, modal and dialog keep their defaults.
     */
    public ChangeTaskState(ChangeTaskState ots) {
		super();
		this.state = UI_STATE_CHANGETASK;
		this.taskId = ots.taskId;
        this.changeType = ots.changeType;
        this.personId = ots.personId;
        this.follow = ots.follow;
        this.openFolder = ots.openFolder;
	}

}
