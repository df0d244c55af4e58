/*
 * Shows a screen for choosing one or several projects from the cache, filtering them by typed
 * text, and broadcasting the choice. newInstance packs the title, fully and partly selected IDs,
 * optional start IDs, behaviour flags and a recipient uid into the argument bundle. onCreateView
 * builds the adapter from those arguments, and onViewCreated seeds the view model from the
 * argument selections and hands it the adapter. Each text change goes through mTextWatcher into
 * the base class's suggestion search. notifyAndFinish writes the checked projects to the cache,
 * sends a changed or cancelled intent and pops the back stack; the static getters read the ID
 * lists back from that intent.
 */
package net.pellania.androidclient.newdesign;

import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.core.widget.ContentLoadingProgressBar;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import net.pellania.androidclient.DiExtensionsKt;
import net.pellania.androidclient.annotations.LogUserOnScreen;
import net.pellania.androidclient.common._L;
import net.pellania.androidclient.data.CatalogItem;
import net.pellania.androidclient.data.Project;
import net.pellania.androidclient.helpers.Broadcaster;
import net.pellania.androidclient.helpers.GrammarHelper;
import net.pellania.androidclient.helpers.ProjectHelper;
import net.pellania.androidclient.newdesign.project_selection.ProjectsSelectionFactory;
import net.pellania.androidclient.newdesign.project_selection.ProjectsSelectionViewModel;
import net.pellania.androidclient.service.CacheController;
import net.pellania.androidclient.ui.fragment.AbstractSearchFragmentNd;
import net.pellania.androidclient.ui.fragment.ViewContainer;
import net.pellania.androidclient.utils.ResourceUtils;
import net.pellania.androidclient.utils.ViewUtils;
import net.pellania.common.ItemClickListener;
import net.pellania.common.core.account.AccountKey;
import net.pellania.resources.R;

/**
 * Selection screen that reports its result by broadcast rather than a return value; the argument
 * keys below are written only by newInstance and read back during the lifecycle.
 */
@LogUserOnScreen(screenName = "Lists Selection")
public class ProjectSelectionFragmentNd extends AbstractSearchFragmentNd implements ViewContainer
{
    private static final String TAG = "ProjectSelectionFragmentNd";

    private static final String TITLE_ARG_KEY = "TITLE_ARG_KEY";
    private static final String SELECTED_PROJECT_IDS_ARG_KEY = "SELECTED_PROJECT_IDS_ARG_KEY";
    private static final String PART_SELECTED_PROJECT_IDS_ARG_KEY = "PART_SELECTED_PROJECT_IDS_ARG_KEY";
    /**
     * Holds the startProjectIds of newInstance; when absent, the default project list is used
     * instead.
     */
    private static final String AVAILABLE_PROJECT_IDS_ARG_KEY = "AVAILABLE_PROJECT_IDS_ARG_KEY";
    private static final String ALLOW_MULTI_SELECTION_ARG_KEY = "ALLOW_MULTI_SELECTION_ARG_KEY";
    private static final String ALLOW_CREATING_NEW_PROJECTS_ARG_KEY = "ALLOW_CREATING_NEW_PROJECTS_ARG_KEY";
    private static final String ALLOW_SEARCH_BY_FORMS_AND_DESCENDANTS_ARG_KEY = "ALLOW_SEARCH_BY_FORMS_AND_DESCENDANTS_ARG_KEY";
    private static final String CAN_ATTACH_ROOT_TO_TASK_ARG_KEY = "CAN_ATTACH_ROOT_TO_TASK_ARG_KEY";

    /**
     * Extra keys of the PROJECT_SELECTION_CHANGED intent built in notifyAndFinish and read by the
     * static result getters.
     */
    private static final String SELECTED_PROJECTS_IDS_EXTRA = "SELECTED_PROJECTS_IDS_EXTRA";
    private static final String SELECTED_PROJECTS_IDS_VALUE = "SELECTED_PROJECTS_IDS_VALUE";
    private static final String PART_SELECTED_PROJECTS_IDS_EXTRA = "PART_SELECTED_PROJECTS_IDS_EXTRA";
    private static final String PART_SELECTED_PROJECTS_IDS_VALUE = "PART_SELECTED_PROJECTS_IDS_VALUE";

