/*
 * A screen for picking people as tokens in a text field and applying them as task watchers, as
 * approvers of a workflow step, or as participants of a step for a workflow that has no task yet.
 * The factory methods put a task id, a step number and a list of person ids into the arguments,
 * and onCreate reads them back. Typing goes through the text watcher, which updates the mention
 * spans, filters the local suggestion list and starts a server completion request whose id is
 * stored. processRawIntent accepts only the response with that id. Saved tokens are rebuilt in
 * onStart after the first real layout, and the apply button sends the token ids on a path chosen
 * by task id and step.
 */
package net.pellania.androidclient.ui.fragment;

import static net.pellania.androidclient.DiExtensionsKt.appComponent;
import static net.pellania.androidclient.DiExtensionsKt.userComponent;

import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;

import androidx.appcompat.widget.Toolbar;
import androidx.core.widget.ContentLoadingProgressBar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import net.pellania.androidclient.R;
import net.pellania.androidclient.annotations.LogUserOnScreen;
import net.pellania.androidclient.common._L;
import net.pellania.androidclient.common.rich_text.span.mention.MentionHelper;
import net.pellania.androidclient.common.rich_text.span.mention.TokenSpan;
import net.pellania.androidclient.data.CatalogItem;
import net.pellania.androidclient.data.Person;
import net.pellania.androidclient.helpers.SyncHelper;
import net.pellania.androidclient.helpers.TaskCalculator;
import net.pellania.androidclient.helpers.TaskHelper;
import net.pellania.androidclient.interactors.PersonListInteractor;
import net.pellania.androidclient.newdesign.ParticipantsAdapterNd;
import net.pellania.androidclient.newdesign.multistepworkflow.MultiStepWorkflowFragmentNd;
import net.pellania.androidclient.service.IRequestCallback;
import net.pellania.androidclient.ui.view.viewholder.TokenViewModel;
import net.pellania.androidclient.utils.CompatibilityUtils;
import net.pellania.androidclient.utils.ResourceUtils;
import net.pellania.androidclient.utils.ViewUtils;
import net.pellania.common.core.account.AccountKey;

@LogUserOnScreen(screenName = "Edit Participants")
public class AddParticipantsFragmentNd extends AbstractSearchFragmentNd implements View.OnClickListener, ViewContainer {
    private ImageView mApplyIv;
    private ContentLoadingProgressBar mPb;
    private EditText mParticipantsEt;
    private RecyclerView mSuggestionPersonsRv;
    private LinearLayoutManager mLinearLayoutMng;
    private ParticipantsAdapterNd mParticipantsAdapterNd;
    /**
     * Person ids from the arguments that are always added to the excluded set for suggestions;
     * null for watcher instances, which never set them.
     */
    private ArrayList<Integer> mStepParticipants;
    private TaskCalculator mTaskCalculator;
    private ContentLoadingProgressBar mProgressBar;

    /**
     * Id of the most recent server completion request; SUGGESTIONS_LOADED responses carrying any
     * other id are dropped, and it is saved across recreation.
     */
    private int mRequestId;

    private static final String STEP_KEY = "STEP_KEY";
    private static final String REQUEST_ID_KEY = "REQUEST_ID_KEY";
    private static final String TASK_ID_KEY = "TASK_ID_KEY";
    private static final String STEP_PARTICIPANTS_KEY = "STEP_PARTICIPANTS_KEY";
    private static final String PARTICIPANTS_KEY = "PARTICIPANTS_KEY";
    private static final String INCOMPLETE_MENTION_TEXT_KEY = "INCOMPLETE_MENTION_TEXT_KEY";
    private static final String TAG = "AddParticipantsFragmentNd";
    /**
     * Saved state held from onViewCreated until onStart, where it is used once to rebuild tokens
     * and then cleared.
     */
    private Bundle mSavedInstanceState;
    /**
     * Stays -1 when no STEP_KEY argument was given; with an existing task, -1 selects watcher mode
     * on apply and in getExcludePersonIds.
     */
    private int mStep;
    /**
     * 0 when no task id argument was given (newStepInstance); a local temporary id is swapped for
     * the real one in onCreate.
     */
    private long mTaskId;

