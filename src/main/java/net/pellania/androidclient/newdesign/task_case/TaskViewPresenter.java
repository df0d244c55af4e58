/*
 * Presents a single task screen: it wires the view, the two list adapters and helper presenters
 * for approvals, assignment, following, rich text and audio recording, and turns user actions into
 * a TaskChangeParams bundle sent through SyncInteractor. onViewReady must run before most other
 * handlers, because it creates the approval, rich-text and audio presenters that they dereference
 * and registers a broadcast receiver that onViewBeingDestroyed unregisters. Form script results
 * arrive through an inner callback that updates a script status code and pushes a debounced form
 * refresh onto the main thread. The send button's label and enabled state are recomputed from
 * taskHasChanges and getSendButtonState whenever the comment, approval or assignee changes, and
 * unsent comments are kept as drafts per comment source when the view stops.
 */
package net.pellania.androidclient.newdesign.task_case;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;

import com.zenviren.audiocontroller.player.AudioPlayerController;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.subjects.BehaviorSubject;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Set;
import java.util.concurrent.TimeUnit;

import kotlin.Pair;

import net.pellania.androidclient.AudioRecordControllerHolder;
import net.pellania.androidclient.P;
import net.pellania.androidclient.common._L;
import net.pellania.androidclient.common.rich_text.SpanEditor;
import net.pellania.androidclient.common.rich_text.span.mention.MentionHelper;
import net.pellania.androidclient.data.Attach;
import net.pellania.androidclient.data.Attachment;
import net.pellania.androidclient.data.ExternalSource;
import net.pellania.androidclient.data.ExternalSourceData;
import net.pellania.androidclient.data.Form;
import net.pellania.androidclient.data.FormData;
import net.pellania.androidclient.data.IAttachment;
import net.pellania.androidclient.data.IAttachmentParcelable;
import net.pellania.androidclient.data.NoteDraft;
import net.pellania.androidclient.data.OrganizationIntegrationInfo;
import net.pellania.androidclient.data.Person;
import net.pellania.androidclient.data.PersonAgreement;
import net.pellania.androidclient.data.Profile;
import net.pellania.androidclient.data.Quote;
import net.pellania.androidclient.data.RemoteLogEvent.CommonLogEvent;
import net.pellania.androidclient.data.RemoteLogEvent.EventType;
import net.pellania.androidclient.data.RemoteLogEvent.SimpleLogEvent;
import net.pellania.androidclient.data.Task;
import net.pellania.androidclient.data.TaskChangeParams;
import net.pellania.androidclient.factory.FormDataCalculatorFactory;
import net.pellania.androidclient.factory.FormEditorFactory;
import net.pellania.androidclient.helpers.Broadcaster;
import net.pellania.androidclient.helpers.DownloadHelper;
import net.pellania.androidclient.helpers.FormFieldCalculator;
import net.pellania.androidclient.helpers.FormHelper;
import net.pellania.androidclient.helpers.ImageProvider;
import net.pellania.androidclient.helpers.MediaHelper;
import net.pellania.androidclient.helpers.ProjectHelper;
import net.pellania.androidclient.helpers.RemoteLoggingHelper;
import net.pellania.androidclient.helpers.SyncInteractor;
import net.pellania.androidclient.helpers.TaskCalculator;
import net.pellania.androidclient.helpers.TaskHelper;
import net.pellania.androidclient.newdesign.ForwardInfo;
import net.pellania.androidclient.newdesign.TaskInfoFragmentNd;
import net.pellania.androidclient.newdesign.account.AccountController;
import net.pellania.androidclient.newdesign.assign.AssignPresenter;
import net.pellania.androidclient.newdesign.assign.AssignView;
import net.pellania.androidclient.newdesign.audio.record.AudioRecordPresenter;
import net.pellania.androidclient.newdesign.rich_text_editing.RichTextEditingContract;
import net.pellania.androidclient.newdesign.rich_text_editing.RichTextEditingPresenterImpl;
import net.pellania.androidclient.newdesign.task.main.FormTaskAdapter;
import net.pellania.androidclient.newdesign.task.main.TaskAdapterNd;
import net.pellania.androidclient.newdesign.task.main.TaskDraftInteractor;
import net.pellania.androidclient.newdesign.task_approval.ApprovePresenterImpl;
import net.pellania.androidclient.newdesign.task_case.edit_form.FormEditor;
import net.pellania.androidclient.newdesign.task_case.edit_form.script_execution.data.ScriptFieldValidity;
import net.pellania.androidclient.service.CacheController;
import net.pellania.androidclient.ui.view.FollowingContract;
import net.pellania.androidclient.ui.view.KeyboardTabs;
import net.pellania.androidclient.utils.DateFormatUtils;
import net.pellania.androidclient.utils.ResourceUtils;
import net.pellania.common.Utils;
import net.pellania.common.core.account.AccountKey;
import net.pellania.contract.data.ChangeScheduledOperation;
import net.pellania.resources.R;

public class TaskViewPresenter implements TaskViewContract.Presenter, AssignView
{
    private static final String TAG = "TaskViewPresenter";
    /**
     * Bundle key for the audio attachment whose playback should start once its download completes,
     * so the wait survives recreation.
     */
    private static final String PENDING_PLAYABLE_ATTACHMENT = "PENDING_PLAYABLE_ATTACHMENT";
    /**
     * Bundle key for scriptStatus, restored in onViewReady with -1 as the fallback.
     */
    private static final String SCRIPT_STATUS_KEY = "SCRIPT_STATUS_KEY";
    /**
     * Note id used when building a draft rather than a real note; buildTaskChangeParams compares
     * tempNoteId with it to decide on the quote tag and on scheduling.
     */
    private static final int DRAFT_NOTE_ID = 0;

    private final long mTaskId;
    private final Bundle mArgs;
    private final TaskViewContract.View mView;
    private final TaskAdapterNd mAdapter;
    private final FormTaskAdapter mFormAdapter;
    private final FollowingContract.Presenter mFollowingPresenter;
    private final AccountController accountController;
    private final CacheController cacheController;
    private final SyncInteractor syncInteractor;
    private final DownloadHelper downloadHelper;
    private final FormEditorFactory formEditorFactory;
    private final ImageProvider imageProvider;
    private final AudioRecordControllerHolder audioPlayerHolder;
    private final FormDataCalculatorFactory formDataCalculatorFactory;
    private final Broadcaster broadcaster;
    private final TaskDraftInteractor taskDraftInteractor;
    private final AccountKey accountKey;
    private final AssignPresenter mAssignDelegate;
    private final AudioPlayerController mAudioPlayerController;

    /**
     * Fed with a dummy string each time a script finishes; only the emission matters, not its
     * value.
     */
    private final BehaviorSubject<String> mUpdateFormByScriptSubject;
    /**
     * Subscription created once in the constructor and disposed in onViewBeingDestroyed.
     */
    private final Disposable mUpdateFormByScriptDisposable;

    /**
     * Created lazily by getOrCreateFormEditor and only for tasks that have a form, so it stays
     * null for formless tasks; this is why most uses check for null.
     */
    private FormEditor mFormEditor;
    private FormChangeByScriptCallbackImpl mFormChangeByScriptCallback;
    private ApprovePresenterImpl mApprovePresenterImpl;

    /**
     * Snapshot of a note while it is being edited; non-null means comment-edit mode, in which the
     * approve UI is hidden and the send button becomes Save.
     */
    private NoteBeforeEdit mNoteBeforeEdit;

