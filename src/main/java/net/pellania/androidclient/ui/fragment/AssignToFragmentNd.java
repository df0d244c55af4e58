/*
 * Lets the user pick an assignee for a task from a searchable list of people. onCreate reads the
 * task id from the arguments and builds a TaskCalculator for it. onCreateView uses the
 * calculator's include and exclude sets to load the initial list, refilters on every edit, and
 * handles taps on a person. A task id of 0 means there is no stored task: the chosen id is
 * broadcast as a TASK_ASSIGNEE_PREPARED intent, which getAssigneeId reads back. Otherwise the
 * assignment goes through the sync interactor. Both lifecycle methods return early when the cache
 * is not initialized.
 */
package net.pellania.androidclient.ui.fragment;

import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;

import androidx.appcompat.widget.Toolbar;
import androidx.core.widget.ContentLoadingProgressBar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

import net.pellania.androidclient.DiExtensionsKt;
import net.pellania.androidclient.R;
import net.pellania.androidclient.annotations.LogUserOnScreen;
import net.pellania.androidclient.common._L;
import net.pellania.androidclient.data.CatalogItem;
import net.pellania.androidclient.data.Person;
import net.pellania.androidclient.helpers.TaskCalculator;
import net.pellania.androidclient.helpers.TaskHelper;
import net.pellania.androidclient.interactors.PersonListInteractor;
import net.pellania.androidclient.newdesign.TaskAssignToAdapterNd;
import net.pellania.androidclient.newdesign.new_modal_task.presentation.FixedKeyboardEditText;
import net.pellania.androidclient.utils.ViewUtils;
import net.pellania.common.core.account.AccountKey;

@LogUserOnScreen(screenName = "Assigned To")
public class AssignToFragmentNd extends AbstractSearchFragmentNd implements View.OnClickListener {

    private static final String TAG = "AssignToFragmentNd";

    /**
     * Bundle key for the task id. Its value differs from its name; only newInstance and onCreate
     * need to use the same constant.
     */
    private static final String TASK_ID_KEY = "TAG_KEY";

    /**
     * Extra key written by sendAssigneeId and read by getAssigneeId.
     */
    private static final String ASSIGNEE_ID_KEY = "ASSIGNEE_ID_KEY";

    private FixedKeyboardEditText mAssignToEt;
    private ContentLoadingProgressBar mProgressBar;


    public static AssignToFragmentNd newInstance(AccountKey accountKey, long taskId) {
        AssignToFragmentNd fragment = new AssignToFragmentNd();
        Bundle args = new Bundle();
        args.putLong(TASK_ID_KEY, taskId);
        fragment.setArguments(args);
        fragment.setAccountKey(accountKey);
        return fragment;
    }

    /**
     * Passes task id 0, so a tap broadcasts the chosen person instead of syncing an assignment.
     */
    public static AssignToFragmentNd newInstance(AccountKey accountKey) {
        return newInstance(accountKey, 0);
    }

    /**
     * Stays 0 when the fragment was created without a task.
     */
    private long mTaskId;
    private TaskCalculator mTaskCalculator;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // On this path mTaskId and mTaskCalculator stay unset; onCreateView makes the same check
        // and returns no view.
        if (cacheIsNotInitialized()) {
            _L.w(TAG, "CacheController is not initialized, skipping");
            return;
        }

        Bundle args = requireArguments();
        mTaskId = args.getLong(TASK_ID_KEY, 0);
        // The accessors below use this calculator to decide which people are offered.
        mTaskCalculator = DiExtensionsKt.userComponent(this).taskCalculatorFactory().create(mTaskId);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (cacheIsNotInitialized()) {
            _L.w(TAG, "CacheController is not initialized, skipping");
            return null;
        }

        View view = inflater.inflate(R.layout.fragment_nd_assign_to, container, false);
        Toolbar toolbar = view.findViewById(R.id.nd_toolbar_assign_to_fragment);
        toolbar.findViewById(R.id.nd_assign_to_back_btn).setOnClickListener(this);

