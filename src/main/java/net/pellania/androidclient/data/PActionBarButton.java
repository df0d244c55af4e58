/*
 * Holds one action bar button: its label, icon resource, the id reported by its hit rect,
 * visibility and enabled flags, whether it may appear on the bar, and an optional submenu.
 * Constructors that take a text id resolve the string once, when the button is built.
 */
package net.pellania.androidclient.data;

import java.util.ArrayList;

import net.pellania.androidclient.utils.ResourceUtils;

public class PActionBarButton {

	public String text = null;
	public int icon = 0;
	public int id = 0;
	public boolean visible = true;
	public boolean disabled = false;
	/**
	 * Defaults to false, so render skips the button unless this is set.
	 */
	public boolean showOnAB = false;
	/**
	 * PActionBar.render overwrites this on each measurement.
	 */
	public int width = 0;
	public ArrayList<PActionBarButton> subMenu = null;


    public PActionBarButton() {

    }


    public PActionBarButton(int icon, String text, int id, boolean disabled, boolean showOnAB, ArrayList<PActionBarButton> subMenu2) {
        this.text = text;
        this.icon = icon;
        this.id = id;
        this.disabled = disabled;
        this.showOnAB = showOnAB;
        this.subMenu = subMenu2;
    }


	public PActionBarButton(int icon, int textId, int id, boolean disabled, boolean showOnAB, ArrayList<PActionBarButton> subMenu2) {
		this(icon, ResourceUtils.string(textId), id, disabled, showOnAB, subMenu2);
	}


    public PActionBarButton(int icon, String text, int id, boolean disabled, boolean showOnAB) {
        this(icon, text, id, disabled, showOnAB, null);

    }
    

    public PActionBarButton(int icon, int textId, int id, boolean disabled, boolean showOnAB) {

        this(icon, ResourceUtils.string(textId), id, disabled, showOnAB);
    }
    

    // Mutators
    public void setVisible(boolean visible) {
        this.visible = visible;

    }
    
    /**
     * Stored inverted, in disabled.
     */
    public void setEnabled(boolean enabled) {
        this.disabled = !enabled;
    }
    

    public void setIcon(int iconId) {
    	icon = iconId;
    }
	
}