    private BroadcastReceiver mBroadcastReceiver;
    /**
     * Opus attachment waiting for its download; the broadcast receiver plays it on completion, and
     * hiding the view or playing a downloaded file clears it.
     */
    private IAttachmentParcelable mPendingPlayableAttachment;
    private RichTextEditingPresenterImpl mRichTextEditingPresenter;
    /**
     * Read when a script finishes to decide whether to retry sending; onSendButtonClicked resets
     * it to false before validating.
     */
    private boolean mValidateAndSaveWhenScriptFinishes;
    private AudioRecordPresenter mAudioRecordPresenter;
    /**
     * Bundle given to onViewReady, reused later for restoring drafts and the form editor state;
     * null on a fresh start.
     */
    private Bundle mSavedState;
    private final String mViewUid;
    /**
     * Set once a revoke has sent its own note; onViewStopped then neither saves nor removes
     * drafts.
     */
    private boolean mIsNoteCreated = false;

    /**
     * Script status shown by the view: -1 initially, 0 while a script runs (updateScriptStatus), 1
     * after a run without error and 2 after a run with an error (setScriptStatusResult).
     */
    private int scriptStatus = -1;
    /**
     * Lets setScriptStatusResult replace an error status (2) only once after a new script run has
     * started.
     */
    private boolean scriptHasChangedRecently = true;
    /**
     * Which bottom panel is open; setContentState keeps this field and the view in step.
     */
    private KeyboardTabs.ContentType contentState = KeyboardTabs.ContentType.Undefined;


    public TaskViewPresenter(long taskId, TaskViewContract.View view, TaskAdapterNd adapter, FormTaskAdapter formAdapter, AccountController accountController, CacheController cacheController, AccountKey accountKey, Bundle args,
                             FollowingContract.Presenter followingPresenter, AudioPlayerController audioPlayerController, String viewUid,
                             SyncInteractor syncInteractor, DownloadHelper downloadHelper, FormEditorFactory formEditorFactory, ImageProvider imageProvider,
                             AudioRecordControllerHolder audioPlayerHolder, FormDataCalculatorFactory formDataCalculatorFactory, Broadcaster broadcaster,
                             TaskDraftInteractor taskDraftInteractor)
    {
        this.accountController = accountController;
        this.syncInteractor = syncInteractor;
        this.downloadHelper = downloadHelper;
        this.formEditorFactory = formEditorFactory;
        this.imageProvider = imageProvider;
        this.audioPlayerHolder = audioPlayerHolder;
        this.formDataCalculatorFactory = formDataCalculatorFactory;
        this.broadcaster = broadcaster;

        _L.d(TAG, "TaskViewPresenter, taskId: %s", taskId);

        mTaskId = taskId;
        mAdapter = adapter;
        mFormAdapter = formAdapter;
        mView = view;
        mArgs = args;
        this.cacheController = cacheController;
        this.accountKey = accountKey;
        mFollowingPresenter = followingPresenter;
        mAudioPlayerController = audioPlayerController;
        mViewUid = viewUid;
        // Assignment actions go to this delegate, and this presenter serves as its AssignView once
        // onViewReady(RichTextEditingContract.View) registers it.
        mAssignDelegate = new AssignPresenter(accountKey, taskId, cacheController, accountController);
        mUpdateFormByScriptSubject = BehaviorSubject.create();
        // Bursts of script completions within 350 ms collapse into one refresh, observed on the
        // main thread because it touches the adapter; for example, completions at 0, 100 and 200
        // ms produce a single refresh about 550 ms after the first.
        mUpdateFormByScriptDisposable = mUpdateFormByScriptSubject
                .debounce(350, TimeUnit.MILLISECONDS)
                .subscribeOn(Schedulers.computation())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(ignored -> {
                    // Formless tasks have no editor, so the refresh is skipped for them.
                    if (mFormEditor != null)
                    {
                        updateScriptStatus(mFormEditor);
                        mFormAdapter.updateFormFields(mFormEditor.getUpdatedDataCalculator());
                    }
                }, e ->
                {
                    e.printStackTrace();
                });

        this.taskDraftInteractor = taskDraftInteractor;
    }

    @Override
    public void onViewReady(Bundle savedInstanceState)
    {
        TaskViewContract.Presenter.super.onViewReady(savedInstanceState);
        // Stored before tryUpdateFormFields runs, because getOrCreateFormEditor passes this bundle
        // to the factory so the editor can restore its state.
        mSavedState = savedInstanceState;

        updateCommentSourceItem();
        tryUpdateFormFields();
        mFollowingPresenter.onViewReady(savedInstanceState);
        // A fresh calculator for this user yields the current approval step and the user's base
        // approve type, which seed the approval presenter.
        TaskCalculator taskCalculator = new TaskCalculator(accountKey.getUserId(), cacheController, accountController, mTaskId);
        ArrayList<ArrayList<PersonAgreement>> stepList = taskCalculator.getApprovalsListBySteps(mTaskId);
        int currentStep = TaskHelper.getCurrentApprovalStep(stepList);
        mApprovePresenterImpl = new ApprovePresenterImpl(mView, TaskHelper.getStateFromAgreementStepWithRoles(accountKey.getUserId(), currentStep, stepList, taskCalculator.getWatchersState(mTaskId), cacheController), savedInstanceState);

        mRichTextEditingPresenter = new RichTextEditingPresenterImpl();
        // Adding a rich-text span re-evaluates the send button, just as other comment edits do.
        mRichTextEditingPresenter.onSpanAdded = this::onUnsentCommentChanged;
        mAudioRecordPresenter = new AudioRecordPresenter(mViewUid, mView, imageProvider, audioPlayerHolder);
        mAudioRecordPresenter.onViewReady(savedInstanceState);

        // Pending playback and script status only exist in a bundle saved by saveState.
        if (savedInstanceState != null)
        {
            mPendingPlayableAttachment = savedInstanceState.getParcelable(PENDING_PLAYABLE_ATTACHMENT);
            scriptStatus = savedInstanceState.getInt(SCRIPT_STATUS_KEY, -1);
        }

        mView.setApproveUiVisible(TaskHelper.currentUserCanApprove(mTaskId, accountKey.getUserId(), cacheController, taskCalculator));
        mView.setReturnToStepUiVisible(taskCalculator.hasForm(mTaskId) && TaskHelper.hasAtLeastOneApproveOnCurrentOrPreviousSteps(mTaskId, taskCalculator));

        // Both actions reach the receiver, but it acts only when a pending audio attachment's
        // download has completed.
        IntentFilter filter = new IntentFilter();
        filter.addAction("ACTION_DOWNLOAD_COMPLETE");
        filter.addAction("SBT_CATALOG_FETCHED");
        mBroadcastReceiver = new BroadcastReceiver()
        {
            @Override
            public void onReceive(Context context, Intent intent)
            {
                if (intent == null)
                {
                    return;
                }

                // Playback starts only for the attachment that was waiting, and the reference is
                // then cleared so a later download broadcast does not replay it.
                if (mPendingPlayableAttachment != null)
                {
                    if (DownloadHelper.isCompletionEvent(intent, mPendingPlayableAttachment))
                    {
                        mAudioPlayerController.togglePlayback(mPendingPlayableAttachment.getUID(),
                                mPendingPlayableAttachment.getLocalFile(accountKey));
                        mPendingPlayableAttachment = null;
                    }
                }
            }
        };
        broadcaster.registerReceiver(mBroadcastReceiver, filter);
        // When a note was being edited before recreation, its quote is shown again and the approve
        // UI hidden, matching the edit-mode rule in onTaskUpdated.
        mNoteBeforeEdit = NoteBeforeEdit.restore(savedInstanceState);

        if (mNoteBeforeEdit != null)
        {
            mView.showQuote(mNoteBeforeEdit.getNoteId());
            mView.setApproveUiVisible(false);
        }

        // Reapplies the panel state kept in the field, which survives as long as this presenter
        // does.
        mView.setContentState(contentState);
    }

