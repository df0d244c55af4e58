/*
 * Builds the shared participant-entry part of a task screen whose layout, suggestion list and
 * hooks come from subclasses. onCreateView seeds a suggestion adapter from the local person list
 * and creates a TaskParticipantsController, which reports text, focus and participant changes back
 * here; picking a suggestion appends that person as a token. Email mentions become an invite
 * request whose id is kept and saved across recreation, so that only the matching broadcast result
 * replaces the emails with persons and calls saveTask. The saved bundle is held from onViewCreated
 * until onStart, where the clear-draft bar's expanded state is restored.
 */
package net.pellania.androidclient.ui.fragment;

import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.widget.ContentLoadingProgressBar;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.appbar.AppBarLayout;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.regex.Matcher;

import net.pellania.androidclient.DiExtensionsKt;
import net.pellania.androidclient.P;
import net.pellania.androidclient.common._L;
import net.pellania.androidclient.common.rich_text.span.mention.MentionHelper;
import net.pellania.androidclient.data.CatalogItem;
import net.pellania.androidclient.data.Person;
import net.pellania.androidclient.data.RemoteLogEvent.CommonLogEvent;
import net.pellania.androidclient.data.RemoteLogEvent.CommonLogEventParams;
import net.pellania.androidclient.data.RemoteLogEvent.EventType;
import net.pellania.androidclient.data.TaskDraft;
import net.pellania.androidclient.dialogs.ApproveInvitationDialogNd;
import net.pellania.androidclient.dialogs.YesNoDialogNd;
import net.pellania.androidclient.helpers.Broadcaster;
import net.pellania.androidclient.helpers.RemoteLoggingHelper;
import net.pellania.androidclient.interactors.PersonListInteractor;
import net.pellania.androidclient.network.requests.invite_to_org.ContactEntry;
import net.pellania.androidclient.newdesign.ParticipantsAdapterNd;
import net.pellania.androidclient.newdesign.add_people_parent.AddPeopleParentFragment;
import net.pellania.androidclient.newdesign.add_people_parent.AddPersonsState;
import net.pellania.androidclient.newdesign.multistepworkflow.MultiStepWorkflowFragmentNd;
import net.pellania.androidclient.newdesign.multistepworkflow.MultiStepWorkflowHelper;
import net.pellania.androidclient.newdesign.teammate.AddTeammateMapper;
import net.pellania.androidclient.service.IRequestCallback;
import net.pellania.androidclient.service.RequestQueueItem;
import net.pellania.androidclient.utils.DialogUtils;
import net.pellania.androidclient.utils.FragmentUtils;
import net.pellania.androidclient.utils.ResourceUtils;
import net.pellania.androidclient.utils.ViewUtils;
import net.pellania.common.Constant;
import net.pellania.common.Utils;
import net.pellania.resources.R;

/**
 * Subclasses decide whether the participants input is shown, supply the root view and the
 * suggestion RecyclerView, implement saveTask, and react to touch, focus loss and participant
 * changes.
 */
public abstract class NewTaskFragmentBaseNd extends AbstractSearchFragmentNd {
    private static final String INVITE_REQUEST_ID = "INVITE_REQUEST_ID";

    private static final String TAG = "NewTaskFragmentBaseNd";
    private static final String IS_DRAFT_BTN_SHOWN_KEY = "IS_DRAFT_BTN_SHOWN_KEY";
    /**
     * Zero stands for no assignee: onCreateView adds an assignee token only when
     * mAssignedToPersonId differs from it, and drafts with a form load it instead of their stored
     * assignee.
     */
    public static final int NO_ASSIGNEE_ID = 0;

    protected int mAssignedToPersonId;

    protected AppBarLayout mClearDraftBtnAbl;

    /**
     * Zero means no invite is pending; it is reset to 0 in the dialog-result branches, and
     * inviteEmailsInMentions returns 0 when there is nothing to invite.
     */
    private int mInvitePersonsByEmailsRequestId;

