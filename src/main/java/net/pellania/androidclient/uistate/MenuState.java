/*
 * Back-stack entry for the main menu screen.
 */
package net.pellania.androidclient.uistate;

public class MenuState extends BaseState {
	private static final long serialVersionUID = 1496905878110426520L;

	public MenuState() {
		super();
		this.state = BaseState.UI_STATE_MENU;
	}

}
