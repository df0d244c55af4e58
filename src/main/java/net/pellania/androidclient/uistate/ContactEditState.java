/*
 * Back-stack entry for editing one contact, identified by person id.
 */
package net.pellania.androidclient.uistate;

public class ContactEditState extends BaseState {
	private static final long serialVersionUID = -3040125022626536928L;
    public int personId; 
	
	public ContactEditState(int personId) {
		super();
		this.state = UI_STATE_CONTACT_EDIT;
		this.personId = personId;
	}

}