    /**
     * Holds the bundle from onViewCreated until onStart applies it and clears it.
     */
    private Bundle mSavedInstanceState;
    protected View mParticipantsRl;
    protected EditText mParticipantsEt;
    protected ParticipantsAdapterNd mSuggestionAdapterNd;
    protected RecyclerView mSuggestionRv;
    private ContentLoadingProgressBar mServerCompletionPb;
    private TaskParticipantsController mParticipantController;
    /**
     * The listener currently waiting to hide the clear-draft bar, kept so the next call to
     * setClearDraftButtonEnabled can detach it.
     */
    private AppBarLayout.OnOffsetChangedListener mClearDraftHideListener;

    /**
     * Chooses the empty-list hint: users allowed to invite see an add-email prompt when the typed
     * text contains an email match and an enter-email prompt otherwise; everyone else sees a
     * nothing-found message. matcher.find() accepts a match anywhere in the text, not only the
     * whole text.
     */
    AbstractSearchFragmentNd.EmptyListHintProvider mEmptyListHintProvider = (incompleteMention) -> {
        final boolean allowMembersEmail = Person.canInvitePeopleToOwnOrganization(getAccountKey().getUserId(), cc());
        if (allowMembersEmail) {
            final Matcher matcher = Constant.emailPattern.matcher(incompleteMention);
            final boolean isEmailRegexMatch = matcher.find();
            return ResourceUtils.string(isEmailRegexMatch ? R.string.nd_participant_search_add_email : R.string.nd_participant_search_enter_email);
        } else {
            return ResourceUtils.string(R.string.nd_search_no_found);
        }
    };

    abstract protected View provideRootView(LayoutInflater inflater, ViewGroup container);

    protected TaskParticipantsController.TaskParticipant getAssignee() {
        return mParticipantController.getAssignee();
    }

    protected void renderPersonTokens() {
        mParticipantController.addPersonsAsTokensDeferred(0);
    }

    protected List<Set<Integer>> getPersonMentionIds() {
        return mParticipantController.getPersonMentionIds();
    }

