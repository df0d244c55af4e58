package net.pellania.androidclient.newdesign.task.main;
import android.content.Intent;
import android.content.IntentFilter;
import android.view.View;
import android.widget.TextView;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashSet;
import net.pellania.androidclient.DiExtensionsKt;
import net.pellania.androidclient.annotations.LogScreenViewParam;
import net.pellania.androidclient.annotations.LogUserOnScreen;
import net.pellania.androidclient.common._L;
import net.pellania.androidclient.dialogs.DurationPickerDialog;
import net.pellania.androidclient.dialogs.YesNoDialogNd;
import net.pellania.androidclient.helpers.Broadcaster;
import net.pellania.androidclient.helpers.INote;
import net.pellania.androidclient.helpers.ProjectHelper;
import net.pellania.androidclient.helpers.TaskCalculator;
import net.pellania.androidclient.newdesign.AttachedFilesAdapterNd;
import net.pellania.androidclient.newdesign.ForwardInfo;
import net.pellania.androidclient.newdesign.ProjectSelectionFragmentNd;
import net.pellania.androidclient.newdesign.SelectionListeningEditView;
import net.pellania.androidclient.newdesign.TaskInfoFragmentNd;
import net.pellania.androidclient.newdesign.associated_tasks.associated_task_creation.AssociatedTaskCreationContract;
import net.pellania.androidclient.newdesign.associated_tasks.associated_task_list.AssociatedSmallerTaskListPresenterImpl;
import net.pellania.androidclient.newdesign.associated_tasks.associated_task_list.AssociatedTaskListContract;
import net.pellania.androidclient.newdesign.associated_tasks.associated_task_list.adapter.entries.SmallerTaskEntryBase;
import net.pellania.androidclient.newdesign.external_files.ExternalFilesView;
import net.pellania.androidclient.newdesign.remind.RemindMenuFragment;
import net.pellania.androidclient.newdesign.rich_text_editing.RichTextEditingContract;
import net.pellania.androidclient.newdesign.task_approval.ApproveViewImpl;
import net.pellania.androidclient.newdesign.task_case.TaskViewContract;
import net.pellania.androidclient.newdesign.task_case.edit_form.FormDataPackHelper;
import net.pellania.androidclient.newdesign.user_mention.MentionSuggestionView;
import net.pellania.androidclient.service.IRequestCallback;
import net.pellania.androidclient.ui.fragment.AbstractSearchFragmentNd;
import net.pellania.androidclient.ui.view.swiperefresh.DirectedSwipeRefresh;
import net.pellania.androidclient.utils.FragmentUtils;
import net.pellania.androidclient.utils.ViewUtils;
import net.pellania.common.Utils;