    @Override
    public void onTaskAssignToButtonClick()
    {
        mAssignDelegate.onTaskAssignToButtonClick();
    }

    @Override
    public void onRemoveAssigneeClicked()
    {
        mAssignDelegate.onRemoveAssigneeClicked();
    }

    @Override
    public void onAssigneeSelected(int userId)
    {
        mAssignDelegate.onAssigneeSelected(userId);
    }

    @Override
    public void onStayAssigneeInDialogClicked()
    {
        final TaskCalculator taskCalculator = mAdapter.getTaskCalculator();
        // Script errors are checked with flags for pending approval changes and for pending form
        // edits or a non-empty comment; the first error aborts with an alert.
        Pair<String, String> errorPair = mFormAdapter.getFirstRichErrorByScript(mApprovePresenterImpl != null && mApprovePresenterImpl.hasApprovalChanges(), false,
                (mFormEditor != null && mFormEditor.hasLocalChanges()) || isCommentDraftNonempty(true), false);

        if (errorPair != null)
        {
            mView.showValidationAlert(errorPair.getFirst(), errorPair.getSecond());
            return;
        }

        if (checkAndShowRequiredOrInvalidFields(taskCalculator))
        {
            return;
        }

        sendTaskChanges(taskCalculator, false);
    }

    @Override
    public void onRemoveAssigneeInDialogClicked()
    {
        final TaskCalculator taskCalculator = mAdapter.getTaskCalculator();
        if (checkAndShowRequiredOrInvalidFields(taskCalculator))
        {
            return;
        }

        // deleteAssignee is true here, so buildTaskChangeParams sends the fixed assignee id
        // instead of the selected one.
        sendTaskChanges(taskCalculator, true, false);
    }

    /**
     * Returns true when sending must stop: either a script error alert was shown or an invalid
     * field on a step that will be forced to finish was scrolled to.
     */
    private boolean checkAndShowRequiredOrInvalidFields(TaskCalculator taskCalculator)
    {
        Pair<String, String> errorPair = mFormAdapter.getFirstRichErrorByScript(mApprovePresenterImpl != null && mApprovePresenterImpl.hasApprovalChanges(), false,
                (mFormEditor != null && mFormEditor.hasLocalChanges()) || isCommentDraftNonempty(true), false);

        if (errorPair != null)
        {
            mView.showValidationAlert(errorPair.getFirst(), errorPair.getSecond());
            return true;
        }

        return highlightEmptyRequiredOrInvalidFields(mApprovePresenterImpl.getCurrentApproveType(), taskCalculator);
    }

    @Override
    public void onFilesButtonClick()
    {
        // The files button toggles its panel: a second press closes it.
        if (contentState == KeyboardTabs.ContentType.Files)
        {
            setContentState(KeyboardTabs.ContentType.Undefined);
        }
        else
        {
            setContentState(KeyboardTabs.ContentType.Files);
        }
    }

    @Override
    public void onCloseBottomTab()
    {
        // Only the files panel is closed here, so an open participants panel stays as it is.
        if (contentState == KeyboardTabs.ContentType.Files)
        {
            setContentState(KeyboardTabs.ContentType.Undefined);
        }
    }

    @Override
    public void onOpenSuggestions()
    {
        setContentState(KeyboardTabs.ContentType.Participants);
    }

    @Override
    public void onCloseSuggestions()
    {
        // These participant handlers clear the panel only when participants are showing, leaving
        // an open files panel untouched.
        if (contentState == KeyboardTabs.ContentType.Participants)
        {
            setContentState(KeyboardTabs.ContentType.Undefined);
        }
    }

    @Override
    public void onAddParticipantButtonClick()
    {
        if (contentState == KeyboardTabs.ContentType.Participants)
        {
            setContentState(KeyboardTabs.ContentType.Undefined);
        }
    }

    @Override
    public void onCommentEnterFieldLostFocus()
    {
        if (contentState == KeyboardTabs.ContentType.Participants)
        {
            setContentState(KeyboardTabs.ContentType.Undefined);
        }
    }

    @Override
    public HashMap<Integer,String[]> getCatalogFilters()
    {
        // Null while no form editor exists.
        return mFormEditor == null ? null : mFormEditor.getCatalogFilters();
    }

    private void setContentState(KeyboardTabs.ContentType newState)
    {
        contentState = newState;
        mView.setContentState(newState);
    }

    @Override
    public void updateDefaultExternalSourceDraft(ExternalSource defaultExternalSource)
    {
        // setNoteDraft restores the saved draft for the source and returns it; when there is none
        // the comment field is cleared.
        NoteDraft draft = mView.setNoteDraft(mSavedState, defaultExternalSource);

        if (draft == null)
        {
            mView.setCommentEt("");
        }
    }

    @Override
    public void onExternalCommentSourceSelected(ExternalSource newExternalCommentSource, ExternalSource oldExternalCommentSource)
    {
        // A change counts only when there was a previous source and it differs by reference; the
        // first selection, with a null old source, neither saves the old draft nor loads a new
        // one.
        final boolean externalCommentSourceChanged = newExternalCommentSource != oldExternalCommentSource && oldExternalCommentSource != null;

        if (externalCommentSourceChanged)
        {
            // The old source's draft is saved or dropped before switching, using the text still in
            // the field.
            currentCommentSourceChanged(oldExternalCommentSource);
        }

        taskDraftInteractor.setCurrentCommentSource(newExternalCommentSource);
        final boolean isOutbound = ExternalSource.canBeOutbound(newExternalCommentSource);
        final boolean mentionAvailable = ExternalSource.isMentionAvailable(newExternalCommentSource);
        final boolean isPrivateComment = newExternalCommentSource.isPrivateComment();
        // Attachments and audio are turned off for Viber and for private comments.
        final boolean showAttaches = newExternalCommentSource.dataSource != ExternalSource.COMMENT_DATA_SOURCE_VIBER && !isPrivateComment;

        // Outbound sources disable approving, rich text and mentions; mentions also need the
        // source to allow them.
        mView.setApproveButtonEnabled(!isOutbound);
        mView.setAttachFileEnabled(showAttaches);
        mView.setAudioRecordingEnabled(showAttaches);
        mView.setParticipantMentionsEnabled(mentionAvailable && !isOutbound);

        if (externalCommentSourceChanged)
        {
            final NoteDraft draft = mView.setNoteDraft(mSavedState, newExternalCommentSource);

            if (draft == null)
            {
                mView.setCommentEt("");
            }
        }

        mRichTextEditingPresenter.setRichTextEnabled(!isOutbound);
        mView.setCommentToText(String.format(ResourceUtils.string(R.string.nd_send_comment_to), newExternalCommentSource.code));

        // Any real data source (not -1) clears a chosen approve type.
        if (newExternalCommentSource.dataSource != -1)
        {
            mApprovePresenterImpl.resetApproveType();
        }

        // Attachments already picked are removed when the new source cannot carry them.
        if (!showAttaches)
        {
            mView.removeAttaches();
            mView.clearImagesSelection();
        }

        mView.setActionButtonsState(!isPrivateComment);
        mView.setCommentToVisible(isOutbound && !isPrivateComment);
        mView.setQuoteVisible(mAdapter.getQuote() != null && (!isOutbound || isPrivateComment));
        // Outbound private comments, other outbound sources and internal comments each get their
        // own bottom bar colour.
        mView.setBottomBarColor(isOutbound ? (isPrivateComment ? R.color.unread_note_background : R.color.nd_external_comment_background) : R.color.bg_1);
        // The source affects taskHasChanges through the quote, so the button label is refreshed.
        onUnsentCommentChanged();
    }

    @Override
    public void onFormUpdated()
    {
        tryUpdateFormFields();
        updateCommentSourceItem();
    }