    /**
     * No step is stored, so mStep reads as -1 and apply adds the tokens as watchers of the task.
     */
    public static AddParticipantsFragmentNd addWatchersInstance(AccountKey accountKey, long taskId) {
        AddParticipantsFragmentNd fragmentNd = new AddParticipantsFragmentNd();
        Bundle args = new Bundle();
        args.putLong(TASK_ID_KEY, taskId);
        fragmentNd.setArguments(args);
        fragmentNd.setAccountKey(accountKey);

        return fragmentNd;
    }

    /**
     * The excluded ids go under STEP_PARTICIPANTS_KEY, so they are filtered out of suggestions;
     * apply then adds the tokens as approvers of this step.
     */
    public static AddParticipantsFragmentNd addApproversInstance(AccountKey accountKey, long taskId, int step, ArrayList<Integer> excludePersonIds) {
        AddParticipantsFragmentNd fragmentNd = new AddParticipantsFragmentNd();
        Bundle args = new Bundle();
        args.putLong(TASK_ID_KEY, taskId);
        args.putInt(STEP_KEY, step);
        args.putIntegerArrayList(STEP_PARTICIPANTS_KEY, excludePersonIds);
        fragmentNd.setArguments(args);
        fragmentNd.setAccountKey(accountKey);

        return fragmentNd;
    }

    /**
     * No task id is stored, so mTaskId is 0 and apply broadcasts the chosen ids to the multi-step
     * workflow for this step instead of syncing a task.
     */
    public static AddParticipantsFragmentNd newStepInstance(AccountKey accountKey, int step, ArrayList<Integer> stepParticipants) {
        AddParticipantsFragmentNd fragment = new AddParticipantsFragmentNd();
        Bundle args = new Bundle();
        args.putInt(STEP_KEY, step);
        args.putIntegerArrayList(STEP_PARTICIPANTS_KEY, stepParticipants);
        fragment.setArguments(args);
        fragment.setAccountKey(accountKey);

        return fragment;
    }


    /**
     * Returns null; only the person include and exclude sets below are given for this screen.
     */
    @Override
    protected Set<Integer> getExcludeProjectIds() {
        return null;
    }

    @Override
    protected List<CatalogItem> getIncludeCatalogItems() {
        return null;
    }