    protected int getPersonAssigneeId() {
        return mParticipantController.getPersonAssigneeId();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {

        // With no initialised cache no view is created and null is returned; onViewCreated repeats
        // the check and skips its work.
        if (cacheIsNotInitialized()) {
            _L.w(TAG, "CacheController is not initialized, skipping");
            return null;
        }

        if (savedInstanceState != null) {
            // The pending invite request id is restored so that the later INVITE_TO_ZENVIREN result
            // can still be matched to this fragment.
            mInvitePersonsByEmailsRequestId = savedInstanceState.getInt(INVITE_REQUEST_ID);
        }

        final View rootView = provideRootView(inflater, container);

        mClearDraftBtnAbl = rootView.findViewById(net.pellania.androidclient.R.id.nd_clear_draft_collapsing_abl);

        // Initial suggestions come from an empty query, with getIncludePersonIds adding the
        // current user.
        PersonListInteractor personListInteractor = new PersonListInteractor(getAccountKey(), cc(), DiExtensionsKt.appComponent(this).ac());
        List<Person> startPersonList = personListInteractor
                .getPersons(30, "", getIncludePersonIds(), null);

        mParticipantsRl = rootView.findViewById(net.pellania.androidclient.R.id.nd_task_new_participants);
        mParticipantsRl.setVisibility(shouldShowParticipantsInput() ? View.VISIBLE : View.GONE);
        mParticipantsEt = rootView.findViewById(net.pellania.androidclient.R.id.nd_task_new_participants_et);
        ViewUtils.assignUiThemeForTokenSpanHolder(mParticipantsEt);

        // The same invite permission also drives the empty-list hint and the controller's
        // canCompleteEmails, so the hint and email completion stay consistent.
        final boolean allowMembersEmail = Person.canInvitePeopleToOwnOrganization(getAccountKey().getUserId(), cc());
        final int hintRes = allowMembersEmail ? R.string.nd_participant_search_hint_with_email : R.string.nd_participant_search_hint;
        mParticipantsEt.setHint(hintRes);

        View.OnClickListener onClickListener = view -> {
            // Once state has been saved, no workflow fragment is opened from a tap.
            if (isStateSaved()) {
                return;
            }

            ViewUtils.hideKeyboard(this);
            // The workflow screen is opened with the current assignee and the participants grouped
            // by step.
            FragmentUtils.openFragment(
                    MultiStepWorkflowFragmentNd.newInstance(
                            getAccountKey(),
                            getUid(),
                            getAssignee(),
                            mParticipantController.getParticipants()
                    ),
                    getFragmentManager(),
                    R.animator.nd_slide_in_from_bottom,
                    R.animator.nd_slide_out_from_top);
        };

        View nd_task_new_multistep_layout = rootView.findViewById(net.pellania.androidclient.R.id.nd_task_new_multistep_layout);
        View nd_task_new_participants_split = rootView.findViewById(net.pellania.androidclient.R.id.nd_task_new_participants_split);

        // Both the split view and the multistep layout open the same workflow screen.
        nd_task_new_participants_split.setOnClickListener(onClickListener);
        nd_task_new_multistep_layout.setOnClickListener(onClickListener);


        mSuggestionRv = providePersonSuggestionRecyclerView(rootView);
        mSuggestionAdapterNd = new ParticipantsAdapterNd(
                getAccountKey(),
                cc(),
                DiExtensionsKt.appComponent(this).ac(),
                DiExtensionsKt.userComponent(this).imageProvider(),
                startPersonList,
                DiExtensionsKt.userComponent(this).avatarLoader(),
                person -> {
                    // "add teammate" item of the suggestion list
                    if (person != null && person.id == -2) {
                        ViewUtils.hideKeyboard(this);
                        FragmentUtils.openFragment(
                                AddPeopleParentFragment.newInstance(
                                        getAccountKey(),
                                        AddPersonsState.ADD_TEAMMATE,
                                        false),
                                getParentFragmentManager(),
                                R.anim.slide_in_right,
                                R.anim.slide_out_right);
                        return;
                    }

                    if (person == null) {
                        // A null person is reported as inaccessible with a short toast instead of
                        // being added.
                        Toast.makeText(P.getApp(), R.string.nd_person_inaccessible, Toast.LENGTH_SHORT).show();
                    } else {
                        // mParticipantController is assigned further down in onCreateView; this is
                        // fine because the callback only runs on a later user action.
                        mParticipantController.appendPerson(person);
                        // After a person is appended the suggestions are reloaded for an empty
                        // query.
                        updatePersonSuggestionList("", mEmptyListHintProvider);
                    }
                },
                DiExtensionsKt.userComponent(this).formDataCalculatorFactory(),
                DiExtensionsKt.appComponent(this).broadcaster(),
                DiExtensionsKt.userComponent(this).downloadHelper()
        );

        mServerCompletionPb = rootView.findViewById(net.pellania.androidclient.R.id.nd_abstract_search_server_completion_pb);
        // The Owner callbacks route controller events into this fragment's abstract hooks and the
        // suggestion list; the multistep layout is handed to the controller too.
        mParticipantController = new TaskParticipantsController(
                mParticipantsEt,
                new TaskParticipantsController.Owner() {
                    @Override
                    public void onInputTouched() {
                        NewTaskFragmentBaseNd.this.onParticipantEditTextOnTouch();
                    }

                    @Override
                    public void onIncompleteTextChanged(String incompleteMentionText) {
                        // Subclasses can switch off refreshing suggestions while the user types.
                        if (!shouldUpdateSuggestionListOnParticipantTextChanged())
                            return;
                        updatePersonSuggestionList(incompleteMentionText, mEmptyListHintProvider);
                    }

                    @Override
                    public boolean canCompleteEmails() {
                        return Person.canInvitePeopleToOwnOrganization(getAccountKey().getUserId(), cc());
                    }

                    @Override
                    public boolean canHighlightTokens() {
                        return personTokensAreHighlightable();
                    }

                    @Override
                    public void onParticipantsChanged() {
                        NewTaskFragmentBaseNd.this.onParticipantsChanged();
                    }

                    @Override
                    public void onFocusChange(View v, boolean hasFocus) {
                        // Suggestions are visible only while the input has focus; on gaining focus
                        // they are reloaded for the mention text still being typed.
                        setSuggestionVisibility(hasFocus);
                        if (!hasFocus) {
                            onParticipantEditTextLostFocus();
                        } else {
                            updatePersonSuggestionList(MentionHelper.getIncompleteMentionText(mParticipantsEt.getText()), mEmptyListHintProvider);
                        }
                        if (isRemoving()) {
                            ViewUtils.hideKeyboard(NewTaskFragmentBaseNd.this);
                        }

                        // mark the add-person tip as seen
                        DiExtensionsKt.appComponent(NewTaskFragmentBaseNd.this).pm().setHasSeenAddPersonTip();
                    }
                },
                getAccountKey(),
                cc(),
                DiExtensionsKt.userComponent(this).imageProvider(),
                DiExtensionsKt.appComponent(this).ac(),
                DiExtensionsKt.userComponent(this).avatarLoader(),
                nd_task_new_multistep_layout
        );

        // The bundle is null on first creation and is passed on as is; restoring happens before
        // any preassigned token is added below.
        mParticipantController.restoreState(savedInstanceState);

        mSuggestionRv.setAdapter(mSuggestionAdapterNd);

        final LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
        mSuggestionRv.setLayoutManager(linearLayoutManager);

        initPersonSuggestions(mSuggestionRv, mParticipantsEt);
        // A person preassigned by the subclass is turned into a token once the controller exists.
        if (mAssignedToPersonId != NO_ASSIGNEE_ID) {
            mParticipantController.addPersonsAsTokensDeferred(mAssignedToPersonId);
        }

        return rootView;
    }

    protected abstract boolean shouldShowParticipantsInput();

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        // The bar counts as shown when its bottom edge lies below its parent's top, so part of it
        // is visible; onViewStateRestoredImpl reads this flag back.
        outState.putBoolean(IS_DRAFT_BTN_SHOWN_KEY, mClearDraftBtnAbl.getBottom() > 0);
        mParticipantController.saveState(outState);
        // Saving the pending id lets onCreateView restore it so the invite result is still
        // recognised after recreation.
        outState.putInt(INVITE_REQUEST_ID, mInvitePersonsByEmailsRequestId);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        if (cacheIsNotInitialized()) {
            _L.w(TAG, "CacheController is not initialized, skipping");
            return;
        }
        // The bundle is applied later, in onStart, not here.
        mSavedInstanceState = savedInstanceState;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Only the first start after onViewCreated sees a bundle, because it is cleared right
        // after; later starts pass null and change nothing.
        onViewStateRestoredImpl(mSavedInstanceState);
        mSavedInstanceState = null;
    }