    /**
     * No-op for tasks without a form; otherwise the latest form data goes to the editor, and the
     * adapter is refreshed only when the editor reports a change.
     */
    private void tryUpdateFormFields()
    {
        if (!mAdapter.getTaskCalculator().hasForm(mTaskId))
        {
            return;
        }

        FormEditor formEditor = getOrCreateFormEditor();
        FormData newFormData = mFormAdapter.getTaskCalculator().getForm(mTaskId);
        Form attachedForm = TaskHelper.getTaskAttachedForm(newFormData, cacheController);
        boolean formChanged = formEditor.updateOriginalCalculator(newFormData, attachedForm);

        if (formChanged)
        {
            _L.d(TAG, "updateFormFields");

            updateScriptStatus(formEditor);

            mFormAdapter.updateFormFields(formEditor.getUpdatedDataCalculator());
        }
    }

    /**
     * Only the running case is handled here; results come later through setScriptStatusResult.
     * Setting scriptHasChangedRecently lets the next result overwrite an earlier error.
     */
    private void updateScriptStatus(FormEditor formEditor)
    {
        if (formEditor.isRunningScript())
        {
            scriptHasChangedRecently = true;
            scriptStatus = 0;
            mView.updateScriptStatusView(scriptStatus);
        }
    }


    /**
     * The first call builds the editor from the form's edit permission, the task's closed flag,
     * the current agreement step and mSavedState, together with a new script callback; later calls
     * return the same editor.
     */
    private FormEditor getOrCreateFormEditor()
    {

        FormEditor formEditor = mFormEditor;

        if (formEditor == null)
        {
            int formId = mFormAdapter.getFormDataCalculator().getFormFieldCalculator().getFormId();
            boolean canEditForm = FormHelper.canEditForm(accountKey, cacheController, formId);
            _L.i(TAG, "createFormEditor, formId: %s, canEditForm: %s", formId, canEditForm);

            mFormChangeByScriptCallback = new FormChangeByScriptCallbackImpl();
            formEditor = formEditorFactory.createWithoutUserInteractions(mFormAdapter.getFormDataCalculator(), mFormChangeByScriptCallback, mSavedState, mFormAdapter.getTaskCalculator().isClosed(mTaskId), canEditForm, mFormAdapter.getTaskCalculator().getCurrentAgreementStep(mTaskId));
            mFormEditor = formEditor;
        }

        return formEditor;
    }

    @Override
    public void onUpdateFormRequired(long taskId)
    {
        _L.d(TAG, "onUpdateFormRequired");
        tryUpdateFormFields();
        onUnsentCommentChanged();
    }

    /**
     * The form editor is finished and playback stopped only when the screen is finishing; the
     * debounce subscription is disposed and the receiver unregistered on every destroy.
     */
    @Override
    public void onViewBeingDestroyed(boolean finishing)
    {
        if (finishing && mFormEditor != null)
        {
            mFormEditor.finish();
        }

        mAudioRecordPresenter.onViewBeingDestroyed(finishing);

        if (finishing)
        {
            mAudioPlayerController.stop();
        }

        if (mUpdateFormByScriptDisposable != null)
        {
            mUpdateFormByScriptDisposable.dispose();
        }

        broadcaster.unregisterReceiver(mBroadcastReceiver);
    }

    @Override
    public void onViewStopped()
    {
        // Three outcomes: save a draft for the current source, remove the current source's draft
        // while others remain, or drop the task's cached draft when nothing is typed and no drafts
        // remain.
        NoteDraft draft = createTaskNoteDraft();

        // A non-empty comment is stored as a draft only outside forwarding and comment-edit modes
        // and only if a revoke has not already sent a note.
        if (draft != null && !mIsNoteCreated && isCommentDraftNonempty(true) && mAdapter.getState() != TaskAdapterNd.FORWARDING_FILES_STATE && mAdapter.getState() != TaskAdapterNd.COMMENT_EDIT_STATE)
        {
            taskDraftInteractor.updateNoteDraft(draft);
            taskDraftInteractor.saveNoteDrafts();
        }
        else if (!mIsNoteCreated && !taskDraftInteractor.draftsListIsEmpty() && mAdapter.getState() != TaskAdapterNd.FORWARDING_FILES_STATE && mAdapter.getState() != TaskAdapterNd.COMMENT_EDIT_STATE)
        {
            // The comment is empty here, so only the current source's stale draft is removed and
            // drafts for other sources are kept.
            taskDraftInteractor.removeNoteDraft(mView.getCurrentCommentSource());
            taskDraftInteractor.saveNoteDrafts();
        }
        else if (!isCommentDraftNonempty(true) && taskDraftInteractor.draftsListIsEmpty())
        {
            // Nothing typed and no drafts left, so the cache entry for the whole task is removed.
            cacheController.removeNoteDraft(mTaskId);
        }

        mAudioRecordPresenter.onViewStopped();
    }

    /**
     * Returns null whenever buildTaskChangeParams does, that is when there are no changes and the
     * task category is neither 1 nor 3.
     */
    public NoteDraft createTaskNoteDraft()
    {
        TaskChangeParams changeParams = buildTaskChangeParams(DRAFT_NOTE_ID);

        return changeParams == null ? null : new NoteDraft(changeParams);
    }

    @Override
    public void saveState(Bundle outState)
    {
        if (mFormEditor != null)
        {
            mFormEditor.saveState(outState);
        }

        if (mFollowingPresenter != null)
        {
            mFollowingPresenter.saveState(outState);
        }

        // The approval presenter is created in onViewReady, which must have run before state is
        // saved.
        mApprovePresenterImpl.saveState(outState);

        outState.putParcelable(PENDING_PLAYABLE_ATTACHMENT, mPendingPlayableAttachment);
        mAudioRecordPresenter.saveState(outState);

        if (mNoteBeforeEdit != null)
        {
            mNoteBeforeEdit.saveState(outState);
        }

        outState.putInt(SCRIPT_STATUS_KEY, scriptStatus);
    }

    @Override
    public void onNoteAdded()
    {
        tryUpdateFormFields();
    }

    /**
     * Both flags are true, so the first invalid field is scrolled to.
     */
    @Override
    public void onTaskClosingFromInfoRejected()
    {
        highlightEmptyRequiredOrInvalidFields(true, true);
    }

    @Override
    public boolean isEditingMentionsForbidden()
    {
        ExternalSource externalSource = mView.getCurrentCommentSource();
        boolean externalSourceIsNotAvailableForMention = !ExternalSource.isMentionAvailable(externalSource);

        // Blog tasks forbid mention editing whatever the source.
        return externalSourceIsNotAvailableForMention || mAdapter.getTaskCalculator().isBlog(mTaskId);
    }

    @Override
    public void onNewFileForUpdate(String fileName, String uri, Attach.Type type, int rootId)
    {
        // A file that cannot be turned into an entry is ignored; otherwise it is sent as a new
        // version of the attachment rootId.
        MediaHelper.AttachEntry entry = MediaHelper.AttachEntry.create(fileName, uri, type, imageProvider);
        if (entry == null)
        {
            return;
        }

        Attach add = entry.toAttach();
        add.rootId = rootId;
        add.type = Attach.Type.Version.toIntValue();

        syncInteractor.addUpdateFileComment(mTaskId, mAdapter.getTaskCalculator(), add);
    }

