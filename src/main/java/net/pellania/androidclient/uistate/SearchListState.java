/*
 * Back-stack entry for search results. It builds on TaskListState to reuse its list type, activity
 * filter and scroll fields, and adds a search string and project and person id filters. Its
 * constructors set the state code to search and fix the list type to BaseRequest.LISTTYPE_SEARCH.
 */
package net.pellania.androidclient.uistate;

import java.util.ArrayList;

import net.pellania.androidclient.network.requests.BaseRequest;

public class SearchListState extends TaskListState {
	private static final long serialVersionUID = -7901346132958492954L;

	public String searchString = null;
	public ArrayList<Integer> projects;
	public ArrayList<Integer> persons;
	public boolean searchOnStart;
	
	/**
	 * actualState goes to activeState. The id lists are stored by reference, not copied.
	 */
	public SearchListState(int actualState, ArrayList<Integer> pjIds, ArrayList<Integer> prsIds, int scroll, int scrollTop) {
		super();
		this.state = UI_STATE_SEARCHLIST;
		this.activeState = actualState;
		this.projects = pjIds;
		this.persons = prsIds;
		this.scroll = scroll;
		this.scrollTop = scrollTop;
		this.listType = BaseRequest.LISTTYPE_SEARCH;
	}

	/**
	 * Copies the filter lists into new lists, keeping null as null, so editing the copy's filters
	 * leaves the source untouched.
	 */
	public SearchListState(SearchListState sst) {
		super();
		this.state = UI_STATE_SEARCHLIST;
		this.activeState = sst.activeState;
		this.projects = (sst.projects == null) ? null : new ArrayList<Integer>(sst.projects);
		this.persons = (sst.persons == null) ? null : new ArrayList<Integer>(sst.persons);
		this.scroll = sst.scroll;
		this.scrollTop = sst.scrollTop;
		this.searchString = sst.searchString;
	}

	public SearchListState() {
		// Starts with activeState 1, no project or person filters, and scroll at the top.
		this(1, null, null, 0, 0);
	}


	public String toString() {
		// Prints the identity hash, the activity filter, both scroll values and the filter lists.
		return String.format("SearchListState@%d(state: %d, scroll: %d+%d, persons: %s, projects: %s)", hashCode(), activeState, scroll, scrollTop, persons, projects);
	}
}