    /**
     * View fields are bound in onCreateView and stay null if it returns early, which is why
     * onResume checks mSearchEt.
     */
    private TextView mToolbarTitle;
    private ProjectsAdapterNd mProjectsAdapter;
    private EditText mSearchEt;
    private View mClearIv;
    private RecyclerView mProjectsRv;
    private ContentLoadingProgressBar mServerCompletionPb;

    /**
     * Assigned in onViewCreated; onSaveInstanceState checks it for null before use.
     */
    private ProjectsSelectionViewModel mProjectSelectionViewModel;

    /**
     * Returns the fully selected IDs, or null for a null intent; a PROJECT_SELECTION_CANCELLED
     * intent carries no such extra, so getIntegerArrayListExtra also yields null then.
     */
    public static ArrayList<Integer> getSelectionResult(Intent selectionCallbackIntent)
    {
        return selectionCallbackIntent == null
            ? null
            : selectionCallbackIntent.getIntegerArrayListExtra(SELECTED_PROJECTS_IDS_EXTRA);
    }

    /**
     * Same as getSelectionResult but for the partly selected IDs sent alongside them.
     */
    public static ArrayList<Integer> getPartSelectionResult(Intent selectionCallbackIntent)
    {
        return selectionCallbackIntent == null
            ? null
            : selectionCallbackIntent.getIntegerArrayListExtra(PART_SELECTED_PROJECTS_IDS_EXTRA);
    }

    /**
     * Defaults: the lists title, no start IDs (so default projects), multi-selection and project
     * creation on, forms-and-descendants search and root attaching off.
     */
    public static ProjectSelectionFragmentNd newInstance(AccountKey accountKey, ArrayList<Integer> selectedProjectIds, ArrayList<Integer> partSelectedProjectIds, String resultRecipientUid)
    {
        return newInstance(accountKey,
                        ResourceUtils.string(R.string.lists),
                        selectedProjectIds,
                        partSelectedProjectIds,
                        null,
                        true,
                        true,
                        false,
                        false,
                        resultRecipientUid);
    }

    /**
     * Same defaults as the overload above, with no partly selected IDs.
     */
    public static ProjectSelectionFragmentNd newInstance(AccountKey accountKey, ArrayList<Integer> selectedProjectIds, String resultRecipientUid)
    {
        return newInstance(accountKey,
                ResourceUtils.string(R.string.lists),
                selectedProjectIds,
                null,
                null,
                true,
                true,
                false,
                false,
                resultRecipientUid);
    }

