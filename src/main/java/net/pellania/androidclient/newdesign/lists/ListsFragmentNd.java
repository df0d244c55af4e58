/*
 * Displays a user's lists in one of three modes chosen by fragment arguments: the top screen
 * (standard lists block, private lists and a show-all button), an all-lists screen of zero-level
 * projects, or the descendants of a root project. updateEntries rebuilds the adapter's entries for
 * the current mode. It runs from onCreateView, from the broadcast actions registered in
 * addFilterActions and handled in processRawIntent, and from updateUnreadCounter. Row taps and
 * menu results navigate by opening other fragments, including new instances of this one, in the
 * same container, and each new instance is handed the same private-list selection callback. The
 * all-lists mode requests the project list on first creation and hides its progress bar when the
 * loaded broadcast arrives.
 */
package net.pellania.androidclient.newdesign.lists;

import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.widget.ContentLoadingProgressBar;
import androidx.recyclerview.widget.DiffUtil;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import net.pellania.androidclient.BaseFragmentNd;
import net.pellania.androidclient.DiExtensionsKt;
import net.pellania.androidclient.R;
import net.pellania.androidclient.common.DiffResultWithNewItems;
import net.pellania.androidclient.common._L;
import net.pellania.androidclient.data.Project;
import net.pellania.androidclient.helpers.ProjectHelper;
import net.pellania.androidclient.newdesign.RootFragmentChild;
import net.pellania.androidclient.newdesign.lists.entries.ListEntry;
import net.pellania.androidclient.newdesign.lists.entries.ListsEntry;
import net.pellania.androidclient.newdesign.lists.entries.ShowAllButtonEntry;
import net.pellania.androidclient.newdesign.lists.entries.StandardListsEntry;
import net.pellania.androidclient.newdesign.task_list.view.TaskListFragment;
import net.pellania.androidclient.ui.view.SimpleToolbar;
import net.pellania.androidclient.utils.FragmentUtils;
import net.pellania.androidclient.utils.ResourceUtils;
import net.pellania.common.Consumer;
import net.pellania.common.Utils;
import net.pellania.common.core.account.AccountKey;

public class ListsFragmentNd extends BaseFragmentNd implements RootFragmentChild
{
    private static final String TAG = "ListsFragmentNd";
    /**
     * When true, the fragment shows all zero-level lists and diffs its updates instead of
     * replacing the items.
     */
    private static final String ARG_SHOW_ALL_LISTS = "ARG_SHOW_ALL_LISTS";
    /**
     * Id of the project whose descendants are listed; 0, the default, means there is no root
     * project.
     */
    private static final String ARG_ROOT_PROJECT_ID = "ARG_ROOT_PROJECT_ID";
    /**
     * Request code for the list menu sheet; onActivityResult ignores results that carry any other
     * code.
     */
    private static final int MENU_REQUEST_CODE = 5;

    private ListsAdapterNd mAdapter;
    private RecyclerView mRecyclerView;
    private StandardListsEntry mStandardListsEntry;
    /**
     * Receives a private list's project id. It is passed to the adapter and to every child
     * ListsFragmentNd opened from here.
     */
    private Consumer<Integer> mPrivateListsSelectedListener;
    private LinearLayoutManager linearLayoutManager;
    private ContentLoadingProgressBar mProgressBar;

    public static ListsFragmentNd newInstance(AccountKey accountKey)
    {
        ListsFragmentNd fragment = new ListsFragmentNd();
        fragment.setAccountKey(accountKey);
        return fragment;
    }

    /**
     * Used by the show-all button, so the new screen lists every zero-level project.
     */
    private static ListsFragmentNd newInstanceForAllLists(AccountKey accountKey)
    {
        ListsFragmentNd fragment = newInstance(accountKey);
        fragment.requireArguments().putBoolean(ARG_SHOW_ALL_LISTS, true);
        return fragment;
    }

