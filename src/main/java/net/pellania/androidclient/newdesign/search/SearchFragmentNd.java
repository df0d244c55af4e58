/*
 * Drives a search screen that combines typed text with filter tokens (responsible person,
 * participants, one form, lists) into a server relevance search, and shows local suggestions for
 * people, forms and lists above the task results. Every edit of the text field goes through
 * mSearchTextWatcher. When text and filter are both empty it shows recent searches. Otherwise it
 * fires a relevanceSearch request, refreshes suggestions from the cache, and asks the server to
 * top up any suggestion group holding fewer than two entries. Replies arrive as broadcasts in
 * processRawIntent and are matched against stored request ids, so only the latest request of each
 * kind updates the UI. All five adapters share one RecyclerView through a ConcatAdapter; the
 * filter lives in SearchFilter and is saved with the request ids across recreation.
 */
package net.pellania.androidclient.newdesign.search;

import static net.pellania.androidclient.DiExtensionsKt.appComponent;
import static net.pellania.androidclient.DiExtensionsKt.userComponent;

import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.appcompat.view.ContextThemeWrapper;
import androidx.appcompat.widget.PopupMenu;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.ConcatAdapter;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.floatingactionbutton.FloatingActionButton;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;

import net.pellania.androidclient.BaseFragmentNd;
import net.pellania.androidclient.annotations.LogUserOnScreen;
import net.pellania.androidclient.common._L;
import net.pellania.androidclient.data.Form;
import net.pellania.androidclient.data.Person;
import net.pellania.androidclient.data.Project;
import net.pellania.androidclient.data.SnippetStorage;
import net.pellania.androidclient.data.TypedPair;
import net.pellania.androidclient.data.remote.TaskListRequestParams;
import net.pellania.androidclient.helpers.Broadcaster;
import net.pellania.androidclient.helpers.ListSearcher;
import net.pellania.androidclient.helpers.ServerCompletionHelper;
import net.pellania.androidclient.helpers.TextHelper;
import net.pellania.androidclient.interactors.PersonListInteractor;
import net.pellania.androidclient.network.requests.project_suggestions_get.GetProjectSuggestionsRequest;
import net.pellania.androidclient.newdesign.FormsSuggestionsAdapterNd;
import net.pellania.androidclient.newdesign.ForwardInfo;
import net.pellania.androidclient.newdesign.PersonInfoFragmentNd;
import net.pellania.androidclient.newdesign.PersonSuggestionsAdapterNd;
import net.pellania.androidclient.newdesign.ProjectsListsSuggestionsAdapterNd;
import net.pellania.androidclient.newdesign.RecentSearchesSuggestionsAdapterNd;
import net.pellania.androidclient.newdesign.SearchResultFragmentNd;
import net.pellania.androidclient.newdesign.adapters.task_list.TaskListInteractor;
import net.pellania.androidclient.service.CacheController;
import net.pellania.androidclient.service.IRequestCallback;
import net.pellania.androidclient.ui.task_list.TaskListAdapter;
import net.pellania.androidclient.ui.task_list.TaskListEntry;
import net.pellania.androidclient.ui.view.viewholder.TokenViewModel;
import net.pellania.androidclient.utils.CompatibilityUtils;
import net.pellania.androidclient.utils.FragmentUtils;
import net.pellania.androidclient.utils.ViewUtils;
import net.pellania.common.Utils;
import net.pellania.common.core.account.AccountKey;
import net.pellania.resources.R;

/**
 * View fields are rebuilt in onCreateView, while the request ids and the result's task list type
 * survive recreation through onSaveInstanceState.
 */
@LogUserOnScreen(screenName = "Search")
public class SearchFragmentNd extends BaseFragmentNd {

    private static final String TAG = "SearchFragmentNd";
    /**
     * Argument key for the creation timestamp that generateTag appends to the class name.
     */
    private static final String FRAGMENT_ID_KEY = "FRAGMENT_ID_KEY";
    /**
     * Argument keys for a person and a form that onCreateView turns into initial filter tokens, on
     * first creation only.
     */
    private static final String PERSON_ID_KEY = "PERSON_ID_KEY";
    private static final String FORM_ID_KEY = "FORM_ID_KEY";
    /**
     * Saved-state keys for the pending relevance search id, the pending suggestion completion id
     * and the task list type of the last result.
     */
    private final String LAST_REQUEST_ID_VALUE = "SEARCH_FRAGMENT_LAST_REQUEST_ID";
    private final String REQUEST_PROJECT_COMPLETION_ID_VALUE = "REQUEST_PROJECT_COMPLETION_ID_VALUE";
    private static final String LAST_SEARCH_REQUEST_TASK_LIST_TYPE = "LAST_SEARCH_REQUEST_TASK_LIST_TYPE";
    /**
     * Cap on local suggestions per group; a group holding fewer entries than this triggers a
     * server completion request.
     */
    private final int FILTER_SUGGESTION_MAX_ITEMS = 2;
    /**
     * Item limit sent with the project suggestion request; processRawIntent also uses it to cap
     * how many server person suggestions are kept.
     */
    private final int MAX_PROJECTS_REQUEST_ITEMS = 30;
    /**
     * Maximum task count asked for in each relevance search.
     */
    private final int MAX_SEARCH_COUNT = 50;


    protected RecyclerView mSearchResultRv;
    private ImageView mIvClear;
    private RecyclerView mFilterTokensRv;
    private EditText mEtSearchText;
    private TaskListAdapter mTaskListAdapter;
    private TaskListInteractor mTaskListInteractor;
    private PersonSuggestionsAdapterNd mPersonAdapter;
    private FormsSuggestionsAdapterNd mFormsAdapter;
    private ProjectsListsSuggestionsAdapterNd mProjectsAdapter;
    private RecentSearchesSuggestionsAdapterNd mRecentSearchesAdapter;
    private SearchSelectedItemsAdapterNd mFilterAdapter;
    private View mVNoRecentSearches;
    private View mVNoResultsFound;
    private FloatingActionButton mFormCreateFAB;
    /**
     * Id of the relevance search whose results should be shown; 0 means no search. Replies
     * carrying another id are ignored.
     */
    private int mLastSearchRequestId = 0;
    /**
     * Id of the outstanding person completion request; cleared to 0 once its reply has been used.
     */
    private int mPersonSearchRequestId = 0;
    /**
     * Id of the outstanding project/form completion request; while nonzero, updateProgressBar
     * keeps the bar visible.
     */
    private int mProjectsCompletionRequestId;
    private SearchFilter mSearchFilter;
    private ProgressBar mProgressBar;
    /**
     * Task list type under which the cache holds the last search result; replaced by the type
     * carried in each matching UPDATE_TASKLIST reply.
     */
    private int mLastSearchTaskListType = 4;
    private ConcatAdapter concatAdapter;
    /**
     * True only from a recreation with saved state until the first text watcher run, so that run
     * reuses the stored result instead of sending a new search.
     */
    private boolean mIsStateRestored = false;


