package net.pellania.androidclient;

import net.pellania.androidclient.uistate.SearchListState;

/** The search list (list type 4): the task list screen on the search's state. */
public class SearchListFragment extends TaskListFragment {

    public static SearchListFragment newInstance(int userId, SearchListState state, int width) {
        SearchListFragment f = new SearchListFragment();
        f.setUserID(userId);
        f._state = state;
        f._currentWidth = width;
        f.searchString = state.searchString;
        f.setHasOptionsMenu(true);
        return f;
    }
}
