/*
 * Serves as the serializable base for all UI back-stack entries. The state field holds one of the
 * UI_STATE_ codes, and each subclass constructor overwrites it. Until a subclass sets it, state
 * defaults to not-logged-in. Because prevState is an ordinary field, serializing an entry also
 * serializes every state it references.
 */
package net.pellania.androidclient.uistate;

import java.io.Serializable;

public class BaseState implements Serializable {
	private static final long serialVersionUID = 3045081688719139881L;
	public int state = UI_STATE_NOTLOGGEDIN;
	public BaseState prevState;
	public String passlessUrl = null;
	public int prevStateCount = 0;
	public boolean modal = false;
	public boolean dialog = false;
	
	public static final int 
	UI_STATE_NOTLOGGEDIN = 0
	,UI_STATE_MENU = 1
	,UI_STATE_TASKLIST = 2
	,UI_STATE_TASK = 3
	,UI_STATE_SEARCHLIST = 4
	,UI_STATE_CHANGEPROJECT = 5
	,UI_STATE_NEWTASK = 6
	,UI_STATE_NEWBLOG = 7
	,UI_STATE_CHANGETASK= 8
	,UI_STATE_CLOSETASK= 9
	,UI_STATE_NEWPROJECT = 10
	,UI_STATE_CONTACT_INFO = 11
	,UI_STATE_PROJECTS_LIST = 12
	,UI_STATE_CONTACTS_LIST = 13
	,UI_STATE_ADD_CONTACT = 14
	,UI_STATE_ADD_EVENT = 15
	,UI_STATE_PREFS = 16
	,UI_STATE_CONTACT_EDIT = 17
	,UI_STATE_CONTACT_FIRE = 18
	,UI_STATE_FORMS_LIST = 19
	;

	/**
	 * Top-level screens are login, menu, task list, forms, projects, contacts and preferences. The
	 * search list counts as top-level only when prevState is null.
	 */
	public boolean isTop () {
		return (state == UI_STATE_NOTLOGGEDIN) || (state == UI_STATE_MENU) || (state == UI_STATE_TASKLIST)
				|| (state == UI_STATE_FORMS_LIST) || (state == UI_STATE_PROJECTS_LIST) || (state == UI_STATE_CONTACTS_LIST) || (state == UI_STATE_PREFS)
				|| ((state==UI_STATE_SEARCHLIST) && (prevState==null));
	}

}