    @Override
    public boolean onSendButtonClicked()
    {
        // While a script runs nothing is sent; the progress dialog is shown instead.
        if (mFormEditor != null && mFormEditor.isRunningScript())
        {
            mView.showScriptProgressDialog();
            return false;
        }

        // Each check below returns false after showing a dialog or alert; true is returned only
        // after the changes are sent and broadcast.
        mValidateAndSaveWhenScriptFinishes = false;
        final TaskCalculator taskCalculator = mAdapter.getTaskCalculator();
        Pair<String, String> errorPair = mFormAdapter.getFirstRichErrorByScript(mApprovePresenterImpl != null && mApprovePresenterImpl.hasApprovalChanges(), false,
                (mFormEditor != null && mFormEditor.hasLocalChanges()) || isCommentDraftNonempty(true), false);
        if (errorPair != null)
        {
            mView.showValidationAlert(errorPair.getFirst(), errorPair.getSecond());
            return false;
        }

        // Moving the step forward is blocked on a step that an enabled integration marks as
        // crypto.
        if (TaskHelper.isMoveStepForwardType(getApproveType()) && isCryptoStep())
        {
            mView.openApproveBlockedCryptoProDialog();
            return false;
        }

        // Approving a task assigned to the current user with no new assignee chosen opens the
        // approve dialog instead of sending.
        if (getApproveType() != 0 && taskCalculator.getAssigneeId(mTaskId) == accountKey.getUserId() && mAssignDelegate.getSelectedAssigneeId() == 0)
        {
            mView.openApproveDialog();
            return false;
        }

        if (highlightEmptyRequiredOrInvalidFields(mApprovePresenterImpl.getCurrentApproveType(), taskCalculator))
        {
            return false;
        }

        ExternalSource externalSource = mView.getCurrentCommentSource();
        // For a private comment each mentioned id without private-channel access is looked up; the
        // first known person stops sending with a switch dialog, while ids with no cached person
        // are skipped.
        if (externalSource != null && externalSource.isPrivateComment())
        {
            Editable editable = Editable.Factory.getInstance().newEditable(mView.getCommentText());
            Set<Integer> mentionIds = MentionHelper.getMentionIds(editable);

            for (int mentionId : mentionIds)
            {
                if (ProjectHelper.hasAccessToPrivateChannel(mentionId, mTaskId, cacheController))
                {
                    continue;
                }

                Person mentionedPerson = cacheController.getPerson(mentionId);

                if (mentionedPerson != null)
                {
                    mView.openSwitchNoteDialog(mentionedPerson.name(accountKey,accountController));
                    return false;
                }
            }
        }


        // On a closed task the button reopens it through the user component's sync interactor
        // instead of sending.
        if (taskCalculator.isClosed(mTaskId))
        {
            P.getUserComponentStatic(accountKey).syncInteractor().reopenTask(mTaskId, taskCalculator);
            return false;
        }

        // hide is true when the button state is Hide, that is no changes on a category 1 task.
        sendTaskChanges(taskCalculator, getSendButtonState(taskHasChanges()) == ButtonState.Hide);

        // Tells the feed of this view uid and account to show all changes now that something was
        // sent.
        Intent intent = new Intent("TASK_FEED_APPEARANCE_CHANGED");
        Broadcaster.packRecipientUid(intent, mViewUid);
        Broadcaster.packAccountKey(intent, accountKey);
        TaskInfoFragmentNd.showAllChangesInTaskFeed(intent);

        broadcaster.send(intent);

        return true;
    }

    private void sendTaskChanges(TaskCalculator taskCalculator,boolean hide)
    {
        sendTaskChanges(taskCalculator, false, hide);
    }

    private void sendTaskChanges(TaskCalculator taskCalculator, boolean deleteAssignee, boolean hide)
    {
        // The state is read before anything is sent, because clearChanges below may alter it while
        // the branches at the end depend on the old value.
        int prevState = mAdapter.getState();
        ExternalSource currentExternalSourceNoteDraft = taskDraftInteractor.getCurrentExternalSourceNoteDraft();
        // The draft for the source being sent is removed first, since its content now goes out
        // with this note.
        taskDraftInteractor.removeNoteDraft(currentExternalSourceNoteDraft);
        long newNoteId = cacheController.getNewTempNoteId();
        TaskChangeParams params = buildTaskChangeParams(newNoteId, deleteAssignee);

        // In comment-edit mode the snapshot turns the send into an edit of the existing note,
        // carrying removed attachment ids and keeping only newly added attachments;
        // mNoteBeforeEdit must be set in this state.
        if (prevState == TaskAdapterNd.COMMENT_EDIT_STATE && params != null)
        {
            params.editNoteId = mNoteBeforeEdit.getNoteId();
            params.removedAttachmentIds = mNoteBeforeEdit.getRemovedAttachmentIds(params.attachmentsEx);
            mNoteBeforeEdit.filterAddedAttachments(params.attachmentsEx);
        }

        // params may be null when there is nothing to send and it is passed on as is.
        syncInteractor.prepareAndSendTaskChanges(params, newNoteId, mTaskId, taskCalculator);

        // Clears the chosen assignee so later button states no longer count it as a change.
        mAssignDelegate.onAssigneeSelected(0);

        mView.clearChanges();
        mFollowingPresenter.clearFollowInt();

        // Forwarding returns to the source screen; otherwise the screen closes when hiding was
        // requested, when the task is being finished and has a form, or when there was nothing to
        // send.
        if (prevState == TaskAdapterNd.FORWARDING_FILES_STATE)
        {
            ForwardInfo forwardInfo = ForwardInfo.restoreFromBundle(mArgs);
            broadcaster.send(forwardInfo.getForwardingFilesCompletedIntent());
            mView.popBackStackToSource(forwardInfo);
        }
        else if (hide || mFormAdapter.isFinishingTask() && taskCalculator.hasForm(mTaskId) || params == null)
        {
            mView.hideAndFinish();
        }
    }

    /**
     * True when any enabled integration on the attached form marks the current agreement step as
     * crypto; false when there is no form or no integrations.
     */
    private boolean isCryptoStep()
    {
        final Form form = mFormAdapter.getFormDataCalculator().getFormFieldCalculator().getForm();

        if (form == null || form.organizationIntegrationInfos == null)
        {
            return false;
        }

        final int currentAgreementStep = mAdapter.getTaskCalculator().getCurrentAgreementStep(mTaskId);

        for (OrganizationIntegrationInfo integrationInfo : form.organizationIntegrationInfos)
        {
            if (integrationInfo.isEnabled() && integrationInfo.isCryptoStep(currentAgreementStep))
            {
                return true;
            }
        }

        return false;
    }

    @Override
    public void onUnsentCommentChanged()
    {
        String buttonText;

        // Every branch uses the borderless style; only the label differs, and Unhide falls to the
        // default label, the same as Hide.
        switch (getSendButtonState(taskHasChanges()))
        {
            case Hide:
                buttonText = ResourceUtils.string(R.string.snooze);
                mView.setSendButtonBorderlessStyle(true);
                break;

            case Send:
                buttonText = ResourceUtils.string(R.string.nd_task_btnsnooze_text_send);
                mView.setSendButtonBorderlessStyle(true);
                break;

            case Save:
                buttonText = ResourceUtils.string(R.string.save);
                mView.setSendButtonBorderlessStyle(true);
                break;

            case Reopen:
                buttonText = ResourceUtils.string(R.string.nd_task_btnsnooze_text_reopen);
                mView.setSendButtonBorderlessStyle(true);
                break;
            default:
                buttonText = ResourceUtils.string(R.string.snooze);
                mView.setSendButtonBorderlessStyle(true);
                break;
        }

        mView.setSendButtonText(buttonText);
    }