    protected void onViewStateRestoredImpl(@Nullable final Bundle savedInstanceState) {
        _L.d(TAG, "onViewStateRestoredImpl, savedInstanceState: %s", savedInstanceState);
        if (savedInstanceState != null) {
            final boolean draftBtnShowValue = savedInstanceState.getBoolean(IS_DRAFT_BTN_SHOWN_KEY);
            // Set without animation so the restored bar state appears at once.
            mClearDraftBtnAbl.setExpanded(draftBtnShowValue, false);
        }
    }

    abstract protected void saveTask();

    abstract protected boolean shouldUpdateSuggestionListOnParticipantTextChanged();

    /**
     * @return true if invitations were sent for the emails in mentions
     */
    protected boolean onSendPressed() {
        // Email mentions become ContactEntry items for one invite request; the caller gets false
        // and no request when there are none.
        final List<String> emailsFromMentions = mParticipantController.getEmailsFromMentions();

        if (Utils.Collections.isEmpty(emailsFromMentions)) {
            return false;
        }

        List<ContactEntry> contactEntries = new ArrayList<>();
        for (String email : emailsFromMentions) {
            contactEntries.add(new ContactEntry(email));
        }

        // The request id is kept so that only the matching INVITE_TO_ZENVIREN broadcast is handled.
        mInvitePersonsByEmailsRequestId = DiExtensionsKt.appComponent(this).cm().inviteToZenviren(
                contactEntries,
                getAccountKey(),
                true);
        // The dialog gets this fragment's uid, and processRawIntent dismisses the fragment found
        // under YesNoDialogNd.generateTag(getUid()) when the result arrives.
        showProgressDialog();
        return true;
    }

    private void showProgressDialog() {
        DialogUtils.showProgressDialog(getFragmentManager(), null,
                ResourceUtils.string(R.string.nd_adding_new_teammates), R.string.cancel, 0, getUid());
    }

    @Override
    protected void addFilterActions(IntentFilter filter) {
        super.addFilterActions(filter);
        // Each action registered here is handled in processRawIntent.
        filter.addAction("INVITE_TO_ZENVIREN");
        filter.addAction("ACTION_RESULT_DIALOG_FINISHED");
        filter.addAction("TASK_PARTICIPANTS_SELECTED");
        filter.addAction("TEAMMATE_ADDED");
    }