    @Override
    protected List<Integer> getIncludeProjectIds() {
        return null;
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        _L.d(TAG, "onCreate, savedInstanceState: %s", savedInstanceState);
        super.onCreate(savedInstanceState);

        // Setup is skipped and fields stay unset; onCreateView returns null and onStart returns
        // early on a null text field in the same state.
        if (cacheIsNotInitialized()) {
            _L.w(TAG, "CacheController is not initialized, skipping");
            return;
        }

        mTaskId = requireArguments().getLong(TASK_ID_KEY, 0);
        mStep = requireArguments().getInt(STEP_KEY, -1);
        mStepParticipants = getArguments().getIntegerArrayList(STEP_PARTICIPANTS_KEY);
        // The temporary id is replaced before the calculator is created, so the calculator and the
        // sync calls on apply use the same task id.
        if (SyncHelper.taskIsLocal(mTaskId)) {
            mTaskId = cc().getTaskIdByTempId(mTaskId);
        }

        mTaskCalculator = userComponent(this).taskCalculatorFactory().create(mTaskId);

        // Only the request id is restored here; tokens need the view and are rebuilt later in
        // onStart.
        if (savedInstanceState != null) {
            mRequestId = savedInstanceState.getInt(REQUEST_ID_KEY);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        _L.d(TAG, "onCreateView, savedInstanceState: %s", savedInstanceState);
        if (cacheIsNotInitialized()) {
            _L.w(TAG, "CacheController is not initialized, skipping");
            return null;
        }

        final View view = inflater.inflate(getViewId(), container, false);

        Toolbar toolbar = view.findViewById(R.id.nd_toolbar_add_participants_fragment);
        toolbar.findViewById(R.id.nd_add_participants_back_btn).setOnClickListener(this);
        mApplyIv = toolbar.findViewById(R.id.nd_add_participants_apply_btn);
        mApplyIv.setOnClickListener(this);
        // Apply starts disabled and is enabled only once the field holds at least one person
        // token.
        mApplyIv.setEnabled(false);

        mPb = view.findViewById(R.id.nd_add_participants_pb);

        // On a phone in landscape the search field in the toolbar is used and the one in the body
        // is hidden.
        if (ResourceUtils.isPhoneInLandscape()) {
            toolbar.findViewById(R.id.nd_add_participants_tv).setVisibility(View.GONE);
            toolbar.findViewById(R.id.nd_toolbar_add_participants_sv).setVisibility(View.VISIBLE);
            mParticipantsEt = toolbar.findViewById(R.id.nd_toolbar_add_participants_et);

            view.findViewById(R.id.nd_add_participants_sv).setVisibility(View.GONE);
        } else {
            mParticipantsEt = view.findViewById(R.id.nd_add_participants_et);
        }

        ViewUtils.assignUiThemeForTokenSpanHolder(mParticipantsEt);
        mParticipantsEt.addTextChangedListener(mParticipantsTextWatcher);
        // The listener returns true for every touch, so the field's own touch handling is skipped;
        // the keyboard is shown by hand, and a finger-up on a focused field passes the tap
        // position to token click handling.
        mParticipantsEt.setOnTouchListener((v, event) -> {
            ViewUtils.showKeyboard(mParticipantsEt);
            if (mParticipantsEt.hasFocus() && event.getAction() == MotionEvent.ACTION_UP) {
                ViewUtils.handleClickOnToken(mParticipantsEt, event.getRawX(), event.getRawY());
            }
            return true;
        });

        mParticipantsEt.setOnEditorActionListener((v, actionId, event) -> {
            if (actionId == EditorInfo.IME_ACTION_DONE) {
                mParticipantsEt.clearFocus();
                ViewUtils.hideKeyboard(mParticipantsEt);
                return true;
            }

            return false;
        });

        mSuggestionPersonsRv = view.findViewById(R.id.nd_add_participants_persons_rv);
        mSuggestionPersonsRv.setVisibility(View.VISIBLE);
        mSuggestionPersonsRv.setHasFixedSize(true);

        mLinearLayoutMng = new LinearLayoutManager(getActivity());
        mSuggestionPersonsRv.setLayoutManager(mLinearLayoutMng);

        mProgressBar = view.findViewById(R.id.nd_abstract_search_server_completion_pb);

        // The field must already be assigned here, because getExcludePersonIds reads its text. The
        // initial list holds at most 30 persons for an empty query.
        List<Person> persons = new PersonListInteractor(getAccountKey(), cc(), appComponent(this).ac())
                .getPersons(30, "", getIncludePersonIds(), getExcludePersonIds());


        mParticipantsAdapterNd = new ParticipantsAdapterNd(getAccountKey(), cc(), appComponent(this).ac(),
                userComponent(this).imageProvider(), persons,
                userComponent(this).avatarLoader(),
                person -> {
                    // The watcher is detached while the picked person becomes a token, so this
                    // edit does not start a server request or re-filter; it is reattached at the
                    // end.
                    mParticipantsEt.removeTextChangedListener(mParticipantsTextWatcher);
                    MentionHelper.completeMention(mParticipantsEt.getText(), new MentionHelper.TokenSpanFactory(
                            TokenViewModel.fromPerson(person, getAccountKey(), appComponent(this).ac(), userComponent(this).avatarLoader()),
                            mParticipantsEt, span -> {
                    }, mOnTokenDeletedListener));
                    // After a pick the suggestion list is reset to the unfiltered state.
                    updatePersonSuggestionListWithoutHint("");
                    if (!MentionHelper.getMentionIds(mParticipantsEt.getText()).isEmpty()) {
                        mApplyIv.setEnabled(true);
                    }
                    mParticipantsEt.addTextChangedListener(mParticipantsTextWatcher);
                },
                userComponent(this).formDataCalculatorFactory(), appComponent(this).broadcaster(),
                userComponent(this).downloadHelper());

        mSuggestionPersonsRv.setAdapter(mParticipantsAdapterNd);

        initPersonSuggestions(mSuggestionPersonsRv, mParticipantsEt);

        // Focus is requested only on first creation, not when the fragment is recreated.
        if (savedInstanceState == null) {
            mParticipantsEt.requestFocus();
        }

        return view;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        _L.d(TAG, "onSaveInstanceState, outState: %s", outState);
        Editable text = mParticipantsEt.getText();
        Set<Integer> mentionIds = MentionHelper.getMentionIds(text);
        // Tokens are stored as person ids plus the trailing unfinished text;
        // onViewStateRestoredImpl reads both keys back.
        outState.putString(INCOMPLETE_MENTION_TEXT_KEY, MentionHelper.getIncompleteMentionText(text));
        outState.putIntegerArrayList(PARTICIPANTS_KEY, new ArrayList<>(mentionIds));
        outState.putInt(REQUEST_ID_KEY, mRequestId);
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        mSavedInstanceState = savedInstanceState;
    }

    @Override
    public void onStart() {
        super.onStart();
        if (mParticipantsEt == null) {
            return;
        }
        // Restoring in onStart rather than in onViewStateRestored means the adapter and watcher
        // are already set up and the saved bundle is applied once.
        onViewStateRestoredImpl(mSavedInstanceState);
        mSavedInstanceState = null;
    }

    @Override
    public void onResume() {
        super.onResume();
        ViewUtils.showKeyboardOnLayout(mParticipantsEt);
    }

    private void onViewStateRestoredImpl(final Bundle savedInstanceState) {
        _L.d(TAG, "onViewStateRestoredImpl, savedInstanceState: %s", savedInstanceState);
        String incompleteText = null;
        List<Integer> participantIds = Collections.emptyList();
        // With saved state the field is emptied with the watcher detached, so the saved tokens are
        // not added on top of text the framework restored. Without it the id list stays empty.
        if (savedInstanceState != null) {
            mParticipantsEt.removeTextChangedListener(mParticipantsTextWatcher);
            mParticipantsEt.setText("");
            participantIds = savedInstanceState.getIntegerArrayList(PARTICIPANTS_KEY);
            incompleteText = savedInstanceState.getString(INCOMPLETE_MENTION_TEXT_KEY);
        }
        updatePersonTokens(savedInstanceState == null, participantIds, incompleteText);
    }

    private void updatePersonTokens(final boolean firstLaunched, final List<Integer> participantIds, final String incompleteMentionText) {
        // Work waits for a layout pass where the field has nonzero width; passes with width 0
        // return and keep the listener, so the body runs once, after the field is measured.
        mParticipantsEt.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                if (mParticipantsEt.getWidth() == 0) {
                    return;
                }
                addCurrentParticipantsAsTokens(participantIds);
                // On first launch or with no saved unfinished text the list is just reset.
                // Otherwise the text is appended with the watcher attached, which runs
                // afterTextChanged and starts a server request for it, and the cursor moves to the
                // end.
                if (firstLaunched || incompleteMentionText == null || incompleteMentionText.isEmpty()) {
                    updatePersonSuggestionListWithoutHint("");
                } else {
                    mParticipantsEt.getText().append(incompleteMentionText);
                    mParticipantsEt.setSelection(mParticipantsEt.length());
                }
                // Removed here so the tokens are not added again on later layout passes.
                CompatibilityUtils.removeOnGlobalLayoutListener(mParticipantsEt, this);
            }
        });
    }

    @Override
    public int getViewId() {
        return R.layout.fragment_nd_add_participants;
    }

    @Override
    protected void setServerSuggestionsLoading(boolean active) {
        if (active) {
            mProgressBar.show();
        } else {
            mProgressBar.hide();
        }
    }

    /**
     * The suggestion list stays visible all the time on this screen.
     */
    @Override
    protected void setSuggestionVisibility(boolean visible) {
        // do nothing
    }

    @Override
    protected Set<Integer> getIncludePersonIds() {
        // Persons tied to the task as computed by TaskHelper for the current user; with mTaskId 0
        // the calculator was built for id 0.
        return new HashSet<>(TaskHelper.getPersonIds(
                getAccountKey().getUserId(), mTaskId, mTaskCalculator, userComponent(this).taskCalculatorFactory()));
    }

    @Override
    protected Set<Integer> getExcludePersonIds() {
        // Union of current tokens, the step participants and, for an existing task in watcher
        // mode, its current watchers. Example: tokens {5}, step participants [7], watchers {9}
        // with mStep -1 gives {5, 7, 9}.
        Set<Integer> res = new HashSet<>(MentionHelper.getMentionIds(mParticipantsEt.getText()));
        if (mStepParticipants != null) {
            res.addAll(mStepParticipants);
        }

        if (mTaskId != 0 && mStep == -1) {
            res.addAll(mTaskCalculator.getWatchers(mTaskId));
        }

        return res;
    }

    @Override
    public void onClick(View v) {
        // Back hides the keyboard first, so it does not stay open over the previous screen.
        if (v.getId() == R.id.nd_add_participants_back_btn) {
            ViewUtils.hideKeyboard(this);
            getActivity().onBackPressed();
        } else if (v.getId() == R.id.nd_add_participants_apply_btn) {
            Set<Integer> mentionIds = MentionHelper.getMentionIds(mParticipantsEt.getText());
            // With no tokens, apply does nothing and the screen stays open.
            if (!mentionIds.isEmpty()) {
                // Task id 0 means no task exists, so the ids are broadcast for the step; otherwise
                // step -1 adds watchers and any other step adds approvers through sync.
                if (mTaskId == 0) {
                    MultiStepWorkflowFragmentNd.sendTaskParticipantsForStep(mStep, mentionIds, appComponent(this).broadcaster());
                } else {
                    if (mStep == -1) {
                        userComponent(this).syncInteractor().addWatchers(mTaskId,
                                mentionIds, mTaskCalculator);
                    } else {
                        userComponent(this).syncInteractor().addApprovalsToStep(mTaskId, mStep, mentionIds, mTaskCalculator);
                    }
                }
                ViewUtils.hideKeyboard(this);
                getActivity().onBackPressed();
            }
        }
    }

    /**
     * Ids whose person is not in the cache are skipped, so the token count can be smaller than the
     * saved id list.
     */
    private void addCurrentParticipantsAsTokens(Iterable<Integer> participants) {
        final Editable text = mParticipantsEt.getText();
        mParticipantsEt.removeTextChangedListener(mParticipantsTextWatcher);
        // The watcher is detached for the loop so each token does not start its own server
        // request.
        for (Integer p : participants) {
            Person person = cc().getPerson(p);
            if (person == null) {
                continue;
            }
            MentionHelper.completeMention(text, new MentionHelper.TokenSpanFactory(
                    TokenViewModel.fromPerson(person, getAccountKey(), appComponent(this).ac(), userComponent(this).avatarLoader()),
                    mParticipantsEt, span -> {
            }, mOnTokenDeletedListener));
        }
        mParticipantsEt.addTextChangedListener(mParticipantsTextWatcher);
        // Apply is only enabled here, never disabled; it already starts disabled in onCreateView.
        if (!MentionHelper.getMentionIds(text).isEmpty()) {
            mApplyIv.setEnabled(true);
        }
    }

    /**
     * Keeps mention spans in step with typing and turns each edit into a local filter plus a
     * server completion request.
     */
    private final TextWatcher mParticipantsTextWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence text, int start, int lengthBefore, int lengthAfter) {
            _L.d(TAG, "onTextChanged text: %s, start: %d, before: %d, count: %d", text, start, lengthBefore, lengthAfter);
            // Only reports the changed range to MentionHelper, using the StartWithChars mode; span
            // fixing waits until afterTextChanged.
            MentionHelper.onTextChanged(mParticipantsEt.getText(), start, lengthBefore, lengthAfter, MentionHelper.Mode.StartWithChars, false);
        }

        @Override
        public void afterTextChanged(Editable s) {
            _L.d(TAG, "afterTextChanged, text: %s", s.toString());
            // The watcher detaches itself while MentionHelper changes the text, so those changes
            // do not call back into this method recursively.
            mParticipantsEt.removeTextChangedListener(this);
            MentionHelper.afterTextChanged(s, getAccountKey(), cc(), appComponent(AddParticipantsFragmentNd.this).ac());
            MentionHelper.fixTokenSpanSelection(s);
            mParticipantsEt.addTextChangedListener(this);
            String incompleteText = MentionHelper.getIncompleteMentionText(s);
            updatePersonSuggestionListWithoutHint(incompleteText);
            // Each edit sends a new request and overwrites mRequestId, so a slower reply to an
            // earlier query is ignored when it arrives.
            mRequestId = appComponent(AddParticipantsFragmentNd.this).cm().getFamiliarV3Completion(getAccountKey(), incompleteText);
            mPb.show();

            setApplyEnabled(s);
        }
    };

    /**
     * Deleting a token removes its whole span from the text, not just one character.
     */
    private final TokenSpan.OnTokenDeletedListener mOnTokenDeletedListener = new TokenSpan.OnTokenDeletedListener() {
        @Override
        public void onTokenDeleted(TokenSpan span) {
            MentionHelper.removeCompleteSpan(mParticipantsEt.getText(), span);
        }
    };

    /**
     * Unlike the token-adding paths, this also disables apply once no tokens are left, for example
     * after the last one is deleted.
     */
    private void setApplyEnabled(Editable s) {
        Set<Integer> mentionIds = MentionHelper.getMentionIds(s);
        _L.d(TAG, "afterTextChanged, mentionIds: %s", mentionIds);
        if (!mentionIds.isEmpty()) {
            mApplyIv.setEnabled(true);
        } else {
            mApplyIv.setEnabled(false);
        }
    }

    @Override
    protected void processRawIntent(final Intent intent) {
        super.processRawIntent(intent);
        // mPb is hidden for every response, including stale ones that are dropped just below.
        if ("SUGGESTIONS_LOADED".equals(intent.getAction())) {
            mPb.hide();

            IRequestCallback.SbiCallbackArgsWithPersons args = (IRequestCallback.SbiCallbackArgsWithPersons) IRequestCallback.SbiCallbackArgs.unpackSelf(intent);
            if (args.getRequestId() != mRequestId) {
                return;
            }

            // A null person list is treated as empty, so the code below still runs and only
            // re-checks the apply state.
            final List<Person> found = args.getPersons() == null ? new ArrayList<Person>() : args.getPersons();

            Set<Integer> excludeIds = getExcludePersonIds();
            List<Person> excluded = new ArrayList<>();
            // Collecting the matches first avoids changing the list while iterating over it.
            if (!found.isEmpty()) {
                for (Person p : found) {
                    if (excludeIds.contains(p.id)) {
                        excluded.add(p);
                    }
                }
            }

            // Removes persons already shown and excluded ones, using Person equality. Example:
            // found [A, B, C], adapter already shows A, B is a token; only C is added.
            found.removeAll(mParticipantsAdapterNd.getPersons());
            found.removeAll(excluded);

            mParticipantsAdapterNd.addItems(found);

            setApplyEnabled(mParticipantsEt.getText());
        }
    }

    @Override
    protected void addFilterActions(IntentFilter filter) {
        super.addFilterActions(filter);
        // Registers the action so SUGGESTIONS_LOADED broadcasts reach processRawIntent along with
        // the base class actions.
        filter.addAction("SUGGESTIONS_LOADED");
    }
}