    private void onApproveTypeRevoked()
    {
        // Set first so onViewStopped will not store the revoked state as a draft.
        mIsNoteCreated = true;
        long newNoteId = cacheController.getNewTempNoteId();
        // Sends a note at once with approve type 3, the task's current category and no removed
        // approvals; if params is null it is still passed on.
        TaskChangeParams params = buildTaskChangeParams(newNoteId);

        if (params != null)
        {
            params.approveType = 3;
            params.category = mAdapter.getTaskCalculator().getCategory(mTaskId);
            params.removedApprovalIdsBySteps = null;
        }

        syncInteractor.prepareAndSendTaskChanges(params, newNoteId, mTaskId, mAdapter.getTaskCalculator());
        mView.clearChanges();
        mFollowingPresenter.clearFollowInt();
        mApprovePresenterImpl.onApproveTypeSelected(3);
    }

    @Override
    public void onWantToShowHasPendingScriptResult()
    {
        // Replays completion with no error, so the pending result is shown and any queued send
        // runs.
        if (mFormChangeByScriptCallback != null)
        {
            mFormChangeByScriptCallback.onScriptExecutionFinished(null);
        }
    }

    private ButtonState getSendButtonState(boolean taskHasChanges)
    {
        // Decides in order: blog task gives Send, enabled only with changes; comment edit gives
        // Save; otherwise enabled, Send with changes, Reopen when closed, else Hide for category 1
        // and Unhide for any other. It also sets the button's enabled state as a side effect.
        if (mAdapter.getTaskCalculator().isBlog(mTaskId))
        {
            mView.setSendButtonEnabled(taskHasChanges);
            return ButtonState.Send;
        }

        if (mAdapter.isEditingComment() && mNoteBeforeEdit != null)
        {
            String currentText = SpanEditor.Companion.from(mView.getCommentText()).spansToMarkUp();
            boolean hasUnsaved = mNoteBeforeEdit.differsFrom(currentText, mView.getAttaches());
            // Saving needs a real difference and some content; for example, editing "hi" into "
            // " with no attachments differs from the snapshot but still disables the button.
            boolean canSendComment = hasUnsaved && (!currentText.trim().isEmpty() || mView.getAttachedFilesCount() > 0);

            mView.setSendButtonEnabled(canSendComment);

            return ButtonState.Save;
        }

        mView.setSendButtonEnabled(true);

        if (taskHasChanges)
        {
            return ButtonState.Send;
        }

        if (mAdapter.getTaskCalculator().isClosed(mTaskId))
        {
            return ButtonState.Reopen;
        }

        return mAdapter.getTaskCalculator().getCategory(mTaskId) == 1 ? ButtonState.Hide : ButtonState.Unhide;
    }

    private boolean taskHasChanges()
    {
        // The quote counts as a change only when the current source cannot be outbound.
        return (mFormEditor != null && mFormEditor.hasLocalChanges()) ||
                isCommentDraftNonempty(!ExternalSource.canBeOutbound(mView.getCurrentCommentSource())) ||
                mFollowingPresenter.followingChanged() ||
                (mApprovePresenterImpl != null && mApprovePresenterImpl.hasApprovalChanges()) ||
                mAssignDelegate.getSelectedAssigneeId() != 0;
    }

    @Override
    public void currentCommentSourceChanged(ExternalSource prevCommentSource)
    {
        // The draft is built from what is in the field now and tagged with the previous source
        // before being stored; an empty comment removes that source's draft instead.
        NoteDraft noteDraft = createTaskNoteDraft();

        if (noteDraft != null && isCommentDraftNonempty(true))
        {
            noteDraft.externalSource = prevCommentSource;
            taskDraftInteractor.updateNoteDraft(noteDraft);

        }
        else
        {
            taskDraftInteractor.removeNoteDraft(prevCommentSource);
        }
    }

    private boolean isCommentDraftNonempty(boolean includeQuote)
    {
        // A selected assignee also makes the comment draft non-empty, as do text, attachments and,
        // when asked, a quote.
        return !TextUtils.isEmpty(mView.getCommentText()) || mView.getAttachedFilesCount() != 0 || (includeQuote && mAdapter.getQuote() != null) || mAssignDelegate.getSelectedAssigneeId() != 0;
    }

    private void updateCommentSourceItem()
    {
        // The data combines a form calculator, the task's initial note and whether a private
        // channel is accessible; the source selector is shown only when external sources exist.
        List comments = mAdapter.getTaskCalculator().getComments(mTaskId);
        Task task = cacheController.getTask(mTaskId);
        ExternalSourceData data =
                new ExternalSourceData(formDataCalculatorFactory.create(mTaskId, mAdapter.getTaskCalculator().getForm(mTaskId),
                        new FormFieldCalculator(TaskHelper.getTaskAttachedForm(mAdapter.getTaskCalculator().getForm(mTaskId), mAdapter.cc())), null),
                        TaskHelper.getInitialNote(comments), task != null && task.hasAccessiblePrivateChannel, accountKey, mAdapter.cc());

        mView.updateAvailableCommentSources(data);
        mView.setCommentSourceViewVisible(data.hasExternalCommentSources());
    }

    private boolean highlightEmptyRequiredOrInvalidFields(final int approveType, final TaskCalculator taskCalculator)
    {
        // Works out whether approving would complete the current step and whether that would also
        // finish the task, then highlights fields accordingly.
        ArrayList<ArrayList<PersonAgreement>> stepList = taskCalculator.getApprovalsListBySteps(mTaskId);
        int currentStep = taskCalculator.getCurrentAgreementStep(mTaskId);
        boolean forceFinishTheStep = false, approving = TaskHelper.isMoveStepForwardType(approveType);
        final Profile profile = cacheController.getProfile(accountKey);
        final List<Integer> profileRoles = profile == null ? null : profile.getRoles();

        if (stepList.size() > currentStep)
        {
            List<PersonAgreement> agreements = stepList.get(currentStep);

            forceFinishTheStep = true;

            for (PersonAgreement p : agreements)
            {
                if ((approving && (p.personId == accountKey.getUserId() || Utils.Collections.any(profileRoles, id -> p.personId == id))) || TaskHelper.isMoveStepForwardType(p.state))
                {
                    continue;
                }

                forceFinishTheStep = false;
                break;
            }
        }

        // Finishing the task additionally needs the current step to be the last one, a finishing
        // approval by this user and a form; for example, step 1 of 2 gives currentStep + 1 == 2
        // and qualifies.
        boolean finishTheTask = forceFinishTheStep && (currentStep + 1) == stepList.size() && TaskHelper.isFinishingStepApproval(accountKey.getUserId(), stepList, currentStep, accountKey.getUserId(), cacheController) && taskCalculator.hasForm(mTaskId);

        return highlightEmptyRequiredOrInvalidFields(forceFinishTheStep, finishTheTask);
    }

    private boolean highlightEmptyRequiredOrInvalidFields(boolean forceFinishTheStep, boolean finishTheTask)
    {
        // The adapter returns the position of the first invalid field, or -1 when there is none.
        int requiredFieldPos = mFormAdapter.highlightInvalidFields(forceFinishTheStep, finishTheTask, false);

        if (requiredFieldPos == -1)
        {
            return false;
        }

        // Invalid fields block sending only when the step would be forced to finish; otherwise the
        // method returns false and sending continues.
        if (forceFinishTheStep)
        {
            mView.scrollToFormPosition(requiredFieldPos);
            return true;
        }

        return false;
    }

    private TaskChangeParams buildTaskChangeParams(long tempNoteId)
    {
        return buildTaskChangeParams(tempNoteId, false);
    }