    /**
     * Null lists are stored as null: a null selection makes getSelectedProjectsFromArg return
     * null, and null startProjectIds makes onCreateView fall back to default projects. The account
     * key goes through setAccountKey, not the bundle.
     */
    public static ProjectSelectionFragmentNd newInstance(AccountKey accountKey, String title, ArrayList<Integer> selectedProjectIds, ArrayList<Integer> partSelectedProjectIds, ArrayList<Integer> startProjectIds, boolean allowMultiSelection, boolean allowCreatingNewProjects, boolean allowFormsAndDescendantsInSearch, boolean canAttachRootToTask, String resultRecipientUid)
    {
        Bundle bundle = new Bundle();
        ProjectSelectionFragmentNd f = new ProjectSelectionFragmentNd();

        bundle.putString(TITLE_ARG_KEY, title);
        bundle.putIntegerArrayList(SELECTED_PROJECT_IDS_ARG_KEY, selectedProjectIds);
        bundle.putIntegerArrayList(PART_SELECTED_PROJECT_IDS_ARG_KEY, partSelectedProjectIds);
        bundle.putIntegerArrayList(AVAILABLE_PROJECT_IDS_ARG_KEY, startProjectIds);
        bundle.putBoolean(ALLOW_MULTI_SELECTION_ARG_KEY, allowMultiSelection);
        bundle.putBoolean(ALLOW_CREATING_NEW_PROJECTS_ARG_KEY, allowCreatingNewProjects);
        bundle.putBoolean(ALLOW_SEARCH_BY_FORMS_AND_DESCENDANTS_ARG_KEY, allowFormsAndDescendantsInSearch);
        bundle.putBoolean(CAN_ATTACH_ROOT_TO_TASK_ARG_KEY, canAttachRootToTask);
        // Stored in the bundle so notifyAndFinish can unpack the same uid when it broadcasts.
        Broadcaster.packRecipientUid(bundle, resultRecipientUid);

        f.setArguments(bundle);
        f.setAccountKey(accountKey);
        return f;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Without an initialized cache no view is built; onDestroyView and onDestroy repeat this
        // check so they never touch the view model or views that were never created.
        if (cacheIsNotInitialized()) {
            _L.w(TAG, "CacheController is not initialized, skipping");
            return null;
        }
        View root = inflater.inflate(getViewId(), container, false);

        Toolbar toolbar = root.findViewById(net.pellania.androidclient.R.id.nd_selection_fragment_toolbar);

        mToolbarTitle = toolbar.findViewById(net.pellania.androidclient.R.id.nd_toolbar_selection_title);
        // The lambda uses mSearchEt and mProjectsRv, assigned further down; it only runs on a
        // click, after both are set. Clearing the text fires mTextWatcher, which resets the
        // search.
        mToolbarTitle.setOnClickListener(v ->
        {
            mSearchEt.setText("");
            mProjectsRv.scrollToPosition(0);
        });

        // Close always cancels; the keyboard is hidden before the fragment is popped.
        toolbar.findViewById(net.pellania.androidclient.R.id.nd_toolbar_selection_btn_close).setOnClickListener(v ->
        {
            ViewUtils.hideKeyboard(mSearchEt);
            notifyAndFinish(false);
        });

        View doneBtn = toolbar.findViewById(net.pellania.androidclient.R.id.nd_toolbar_selection_btn_apply);
        doneBtn.setOnClickListener(v -> notifyAndFinish(true));
        // In single selection one tap already finishes via mProjectCheckedLister, so there is
        // nothing to apply.
        if(!getArguments().getBoolean(ALLOW_MULTI_SELECTION_ARG_KEY))
            doneBtn.setVisibility(View.GONE);

        mSearchEt = root.findViewById(net.pellania.androidclient.R.id.nd_selection_fragment_search_et);
        mSearchEt.addTextChangedListener(mTextWatcher);

        mClearIv = root.findViewById(net.pellania.androidclient.R.id.nd_selection_fragment_btn_clear);
        mClearIv.setOnClickListener(v ->
        {
            mSearchEt.setText("");
            mProjectsRv.scrollToPosition(0);
            ViewUtils.showKeyboard(mSearchEt);
        });

        mProjectsRv = root.findViewById(net.pellania.androidclient.R.id.nd_selection_fragment_items_rv);
        mProjectsRv.setHasFixedSize(true);
        mProjectsRv.setItemAnimator(null);
        mProjectsRv.setLayoutManager(new LinearLayoutManager(getActivity()));

        mServerCompletionPb = root.findViewById(net.pellania.androidclient.R.id.nd_abstract_search_server_completion_pb);

        // Null means no start IDs were given: the shown list becomes the ProjectHelper private
        // lists and search covers the cache's whole project list. Otherwise search covers the
        // given projects as expanded by ProjectHelper.getAllDescendants.
        List<Project> projects = getStartProjectsFromArgs();

        boolean useDefaultProjects = projects == null;

        if(useDefaultProjects)
            projects = ProjectHelper.makePrivateLists(cc(), false);

        List<Project> searchProjects = useDefaultProjects ? cc().getProjectsList() : withAllDescendants(projects, cc());

        boolean canAttachRootToTask = getArguments().getBoolean(CAN_ATTACH_ROOT_TO_TASK_ARG_KEY);
        boolean allowMultiSelection = getArguments().getBoolean(ALLOW_MULTI_SELECTION_ARG_KEY);
        boolean allowCreatingNewProjects = getArguments().getBoolean(ALLOW_CREATING_NEW_PROJECTS_ARG_KEY);
        boolean allowFormsAndDescendantsInSearch = getArguments().getBoolean(ALLOW_SEARCH_BY_FORMS_AND_DESCENDANTS_ARG_KEY);

        mProjectsAdapter = new ProjectsAdapterNd(
                this,
                projects,
                searchProjects,
                canAttachRootToTask,
                allowMultiSelection,
                allowCreatingNewProjects,
                allowFormsAndDescendantsInSearch,
                getAccountKey(),
                cc(),
                DiExtensionsKt.appComponent(this).ac(),
                DiExtensionsKt.userComponent(this).imageProvider(),
                DiExtensionsKt.userComponent(this).avatarLoader(),
                DiExtensionsKt.userComponent(this).formDataCalculatorFactory(),
                DiExtensionsKt.appComponent(this).broadcaster(),
                DiExtensionsKt.userComponent(this).downloadHelper());

        // The listener is attached before restoreState, which receives null on first creation.
        mProjectsAdapter.setOnProjectCheckedListener(mProjectCheckedLister);
        mProjectsAdapter.restoreState(savedInstanceState);

        mProjectsRv.setAdapter(mProjectsAdapter);

        // The first title counts both kinds of selection, e.g. 2 checked plus 1 partly checked
        // gives 3; later updates from mProjectCheckedLister count only checked IDs.
        updateToolbarTitle(mProjectsAdapter.getCheckedProjects().size() + mProjectsAdapter.getPartCheckedProjectIds().size());

        initProjectSuggestions(mProjectsRv, mSearchEt);

        // Focus is requested only on first creation, so a recreated screen does not grab focus
        // again.
        if(savedInstanceState == null)
            mSearchEt.requestFocus();

        return root;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The provider is scoped to this fragment, so on recreation it returns the existing view
        // model and the factory's argument selections are only used the first time.
        mProjectSelectionViewModel = new ViewModelProvider(this,
                new ProjectsSelectionFactory(
                    getSelectedProjectsFromArg(SELECTED_PROJECT_IDS_ARG_KEY),
                    getSelectedProjectsFromArg(PART_SELECTED_PROJECT_IDS_ARG_KEY)))
                .get(ProjectsSelectionViewModel.class);

        mProjectSelectionViewModel.onViewReady(mProjectsAdapter);
    }

