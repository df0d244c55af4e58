/*
 * Back-stack entry for viewing one contact's info, identified by person id.
 */
package net.pellania.androidclient.uistate;

public class ContactInfoState extends BaseState {
	private static final long serialVersionUID = -3040125078626536928L;
	public int personId;

	public ContactInfoState(int personId) {
		super();
		this.state = UI_STATE_CONTACT_INFO;
		this.personId = personId;
	}

}
