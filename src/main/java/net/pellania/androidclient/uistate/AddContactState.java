/*
 * Back-stack entry for the add-contact screen; it records whether the screen was opened from an
 * invite.
 */
package net.pellania.androidclient.uistate;

public class AddContactState extends BaseState {
	private static final long serialVersionUID = 7652518260247030054L;
    public boolean startFromInvite; 
	
	public AddContactState(boolean startFromInvite) {
		super();
		this.state = UI_STATE_ADD_CONTACT;
		this.startFromInvite = startFromInvite;
	}

}