    /**
     * Hides the keyboard before pushing the profile screen so it does not stay open over the new
     * fragment.
     */
    private void showPersonProfile(int personId) {
        ViewUtils.hideKeyboard(mEtSearchText);
        FragmentUtils.openFragment(PersonInfoFragmentNd.newInstance(getAccountKey(), personId), getParentFragmentManager(), R.animator.nd_slide_in_right, R.animator.nd_slide_back_out_right);
    }

    /**
     * Stores the id in mSearchFilter and returns the position its token will take in the row built
     * by createTypedItems (responsible, participants, form, lists in that order), or -1 when
     * nothing was added.
     */
    private int addFilterItem(SearchFilterType type, int itemId) {
        switch (type) {
            case Responsible:
                mSearchFilter.setResponsibleId(itemId);
                // A person made responsible is dropped from participants so the same person does
                // not appear twice.
                removeItem(SearchFilterType.Participants, itemId);
                return 0;
            case Participants:
                int index = -1;
                // A person who is already responsible is not added as a participant; index stays
                // -1 and the caller leaves tokens and text alone.
                if (mSearchFilter.getResponsibleId() != itemId) {
                    mSearchFilter.addParticipantId(itemId);
                    // Example: with a responsible set and two participants after the add, this
                    // gives 2 - 1 + 1 = 2, the third token.
                    index = mSearchFilter.getParticipantIds().size() - 1 + (mSearchFilter.isValidPersonId(mSearchFilter.getResponsibleId()) ? 1: 0);
                }
                return index;
            case Form:
                mSearchFilter.setFormId(itemId);
                // The form token follows the responsible token and all participants: with no
                // responsible and two participants this gives 1 + 2 - 1 + 0 = 2.
                return 1 + mSearchFilter.getParticipantIds().size() - 1 + (mSearchFilter.isValidPersonId(mSearchFilter.getResponsibleId()) ? 1: 0);
            case Lists:
                mSearchFilter.addListId(itemId);
                // A new list follows every earlier token: with a responsible, one participant, a
                // form and two lists, it gives 2 - 1 + 1 + 1 + 1 = 4.
                return mSearchFilter.getListIds().size() - 1 + (mSearchFilter.isValidPersonId(mSearchFilter.getResponsibleId()) ? 1: 0) + mSearchFilter.getParticipantIds().size() + (mSearchFilter.isValidFormId(mSearchFilter.getFormId()) ? 1 : 0);
            default:
                return -1;
        }
    }

    /**
     * Returns whether the filter changed. Responsible and form always report true; participants
     * and lists report what their remove calls return.
     */
    private boolean removeItem(SearchFilterType type, int itemId) {
        switch (type) {
            case Responsible:
                mSearchFilter.clearResponsibleId();
                return true;
            case Participants:
                return mSearchFilter.removeParticipantId(itemId);
            case Form:
                mSearchFilter.clearFormId();
                return true;
            case Lists:
                return mSearchFilter.removeListId(itemId);
        }
        return false;
    }

    /**
     * Fills the three suggestion adapters from the local cache using the last two words of the
     * text. Any group that found nothing falls back to the last word alone. It then asks the
     * server for more in each group still below FILTER_SUGGESTION_MAX_ITEMS.
     */
    private void searchForPersonsAndForms(@NonNull String text, Collection<Integer> listIds) {
        // Empty text clears all three suggestion groups, lists included, and sends no request.
        if (text.isEmpty()) {
            mPersonAdapter.setItems(Collections.EMPTY_LIST);
            mFormsAdapter.setItems(Collections.EMPTY_LIST);
            mProjectsAdapter.setItems(Collections.EMPTY_LIST);
            return;
        }

        String twoWords = TextHelper.getLastTwoWords(text);
        String lastWord = TextHelper.getLastWord(twoWords);
        // When the last-two-words string equals the last word, a fallback search would only repeat
        // the first one, so the fallbacks below are skipped.
        boolean searchByOne = twoWords.equals(lastWord);

        List<Person> persons = searchPersons(twoWords, true);
        if (!searchByOne && persons.isEmpty()) {
            persons = searchPersons(lastWord, true);
        }

        List<Form> forms = searchForms(twoWords);
        if (!searchByOne && forms.isEmpty()) {
            forms = searchForms(lastWord);
        }

        List<Project> projects = searchProjects(twoWords, listIds, true);
        if (!searchByOne && projects.isEmpty()) {
            projects = searchProjects(lastWord, listIds, true);
        }

        mPersonAdapter.setItems(persons);
        mFormsAdapter.setItems(forms);
        mProjectsAdapter.setItems(projects);

        // try to complete each corresponding group
        boolean canLoadMoreForms = forms.size() < FILTER_SUGGESTION_MAX_ITEMS;
        // A group that came back full locally is not asked for more from the server.
        boolean canLoadMoreProjects = projects.size() < FILTER_SUGGESTION_MAX_ITEMS;
        boolean canLoadMorePersons = persons.size() < FILTER_SUGGESTION_MAX_ITEMS;

        // One project suggestion request covers forms, lists or both, depending on which groups
        // are short. It stays null when both are full, and then no request is sent.
        GetProjectSuggestionsRequest.Type projectsRequestType = null;
        if (canLoadMoreForms && canLoadMoreProjects) {
            projectsRequestType = GetProjectSuggestionsRequest.Type.Both;
        } else if (canLoadMoreForms) {
            projectsRequestType = GetProjectSuggestionsRequest.Type.Form;
        } else if (canLoadMoreProjects) {
            projectsRequestType = GetProjectSuggestionsRequest.Type.List;
        }

        if (projectsRequestType != null) { // if any group can be completed
            // The returned id lets processRawIntent accept only the reply to this latest request.
            // This request is sent with the last two words, while the person request below uses
            // the full text.
            mProjectsCompletionRequestId = appComponent(this).cm().getProjectSuggestions(getAccountKey(), projectsRequestType, twoWords, MAX_PROJECTS_REQUEST_ITEMS, 0, false, false);
        }

        if (canLoadMorePersons) {
            // Person completion uses its own id, so its reply is handled separately from the
            // project/form reply.
            mPersonSearchRequestId = appComponent(this).cm().getFamiliarV3Completion(getAccountKey(), text);
        }
    }