    @Override
    protected void processRawIntent(Intent i) {
        super.processRawIntent(i);
        if (i == null || i.getAction() == null) {
            return;
        }

        String action = i.getAction();

        if (action.equals("INVITE_TO_ZENVIREN")) {

            IRequestCallback.SbiCallbackArgs args = IRequestCallback.SbiCallbackArgs.unpackSelf(i);
            // Results for other requests, or arriving when no request id matches, are ignored.
            if (args == null || args.getRequestId() != mInvitePersonsByEmailsRequestId) {
                return;
            }

            final Fragment fragment = getFragmentManager().findFragmentByTag(YesNoDialogNd.generateTag(getUid()));
            if (fragment != null) {
                DialogFragment dialog = (DialogFragment) fragment;
                dialog.dismiss();
            }
            // On success the result is read as SbiCallbackArgsWithPersons, the ids of the returned
            // persons replace the email tokens, and the task is saved; otherwise the error text is
            // shown in an alert.
            if (args.getResultType() == RequestQueueItem.Status.Ok) {
                final List<Integer> personsIds = new ArrayList<>();
                Utils.Collections.forEach(((IRequestCallback.SbiCallbackArgsWithPersons) args).getPersons(), person -> personsIds.add(person.id));
                mParticipantController.replaceEmailParticipantsByPersons(personsIds);
                saveTask();
            } else {
                DialogUtils.showSimpleAlertDialog(getContext(), args.getErrorText());
            }
        } else if (YesNoDialogNd.getResultCode(getUid(), i) != 2) {
            mInvitePersonsByEmailsRequestId = 0;

        } else if (ApproveInvitationDialogNd.getResultCode(getUid(), i) != 2) {

            // Codes 0 and -1 clear the pending id; any other code invites the email mentions,
            // showing progress when a request was made, or saving the task straight away when
            // there were no emails and 0 came back.
            int code = ApproveInvitationDialogNd.getResultCode(getUid(), i);
            if (code == 0 || code == -1) {
                mInvitePersonsByEmailsRequestId = 0;
                return;
            }

            mInvitePersonsByEmailsRequestId = inviteEmailsInMentions();
            if (mInvitePersonsByEmailsRequestId != 0) {
                showProgressDialog();
            } else {
                saveTask();
            }


        } else if ("TASK_PARTICIPANTS_SELECTED".equals(action)
                && Broadcaster.isIntendedRecipient(i, getUid())) {
            // The assignee is set before the step lists; then tokens are re-rendered and
            // subclasses notified.
            mParticipantController.setParticipantAssignee(MultiStepWorkflowHelper.getSelectedAssigneeId(i));
            mParticipantController.setParticipantsSplitBySteps(MultiStepWorkflowHelper.getParticipants(i));

            renderPersonTokens();
            onParticipantsChanged();

        } else if ("TEAMMATE_ADDED".equals(action)) {
            Integer teammateId = AddTeammateMapper.unpackAddedTeammateId(i);
            if (teammateId == null) {
                return;
            }

            // check for id existence in the cache
            Person person = cc().getPerson(teammateId);
            // An id not found in the cache is ignored.
            if (person == null) {
                return;
            }

            // do not add if such participant is already in the list
            List<List<TaskParticipantsController.TaskParticipant>> participantsBySteps = mParticipantController.getParticipants();
            // Every step is checked, so a person already present in any step is not added again.
            for (List<TaskParticipantsController.TaskParticipant> stepParticipants : participantsBySteps) {
                for (TaskParticipantsController.TaskParticipant participant : stepParticipants) {
                    if (participant.id == teammateId) {
                        return;
                    }
                }
            }

            mParticipantController.appendPerson(person);
            // Adding a teammate this way also logs a member invite-sent event.
            RemoteLoggingHelper.logRemoteEvent(new CommonLogEvent(
                            EventType.INVITE_SENT,
                            new CommonLogEventParams.Builder()
                                    .setInvitationType(CommonLogEventParams.InvitationType.MEMBER)
                                    .build()
                    )
            );
        }
    }

