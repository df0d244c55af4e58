/*
 * Back-stack entry for the projects list, which can be a dialog. It stores selection flags (multi,
 * multiOne, hideForms, showNotSet, forSearch) and the ids of expanded tree nodes. The constructors
 * telescope to the five-argument one, filling unspecified flags with false.
 */
package net.pellania.androidclient.uistate;

import java.util.ArrayList;

public class ProjectsListState extends BaseState {
	private static final long serialVersionUID = 4317739526624015764L;
    public boolean multi = false;
    public boolean multiOne = false;
	public boolean hideForms = false;
	/**
	 * Starts empty; copies get their own list.
	 */
	public ArrayList<Integer> expanded = new ArrayList<Integer>();
	public boolean showNotSet = false;
	public boolean forSearch = false;

	/**
	 * Copies dialog, multi, multiOne, hideForms, showNotSet and the expanded ids into a new list.
	 * Every other field keeps its default.
	 */
	public ProjectsListState(ProjectsListState st) {
		super();
		this.state = UI_STATE_PROJECTS_LIST;
        this.dialog = st.dialog;
        this.multi = st.multi;
        this.multiOne = st.multiOne;
		this.hideForms = st.hideForms;
		this.expanded = new ArrayList<Integer>();
		this.expanded.addAll(st.expanded);
		this.showNotSet = st.showNotSet;
	}

	/**
	 * Builds a multi-select dialog and then turns showNotSet on.
	 */
	public ProjectsListState(boolean dialog) {
		this(true, true); //multi
		this.showNotSet = true;
	}

	/**
	 * Same as passing hideForms, multiOne and forSearch as false.
	 */
	public ProjectsListState(boolean dialog, boolean multi) {
		this(dialog, multi, false);
	}

	public ProjectsListState(boolean dialog, boolean multi, boolean hideForms) {
		this(dialog, multi, hideForms, false);
	}

	public ProjectsListState(boolean dialog, boolean multi, boolean hideForms, boolean multiOne) {
        this(dialog, multi, hideForms, multiOne, false);
	}

    /**
     * The other constructors end here; showNotSet stays false and expanded stays empty.
     */
    public ProjectsListState(boolean dialog, boolean multi, boolean hideForms, boolean multiOne, boolean forSearch) {
        super();
        this.state = UI_STATE_PROJECTS_LIST;
        this.dialog = dialog;
        this.multi = multi;
        this.hideForms = hideForms;
		this.multiOne = multiOne;
        this.forSearch = forSearch;
    }

    @Override
    public String toString() {
        // Only multi, hideForms and expanded are printed, and the hash code tells copies apart.
        return new StringBuffer().append("ProjectsListState(")
                .append("multi: ").append(this.multi)
                .append(", hideForms: ").append(this.hideForms)
                .append(", expanded: ").append(this.expanded)
                .append(")@").append(this.hashCode())
                .toString();
    }
}