    /**
     * Maps argument IDs to cached projects; returns null when the key holds no list, drops IDs the
     * cache does not know, and collapses duplicates in the set.
     */
    private Set<Project> getSelectedProjectsFromArg(String argKey) {
        List<Integer> projectIds = getArguments().getIntegerArrayList(argKey);
        if (projectIds == null)
            return null;

        Set<Project> projects = new HashSet<>();

        for (Integer projectId : projectIds) {
            Project project = cc().getProject(projectId);

            if (project != null) {
                projects.add(project);
            }
        }

        return projects;
    }

    /**
     * Like getSelectedProjectsFromArg but keeps argument order and duplicates in a list, and uses
     * the two-argument getProject lookup. Example: IDs [4, 9] where only 4 is cached gives a
     * one-element list.
     */
    private List<Project> getStartProjectsFromArgs()
    {
        final ArrayList<Integer> projectIds = getArguments().getIntegerArrayList(AVAILABLE_PROJECT_IDS_ARG_KEY);

        if(projectIds == null)
            return null;

        final List<Project> projects = new ArrayList<>(projectIds.size());

        for(Integer projectId : projectIds)
        {
            Project p = cc().getProject(projectId, true);

            if(p != null)
                projects.add(p);
        }

        return projects;
    }

    private static List<Project> withAllDescendants(List<Project> source, CacheController cacheController) {
        return ProjectHelper.getAllDescendants(source, cacheController);
    }

    /**
     * Back counts as cancel; returning true marks the press as handled here.
     */
    @Override
    public boolean onBackPressed()
    {
        notifyAndFinish(false);
        return true;
    }

