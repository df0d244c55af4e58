/*
 * Back-stack entry for a task list. It stores the list type, the activity filter, the person,
 * project or project-id filters, the sort mode and the scroll position. Most constructors delegate
 * through a chain that ends in the eight-argument one, defaulting the filters to 0 and the scroll
 * to the top.
 */
package net.pellania.androidclient.uistate;

import java.util.ArrayList;

import net.pellania.androidclient.network.requests.BaseRequest;

public class TaskListState extends BaseState {
	private static final long serialVersionUID = -1276690847089717203L;

    public int listType;	
	public int activeState = BaseRequest.TASKACTIVITY_ACTIVE;
    public int personId;
    public int projectId;
    public ArrayList<Integer> projectIds = null;
	public int sortType = 0;
	/**
	 * Only the no-argument constructor keeps -1; the constructor chain passes 0.
	 */
	public int scroll = -1;
	public int scrollTop = 0;
	public boolean login5tasks = false;

    /**
     * Leaves state at the base default and every filter at its field default. SearchListState uses
     * it and then sets its own state code.
     */
    public TaskListState() {
        super();

    }

    public TaskListState(int listType, int activeState, int personId, int projectId, int scroll, int scrollTop, boolean login5tasks, ArrayList<Integer> projectIds) {
        super();
        this.state = UI_STATE_TASKLIST;
        this.listType = listType;
        this.activeState = activeState;
        this.personId = personId;
        this.projectId = projectId;
        this.scroll = scroll;
        this.scrollTop = scrollTop;
        this.login5tasks = login5tasks;
        // Keeps the caller's list reference; null means no multi-project filter.
        this.projectIds = projectIds;
    }

	/**
	 * Copies the filters, sort type and scroll, and puts projectIds in a new list when present.
	 * Other fields, including login5tasks, keep their defaults.
	 */
	public TaskListState(TaskListState tts) {
		super();
		this.state = UI_STATE_TASKLIST;
		this.listType = tts.listType;
		this.activeState = tts.activeState;
		this.personId = tts.personId;
		this.projectId = tts.projectId;
		this.scroll = tts.scroll;
		this.scrollTop = tts.scrollTop;
		this.sortType = tts.sortType;
		if(tts.projectIds != null) {
            projectIds = new ArrayList<Integer>();
			projectIds.addAll(tts.projectIds);
		}
	}

    public TaskListState (int listType) {
        // For example, TaskListState(t) gives activeState TASKACTIVITY_ACTIVE, person 0, project
        // 0, scroll 0/0, login5tasks false and projectIds null.
        this(listType, BaseRequest.TASKACTIVITY_ACTIVE);
    }
	
	public TaskListState (int listType, int activeState) {
		this(listType, activeState, 0, 0, false);
	}
	
	public TaskListState (int listType, int activeState, boolean login5tasks) {
		this(listType, activeState, 0, 0, login5tasks);
	}

	public TaskListState (int listType, int activeState, int personId, int projectId, boolean login5tasks) {
		this(listType, activeState, personId, projectId, 0, 0, login5tasks);
	}
	
	public TaskListState (int listType, int activeState, int personId, int projectId, int scroll, int scrollTop, boolean login5tasks) {
		this(listType, activeState, personId, projectId, scroll, scrollTop, login5tasks, null);
	}

	/**
	 * A list is top-level with no person filter and either no project or local by-project sorting,
	 * e.g. person 0 and project 7 counts only under SORTMODE_LOCAL_BYPROJECT.
	 */
	public boolean isTop () {
		return (personId == 0) && ((projectId == 0) || (sortType == BaseRequest.SORTMODE_LOCAL_BYPROJECT));
	}
	
	public String toString() {
		// The number after # is the list type, and the one in brackets after scroll is scrollTop.
		return String.format("TaskListState[#%d](state: %d, personId: %d, projectId: %d, sortType: %d, scroll: %d(%d))", listType, activeState, personId, projectId, sortType, scroll, scrollTop);
	}}