    /**
     * ignoreFilter decides whether the ids of persons already in the filter are handed to
     * getPersons. removeWordsUsedInSearch passes false because the person it looks for has just
     * been added to the filter.
     */
    private List<Person> searchPersons(@NonNull String text, boolean ignoreFilter) {
        return new PersonListInteractor(getAccountKey(), cc(), appComponent(this).ac()).
                getPersons(FILTER_SUGGESTION_MAX_ITEMS, text, null, ignoreFilter ? new HashSet(mSearchFilter.getAllFilterPersons()) : null);
    }

    /**
     * Collects the form ids of the projects returned by ServerCompletionHelper and matches the
     * text against their headers, returning at most FILTER_SUGGESTION_MAX_ITEMS forms.
     */
    private List<Form> searchForms(@NonNull String text) {
        List<Integer> formIds = new ArrayList<>();
        List<Project> forms = new ArrayList<>(ServerCompletionHelper.getFeatureFlagCorrespondingForms(cc(), null, -1));
        for (Project f : forms) {
            // _formId is narrowed to int to fit the id list.
            formIds.add((int) f._formId);
        }
        return ListSearcher.getFormHeaders(FILTER_SUGGESTION_MAX_ITEMS, formIds, text, cc());
    }

    /**
     * Matches the text against every project in the cache. listIds is passed to ListSearcher only
     * when ignoreFilter is true; otherwise null is passed in its place.
     */
    private List<Project> searchProjects(@NonNull String text, Collection<Integer> listIds, boolean ignoreFilter) {
        ArrayList<Integer> projectIds = new ArrayList<>();
        List<Project> projects = cc().getProjectsList();
        for (Project project : projects) {
            projectIds.add(project.id);
        }
        return ListSearcher.getProjects(FILTER_SUGGESTION_MAX_ITEMS, projectIds, ignoreFilter ? new HashSet<>(listIds) : null, text, false, cc());
    }

    /**
     * Every factory overload goes through here, so every instance carries FRAGMENT_ID_KEY and an
     * account key.
     */
    public static SearchFragmentNd newInstance(AccountKey accountKey) {
        Bundle args = new Bundle();
        SearchFragmentNd fragment = new SearchFragmentNd();

        // unique id used in the fragment tag
        long timestamp = System.currentTimeMillis();
        args.putLong(FRAGMENT_ID_KEY, timestamp);

        fragment.setArguments(args);
        fragment.setAccountKey(accountKey);
        return fragment;
    }

    /**
     * Forward info goes into the same arguments bundle. The task click handler restores it from
     * there when opening a task, and isForwardingFiles reads it to disable token clicks.
     */
    public static SearchFragmentNd newInstance(AccountKey accountKey, ForwardInfo forwardInfo) {
        SearchFragmentNd fragment = newInstance(accountKey);
        if (forwardInfo != null) {
            forwardInfo.saveToBundle(fragment.getArguments());
        }
        return fragment;
    }

    public static SearchFragmentNd newInstance(AccountKey accountKey, int filterPersonId) {
        SearchFragmentNd searchFragment = newInstance(accountKey);
        // Read in onCreateView only when there is no saved state, where it becomes a participant
        // token.
        searchFragment.requireArguments().putInt(PERSON_ID_KEY, filterPersonId);
        return searchFragment;
    }

    /**
     * Takes effect only if called before the view is first created, because onCreateView reads
     * FORM_ID_KEY only when savedInstanceState is null. requireArguments succeeds because every
     * newInstance overload sets arguments.
     */
    public static void setFormFilter(SearchFragmentNd fragment, int filterFormId) {
        fragment.requireArguments().putInt(FORM_ID_KEY, filterFormId);
    }

    /**
     * Restores the request ids and task list type before onCreateView uses them to reload the last
     * result from the cache; mIsStateRestored makes the first text watcher run reuse them.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        _L.d(TAG, "onCreate");
        if (savedInstanceState != null) {
            mIsStateRestored = true;
            mLastSearchRequestId = savedInstanceState.getInt(LAST_REQUEST_ID_VALUE, 0);
            mProjectsCompletionRequestId = savedInstanceState.getInt(REQUEST_PROJECT_COMPLETION_ID_VALUE, 0);
            // No default is given here, so a missing key yields 0 rather than the field's initial
            // value.
            mLastSearchTaskListType = savedInstanceState.getInt(LAST_SEARCH_REQUEST_TASK_LIST_TYPE);
        }

        // Created here so it exists before onCreateView and the broadcast handlers ask it for task
        // list entries.
        mTaskListInteractor = userComponent(this).taskListInteractorFactory().create(true);
    }

    /**
     * Built from the arguments, so one instance keeps the same tag across recreation while
     * separate instances differ by their creation timestamp.
     */
    @Override
    public String generateTag() {
        return getClass().getSimpleName() + "_" + requireArguments().getLong(FRAGMENT_ID_KEY);
    }

