/*
 * Turns the project tree into a flat list of rows: an optional not-set row (id 0), an optional row
 * for the root, then the visible projects below the root, depth first and indented four spaces a
 * level. _ids runs parallel to the rows, so a position maps to a project id. In single mode a tap
 * reports that id at once; in multi mode taps tick rows and keep _selected in step, and Done
 * reports a copy of it.
 */
package net.pellania.androidclient;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.List;

import net.pellania.androidclient.common._L;
import net.pellania.androidclient.data.PActionBar;
import net.pellania.androidclient.data.PActionBarButton;
import net.pellania.androidclient.data.Project;
import net.pellania.androidclient.uistate.ProjectsListState;
import net.pellania.androidclient.utils.ResourceUtils;

/**
 * The projects (lists) of the organisation as an indented tree, below a root project or from the
 * top. A tap picks one project; in multi mode taps tick projects and Done returns the ticked ones.
 */
public class ProjectsListFragment extends BaseFragment {
    private static final String TAG = "ProjectsListFragment";

    public interface CallBack {
        void onProjectSelected(boolean multi, int projectId, ArrayList<Integer> projectIds);
        void onProjectSelectCancel();
        void onNewProject();
        void onEditProject(int projectId);
    }

    private CallBack _callback;
    private ProjectsListState _state;
    /**
     * The ticked ids in multi mode, seeded with a copy of the caller's list; a tap adds an id only
     * once.
     */
    private ArrayList<Integer> _selected = new ArrayList<Integer>();
    private int _rootId;
    private boolean _withRoot;
    private boolean _multi;
    /**
     * The project id of each row, by position, rebuilt on every onCreateView.
     */
    private final ArrayList<Integer> _ids = new ArrayList<Integer>();
    private ListView _list;

    public static ProjectsListFragment newInstance(int userId, CallBack callback, ProjectsListState state) {
        return newInstance(userId, callback, state, null, 0);
    }

    public static ProjectsListFragment newInstance(int userId, CallBack callback, ProjectsListState state,
                                                   ArrayList<Integer> selected, int rootId) {
        // The shorter forms list everything from the top (rootId 0) with nothing ticked, offer no
        // root row, and take multi mode from the state.
        return newInstance(userId, callback, state, selected, rootId, false, state.multi);
    }

    /**
     * @param rootId   0 for all projects, else only the projects below this one
     * @param withRoot whether the root project itself can be picked
     * @param multi    ticks several projects, returned by Done
     */
    public static ProjectsListFragment newInstance(int userId, CallBack callback, ProjectsListState state,
                                                   ArrayList<Integer> selected, int rootId, boolean withRoot, boolean multi) {
        ProjectsListFragment f = new ProjectsListFragment();
        f.setUserID(userId);
        f._callback = callback;
        f._state = state;
        if (selected != null)
            f._selected.addAll(selected);
        f._rootId = rootId;
        f._withRoot = withRoot;
        f._multi = multi;
        return f;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (cacheIsNotInitialized()) {
            _L.d(TAG, "CacheController is not initialized, skipping");
            return null;
        }
        ArrayList<String> names = new ArrayList<String>();
        // Cleared first so that a re-created view does not append a second set of ids behind the
        // new rows.
        _ids.clear();
        if (_state.showNotSet) {
            _ids.add(0);
            names.add(ResourceUtils.string(R.string.not_set));
        }
        // The root gets its own row only when withRoot is set, rootId isn't 0 and getProject
        // returns it.
        if (_withRoot && _rootId != 0 && cc().getProject(_rootId) != null) {
            _ids.add(_rootId);
            names.add(cc().getProjectName(_rootId));
        }
        addChildren(_rootId, "", cc().getProjectsList(), names);

        _list = new ListView(inflater.getContext());
        _list.setChoiceMode(_multi ? ListView.CHOICE_MODE_MULTIPLE : ListView.CHOICE_MODE_NONE);
        _list.setAdapter(new ArrayAdapter<String>(inflater.getContext(),
                _multi ? android.R.layout.simple_list_item_multiple_choice : android.R.layout.simple_list_item_1, names));
        // Restores the ticks by matching each row's id against _selected; in single mode every row
        // stays unchecked.
        for (int i = 0; i < _ids.size(); i++)
            _list.setItemChecked(i, _multi && _selected.contains(_ids.get(i)));
        _list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Boxed as Integer so that _selected.remove below removes this value, not the
                // element at that index.
                Integer projectId = _ids.get(position);
                if (_multi) {
                    // In multiple choice mode the ListView has already flipped the row's check
                    // before calling this listener, so the new state decides whether the id is
                    // added or removed.
                    if (_list.isItemChecked(position)) {
                        if (!_selected.contains(projectId)) _selected.add(projectId);
                    } else
                        _selected.remove(projectId);
                } else if (_callback != null)
                    _callback.onProjectSelected(false, projectId, null);
            }
        });
        return _list;
    }

    /** The projects below parentId, each followed by its own, indented by depth, in their order. */
    private void addChildren(int parentId, String indent, List<Project> projects, ArrayList<String> names) {
        for (Project p : projects) {
            // Skips other parents' projects, a project listed as its own parent (which would
            // recurse without end) and hidden ones. Recursion follows only added rows, so a
            // skipped project's subtree goes too: A (id 1, parent 0), B (id 2, parent 1) and C (id
            // 3, parent 0) give "A", "    B", "C".
            if (p.parentId != parentId || p.id == parentId || p._hidden) continue;
            if (_state.hideForms && p.hasActiveForm(true, cc())) continue;
            _ids.add(p.id);
            names.add(indent + p.name);
            addChildren(p.id, indent + "    ", projects, names);
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        PActionBar ab = new PActionBar(net.pellania.resources.R.string.lists);
        if (_multi)
            ab.addButton(new PActionBarButton(0, R.string.ab_done, R.id.ab_ok_button, false, true));
        if (_state.dialog) {
            ab.leftButtonId = R.id.cancel_ab_button;
            ab.leftButtonText = ResourceUtils.string(R.string.ab_cancel);
            ab.showLeftButton = true;
        }
        setActivityActionBar(ab);
    }

    @Override
    public void onActionBarButtonClick(int buttonId) {
        if (buttonId == R.id.ab_ok_button) {
            // Reports a copy with projectId 0, so later ticks don't reach the caller's list.
            if (_callback != null) _callback.onProjectSelected(true, 0, new ArrayList<Integer>(_selected));
        } else if (buttonId == R.id.cancel_ab_button) {
            if (_callback != null) _callback.onProjectSelectCancel();
        } else
            super.onActionBarButtonClick(buttonId);
    }
}
