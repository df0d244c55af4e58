/*
 * Back-stack entry for the forms list. It stores whether it is a dialog and the ids of expanded
 * groups, and its copy constructor duplicates that list.
 */
package net.pellania.androidclient.uistate;

import java.util.ArrayList;

public class FormsListState extends BaseState {
    private static final long serialVersionUID = 4317733326624015764L;
    public ArrayList<Integer> expanded = new ArrayList<Integer>();

	/**
	 * Copies only dialog and the expanded ids into a new list, so expanding rows in the copy
	 * leaves the source untouched. st.expanded must be non-null, because ArrayList.addAll throws
	 * on null.
	 */
	public FormsListState(FormsListState st) {
		super();
		this.state = UI_STATE_FORMS_LIST;
        this.dialog = st.dialog;
        this.expanded = new ArrayList<Integer>();
		this.expanded.addAll(st.expanded);
	}

    /**
     * Starts with an empty expanded list.
     */
    public FormsListState(boolean dialog) {
        super();
        this.state = UI_STATE_FORMS_LIST;
        this.dialog = dialog;
    }

    @Override
    public String toString() {
        // The hash code tells apart copies that hold the same expanded list.
        return new StringBuffer().append("FormsListState(")
                .append("expanded: ").append(this.expanded)
                .append(")@").append(this.hashCode())
                .toString();
    }
}