    /**
     * Used for the sub-lists menu action; the new instance lists the descendants of rootProjectId.
     */
    private static ListsFragmentNd newInstance(AccountKey accountKey, int rootProjectId)
    {
        ListsFragmentNd fragment = newInstance(accountKey);
        fragment.requireArguments().putInt(ARG_ROOT_PROJECT_ID, rootProjectId);
        return fragment;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        if (requestCode != MENU_REQUEST_CODE)
            return;

        // The project id is read before the switch, so each branch acts on the project whose menu
        // was opened; result codes without a case are ignored.
        int projectId = ListMenuBottomSheetFragment.unpackProjectIdResult(data);
        switch (resultCode)
        {
            // show nested lists
            case ListMenuBottomSheetFragment.SUB_LISTS:
                ListsFragmentNd fragment = newInstance(getAccountKey(), projectId);
                // The child screen gets this fragment's callback, so selecting a nested list
                // behaves like selecting a top-level one.
                fragment.setOnPrivateListsSelectedListener(this.mPrivateListsSelectedListener);
                FragmentUtils.openFragment(fragment, R.id.nd_fragment_scope_layout, getParentFragmentManager(),
                        net.pellania.resources.R.anim.slide_in_right, net.pellania.resources.R.anim.slide_out_right);
                break;
            // show tasks of the list
            case ListMenuBottomSheetFragment.SHOW_TASKS:
                if (mPrivateListsSelectedListener != null)
                    mPrivateListsSelectedListener.accept(projectId);
                break;
            // create a task in the list
            case ListMenuBottomSheetFragment.NEW_TASK:
                FragmentUtils.openNewTaskFragment(getAccountKey(), getParentFragmentManager(), 0L, projectId, 0);
                break;
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState)
    {
        // Without an initialized cache no view is built. mAdapter then stays null, so
        // updateEntries and updateUnreadCounter do nothing.
        if (cacheIsNotInitialized())
        {
            _L.w(TAG, "CacheController is not initialized, skipping");
            return null;
        }

        View view = inflater.inflate(R.layout.fragment_nd_lists, container, false);
        mProgressBar = view.findViewById(R.id.nd_lists_progressbar);

        int rootProjectId = requireArguments().getInt(ARG_ROOT_PROJECT_ID, 0);
        // A root id that cc() does not resolve to a project leaves rootProject null, so the screen
        // is titled and set up as a non-nested one.
        Project rootProject = rootProjectId != 0 ? cc().getProject(rootProjectId, true) : null;
        boolean showNestedLists = rootProject != null;
        boolean showAllLists = requireArguments().getBoolean(ARG_SHOW_ALL_LISTS, false);

        // All-lists mode wins the title, then the plain lists title is used. Only nested mode uses
        // the root project's name, which is non-null there because showNestedLists means
        // rootProject != null.
        SimpleToolbar.createToolbar(view, R.id.nd_lists_toolbar)
                .setTitleText(showAllLists ? ResourceUtils.string(net.pellania.resources.R.string.all_lists) :
                        !showNestedLists ? ResourceUtils.string(net.pellania.resources.R.string.lists) : rootProject.name
                )
                .setSearchIvVisible(true)
                .setSearchIvClickListener(v -> {
                    // Clicks that arrive after the state has been saved start no navigation.
                    if (isStateSaved())
                        return;

                    FragmentUtils.openSearchFragment(getAccountKey(), getParentFragmentManager());
                })
                .setBackVisibility(showNestedLists || showAllLists)
                .setBackClickListener(v -> FragmentUtils.pop(this))
                .setMoreVisible(false);

        mRecyclerView = view.findViewById(R.id.nd_lists_recyclerView);
        linearLayoutManager = new LinearLayoutManager(getContext());
        mRecyclerView.setLayoutManager(linearLayoutManager);
        // The standard lists block exists only outside nested mode; updateEntries checks this
        // field to decide whether to add the block.
        if (!showNestedLists)
        {
            mStandardListsEntry = new StandardListsEntry(cc(), DiExtensionsKt.userComponent(this).taskListCalculatorFactory());
        }

        // A standard list opens a TaskListFragment for its list type. A private list goes to
        // mPrivateListsSelectedListener as it is captured now. The menu opens the bottom sheet
        // with the project id and whether the project has descendants. The button opens the
        // all-lists screen.
        mAdapter = new ListsAdapterNd(standardListEntry ->
            {
                if (isStateSaved())
                    return;

                TaskListFragment fragment = TaskListFragment.newInstance(getAccountKey(), standardListEntry.listType, true);
                FragmentUtils.openFragment(fragment, R.id.nd_fragment_scope_layout,
                    getParentFragmentManager(),
                    net.pellania.resources.R.animator.nd_slide_in_from_right,
                    net.pellania.resources.R.animator.nd_slide_back_out_right);
            },
            mPrivateListsSelectedListener,
            projectId -> ListMenuBottomSheetFragment.show(this, MENU_REQUEST_CODE, ProjectHelper.hasDescendants(projectId, cc()), projectId),
            v ->
            {
                ListsFragmentNd fragment = newInstanceForAllLists(getAccountKey());
                fragment.setOnPrivateListsSelectedListener(mPrivateListsSelectedListener);
                FragmentUtils.openFragment(fragment, R.id.nd_fragment_scope_layout, getParentFragmentManager(),
                        net.pellania.resources.R.animator.nd_slide_in_from_right, net.pellania.resources.R.animator.nd_slide_back_out_right);
            }
        );
        mRecyclerView.setAdapter(mAdapter);
        updateEntries();

        // The project list is requested only on first creation in all-lists mode. On recreation,
        // or in the other modes, the spinner is hidden at once; processRawIntent hides it again
        // when PROJECTS_LIST_LOADED arrives.
        if (savedInstanceState == null && showAllLists)
        {
            DiExtensionsKt.appComponent(this).cm().getProjectsList(getAccountKey());
            mProgressBar.show();
        }
        else
            mProgressBar.hide();

        return view;
    }

    @Override
    public String generateTag()
    {
        // Every instance shares one tag derived from the class, whatever its mode.
        return generateTagStatic();
    }

    public static String generateTagStatic()
    {
        return FragmentUtils.generateTag(ListsFragmentNd.class);
    }

    @Override
    public void onUserEnter()
    {

    }

    public void setOnPrivateListsSelectedListener(Consumer<Integer> listSelectedListener)
    {
        this.mPrivateListsSelectedListener = listSelectedListener;
    }

    @Override
    public void stopScroll()
    {
        mRecyclerView.stopScroll();
    }

    @Override
    public void scrollToStart()
    {
        mRecyclerView.smoothScrollToPosition(0);
    }

    @Override
    public boolean isAtStartOfList()
    {
        // Returns true only when item 0 is fully visible. With an empty list the layout manager
        // returns RecyclerView.NO_POSITION (-1), so the result is false.
        return linearLayoutManager.findFirstCompletelyVisibleItemPosition() == 0;
    }

    public void updateUnreadCounter()
    {
        // Refreshes only once the adapter exists and holds an item list.
        if (mAdapter != null && mAdapter.getItems() != null)
            updateEntries();
    }

    @Override
    protected void addFilterActions(IntentFilter filter)
    {
        filter.addAction("CHANGE_PROJECT");
        filter.addAction("PROJECT_CREATE");
        filter.addAction("GOT_SYNC");
        filter.addAction("PROJECTS_LIST_LOADED");
    }

    @Override
    protected void processRawIntent(Intent intent)
    {
        String action = intent.getAction();
        if (action == null)
            return;

        switch (action)
        {
            case "CHANGE_PROJECT":
            case "PROJECT_CREATE":
            case "GOT_SYNC":
                updateEntries();
                break;

            case "PROJECTS_LIST_LOADED":
                // The loaded project list changes only the all-lists screen's entries, but the
                // spinner is hidden in every mode.
                if (requireArguments().getBoolean(ARG_SHOW_ALL_LISTS, false))
                    updateEntries();

                mProgressBar.hide();
                break;
        }
    }

    private void updateEntries()
    {
        // Broadcasts can arrive before onCreateView has built the adapter, or after it returned
        // early; nothing is rebuilt then.
        if (mAdapter == null)
            return;

        List<ListsEntry> entries = new ArrayList<>();

        int rootProjectId = requireArguments().getInt(ARG_ROOT_PROJECT_ID, 0);
        // Nested mode is taken from the argument alone: any nonzero root id selects it.
        boolean showNestedLists = rootProjectId != 0;
        boolean showAllLists = requireArguments().getBoolean(ARG_SHOW_ALL_LISTS, false);

        if (showAllLists)
            fillListWithAllEntries(entries);
        else if (!showNestedLists)
        {
            // A fresh StandardListsEntry replaces the stored one on every rebuild. It is added
            // only when onCreateView created one, that is, outside nested mode.
            if (mStandardListsEntry != null)
                entries.add(mStandardListsEntry = new StandardListsEntry(cc(), DiExtensionsKt.userComponent(this).taskListCalculatorFactory()));

            fillListWithPrivateEntries(entries);
            // On the top screen the show-all button always comes last, after the private lists.
            entries.add(new ShowAllButtonEntry(cc(), DiExtensionsKt.userComponent(this).taskListCalculatorFactory()));
        }
        else
        {
            // Nested mode adds one ListEntry per descendant of the root project, in the order
            // ProjectHelper returns them.
            List<Project> projects = ProjectHelper.getDescendantProjects(rootProjectId, cc());
            for (Project project : projects)
                entries.add(new ListEntry(cc(), DiExtensionsKt.userComponent(this).taskListCalculatorFactory(), project));
        }

        // Only the all-lists screen diffs old against new entries, so RecyclerView can animate the
        // changes; the other modes replace the items wholesale. Example: old [A(id 3), B(id 5)]
        // and new [B(id 5), C(id 7)] give a removal of A, B kept, and an insertion of C.
        if (requireArguments().getBoolean(ARG_SHOW_ALL_LISTS, false))
        {
            ListsEntryCallback callback = new ListsEntryCallback(mAdapter.getItems(), entries);
            DiffUtil.DiffResult result = DiffUtil.calculateDiff(callback);
            mAdapter.setItems(new DiffResultWithNewItems(result, entries));
        }
        else
            mAdapter.setItems(entries);
    }

    private void fillListWithPrivateEntries(List<ListsEntry> entries)
    {
        // Each project returned by ProjectHelper.makePrivateLists, called with its flag set to
        // true, is wrapped as a ListEntry.
        Utils.Collections.forEach(ProjectHelper.makePrivateLists(cc(), true), project ->
        {
            entries.add(new ListEntry(cc(), DiExtensionsKt.userComponent(ListsFragmentNd.this).taskListCalculatorFactory(), project));
        });
    }

    private void fillListWithAllEntries(List<ListsEntry> entries)
    {
        // Only zero-level lists are added here, each as a ListEntry.
        List<Project> projects = ProjectHelper.makeZeroLevelLists(cc());
        for (Project project : projects)
            entries.add(new ListEntry(cc(), DiExtensionsKt.userComponent(this).taskListCalculatorFactory(), project));
    }

    /**
     * Supplies the identity and content rules used by the diff in updateEntries, comparing entries
     * by their type.
     */
    private static class ListsEntryCallback extends DiffUtil.Callback
    {
        private final List<ListsEntry> oldItems;
        private final List<ListsEntry> newItems;

        ListsEntryCallback(List<ListsEntry> oldItems, List<ListsEntry> newItems)
        {
            this.oldItems = oldItems;
            this.newItems = newItems;
        }

        @Override
        public int getOldListSize()
        {
            return oldItems.size();
        }

        @Override
        public int getNewListSize()
        {
            return newItems.size();
        }

        @Override
        public boolean areItemsTheSame(int oldItemPosition, int newItemPosition)
        {
            ListsEntry oldEntry = oldItems.get(oldItemPosition);
            ListsEntry newEntry = newItems.get(newItemPosition);
            // Any two StandardListsEntry objects match each other, and ListEntry pairs match by
            // projectId. A ShowAllButtonEntry, or a pair of mixed types, never matches.
            return oldEntry instanceof StandardListsEntry && newEntry instanceof StandardListsEntry ||
                    oldEntry instanceof ListEntry && newEntry instanceof ListEntry && ((ListEntry)oldEntry).projectId == ((ListEntry)newEntry).projectId;
        }

        @Override
        public boolean areContentsTheSame(int oldItemPosition, int newItemPosition)
        {
            ListsEntry oldEntry = oldItems.get(oldItemPosition);
            ListsEntry newEntry = newItems.get(newItemPosition);
            // A matched ListEntry pair counts as unchanged when colour and name are equal.
            // projectName is dereferenced, so the old entry's name must be non-null.
            if (oldEntry instanceof ListEntry && newEntry instanceof ListEntry)
                return ((ListEntry)oldEntry).projectColor == ((ListEntry) newEntry).projectColor &&
                        ((ListEntry)oldEntry).projectName.equals(((ListEntry)newEntry).projectName);

            if (oldEntry instanceof StandardListsEntry && newEntry instanceof StandardListsEntry)
                return ((StandardListsEntry)oldEntry).compareTo((StandardListsEntry)newEntry);

            // Pairs of any other type are treated as unchanged.
            return true;
        }
    }
}