        mAssignToEt = toolbar.findViewById(R.id.nd_task_assign_to_et);
        // Each edit refilters the suggestions with the whole current text, not just the changed
        // part.
        mAssignToEt.addTextChangedListener(new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) { }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) { }

            @Override
            public void afterTextChanged(Editable s)
            {
                String text = s.toString();
                updatePersonSuggestionListWithoutHint(text);
            }
        });
        // Typing already drives the filtering, so the search key only closes the keyboard.
        // Returning true consumes that action, and any other action returns false for default
        // handling.
        mAssignToEt.setOnEditorActionListener((v, actionId, event) -> {
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                ViewUtils.hideKeyboard(mAssignToEt);
                return true;
            }
            return false;
        });

        RecyclerView recyclerView = view.findViewById(R.id.nd_assign_to_persons_rv);
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));

        // The first list uses an empty query, still filtered by the include and exclude sets, so
        // the current assignee is left out from the start.
        int defaultItems = 30;
        PersonListInteractor pli = new PersonListInteractor(getAccountKey(), cc(), DiExtensionsKt.appComponent(this).ac());
        List<Person> persons = pli.getPersons(defaultItems, "", getIncludePersonIds(), getExcludePersonIds(), mTaskId);
        TaskAssignToAdapterNd adapter = new TaskAssignToAdapterNd(
                getAccountKey(), cc(), persons,
                DiExtensionsKt.appComponent(this).ac(),
                DiExtensionsKt.userComponent(this).imageProvider(),
                DiExtensionsKt.userComponent(this).avatarLoader(),
                DiExtensionsKt.userComponent(this).formDataCalculatorFactory(),
                DiExtensionsKt.appComponent(this).broadcaster(),
                DiExtensionsKt.userComponent(this).downloadHelper());
        recyclerView.setAdapter(adapter);
        // A nonzero task id is assigned directly with a newly created calculator; id 0 is
        // broadcast instead. Either way the keyboard is hidden and the screen is closed.
        adapter.setOnAssigneeClickedListener(personId -> {
            if (mTaskId != 0) {
                DiExtensionsKt.userComponent(this).syncInteractor()
                        .assignTo(personId, mTaskId,
                                DiExtensionsKt.userComponent(this).taskCalculatorFactory().create(mTaskId));
            } else {
                sendAssigneeId(personId);
            }

            ViewUtils.hideKeyboard(mAssignToEt);
            requireActivity().onBackPressed();
        });

        // setServerSuggestionsLoading shows and hides this bar.
        mProgressBar = view.findViewById(R.id.nd_abstract_search_server_completion_pb);
        initPersonSuggestions(recyclerView, mAssignToEt);

        // Opens the keyboard only on first creation, not when the view is rebuilt from saved
        // state.
        if (savedInstanceState == null) {
            mAssignToEt.focusAndShowKeyboard();
        }
        return view;
    }

    /**
     * The action string matches the one getAssigneeId checks, so receivers can pass the intent
     * straight to it.
     */
    private void sendAssigneeId(int personId) {
        Intent intent = new Intent("TASK_ASSIGNEE_PREPARED");
        intent.putExtra(ASSIGNEE_ID_KEY, personId);

        DiExtensionsKt.appComponent(this).broadcaster().send(intent);
    }

    @Override
    public void onResume() {
        super.onResume();
        // mAssignToEt is set only when onCreateView built the view; it is null when the cache
        // check returned null there.
        if (mAssignToEt != null && mAssignToEt.hasFocus())
            mAssignToEt.focusAndShowKeyboard();
    }

    /**
     * Only the back button is registered with this listener.
     */
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.nd_assign_to_back_btn) {
            ViewUtils.hideKeyboard(this);
            requireActivity().onBackPressed();
        }
    }

    //region Accessors

    @Override
    protected Set<Integer> getIncludePersonIds() {
        // Wraps TaskHelper's person ids for this user and task in a new HashSet.
        return new HashSet<>(TaskHelper.getPersonIds(
                getAccountKey().getUserId(), mTaskId, mTaskCalculator,
                DiExtensionsKt.userComponent(this).taskCalculatorFactory()));
    }

    @Override
    protected Set<Integer> getExcludePersonIds() {
        // Holds one entry, the task's current assignee, so that person is not offered again.
        HashSet<Integer> set = new HashSet<>();
        set.add(mTaskCalculator.getAssigneeId(mTaskId));
        return set;
    }

    @Override
    protected Set<Integer> getExcludeProjectIds() {
        // This screen supplies no project ids to exclude.
        return null;
    }

    @Override
    protected void setServerSuggestionsLoading(boolean loading) {
        // Called with true while server suggestions load and false when they finish.
        if (loading) {
            mProgressBar.show();
        } else {
            mProgressBar.hide();
        }
    }

    /**
     * This screen ignores suggestion visibility requests.
     */
    @Override
    protected void setSuggestionVisibility(boolean visible) {
    }

    @Override
    protected List<CatalogItem> getIncludeCatalogItems() {
        // This screen supplies no catalog items.
        return null;
    }

    @Override
    protected List<Integer> getIncludeProjectIds() {
        // This screen supplies no project ids to include.
        return null;
    }

    //endregion Accessors

    //region State and broadcasting


    public static int getAssigneeId(Intent intent) {
        // Returns 0 for a null intent, a different action, or a missing extra. For example, a
        // SUGGESTIONS_LOADED intent yields 0, so 0 cannot tell "no pick" apart from a missing
        // value.
        if ((intent != null) && ("TASK_ASSIGNEE_PREPARED".equals(intent.getAction()))) {
            return intent.getIntExtra(ASSIGNEE_ID_KEY, 0);
        }
        return 0;
    }

    @Override
    protected void addFilterActions(IntentFilter intentFilter) {
        // Keeps the base class actions and also subscribes to SUGGESTIONS_LOADED.
        super.addFilterActions(intentFilter);
        intentFilter.addAction("SUGGESTIONS_LOADED");
    }

}
