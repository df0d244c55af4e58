package net.pellania.androidclient;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import net.pellania.androidclient.uistate.SearchListState;

/** The search list (list type 4): the task list screen on the search's state, under a field for the words to search. */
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

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = super.onCreateView(inflater, container, savedInstanceState);
        if (v == null) return null;
        // The typed words are searched when the keyboard's search key is pressed.
        EditText field = new EditText(inflater.getContext());
        field.setHint(R.string.search);
        field.setSingleLine();
        field.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
        field.setText(searchString);
        field.setOnEditorActionListener((view, actionId, event) -> {
            setSearchText(view.getText().toString());
            ((SearchListState) _state).searchString = searchString;
            getTaskList(1);
            return true;
        });
        ((ViewGroup) v).addView(field, 0);
        return v;
    }
}
