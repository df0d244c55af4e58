/*
 * Back-stack entry for the contacts list, which can be shown as a dialog. It carries selection
 * options: multi, the selected ids, a request code, showOrgs and the list type.
 */
package net.pellania.androidclient.uistate;

import java.util.ArrayList;

public class ContactsListState extends BaseState {
	private static final long serialVersionUID = -12094066052191582L;
	public boolean multi = false;
	/**
	 * Starts empty, but the full constructor can leave it null.
	 */
	public ArrayList<Integer> selectedIds = new ArrayList<Integer>();
	/**
	 * Set only by the full constructor and 0 otherwise.
	 */
	public int reqCode = 0;
	public boolean showOrgs = false;
	public int listType = 0;
	/**
	 * No constructor sets orgId, so it stays 0 unless a caller assigns it.
	 */
	public int orgId = 0;

    /**
     * Leaves every selection option at its field default.
     */
    public ContactsListState(boolean dialog) {
        super();
        this.state = UI_STATE_CONTACTS_LIST;
        this.dialog = dialog;
    }

    public ContactsListState(boolean dialog, boolean multi, int code, boolean showOrgs, ArrayList<Integer> ids, int listType) {
        super();
        this.state = UI_STATE_CONTACTS_LIST;
        this.dialog = dialog;
        this.multi = multi;
        this.reqCode = code;
        this.showOrgs = showOrgs;
        // Copies the ids into a new list so later changes by the caller do not reach this state; a
        // null argument stays null.
        this.selectedIds = (ids == null) ? null : new ArrayList<Integer>(ids);
        this.listType = listType;
    }

    @Override
    public String toString() {
        return new StringBuffer()
                .append("ContactsListState [dialog=").append(dialog)
				.append(", listType=").append(listType)
				.append(", orgId=").append(orgId)
				.append(", multi=").append(multi)
                .append(", reqCode=").append(reqCode)
                .append(", showOrgs=").append(showOrgs)
                .append(", selectedIds=").append(selectedIds)
                .append("]")
                .toString();
    }
}