@LogScreenViewParam(screenView = "Task Feed")
@LogUserOnScreen(screenName = "Task")
public class TaskFragmentNd extends AbstractSearchFragmentNd implements View.OnClickListener,
        TaskViewContract.View, Toolbar.OnMenuItemClickListener, AssociatedTaskListContract.View<SmallerTaskEntryBase>,
        AssociatedTaskCreationContract.View, RichTextEditingContract.View, ExternalFilesView, MentionSuggestionView,
        TaskStateProvider {

    private long                    mTaskId;
    private boolean                 mShowAllChanges;
    private int                     getTaskRequestId;
    private TaskCalculator          mTaskCalculator;
    private SelectionListeningEditView mCommentEt;
    private DirectedSwipeRefresh    mSwipeRefresh;
    private TaskAdapterNd           mCommentsAdapter;
    private ParticipantsTaskAdapter mParticipantsAdapter;
    private LinearLayoutManager     mCommentsLlm;
    private RecyclerView            mCommentsRv;
    private RecyclerView            mUnsavedFilesRv;
    private TextView                mScrollDownBtnCounter;
    private TextView                mProjectTokens;
    private AssociatedTasksAdapter  mAssociatedTasksAdapter;

    private FormTaskAdapter         mFormAdapter;

    private ApproveViewImpl         mApproveViewImpl;

    private ForwardInfo             mForwardInfo;

    private TaskViewContract.Presenter mPresenter;
    private AssociatedSmallerTaskListPresenterImpl mAssociatedTaskListPresenter;

    private Runnable pendingAction;
    // 1: the task is hidden without an animation, 2: it is hidden with the slide-out animation
    private int mHidingFlag;

    @Override
    protected void addFilterActions(IntentFilter filter) {
        super.addFilterActions(filter);
        filter.addAction("UPDATE_TASK");
        filter.addAction("UPDATE_TASK_COMPLETE");
        filter.addAction("SBT_PUSH_NOTE_RECEIVED");
        filter.addAction("SBT_GOT_NOTES_FOR_TASK");
        filter.addAction("ADD_NOTE");
        filter.addAction("DELETE_TASK");
        filter.addAction("CHANGE_PROJECT");
        filter.addAction("PROJECT_SELECTION_CHANGED");
        filter.addAction("DURATION_PICKER_DIALOG_FINISHED");
        filter.addAction("TASK_LIST_ND_SYNC_UI_TIMEOUT");
        filter.addAction("FORWARDING_FILES_LIST_CHANGED");
        filter.addAction("FORWARDING_FILES_COMPLETED");
        filter.addAction("EDIT_FORM_FINISHED");
        filter.addAction("SBT_BACK_STACK_CHANGED");
        filter.addAction("ACTION_RESULT_DIALOG_FINISHED");
        filter.addAction("TASK_CLOSING_REJECTED_BECAUSE_OF_REQUIRED_ON_CLOSE_EMPTY_FIELD");
        filter.addAction("HIDE_TASK_SCROLL_BUTTONS");
        filter.addAction("IMAGE_DOWNLOAD_COMPLETE");
        filter.addAction("ACCESS_TO_TASK_IS_DENIED");
        filter.addAction("TASK_FEED_APPEARANCE_CHANGED");
        filter.addAction("TASK_REMIND_VALUE_SELECTED");
    }

    @Override
    protected void processRawIntent(Intent intent) {
        super.processRawIntent(intent);

        String action = intent.getAction();
        if (action == null)
            return;

        if (action.equals("SBT_PUSH_NOTE_RECEIVED")) {
            _L.d("TaskFragmentNd", "processRawIntent, " + "SBT_PUSH_NOTE_RECEIVED");
            long taskId = Broadcaster.getTaskIdExtra(intent);
            long id = intent.getLongExtra("noteId", 0L);
            _L.d("TaskFragmentNd", "onBroadcastReceive.SBT_PUSH_NOTE_RECEIVED, id: %s", id);
            if (taskId == mTaskId && id != 0L) {
                onPushWithNoteReceived();
            }
        } else if (action.equals("SBT_GOT_NOTES_FOR_TASK")) {
            long taskId = Broadcaster.getTaskIdExtra(intent);
            if (taskId == mTaskId && intent.hasExtra("noteIds")) {
                _L.d("TaskFragmentNd", "processRawIntent, " + "SBT_GOT_NOTES_FOR_TASK, taskId: %s", taskId);

                updateTaskCalculator();
                if (mPresenter != null) {
                    mPresenter.onNoteAdded();
                } else {
                    _L.i("TaskFragmentNd", "SBT_GOT_NOTES_FOR_TASK, presenter is null");
                }
                updateTask(false);
            }
        } else if (action.equals("UPDATE_TASK")) {
            // A positive id means the task was re-identified (for example, given a new id).
            // mTaskId is replaced before the calculator is rebuilt, so the new calculator is built
            // for the new id.
            long newId = Broadcaster.getNewIdForUpdatedTask(mTaskId, intent);
            if (newId > 0) {
                _L.d("TaskFragmentNd", "processRawIntent, SBT_TASK_UPDATED, updated taskId %s -> %s", mTaskId, newId);
                mTaskId = newId;
                updateTaskCalculator();
                if (mPresenter != null) {
                    mPresenter.onFormUpdated();
                } else {
                    _L.i("TaskFragmentNd", "SBT_TASK_UPDATED, presenter is null");
                }

                updateTask(false);
                mSwipeRefresh.setRefreshing(false);

                updateProjectTokens();
            }
        } else if (action.equals("UPDATE_TASK_COMPLETE")) {
            _L.d("TaskFragmentNd", "processRawIntent, " + "SBT_TASK_RECEIVED");
            IRequestCallback.SbiCallbackArgs callbackArgs =
                    IRequestCallback.SbiCallbackArgs.unpackSelf(intent);
            if (callbackArgs == null) {
                return;
            }
            // Only the response to this fragment's own get-task request is handled. Resetting the
            // id to 0 afterwards makes a repeated delivery of the same response get ignored.
            if (callbackArgs.getRequestId() != getTaskRequestId) {
                return;
            }
            getTaskRequestId = 0;

            mSwipeRefresh.setRefreshing(false);
            updateTaskCalculator();
            if (mPresenter != null) {
                mPresenter.onFormUpdated();
            } else {
                _L.i("TaskFragmentNd", "SBT_TASK_RECEIVED, presenter is null");
            }

            showMigratedTaskDialogIfNeeded();

            // When the error code switches the screen to a custom state, the feed is not redrawn.
            if (!switchToCustomState(callbackArgs.getErrorCode())) {
                updateTask(false);
            }
        } else if (action.equals("ACCESS_TO_TASK_IS_DENIED")) {
            _L.d("TaskFragmentNd", "processRawIntent, ACCESS_TO_TASK_IS_DENIED");

            IRequestCallback.SbiCallbackArgsWithLong callbackArgs =
                    (IRequestCallback.SbiCallbackArgsWithLong) IRequestCallback.SbiCallbackArgs.unpackSelf(intent);
            // Access-denied broadcasts carry the task id as their long value, so only the one for
            // this task is acted on.
            if (callbackArgs == null || callbackArgs.getLong() != mTaskId) {
                return;
            }
            getTaskRequestId = 0;
            switchToCustomState(callbackArgs.getErrorCode());
        } else if (action.equals("ADD_NOTE")) {
            INote newNote = Broadcaster.getAddedNote(mTaskId, intent);
            // Only notes created by the current user are handled here; notes from other users
            // return early.
            if (newNote == null || newNote.getNoteCreatorId() != getAccountKey().getUserId()) {
                return;
            }

            if (mPresenter != null) {
                mPresenter.onNoteAdded();
            } else {
                _L.i("TaskFragmentNd", "SBT_TASK_NOTE_ADDED, presenter is null");
            }

            updateTaskCalculator();

            // Form changes need a form refresh and leave the scroll position alone; a plain
            // comment scrolls to the bottom instead. Unlike the other branches, this call does not
            // check mPresenter for null.
            if (newNote.getFormChanges() != null) {
                mPresenter.onFormUpdated();
                updateTask(false);
            } else {
                updateTask(true);
            }

            if (newNote.getFormChanges() != null) {
                mFormAdapter.clearInvalidByScriptErrors();
            }

            // Java binds && tighter than ||, so this reads as: (category 3, or category 5 from
            // someone other than the current user) while this fragment is at the top of the back
            // stack, or any note that closes the task. The creator check inside the category-5
            // branch can never pass, because notes from other users were already rejected above,
            // so only category 3 and closing notes hide the task.
            if ((newNote.getCategory() == 3 || newNote.getCategory() == 5
                    && newNote.getNoteCreatorId() != getAccountKey().getUserId())
                    && FragmentUtils.isAtTopOfBackStack(this) || newNote.closesTask()) {
                hideTask(2);
            }

            updateProjectTokens();
        } else if (action.equals("DELETE_TASK")) {
            _L.d("TaskFragmentNd", "processRawIntent, SBT_TASK_DELETED");
            if (Broadcaster.getTaskIdExtra(intent) == mTaskId) {
                boolean playsDeletingAnimation = Broadcaster.senderHasPlayedDeleteAnimation(intent);
                hideTask(playsDeletingAnimation ? 1 : 2);
            }
        } else if (action.equals("CHANGE_PROJECT")) {
            // Posted to the view's queue. The null check runs when the post executes, because by
            // then the view may have been released.
            mProjectTokens.post(() -> {
                if (mProjectTokens != null) {
                    updateProjectTokens();
                }
            });
        } else if (action.equals("PROJECT_SELECTION_CHANGED")) {
            if (!Broadcaster.isIntendedRecipient(intent, getUid()))
                return;

            ArrayList<Long> oldProjectIds = ProjectHelper.excludeFormsAndDescendants(getTaskCalculator().getProjectIds(mTaskId), cc());
            ArrayList<Long> selectedProjectIds = ProjectSelectionFragmentNd.getSelectionResult(intent);

            // Both sets are computed against the old ids without forms and their descendants. When
            // nothing was added or removed, no change comment is sent.
            HashSet<Long> addedProjectIds = new HashSet<>(Utils.Collections.copyAndRemove(selectedProjectIds, oldProjectIds));
            HashSet<Long> removedProjectIds = new HashSet<>(Utils.Collections.copyAndRemove(oldProjectIds, selectedProjectIds));
            if (Utils.Collections.isEmpty(addedProjectIds) && Utils.Collections.isEmpty(removedProjectIds)) {
                return;
            }

            DiExtensionsKt
                    .userComponent(this)
                    .syncInteractor()
                    .addChangeProjectsComment(mTaskId, addedProjectIds, removedProjectIds, getTaskCalculator());
        } else if (ForwardInfo.isForwardingFilesListChanged(intent, mTaskId, cc())) {
            updateFileVersionPanel(getState());
            // An empty forwarded-files list ends file selection; otherwise only the title with the
            // count is refreshed.
            if (mForwardInfo.getForwardedFiles().size() == 0) {
                onFinishSelectingFiles();
            } else {
                updateSelectingFilesTitle();
            }
        } else if (ForwardInfo.isForwardingFilesCompleted(intent, mTaskId, cc())) {
            onFinishSelectingFiles();
        } else if (action.equals("EDIT_FORM_FINISHED")) {
            if (!Broadcaster.isIntendedRecipient(intent, getUid())) return;

            if (mPresenter != null) {
                mPresenter.onNoteAdded();
            } else {
                _L.i("TaskFragmentNd", "EDIT_FORM_FINISHED, presenter is null");
            }

            if (FormDataPackHelper.isFormEditingResultApplied(intent)) {
                mFormAdapter.clearInvalidByScriptErrors();
            }
            mFormAdapter.forceExpandTitleEntries(FormDataPackHelper.unpackExpandedTitleIds(intent));
            int firstVisibleItemAdapterPosition = FormDataPackHelper.unpackFirstVisibleItemAdapterPosition(intent);
            // The saved position must be a real index inside the feed. It is shifted by the first
            // form field position so it counts from the start of the form block, and the list
            // padding is taken off the offset.
            if (firstVisibleItemAdapterPosition == RecyclerView.NO_POSITION || firstVisibleItemAdapterPosition >= mCommentsAdapter.getItemCount()) {
                return;
            }
            mCommentsLlm.scrollToPositionWithOffset(
                    firstVisibleItemAdapterPosition + mFormAdapter.getFirstFormFieldPosition(),
                    FormDataPackHelper.unpackFirstVisibleItemTopOffset(intent) - mCommentsRv.getPaddingTop());
        } else if ("DURATION_PICKER_DIALOG_FINISHED".equals(intent.getAction())
                && Broadcaster.isIntendedRecipient(intent, getUid())) {
            int durationResult = DurationPickerDialog.getDurationResult(intent);
            DiExtensionsKt
                    .userComponent(this)
                    .syncInteractor()
                    .addSpentMinutes(getTaskId(), durationResult, getTaskCalculator());
        } else if ("SBT_BACK_STACK_CHANGED".equals(intent.getAction())) {
            boolean atTopOfBackStack = FragmentUtils.isAtTopOfBackStack(this);
            if (!atTopOfBackStack) {
                mCommentEt.clearFocus();
            }
            if (mPresenter != null) {
                mPresenter.onViewVisibilityChange(atTopOfBackStack);
            }
        } else if (TaskInfoFragmentNd.taskClosingRejectedBecauseOfRequiredOnCloseEmptyField(intent, mTaskId)) {
            if (mPresenter != null) {
                mPresenter.onTaskClosingFromInfoRejected();
            } else {
                _L.i("TaskFragmentNd", "taskClosingRejectedBecauseOfRequiredOnCloseEmptyField, presenter is null");
            }
        } else {
            // Any result other than 2 pops this fragment. The remaining actions are only looked at
            // when the result is 2.
            int actionResult = YesNoDialogNd.getResultCode(getUid(), intent);
            if (actionResult != 2) {
                getParentFragmentManager().popBackStack();
            } else if (timeToHideMovableView(intent)) {
                updateMovableViewsVisibility(true);
            } else if ("TASK_FEED_APPEARANCE_CHANGED".equals(intent.getAction())) {
                if (!Broadcaster.isIntendedRecipient(intent, getUid())) {
                    return;
                }
                Boolean showAllChanges = TaskInfoFragmentNd.shouldShowAllChangesInTaskFeed(intent);
                if (showAllChanges != null) {
                    mShowAllChanges = showAllChanges;
                    updateTaskFeedAppearance();
                }
            } else if ("TASK_REMIND_VALUE_SELECTED".equals(intent.getAction())
                    && Broadcaster.isIntendedRecipient(intent, getUid())) {
                Calendar scheduleDateTime = RemindMenuFragment.getScheduleDateTime(intent);
                // A null date cancels scheduling. A date schedules the task and hides it with the
                // slide-out animation.
                if (scheduleDateTime == null) {
                    DiExtensionsKt
                            .userComponent(this)
                            .syncInteractor()
                            .cancelScheduling(getTaskId(), getTaskCalculator());
                } else {
                    DiExtensionsKt
                            .userComponent(this)
                            .syncInteractor()
                            .scheduleTask(getTaskId(), scheduleDateTime, getTaskCalculator());

                    hideTask(2);
                }
            }
        }
        // Runs for every action except those that returned early above, so unsaved-file views also
        // see these broadcasts.
        AttachedFilesAdapterNd.processRawIntent(mUnsavedFilesRv, intent);
    }

    private void updateTaskFeedAppearance() {
        mCommentsAdapter.fillAdapter(mTaskId, mShowAllChanges);
        updateParticipantsAdapter();
        mPresenter.onUpdateFormRequired(mTaskId);
        mAssociatedTaskListPresenter.onAssociatedTaskListRequested();
        scrollToBottom();

        updateToolbar();
        forceUpdateScrollBtnCounter();
    }

    private void updateParticipantsAdapter() {
        // Participants are not refreshed while the form is being edited, or for blog tasks.
        if (!isEditingForm() && !getTaskCalculator().isBlog(mTaskId)) {
            mParticipantsAdapter.updateParticipants(mTaskId);
        }
    }

    /**
     * The calculator is rebuilt rather than updated, and the new instance is handed to every
     * adapter that exists. Any adapter that is still null simply keeps nothing.
     */
    private void updateTaskCalculator() {
        mTaskCalculator = new TaskCalculator(
                getAccountKey().getUserId(),
                cc(),
                DiExtensionsKt.appComponent(this).ac(),
                mTaskId);
        if (mCommentsAdapter != null) {
            mCommentsAdapter.setTaskCalculator(getTaskCalculator());
        }
        if (mFormAdapter != null) {
            mFormAdapter.setTaskCalculator(getTaskCalculator());
        }
        if (mParticipantsAdapter != null) {
            mParticipantsAdapter.updateTaskCalculator(getTaskCalculator());
        }
        if (mPresenter != null) {
            mPresenter.onTaskUpdated();
        }
    }

    @Override
    public void setApproveUiVisible(boolean visible) {
        mApproveViewImpl.setApproveUiVisible(visible);
    }

    @Override
    public void setReturnToStepUiVisible(boolean visible) {
        updateToolbar();
    }

    /**
     * Records the requested style first so overrideAnimation can pick it during the pop. If the
     * state is already saved the pop cannot run now, so the flag is forced to 1 (no animation) and
     * the fragment stays on screen.
     */
    private void hideTask(int hidingFlag) {
        mHidingFlag = hidingFlag;
        if (isStateSaved()) {
            mHidingFlag = 1;
            return;
        }

        ViewUtils.hideKeyboard(this);
        FragmentUtils.pop(this);
    }

    private boolean isHidingTask() {
        return mHidingFlag == 1 || mHidingFlag == 2;
    }

    @Override
    protected int overrideAnimation(int transit, boolean enter, int nextAnim) {
        if (isHidingTask()) {
            // Flag 1 returns 0, meaning no custom animator; flag 2 plays the slide-out. Any other
            // value, including the initial 0, falls through to the default transition.
            return mHidingFlag == 1 ?
                    0 : net.pellania.resources.R.animator.nd_scale_slide_out_from_top;
        }
        return super.overrideAnimation(transit, enter, nextAnim);
    }

    boolean updateTask(final boolean needToScrollDown) {
        _L.d("TaskFragmentNd", "updateTask, mTaskId: %s", mTaskId);
        // Checked before the comments change. A scroll request is only honoured when the user was
        // not already at the end, and new comments otherwise just show the scroll-down button.
        boolean atEndOfComments = isAtEndOfComments();
        boolean commentsUpdated = updateComments();
        mPresenter.onUpdateFormRequired(mTaskId);
        if (needToScrollDown && !atEndOfComments) {
            scrollToBottom();
        } else if (commentsUpdated) {
            updateScrollDownBtnVisibility(true);
        }

        forceUpdateScrollBtnCounter();

        updateView();
        updateToolbar();
        mPresenter.getFollowingPresenter().setTaskFollowInt(getTaskCalculator().getFollowInt(getTaskId()));
        updateParticipantsAdapter();
        mAssociatedTaskListPresenter.update(mTaskId, cc(), getTaskCalculator(), mAssociatedTasksAdapter);

        if (FragmentUtils.isAtTopOfBackStack(this)) {
            readTaskIfUnread();
        }

        // Cleared before it runs, so the action runs at most once. If it schedules another pending
        // action, that one waits for the next update instead of being lost.
        if (pendingAction != null) {
            Runnable pendingAction = this.pendingAction;
            this.pendingAction = null;
            pendingAction.run();
        }
        return commentsUpdated;
    }

    private boolean updateComments() {
        boolean res = mCommentsAdapter.updateComments(mTaskId, mShowAllChanges);
        mPresenter.onUnsentCommentChanged();
        return res;
    }

    private void updateScrollBtnCounter() {
        // The last visible row is turned into a comment index by taking off the rows above the
        // comments: participants, associated tasks and form. For example, row 12 with 2, 3 and 5
        // rows above gives comment index 2.
        if (mCommentsAdapter.setLastViewedNoteByPosition(
                mCommentsLlm.findLastVisibleItemPosition()
                        - mParticipantsAdapter.getItemCount()
                        - mAssociatedTasksAdapter.getItemCount()
                        - mFormAdapter.getItemCount()
        )) {
            forceUpdateScrollBtnCounter();
        }
    }

    private void forceUpdateScrollBtnCounter() {
        int notViewedCount = mCommentsAdapter.getNotViewedCommentsCount();
        // The old text stays while hidden. INVISIBLE keeps the layout space the counter takes up.
        if (notViewedCount > 0) {
            mScrollDownBtnCounter.setText(String.valueOf(notViewedCount));
        }
        mScrollDownBtnCounter.setVisibility(notViewedCount > 0 ? View.VISIBLE : View.INVISIBLE);
    }
}
