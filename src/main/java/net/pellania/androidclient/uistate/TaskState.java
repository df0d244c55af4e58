/*
 * Back-stack entry for a single task view. It keeps the task's position and list type, the ids of
 * the list it was opened from, a saved scroll offset and an action code to run when the view is
 * activated.
 */
package net.pellania.androidclient.uistate;

import java.io.Serializable;
import java.util.ArrayList;

public class TaskState extends BaseState implements Serializable {
	private static final long serialVersionUID = 7463272538139378312L;
	public int taskId;
	public int position;
	public int listType;
    public int savedScroll;
    /**
     * -1 here and in copies that carry it; no constructor takes another value.
     */
    public int actionOnActivation = -1;
    public ArrayList<Integer> tasksIdList;

	public TaskState(int taskId, int position, int listType, ArrayList<Integer> tasksIdList) {
		// Starts at scroll offset 0.
		this(taskId, position, listType, tasksIdList, 0);
	}

	public TaskState(int taskId, int position, int listType, ArrayList<Integer> tasksIdList, int savedScroll) {
		super();
		this.state = UI_STATE_TASK;
		this.taskId = taskId;
		this.position = position;
		this.listType = listType;
		this.tasksIdList = tasksIdList;
		this.savedScroll = savedScroll;
	}

	public TaskState(TaskState ts) {
		super();
		this.state = UI_STATE_TASK;
		this.taskId = ts.taskId;
		this.position = ts.position;
		this.listType = ts.listType;
		// Shares the same tasksIdList object with the source rather than copying it, so changes to
		// one list show in both.
		this.tasksIdList = ts.tasksIdList;
		this.savedScroll = ts.savedScroll;
		this.actionOnActivation = ts.actionOnActivation;
	}
	
	public String toString() {
		// aoa is actionOnActivation; the identity hash tells copies apart.
		return String.format("TaskState@%d[#%d](pos: %d, listType: %d, scroll: %d, aoa: %d)", hashCode(), taskId, position, listType, savedScroll, actionOnActivation);
	}
}
