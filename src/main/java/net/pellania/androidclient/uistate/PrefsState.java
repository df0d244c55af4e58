package net.pellania.androidclient.uistate;

/**
 * State for the preferences screen.
 */
public class PrefsState extends BaseState {
	private static final long serialVersionUID = -1694117862070124721L;

    public PrefsState() {
        super();
        this.state = UI_STATE_PREFS;
    }

}