    /**
     * Re-running the watcher with the current text refreshes the clear button and suggestions on
     * return; mSearchEt is null when onCreateView returned early.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (mSearchEt == null)
            return;
        mTextWatcher.afterTextChanged(mSearchEt.getText());
        if(mSearchEt.hasFocus())
            ViewUtils.showKeyboardOnLayout(mSearchEt);
    }

    /**
     * The adapter writes its own state to the bundle, and the view model gets the current checked
     * sets for a later onViewReady.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        if (mProjectsAdapter != null && mProjectSelectionViewModel != null) {
            mProjectsAdapter.saveState(outState);
            mProjectSelectionViewModel.setCheckedProjects(mProjectsAdapter.getCheckedProjects());
            mProjectSelectionViewModel.setPartCheckedProjects(mProjectsAdapter.getPartCheckedProjects());
        }
        super.onSaveInstanceState(outState);
    }

    /**
     * Zero shows the argument title; otherwise the words come from the plural category of the
     * count, e.g. 3 yields "<selected word> 3 <lists word>" with both words chosen by
     * GrammarHelper.getPlurals(3).
     */
    private void updateToolbarTitle(int selected)
    {
        if(selected == 0)
        {
            mToolbarTitle.setText(getArguments().getString(TITLE_ARG_KEY));
            return;
        }

        String selectedWord = null;
        String listsWord = null;

        switch (GrammarHelper.getPlurals(selected))
        {
            case One: selectedWord = ResourceUtils.string(R.string.nd_project_selection_title_selected_one); listsWord = ResourceUtils.string(R.string.nd_project_selection_title_list_one); break;
            case Dual: selectedWord = ResourceUtils.string(R.string.nd_project_selection_title_selected_dual); listsWord = ResourceUtils.string(R.string.nd_project_selection_title_list_dual); break;
            case SingularNotOne: selectedWord = ResourceUtils.string(R.string.nd_project_selection_title_selected_singular_not_one); listsWord = ResourceUtils.string(R.string.nd_project_selection_title_list_singular_not_one); break;
            case Plural: selectedWord = ResourceUtils.string(R.string.nd_project_selection_title_selected_plural); listsWord = ResourceUtils.string(R.string.nd_project_selection_title_list_plural); break;
        }

        mToolbarTitle.setText(selectedWord + " " + selected + " " + listsWord);
    }

    /**
     * On apply, each checked and partly checked project is written back with setProject before the
     * ID lists are copied into ArrayLists for the intent; on cancel, the intent has no extras.
     * Either way it is sent to the recipient uid from the arguments, then the keyboard is hidden
     * and the fragment popped.
     */
    private void notifyAndFinish(boolean resultApplied)
    {
        Intent intent = null;

        if(resultApplied)
        {
            for(Project p : mProjectsAdapter.getCheckedProjects())
                cc().setProject(p);

            for(Project p : mProjectsAdapter.getPartCheckedProjects())
                cc().setProject(p);

            intent = new Intent("PROJECT_SELECTION_CHANGED")
                .putIntegerArrayListExtra(SELECTED_PROJECTS_IDS_EXTRA, new ArrayList<>(mProjectsAdapter.getCheckedProjectIds()))
                .putIntegerArrayListExtra(PART_SELECTED_PROJECTS_IDS_EXTRA, new ArrayList<>(mProjectsAdapter.getPartCheckedProjectIds()));
        }
        else
            intent = new Intent("PROJECT_SELECTION_CANCELLED");

        DiExtensionsKt.appComponent(this).broadcaster().send(intent, Broadcaster.unpackRecipientUid(getArguments()));

        ViewUtils.hideKeyboard(this);
        getParentFragmentManager().popBackStack();
    }

    @Override
    public int getViewId() {
        return net.pellania.androidclient.R.layout.fragment_nd_selection;
    }

    /**
     * Only afterTextChanged does work: it toggles the clear button, asks the adapter which project
     * IDs to search for the filter, and passes them to the base-class search with the
     * forms-and-descendants flag.
     */
    private final TextWatcher mTextWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {}