    private TaskChangeParams buildTaskChangeParams(long tempNoteId, boolean deleteAssigneeAction)
    {
        // Returns null when there are no changes and the category is neither 1 nor 3; otherwise it
        // builds params from the comment, form changes, mentions, attachments, approve type,
        // following and assignee.
        final boolean taskHasChanges = taskHasChanges();
        final ButtonState buttonState = getSendButtonState(taskHasChanges);
        final Calendar scheduledDateTime = mAdapter.getTaskCalculator().getLastScheduledDateTimeOrNull(mTaskId);

        if (!taskHasChanges && mAdapter.getTaskCalculator().getCategory(mTaskId) != 1
                && mAdapter.getTaskCalculator().getCategory(mTaskId) != 3)
        {
            return null;
        }

        String scheduleDateTime = null;
        if (scheduledDateTime != null)
        {
            // Only used for the log line below.
            scheduleDateTime = DateFormatUtils.dateFormatter.format(scheduledDateTime.getTime()) + " " + DateFormatUtils.timeFormatter.format(scheduledDateTime.getTime());
        }

        _L.i(TAG, "buildTaskChangeParams, lastScheduleDateTime: %s", scheduleDateTime);

        // The scheduled date applies only when there are no changes; then the hide code is 5,
        // otherwise 3 when the button is Hide and 0 otherwise. For example, a category 1 task with
        // no changes and no schedule gets 3.
        final Calendar actionScheduleDateTime = !taskHasChanges ? scheduledDateTime : null;
        final int schedulingTaskHide;

        if (actionScheduleDateTime != null)
        {
            schedulingTaskHide = 5;
        }
        else
        {
            schedulingTaskHide = buttonState == ButtonState.Hide ? 3 : 0;
        }

        int approveType = getApproveType();
        SpanEditor spanEditor = SpanEditor.Companion.from(mView.getCommentText());
        Set<Integer> setMentions = MentionHelper.getMentionIds(spanEditor.getEditable());
        String uIComment = spanEditor.spansToMarkUp();
        ExternalSource source = prepareExternalSourceForTaskChanges();
        boolean withExternalSource = source != null;
        // Drafts, internal and private comments carry the quote tag; outbound external comments do not
        boolean internalSource = tempNoteId == DRAFT_NOTE_ID || !withExternalSource || source.isPrivateComment();
        // The quote tag, when present, is prepended only for internal sources.
        String comment = internalSource ? prepareCommentTextForTaskChanges(uIComment) : uIComment;
        List<Attach> commentAttachments = mView.getAttaches();
        // Form changes are included only when the editor has local changes; otherwise null.
        FormData changes = mFormEditor != null && mFormEditor.hasLocalChanges() ? mFormEditor.getChanges() : null;
        // deleteAssigneeAction replaces the selected assignee with a fixed id.
        int assigneeId = deleteAssigneeAction ? 1730 : mAssignDelegate.getSelectedAssigneeId();
        TaskChangeParams params = syncInteractor.buildTaskChangeParams(mTaskId, schedulingTaskHide, comment, changes, setMentions, commentAttachments, approveType, null, null, null, mAdapter.getTaskCalculator(), mFollowingPresenter.getFollowInt(), assigneeId);

        if (params != null)
        {
            if (source != null)
            {
                _L.d(TAG, "buildTaskChangeParams, externalSource.dataSource: %s", source.dataSource);
            }

            params.externalSource = source;

            // tempNoteId 0 equals DRAFT_NOTE_ID, so drafts never carry the scheduled date or
            // category 5.
            if (actionScheduleDateTime != null && tempNoteId != 0)
            {
                params.scheduleDateTime = actionScheduleDateTime;
                params.category = 5;
            }

            // Every built params is marked as not changing the schedule.
            params.changeScheduled = ChangeScheduledOperation.None.getId();
        }

        return params;
    }

    private int getApproveType()
    {
        // The approve type is 0 unless the approval presenter has changes.
        return mApprovePresenterImpl.hasApprovalChanges() ? mApprovePresenterImpl.getCurrentApproveType() : 0;
    }

    private String prepareCommentTextForTaskChanges(String uISymbolsComment)
    {
        Quote quote = mAdapter.getQuote();
        // With no quote the tag is empty and the comment goes out unchanged.
        String quoteTag = quote == null ? "" : quote.toTag();

        return quoteTag + uISymbolsComment;
    }

    private ExternalSource prepareExternalSourceForTaskChanges()
    {
        ExternalSource externalSource = mView.getCurrentCommentSource();
        // The current source is converted to its outbound form with the mailbox reference and
        // integration id; null when no source is selected.
        return externalSource != null ? externalSource.toOutbound(mView.getCurrentMailboxReference(), TaskHelper.getIntegrationId(mTaskId, mAdapter.getTaskCalculator())) : null;
    }

    @Override
    public FollowingContract.Presenter getFollowingPresenter()
    {
        return mFollowingPresenter;
    }

    @Override
    public void onFileCardClick(IAttachment attachment)
    {
        // Opus files play in place: a downloaded file toggles playback at once, while one not yet
        // downloaded is remembered and downloaded, and the receiver plays it on completion. The
        // cast requires such attachments to implement IAttachmentParcelable. A play event is
        // logged in both cases; other files open in the gallery.
        if (MediaHelper.isOpus(MediaHelper.getFileExtension(attachment.getName())))
        {
            if (attachment.getDownloadStatus(downloadHelper).getDownloadStatus() == DownloadHelper.DownloadStatus.Downloaded)
            {
                mPendingPlayableAttachment = null;
                mAudioPlayerController.togglePlayback(attachment.getUID(),
                        attachment.getLocalFile(accountKey));
            }
            else
            {
                mPendingPlayableAttachment = (IAttachmentParcelable) attachment;
                attachment.startDownload(accountKey);
            }

            RemoteLoggingHelper.logRemoteEvent(new SimpleLogEvent(SimpleLogEvent.Type.AudioMessagePlayed));
        }
        else
        {
            mView.openGallery(attachment);
        }
    }

    @Override
    public void onViewVisibilityChange(boolean visible)
    {
        // Hiding cancels any pending playback and stops the player before the recorder is told.
        if (!visible)
        {
            mPendingPlayableAttachment = null;
            mAudioPlayerController.stop();
        }

        if (mAudioRecordPresenter != null)
        {
            mAudioRecordPresenter.onViewVisibilityChange(visible);
        }
    }

    @Override
    public void onStartNoteEditing(long noteId, String note, List<? extends IAttachment> noteAttachments)
    {
        List<Integer> fileIds = new ArrayList<>();

        // Only Attachment instances contribute ids to the snapshot; other attachment kinds are
        // skipped.
        for (IAttachment attach : noteAttachments)
        {
            if (!(attach instanceof Attachment))
            {
                continue;
            }

            fileIds.add(((Attachment) attach).id);
        }

        // The snapshot is taken before switching to edit state so the Save button compares against
        // it at once.
        mNoteBeforeEdit = NoteBeforeEdit.create(noteId, note, fileIds);
        mView.setState(TaskAdapterNd.COMMENT_EDIT_STATE);
        onUnsentCommentChanged();
    }

    @Override
    public void onEndNoteEditing()
    {
        // Leaving edit mode drops the snapshot and refreshes the available comment sources.
        mNoteBeforeEdit = null;

        updateCommentSourceItem();
    }

    @Override
    public void onTaskUpdated()
    {
        // Recomputes approval visibility from fresh task data; approve UI stays hidden during note
        // editing.
        TaskCalculator calculator = new TaskCalculator(accountKey.getUserId(), cacheController, accountController, mTaskId);
        mView.setReturnToStepUiVisible(calculator.hasForm(mTaskId) && TaskHelper.hasAtLeastOneApproveOnCurrentOrPreviousSteps(mTaskId, calculator));
        boolean canApprove = TaskHelper.currentUserCanApprove(mTaskId, accountKey.getUserId(), cacheController, calculator);

        mView.setApproveUiVisible(canApprove && mNoteBeforeEdit == null);

        // When the user can no longer approve the selection resets to 0, which also refreshes the
        // button; otherwise the base approve type is recomputed for the current step.
        if (!canApprove)
        {
            onApproveTypeSelected(0);
        }
        else
        {
            onUnsentCommentChanged();

            ArrayList<ArrayList<PersonAgreement>> stepList = calculator.getApprovalsListBySteps(mTaskId);
            int currentStep = TaskHelper.getCurrentApprovalStep(stepList);
            int type = TaskHelper.getStateFromAgreementStepWithRoles(accountKey.getUserId(), currentStep, stepList, calculator.getWatchersState(mTaskId), cacheController);

            mApprovePresenterImpl.setBaseApproveType(type);
        }
    }

