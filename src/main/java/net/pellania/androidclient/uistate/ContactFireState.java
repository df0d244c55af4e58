/*
 * Back-stack entry for the contact-fire screen, identified by person id.
 */
package net.pellania.androidclient.uistate;

public class ContactFireState extends BaseState {
	private static final long serialVersionUID = -3040122022626536928L;
    public int personId; 
	
	public ContactFireState(int personId) {
		super();
		this.state = UI_STATE_CONTACT_FIRE;
		this.personId = personId;
	}

}