    /**
     * The central search trigger. It runs on every text change, including the programmatic setText
     * calls in updateFilters and removeWordsUsedInSearch, and showServerSearchResult calls it
     * directly to send the search again.
     */
    private final TextWatcher mSearchTextWatcher = new TextWatcher() {
        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            String searchText = s.toString();
            _L.d(TAG, "afterTextChanged, search text: %s", searchText);

            if (searchText.isEmpty() && mSearchFilter.isEmpty()) // clear text when emptiness
            {
                // Idle state: recent searches are shown, and suggestions and results are cleared.
                List<String> recentSearchStrings = cc().getRecentSearchesList().getSearchStrings();
                if (!recentSearchStrings.isEmpty()) {
                    mRecentSearchesAdapter.setItems(recentSearchStrings);
                }
                // The empty-state view appears only when there are no recent searches.
                mVNoRecentSearches.setVisibility(recentSearchStrings.isEmpty() ? View.VISIBLE : View.GONE);

                mRecentSearchesAdapter.setItems(recentSearchStrings);
                mPersonAdapter.setItems(Collections.emptyList());
                mProjectsAdapter.setItems(Collections.emptyList());
                mFormsAdapter.setItems(Collections.emptyList());
                // Submitting null empties the result list.
                mTaskListAdapter.submitList(null);

                mVNoResultsFound.setVisibility(View.GONE);

                mIvClear.setVisibility(View.INVISIBLE);

                // Zeroing both ids makes any reply still in flight fail the id checks in
                // processRawIntent, and lets updateProgressBar hide the bar.
                mProjectsCompletionRequestId = 0;
                mLastSearchRequestId = 0;
            } else // fire search
            {
                List<Integer> participantIds = mSearchFilter.getParticipantIds();
                int responsibleId = mSearchFilter.getResponsibleId();
                Collection<Integer> listIds = mSearchFilter.getAllFilterLists();

                mRecentSearchesAdapter.setItems(Collections.emptyList());
                mVNoRecentSearches.setVisibility(View.GONE);

                mIvClear.setVisibility(View.VISIBLE);
                // After recreation the saved search id is reused instead of sending a new request;
                // every other run sends a new relevance search.
                if (!mIsStateRestored) {
                    TaskListRequestParams.Builder builder = new TaskListRequestParams.Builder();
                    builder.setSearchInclude(searchText);
                    builder.setProjectIds(new ArrayList<>(listIds));
                    builder.setParticipantIds(new ArrayList<>(participantIds));
                    // An invalid responsible id is sent as null, so the request has no responsible
                    // filter.
                    builder.setResponsibleId(mSearchFilter.isValidPersonId(responsibleId) ? responsibleId : null);
                    builder.setIncludeClosedTasks(true);
                    builder.setMaxItemCount(MAX_SEARCH_COUNT);
                    builder.setSortType(7);
                    builder.setSnippetFragmentSize(SnippetStorage.getMaxLength());
                    // Storing the new id makes replies to older searches fail the check in the
                    // UPDATE_TASKLIST branch.
                    mLastSearchRequestId = appComponent(SearchFragmentNd.this).cm().relevanceSearch(getAccountKey(), builder.build());

                    // Results stay hidden and the bar is shown until the matching reply arrives.
                    mProgressBar.setVisibility(View.VISIBLE);
                    mSearchResultRv.setVisibility(View.GONE);
                    mVNoResultsFound.setVisibility(View.GONE);
                } else {
                    // The cached list counts as current only if its request id equals the restored
                    // one. Then the result list or the no-results view is chosen from the adapter
                    // count that onCreateView loaded from the cache.
                    int taskListRequestId = cc().getTaskList(mLastSearchTaskListType).__requestId;
                    boolean isSameRequest = taskListRequestId == mLastSearchRequestId;
                    boolean hasResultsToShow = isSameRequest && mTaskListAdapter.getItemCount() > 0;
                    mSearchResultRv.setVisibility(hasResultsToShow ? View.VISIBLE : View.GONE);
                    mVNoResultsFound.setVisibility((isSameRequest && mTaskListAdapter.getItemCount() == 0) ? View.VISIBLE : View.GONE);
                }

                // Suggestions are refreshed in both branches, restored or not.
                searchForPersonsAndForms(searchText, listIds);
            }
            // The flag is cleared after the first run, so every later change sends a new search.
            updateProgressBar();
            mIsStateRestored = false;
        }
    };

    /**
     * Returns no view while the cache controller is not initialized; onResume and onDestroyView
     * test the same condition before touching view fields. Otherwise it builds the adapters,
     * restores the filter and seeds it from arguments on first creation. It finishes with
     * updateFilters, whose setText runs the text watcher with the final filter.
     */
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (cacheIsNotInitialized()) {
            _L.w(TAG, "CacheController is not initialized, skipping");
            return null;
        }

        View view = inflater.inflate(net.pellania.androidclient.R.layout.fragment_nd_search, container, false);

        mPersonAdapter = new PersonSuggestionsAdapterNd(
                getAccountKey(), cc(), appComponent(this).ac(), userComponent(this).imageProvider(),
                null,
                item -> {
                    // Choosing a person suggestion adds it as a participant and clears the person
                    // suggestions.
                    addSearchFilterToFilterList(SearchFilterType.Participants, ((Person) item).id);
                    mPersonAdapter.setItems(Collections.emptyList());
                },
                userComponent(this).avatarLoader(),
                userComponent(this).formDataCalculatorFactory(),
                appComponent(this).broadcaster(),
                userComponent(this).downloadHelper()).showItemDividers();
        // The options button opens a menu for the same person instead of adding it directly.
        mPersonAdapter.setOptionsClickListener((optionButton, item) -> showSuggestionMenu(optionButton, SearchFilterType.Participants, ((Person) item).id));

        mFormsAdapter = new FormsSuggestionsAdapterNd(
                getAccountKey(), cc(), appComponent(this).ac(), userComponent(this).imageProvider(), userComponent(this).avatarLoader(),
                null,
                item -> {
                    // Form ids are narrowed to int for the filter.
                    addSearchFilterToFilterList(SearchFilterType.Form, (int) ((Form) item).id);
                    mFormsAdapter.setItems(Collections.emptyList());
                },
                userComponent(this).formDataCalculatorFactory(),
                appComponent(this).broadcaster(),
                userComponent(this).downloadHelper());
        mFormsAdapter.setOptionsClickListener((optionButton, optionObject) -> showSuggestionMenu(optionButton, SearchFilterType.Form, (int) ((Form) optionObject).id));

        mProjectsAdapter = new ProjectsListsSuggestionsAdapterNd(
                getAccountKey(), cc(), appComponent(this).ac(), userComponent(this).imageProvider(),
                null,
                item -> {
                    addSearchFilterToFilterList(SearchFilterType.Lists, ((Project) item).id);
                    mProjectsAdapter.setItems(Collections.emptyList());
                },
                false,
                userComponent(this).avatarLoader(),
                userComponent(this).formDataCalculatorFactory(),
                appComponent(this).broadcaster(),
                userComponent(this).downloadHelper()).showItemDividers();
        mProjectsAdapter.setOptionsClickListener((optionButton, item) -> showSuggestionMenu(optionButton, SearchFilterType.Lists, ((Project) item).id));

        mSearchResultRv = view.findViewById(net.pellania.androidclient.R.id.nd_search_result_rv);

        LinearLayoutManager resultsLlm = new LinearLayoutManager(getActivity());
        resultsLlm.setOrientation(RecyclerView.VERTICAL);
        mSearchResultRv.setLayoutManager(resultsLlm);
        mSearchResultRv.setNestedScrollingEnabled(true);

        mTaskListAdapter = new TaskListAdapter(
                getAccountKey(),
                cc(),
                userComponent(this).taskCalculatorFactory(),
                userComponent(this).syncInteractor(),
                taskId -> {
                    // A task click hides the keyboard, opens the task with any forward info from
                    // the arguments, and records the current text as a recent search.
                    ViewUtils.hideKeyboard(mEtSearchText);
                    mEtSearchText.clearFocus();
                    FragmentUtils.openTaskFragmentNd(getAccountKey(), taskId, getParentFragmentManager(), ForwardInfo.restoreFromBundle(getArguments()));

                    if (mEtSearchText != null) {
                        cc().addRecentSearchString(mEtSearchText.getText().toString());
                    }
                },
                null,
                null,
                () -> {
                    // getAdapter returns the ConcatAdapter, so suggestions and recent searches
                    // count toward the item total. The callback switches between the list
                    // (scrolled to the top) and the no-results view.
                    if (mSearchResultRv != null && mSearchResultRv.getAdapter() != null && mSearchResultRv.getLayoutManager() != null) {
                        if (mSearchResultRv.getAdapter().getItemCount() > 0) {
                            mSearchResultRv.setVisibility(View.VISIBLE);
                            mSearchResultRv.getLayoutManager().scrollToPosition(0);
                            mVNoResultsFound.setVisibility(View.GONE);
                        } else {
                            mSearchResultRv.setVisibility(View.GONE);
                            mVNoResultsFound.setVisibility(View.VISIBLE);
                        }
                    }

                },
                null,
                null,
                null,
                null,
                true,
                appComponent(this).pm()
        );

        // Loads the last result from the cache with the type and id restored in onCreate; on a
        // fresh start both hold their initial values.
        List<TaskListEntry> items = mTaskListInteractor.getTaskListEntries(mLastSearchTaskListType, mLastSearchRequestId);
        mTaskListAdapter.submitList(items);

        mVNoRecentSearches = view.findViewById(net.pellania.androidclient.R.id.nd_search_no_recent_searches);
        mRecentSearchesAdapter = new RecentSearchesSuggestionsAdapterNd(
                getAccountKey(),
                cc(),
                cc().getRecentSearchesList().getSearchStrings(),
                appComponent(this).ac(), userComponent(this).imageProvider(),
                userComponent(this).avatarLoader(),
                item -> {
                    // Picking a recent search puts it into the field, which runs the watcher and
                    // sends a new search, and moves the cursor to the end.
                    mEtSearchText.setText((String) item);
                    mEtSearchText.setSelection(mEtSearchText.length());
                    ViewUtils.hideKeyboard(mEtSearchText);
                },
                userComponent(this).formDataCalculatorFactory(),
                appComponent(this).broadcaster(),
                userComponent(this).downloadHelper());

        // Adapter order sets the on-screen order: recent searches, persons, forms, lists, then
        // task results.
        concatAdapter = new ConcatAdapter(mRecentSearchesAdapter, mPersonAdapter, mFormsAdapter, mProjectsAdapter, mTaskListAdapter);
        mSearchResultRv.setAdapter(concatAdapter);

        mSearchResultRv.setItemAnimator(null);

        DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(mSearchResultRv.getContext(), DividerItemDecoration.VERTICAL);
        mSearchResultRv.addItemDecoration(dividerItemDecoration);

        mVNoResultsFound = view.findViewById(net.pellania.androidclient.R.id.nd_search_no_results);

        Toolbar toolbar = view.findViewById(net.pellania.androidclient.R.id.nd_toolbar_search);
        View back = toolbar.findViewById(net.pellania.androidclient.R.id.nd_search_btn_back);
        back.setOnClickListener(view1 -> {
            ViewUtils.hideKeyboard(view1);
            getActivity().onBackPressed();
        });

        mFilterTokensRv = view.findViewById(net.pellania.androidclient.R.id.nd_toolbar_filter_tokens_tv);
        // Filter tokens scroll horizontally in their own row inside the toolbar.
        mFilterTokensRv.setLayoutManager(new LinearLayoutManager(getActivity(), RecyclerView.HORIZONTAL, false));
        mFilterAdapter = new SearchSelectedItemsAdapterNd();

        mFilterTokensRv.setAdapter(mFilterAdapter);
        mFilterAdapter.setTokenClickListener(mOnFilterTokenClickListener);

        // The filter must exist before the text watcher is attached, since every watcher run reads
        // it; restoreState receives the saved bundle, which is null on first creation.
        mSearchFilter = new SearchFilter();
        mSearchFilter.restoreState(savedInstanceState);

        mEtSearchText = toolbar.findViewById(net.pellania.androidclient.R.id.nd_search_text_et);
        mEtSearchText.addTextChangedListener(mSearchTextWatcher);
        // The IME search action only closes the keyboard, because the search already runs on each
        // text change.
        mEtSearchText.setOnEditorActionListener((textView, actionId, keyEvent) -> {
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                mEtSearchText.clearFocus();
                ViewUtils.hideKeyboard(mEtSearchText);
                return true;
            }
            return false;
        });

        mProgressBar = view.findViewById(net.pellania.androidclient.R.id.nd_search_progressbar);
        // Shows the bar at once if a restored search or completion is still pending.
        updateProgressBar();

        // search clear flow
        mIvClear = toolbar.findViewById(net.pellania.androidclient.R.id.nd_search_btn_clear);
        mIvClear.setOnClickListener(view1 -> {
            // Clearing the text runs the watcher, which shows the idle state if no filter tokens
            // remain.
            mEtSearchText.setText("");
            ViewUtils.showKeyboard(mEtSearchText);
        });
        // Kept hidden until the watcher sees text or a filter.
        mIvClear.setVisibility(View.INVISIBLE);

        mFormCreateFAB = view.findViewById(net.pellania.androidclient.R.id.nd_search_create_form_fab);
        // Opens the form filled for the current form filter; updateFilters shows this button only
        // while a valid form is set.
        mFormCreateFAB.setOnClickListener(view1 -> openCreateFormFragment(mSearchFilter.getFormId()));

        // fill data from external
        if (savedInstanceState == null && getArguments() != null) {
            // getInt returns 0 for a missing key, so 0 means no preset filter here.
            int personId = getArguments().getInt(PERSON_ID_KEY);
            if (personId != 0) {
                addFilterItem(SearchFilterType.Participants, personId);
            }
            int formId = getArguments().getInt(FORM_ID_KEY);
            if (formId != 0) {
                addFilterItem(SearchFilterType.Form, formId);
            }
            // Setting empty text runs the watcher once, and the field gets focus for typing.
            mEtSearchText.setText("");
            mEtSearchText.requestFocus();
        }

        // Rebuilds the tokens and re-sets the text, so the first search runs with the complete
        // preset filter.
        updateFilters();

        _L.d(TAG, "onCreateView, SavedInstanceState: %s", savedInstanceState);
        return view;
    }

    /**
     * A negative index means the filter did not change (a participant who is already responsible),
     * so text and tokens stay as they are. Otherwise the matched words are cut off, the tokens are
     * rebuilt and the row scrolls to the new token.
     */
    private void addSearchFilterToFilterList(SearchFilterType type, int id) {
        int tokenIndex = addFilterItem(type, id);
        if (tokenIndex < 0) {
            return;
        }
        // This sets the text and runs the watcher; updateFilters then runs it again with the final
        // token list.
        removeWordsUsedInSearch(type, id);

        updateFilters();
        mFilterTokensRv.scrollToPosition(tokenIndex);
    }

    /**
     * Repeats the suggestion search with the chosen item already in the filter to learn whether
     * the last two words or only the last word matched it, then cuts those words off the end of
     * the text.
     */
    private void removeWordsUsedInSearch(SearchFilterType type, int id) {
        Editable editable = mEtSearchText.getText();
        if (editable == null) {
            return;
        }

        // Trimmed so the suffix lengths used below line up with the real end of the text.
        String text = editable.toString().trim();
        String twoWords = TextHelper.getLastTwoWords(text);
        String lastWord = TextHelper.getLastWord(twoWords);
        boolean searchByOne = twoWords.equals(lastWord);
        boolean removeTwo = false;
        boolean removeOne = false;

        switch (type) {
            case Responsible:
            case Participants:
                Collection<Person> personsByTwo = searchPersons(twoWords, false);
                boolean foundByTwo = Utils.Collections.any(personsByTwo, item -> item.id == id);
                // Same fallback rule as searchForPersonsAndForms: the last word alone is tried
                // only when the text has two words and the pair did not match.
                if (!searchByOne && !foundByTwo) {
                    Collection<Person> personsByOne = searchPersons(lastWord, false);
                    removeOne = Utils.Collections.any(personsByOne, person -> person.id == id);
                } else {
                    removeTwo = foundByTwo;
                }
                break;
            case Form:
                Collection<Form> formsByTwo = searchForms(twoWords);
                foundByTwo = Utils.Collections.any(formsByTwo, form -> form.id == id);
                if (!searchByOne && !foundByTwo) {
                    Collection<Form> formsByOne = searchForms(lastWord);
                    removeOne = Utils.Collections.any(formsByOne, form -> form.id == id);
                } else {
                    removeTwo = foundByTwo;
                }
                break;
            case Lists:
                // With ignoreFilter false, searchProjects passes null instead of the given id
                // list.
                Collection<Project> projectsByTwo = searchProjects(twoWords, Collections.singletonList(id), false);
                foundByTwo = Utils.Collections.any(projectsByTwo, project -> project.id == id);
                if (!searchByOne && !foundByTwo) {
                    List<Integer> ids = Collections.singletonList(id);
                    Collection<Project> projectsByOne = searchProjects(lastWord, ids, false);
                    removeOne = Utils.Collections.any(projectsByOne, project -> project.id == id);
                } else {
                    removeTwo = foundByTwo;
                }
                break;
        }

        // If neither matched, the untrimmed text is set back unchanged.
        String updatedText = editable.toString();
        if (removeTwo) {
            // Example: for a trimmed text of 20 characters whose matched pair is 10 characters,
            // the first 10 characters remain, including any space before the pair.
            updatedText = text.substring(0, text.length() - twoWords.length());
        } else if (removeOne) {
            updatedText = text.substring(0, text.length() - lastWord.length());
        }

        // setText runs the text watcher, which sends a search with the shortened text.
        mEtSearchText.setText(updatedText);
    }

    /**
     * Inflates the menu for the item's type. The click listener checks ids from all three menus in
     * one chain, and itemId is a person, form or list id depending on which menu was inflated.
     */
    private void showSuggestionMenu(View optionsView, SearchFilterType filterType, int itemId) {
        ViewUtils.hideKeyboard(this);

        ContextThemeWrapper wrapper = new ContextThemeWrapper(getActivity(), R.style.CommonAlertDialog);
        PopupMenu menu = new PopupMenu(wrapper, optionsView);
        switch (filterType) {
            case Responsible:
            case Participants:
                menu.inflate(R.menu.nd_search_person_menu);
                break;
            case Form:
                menu.inflate(R.menu.nd_search_form_menu);
                break;
            case Lists:
                menu.inflate(R.menu.nd_search_list_menu);
                break;
        }

        menu.setOnMenuItemClickListener(item -> {
            int menuItemId = item.getItemId();

            if (menuItemId == R.id.nd_search_person_new_task) {
                // Here the person id is the last argument and the list argument is 0; the list
                // option below does the reverse.
                FragmentUtils.openNewTaskFragment(getAccountKey(), getParentFragmentManager(), 0L, 0, itemId);
                return true;
            } else if (menuItemId == R.id.nd_search_person_profile) {
                showPersonProfile(itemId);
                return true;
            } else if (menuItemId == R.id.nd_search_person_as_participant) {
                addSearchFilterToFilterList(SearchFilterType.Participants, itemId);
                return true;
            } else if (menuItemId == R.id.nd_search_person_as_responsible) {
                addSearchFilterToFilterList(SearchFilterType.Responsible, itemId);
                return true;
            } else if (menuItemId == R.id.nd_search_form_fill) {
                openCreateFormFragment(itemId);
                return true;
            } else if (menuItemId == R.id.nd_search_form) {
                addSearchFilterToFilterList(SearchFilterType.Form, itemId);
                return true;
            } else if (menuItemId == R.id.nd_search_list_create) {
                // If the list is not in the cache, the matching suggestion from mProjectsAdapter
                // is stored there before the new-task screen opens with this list id.
                if (cc().getProject(itemId, true) == null) {
                    for (int i = 0; i < mProjectsAdapter.getItemCount(); i++) {
                        Project project = (Project) mProjectsAdapter.getItem(i);
                        if (project.id == itemId) {
                            cc().setProject(project);
                        }
                    }
                }
                FragmentUtils.openNewTaskFragment(getAccountKey(), getParentFragmentManager(), 0L, itemId, 0);
                return true;
            } else if (menuItemId == R.id.nd_search_list) {
                addSearchFilterToFilterList(SearchFilterType.Lists, itemId);
                return true;
            }
            return false;
        });

        menu.show();
    }

    @Override
    public void onResume() {
        super.onResume();

        if (cacheIsNotInitialized()) {
            _L.w(TAG, "CacheController is not initialized, skipping");
            return;
        }

        // This reads as (back stack not empty and not on top) or (field without focus). So the
        // keyboard is shown only when this fragment is on top or alone and the field still has
        // focus.
        if (getParentFragmentManager().getBackStackEntryCount() != 0 && !FragmentUtils.isAtTopOfBackStack(this) || !mEtSearchText.hasFocus()) {
            mEtSearchText.clearFocus();
            ViewUtils.hideKeyboard(mEtSearchText);
        } else {
            ViewUtils.showKeyboardOnLayout(mEtSearchText);
        }
    }

    /**
     * Skips keyboard and snippet cleanup when the view was never built, but still calls the
     * superclass.
     */
    @Override
    public void onDestroyView() {
        if (cacheIsNotInitialized()) {
            _L.w(TAG, "CacheController is not initialized, skipping");
            super.onDestroyView();
            return;
        }

        ViewUtils.hideKeyboard(this);
        SnippetStorage.clear();
        super.onDestroyView();
    }

    /**
     * Token kinds in the order createTypedItems lays them out; Responsible and Participants share
     * the person menu and the profile action.
     */
    public enum SearchFilterType {
        Responsible,
        Participants,
        Form,
        Lists
    }

    /**
     * Removing a token rebuilds tokens and re-runs the search only when the filter really changed.
     * Tapping a token opens the person's profile, the form to fill in, or a result screen for the
     * list.
     */
    private final SearchSelectedItemsAdapterNd.OnTokenClickListener mOnFilterTokenClickListener = new SearchSelectedItemsAdapterNd.OnTokenClickListener() {
        @Override
        public void onTokenRemoveClicked(TypedPair<SearchFilterType, TokenViewModel> item) {
            if (removeItem(item.arg1, item.arg2.getId())) {
                updateFilters();
            }
        }

        @Override
        public void onTokenClicked(TypedPair<SearchFilterType, TokenViewModel> item) {
            // Token taps do nothing while the arguments carry file forward info.
            if (isForwardingFiles()) {
                return;
            }

            switch (item.arg1) {
                case Responsible:
                case Participants:
                    showPersonProfile(item.arg2.getId());
                    break;
                case Form:
                    openCreateFormFragment(item.arg2.getId());
                    break;
                case Lists:
                    FragmentUtils.openFragment(SearchResultFragmentNd.newInstance(getAccountKey(), item.arg2.getId(), true), getParentFragmentManager(), R.animator.nd_slide_in_right, R.animator.nd_slide_back_out_right);
                    break;
            }
        }
    };

    /**
     * Saves the ids and type read back in onCreate, and the filter state read back in
     * onCreateView.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        outState.putInt(LAST_REQUEST_ID_VALUE, mLastSearchRequestId);
        outState.putInt(REQUEST_PROJECT_COMPLETION_ID_VALUE, mProjectsCompletionRequestId);
        outState.putInt(LAST_SEARCH_REQUEST_TASK_LIST_TYPE, mLastSearchTaskListType);

        mSearchFilter.saveState(outState);
    }

    private void openCreateFormFragment(int formId) {
        FragmentUtils.openCreateFormFragment(getAccountKey(), formId, 0L, getParentFragmentManager(), cc(), userComponent(this).formDataCalculatorFactory(), getContext());
    }

    /**
     * Registers the broadcast actions handled in processRawIntent.
     */
    @Override
    protected void addFilterActions(IntentFilter intentFilter) {
        super.addFilterActions(intentFilter);
        intentFilter.addAction("SUGGESTIONS_LOADED");
        intentFilter.addAction("PERSON_SUGGESTIONS_LOADED");
        intentFilter.addAction("UPDATE_TASKLIST");
        intentFilter.addAction("TASK_READ");
        intentFilter.addAction("SBT_BACK_STACK_CHANGED");
    }

    @Override
    protected void processRawIntent(Intent intent) {
        if (intent.getAction() == null) {
            return;
        }

        if ("SUGGESTIONS_LOADED".equals(intent.getAction())) {
            // Person completion reply: only the reply carrying mPersonSearchRequestId is used, and
            // clearing the id makes a repeat delivery fail this check.
            IRequestCallback.SbiCallbackArgsWithPersons args = (IRequestCallback.SbiCallbackArgsWithPersons) IRequestCallback.SbiCallbackArgs.unpackSelf(intent);
            if (args == null || args.getRequestId() != mPersonSearchRequestId) {
                return;
            }

            mPersonSearchRequestId = 0;

            List<Person> items = args.getPersons() == null ? Collections.emptyList() : args.getPersons();
            // Persons already in the filter are skipped and at most MAX_PROJECTS_REQUEST_ITEMS are
            // kept; the result replaces the local person suggestions.
            ArrayList<Person> suggestions = new ArrayList<>(MAX_PROJECTS_REQUEST_ITEMS);

            int count = 0;
            for (Person item : items) {
                if (mSearchFilter.getAllFilterPersons().contains(item.id)) {
                    continue;
                }

                suggestions.add(count, item);
                count++;
                if (count >= MAX_PROJECTS_REQUEST_ITEMS) {
                    break;
                }
            }

            _L.d(TAG, "Suggestions loaded - load size %s", items.size());
            mPersonAdapter.setItems(suggestions);
        } else if ("PERSON_SUGGESTIONS_LOADED".equals(intent.getAction())) {
            // This action carries project suggestion args and is matched against
            // mProjectsCompletionRequestId.
            IRequestCallback.SbiCallbackArgsWithProjects args = (IRequestCallback.SbiCallbackArgsWithProjects) IRequestCallback.SbiCallbackArgs.unpackSelf(intent);
            if (args == null) {
                return;
            }
            if (args.getRequestId() != mProjectsCompletionRequestId) {
                return;
            }

            mProjectsCompletionRequestId = 0;
            // Clearing the id first lets updateProgressBar hide the bar if no search is pending.
            updateProgressBar();

            // Starts from the local suggestions already shown, at most FILTER_SUGGESTION_MAX_ITEMS
            // per group, and tops them up from the reply without duplicates.
            List<Project> projects = new ArrayList<>();
            for (int i = 0; i < mProjectsAdapter.getItemCount() && i < FILTER_SUGGESTION_MAX_ITEMS; i++) {
                projects.add((Project) mProjectsAdapter.getItem(i));
            }

            List<Form> forms = new ArrayList<>();
            for (int i = 0; i < mFormsAdapter.getItemCount() && i < FILTER_SUGGESTION_MAX_ITEMS; i++) {
                forms.add((Form) mFormsAdapter.getItem(i));
            }

            // Each item goes to lists or forms by its type value; items of other types or for a
            // full group are skipped, and the loop stops once both groups are full. Example: one
            // local list and no forms, reply [form A, list B, list C], gives lists [local, B] and
            // forms [A].
            for (Project project : args.getProjects()) {
                if (projects.size() >= FILTER_SUGGESTION_MAX_ITEMS && forms.size() >= FILTER_SUGGESTION_MAX_ITEMS) {
                    break;
                }

                if (project.type == GetProjectSuggestionsRequest.Type.List.getType() && projects.size() < FILTER_SUGGESTION_MAX_ITEMS) {
                    if (!Utils.Collections.any(projects, item -> item.id == project.id)) {
                        projects.add(project);
                    }
                } else if (project.type == GetProjectSuggestionsRequest.Type.Form.getType() && forms.size() < FILTER_SUGGESTION_MAX_ITEMS) {
                    if (!Utils.Collections.any(forms, item -> item.id == project.id)) {
                        forms.add(Form.createFromProject(project));
                    }
                }
            }

            mFormsAdapter.setItems(forms);
            mProjectsAdapter.setItems(projects);
        } else if ("UPDATE_TASKLIST".equals(intent.getAction())) {
            IRequestCallback.SbiCallbackArgs args = IRequestCallback.SbiCallbackArgs.unpackSelf(intent);
            // Only the reply for the latest search is used, and its task list type is kept for
            // later cache reads.
            if (args == null || args.getRequestId() != mLastSearchRequestId) {
                return;
            }
            mLastSearchTaskListType = ((IRequestCallback.SbiCallbackArgsWithTaskList) args).getTaskListType();
            showServerSearchResult();
        } else if ("SBT_BACK_STACK_CHANGED".equals(intent.getAction())) {
            // A back stack change re-checks the cached result, which can send the search again
            // when this fragment is on top.
            showServerSearchResult();
        } else if (Broadcaster.isTaskReadEventForUser(intent, getAccountKey())) {
            List<TaskListEntry> items = mTaskListInteractor.getTaskListEntries(mLastSearchTaskListType, mLastSearchRequestId);
            mTaskListAdapter.submitList(items);
        }
    }

    /**
     * The bar shows while a search is pending (nonzero id not yet matched by the cached list) or a
     * completion is pending. Example: search id 5 with cached id 4 shows it; search id 0 hides it
     * unless a completion is outstanding.
     */
    private void updateProgressBar() {
        boolean isWaiting = cc().getTaskList(mLastSearchTaskListType).__requestId != mLastSearchRequestId
                && mLastSearchRequestId != 0
                || mProjectsCompletionRequestId != 0;
        mProgressBar.setVisibility(isWaiting ? View.VISIBLE : View.GONE);
    }

    /**
     * Re-setting the field's own text leaves it unchanged but runs the text watcher, so every
     * filter change sends the search again; the cursor then moves to the end.
     */
    private void updateFilters() {
        if (mSearchFilter.isValidFormId(mSearchFilter.getFormId())) {
            mFormCreateFAB.show();
        } else {
            mFormCreateFAB.hide();
        }

        mFilterAdapter.setItems(createTypedItems());

        mEtSearchText.setText(mEtSearchText.getText());
        mEtSearchText.setSelection(mEtSearchText.length());
    }

    /**
     * Builds tokens in the order addFilterItem's index arithmetic assumes. Ids that are invalid or
     * missing from the cache produce no token.
     */
    @NonNull
    private List<TypedPair<SearchFilterType, TokenViewModel>> createTypedItems() {
        List<TypedPair<SearchFilterType, TokenViewModel>> typedItems = new ArrayList<>();
        addIdToTypedModel(typedItems, SearchFilterType.Responsible, mSearchFilter.getResponsibleId(), cc());

        Utils.Collections.forEach(mSearchFilter.getParticipantIds(), id -> addIdToTypedModel(typedItems, SearchFilterType.Participants, id, cc()));

        addIdToTypedModel(typedItems, SearchFilterType.Form, mSearchFilter.getFormId(), cc());

        Utils.Collections.forEach(mSearchFilter.getListIds(), id -> addIdToTypedModel(typedItems, SearchFilterType.Lists, id, cc()));

        return typedItems;
    }

    /**
     * Appends a token only when the id is valid (persons and forms) and the item is found in the
     * cache.
     */
    private void addIdToTypedModel(List<TypedPair<SearchFilterType, TokenViewModel>> result, SearchFilterType type, int id, CacheController cc) {
        TokenViewModel model = null;
        switch (type) {
            case Responsible:
            case Participants:
                if (mSearchFilter.isValidPersonId(id)) {
                    Person person = cc.getPerson(id);
                    if (person != null) {
                        model = TokenViewModel.fromPerson(person, getAccountKey(), appComponent(this).ac(), userComponent(this).avatarLoader());
                    }
                }
                break;
            case Form:
                if (mSearchFilter.isValidFormId(id)) {
                    Form form = cc.getForm(id, true);
                    if (form != null) {
                        model = TokenViewModel.fromForm(form);
                    }
                }
                break;
            case Lists:
                Project project = cc.getProject(id);
                if (project != null) {
                    // Lists skip the validity check; a list missing from the cache just yields no
                    // token.
                    model = TokenViewModel.fromProject(project, cc, true, CompatibilityUtils.isNightModeOn(getActivity()));
                }
                break;
        }

        if (model != null) {
            TypedPair<SearchFilterType, TokenViewModel> pair = new TypedPair<>(type, model);
            result.add(pair);
        }
    }

    /**
     * With empty text and no filter there is no active search, so cached results are not shown.
     */
    private void showServerSearchResult() {
        // The field may be null when no view was created; that counts as empty text.
        int searchTextSize = mEtSearchText == null ? 0 : mEtSearchText.length();
        boolean noSearches = searchTextSize == 0 && mSearchFilter.isEmpty();
        if (noSearches) {
            return;
        }

        int requestIdInTaskList = cc().getTaskList(mLastSearchTaskListType).__requestId;
        // Request ids are compared by size, so a smaller cached id means an older request.
        if (requestIdInTaskList < mLastSearchRequestId) {
            // cache has outdated search results at the moment, we just wait for our result
            _L.d(TAG, "showServerSearchResult, outdated search result arrived. requestIdInTaskList: %s, mLastSearchRequestId: %s. We wait for our result.", requestIdInTaskList, mLastSearchRequestId);
            return;
        }
        _L.d(TAG, "showServerSearchResult, showing search result. requestIdInTaskList: %s, mLastSearchRequestId: %s.", requestIdInTaskList, mLastSearchRequestId);
        if (cc().getTaskList(mLastSearchTaskListType).__requestId == mLastSearchRequestId) {
            mTaskListAdapter.submitList(mTaskListInteractor.getTaskListEntries(mLastSearchTaskListType, mLastSearchRequestId));
            updateProgressBar();
        }
        // cache has a newer search result (our request was not the last given):
        // re-fire the search and wait for the next result
        else {
            // A fragment hidden under another screen sends no request; it re-checks on the next
            // SBT_BACK_STACK_CHANGED.
            if (FragmentUtils.isAtTopOfBackStack(this)) {
                _L.d(TAG, "showServerSearchResult, requestIdInTaskList: %s > mLastSearchRequestId: %s. firing a re-request", requestIdInTaskList, mLastSearchRequestId);
                // Calling the watcher directly sends a new relevance search with the current text
                // and filter, since mIsStateRestored is already false by then.
                mSearchTextWatcher.afterTextChanged(mEtSearchText.getText());
            } else {
                _L.d(TAG, "showServerSearchResult, requestIdInTaskList: %s > mLastSearchRequestId: %s. skipping a re-request for a fragment %s not on the top",
                        requestIdInTaskList, mLastSearchRequestId, this);
            }
        }
    }

    /**
     * True when the arguments hold file forward info written by the ForwardInfo factory overload.
     */
    private boolean isForwardingFiles() {
        Bundle extras = getArguments();
        return ForwardInfo.containsFileForwardInfo(extras);
    }

}