    @Override
    public void onApproveTypeSelected(int approveType)
    {
        // Type 3 cancels a pending task finish before the type is applied.
        if (approveType == 3)
        {
            mFormAdapter.cancelFinishingTask();
        }

        mApprovePresenterImpl.onApproveTypeSelected(approveType);

        // A revoked selection resets the base type to 3 and immediately sends the revoke note.
        if (mApprovePresenterImpl.isApproveTypeRevoked())
        {
            mApprovePresenterImpl.setBaseApproveType(3);
            onApproveTypeRevoked();
        }

        onUnsentCommentChanged();
    }

    @Override
    public void onLongPressedApproveTypeSelected(int approveType)
    {
        // Type 2 opens the keyboard before the type is applied.
        if (approveType == 2)
        {
            mView.showKeyboard();
        }

        onApproveTypeSelected(approveType);
    }

    @Override
    public void onMicPressed()
    {
        mAudioRecordPresenter.onMicPressed();
    }

    @Override
    public void onMicClicked()
    {
        RemoteLoggingHelper.logRemoteEvent(new CommonLogEvent(EventType.BOTTOM_TAB_VOICE_MESSAGE));
        mAudioRecordPresenter.onMicClicked();
    }

    @Override
    public void onMicUnpressed()
    {
        mAudioRecordPresenter.onMicUnpressed();
    }

    @Override
    public void onItemClicked(MediaHelper.AttachEntry entry)
    {
        // Only entries of view type 2 are played; an unparsable local uri with no path is ignored.
        if (entry.itemViewType != 2)
        {
            return;
        }

        String localUri = entry.localUri;
        String path = Uri.parse(localUri).getPath();

        if (path == null)
        {
            return;
        }

        File uri = new File(path);
        mAudioPlayerController.togglePlayback(entry.getUID(), uri);
        RemoteLoggingHelper.logRemoteEvent(new SimpleLogEvent(SimpleLogEvent.Type.AudioMessagePlayed));
    }

    @Override
    public void onSelectionChanged(Editable editable, int selStart, int selEnd)
    {
        mRichTextEditingPresenter.onSelectionChanged(editable, selStart, selEnd);
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count, CharSequence baseString)
    {
        mRichTextEditingPresenter.onTextChanged(s, start, before, count, baseString);
    }

    @Override
    public void onBoldPressed()
    {
        mRichTextEditingPresenter.onBoldPressed();
    }

    @Override
    public void onItalicPressed()
    {
        mRichTextEditingPresenter.onItalicPressed();
    }

    @Override
    public void onStrikeThroughPressed()
    {
        mRichTextEditingPresenter.onStrikeThroughPressed();
    }

    @Override
    public void onUnorderedListPressed()
    {
        mRichTextEditingPresenter.onUnorderedListPressed();
    }

    @Override
    public void onOrderedListPressed()
    {
        mRichTextEditingPresenter.onOrderedListPressed();
    }

    @Override
    public void onQuotePressed()
    {
        mRichTextEditingPresenter.onQuotePressed();
    }

    @Override
    public void onCodePressed()
    {
        mRichTextEditingPresenter.onCodePressed();
    }

    @Override
    public void onHeaderPressed()
    {
        mRichTextEditingPresenter.onHeaderPressed();
    }

    @Override
    public void onColorPressed(int color)
    {
        mRichTextEditingPresenter.onColorPressed(color);
    }

    @Override
    public void onLinkPressed()
    {
        mRichTextEditingPresenter.onLinkPressed();
    }

    @Override
    public void addLink(String rawUrl)
    {
        mRichTextEditingPresenter.addLink(rawUrl);
    }

    @Override
    public void onViewReady(RichTextEditingContract.View view)
    {
        mRichTextEditingPresenter.onViewReady(view);
        mAssignDelegate.onViewReady(this);

        // The status view shows the restored status after recreation, 0 when a script is already
        // running, and -1 otherwise.
        if (mSavedState != null)
        {
            mView.updateScriptStatusView(scriptStatus);
        }
        else if (mFormEditor != null && mFormEditor.isRunningScript())
        {
            mView.updateScriptStatusView(0);
        }
        else
        {
            mView.updateScriptStatusView(-1);
        }
    }

    @Override
    public void onDestroy()
    {

    }

    @Override
    public void onViewCleared() { }

    @Override
    public String getTag()
    {
        return TAG;
    }

    @Override
    public void openSelectAssignDialog(boolean hasApprovalChanges)
    {
        mView.openSelectAssignDialog(hasApprovalChanges);
    }

    @Override
    public void setAssignChip(String assigneeName)
    {
        // The button is refreshed first, since a chosen assignee counts as a change.
        onUnsentCommentChanged();
        mView.setAssignChip(assigneeName);
    }

    /**
     * Ignores a new result while an error is showing unless a script run has started since; the
     * first result after a run clears the flag. While a script is still running nothing is shown;
     * otherwise a null error gives 1 and any message gives 2.
     */
    private void setScriptStatusResult(String error)
    {
        if (scriptStatus == 2 && !scriptHasChangedRecently)
        {
            return;
        }

        scriptHasChangedRecently = false;

        if (mFormEditor != null && mFormEditor.isRunningScript())
        {
            return;
        }

        scriptStatus = error == null ? 1 : 2;
        mView.updateScriptStatusView(scriptStatus);
    }

    /**
     * Receives script events from the form editor: validity changes refresh one adapter row, and
     * completion updates the status, retries a queued send and triggers the debounced form
     * refresh.
     */
    private class FormChangeByScriptCallbackImpl implements FormEditor.FormChangeByScriptCallback
    {
        @Override
        public void onFieldValidityChangedByScript(int fieldId, ScriptFieldValidity validity, int rowId)
        {
            // The validity goes to the listener for the field and table row first, then the row is
            // redrawn.
            mFormAdapter.getFormFieldValidityChangedListener(fieldId, rowId)
                    .onFormFieldValidityChangedByScript(validity);

            int position = mFormAdapter.getPositionForNonTableFormField(fieldId);

            // Only positions above 0 and inside the adapter are redrawn, so -1 and position 0 are
            // skipped.
            if (position > 0 && position < mAdapter.getItemCount())
            {
                mAdapter.notifyItemChanged(position);
            }
        }

        @Override
        public void onScriptExecutionFinished(String errorMessage)
        {
            if (errorMessage != null)
            {
                _L.d(TAG, "onScriptExecutionFinished, error: %s", errorMessage);
            }

            setScriptStatusResult(errorMessage);

            // A script still running means another run follows, so the queued send and the refresh
            // wait for its completion.
            if (mFormEditor != null && mFormEditor.isRunningScript())
            {
                return;
            }

            if (mValidateAndSaveWhenScriptFinishes)
            {
                onSendButtonClicked();
            }

            // Feeds the debounced subject, which refreshes form fields on the main thread.
            mUpdateFormByScriptSubject.onNext("");
        }
    }

    /**
     * Send button modes chosen by getSendButtonState and mapped to labels in
     * onUnsentCommentChanged; Hide also decides the hide flag in sendTaskChanges and the hide code
     * in buildTaskChangeParams.
     */
    private enum ButtonState
    {
        Send,
        Hide,
        Unhide,
        Save,
        Reopen
    }
}