    protected void setParticipantsFromDraft(TaskDraft draft) {
        // A draft with a form loads no assignee (NO_ASSIGNEE_ID); other drafts restore
        // draft.assigneeId along with the per-step approval lists.
        mParticipantController.setParticipantsFromDraft(draft.approvalsListBySteps, draft.hasForm ? NO_ASSIGNEE_ID : draft.assigneeId);
    }

    /**
     * Returns 0 and logs nothing when there are no email mentions; otherwise logs an invite-sent
     * event and returns the request id. Unlike onSendPressed, it passes the email strings
     * directly.
     */
    private int inviteEmailsInMentions() {
        final List<String> emailsFromMentions = mParticipantController.getEmailsFromMentions();

        if (Utils.Collections.isEmpty(emailsFromMentions))
            return 0;

        RemoteLoggingHelper.logRemoteEvent(new CommonLogEvent(
                        EventType.INVITE_SENT,
                        new CommonLogEventParams.Builder()
                                .setInvitationType(CommonLogEventParams.InvitationType.MEMBER)
                                .build()
                )
        );

        return DiExtensionsKt.appComponent(this).cm()
                .inviteToZenviren(emailsFromMentions, true, getAccountKey());
    }

    abstract protected RecyclerView providePersonSuggestionRecyclerView(View view);

    abstract protected void onParticipantEditTextOnTouch();

    abstract protected void onParticipantEditTextLostFocus();

    abstract protected void onParticipantsChanged();

    abstract protected boolean personTokensAreHighlightable();

    protected final void setClearDraftButtonEnabled(boolean on) {
        // Detaching any earlier listener first keeps at most one hide listener attached, so
        // enabling the button cancels a pending hide.
        if (mClearDraftHideListener != null) {
            mClearDraftBtnAbl.removeOnOffsetChangedListener(mClearDraftHideListener);
            mClearDraftHideListener = null;
        }
        if (on) {
            mClearDraftBtnAbl.setVisibility(View.VISIBLE);
        } else {
            // Hiding waits until the bar is fully collapsed, that is when the offset equals minus
            // the bar's height, so the collapse animation can finish first; the listener is
            // removed when the button is enabled or disabled again.
            AppBarLayout.OnOffsetChangedListener listener = (appBarLayout, i) -> {
                // Example: a bar 56 px tall hides when the offset reaches -56; a partial offset
                // such as -20 leaves it visible.
                if (i != -appBarLayout.getHeight()) return;
                mClearDraftBtnAbl.setVisibility(View.GONE);
            };
            mClearDraftHideListener = listener;
            mClearDraftBtnAbl.addOnOffsetChangedListener(listener);
            mClearDraftBtnAbl.setExpanded(false);
        }
    }

    protected void clearParticipants() {
        // The text is cleared before the controller's participant state is reset.
        mParticipantsEt.setText(null);
        mParticipantController.clear();
    }

    protected void clearFocus() {
        mParticipantsEt.clearFocus();
    }

    protected boolean isDisplayingSuggestions() {
        return mSuggestionRv.getVisibility() == View.VISIBLE;
    }

    @Override
    protected void setSuggestionVisibility(boolean visible) {
        if (visible) {
            mSuggestionRv.setVisibility(View.VISIBLE);
            // bringToFront draws the list above any sibling views it overlaps.
            mSuggestionRv.bringToFront();
        } else {
            mSuggestionRv.setVisibility(View.GONE);
        }
    }

    @Override
    protected void setServerSuggestionsLoading(boolean isLoading) {
        if (isLoading) {
            mServerCompletionPb.show();
        } else {
            mServerCompletionPb.hide();
        }
    }

    @Override
    protected Set<Integer> getIncludePersonIds() {
        Set<Integer> ids = new HashSet<>();
        // The include set holds only the current user's id.
        ids.add(getAccountKey().getUserId());
        return ids;
    }

    @Override
    protected Set<Integer> getExcludePersonIds() {
        Set<Integer> ids = new HashSet<>();
        // Flattens the mention ids of all steps into one set, merging duplicates; for example,
        // steps {1,2} and {2,3} give {1,2,3}.
        for (Set<Integer> subIds : getPersonMentionIds()) {
            ids.addAll(subIds);
        }
        return ids;
    }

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
}