        @Override
        public void afterTextChanged(Editable s) {
            String filter = s.toString();
            mClearIv.setVisibility(filter.isEmpty() ? View.GONE : View.VISIBLE);

            ArrayList<Integer> projectsToSearch = mProjectsAdapter.getSearchProjectsIds(filter);

            updateProjectSuggestionListImpl(filter, projectsToSearch, getArguments().getBoolean(ALLOW_SEARCH_BY_FORMS_AND_DESCENDANTS_ARG_KEY));
        }
    };

    @Override
    protected Set<Integer> getExcludePersonIds() {
        return null;
    }

    /**
     * The base-class hooks return null for exclusions, persons and catalog items; only project
     * inclusion comes from the adapter.
     */
    @Override
    protected Set<Integer> getExcludeProjectIds() {
        return null;
    }

    @Override
    protected List<Integer> getIncludeProjectIds() {
        // Delegates to the adapter's current search IDs, so suggestions stay limited to the
        // projects this screen can show.
        return mProjectsAdapter.getCurrentSearchIds();
    }

    @Override
    protected Set<Integer> getIncludePersonIds() {
        return null;
    }

    @Override
    protected List<CatalogItem> getIncludeCatalogItems() {
        return null;
    }

    /**
     * Left empty: the list itself shows results, so the base class's visibility calls are ignored.
     */
    @Override
    protected void setSuggestionVisibility(boolean isVisible) {
    }

    /**
     * Bound to the base class's server-loading state, showing the bar only while a request is
     * running.
     */
    @Override
    protected void setServerSuggestionsLoading(boolean onLoading)
    {
        if(onLoading)
            mServerCompletionPb.show();
        else
            mServerCompletionPb.hide();
    }

    /**
     * Extends the base receiver's filter so processRawIntent also gets project-creation
     * broadcasts.
     */
    @Override
    protected void addFilterActions(IntentFilter intentFilter)
    {
        super.addFilterActions(intentFilter);
        intentFilter.addAction("PROJECT_CREATED_VIA_UI");
    }

    /**
     * The base class handles its own actions first. For a created project, an ID of 0 (the default
     * when the extra is missing) is ignored, and only a cached project whose isPrivateList is true
     * is appended as checked.
     */
    @Override
    protected void processRawIntent(Intent intent)
    {
        super.processRawIntent(intent);

        String action = intent.getAction();

        if(action == null)
            return;

        switch (action)
        {
            case "PROJECT_CREATED_VIA_UI":
            {
                int projectId = intent.getIntExtra("PROJECT_ID_EXTRA", 0);

                if(projectId != 0)
                {
                    Project project = cc().getProject(projectId, true);

                    if(project != null && project.isPrivateList())
                        mProjectsAdapter.appendCheckedProject(project);
                }
            } break;
        }
    }

    /**
     * In multi-selection a tap refreshes the title from checked IDs only; in single selection it
     * applies and closes at once.
     */
    private final ItemClickListener<Integer> mProjectCheckedLister = new ItemClickListener<Integer>() {
        @Override
        public void onItemClicked(Integer item) {
            if(getArguments().getBoolean(ALLOW_MULTI_SELECTION_ARG_KEY))
                updateToolbarTitle(mProjectsAdapter.getCheckedProjectIds().size());
            else
                notifyAndFinish(true);
        }
    };

    /**
     * Skips cleanup when the cache was never initialized, since onCreateView then built no views
     * and no view model. The keyboard is hidden only when the fragment is actually being removed.
     */
    @Override
    public void onDestroyView() {
        if (cacheIsNotInitialized()) {
            _L.w(TAG, "CacheController is not initialized, skipping");
            super.onDestroyView();
            return;
        }

        if(isRemoving())
            ViewUtils.hideKeyboard(mSearchEt);

        mProjectSelectionViewModel.onViewCleared();

        super.onDestroyView();
    }

    /**
     * Both branches reach super.onDestroy, so the check only adds a log entry when the cache is
     * not initialized.
     */
    @Override
    public void onDestroy() {
        if (cacheIsNotInitialized()) {
            _L.w(TAG, "CacheController is not initialized, skipping");
            super.onDestroy();
            return;
        }
        super.onDestroy();

    }
}
