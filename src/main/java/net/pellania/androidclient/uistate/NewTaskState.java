/*
 * Back-stack entry for the new-task screen. It holds the parent task, list type, project and
 * person the new task starts from, plus an optional list of PathNameType values.
 */
package net.pellania.androidclient.uistate;

import java.util.ArrayList;

import net.pellania.androidclient.data.PathNameType;

public class NewTaskState extends BaseState {
	private static final long serialVersionUID = -6517446408272919200L;
	public int parentTaskId;
	public int listType;
	public int projectId;
	public int personId;
    public ArrayList<PathNameType> pnt;
	
	/**
	 * Leaves pnt null; callers reading pnt must handle that.
	 */
	public NewTaskState(int parentTaskId, int listType, int projectId, int personId) {
		super();
		this.state = UI_STATE_NEWTASK;
		this.parentTaskId = parentTaskId;
		this.listType = listType;
		this.projectId = projectId;
		this.personId = personId;
        this.pnt = null;
	}

    /**
     * Stores the given list reference itself, so later changes by the caller show up in this
     * state.
     */
    public NewTaskState(int parentTaskId, int listType, int projectId, int personId, ArrayList<PathNameType> pnt) {
        super();
        this.state = UI_STATE_NEWTASK;
        this.parentTaskId = parentTaskId;
        this.listType = listType;
        this.projectId = projectId;
        this.personId = personId;
        this.pnt = pnt;
    }

    /**
     * ArrayList.toString prints each element's own toString, or "null" when pnt is unset.
     */
    @Override
    public String toString() {
        return new StringBuffer().append("NewTaskState{")
                .append("parentTaskId=").append(this.parentTaskId)
                .append(", listType=").append(this.listType)
                .append(", projectId=").append(this.projectId)
                .append(", personId=").append(this.personId)
                .append(", pnt=").append(this.pnt)
                .append("}").toString();
    }
}
