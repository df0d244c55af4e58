/*
 * Shows one task as a scrollable feed of comments with a composing panel underneath, or, for
 * friendship-request tasks, a separate accept/ignore screen. Broadcast intents arrive through
 * processRawIntent; most of them rebuild the TaskCalculator snapshot of the task and then refresh
 * the feed adapter, the toolbar and the presenter. switchToCustomState and changeState decide
 * which one of four panels is visible: the normal feed, loading, access denied or no connection.
 * getTaskRequestId links each outgoing getTask call to the UPDATE_TASK_COMPLETE reply that answers
 * it. Scroll buttons and project tokens share one fade-and-slide mechanism keyed on the time of
 * the last scroll, and toggleCommentExpand swaps layout rules so the comment editor can fill the
 * screen.
 */
package net.pellania.androidclient.newdesign;

import android.Manifest;
import android.animation.ArgbEvaluator;
import android.animation.LayoutTransition;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.Layout;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.view.animation.DecelerateInterpolator;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.content.res.AppCompatResources;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.ConstraintSet;
import androidx.core.content.ContextCompat;
import androidx.core.view.ViewCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.chip.Chip;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import net.pellania.androidclient.BaseFragmentNd;
import net.pellania.androidclient.P;
import net.pellania.androidclient.R;
import net.pellania.androidclient.annotations.LogScreenViewParam;
import net.pellania.androidclient.annotations.LogUserOnScreen;
import net.pellania.androidclient.common.Utils;
import net.pellania.androidclient.common._L;
import net.pellania.androidclient.data.Attach;
import net.pellania.androidclient.data.Attachment;
import net.pellania.androidclient.data.CatalogItem;
import net.pellania.androidclient.data.ExternalSource;
import net.pellania.androidclient.data.ExternalSourceData;
import net.pellania.androidclient.data.IAttachment;
import net.pellania.androidclient.data.NoteDraft;
import net.pellania.androidclient.data.Person;
import net.pellania.androidclient.data.Profile;
import net.pellania.androidclient.data.Project;
import net.pellania.androidclient.data.Quote;
import net.pellania.androidclient.data.RemoteLogEvent.CommonLogEvent;
import net.pellania.androidclient.data.RemoteLogEvent.CommonLogEventParams;
import net.pellania.androidclient.data.RemoteLogEvent.EventType;
import net.pellania.androidclient.dialogs.DurationPickerDialog;
import net.pellania.androidclient.dialogs.ForwardFilesDialogNd;
import net.pellania.androidclient.dialogs.YesNoDialogNd;
import net.pellania.androidclient.helpers.Broadcaster;
import net.pellania.androidclient.helpers.ConnectivityHelper;
import net.pellania.androidclient.helpers.FormHelper;
import net.pellania.androidclient.helpers.GrammarHelper;
import net.pellania.androidclient.helpers.INote;
import net.pellania.androidclient.helpers.ITaskHeader;
import net.pellania.androidclient.helpers.ImageHelper;
import net.pellania.androidclient.helpers.ImageProvider;
import net.pellania.androidclient.helpers.ImageProviderRequest;
import net.pellania.androidclient.helpers.MediaHelper;
import net.pellania.androidclient.helpers.PermissionHelper;
import net.pellania.androidclient.helpers.ProjectHelper;
import net.pellania.androidclient.helpers.RemoteLoggingHelper;
import net.pellania.androidclient.helpers.ServerCompletionHelper;
import net.pellania.androidclient.helpers.SyncHelper;
import net.pellania.androidclient.helpers.TaskCalculator;
import net.pellania.androidclient.helpers.TaskHelper;
import net.pellania.androidclient.helpers.TimeHelper;
import net.pellania.androidclient.newdesign.associated_tasks.AssociatedTaskListFragmentNd;
import net.pellania.androidclient.newdesign.associated_tasks.associated_task_creation.AssociatedTaskCreationContract;
import net.pellania.androidclient.newdesign.associated_tasks.associated_task_creation.AssociatedTaskCreationFromDialogViewImpl;
import net.pellania.androidclient.newdesign.associated_tasks.associated_task_creation.AssociatedTaskCreationPresenterImpl;
import net.pellania.androidclient.newdesign.associated_tasks.associated_task_creation.NewAssociatedTaskDialogFragment;
import net.pellania.androidclient.newdesign.associated_tasks.associated_task_list.AssociatedSmallerTaskListPresenterImpl;
import net.pellania.androidclient.newdesign.associated_tasks.associated_task_list.AssociatedSmallerTaskListViewImpl;
import net.pellania.androidclient.newdesign.associated_tasks.associated_task_list.AssociatedSmallerTasksPresenterFactory;
import net.pellania.androidclient.newdesign.associated_tasks.associated_task_list.AssociatedTaskListContract;
import net.pellania.androidclient.newdesign.audio.record.AudioRecordView;
import net.pellania.androidclient.newdesign.bubble.TaskBubbleActivity;
import net.pellania.androidclient.newdesign.edit_tasks.AssignPersonBottomSheetFragment;
import net.pellania.androidclient.newdesign.external_files.ExternalFilePresenter;
import net.pellania.androidclient.newdesign.external_files.ExternalFilesPresenterFactory;
import net.pellania.androidclient.newdesign.external_files.ExternalFilesView;
import net.pellania.androidclient.newdesign.form_list.FormsListFragmentNd;
import net.pellania.androidclient.newdesign.mention.MentionHelper;
import net.pellania.androidclient.newdesign.mention.MentionSpan;
import net.pellania.androidclient.newdesign.mention.TokenSpan;
import net.pellania.androidclient.common.rich_text.span.mention.ViewSpan;
import net.pellania.androidclient.newdesign.remind.RemindMenuFragment;
import net.pellania.androidclient.newdesign.rich_text_editing.RichTextEditingContract;
import net.pellania.androidclient.newdesign.rich_text_editing.RichTextEditingViewImpl;
import net.pellania.androidclient.newdesign.task_approval.ApproveViewImpl;
import net.pellania.androidclient.newdesign.task_case.TaskToolbarDelegate;
import net.pellania.androidclient.newdesign.task_case.TaskViewContract;
import net.pellania.androidclient.newdesign.task_case.TaskViewPresenter;
import net.pellania.androidclient.newdesign.task_case.details.CommentDetailsFragment;
import net.pellania.androidclient.newdesign.task_case.edit_form.EditFormActionType;
import net.pellania.androidclient.newdesign.task_case.edit_form.EditFormContract;
import net.pellania.androidclient.newdesign.task_case.edit_form.EditFormFragmentNd;
import net.pellania.androidclient.newdesign.task_case.edit_form.FormDataPackHelper;
import net.pellania.androidclient.newdesign.task_case.form_changes.OnFormDataChangesClickListener;
import net.pellania.androidclient.newdesign.task_menu.ButtonsBottomSheetFragment;
import net.pellania.androidclient.newdesign.task_menu.TaskMenuModalFragment;
import net.pellania.androidclient.newdesign.user_mention.MentionInputView;
import net.pellania.androidclient.newdesign.user_mention.MentionListView;
import net.pellania.androidclient.newdesign.user_mention.MentionPresenter;
import net.pellania.androidclient.newdesign.user_mention.MentionSuggestionView;
import net.pellania.androidclient.newdesign.user_mention.UserMentionCloudView;
import net.pellania.androidclient.newdesign.user_mention.UserMentionInputView;
import net.pellania.androidclient.newdesign.user_mention.UserMentionSuggestionView;
import net.pellania.androidclient.service.CacheController;
import net.pellania.androidclient.service.IRequestCallback;
import net.pellania.androidclient.service.RequestQueueItem;
import net.pellania.androidclient.ui.activity.DeepLinkActivity;
import net.pellania.androidclient.ui.entry.RowEntry;
import net.pellania.androidclient.ui.entry.comment.CommentEntry;
import net.pellania.androidclient.ui.fragment.AbstractSearchFragmentNd;
import net.pellania.androidclient.ui.fragment.AssignToFragmentNd;
import net.pellania.androidclient.ui.view.Banner;
import net.pellania.androidclient.ui.view.ButtonClickCoolDownWrapper;
import net.pellania.androidclient.ui.view.FollowingContract;
import net.pellania.androidclient.ui.view.FollowingImageButton;
import net.pellania.androidclient.ui.view.InPlaceOfKeyboardLayout;
import net.pellania.androidclient.ui.view.KeyboardTabs;
import net.pellania.androidclient.ui.view.LinkClickHandlerBase;
import net.pellania.androidclient.ui.view.itemtouchhelper.ItemSwipeHelper;
import net.pellania.androidclient.ui.view.itemtouchhelper.SwipeAllToLeftWithTextDelegate;
import net.pellania.androidclient.ui.view.itemtouchhelper.SwipeToRightWithIconDelegate;
import net.pellania.androidclient.ui.view.reaction_bar.ReactionBar;
import net.pellania.androidclient.ui.view.swiperefresh.DirectedSwipeRefresh;
import net.pellania.androidclient.ui.view.viewholder.TokenViewModel;
import net.pellania.androidclient.ui.view.viewholder.ViewHolderComment;
import net.pellania.androidclient.ui.view.viewholder.ViewHolderDate;
import net.pellania.androidclient.utils.CompatibilityUtils;
import net.pellania.androidclient.utils.DialogUtils;
import net.pellania.androidclient.utils.FragmentUtils;
import net.pellania.androidclient.utils.ResourceUtils;
import net.pellania.androidclient.utils.ViewUtils;

/**
 * Acts as the view for several presenters at once: the task presenter, associated-task list and
 * creation, rich-text editing, external files and user mentions. Each contract method either
 * forwards to a helper view or changes the widgets this fragment owns. When
 * mIsFriendshipRequestTypeTask is set in onCreate, none of those presenters is created, and the
 * lifecycle methods return early before touching them.
 */
@LogUserOnScreen(screenName = "Task")
@LogScreenViewParam(screenView = "Task Feed")
public class TaskFragmentNd extends AbstractSearchFragmentNd implements
        View.OnClickListener,
        TaskViewContract.View,
        Toolbar.OnMenuItemClickListener,
        ApproveViewImpl.ReactionBarPlacementProvider,
        AssociatedTaskListContract.View<RowEntry>,
        AssociatedTaskCreationContract.View,
        RichTextEditingContract.View,
        ExternalFilesView,
        MentionSuggestionView

{
    private static final String TAG = "TaskFragmentNd";
    /**
     * Each scroll button and the project-token view carries one of these two strings as its view
     * tag. The tag records which direction the view is heading, so a new fade or slide animation
     * starts only when the direction changes. A view with no tag yet is skipped by animated
     * updates until a non-animated pass has given it one.
     */
    private static final String APPEARS_OR_ALREADY_SHOWN_TAG = "APPEARS_OR_ALREADY_SHOWN_TAG";
    private static final String DISAPPEARS_OR_ALREADY_HIDDEN_TAG = "DISAPPEARS_OR_ALREADY_HIDDEN_TAG";
    private static final int BLINK_ANIMATION_DURATION = 600;
    /**
     * Used by TaskViewImpl.scrollToPositionWithAnimation. If the target lies more than 42 items
     * above the first fully visible item, the list first jumps to target + 42 and then
     * smooth-scrolls the rest of the way. For example, with the first visible item at 300 and a
     * target of 10, it jumps to 52 and smooth-scrolls from there.
     */
    private static final int SCROLL_TO_POSITION_MAX_DIFF = 42;
    /**
     * Serves both as the idle period after the last scroll before movable views may hide and as
     * the delay of the self-sent HIDE_TASK_SCROLL_BUTTONS broadcast. A scroll at time T allows
     * hiding at T + 1200 ms or later.
     */
    private static final int SCROLL_BUTTONS_HIDE_DELAY = 1200;
    private static final int SCROLL_BUTTONS_ANIMATION_DURATION = 200;
    private static final long EXTEND_ANIMATION_DURATION = 250L;
    /**
     * Argument key that holds the task id. generateTag and onCreate both read it, and the
     * newInstance overloads write it.
     */
    private static final String TASK_ID_KEY = "TAG_KEY";
    private static final String IS_EXPANDED_BY_TITLE_IDS_KEY = "IS_EXPANDED_BY_TITLE_IDS_KEY";
    private static final String LAST_SCROLL_STATE_CHANGED_TIME_KEY = "LAST_SCROLL_STATE_CHANGED_TIME_KEY";
    private static final int PROJECT_COUNTER_TOKEN_MAX_WIDTH_DP = 200;
    private static final String IS_BANNER_SHOWN = "IS_BANNER_SHOWN";
    /**
     * Alpha applied to the participant and attach buttons by their enable setters, so a disabled
     * button shows at half opacity.
     */
    public static final float ALPHA_DISABLE = .5f;
    public static final float ALPHA_ENABLE = 1f;
    private static final String SHOW_ALL_CHANGES_IN_FEED_KEY = "SHOW_ALL_CHANGES_IN_FEED_KEY";

    /**
     * Values for the state field. changeState shows exactly one of the four matching panels and
     * hides the other three.
     */
    private static final int STATE_DEFAULT = 0;
    private static final int STATE_ACCESS_DENIED = 1;
    private static final int STATE_NO_CONNECTION = 2;
    private static final int STATE_LOADING = 3;
    /**
     * Request code attached to the task menu fragment through setTargetFragment; onActivityResult
     * reads the show-all-changes flag back only under this code and RESULT_OK.
     */
    private static final int MENU_REQUEST_CODE = 97;
    private static final int ON_APPROVE_DIALOG_REQUEST_CODE = 785;
    /**
     * Last value passed to changeState. setStateViewBackground reads it to decide which panel gets
     * the new background colour.
     */
    private int state = STATE_DEFAULT;
    /**
     * Cleared while adjustFeedScroll scrolls the feed in code, so the onScrolled listener does not
     * treat that scroll as user activity and does not reset the hide timer or show the movable
     * views.
     */
    private boolean mScrollingAffectsMovableViews = true;
    /**
     * True while toggleCommentExpand has stretched the bottom panel to full height. Back presses
     * and sends collapse it first, and mention suggestions are also shown in the cloud view only
     * while it is set.
     */
    private boolean mCommentExpanded = false;
    /**
     * Passed to every fillAdapter call to choose whether the feed shows all changes. It survives
     * recreation through SHOW_ALL_CHANGES_IN_FEED_KEY and is updated from the task menu result and
     * from the TASK_FEED_APPEARANCE_CHANGED broadcast.
     */
    private boolean mShowAllChanges = false;

    /**
     * Creates the empty argument bundle that the public overloads then fill, so requireArguments
     * cannot fail in them.
     */
    private static TaskFragmentNd newInstance(final int userId) {
        final TaskFragmentNd fragment = new TaskFragmentNd();
        final Bundle args = new Bundle();
        fragment.setArguments(args);
        fragment.setUserID(userId);
        return fragment;
    }
    public static TaskFragmentNd newInstance(final int userId, final int taskId) {
        final TaskFragmentNd fragment = TaskFragmentNd.newInstance(userId);
        fragment.requireArguments().putInt(TASK_ID_KEY, taskId);
        return fragment;
    }
    /**
     * Forward info goes into the same argument bundle as the task id; onCreate checks for it to
     * start the feed adapter in state 3 instead of 0.
     */
    public static TaskFragmentNd newInstance(final int userId, final int taskId, @Nullable ForwardInfo forwardInfo) {
        final TaskFragmentNd fragment = newInstance(userId, taskId);
        if (forwardInfo != null)
            forwardInfo.saveToBundle(fragment.getArguments());
        return fragment;
    }
    @Override
    public String generateTag() {
        return FragmentUtils.generateTag(getClass(), requireArguments().getInt(TASK_ID_KEY, 0));
    }

    /**
     * Set in onCreate and never cleared. While it is true, the feed views, presenters and adapters
     * stay null, and every lifecycle method and processRawIntent returns before reaching them.
     */
    private boolean mIsFriendshipRequestTypeTask = false;
    private View mFriendshipRequestInfoLayout;
    /**
     * Registers every action processRawIntent reacts to. HIDE_TASK_SCROLL_BUTTONS is sent by this
     * fragment to itself from sendDelayedHideScrollButtonsEvent.
     */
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
        filter.addAction("DUE_DATE_TIME_PICKING_FINISHED");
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

    /**
     * Works as a single if/else-if chain, so only the first matching branch runs for an intent.
     * The files-adapter call at the end runs for every intent that gets past the early returns.
     */
    @Override
    protected void processRawIntent(final Intent intent) {
        super.processRawIntent(intent);
        final String action = intent.getAction();
        if (action == null)
            return;

        // In friendship mode only a notes update for this task that carries noteIds is handled: it
        // rebuilds the calculator and redraws the friendship layout. Every other intent, including
        // the files-adapter call at the end, is ignored.
        if(mIsFriendshipRequestTypeTask){
            if (action.equals("SBT_GOT_NOTES_FOR_TASK")) {
                final int receivedTaskId = Broadcaster.getTaskIdExtra(intent);
                if (receivedTaskId == mTaskId && intent.hasExtra("noteIds")) {
                    _L.d(TAG, "processRawIntent, SBT_GOT_NOTES_FOR_TASK, taskId: %s", receivedTaskId);
                    mTaskCalculator = new TaskCalculator(cc(), mTaskId);
                    setFriendshipLayout();
                }
            }
            return;
        }

        // Reacts only when the push belongs to this task and carries a non-zero note id; a note id
        // of 0 is treated as an absent extra.
        if (action.equals("SBT_PUSH_NOTE_RECEIVED")) {
            _L.d(TAG, "processRawIntent, SBT_PUSH_NOTE_RECEIVED");
            final int removedTaskId = Broadcaster.getTaskIdExtra(intent);
            final int noteId = intent.getIntExtra("noteId", 0);

            _L.d(TAG, "onBroadcastReceive.SBT_PUSH_NOTE_RECEIVED, id: %s", noteId);
            if (removedTaskId == mTaskId && noteId != 0)
                onPushWithNoteReceived();
        } else if (action.equals("TASK_LIST_ND_SYNC_UI_TIMEOUT")) {
            // Clearing the pending request id lets switchToCustomState issue a fresh getTask. If
            // the task still has no notes and a connection exists, it does so right away, because
            // the id is now 0.
            getTaskRequestId = 0;
            mSwipeRefresh.setRefreshing(false);
            switchToCustomState(null);
        } else if (action.equals("SBT_GOT_NOTES_FOR_TASK")) {
            final int receivedTaskId = Broadcaster.getTaskIdExtra(intent);
            if (receivedTaskId == mTaskId && intent.hasExtra("noteIds")) {
                _L.d(TAG, "processRawIntent, SBT_GOT_NOTES_FOR_TASK, taskId: %s", receivedTaskId);
                updateTaskCalculator();
                updateTask(false);
            }
        } else if (action.equals("UPDATE_TASK")) {
            final int newTaskId = Broadcaster.getNewIdForUpdatedTask(mTaskId, intent);
            if (newTaskId > 0) {
                _L.d(TAG, "processRawIntent, SBT_TASK_UPDATED, updated taskId %s -> %s", mTaskId, newTaskId);
                mTaskId = newTaskId;
                updateTaskCalculator();
                mPresenter.onFormUpdated();
                updateTask(false);
                mSwipeRefresh.setRefreshing(false);
                updateProjectTokens();
            }
        } else if (action.equals("UPDATE_TASK_COMPLETE")) {
            _L.d(TAG, "processRawIntent, SBT_TASK_RECEIVED");
            final IRequestCallback.SbiCallbackArgs args = IRequestCallback.SbiCallbackArgs.unpackSelf(intent);

            if (args == null)
                return;

            final int requestId = args.getRequestId();
            if (requestId != getTaskRequestId)
                return;

            getTaskRequestId = 0;

            updateTaskCalculator();
            mPresenter.onFormUpdated();

            // If switchToCustomState shows a non-default panel (for example, access denied), the
            // feed is not refreshed and the refresh spinner keeps its current state.
            final RequestQueueItem.ErrorCode errorCode = args.getErrorCode();
            if(!switchToCustomState(errorCode)) {
                updateTask(false);
                mSwipeRefresh.setRefreshing(false);
            }
        } else if (action.equals("ACCESS_TO_TASK_IS_DENIED")) {
            _L.d(TAG, "processRawIntent, ACCESS_TO_TASK_IS_DENIED");
            final IRequestCallback.SbiCallbackArgsWithInt args = (IRequestCallback.SbiCallbackArgsWithInt) IRequestCallback.SbiCallbackArgs.unpackSelf(intent);
            if (args != null && args.getInt() == mTaskId) {
                getTaskRequestId = 0;
                switchToCustomState(args.getErrorCode());
            }
        } else if (action.equals("ADD_NOTE")) {
            final INote note = Broadcaster.getAddedNote(mTaskId, intent);

            if (note == null || note.getNoteCreatorId() != getUserID())
                return;

            updateTaskCalculator();
            if (note.getFormChanges() != null) {
                mPresenter.onFormUpdated();
                updateTask(false);
            } else {
                updateTask(true);
            }

            // The task screen closes when the note closes the task, or when its category is 3 or 5
            // and this screen is either on top of the back stack or inside a bubble.
            if (((note.getCategory() == 3 || note.getCategory() == 5)
                    && (FragmentUtils.isAtTopOfBackStack(this) || TaskBubbleActivity.isBubbleActivity(getActivity()))) || note.closesTask()) {
                hideTask(HIDING_FLAG_ANIMATE);
            }
            updateProjectTokens();
        } else if (action.equals("DELETE_TASK")) {
            _L.d(TAG, "processRawIntent, SBT_TASK_DELETED");
            final int updatedTaskId = Broadcaster.getTaskIdExtra(intent);
            if (updatedTaskId == mTaskId)
                hideTask(Broadcaster.senderHasPlayedDeleteAnimation(intent) ? HIDING_FLAG_SKIP_ANIMATION : HIDING_FLAG_ANIMATE);
        } else if (action.equals("CHANGE_PROJECT")) {
            mProjectTokens.post(TaskFragmentNd.this::updateProjectTokens);
        } else if (action.equals("PROJECT_SELECTION_CHANGED")) {
            if (!Broadcaster.isIntendedRecipient(intent, getUid()))
                return;
            final List<Integer> oldProjects = ProjectHelper.excludeFormsAndDescendants(getTaskCalculator().getProjectIds(mTaskId), cc());
            final List<Integer> newProjects = ProjectSelectionFragmentNd.getSelectionResult(intent);
            // Both differences are computed from copies. For old {1,2} and new {2,3}, added is {3}
            // and removed is {1}; when both are empty, no project-change comment is created.
            final HashSet<Integer> added = new HashSet<>(Utils.Collections.copyAndRemove(newProjects, oldProjects));
            final HashSet<Integer> removed = new HashSet<>(Utils.Collections.copyAndRemove(oldProjects, newProjects));
            if (Utils.Collections.isEmpty(added) && Utils.Collections.isEmpty(removed))
                return;
            SyncHelper.addChangeProjectsComment(mTaskId, added, removed, getTaskCalculator());
        } else if (ForwardInfo.isForwardingFilesListChanged(intent, mTaskId, cc())) {
            if (mCommentsAdapter.getForwardInfo().getForwardedFiles().size() == 0)
                onFinishSelectingFiles();
            else
                updateSelectingFilesTitle();
        } else if (ForwardInfo.isForwardingFilesCompleted(intent, mTaskId, cc())) {
            onFinishSelectingFiles();
        } else if (action.equals("EDIT_FORM_FINISHED")) {
            if (!Broadcaster.isIntendedRecipient(intent, getUid()))
                return;

            if(FormDataPackHelper.isFormEditingResultApplied(intent))
                mCommentsAdapter.clearInvalidByScriptErrors();
            mCommentsAdapter.forceExpandTitleEntries(FormDataPackHelper.unpackExpandedTitleIds(intent));
            // The saved position is relative to the form fields, so it is shifted by the adapter's
            // first form field position. With saved item 2 and form fields starting at 5, the feed
            // scrolls to 7. The top padding is subtracted because updateProjectTokens uses that
            // padding to make room for the tokens.
            final int firstVisibleItem = FormDataPackHelper.unpackFirstVisibleItemAdapterPosition(intent);
            if (firstVisibleItem == RecyclerView.NO_POSITION || firstVisibleItem >= mCommentsAdapter.getItemCount())
                return;
            final int firstVisibleItemTopOffset = FormDataPackHelper.unpackFirstVisibleItemTopOffset(intent);
            mCommentsLlm.scrollToPositionWithOffset(firstVisibleItem + mCommentsAdapter.getFirstFormFieldPosition(),
                    firstVisibleItemTopOffset - mCommentsRv.getPaddingTop());
        } else if(action.equals("DUE_DATE_TIME_PICKING_FINISHED") && Broadcaster.isIntendedRecipient(intent, getUid())){
            if(DueDateTimeDialogNd.isPositiveResult(intent)){
                final Calendar selectedDate = DueDateTimeDialogNd.unpackDateTimeResult(intent);
                final boolean isTimeSet = DueDateTimeDialogNd.unpackIsTimeSetResult(intent);
                final int durationPosition = DueDateTimeDialogNd.unpackDurationResult(intent);

                SyncHelper.assignDueDate(mTaskId, selectedDate, isTimeSet, durationPosition, getTaskCalculator());
                mTaskCalculator = new TaskCalculator(cc(), mTaskId);
            } else if(DueDateTimeDialogNd.isDueDateRemoved(intent) && (getTaskCalculator().getDue(mTaskId) != null
                    || (getTaskCalculator().getDueDate(mTaskId) != null))) {
                // A removal is sent only if the task currently has a due value or a due date, so
                // clearing an already empty date does nothing.
                SyncHelper.assignDueDate(mTaskId, null, false, 0, getTaskCalculator());
                mTaskCalculator = new TaskCalculator(cc(), mTaskId);
            }
        } else if("DURATION_PICKER_DIALOG_FINISHED".equals(intent.getAction())
                && Broadcaster.isIntendedRecipient(intent, getUid())) {
            // The picked duration is logged as spent minutes on this task; only results addressed
            // to this fragment's uid get here.
            final int durationResult = DurationPickerDialog.getDurationResult(intent);
            SyncHelper.addSpentMinutes(getTaskId(), durationResult, getTaskCalculator());
        } else if ("SBT_BACK_STACK_CHANGED".equals(intent.getAction())) {
            final boolean isAtTopOfBackStack = FragmentUtils.isAtTopOfBackStack(this);
            if (isAtTopOfBackStack && !TaskBubbleActivity.isBubbleActivity(getActivity())) {
                requireActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING);
                mContent.startKeyboardHeightProvider();
            } else {
                mContent.stopKeyboardHeightProvider();
                mCommentEt.clearFocus();
            }
            mPresenter.onViewVisibilityChange(isAtTopOfBackStack);
        } else if (TaskInfoFragmentNd.taskClosingRejectedBecauseOfRequiredOnCloseEmptyField(intent, mTaskId)) {
            mPresenter.onTaskClosingFromInfoRejected();
        } else if (YesNoDialogNd.getResultCode(getUid(), intent) != 2) {
            getParentFragmentManager().popBackStack();
        } else if (timeToHideMovableView(intent)) {
            updateMovableViewsVisibility(true);
        } else if ("TASK_FEED_APPEARANCE_CHANGED".equals(intent.getAction())) {
            if (!Broadcaster.isIntendedRecipient(intent, getUid()))
                return;
            final Boolean showAllChanges = TaskInfoFragmentNd.shouldShowAllChangesInTaskFeed(intent);
            if (showAllChanges != null) {
                mShowAllChanges = showAllChanges;
                updateTaskFeedAppearance();
            }
        } else if("TASK_REMIND_VALUE_SELECTED".equals(intent.getAction())
                && Broadcaster.isIntendedRecipient(intent, getUid())){
            // A null calendar cancels any scheduling. A date schedules the task and closes this
            // screen with the slide-out animation.
            final Calendar calendar = RemindMenuFragment.getScheduleDateTime(intent);
            if(calendar == null) {
                SyncHelper.cancelScheduling(getTaskId(), getTaskCalculator());
            } else {
                SyncHelper.scheduleTask(getTaskId(), calendar, getTaskCalculator());
                hideTask(HIDING_FLAG_ANIMATE);
            }
        }
        // Lets the unsent-files adapter react to download and other broadcasts that concern its
        // items.
        AttachedFilesAdapterNd.processRawIntent(mUnsavedFilesRv, intent);
    }

    /**
     * Refills the feed with the current show-all flag, then asks for the associated-task rows
     * again, jumps to the newest item, and refreshes the toolbar and the unread counter for the
     * new content.
     */
    private void updateTaskFeedAppearance() {
        mCommentsAdapter.fillAdapter(mTaskId, mShowAllChanges);
        mAssociatedTaskListPresenter.onAssociatedTaskListRequested();
        scrollToBottom();
        updateToolbar();
        forceUpdateScrollBtnCounter();
    }

    /**
     * An unscheduled task passes 0 milliseconds to the reminder menu; otherwise it passes the
     * existing schedule time.
     */
    private void showScheduleTaskDialog() {
        _L.d(TAG, "showScheduleTaskDialog");
        ViewUtils.hideKeyboard(this);

        Calendar scheduleDateTime = getTaskCalculator().getScheduleDateTime(getTaskId());

        long scheduledDateTimeMillis = 0;
        if(scheduleDateTime != null) {
            scheduledDateTimeMillis = scheduleDateTime.getTimeInMillis();
        }
        FragmentUtils.openFragment(RemindMenuFragment.newInstance(getUserID(), getUid(), 0, scheduledDateTimeMillis, false)
                , getParentFragmentManager(), R.anim.fade_in, R.anim.fade_out);
    }

    /**
     * updateTask is inherited; when it reports true after the rebuilt snapshot, a server refresh
     * follows.
     */
    public void onPushWithNoteReceived() {
        _L.d(TAG, "onPushWithNoteReceived - updating task.");
        updateTaskCalculator();
        if (updateTask(false)) {
            refreshTask();
        }
    }

    /**
     * A getTask call is made only when none is pending, so repeated pull-to-refresh does not stack
     * requests. The sync start and the delayed timeout notice are sent on every call.
     */
    private void refreshTask() {
        _L.d(TAG, "refreshTask - refreshing task.");
        if (getTaskRequestId == 0) {
            getTaskRequestId = P.cm().getTask(mTaskId, getUserID());
        }
        P.cm().startSync(getUserID());
        Broadcaster.sendSyncUiTimeoutDelayed();
    }

    public int getTaskId() {
        return mTaskId;
    }

    /**
     * Replaces the snapshot for mTaskId and hands it to the feed adapter when one exists.
     * mPresenter must already be set, which holds only outside friendship mode.
     */
    private void updateTaskCalculator() {
        mTaskCalculator = new TaskCalculator(cc(), mTaskId);
        if (mCommentsAdapter != null) {
            mCommentsAdapter.setTaskCalculator(getTaskCalculator());
        }
        mPresenter.onTaskUpdated();
    }

    @Override
    public void setApproveUiVisible(boolean isVisible) {
        mApproveViewImpl.setApproveUiVisible(isVisible);
    }

    @Override
    public void setReturnToStepUiVisible(boolean isVisible) {
        updateToolbar();
    }

    /**
     * A flag of 0 means no hide is pending; the two non-zero values choose whether hideTask plays
     * the slide-out.
     */
    private static final int HIDING_FLAG_ANIMATE = 2, HIDING_FLAG_SKIP_ANIMATION = 1;
    private int mHidingFlag;
    /**
     * Once state is saved, the back stack cannot be popped, so the request is kept as a
     * skip-animation flag and onResume calls hideTask again. For example, a closing note that
     * arrives in the background hides the screen without animation on return. In a bubble the
     * whole activity finishes instead.
     */
    private void hideTask(final int hidingFlag) {
        mHidingFlag = hidingFlag;

        if (isStateSaved()) {
            mHidingFlag = HIDING_FLAG_SKIP_ANIMATION;
            return;
        }

        ViewUtils.hideKeyboard(this);

        if (TaskBubbleActivity.isBubbleActivity(getActivity())) {
            requireActivity().finish();
        } else
            getParentFragmentManager().popBackStack(generateTag(), FragmentManager.POP_BACK_STACK_INCLUSIVE);
    }

    /**
     * True while a hide is pending or in progress; onResume and overrideAnimation both read it.
     */
    private boolean isHidingTask(){
        return mHidingFlag == HIDING_FLAG_SKIP_ANIMATION || mHidingFlag == HIDING_FLAG_ANIMATE;
    }

    /**
     * While hiding, the exit animation is replaced: 0 means no animation for the skip flag,
     * otherwise the scale-and-slide-out animator is used.
     */
    @Override
    protected int overrideAnimation(int transit, boolean enter, int nextAnim) {
        if(isHidingTask())
        {
            return mHidingFlag == HIDING_FLAG_SKIP_ANIMATION ? 0 : R.animator.nd_scale_slide_out_from_top;
        } else {
            return super.overrideAnimation(transit, enter, nextAnim);
        }
    }

    /**
     * Snapshot of the task read from the cache; most methods read it through getTaskCalculator,
     * and it is rebuilt after each change.
     */
    private TaskCalculator mTaskCalculator;
    /**
     * Can change after creation: onCreate maps a local temporary id, and UPDATE_TASK may swap in a
     * new one.
     */
    private int mTaskId;
    private ViewGroup mNormalV;
    private ViewGroup mBottomPanelV;
    private View mAccessDeniedV;
    private View mLoadingV;
    private View mNoConnectionV;
    private LinearLayoutManager mCommentsLlm;
    private RecyclerView mCommentsRv;
    private TaskAdapterNd mCommentsAdapter;
    private DirectedSwipeRefresh mSwipeRefresh;
    private Button mBtnSend;
    private SelectionListeningEditView mCommentEt;
    private View mAttachFile;
    private View mParticipantsIv;
    private View mAssignToFl;
    private Chip assigneeChip;
    private TextView mSendCommentTo;
    private ImageButton mChooseCommentSourceBtn;
    private View mBottomPanelBlocker;
    private InPlaceOfKeyboardLayout mContent;
    private TaskToolbarDelegate mToolbar;
    private FollowingImageButton mFollowingBtn;
    private RecyclerView mUnsavedFilesRv;
    private TextView mProjectTokens;
    private View mQuoteView;
    private TextView mQuoteAuthor;
    private TaskViewImpl mTaskView;
    private View mScrollDownBtn;
    private View mScrollUpBtn;
    private TextView mQuoteText;
    private TextView mQuoteNumOfDocs;
    private TextView mScrollDownBtnCounter;
    private TaskViewContract.Presenter mPresenter;
    private Banner mBanner;
    /**
     * Time of the last user scroll or scroll-button tap; timeToHideMovableView measures the 1200
     * ms idle window from it.
     */
    private long mLastScrollTime;
    /**
     * Id of the outstanding getTask request, or 0 when none is pending; every issuing path checks
     * for 0 first, and UPDATE_TASK_COMPLETE is matched against it.
     */
    private int getTaskRequestId;

    private AudioRecordView mAudioRecordView;
    private ApproveViewImpl mApproveViewImpl;
    private AssociatedSmallerTaskListPresenterImpl mAssociatedTaskListPresenter;
    private AssociatedTaskCreationPresenterImpl mAssociatedTaskCreationPresenter;
    private AssociatedSmallerTaskListViewImpl mAssociatedTaskListView;
    private MentionPresenter mMentionPresenter;
    private ExternalFilePresenter mExternalFilePresenter;
    private RichTextEditingViewImpl mRichTextEditingView;

    private UserMentionCloudView mUserMentionCloudView;
    private MentionInputView mUserMentionInputView;
    private MentionListView mUserMentionSuggestionView;

    private RecyclerView mMentionSuggestionRv;
    private View expandShadowView;
    private CheckBox expandButton;
    /**
     * Runs after every edit of the comment text to keep mention spans in step with the text, end
     * any note selection once the screen is resumed, and tell the presenter the draft changed.
     * Draft restoring in onCreateView detaches it so the restored text does not trigger these.
     */
    private final TextWatcher mCommentTextWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            MentionHelper.afterTextChanged(s, cc());
            if (mCommentsAdapter.isSelectingNote() && isResumed()) {
                onFinishSelectingNote(true);
            }
            mPresenter.onUnsentCommentChanged();
        }
    };

    /**
     * Waits until the project-token view and both scroll buttons have a layout, then rebuilds the
     * tokens and the counter and runs the first non-animated visibility pass that gives the
     * movable views their tags. After that it removes itself, so it runs only once.
     */
    private final ViewTreeObserver.OnGlobalLayoutListener mainGlobalLayoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
        @Override
        public void onGlobalLayout() {
            if(ViewCompat.isLaidOut(mProjectTokens) && ViewCompat.isLaidOut(mScrollUpBtn) && ViewCompat.isLaidOut(mScrollDownBtn)) {
                updateProjectTokens();
                updateScrollBtnCounter();
                updateMovableViewsVisibility(false);
                mNormalV.getViewTreeObserver().removeOnGlobalLayoutListener(this);
            }
        }
    };

    /**
     * Wraps this fragment's onClick with a cooldown whose length comes from a resource; the retry,
     * participant, assign, following, send, attach and toolbar buttons use it. The scroll buttons
     * and the comment-source button call onClick directly.
     */
    private final View.OnClickListener mCooldownClickListener =
            new ButtonClickCoolDownWrapper(this, ResourceUtils.getInteger(R.integer.bottom_tabs_click_cool_down_ms));

    /**
     * Any change to the unsent-files list, including additions, removals and edits, makes the
     * presenter recheck the draft, for example whether sending is allowed.
     */
    private final RecyclerView.AdapterDataObserver filesAdapterDataObserver = new RecyclerView.AdapterDataObserver() {
        @Override
        public void onChanged() {
            _L.d(TAG, "AdapterDataObserver, onChanged");
            mPresenter.onUnsentCommentChanged();
        }

        @Override
        public void onItemRangeChanged(int positionStart, int itemCount) {
            _L.d(TAG, "AdapterDataObserver, onItemRangeChanged");
            mPresenter.onUnsentCommentChanged();
        }

        @Override
        public void onItemRangeInserted(int positionStart, int itemCount) {
            _L.d(TAG, "AdapterDataObserver, onItemRangeInserted");
            mPresenter.onUnsentCommentChanged();
        }

        @Override
        public void onItemRangeRemoved(int positionStart, int itemCount) {
            _L.d(TAG, "AdapterDataObserver, onItemRangeRemoved");
            mPresenter.onUnsentCommentChanged();
        }
    };

    /**
     * Opens the form-changes screen for the tapped field; after state is saved a fragment
     * transaction would not be allowed, so the tap is ignored.
     */
    private final OnFormDataChangesClickListener mOnFormDataChangesClickListener
            = (fieldId, formId, rowId) -> {
        if (isStateSaved()) return;

        FragmentUtils.showFormChangesFragment(getUserID(), getParentFragmentManager(),
                getTaskId(), fieldId, formId, rowId);
    };

    /**
     * The order of steps matters here. The friendship check returns before any presenter or
     * adapter is made, so all later code must treat those fields as possibly null.
     */
    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Without an initialized cache nothing is set up; onCreateView, onPause, onStop and
        // onDestroyView make the same check and skip their work.
        if (cacheIsNotInitialized()) {
            _L.d(TAG, "CacheController is not initialized, skipping");
            return;
        }

        mTaskId = requireArguments().getInt(TASK_ID_KEY, 0);

        // A local temporary id is mapped to the id the cache now uses for that task, before the
        // snapshot is built from it.
        if (SyncHelper.taskIsLocal(mTaskId)) {
            mTaskId = cc().getTaskIdByTempId(mTaskId);
        }
        mTaskCalculator = new TaskCalculator(cc(), mTaskId);

        // Friendship mode applies when the task is a friendship request and this user is its
        // assignee or creator, or the creator id is still 0. setFriendshipLayout handles that last
        // case by showing a spinner and fetching the task.
        if (getTaskCalculator().isFriendshipRequest(mTaskId)
                && (getTaskCalculator().getAssigneeId(mTaskId) == getUserID()
                || getTaskCalculator().getCreatorId(mTaskId) == getUserID()
                || getTaskCalculator().getCreatorId(mTaskId) == 0)) {
            mIsFriendshipRequestTypeTask = true;
            return;
        }

        if (savedInstanceState != null) {
            mShowAllChanges = savedInstanceState.getBoolean(SHOW_ALL_CHANGES_IN_FEED_KEY, mShowAllChanges);
        }

        mTaskView = new TaskViewImpl();
        // Forward info in the arguments starts the adapter in state 3, which onCreateView later
        // uses to append the forwarded text and files to the draft.
        mCommentsAdapter = new TaskAdapterNd(cc(), mTaskView, ForwardInfo.containsFileForwardInfo(getArguments()) ? 3 : 0, mTaskId, TaskBubbleActivity.isBubbleActivity(getActivity()));
        mPresenter = new TaskViewPresenter(mTaskId, this, mCommentsAdapter, cc(), getArguments(), new FollowingContract.Presenter(), P.getAudioPlayer(), getUid());
        // Obtained through ViewModelProvider, so the same mention presenter is kept across
        // configuration changes. Its factory receives the saved state.
        mMentionPresenter = new ViewModelProvider(this,
                new MentionPresenter.Factory(getUserID(), getTaskId(), savedInstanceState)).get(MentionPresenter.class);
        _L.d(TAG, "onCreate finished");
        // The initial getTask is issued here only when the profile reports the small-cache mode
        // and no request is pending.
        if (Profile.smallCacheImplemented(cc().getProfile(getUserID())) && getTaskRequestId == 0) {
            getTaskRequestId = P.cm().getTask(getTaskId(), getUserID());
        }

        mExternalFilePresenter = new ViewModelProvider(this,
                new ExternalFilesPresenterFactory(
                        P.encryptionEnabled(),
                        getContext().getContentResolver(),
                        P.ac().imageProvider(getUserID()),
                        false)
        ).get(ExternalFilePresenter.class);
    }

    @Override
    public void setEditableText(Editable text){
        mCommentEt.setText(text);
    }

    /**
     * In a bubble the soft-input mode is left unchanged; elsewhere the window does not resize for
     * the keyboard, because the content layout tracks keyboard height itself.
     */
    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if (TaskBubbleActivity.isBubbleActivity(getActivity()))
            return;

        requireActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING);
    }

    /**
     * Builds the feed, the composer and all helper views in order. Several helpers depend on
     * objects made earlier in the method; for example, mPresenter from onCreate is passed to
     * ApproveViewImpl, AudioRecordView and the rich-text view.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable final Bundle savedInstanceState) {
        _L.d(TAG, "onCreateView started");

        // Returning null leaves the fragment without a view, matching onCreate, which skipped all
        // setup for the same reason.
        if (cacheIsNotInitialized()) {
            _L.d(TAG, "CacheController is not initialized, skipping");
            return null;
        }

        // Friendship tasks get a separate layout; none of the feed views below are created.
        if (mIsFriendshipRequestTypeTask) {
            mFriendshipRequestInfoLayout = inflater.inflate(R.layout.fragment_friendship_request_info, container, false);
            setFriendshipLayout();
            return mFriendshipRequestInfoLayout;
        }

        View v = inflater.inflate(R.layout.fragment_nd_task, container, false);

        _L.d(TAG, "onCreateView, TaskCalculator for task id %s is ready", mTaskId);

        mBanner = v.findViewById(R.id.banner);

        mNormalV = v.findViewById(R.id.nd_task_main_panel);
        mNormalV.setBackgroundColor(ContextCompat.getColor(P.getApp(), R.color.mainBG));
        mLoadingV = v.findViewById(R.id.nd_task_loading);
        mAccessDeniedV = v.findViewById(R.id.nd_task_access_denied);
        mNoConnectionV = v.findViewById(R.id.nd_task_no_internet_connection);
        mBottomPanelV = v.findViewById(R.id.nd_task_bottom_panel);
        // Sets the bottom panel's layout transition to 250 ms; toggleCommentExpand enables its
        // CHANGING type only for about the same time, 250 ms.
        mBottomPanelV.getLayoutTransition().setDuration(250L);
        mSwipeRefresh = v.findViewById(R.id.nd_comments_refresher);
        // The direction argument is ignored; a pull from either end triggers the same server
        // refresh.
        mSwipeRefresh.setOnRefreshListener(direction -> {
            _L.d(TAG, "OnRefreshListener, taskId: %s", mTaskId);
            refreshTask();
        });
        mCommentsRv = v.findViewById(R.id.nd_comments_rv);
        // The feed uses a pool created by TaskAdapterNd for its view types instead of a default
        // one.
        mCommentsRv.setRecycledViewPool(TaskAdapterNd.createRecyclerViewPool());
        mCommentsLlm = new LinearLayoutManager(getActivity());
        mCommentsRv.setLayoutManager(mCommentsLlm);

        // Any adapter state change updates the toolbar and bottom panel. Leaving state 7 also ends
        // note editing in the presenter and clears the composer.
        mCommentsAdapter.setOnStateChangeListener((oldState, newState) -> {
            updateViewAccordingToAdapterState();
            if (oldState == 7) {
                mPresenter.onEndNoteEditing();
                clearChanges();
            }
        });
        mCommentsAdapter.setTaskCalculator(getTaskCalculator());

        mCommentsRv.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {

                // Calls with no vertical change are ignored, so horizontal scrolls do not reset
                // the hide timer or touch the buttons.
                if (dy == 0) {
                    return;
                }

                mCommentsAdapter.setScrollOffsetForTableRows();

                // Only user scrolls restart the idle window; adjustFeedScroll clears the flag
                // during its own scrollBy.
                if(mScrollingAffectsMovableViews) {
                    updateMovableViewsVisibility(true);
                    mLastScrollTime = System.currentTimeMillis();
                }

                updateScrollBtnCounter();

                // At either end of the feed, the matching button is recomputed so it fades out,
                // because shouldShowScrollUpButton and shouldShowScrollDownButton check the edges.
                if (isAtStartOfComments()) {
                    updateScrollUpBtnVisibility(true);
                }

                if (isAtEndOfComments()) {
                    updateScrollDownBtnVisibility(true);
                }
            }

            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {

                // When scrolling stops, the 1200 ms hide countdown starts via a delayed
                // self-broadcast.
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    sendDelayedHideScrollButtonsEvent();
                }

            }
        });

        // A right swipe on a reply-capable item turns it into a quote in the composer. A left
        // swipe on comments and date rows reveals secondary text, with widths and colours taken
        // from resources.
        new ItemTouchHelper(new ItemSwipeHelper(
                new SwipeToRightWithIconDelegate(
                        pos -> {
                            // A holder that has left the adapter reports NO_POSITION; the swipe is
                            // ignored then.
                            if (pos == RecyclerView.NO_POSITION) return;
                            mCommentsAdapter.onSwipeReply(pos);
                            showQuote(mCommentsAdapter.getQuote());
                        },
                        2 * ResourceUtils.dimension(R.dimen.item_comment_reply_icon_size),
                        holder -> mCommentsAdapter.viewHolderCanBeReplied(holder),
                        R.drawable.ic_reply_white_blue,
                        ResourceUtils.dimension(R.dimen.nd_taskcomment_reply_icon_margin)
                                + ResourceUtils.dimension(R.dimen.item_comment_reply_icon_size)
                ),
                new SwipeAllToLeftWithTextDelegate(ResourceUtils.dimension(R.dimen.nd_task_comment_margin_right),
                        holder -> holder instanceof ViewHolderComment || holder instanceof ViewHolderDate,
                        R.color.text_gray, R.dimen.nd_additional_comment_and_author_text_size)
        )).attachToRecyclerView(mCommentsRv);

        mCommentEt = v.findViewById(R.id.nd_task_et);
        // Selection changes that fall inside mention spans are excluded from what the edit view
        // reports.
        mCommentEt.addSelectedExclusion(MentionSpan.class);
        mCommentEt.addTextChangedListener(mCommentTextWatcher);
        // Gaining focus closes any panel that replaced the keyboard and ends note selection. Focus
        // changes in either direction cancel a mic press in progress.
        mCommentEt.setOnFocusChangeListener((v1, hasFocus) -> {
            if (hasFocus) {
                if (mContent.isKeyboardReplacingTab()) {
                    mContent.onBackPressed();
                }
                if (mCommentsAdapter.isSelectingNote()) {
                    onFinishSelectingNote(true);
                }            }
            cancelMicButtonTouch();
        });
        // Done action without the full-screen extract editor, so the composer stays visible in
        // landscape.
        mCommentEt.setImeOptions(EditorInfo.IME_ACTION_DONE
                | EditorInfo.IME_FLAG_NO_EXTRACT_UI);

        mMentionSuggestionRv = v.findViewById(R.id.nd_task_rv_user_list);
        LinearLayoutManager llm = new LinearLayoutManager(getActivity());
        mMentionSuggestionRv.setLayoutManager(llm);

        mParticipantsIv = v.findViewById(R.id.nd_task_add_participant);
        mParticipantsIv.setOnClickListener(mCooldownClickListener);
        mAttachFile = v.findViewById(R.id.nd_task_attach_file);
        mBtnSend = v.findViewById(R.id.nd_task_send_btn);
        mAssignToFl = v.findViewById(R.id.nd_task_assign_to);
        mAssignToFl.setOnClickListener(mCooldownClickListener);
        // Visibility depends on whether this user can change and see the assignee;
        // updateViewAccordingToAdapterState reapplies the same rule.
        mAssignToFl.setVisibility(getTaskCalculator().canChangeAndSeeAssignee(getUserID(), mTaskId)
                ? View.VISIBLE : View.GONE);
        // The reaction bar is created in code and pinned to the bottom-left of its constraint
        // container with a fixed width from resources.
        ViewGroup approveReactionConstraint = v.findViewById(R.id.nd_reaction_constraint);
        ReactionBar approveReactionBar = new ReactionBar(v.getContext());
        ConstraintLayout.LayoutParams layoutParams =
                new ConstraintLayout.LayoutParams(
                        ConstraintLayout.LayoutParams.WRAP_CONTENT, ConstraintLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.width = (int) v.getResources().getDimension(R.dimen.nd_reaction_bar_width);
        layoutParams.bottomToBottom = approveReactionConstraint.getId();
        layoutParams.leftToLeft = approveReactionConstraint.getId();
        approveReactionBar.setLayoutParams(layoutParams);
        approveReactionConstraint.addView(approveReactionBar);
        // The touch listener cancels a mic press on ACTION_DOWN and returns false, so the approve
        // button still gets the event.
        mApproveViewImpl = new ApproveViewImpl(approveReactionBar,v.findViewById(R.id.nd_task_form_reaction_iv), mPresenter, this, (approveButton, motionEvent) -> {
            if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
                cancelMicButtonTouch();
            }
            return false;
        });

        // Kept in a ViewModel so the associated-task list survives configuration changes; in a
        // bubble its factory receives false.
        mAssociatedTaskListPresenter = new ViewModelProvider(this,
                new AssociatedSmallerTasksPresenterFactory(getUserID(), mTaskId,
                        getTaskCalculator(), mCommentsAdapter,
                        !TaskBubbleActivity.isBubbleActivity(getActivity()))
        ).get(AssociatedSmallerTaskListPresenterImpl.class);

        mAssociatedTaskListView = new AssociatedSmallerTaskListViewImpl(mAssociatedTaskListPresenter, mCommentsAdapter);

        mAssociatedTaskCreationPresenter = new AssociatedTaskCreationPresenterImpl(mTaskId, getUserID());
        final AssociatedTaskCreationFromDialogViewImpl associatedTaskCreationFromDialogView = new AssociatedTaskCreationFromDialogViewImpl(mAssociatedTaskCreationPresenter);

        // The feed adapter routes associated-task clicks to the list view, to this fragment, and
        // to the dialog-based creation view.
        mCommentsAdapter.setAssociatedTaskClickListeners(
                mAssociatedTaskListView,
                this,
                associatedTaskCreationFromDialogView
        );

        mFollowingBtn = v.findViewById(R.id.nd_task_following);
        mFollowingBtn.setOnClickListener(mCooldownClickListener);
        // The following presenter drives the button and starts from the task's stored follow
        // value.
        mPresenter.getFollowingPresenter().setView(mFollowingBtn);
        mPresenter.getFollowingPresenter().setTaskFollowInt(getTaskCalculator().getFollowInt(getTaskId()));
        mBtnSend.setOnClickListener(mCooldownClickListener);
        // Long press opens the reminder menu only if reminders are allowed for this task and the
        // adapter is in state 0. It returns true in every case, so a long press never also counts
        // as a click.
        mBtnSend.setOnLongClickListener(v1 -> {
            if(!TaskHelper.canSetReminder(mTaskId, getTaskCalculator()) || mCommentsAdapter.getState() != 0) {
                return true;
            }
            showScheduleTaskDialog();
            return true;
        });

        mBottomPanelBlocker = v.findViewById(R.id.nd_task_buttons_blocker);
        mAttachFile.setOnClickListener(mCooldownClickListener);
        // Bubbles hide the attach button; updateUiIfAttachingFilesIsRestricted may hide it
        // elsewhere too.
        mAttachFile.setVisibility(TaskBubbleActivity.isBubbleActivity(getActivity()) ? View.GONE : View.VISIBLE);
        mContent = v.findViewById(R.id.nd_task_tab_content);
        // Connects the tab area that can replace the keyboard; its callbacks report picked
        // attachments, keyboard height changes and tab changes back here.
        mContent.init(this, true, cc(),
                new InPlaceOfKeyboardLayout.IpokEventListener() {
                    @Override
                    public void onNewAttach(String fileId, String contentType, Attach.Type type) {
                        // create returns null for entries it cannot build; those are skipped.
                        // Picking a file also ends note selection.
                        final MediaHelper.AttachEntry entry = MediaHelper.AttachEntry.create(
                                fileId, contentType, type, P.ac().imageProvider(getUserID())
                        );
                        if (entry != null)
                            addNewUnsentEntry(entry);
                        if (mCommentsAdapter.isSelectingNote()) {
                            onFinishSelectingNote(true);
                        }
                    }

                    @Override
                    public View getViewToSetFocusTo(@NonNull KeyboardTabs.ContentType type) {
                        if (getActivity() == null)
                            return null;
                        return mCommentEt;
                    }

                    @Override
                    public void switchOffTabs() {
                        mAttachFile.setSelected(false);
                        updatePersonSuggestionVisibility(false);
                    }

                    @Override
                    public void onKeyboardReplacingTabSelected() {
                        // Phones in landscape hide the toolbar while a tab replaces the keyboard,
                        // to make vertical room.
                        if (ResourceUtils.isPhoneInLandscape()) {
                            mToolbar.setVisibility(false);
                        }
                    }


                    @Override
                    public void onHeightChanged(int height, int oldHeight) {
                        adjustFeedScroll(height, oldHeight);
                        _L.d(TAG, "onKeyboardHeightChanged called, height: %s", height);

                        // In phone landscape, a closed keyboard shows the toolbar again unless the
                        // Files or ReturnToStep tab is open; an open keyboard hides it.
                        if (ResourceUtils.isPhoneInLandscape()) {
                            if (height == 0) {
                                KeyboardTabs.ContentType currentContentType = mContent.getCurrentContentType();
                                mToolbar.setVisibility(currentContentType != KeyboardTabs.ContentType.Files
                                        && currentContentType != KeyboardTabs.ContentType.ReturnToStep);

                            } else {
                                mToolbar.setVisibility(false);
                            }
                        }
                    }

                    @Override
                    public void onHeightChangeAnimationCompleted() {

                    }

                    @Override
                    public void onTabChanged(@NonNull KeyboardTabs.ContentType tabType) {

                        // Marks only the button that matches the new tab as selected; a tab with
                        // no button here leaves all three unselected.
                        View[] buttonArray = new View[]{mAttachFile, mParticipantsIv, mChooseCommentSourceBtn};
                        View selectedButton = null;

                        switch (tabType) {
                            case Files:
                                selectedButton = mAttachFile;
                                break;
                            case Participants:
                                selectedButton = mParticipantsIv;
                                break;
                            case CommentSource:
                                selectedButton = mChooseCommentSourceBtn;
                                break;
                        }


                        for (int i = 0; i < buttonArray.length; i++) {
                            View currentButton = buttonArray[i];
                            currentButton.setSelected(currentButton == selectedButton);
                        }
                    }

                    @Override
                    public void onListsTabSelected() {
                    }
                    @Override
                    public void onDueDateTabSelected() {
                    }

                    @Override
                    public void onScheduleDateTabSelected() {

                    }

                });
        mSendCommentTo = v.findViewById(R.id.nd_task_external_recipient_tv);
        mChooseCommentSourceBtn = v.findViewById(R.id.nd_task_external_source);
        mChooseCommentSourceBtn.setOnClickListener(this);
        // Back while the editor has focus: the Participants tab closes together with its
        // suggestions, the Lists tab resets the content type, and otherwise the keyboard hides and
        // focus drops.
        mCommentEt.setPreImeBackListener(et -> {
            if (mContent.getCurrentContentType() == KeyboardTabs.ContentType.Participants) {
                setSuggestionVisibility(false);
                mContent.switchOffCurrent();

            } else if (mContent.getCurrentContentType() == KeyboardTabs.ContentType.Lists) {
                mContent.switchContentType(KeyboardTabs.ContentType.Undefined);

            } else {

                ViewUtils.hideKeyboard(et);
                et.clearFocus();
            }
        });

        mUnsavedFilesRv = v.findViewById(R.id.nd_task_files);
        mUnsavedFilesRv.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false));
        final AttachedFilesAdapterNd filesAdatper = new AttachedFilesAdapterNd();
        filesAdatper.setCurrentUserId(getUserID());
        filesAdatper.setImageProvider(P.ac().imageProvider(getUserID()));
        mUnsavedFilesRv.setAdapter(filesAdatper);
        // Removing a file also cancels its pending external load and clears its mark in the
        // picker.
        filesAdatper.setOnFileRemovedListener(s -> {
            mExternalFilePresenter.onCancelLoadingClick(s);
            mContent.removeImageSelection(s);
        });
        // onRetryClick returns true when it handled the tap as a retry of a failed load; otherwise
        // the tap goes to the presenter as a normal item click.
        filesAdatper.setOnAttachEntryClickListener(entry -> {
            if (mExternalFilePresenter.onRetryClick(entry)) return;
            mPresenter.onItemClicked(entry);
        });
        // After recreation the unsent files, picker marks and feed adapter state come from the
        // bundle. A missing scroll time defaults to now, so the hide countdown restarts.
        if (savedInstanceState != null) {
            final AttachedFilesAdapterNd adapter = (AttachedFilesAdapterNd) mUnsavedFilesRv.getAdapter();
            adapter.restoreState(savedInstanceState);
            mContent.setImageSelection(adapter.getItems());
            mCommentsAdapter.restoreState(savedInstanceState);

            mLastScrollTime = savedInstanceState.getLong(LAST_SCROLL_STATE_CHANGED_TIME_KEY, System.currentTimeMillis());
        }
        // Registered after the restore, so restoring items does not notify the presenter; the
        // explicit onUnsentCommentChanged call further down covers it.
        mUnsavedFilesRv.getAdapter().registerAdapterDataObserver(filesAdapterDataObserver);

        // The permission lambda returns true when RECORD_AUDIO is missing;
        // hasPermissionAndRequestIfNot also asks for it in that case.
        mAudioRecordView = new AudioRecordView(
                v.findViewById(R.id.nd_task_audio_recording_visualize),
                v.findViewById(R.id.nd_task_audio_recording),
                mPresenter,
                v1 -> !PermissionHelper.hasPermissionAndRequestIfNot(this, Manifest.permission.RECORD_AUDIO, 0),
                filesAdatper
        );

        mPresenter.onUnsentCommentChanged();
        mProjectTokens = v.findViewById(R.id.nd_task_lists_tv);
        ViewUtils.assignUiThemeForTokenSpanHolder(mProjectTokens);
        mScrollUpBtn = v.findViewById(R.id.nd_task_scroll_up_button);
        mScrollUpBtn.setOnClickListener(this);
        mScrollDownBtn = v.findViewById(R.id.nd_task_scroll_down_button);
        mScrollDownBtn.setOnClickListener(this);
        mScrollDownBtnCounter = v.findViewById(R.id.nd_task_scroll_button_counter);

        // Needed because the token and button setup must wait until those views have a measured
        // layout.
        mNormalV.getViewTreeObserver().addOnGlobalLayoutListener(mainGlobalLayoutListener);

        boolean isBubbleActivity = TaskBubbleActivity.isBubbleActivity(getActivity());
        boolean isBlogTask = getTaskCalculator().isBlog(mTaskId);

        // Bubbles and blog tasks each switch off toolbar features through these three flags; the
        // middle flag depends only on the bubble.
        mToolbar = new TaskToolbarDelegate((Toolbar) v.findViewById(R.id.nd_toolbar_task_fragment),
                !isBubbleActivity && !isBlogTask,
                !isBubbleActivity,
                !isBubbleActivity && !isBlogTask);

        mToolbar.setOnButtonClickListener(mCooldownClickListener);
        mToolbar.setOnMenuItemClickListener(this);

        mQuoteView = v.findViewById(R.id.nd_task_reply);
        mQuoteAuthor = mQuoteView.findViewById(R.id.nd_task_reply_author);
        mQuoteText = mQuoteView.findViewById(R.id.nd_task_reply_comment);

        mQuoteText.setMaxLines(1);
        mQuoteNumOfDocs = mQuoteView.findViewById(R.id.nd_task_reply_documents_inline);
        View replyCancelBtn = mQuoteView.findViewById(R.id.nd_task_reply_cancel);
        replyCancelBtn.setVisibility(View.VISIBLE);
        replyCancelBtn.setOnClickListener(e -> removeQuote());

        // Both retry buttons go through the cooldown and share one branch in onClick.
        v.findViewById(R.id.nd_task_no_internet_connection_retry).setOnClickListener(mCooldownClickListener);
        v.findViewById(R.id.nd_task_access_denied_retry).setOnClickListener(mCooldownClickListener);

        updateToolbar();

        mCommentsRv.setAdapter(mCommentsAdapter);
        // Tapping a suggested person passes it to the mention presenter, which handles inserting
        // it into the text.
        ParticipantsAdapterNd participantsAdapterNd =
                new ParticipantsAdapterNd(cc(), new ArrayList<>(), person -> {
                    if (mMentionPresenter != null) {
                        mMentionPresenter.onSuggestionClicked(person);
                    }
                });
        participantsAdapterNd.setLayoutRes(R.layout.item_participant_small);
        mMentionSuggestionRv.setAdapter(participantsAdapterNd);
        // A saved draft restores the text, any quote parsed from it, and a cursor at the end. The
        // watcher is detached during this so restoring does not count as an edit.
        final NoteDraft draft = cc().getNoteDraft(mTaskId);
        final AttachedFilesAdapterNd adapter = getFilesAdapter();
        if (draft != null) {
            mCommentEt.removeTextChangedListener(mCommentTextWatcher);
            mCommentEt.setText(MarkUpHelper.markUpTextToSpannableForEditable(draft.text));
            Quote quote = Quote.parseNoteText(draft.text, cc());
            if (quote != null) {
                mCommentsAdapter.setQuoteFromDraft(quote);
                showQuote(quote);
            }
            mCommentEt.setSelection(mCommentEt.length());
            mCommentEt.addTextChangedListener(mCommentTextWatcher);
        }
        // Files are restored only on first creation, since after recreation the saved state
        // already holds them. Draft attachments come first; in state 3 the forwarded files follow,
        // and the forwarded text is put in, or appended after a newline if text already exists.
        if ((draft != null || mCommentsAdapter.getState() == 3) && adapter != null && savedInstanceState == null) {
            final ArrayList<MediaHelper.AttachEntry> items = new ArrayList<>();
            if (draft != null && !draft.attachUnsents.isEmpty()) {
                for (Attach att : draft.attachUnsents) {
                    final MediaHelper.AttachEntry e = MediaHelper.AttachEntry.createFromAttach(att, P.ac().imageProvider(getUserID()));
                    if (e == null) continue;

                    items.add(e);
                }
            }
            if (mCommentsAdapter.getState() == 3) {
                final ForwardInfo forwardInfo = ForwardInfo.restoreFromBundle(getArguments());
                if (forwardInfo != null) {
                    if (mCommentEt.getText().length() == 0) {
                        mCommentEt.setText(forwardInfo.getForwardedText());
                    } else {
                        mCommentEt.append("\n" + forwardInfo.getForwardedText());
                    }
                    items.addAll(forwardInfo.toAttachEntries(P.ac().imageProvider(getUserID())));
                }
            }
            adapter.setItems(items);
            // After the list is filled, it scrolls to the last file so the newest is visible.
            mUnsavedFilesRv.getLayoutManager().scrollToPosition(adapter.getItemCount() - 1);
            mContent.setImageSelection(adapter.getItems());
        }

        _L.d(TAG, "before switchToCustomState");

        // The feed is filled only when the normal panel is shown; the other panels wait for a
        // later broadcast that calls updateTask.
        if (!switchToCustomState(null)) {
            mCommentsAdapter.fillAdapter(mTaskId, mShowAllChanges);
            forceUpdateScrollBtnCounter();
        }

        mRichTextEditingView = new RichTextEditingViewImpl(
                mPresenter,
                null,
                v.findViewById(R.id.nd_task_rich_text_editing_layout),
                v.findViewById(R.id.nd_rich_text_close),
                v.findViewById(R.id.nd_rich_text_bold_checkbox),
                v.findViewById(R.id.nd_rich_text_italic_checkbox),
                v.findViewById(R.id.nd_rich_text_strikethrough_checkbox),
                v.findViewById(R.id.nd_rich_text_unordered_list_checkbox),
                v.findViewById(R.id.nd_rich_text_ordered_list_checkbox),
                v.findViewById(R.id.nd_rich_text_quote_checkbox),
                v.findViewById(R.id.nd_rich_text_code_checkbox),
                mCommentEt
        );

        mUserMentionInputView = new UserMentionInputView(mCommentEt);
        mUserMentionSuggestionView = new UserMentionSuggestionView(participantsAdapterNd, mMentionSuggestionRv, v.findViewById(R.id.nd_task_suggestions_loading_progress));
        mUserMentionCloudView = new UserMentionCloudView(cc(), mMentionPresenter, v.findViewById(R.id.nd_task_user_mention_cloud_rv));
        // Every selection change goes to the presenter for formatting state. A collapsed selection
        // is also a cursor move that may start a mention lookup.
        mCommentEt.setOnSelectionChangedListener((text, selectionStart, selectionEnd) -> {
            mPresenter.onSelectionChanged(text, selectionStart, selectionEnd);
            if (selectionStart == selectionEnd) {
                onCursorMoved(selectionStart);
            }
        });
        updateView();
        _L.d(TAG, "onCreateView finished");
        // Send starts disabled while required form fields that are empty are highlighted.
        if (mCommentsAdapter.emptyRequiredFormFieldAreHighlighted()) {
            mBtnSend.setEnabled(false);
        }
        // This overload receives the saved bundle; the one in onViewCreated receives this view.
        mPresenter.onViewReady(savedInstanceState);

        // The draft's external source is restored after the presenter is ready.
        if (draft != null){
            mContent.setCommentSource(draft.externalSource);
        }

        assigneeChip = v.findViewById(R.id.assignee_chip);
        assigneeChip.setOnCloseIconClickListener(view -> mPresenter.onRemoveAssigneeClicked());

        expandShadowView = v.findViewById(R.id.expand_shadow);
        expandButton = v.findViewById(R.id.expand_field_btn);
        expandButton.setButtonDrawable(R.drawable.selector_expand_btn);
        expandButton.setOnClickListener(view -> toggleCommentExpand(!mCommentExpanded));
        // The expand button is hidden in landscape, so the comment editor can be expanded only in
        // portrait.
        expandButton.setVisibility(ResourceUtils.isInLandscape() ? View.GONE : View.VISIBLE);

        return v;
    }

    /**
     * Attaches the presenters to the view and sets the first scroll position on a fresh start.
     * Friendship mode stops here, since none of those objects exist.
     */
    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        if (mIsFriendshipRequestTypeTask) {
            return;
        }

        // A banner that was showing before recreation is requested again from the presenter rather
        // than restored directly.
        if (savedInstanceState != null && savedInstanceState.getBoolean(IS_BANNER_SHOWN)) {
            mPresenter.onWantToShowHasPendingScriptResult();
        }
        mAssociatedTaskListPresenter.onViewReady(this);
        mAssociatedTaskCreationPresenter.onViewReady(this);
        mPresenter.onViewReady(this);

        // After recreation the expanded titles are restored and the list keeps its own position.
        // On a fresh start it goes to the bottom unless an important note is unread, in which case
        // it goes to the first new comment. With no last-read id (0), it stays at the default
        // position.
        if (savedInstanceState != null) {
            mCommentsAdapter.forceExpandTitleEntries(savedInstanceState.getIntegerArrayList(IS_EXPANDED_BY_TITLE_IDS_KEY));
        } else {
            if (!TaskHelper.isUnreadByImportantNote(mTaskId, getTaskCalculator()))
                scrollToBottom();
            else if (getTaskCalculator().getLastReadNoteId(mTaskId) != 0) {
                scrollToFirstNewComment();
            }
        }
        // The remote event is logged only on first creation, so rotation does not log it twice.
        if (savedInstanceState == null && CommonLogEventParams.Companion.isTaskByMeAndWithUnreadReply(mCommentsAdapter.cc(), mTaskId)) {
            RemoteLoggingHelper.logRemoteEvent(new CommonLogEvent(EventType.TASK_WITH_REPLY));
        }
        mExternalFilePresenter.onViewReady(this);
    }

    @Override
    public void updateAvailableCommentSources(@NonNull ExternalSourceData sourceData){
        mContent.initCommentSourceTab(sourceData, mPresenter::onExternalCommentSourceSelected);
    }

    @Override
    public void setCommentSourceViewVisible(boolean isVisible) {
        mChooseCommentSourceBtn.setVisibility(isVisible ? View.VISIBLE : View.GONE);
    }

    @Override
    public void setQuoteVisible(boolean isVisible) {
        int visibility = isVisible ? View.VISIBLE : View.GONE;
        mQuoteView.setVisibility(visibility);
    }

    @Override
    public void setCommentToText(String text) {
        mSendCommentTo.setText(text);
    }

    @Override
    public void setExternalSourceIcon(int externalSourceIcon) {
        mChooseCommentSourceBtn.setImageResource(externalSourceIcon);
    }

    @Override
    public void setCommentToVisible(boolean isVisible) {
        mSendCommentTo.setVisibility(isVisible ? View.VISIBLE : View.GONE);
    }

    /**
     * Disabled buttons are also dimmed, for example to alpha 0.5.
     */
    @Override
    public void setParticipantMentionsEnabled(boolean isEnabled) {
        mParticipantsIv.setEnabled(isEnabled);
        mParticipantsIv.setAlpha(isEnabled ? ALPHA_ENABLE : ALPHA_DISABLE);
    }

    @Override
    public void setAttachFileEnabled(boolean isEnabled) {
        mAttachFile.setEnabled(isEnabled);
        mAttachFile.setAlpha(isEnabled ? ALPHA_ENABLE : ALPHA_DISABLE);
    }

    /**
     * Clears only the unsent-files list; the picker's marks are cleared separately by
     * clearImagesSelection.
     */
    @Override
    public void removeAttaches() {
        if(getFilesAdapter() != null) {
            getFilesAdapter().clear();
        }
    }

    @Override
    public void clearImagesSelection() {
        mContent.clearImageSelection();
    }

    @Override
    public void setAudioRecordingEnabled(boolean isEnabled) {
        mAudioRecordView.setAudioRecordingEnabled(isEnabled);
    }

    @Override
    public void setApproveButtonEnabled(boolean isEnabled) {
        mApproveViewImpl.setApproveButtonEnabled(isEnabled);
    }

    /**
     * A one-shot layout listener keeps the feed aligned when the keyboard height changes. On
     * opening it waits for the layout where the content reaches the new height and then scrolls by
     * oldHeight. On closing it scrolls back by -oldHeight unless the feed is already at its end.
     * The listener stays attached until one of these layouts runs.
     */
    private void adjustFeedScroll(final int height, final int oldHeight) {
        mCommentsRv.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                if (height > 0) {
                    if (mContent.getHeight() != height) return;
                    mScrollingAffectsMovableViews = false;
                    mCommentsRv.scrollBy(0, oldHeight);
                } else {
                    if (!isAtEndOfComments()) {
                        mScrollingAffectsMovableViews = false;
                        mCommentsRv.scrollBy(0, -oldHeight);
                    }
                }
                // Restored before the listener removes itself, so later user scrolls count again.
                mScrollingAffectsMovableViews = true;
                CompatibilityUtils.removeOnGlobalLayoutListener(mCommentsRv, this);
            }
        });
    }

    /**
     * Reads the task as soon as it is visible in both modes.
     */
    @Override
    public void onResume() {
        _L.d(TAG, "onResume");
        super.onResume();
        if (mIsFriendshipRequestTypeTask) {
            readTaskIfUnread();
            return;
        }

        // Completes a hide that was postponed because state had been saved.
        if (isHidingTask())
            hideTask(mHidingFlag);

        readTaskIfUnread();
        mContent.onResume();
        mAttachFile.setSelected(mContent.getCurrentContentType() == KeyboardTabs.ContentType.Files);

        mPresenter.onUnsentCommentChanged();

        // Restores the phone-landscape layout used while Participants suggestions are open: no
        // toolbar and no unsent-files row.
        if (ResourceUtils.isPhoneInLandscape() && mContent.getCurrentContentType() == KeyboardTabs.ContentType.Participants) {
            mToolbar.setVisibility(false);
            mUnsavedFilesRv.setVisibility(View.GONE);
        }
    }

    @Override
    public void onPause() {
        if (cacheIsNotInitialized()) {
            _L.d(TAG, "CacheController is not initialized, skipping");
            super.onPause();
            return;
        }

        if (mIsFriendshipRequestTypeTask) {
            super.onPause();
            return;
        }

        // When this screen is removed, the window goes back to resizing for the keyboard, unless
        // the new top back-stack entry is another task screen, which uses the non-resizing mode.
        // The lookup uses the entry name as a fragment tag.
        if (isRemoving()) {
            final FragmentManager fm = getParentFragmentManager();
            final int count = fm.getBackStackEntryCount();
            if (count > 0) {
                final FragmentManager.BackStackEntry topEntry = fm.getBackStackEntryAt(count - 1);
                final Fragment top = fm.findFragmentByTag(topEntry.getName());
                if (!(top instanceof TaskFragmentNd))
                    requireActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
            } else {
                requireActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
            }
        }
        super.onPause();
    }

    /**
     * Every field is null-checked because state can be saved before the views or presenters exist.
     */
    @Override
    public void onSaveInstanceState(final Bundle outState) {
        if (mIsFriendshipRequestTypeTask) {
            super.onSaveInstanceState(outState);
            return;
        }

        if (mUnsavedFilesRv != null) {
            final AttachedFilesAdapterNd adapter = (AttachedFilesAdapterNd) mUnsavedFilesRv.getAdapter();
            if (adapter != null)
                adapter.saveState(outState);
        }
        if (mCommentsAdapter != null) {
            outState.putIntegerArrayList(IS_EXPANDED_BY_TITLE_IDS_KEY, mCommentsAdapter.getExpandedTitleIds());
            mCommentsAdapter.saveState(outState);
        }
        // The scroll time is saved so the hide countdown continues after recreation.
        outState.putLong(LAST_SCROLL_STATE_CHANGED_TIME_KEY, mLastScrollTime);
        if (mBanner != null) {
            outState.putBoolean(IS_BANNER_SHOWN, mBanner.isShown());
        }
        if (mPresenter != null) {
            mPresenter.saveState(outState);
        }
        outState.putBoolean(SHOW_ALL_CHANGES_IN_FEED_KEY, mShowAllChanges);
        super.onSaveInstanceState(outState);
    }

    /**
     * Keyboard height tracking runs only while started and outside bubbles; mContent is null in
     * friendship mode.
     */
    @Override
    public void onStart() {
        super.onStart();

        if (mContent != null && !TaskBubbleActivity.isBubbleActivity(getActivity())) {
            mContent.startKeyboardHeightProvider();
        }

        if (mIsFriendshipRequestTypeTask) {
            return;
        }

        if (mMentionPresenter != null) {
            mMentionPresenter.onViewReady(this);
        }
    }

    /**
     * Stops what onStart began and detaches the mention presenter; the task presenter is told the
     * view stopped.
     */
    @Override
    public void onStop() {
        super.onStop();

        if (cacheIsNotInitialized()) {
            _L.d(TAG, "CacheController is not initialized, skipping");
            return;
        }

        if (mContent != null) {
            mContent.stopKeyboardHeightProvider();
        }

        if (mIsFriendshipRequestTypeTask) {
            return;
        }

        if (mMentionPresenter != null) {
            mMentionPresenter.onViewCleared();
        }

        mPresenter.onViewStopped();
    }

    /**
     * The layout listener is removed first in every path, since it may still be attached if the
     * views were never laid out.
     */
    @Override
    public void onDestroyView() {
        if (mNormalV != null) {
            mNormalV.getViewTreeObserver().removeOnGlobalLayoutListener(mainGlobalLayoutListener);
        }

        if (cacheIsNotInitialized()) {
            _L.d(TAG, "CacheController is not initialized, skipping");
            super.onDestroyView();
            return;
        }

        // Friendship mode only cancels the avatar load into its image view.
        if (mIsFriendshipRequestTypeTask) {
            ImageProvider imageProvider = P.ac().imageProvider(getUserID());
            if (mFriendshipRequestInfoLayout != null) {
                ImageView imageView = mFriendshipRequestInfoLayout.findViewById(R.id.task_fragment_friendship_user_image);
                imageProvider.cancelRequest(imageView);
            }

            super.onDestroyView();
            return;
        }

        ViewUtils.hideKeyboard(this);
        // The observer is unregistered before the views are dropped, so clearing does not notify a
        // presenter that is being cleared.
        mUnsavedFilesRv.getAdapter().unregisterAdapterDataObserver(filesAdapterDataObserver);

        mCommentsRv.getLayoutManager().removeAllViews();
        mUnsavedFilesRv.getLayoutManager().removeAllViews();

        // The presenter learns whether the fragment is leaving for good or only losing its view,
        // before the presenters are cleared.
        mPresenter.onViewBeingDestroyed(isRemoving());
        mAssociatedTaskListPresenter.onViewCleared();
        mPresenter.onViewCleared();
        mExternalFilePresenter.onViewCleared();

        super.onDestroyView();
    }

    /**
     * Results go only to the tab area, which made the storage and media requests.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        mContent.onRequestPermissionsResult(this, requestCode, permissions, grantResults);
    }

    /**
     * Request codes: 7 from the new-associated-task dialog, MENU_REQUEST_CODE from the task menu,
     * 10 from the assignee picker, ON_APPROVE_DIALOG_REQUEST_CODE from the approve sheet, and 1
     * for external files. Anything else goes to the tab area.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // A creation type of 0 starts a plain sub-task and 1 a sub-task from a form; -1, the
        // default for a missing extra, does nothing.
        if(requestCode == 7) {
            final int creationType = data.getIntExtra("NEW_SUB_TASK_CREATION_TYPE", -1);

            if (creationType == -1) return;

            if (creationType == 0) {
                mAssociatedTaskCreationPresenter.onNewSubTaskClicked();
            } else if (creationType == 1) {
                mAssociatedTaskCreationPresenter.onNewSubTaskFromFormClicked();
            }
        } else if(requestCode == MENU_REQUEST_CODE && resultCode == Activity.RESULT_OK) {
            mShowAllChanges = TaskMenuModalFragment.unwrapDetailsResult(data);
            updateTaskFeedAppearance();
        } else if (requestCode == 10 && resultCode == Activity.RESULT_OK) {
            mPresenter.onAssigneeSelected(AssignPersonBottomSheetFragment.getResultPersonId(data));
        } else if (requestCode == ON_APPROVE_DIALOG_REQUEST_CODE && resultCode == Activity.RESULT_OK) {
            // The sheet returns the id of the pressed button, which openApproveDialog set equal to
            // its string resource; Cancel matches neither branch, so it does nothing.
            int buttonId = ButtonsBottomSheetFragment.unpackResultId(data);

            if (buttonId == R.string.change_assignee_bold){
                openSelectAssignDialog();
            } else if (buttonId == R.string.stay_assignee){
                mPresenter.onStayAssigneeClicked();
            }
        } else if (requestCode == 1) {
            mExternalFilePresenter.onNewAttachReceived(requestCode, resultCode, data);
        } else {
            if(mContent != null)
                mContent.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * The read broadcast goes out only when setTaskRead reports that it changed something.
     */
    private void readTaskIfUnread() {
        if (cc().setTaskRead(mTaskId, getTaskCalculator())) {
            Broadcaster.sendTaskRead(mTaskId, getUserID());
        }
    }

    /**
     * Lazily creates a calculator without a task id if none exists yet; normal paths set
     * mTaskCalculator with mTaskId before the first call.
     */
    private TaskCalculator getTaskCalculator() {
        return mTaskCalculator != null ? mTaskCalculator
                : (mTaskCalculator = new TaskCalculator(cc()));
    }

    /**
     * The toolbar is refreshed before the panels switch.
     */
    private void changeState(final int state) {
        this.state = state;
        updateToolbar();
        mNormalV.setVisibility(state == STATE_DEFAULT ? View.VISIBLE : View.GONE);
        // Tasks of type 2 never show the bottom panel, even in the default state.
        mBottomPanelV.setVisibility((state == STATE_DEFAULT) && getTaskCalculator().getType(mTaskId) != 2 ?
                View.VISIBLE : View.GONE);
        mAccessDeniedV.setVisibility(state == STATE_ACCESS_DENIED ? View.VISIBLE : View.GONE);
        mLoadingV.setVisibility(state == STATE_LOADING ? View.VISIBLE : View.GONE);
        mNoConnectionV.setVisibility(state == STATE_NO_CONNECTION ? View.VISIBLE : View.GONE);
    }

    /**
     * Returns true when a non-default panel is now visible and false when the feed shows. A
     * deleted task or an AccessDenied error shows the denied panel and tries to find another
     * account that holds the task.
     */
    private boolean switchToCustomState(final RequestQueueItem.ErrorCode errorCode) {
        if (getTaskCalculator().isDeleted(mTaskId) || RequestQueueItem.ErrorCode.AccessDenied.equals(errorCode)) {
            changeState(STATE_ACCESS_DENIED);
            findAccountForTaskId();
            return true;
        }

        // An error that arrives while loading becomes access denied when a connection exists and
        // no connection otherwise.
        if (errorCode != null && mLoadingV.getVisibility() == View.VISIBLE) {
            changeState(ConnectivityHelper.getConnectionStatus() != ConnectivityHelper.ConnectionStatus.None ?
                    STATE_ACCESS_DENIED : STATE_NO_CONNECTION);
            return true;
        }

        // A task with notes shows the feed. If the server's last note id is higher than the local
        // one (for example, 120 versus 115), no request is pending, there was no error and the
        // task is not local, the missing notes are fetched.
        if (getTaskCalculator().isWithNotes(mTaskId)) {
            changeState(STATE_DEFAULT);

            updateUiIfAttachingFilesIsRestricted();

            if (getTaskRequestId == 0 && errorCode == null && !SyncHelper.taskIsLocal(mTaskId)
                    && getTaskCalculator().getLastServerNoteId(mTaskId) > getTaskCalculator().getLastNoteId(mTaskId)) {
                getTaskRequestId = P.cm().getTask(mTaskId, getUserID());
            }

            return false;
        } else {
            // A task with no notes shows no connection when offline. Otherwise it shows loading
            // and requests the task unless a request is already pending.
            if (ConnectivityHelper.getConnectionStatus() == ConnectivityHelper.ConnectionStatus.None) {
                changeState(STATE_NO_CONNECTION);
            } else {
                changeState(STATE_LOADING);
                if (getTaskRequestId == 0)
                    getTaskRequestId = P.cm().getTask(mTaskId, getUserID());
            }
            return true;
        }
    }

    private void scrollToTop() {
        mCommentsRv.scrollToPosition(0);
    }

    /**
     * Uses the last adapter position; with an empty adapter that is -1.
     */
    private void scrollToBottom() {
        ViewUtils.scrollToEndOfPosition(mCommentsRv, mCommentsAdapter.getItemCount() - 1);
    }

    /**
     * Any fling in progress is stopped first so it does not override the jump. The negative top
     * padding puts the first unread comment right under the project tokens.
     */
    private void scrollToFirstNewComment() {
        mCommentsRv.stopScroll();
        mCommentsLlm.scrollToPositionWithOffset(
                mCommentsAdapter.getFirstNotViewedCommentPosition(), -mCommentsRv.getPaddingTop());
    }

    /**
     * True only when position 0 is the first child and its top is not above the list's top.
     */
    private boolean isAtTopOfCommentsAndProjectTokens() {
        return ViewUtils.getAdapterPositionForChildPosition(mCommentsRv, 0) == 0
                && ViewUtils.getTop(mCommentsRv.getLayoutManager().getChildAt(0)) >= 0;
    }

    private boolean isAtStartOfComments() {
        return mCommentsLlm.findFirstCompletelyVisibleItemPosition() == 0;
    }

    /**
     * With an empty adapter both sides are -1, so an empty feed counts as being at its end.
     */
    private boolean isAtEndOfComments() {
        return mCommentsLlm.findLastCompletelyVisibleItemPosition() ==
                mCommentsAdapter.getItemCount() - 1;
    }

    /**
     * The counter is redrawn only when the adapter reports that the last viewed note moved
     * forward.
     */
    private void updateScrollBtnCounter() {
        if (mCommentsAdapter.setLastViewedNoteByPosition(mCommentsLlm.findLastVisibleItemPosition()))
            forceUpdateScrollBtnCounter();
    }

    /**
     * INVISIBLE keeps the badge's space in the layout; the text is set only for counts above zero,
     * so a hidden badge keeps its last number.
     */
    private void forceUpdateScrollBtnCounter() {
        int unreadCount = mCommentsAdapter.getNotViewedCommentsCount();
        if (unreadCount > 0) {
            mScrollDownBtnCounter.setText(String.valueOf(unreadCount));
        }
        mScrollDownBtnCounter.setVisibility(unreadCount > 0 ? View.VISIBLE : View.INVISIBLE);
    }

    /**
     * A missing task still gets a title from getSubjectNotNull, but the subtitle is hidden and
     * task actions are marked unavailable.
     */
    private void updateToolbar() {
        final boolean exists = getTaskCalculator().hasTask(mTaskId);
        mToolbar.setTitle(getTaskCalculator().getSubjectNotNull(mTaskId));
        updateSubTitle(exists);
        mToolbar.updateTaskActionsState(exists, !getTaskCalculator().isClosed(getTaskId()));
    }

    /**
     * Form tasks show the current workflow step's name; other tasks show the assignee's name and
     * status emoji. The colour is fixed for closed tasks; otherwise it comes from the due time,
     * falling back to the due date when no due time is set.
     */
    private void updateSubTitle(boolean exists) {
        if (!exists) {
            mToolbar.setSubtitle(false);
            return;
        }

        final int assigneeId = getTaskCalculator().getAssigneeId(mTaskId);

        String assigneeNameOrStepName;

        if (getTaskCalculator().hasForm(mTaskId)) {
            assigneeNameOrStepName =
                    FormHelper.getStepName(
                            TaskHelper.getWorkflowSteps(
                                    getTaskCalculator().getForm(mTaskId),
                                    cc()
                            ),
                            getTaskCalculator().getCurrentAgreementStep(mTaskId)
                    );
        } else {
            assigneeNameOrStepName = Person.getName(assigneeId, cc()) + " " + Person.getStatusEmoji(cc().getPerson(assigneeId));
        }

        final Calendar due = getTaskCalculator().getDue(mTaskId);
        final int duration = getTaskCalculator().getDuration(mTaskId);
        final int color = getTaskCalculator().isClosed(mTaskId)
                ? ResourceUtils.getColor(R.color.nd_task_list_task_due_future)
                : TimeHelper.getDueTextColorByDate(due == null
                ? getTaskCalculator().getDueDate(mTaskId) : due, due != null, duration);
        mToolbar.setSubtitle(true, assigneeNameOrStepName, color);
    }

    /**
     * Movable-view rules: the down button shows during the 1200 ms after a scroll unless the feed
     * is at its end, and it always shows while unread comments exist. The up button shows only
     * during that window and away from the start. The project tokens show during the window or at
     * the very top.
     */
    private void updateScrollDownBtnVisibility(boolean animate) {
        showFadedView(mScrollDownBtn, shouldShowScrollDownButton(), animate);
    }

    private boolean shouldShowScrollDownButton() {
        return (!timeToHideMovableView() && !isAtEndOfComments())
                || mCommentsAdapter.getNotViewedCommentsCount() > 0;
    }

    private void updateScrollUpBtnVisibility(boolean animate) {
        showFadedView(mScrollUpBtn, shouldShowScrollUpButton(), animate);
    }

    private boolean shouldShowScrollUpButton() {
        return !timeToHideMovableView() && !isAtStartOfComments();
    }

    /**
     * Does nothing when there are no tokens. The hidden position is the view's height plus its top
     * margin above rest, so with a 40 px view and an 8 px margin it slides to -48 and is fully out
     * of sight.
     */
    private void updateProjectTokensVisibility(boolean animate) {
        if (!projectTokensAreNotEmpty())
            return;

        boolean canShowTokens = shouldShowProjectTokens();
        int topMargin = ((RelativeLayout.LayoutParams) mProjectTokens.getLayoutParams()).topMargin;
        showMovableView(mProjectTokens, canShowTokens, animate, -topMargin - mProjectTokens.getMeasuredHeight());
    }

    private boolean shouldShowProjectTokens() {
        return !timeToHideMovableView() || isAtTopOfCommentsAndProjectTokens();
    }

    private void updateMovableViewsVisibility(boolean animate) {
        updateScrollUpBtnVisibility(animate);
        updateScrollDownBtnVisibility(animate);
        updateProjectTokensVisibility(animate);
    }

    /**
     * An animated call on a view with no tag yet does nothing; the first call must be
     * non-animated. A non-animated call sets the tag and alpha directly, which leaves
     * animateHideableView nothing to start.
     */
    private void showFadedView(View view, boolean isVisible, boolean animate) {
        if (view == null || (view.getTag() == null && animate)) {
            return;
        }
        view.setEnabled(isVisible);

        final float finalAlpha = isVisible ? 1 : 0;
        if (!animate) {
            view.setTag(isVisible ? APPEARS_OR_ALREADY_SHOWN_TAG : DISAPPEARS_OR_ALREADY_HIDDEN_TAG);
            view.setAlpha(finalAlpha);
        }
        animateHideableView(view, isVisible, finalAlpha, "alpha");
    }

    /**
     * Works like showFadedView but moves translationY between 0 and the hidden offset instead of
     * changing alpha.
     */
    private void showMovableView(View view, boolean isVisible, boolean animate, int hiddenStateYTranslation) {
        if (view == null || (view.getTag() == null && animate)) {
            return;
        }
        final int translationY = calculateInitialTranslationY(isVisible, hiddenStateYTranslation);
        if (!animate) {
            view.setTag(isVisible ? APPEARS_OR_ALREADY_SHOWN_TAG : DISAPPEARS_OR_ALREADY_HIDDEN_TAG);
            view.setTranslationY(translationY);
        }
        animateHideableView(view, isVisible, translationY, "translationY");
    }

    /**
     * Starts an animation only when the tag shows the view heading the other way, and flips the
     * tag first, so repeated calls during a scroll do not restart the animation.
     */
    private void animateHideableView(View view, boolean shouldBeVisible, float finalValue, String propertyName) {
        if (shouldBeVisible) {
            if (view.getTag().equals(DISAPPEARS_OR_ALREADY_HIDDEN_TAG)) {
                view.setTag(APPEARS_OR_ALREADY_SHOWN_TAG);
                buildAnimatorForHideableView(view, finalValue, propertyName).start();
            }
        } else {
            if (view.getTag().equals(APPEARS_OR_ALREADY_SHOWN_TAG)) {
                view.setTag(DISAPPEARS_OR_ALREADY_HIDDEN_TAG);
                buildAnimatorForHideableView(view, finalValue, propertyName).start();
            }
        }

    }

    /**
     * Visible views sit at 0; hidden views use the given offset, which callers make negative to
     * slide up.
     */
    public static int calculateInitialTranslationY(boolean isVisible, int hiddenStateYTranslation) {
        return isVisible ? 0 : hiddenStateYTranslation;
    }

    private ObjectAnimator buildAnimatorForHideableView(View view, float finalValue, String propertyName) {
        ObjectAnimator animator = ObjectAnimator.ofFloat(view, propertyName, finalValue)
                .setDuration(SCROLL_BUTTONS_ANIMATION_DURATION);
        // Auto-cancel stops an older animator on the same view and property when a new one starts,
        // so a quick show then hide does not fight.
        animator.setAutoCancel(true);
        return animator;
    }

    /**
     * For example, with the last scroll at T, this is false until T + 1200 ms.
     */
    private boolean timeToHideMovableView() {
        return System.currentTimeMillis() - mLastScrollTime >= SCROLL_BUTTONS_HIDE_DELAY;
    }

    /**
     * Resets the idle start and schedules the hide check; the broadcast carries this fragment's
     * uid so other task screens ignore it.
     */
    private void sendDelayedHideScrollButtonsEvent() {
        mLastScrollTime = System.currentTimeMillis();
        final Intent i = new Intent("HIDE_TASK_SCROLL_BUTTONS");
        Broadcaster.packRecipientUid(i, getUid());
        Broadcaster.sendDelayed(SCROLL_BUTTONS_HIDE_DELAY, i);
    }

    /**
     * True only for this fragment's own HIDE_TASK_SCROLL_BUTTONS broadcast, and only when the idle
     * window has passed.
     */
    private boolean timeToHideMovableView(final Intent intent) {
        final String action = intent.getAction();
        return action != null
                && getUid().equals(Broadcaster.unpackRecipientUid(intent))
                && action.equals("HIDE_TASK_SCROLL_BUTTONS")
                && timeToHideMovableView();
    }

    private boolean projectTokensAreNotEmpty() {
        return !TextUtils.isEmpty(mProjectTokens.getText());
    }

    /**
     * Returns null when the files list has no adapter or a different one; callers check for null.
     */
    private AttachedFilesAdapterNd getFilesAdapter() {
        if (!(mUnsavedFilesRv.getAdapter() instanceof AttachedFilesAdapterNd))
            return null;
        return (AttachedFilesAdapterNd) mUnsavedFilesRv.getAdapter();
    }

    /**
     * Every click first cancels a mic press in progress and is ignored once state is saved, since
     * most branches start fragment transactions.
     */
    @Override
    public void onClick(View v) {
        cancelMicButtonTouch();
        if (isStateSaved()) return;

        switch (v.getId()) {
            case R.id.nd_task_access_denied_retry:
            case R.id.nd_task_no_internet_connection_retry:
                // A retry is ignored while a request is pending; otherwise it shows loading,
                // requests the task and schedules the timeout notice.
                if (getTaskRequestId != 0)
                    return;
                changeState(STATE_LOADING);
                getTaskRequestId = P.cm().getTask(mTaskId, getUserID());
                Broadcaster.sendSyncUiTimeoutDelayed();
                break;
            case R.id.nd_associated_task_list_show_more_layout:
            case R.id.nd_associated_tasks_list_header:
                final AssociatedTaskListFragmentNd associatedTaskListFragment = AssociatedTaskListFragmentNd.newInstance(getUserID(), mTaskId);
                ViewUtils.hideKeyboard(this);
                FragmentUtils.openFragment(
                        associatedTaskListFragment
                        , getParentFragmentManager(),
                        R.animator.nd_slide_in_from_right,
                        R.animator.nd_slide_out_from_left);
                break;
            case R.id.nd_task_add_participant:
                // The participant button toggles: it closes the Participants tab if open,
                // otherwise inserts a mention trigger into the text.
                if (mContent.getCurrentContentType() == KeyboardTabs.ContentType.Participants) {
                    mContent.switchOffCurrent();
                } else {
                    onAddSuggestionByMention();
                }
                break;
            case R.id.nd_task_assign_to:
                mContent.switchOffCurrent();
                FragmentUtils.openFragment(
                        AssignToFragmentNd.newInstance(getUserID(), mTaskId),
                        getParentFragmentManager(),
                        R.animator.nd_slide_in_from_bottom,
                        R.animator.nd_slide_out_from_top);
                break;

            case R.id.nd_task_attach_file:
                onBottomBarViewPressed(KeyboardTabs.ContentType.Files);
                break;

            case R.id.nd_task_external_source:
                onBottomBarViewPressed(KeyboardTabs.ContentType.CommentSource);
                break;

            case R.id.nd_task_following:
                mPresenter.getFollowingPresenter().toggle();
                mPresenter.onUnsentCommentChanged();
                break;

            // Sending also collapses an expanded editor.
            case R.id.nd_task_send_btn:
                mPresenter.onSendButtonClicked();
                if (mCommentExpanded) {
                    toggleCommentExpand(false);
                }
                break;

            // With unread comments, the down button jumps to the first of them; otherwise to the
            // bottom. Both buttons restart the hide countdown.
            case R.id.nd_task_scroll_down_button:
                if (mCommentsAdapter.getNotViewedCommentsCount() > 0) {
                    scrollToFirstNewComment();
                } else {
                    scrollToBottom();
                }
                sendDelayedHideScrollButtonsEvent();
                break;

            case R.id.nd_task_scroll_up_button:
                scrollToTop();
                sendDelayedHideScrollButtonsEvent();
                break;
            case R.id.nd_toolbar_task_fab_back:
                finish();
                break;
            case R.id.nd_toolbar_btn_left:
                // The left toolbar button ends whichever selection is active, file or note,
                // without making a quote.
                if (mCommentsAdapter.isSelectingFiles()) {
                    onFinishSelectingFiles();
                } else if (mCommentsAdapter.isSelectingNote()) {
                    onFinishSelectingNote(false);
                }
                break;
            case R.id.nd_toolbar_btn_right:
                // In state 2 the right toolbar button opens the dialog that forwards the selected
                // files.
                if (mCommentsAdapter.getState() == 2) {
                    final ForwardFilesDialogNd dialog = ForwardFilesDialogNd
                            .newInstance(getUserID(), mCommentsAdapter.getForwardInfo());
                    dialog.show(getParentFragmentManager(), ForwardFilesDialogNd.generateTagStatic());
                }
                break;
            case R.id.nd_toolbar_btn_task_menu:
                // In state 3 the info screen is blocked with a toast; it also does not open when
                // the task is missing from the cache.
                if (mCommentsAdapter.getState() == 3) {
                    Toast.makeText(getActivity(), ResourceUtils.string(R.string.nd_forward_files_pls_finish_forwarding_files_toast), Toast.LENGTH_SHORT).show();
                    return;
                }
                if (getTaskCalculator().hasTask(mTaskId)) {
                    ViewUtils.hideKeyboard(this);
                    FragmentUtils.openFragment(
                            TaskInfoFragmentNd.newInstance(getUserID(), mTaskId, mShowAllChanges, getUid()),
                            getParentFragmentManager(),
                            R.animator.nd_slide_in_from_right,
                            R.animator.nd_slide_out_from_left);
                } else {
                    _L.w(TAG, "This task wasn't found in the cache when trying to open taskInfo , taskId: %s", mTaskId);
                }
                break;
        }
    }

    /**
     * Closes any open tab, then opens the assignee picker under request code 10.
     */
    @Override
    public void openSelectAssignDialog() {
        mContent.switchOffCurrent();
        AssignPersonBottomSheetFragment.show(getUserID(), this, 10);
    }

    /**
     * A null text hides the chip.
     */
    @Override
    public void setAssignChip(@Nullable String info) {
        assigneeChip.setVisibility(info != null ? View.VISIBLE : View.GONE);
        assigneeChip.setText(info);
    }

    /**
     * Each button's id equals its label's string resource, so onActivityResult can match the
     * returned id against R.string values.
     */
    @Override
    public void openApproveDialog() {
        List<ButtonsBottomSheetFragment.BottomSheetButton> bottomSheetButtons =
                new ArrayList<>(3);

        bottomSheetButtons.add(
                new ButtonsBottomSheetFragment.BottomSheetButton(
                        R.string.change_assignee_bold,
                        R.string.change_assignee_bold)
        );
        bottomSheetButtons.add(
                new ButtonsBottomSheetFragment.BottomSheetButton(
                        R.string.stay_assignee,
                        R.string.stay_assignee)
        );

        bottomSheetButtons.add(
                new ButtonsBottomSheetFragment.BottomSheetButton(
                        R.string.al_cancel,
                        R.string.al_cancel)
        );

        ButtonsBottomSheetFragment.show(
                this,
                ON_APPROVE_DIALOG_REQUEST_CODE,
                ResourceUtils.string(R.string.attention),
                ResourceUtils.string(R.string.you_are_assignee_dialog_description
                ),
                bottomSheetButtons
        );
    }

    /**
     * Handles the toolbar's actions item and the menu shown while a comment is selected. Every
     * path first cancels a mic press, and nothing runs after state is saved.
     */
    @Override
    public boolean onMenuItemClick(final MenuItem item) {
        cancelMicButtonTouch();
        if (isStateSaved()) {
            return false;
        }

        final int itemId = item.getItemId();
        // Opens the task menu with this fragment as target under MENU_REQUEST_CODE, so the
        // show-all-changes result returns through onActivityResult.
        if(itemId == R.id.nd_task_actions){
            final BaseFragmentNd fragment = TaskMenuModalFragment.newInstance(getUserID(), getTaskId(), mShowAllChanges, getUid());
            fragment.setTargetFragment(this, MENU_REQUEST_CODE);
            FragmentUtils.openFragment(
                    fragment,
                    getParentFragmentManager(),
                    R.anim.fade_in,
                    R.anim.fade_out);
            ViewUtils.hideKeyboard(this);
            return true;
        }

        switch (itemId) {
            case R.id.task_comment_edit:
                // The selected entry is read before the selection ends. Editing shows the comment
                // as a quote, copies its text into the editor, replaces the unsent files with its
                // attachments (skipping ones that are not Attachment), then tells the presenter to
                // start editing that note.
                final CommentEntry editEntry = mCommentsAdapter.selectedEntry();
                onFinishSelectingNote(false);
                if (editEntry != null) {
                    final Quote quote = Quote.fromCommentEntry(editEntry);
                    if (quote == null) return false;
                    showQuote(quote);
                    mCommentEt.setText(MarkUpHelper.markUpTextToSpannableForEditable(quote.getText()));
                    mCommentEt.requestFocus();
                    mCommentEt.setSelection(mCommentEt.length());
                    final AttachedFilesAdapterNd adapter = getFilesAdapter();
                    if (adapter != null) {
                        adapter.clear();
                        for(IAttachment attachment : editEntry.getAttachments()) {
                            if (attachment instanceof Attachment) {
                                adapter.addItem(MediaHelper.AttachEntry.createEditEntry((Attachment)attachment, P.ac().imageProvider(getUserID())));
                            } else {
                                _L.e(TAG, "onMenuItemClick. IAttachment is not Attachment.");
                            }
                        }
                    }
                    mPresenter.onStartNoteEditing(editEntry.note.getNoteId(), quote.getText(), editEntry.getAttachments());
                }
                return true;
            case R.id.task_comment_reply:
                onFinishSelectingNote(true);
                return true;
            // Copies the selected note's text under the copied label; the selection ends even when
            // there is no text.
            case R.id.task_comment_copy:
                final String text = mCommentsAdapter.getTextFromSelectedNote();
                if (text != null) {
                    final ClipboardManager clipboard = (ClipboardManager) P.getApp().getSystemService(Context.CLIPBOARD_SERVICE);
                    if (clipboard == null) return false;
                    clipboard.setPrimaryClip(ClipData.newPlainText(ResourceUtils.string(R.string.nd_copied), text));
                    Toast.makeText(getActivity(), R.string.nd_copied, Toast.LENGTH_SHORT).show();
                }
                onFinishSelectingNote(false);
                return true;
            case R.id.task_comment_details:
                // -1 means no note is selected. The keyboard is hidden before the details sheet
                // opens.
                final int noteIdForDetails = mCommentsAdapter.getSelectedNoteId();
                if (noteIdForDetails != -1) {
                    if (mCommentEt.hasFocus()) {
                        P.hideKeyboard(mCommentEt);
                        mCommentEt.clearFocus();
                    }

                    FragmentUtils.openFragment(
                            CommentDetailsFragment.newInstance(getUserID(), mTaskId, noteIdForDetails),
                            getParentFragmentManager(),
                            R.anim.slide_in_bottom, R.anim.slide_out_bottom);
                }
                onFinishSelectingNote(false);
                return true;
            // Opens the task's original HTML attachment through the presenter's file handler, if
            // there is one.
            case R.id.task_comment_original_html:
                final IAttachment attachment = getTaskCalculator().getOriginalHtml(mTaskId);
                if (attachment != null) {
                    mPresenter.onFileCardClick(attachment);
                }
                return true;
            default:
                return false;
        }
    }

    /**
     * Hides person suggestions before switching the tab area to the pressed button's tab.
     */
    private void onBottomBarViewPressed(KeyboardTabs.ContentType tabType){
        updatePersonSuggestionVisibility(false);
        mContent.switchContentType(tabType);
    }
    /**
     * Inserts the mention trigger at the cursor so that it starts a new word. If the previous
     * character is already the trigger, the selection is replaced by a single trigger and a lookup
     * runs at once. After other text, a space is added first: "hi" with the cursor at the end
     * becomes "hi " plus the trigger. After a space or newline, or at the start, the selection is
     * replaced by the trigger.
     */
    private void onAddSuggestionByMention() {
        _L.d(TAG, "onAddSuggestionByMention");
        Character pattern = MentionHelper.getCharFromMode(MentionHelper.Mode.StartWithAt);
        if (pattern == null) return;

        Editable editable = mCommentEt.getText();
        int start = mCommentEt.getSelectionStart();
        int end = mCommentEt.getSelectionEnd();
        if (editable.length() == 0) {
            editable.insert(start, pattern.toString());
        } else if (start > 0 && editable.charAt(start - 1) == pattern) {
            editable.replace(start - 1, end, pattern.toString());
            onCursorMoved(end);
            showKeyboard();
            return;
        } else if (start > 0 && editable.charAt(start - 1) != ' ' && (editable.charAt(start - 1) != '\n')) { // char isn't space and isn't enter
            editable.insert(start, " " + pattern.toString());
        } else {
            editable.replace(start, end, pattern.toString());
        }
        showKeyboard();
    }

    /**
     * Empties the composer: text, files, picker marks and quote. When the adapter is finishing the
     * task, the keyboard and tabs close fully; otherwise any non-keyboard tab closes.
     */
    @Override
    public void clearChanges() {
        mCommentEt.setText("");
        final AttachedFilesAdapterNd adapterNd = getFilesAdapter();
        if (adapterNd != null) {
            adapterNd.clear();
        }
        mContent.clearImageSelection();

        if (mCommentsAdapter.isFinishingTask()) {
            ViewUtils.hideKeyboard(this);
            mContent.switchContentType(KeyboardTabs.ContentType.Undefined);
        } else if (mContent.getCurrentContentType() != KeyboardTabs.ContentType.Keyboard) {
            mContent.switchOffCurrent();
        }
        removeQuote();
    }

    /**
     * Resets the tab area's back handling before the pop so no tab stays open.
     */
    @Override
    public void finish() {
        ViewUtils.hideKeyboard(this);
        if (mContent != null)
            mContent.backPressed();
        getParentFragmentManager().popBackStack();
    }

    @Override
    public void setSendButtonText(CharSequence text) {
        mBtnSend.setText(text);
    }

    /**
     * Skipped once detached, since requireContext would then throw.
     */
    @Override
    public void setSendButtonBorderlessStyle(boolean isBorderless) {
        if(getActivity() == null) return;

        if (isBorderless) {
            mBtnSend.setBackgroundResource(R.drawable.nd_task_send_button_bg_borderless);
            mBtnSend.setTextColor(AppCompatResources.getColorStateList(requireContext(), R.color.login_flow_button_text_borderless));
        } else {
            mBtnSend.setBackgroundResource(R.drawable.nd_task_send_button_bg);
            mBtnSend.setTextColor(AppCompatResources.getColorStateList(requireContext(), R.color.login_flow_button_text));
        }
    }

    /**
     * Returns null, not an empty list, when there is no files adapter.
     */
    @Override
    public List<Attach> getAttaches() {
        return getFilesAdapter() == null ? null : getFilesAdapter().getAttaches();
    }

    @Override
    public ExternalSource.MailboxReference getCurrentMailboxReference(){
        return mContent.getCurrentMailboxReference();
    }

    @Override
    public void scrollToPosition(int position) {
        mCommentsLlm.scrollToPosition(position);
    }

    @Override
    public void popBackStackToSource(ForwardInfo forwardInfo) {
        forwardInfo.popBackStackToSource(getParentFragmentManager());
    }

    @Override
    public void hideAndFinish() {
        hideTask(HIDING_FLAG_ANIMATE);
    }

    /**
     * The banner's action opens the form editor at the given field position with the start-edit
     * action.
     */
    @Override
    public void showHasPendingScriptResult(final int id) {
        mBanner.setTitle(R.string.apply_script_results)
                .setAction(
                        R.string.run_script,
                        () -> mTaskView.onStartEditForm(
                                id,
                                null,
                                null,
                                EditFormActionType.EDIT_FORM_ACTION_START_EDIT
                        )
                )
                .show();
    }

    @Override
    public Editable getCommentText() {
        return mCommentEt.getText();
    }

    @Override
    public ExternalSource getCurrentCommentSource() {
        return mContent.getCurrentExternalSource();
    }

    @Override
    public void setSendButtonEnabled(boolean isEnabled) {
        mBtnSend.setEnabled(isEnabled);
    }

    /**
     * On phones in landscape, the unsent-files row gives way to suggestions while they show.
     */
    @Override
    protected void setSuggestionVisibility(boolean isVisible) {
        updatePersonSuggestionVisibility(isVisible);
        if(ResourceUtils.isPhoneInLandscape()){
            mUnsavedFilesRv.setVisibility(isVisible ? View.GONE : View.VISIBLE);
        }
    }

    private void updatePersonSuggestionVisibility(boolean isVisible) {
        mMentionSuggestionRv.setVisibility(isVisible ? View.VISIBLE : View.GONE);
        mParticipantsIv.setSelected(isVisible);
    }

    /**
     * An expanded editor collapses first and consumes the back press; otherwise the tab area
     * decides.
     */
    @Override
    public boolean onBackPressed() {
        if (mCommentExpanded) {
            toggleCommentExpand(false);
            return true;
        }

        return mContent != null && mContent.onBackPressed();
    }

    @Override
    protected Set<Integer> getExcludePersonIds() {
        return Collections.singleton(1730);
    }

    /**
     * Fills the friendship-request screen from a fresh snapshot. A missing header leaves the
     * screen as is. A creator id of 0 means the header is not loaded yet: a spinner shows, the
     * task is requested if nothing is pending, and the method returns until the next notes
     * broadcast calls it again.
     */
    private void setFriendshipLayout() {
        mTaskCalculator = new TaskCalculator(cc(), mTaskId);
        ITaskHeader taskHeaderInfo = getTaskCalculator().getTaskHeader(mTaskId);
        if (taskHeaderInfo == null)
            return;

        final int taskCreatorId = taskHeaderInfo.getTaskCreatorId();
        final int assigneeId = taskHeaderInfo.getAssigneeId();
        ProgressBar progressBar = mFriendshipRequestInfoLayout.findViewById(R.id.task_fragment_friendship_progress_bar);
        if (taskCreatorId == 0) {
            progressBar.setVisibility(View.VISIBLE);
            if(getTaskRequestId == 0)
                getTaskRequestId = P.cm().getTask(mTaskId, getUserID());
            return;
        } else if (progressBar.getVisibility() == View.VISIBLE) {
            progressBar.setVisibility(View.GONE);
        }

        final int userID = getUserID();
        // The other person is the assignee when this user created the request, otherwise the
        // creator.
        final int otherPersonInteractingWithUserId = taskCreatorId == userID ? assigneeId : taskCreatorId;
        final boolean TaskIsInProgress = !getTaskCalculator().isClosed(mTaskId);
        // The outcome counts as accepted only for a closed task whose other person is in the
        // feature-flag person list; a closed task otherwise counts as ignored.
        final boolean taskRequesterIsFeatureFlagCorresponding = !TaskIsInProgress &&
                ServerCompletionHelper.getFeatureFlagCorrespondingPersonIds(cc()).contains(otherPersonInteractingWithUserId);

        final Person otherPerson = cc().getPerson(otherPersonInteractingWithUserId);

        if (otherPerson == null) return;

        final FragmentManager fm = getParentFragmentManager();
        if(fm == null || mFriendshipRequestInfoLayout == null)
            return;

        mFriendshipRequestInfoLayout.findViewById(R.id.nd_toolbar_root_btn_back).setOnClickListener((v) -> getParentFragmentManager().popBackStack());

        View okBtn = mFriendshipRequestInfoLayout.findViewById(R.id.task_fragment_friendship_accept_button);
        View cancelBtn = mFriendshipRequestInfoLayout.findViewById(R.id.task_fragment_friendship_ignore_button);

        ImageView confirmationImageView = mFriendshipRequestInfoLayout.findViewById(R.id.task_fragment_friendship_confirmation_info_iv);
        TextView confirmationInfoText = mFriendshipRequestInfoLayout.findViewById(R.id.task_fragment_friendship_confirmation_info_tv);

        // Open tasks show the accept and ignore buttons; closed tasks show the result icon and
        // text instead. The branches below refine this.
        confirmationImageView.setVisibility(TaskIsInProgress ? View.GONE : View.VISIBLE);
        confirmationInfoText.setVisibility(TaskIsInProgress ? View.GONE : View.VISIBLE);

        okBtn.setVisibility(TaskIsInProgress ? View.VISIBLE : View.GONE);
        cancelBtn.setVisibility(TaskIsInProgress ? View.VISIBLE : View.GONE);

        // This branch covers a user who is neither party, or the creator of an open request. An
        // open request shows "request sent"; a closed one shows only accepted or ignored. The else
        // branch is the assignee, or the creator of a closed request.
        if (userID != taskCreatorId && userID != assigneeId
                || TaskIsInProgress && taskCreatorId == userID) {
            if (TaskIsInProgress) {
                okBtn.setVisibility(View.GONE);
                cancelBtn.setVisibility(View.GONE);
                confirmationInfoText.setVisibility(View.VISIBLE);
                confirmationInfoText.setText(ResourceUtils.string(R.string.request_sent));
            } else {
                if (taskRequesterIsFeatureFlagCorresponding)
                    confirmationInfoText.setText(ResourceUtils.string(R.string.friendship_request_accepted));
                else
                    confirmationInfoText.setText(ResourceUtils.string(R.string.friendship_request_ignored));
            }
        } else {
            // Accept and ignore answer the request only when online; offline they just show a
            // toast.
            if (TaskIsInProgress) {
                okBtn.setOnClickListener((v) -> {
                    if (ConnectivityHelper.getConnectionStatus() == ConnectivityHelper.ConnectionStatus.None)
                        Toast.makeText(getContext(),
                                ResourceUtils.string(R.string.no_internet_connection), Toast.LENGTH_SHORT).show();
                    else
                        P.cm().answerFriendship(mTaskId, getUserID(), true);
                });

                cancelBtn.setOnClickListener((v) -> {
                    if (ConnectivityHelper.getConnectionStatus() == ConnectivityHelper.ConnectionStatus.None)
                        Toast.makeText(getContext(),
                                ResourceUtils.string(R.string.no_internet_connection), Toast.LENGTH_SHORT).show();
                    else
                        P.cm().answerFriendship(mTaskId, getUserID(), false);
                });

            } else {
                confirmationImageView.setImageDrawable(taskRequesterIsFeatureFlagCorresponding ?
                        ResourceUtils.getDrawable(R.drawable.ic_approve_active) :
                        ResourceUtils.getDrawable(R.drawable.ic_unsubscribe_normal));

                // The closed-request text depends on role and outcome, for example, the assignee
                // of an accepted request sees "you have accepted".
                boolean isAssignee = userID == assigneeId;
                if (isAssignee && taskRequesterIsFeatureFlagCorresponding)
                    confirmationInfoText.setText(ResourceUtils.string(R.string.you_have_successfully_accepted_this_users_friendship_request));
                else if (isAssignee)
                    confirmationInfoText.setText(ResourceUtils.string(R.string.you_have_ignored_this_users_friendship_request));
                else if (taskRequesterIsFeatureFlagCorresponding)
                    confirmationInfoText.setText(ResourceUtils.string(R.string.this_user_has_accepted_your_friendship_request));
                else
                    confirmationInfoText.setText(ResourceUtils.string(R.string.this_user_has_ignored_your_friendship_request));
            }
        }

        ((TextView) mFriendshipRequestInfoLayout.findViewById(R.id.nd_toolbar_root_title))
                .setText(ResourceUtils.string(R.string.friendship_request));
        mFriendshipRequestInfoLayout.findViewById(R.id.nd_toolbar_root_subtitle_bottom).setVisibility(View.VISIBLE);
        ((TextView) mFriendshipRequestInfoLayout.findViewById(R.id.nd_toolbar_root_subtitle_bottom))
                .setText(TimeHelper.getDueTextFull(taskHeaderInfo.getTaskCreateDate(), true, 0));

        View menuBtn = mFriendshipRequestInfoLayout.findViewById(R.id.nd_toolbar_root_btn_menu);
        menuBtn.setVisibility(View.GONE);

        ((TextView) mFriendshipRequestInfoLayout.findViewById(R.id.task_fragment_friendship_user_name))
                .setText(otherPerson.name(otherPersonInteractingWithUserId));
        ((TextView) mFriendshipRequestInfoLayout.findViewById(R.id.task_fragment_friendship_user_org_name))
                .setText(otherPerson.orgName(cc()));

        // The avatar background is hidden until an uploaded avatar loads successfully; the
        // initials avatar is drawn first as a placeholder.
        View userImageBg = mFriendshipRequestInfoLayout.findViewById(R.id.task_fragment_friendship_user_image_bg_view);
        userImageBg.setVisibility(View.GONE);

        ImageView imageView = mFriendshipRequestInfoLayout.findViewById(R.id.task_fragment_friendship_user_image);
        ImageHelper.prepareRoundAvatar(imageView,
                Person.getAvatarText(otherPerson.id, cc()),
                Person.getAvatarColor(otherPerson.id, cc()),
                P.getApp().getResources().getDimensionPixelSize(R.dimen.nd_person_info_avatar_width_large),
                P.getApp().getResources().getDimensionPixelSize(R.dimen.nd_person_info_avatar_width_large),
                P.getApp().getResources().getDimensionPixelSize(R.dimen.nd_text_size_giant));

        if (otherPerson.hasAvatar(getUserID())) {
            final Uri uri = Uri.parse(otherPerson
                    .getAvatarUrl(getUserID()));
            final ImageProvider.Callback cb = new ImageProvider.Callback() {
                @Override
                public void onSuccess() {
                    userImageBg.setVisibility(View.VISIBLE);
                }

                @Override
                public void onError(Exception e) {

                }
            };
            final ImageProviderRequest request = ImageProviderRequest
                    .imageSource(uri)
                    .cropCircle()
                    .into(imageView)
                    .setCallback(cb)
                    .build();
            P.ac().imageProvider(getUserID()).load(request);
        }
    }

    /**
     * Fills the token line with as many project tokens as fit and ends it with a "+N" counter for
     * the rest. Example: 300 px available, a 40 px counter, and tokens of 120, 150 and 90 px. The
     * first fits, since 120 < 260, leaving 180. The second gets 140 px (one more token is left),
     * so it is cut to the truncated width. If it still does not fit, "+2" is appended and the loop
     * stops.
     */
    private void updateProjectTokens() {
        final List<Project> projects = ProjectHelper
                .buildProjectsForTokens(getTaskCalculator().getProjectIds(mTaskId), cc());

        if (!projects.isEmpty()) {
            final ViewSpan tokenCounterSpan = new ViewSpan(
                    ViewUtils.getViewForProjectCounter(P.getApp()),
                    ResourceUtils.dpToPx(PROJECT_COUNTER_TOKEN_MAX_WIDTH_DP));
            final TextView projectNumberTextView = tokenCounterSpan.view.findViewById(R.id.item_nd_token_name_tv);
            final SpannableStringBuilder resultSpan = new SpannableStringBuilder();

            // The builder keeps the plus sign and only the digits after it are replaced, so for
            // five projects and i = 2 the counter reads "+3".
            final StringBuilder formatter = new StringBuilder("+");
            int availableWidthPixels = ViewUtils.getWidthConsiderPadding(mProjectTokens);

            for (int i = 0; i < projects.size(); ++i) {
                final Project project = projects.get(i);
                int numOfRejectedProjects = projects.size() - i;
                formatter.replace(formatter.indexOf("+") + 1, formatter.length(), String.valueOf(numOfRejectedProjects));
                projectNumberTextView.setText(formatter);
                final TokenSpan tokenSpan = new MentionHelper.TokenSpanFactory(TokenViewModel.fromProject(project, cc()), mProjectTokens, null)
                        .createTokenSpan();
                // Both views are measured with unspecified size so their natural widths can be
                // compared.
                tokenCounterSpan.view.measure(0, 0);
                final TokenSpan tokenSpanToForceMeasure = tokenSpan;
                tokenSpanToForceMeasure.view.measure(0, 0);
                final int projectNumberSpanWidthPixels = tokenCounterSpan.view.getMeasuredWidth();
                int realSpanWidthPixels = tokenSpanToForceMeasure.view.getMeasuredWidth();

                int oneMoreTokenFitsInAvailableWidthPixels;
                // The last project needs no counter after it, so it may use the whole remaining
                // width.
                if (projects.size() - i == 1) {
                    oneMoreTokenFitsInAvailableWidthPixels = availableWidthPixels;
                } else {
                    oneMoreTokenFitsInAvailableWidthPixels = availableWidthPixels - projectNumberSpanWidthPixels;
                }
                // A token that does not fit is first capped at the truncated maximum width and
                // measured again at exactly that width.
                if (oneMoreTokenFitsInAvailableWidthPixels <= realSpanWidthPixels) {
                    int truncatedSpanMaxWidthPixels = ResourceUtils.dimension(R.dimen.nd_project_token_truncated_max_width);
                    tokenSpanToForceMeasure.setMaxWidth(truncatedSpanMaxWidthPixels);
                    final int measuredSpecWidth = View.MeasureSpec.makeMeasureSpec(truncatedSpanMaxWidthPixels, View.MeasureSpec.EXACTLY);
                    tokenSpanToForceMeasure.view.measure(measuredSpecWidth,  0);
                    realSpanWidthPixels = tokenSpanToForceMeasure.view.getMeasuredWidth();
                }
                // If even the truncated token does not fit, the counter replaces it and the loop
                // ends; otherwise the token is added and its width taken from what is left.
                if (oneMoreTokenFitsInAvailableWidthPixels <= realSpanWidthPixels) {
                    CompatibilityUtils.spannableAppend(resultSpan, tokenCounterSpan, formatter);
                    break;
                } else {
                    CompatibilityUtils.spannableAppend(resultSpan, tokenSpan, project.name);
                    availableWidthPixels -= realSpanWidthPixels;
                }
            }
            mProjectTokens.setText(resultSpan);
            mProjectTokens.measure(0, 0);
            // The feed's top padding equals the token line's height, so the first item starts
            // below the tokens.
            mCommentsRv.setPadding(0, mProjectTokens.getMeasuredHeight(), 0, 0);
        } else {
            mCommentsRv.setPadding(0, 0, 0, 0);
            mProjectTokens.setText("");
        }
        updateProjectTokensVisibility(false);
    }

    /**
     * Acts only in state 2, so calls from other states leave the toolbar title alone.
     */
    private void onFinishSelectingFiles() {
        if (mCommentsAdapter.getState() == 2) {
            mToolbar.setForwardTitle("");
            mCommentsAdapter.onFinishSelectingFiles();
        }
    }

    /**
     * The quote is shown whenever showQuote is true, even if no note was selected; a null quote is
     * then ignored. Replying also resets the comment source.
     */
    private void onFinishSelectingNote(final boolean showQuote) {
        if (mCommentsAdapter.isSelectingNote()) {
            mCommentsAdapter.onFinishSelectingNote(showQuote);
        }
        if (showQuote) {
            showQuote(mCommentsAdapter.getQuote());
            mContent.setCommentSource(null);
        }
    }

    /**
     * The label chooses between plural word forms from the count, for example for 1, 2 or 5 files.
     */
    private void updateSelectingFilesTitle() {
        final int size = mCommentsAdapter.getForwardInfo().getForwardedFiles().size();
        String text = size + " " + GrammarHelper.getAmountString(size,
                ResourceUtils.string(R.string.nd_selected_one),
                ResourceUtils.string(R.string.nd_selected_dual),
                ResourceUtils.string(R.string.nd_selected_plural),
                ResourceUtils.string(R.string.nd_selected_singular_not_one));
        mToolbar.setForwardTitle(text);
    }

    /**
     * When disabled, a blocker view covers the panel, the editor cannot take focus, and the tab
     * area and file list stop reacting.
     */
    private void setBottomPanelEnabled(final boolean enabled) {
        mBottomPanelBlocker.setVisibility(enabled ? View.GONE : View.VISIBLE);
        mCommentEt.setFocusable(enabled);
        mCommentEt.setFocusableInTouchMode(enabled);
        mContent.setEnabled(enabled);
        ViewUtils.setRecyclerViewEnabled(mUnsavedFilesRv, enabled);
    }

    /**
     * Type 2 tasks lose the bottom panel and get the closed background. Blog tasks hide
     * participants, assignee and following.
     */
    private void updateView() {
        final int taskType = getTaskCalculator().getType(mTaskId);
        if (taskType == 2) {
            mBottomPanelV.setVisibility(View.GONE);
            setStateViewBackground(ContextCompat.getColor(P.getApp(), R.color.nd_task_closed_bg));
        } else {
            mBottomPanelV.setVisibility(View.VISIBLE);
            setStateViewBackground(ContextCompat.getColor(P.getApp(), R.color.mainBG));
        }

        if (getTaskCalculator().isBlog(mTaskId)) {
            mParticipantsIv.setVisibility(View.GONE);
            mAssignToFl.setVisibility(View.GONE);
            mFollowingBtn.setVisibility(View.GONE);
            setStateViewBackground(ContextCompat.getColor(P.getApp(), R.color.mainBG));
        }
        updateViewAccordingToAdapterState();
    }

    /**
     * Only the panel for the current state is recoloured; in the default state the bottom panel
     * gets the same colour.
     */
    private void setStateViewBackground(final int color) {
        switch (state) {
            case STATE_ACCESS_DENIED:
                mAccessDeniedV.setBackgroundColor(color);
                break;
            case STATE_DEFAULT:
                mNormalV.setBackgroundColor(color);
                mBottomPanelV.setBackgroundColor(color);
                break;
            case STATE_LOADING:
                mLoadingV.setBackgroundColor(color);
                break;
            case STATE_NO_CONNECTION:
                mNoConnectionV.setBackgroundColor(color);
                break;
            default:
                break;
        }
    }

    /**
     * When attaching is restricted, attach and mic are hidden and pending files are dropped. In
     * state 3 an error dialog appears, unless a dialog with this fragment's tag is already
     * showing.
     */
    private void updateUiIfAttachingFilesIsRestricted() {
        final boolean attachmentsRestricted = TaskHelper
                .attachingFilesInTaskIsRestricted(mTaskId, getTaskCalculator(), getActivity());
        mAttachFile.setVisibility(attachmentsRestricted ? View.GONE : View.VISIBLE);
        setMicButtonVisibility(!attachmentsRestricted);
        if (attachmentsRestricted) {
            if (getFilesAdapter() != null) {
                getFilesAdapter().clear();
            }
        }

        if (mCommentsAdapter.getState() == 3 && attachmentsRestricted
                && DialogUtils.findDialog(getParentFragmentManager(), YesNoDialogNd.generateTag(getUid())) == null) {
            DialogUtils.showInfoDialog(getParentFragmentManager(),
                    ResourceUtils.string(R.string.error), ResourceUtils.string(R.string.nd_attachments_not_allowed),
                    R.string.close2, getUid());
        }
    }

    /**
     * Syncs the toolbar and bottom panel with the adapter's state. States other than 0 to 3 leave
     * the panel as it is.
     */
    private void updateViewAccordingToAdapterState() {
        final CommentEntry forEditEntry;
        final int state = mCommentsAdapter.getState();
        _L.d(TAG, "updateViewAccordingToAdapterState, adapterState = %s,", state);

        forEditEntry = mCommentsAdapter.selectedEntry();
        // The two flags tell the toolbar whether the selected comment was edited, and whether this
        // user wrote it and it has no pending changes.
        mToolbar.updateState(
                state,
                forEditEntry != null && forEditEntry.isEdited,
                forEditEntry != null &&
                        forEditEntry.note.getNoteCreatorId() == getUserID() &&
                        !forEditEntry.hasPendingChanges
        );

        switch (state) {
            case 0:
                setBottomPanelEnabled(true);
                if (getTaskCalculator().getType(mTaskId) != 2) {
                    mBottomPanelV.setVisibility(View.VISIBLE);
                }
                break;
            case 1:
                setBottomPanelEnabled(false);
                break;
            case 2:
                updateSelectingFilesTitle();
                mBottomPanelV.setVisibility(View.GONE);
                ViewUtils.hideKeyboard(this);
                setBottomPanelEnabled(false);
                break;
            case 3:
                mBottomPanelV.setVisibility(View.VISIBLE);
                break;
        }

        // State 7 hides approval, following, assignee and comment source; other states restore
        // them by the task's rules. The comment source button is not restored here.
        if (state == 7) {
            setApproveUiVisible(false);
            mFollowingBtn.setVisibility(View.GONE);
            mAssignToFl.setVisibility(View.GONE);
            mChooseCommentSourceBtn.setVisibility(View.GONE);
        } else {
            setApproveUiVisible(TaskHelper.currentUserCanApprove(mTaskId, getTaskCalculator()));
            mFollowingBtn.setVisibility(getTaskCalculator().isBlog(mTaskId) ? View.GONE : View.VISIBLE);
            mAssignToFl.setVisibility(getTaskCalculator().canChangeAndSeeAssignee(getUserID(), mTaskId)
                    ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * For a 200 px panel whose editor ends at 150 px and a 16 px margin, the bar sits 66 px above
     * the bottom.
     */
    @Override
    public int getReactionBarBottomMargin() {
        return (mBottomPanelV.getBottom() - mBottomPanelV.getTop()) - mCommentEt.getBottom()
                + getResources().getDimensionPixelSize(R.dimen.nd_common_margin);
    }

    /**
     * Bubbles never show the mic, whatever the caller asks.
     */
    @Override
    public void setMicButtonVisibility(boolean isVisible) {
        mAudioRecordView.setMicButtonVisibility(isVisible && !TaskBubbleActivity.isBubbleActivity(getActivity()));
    }

    @Override
    public void setRecordingIndicationVisibility(boolean isVisible) {
        mAudioRecordView.setRecordingIndicationVisibility(isVisible);
    }

    @Override
    public void addNewUnsentEntry(MediaHelper.AttachEntry entry) {
        if (entry == null) {
            return;
        }

        final AttachedFilesAdapterNd attachFileAdapter = getFilesAdapter();
        if (attachFileAdapter == null) {
            return;
        }

        attachFileAdapter.addItem(entry);
        // After adding, the list scrolls to the last item so the new file is visible.
        mUnsavedFilesRv.getLayoutManager().scrollToPosition(attachFileAdapter.getItemCount() - 1);
    }

    /**
     * A bubble passes the file to the main activity. Otherwise the gallery opens with every
     * attachment of the task, read from a fresh snapshot.
     */
    @Override
    public void openGallery(IAttachment att) {
        if (TaskBubbleActivity.isBubbleActivity(getActivity()))
            TaskBubbleActivity.openFileInMainActivity(getActivity(), getUserID(), getTaskId(), att.getUID());
        else
            TaskViewBase.openGallery(
                    att,
                    new ArrayList<>(new TaskCalculator(cc(), getTaskId()).getAllAttachments(getTaskId())),
                    cc().getUserID(),
                    this
            );
    }

    @Override
    public void showKeyboard() {
        ViewUtils.showKeyboard(mCommentEt);
    }

    /**
     * Builds a quote from each note with that id in the task's comments, using the same entry
     * builder as the feed.
     */
    @Override
    public void showQuote(int noteId) {
        final List<INote> comments = getTaskCalculator().getComments(mTaskId);
        final int lastReadNoteId = getTaskCalculator().getLastReadNoteId(getTaskId());
        for (INote note : comments) {
            if (note.getNoteId() == noteId) {
                showQuote(Quote.fromCommentEntry(CommentEntry.fromNote(note, getTaskCalculator(), null, false, new TaskAdapterNd.MeaningfulTaskNotes(mTaskId, getTaskCalculator(), comments), lastReadNoteId)));
            }
        }
    }

    /**
     * Without record permission nothing is shown.
     */
    @Override
    public void showAudioRecordTooltip() {
        if (!PermissionHelper.hasPermission(Manifest.permission.RECORD_AUDIO))
            return;

        Toast.makeText(getActivity(), R.string.nd_record_tooltip, Toast.LENGTH_SHORT).show();
        mAudioRecordView.showAudioRecordTooltip();
    }

    @Override
    public void showRecordedSegmentFrequency(short[] audioFrequencies) {
        mAudioRecordView.showRecordedSegmentFrequency(audioFrequencies);
    }

    @Override
    public void cancelMicButtonTouch() {
        mAudioRecordView.cancelMicButtonTouch();
    }
    @Override
    public void showAssociatedTaskList(final int taskId, final List<RowEntry> entries){
        mAssociatedTaskListView.showAssociatedTaskList(taskId, entries);
    }

    /**
     * Bubbles open the task in the main activity; otherwise a new task screen opens for the
     * assignee account passed in.
     */
    @Override
    public void goToAssociatedTask(final int id, final int assigneeId){
        ViewUtils.hideKeyboard(this);
        if(TaskBubbleActivity.isBubbleActivity(getActivity()) && getActivity() != null)
            TaskBubbleActivity.openTaskInMainActivity(getActivity(), assigneeId, id);
        else
            FragmentUtils.openFragment(
                TaskFragmentNd.newInstance(assigneeId, id),
                getParentFragmentManager(),
                R.animator.nd_slide_in_from_right,
                R.animator.nd_slide_out_from_left);
    }

    @Override
    public void showNewAssociatedTaskCreationOptions(final int id){
        if(!isAdded()) return;

        final NewAssociatedTaskDialogFragment dialog = NewAssociatedTaskDialogFragment.newInstance(id);
        dialog.show(getParentFragmentManager(), NewAssociatedTaskDialogFragment.generateTag());
        // The target is set after show, so the creation type returns through onActivityResult
        // under request code 7.
        dialog.setTargetFragment(this, 7);
    }

    @Override
    public void openNewSubTaskCreation(int userId, int taskId){
        FragmentUtils.openNewTaskFragment(getUserID(), getParentFragmentManager(), taskId, 0, 0);
    }

    @Override
    public void openNewSubTaskFromFormCreation(int userId, int taskId){
        FragmentUtils.openFragment(
                FormsListFragmentNd.newInstance(userId, taskId),
                getParentFragmentManager(),
                R.animator.nd_slide_in_from_right,
                R.animator.nd_slide_out_from_left
        );
    }

    @Override
    protected void setServerSuggestionsLoading(boolean isLoading) {
        //no-op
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
    protected List<Integer> getIncludePersonIds() {
        return null;
    }
    @Override
    protected List<Integer> getIncludeProjectIds() {
        return null;
    }
    @Override
    protected boolean shouldCloseSidePanelOnEnterAnimationEnd() {
        return true;
    }

    @Override
    public void updateUiState(
            boolean isSaveEditingButtonActive,
            boolean isCancelEditingButtonActive,
            boolean isBoldTextChecked,
            boolean isItalicTextChecked,
            boolean isCodeTextChecked,
            boolean isStrikethroughTextChecked,
            boolean isQuoteTextChecked
    ) {
        mRichTextEditingView.updateUiState(
                isSaveEditingButtonActive,
                isCancelEditingButtonActive,
                isBoldTextChecked,
                isItalicTextChecked,
                isCodeTextChecked,
                isStrikethroughTextChecked,
                isQuoteTextChecked
        );
    }

    @Override
    public void showEditingUi() {
        mRichTextEditingView.showEditingUi();
    }

    @Override
    public void hideEditingUi() {
        mRichTextEditingView.hideEditingUi();
    }

    @Override
    public void expandParagraphSelection() {
        mRichTextEditingView.expandParagraphSelection();
    }

    @Override
    public void replaceTextWithMention(String replaceText, int start, int end, Person person) {
        mUserMentionInputView.replaceTextWithMention(replaceText, start, end, person);
    }

    /**
     * Mention lookup is skipped while the presenter forbids mention editing.
     */
    public void onCursorMoved(int position) {
        if(mMentionPresenter != null && !mPresenter.isEditingMentionsForbidden()) {
            mMentionPresenter.onCursorMoved(mCommentEt.getText(), position);
        }
    }

    /**
     * The floating cloud also shows suggestions when the editor is expanded, positioned at the
     * cursor. The list view shows them only when the list is non-empty.
     */
    @Override
    public void showSuggestionList(List<? extends Person> personList) {
        mUserMentionSuggestionView.showSuggestionList(personList);
        if (mCommentExpanded) {
            updateMentionsCloudPosition();
            mUserMentionCloudView.showSuggestionList(personList);
        }
        setSuggestionVisibility(!personList.isEmpty());
    }
    @Override
    public void setSuggestionsLoadingState(boolean isLoading){
        mUserMentionSuggestionView.setSuggestionsLoadingState(isLoading);
    }
    @Override
    public void setSuggestionsVisibility(boolean isVisible){
        // A request to show suggestions is ignored while mention editing is forbidden.
        if(isVisible && mPresenter.isEditingMentionsForbidden()) {
            return;
        }
        mUserMentionCloudView.setSuggestionsVisibility(mCommentExpanded && isVisible);
        mUserMentionSuggestionView.setSuggestionsVisibility(isVisible);
        // Showing suggestions opens the Participants tab; hiding them closes it only if that tab
        // is open.
        if (isVisible && mContent.getCurrentContentType() != KeyboardTabs.ContentType.Participants) {
            mContent.switchContentType(KeyboardTabs.ContentType.Participants);
            mParticipantsIv.setSelected(true);
        } else if (!isVisible && mContent.getCurrentContentType() == KeyboardTabs.ContentType.Participants) {
            mContent.switchOffCurrent();
            mParticipantsIv.setSelected(false);
        }
    }

    @Override
    public boolean isPartOfMention(int position) {
        return mUserMentionInputView.isPartOfMention(position);
    }

    /**
     * Expanding lets the bottom panel fill the fragment, puts the main panel behind it under a
     * shadow, lifts the cap on editor height, and moves the formatting bar above the tab area.
     * Collapsing reverses each step. The flag is set last.
     */
    private void toggleCommentExpand(boolean newValue) {
        if (!newValue) {
            mUserMentionCloudView.setSuggestionsVisibility(false);
        }
        if (mMentionPresenter != null) {
            // Expanded mode shows at most 3 suggestions; collapsed mode shows 7.
            mMentionPresenter.setMaxSuggestions(newValue ? 3 : 7);
        }
        expandButton.setChecked(newValue);
        expandShadowView.setClickable(newValue);
        // The shadow fades to one third opacity when expanded and becomes clickable.
        ObjectAnimator animator = ObjectAnimator
                .ofFloat(expandShadowView, View.ALPHA, newValue ? 1f / 3 : 0)
                .setDuration(EXTEND_ANIMATION_DURATION);
        animator.setAutoCancel(true);
        animator.start();
        // The CHANGING transition is on only for the 250 ms of the resize, so later size changes
        // in the panel are not animated.
        mBottomPanelV.getLayoutTransition().enableTransitionType(LayoutTransition.CHANGING);
        mBottomPanelV.postDelayed(
                () -> mBottomPanelV.getLayoutTransition().disableTransitionType(LayoutTransition.CHANGING),
                EXTEND_ANIMATION_DURATION
        );

        final RelativeLayout.LayoutParams bottomPanelParams = (RelativeLayout.LayoutParams) mBottomPanelV.getLayoutParams();
        final RelativeLayout.LayoutParams normalMainPanelParams = (RelativeLayout.LayoutParams) mNormalV.getLayoutParams();

        if (newValue) {
            bottomPanelParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
            bottomPanelParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
            normalMainPanelParams.removeRule(RelativeLayout.ABOVE);
            normalMainPanelParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        } else {
            bottomPanelParams.removeRule(RelativeLayout.ALIGN_PARENT_TOP);
            bottomPanelParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            normalMainPanelParams.addRule(RelativeLayout.ABOVE, R.id.nd_task_bottom_panel);
            normalMainPanelParams.removeRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        }
        mBottomPanelV.setLayoutParams(bottomPanelParams);
        mNormalV.setLayoutParams(normalMainPanelParams);
        // Height 0 with constraints lets the editor stretch between the files row and the buttons;
        // collapsed, it wraps content up to the maximum height.
        ConstraintLayout.LayoutParams layoutParams =
                new ConstraintLayout.LayoutParams(0, newValue ? 0 : ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.startToStart = ConstraintSet.PARENT_ID;
        layoutParams.endToStart = R.id.expand_field_btn;
        layoutParams.bottomToTop = R.id.nd_task_buttons;
        layoutParams.topToBottom = R.id.nd_task_files;
        layoutParams.matchConstraintMinHeight = ResourceUtils.dimension(R.dimen.nd_task_bottom_panel_min_height);
        layoutParams.matchConstraintMaxHeight = newValue ? 0 : ResourceUtils.dimension(R.dimen.nd_task_bottom_panel_max_height);
        layoutParams.constrainedHeight = !newValue;
        mCommentEt.setLayoutParams(layoutParams);

        // Expanded, the formatting bar sits above the tab area; collapsed, it is placed over the
        // toolbar.
        final View editingPanel = requireView().findViewById(R.id.nd_task_rich_text_editing_layout);
        final RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) editingPanel.getLayoutParams();
        if (newValue) {
            params.removeRule(RelativeLayout.ALIGN_TOP);
            params.removeRule(RelativeLayout.ALIGN_BOTTOM);
            params.addRule(RelativeLayout.ABOVE, R.id.nd_task_tab_content);
        } else {
            params.addRule(RelativeLayout.ALIGN_TOP, R.id.nd_toolbar_task_fragment);
            params.addRule(RelativeLayout.ALIGN_BOTTOM, R.id.nd_toolbar_task_fragment);
            params.removeRule(RelativeLayout.ABOVE);
        }
        editingPanel.setLayoutParams(params);
        editingPanel.setElevation(ResourceUtils.dimension(newValue ? R.dimen.elevation_big : R.dimen.elevation_small));
        mCommentExpanded = newValue;
    }

    /**
     * The cloud is told the cursor height and whether the cursor is in the upper half of the
     * editor, for example y 100 in a 300 px editor.
     */
    private void updateMentionsCloudPosition() {
        final float cursorY = getCursorY(mCommentEt);
        mUserMentionCloudView.updateCursorPosition(
                cursorY,
                cursorY < mCommentEt.getBottom() / 2.0f
        );

    }

    /**
     * Gives the centre of the cursor's line relative to the content view. Line top 40 and bottom
     * 80 give 60; with the editor at window y 500, content at 100 and a 20 px scroll, the result
     * is 60 + 500 - 100 - 20 = 440.
     */
    private float getCursorY(EditText editText) {
        final int cursorPosition = editText.getSelectionStart();
        final Layout layout = editText.getLayout();
        final int line = layout.getLineForOffset(cursorPosition);

        final int[] location = new int[2];
        editText.getLocationInWindow(location);
        final int view1Y = location[1];
        editText
                .getRootView()
                .findViewById(android.R.id.content)
                .getLocationInWindow(location);
        final int view2Y = location[1];

        return Math.round((layout.getLineTop(line) + layout.getLineBottom(line)) / 2.0f) + view1Y - view2Y - editText.getScrollY();
    }

    /**
     * Flashes the background from the main colour to the blink colour and back over 600 ms,
     * blending through ARGB values.
     */
    private void blinkView(View v) {
        int colorFrom = getResources().getColor(R.color.mainBG);
        int colorTo = getResources().getColor(R.color.blink_color);
        ObjectAnimator oa = ObjectAnimator.ofInt(v, "backgroundColor", colorFrom, colorTo, colorFrom).setDuration(BLINK_ANIMATION_DURATION);
        oa.setEvaluator(new ArgbEvaluator());
        oa.setInterpolator(new DecelerateInterpolator());
        oa.start();
    }

    /**
     * A null quote is ignored. The attachment count shows only when above zero.
     */
    private void showQuote(final Quote quote) {
        if (quote == null)
            return;
        mQuoteView.setVisibility(View.VISIBLE);
        mQuoteAuthor.setText(quote.getAuthor());
        mQuoteText.setText(MarkUpHelper.markUpTextToPlainText(quote.getText()));
        if (quote.getNumberOfAttachments() > 0) {
            mQuoteNumOfDocs.setVisibility(View.VISIBLE);
            mQuoteNumOfDocs.setText(String.valueOf(quote.getNumberOfAttachments()));
        } else {
            mQuoteNumOfDocs.setVisibility(View.GONE);
        }
        mPresenter.onUnsentCommentChanged();
    }

    /**
     * Clearing the quote also leaves state 7, which fires the adapter listener that ends note
     * editing.
     */
    private void removeQuote() {
        mQuoteView.setVisibility(View.GONE);
        mCommentsAdapter.removeQuote();
        if (mCommentsAdapter.getState() == 7) {
            mCommentsAdapter.setState(0);
        }
        mPresenter.onUnsentCommentChanged();
    }

    /**
     * If another signed-in account holds this task, the app switches to it and reopens the task
     * through a deep link. A result equal to this user, or 0, leaves things as they are.
     */
    private void findAccountForTaskId() {
        int accountIdContainsTask = P.ac().getAccountForTaskId(cc().getUserID(), getTaskCalculator(), mTaskId);
        if (accountIdContainsTask == getUserID()) {
            _L.d(TAG, "Person has access to current task");
            return;
        }
        if (accountIdContainsTask == 0) {
            _L.d(TAG, "Person, that has access to current task was't found");
            return;
        }
        _L.d(TAG, "Found accountId");
        P.ac().switchAccount(accountIdContainsTask);
        Intent deepLinkIntent = DeepLinkActivity.createOpenTaskIntent(getActivity(), accountIdContainsTask, mTaskId, true);
        startActivity(deepLinkIntent);
        getActivity().finish();
    }

    @Override
    public void setApproveTypeSelected(int buttonPosition, int actionId) {
        mApproveViewImpl.setApproveTypeSelected(buttonPosition, actionId);
    }

    @Override
    public void addNewAttach(MediaHelper.AttachEntry entry) {
        addNewUnsentEntry(entry);
    }

    /**
     * The argument is a string resource id shown as a long toast.
     */
    @Override
    public void showToast(int exception) {
        Toast.makeText(getContext(), exception, Toast.LENGTH_LONG).show();
    }

    /**
     * Feed callbacks from the adapter, bound to this fragment's task id, user and uid.
     */
    private class TaskViewImpl extends TaskViewBase {
        @Override
        protected int getTaskId() {
            return mTaskId;
        }

        /**
         * Person info does not open during state 3.
         */
        @Override
        protected boolean isOpenPersonInfoBlocked() {
            return mCommentsAdapter.getState() == 3;
        }

        @Override
        protected void onPersonInfoClicked() {
            ViewUtils.hideKeyboard(TaskFragmentNd.this);
        }

        @Override
        protected void onExternalCommentAuthorClicked(ExternalSource externalSource) {
            if (ExternalSource.canBeOutbound(externalSource)) {
                mContent.setCommentSource(externalSource);
            }
        }

        /**
         * Hides the script banner, then opens the form editor if the task is open, not in a
         * bubble, the form is editable, not blocked, and state is not saved.
         */
        @Override
        public void onStartEditForm(int fieldPosition, Integer entityId,
                                    EditFormContract.FormFieldView view,
                                    EditFormActionType actionType) {
            if (mBanner.isShown()) {
                mBanner.hide();
            }

            _L.d(TAG, "onStartEditForm, fieldId %s, rowId %s, actionType %s", fieldPosition, entityId, actionType);

            if (getTaskCalculator().isClosed(mTaskId)
                    || TaskBubbleActivity.isBubbleActivity(TaskFragmentNd.this.getActivity()))
                return;

            final boolean canEditForm = cc().canEditForm(mCommentsAdapter
                    .getFormDataCalculator().getFormFieldCalculator()
                    .getFormId());
            if (!canEditForm || isStateSaved())
                return;

            final int formId = mCommentsAdapter.getFormDataCalculator().getFormFieldCalculator().getFormId();
            if (FragmentUtils.checkCanonEditFormBlock(formId)) {
                Toast.makeText(getContext().getContext(), R.string.block_form_edit_cause, Toast.LENGTH_LONG).show();
                return;
            }
            final BaseFragmentNd fragment = EditFormFragmentNd.editFormInstance(getUserID(), mTaskId, formId, fieldPosition, entityId, actionType,
                    view == null ? 0 : ViewUtils.getTop(view.getView()),
                    mCommentsAdapter.getExpandedTitleIds(),
                    getUid(),
                    mCommentsAdapter.emptyRequiredFormFieldAreHighlighted(),
                    cc());

            FragmentUtils.openFragment(
                    fragment,
                    getParentFragmentManager(),
                    R.animator.nd_fade_in,
                    R.animator.nd_fade_out);
        }

        @Override
        public void scrollToPositionWithAnimation(final int position) {
            final LinearLayoutManager layoutManager = (LinearLayoutManager) mCommentsRv.getLayoutManager();
            final View view = layoutManager.findViewByPosition(position);
            if (view != null && layoutManager.isViewPartiallyVisible(view, true, false)) {
                blinkView(view);
                return;
            }
            int firstItemPosition = layoutManager.findFirstCompletelyVisibleItemPosition();
            // Far targets above the view first jump to within 42 items, for example from 300 to 52
            // for target 10. An item that is already fully visible only blinks.
            if (firstItemPosition - position > SCROLL_TO_POSITION_MAX_DIFF) {
                mCommentsRv.scrollToPosition(position + SCROLL_TO_POSITION_MAX_DIFF);
            }

            // The listener removes itself on the first idle state and blinks the target item.
            mCommentsRv.addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                    if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                        mCommentsRv.removeOnScrollListener(this);
                        blinkView(layoutManager.findViewByPosition(position));
                    }
                }
            });
            mCommentsRv.smoothScrollToPosition(position);
        }

        @Override
        public Fragment getContext() {
            return TaskFragmentNd.this;
        }

        @Override
        public LinkClickHandlerBase getLinkClickHandler() {
            return new LinkClickHandlerBase() {
                @Override
                protected void onHttpLinkClicked(final String link) {
                    ViewUtils.handleHttpLink(getContext().getActivity(), link);
                }

                @Override
                protected void onEmailLinkClicked(final String link) {
                    ViewUtils.handleEmailLink(getContext().getActivity(), link);
                }

                @Override
                protected void onPhoneLinkClicked(final String link) {
                    ViewUtils.handlePhoneLink(getContext().getActivity(), link);
                }

                // Task links are parsed as integer ids; in a bubble they open in the main
                // activity.
                @Override
                protected void onTaskLinkClicked(final String link) {
                    if (TaskBubbleActivity.isBubbleActivity(TaskFragmentNd.this.getActivity()))
                        TaskBubbleActivity.openTaskInMainActivity(TaskFragmentNd.this.getActivity(), TaskViewImpl.this.getUserID(), Integer.parseInt(link));
                    else
                        ViewUtils.handleTaskLink(TaskViewImpl.this.getUserID(), getContext().getActivity(), link);
                }
            };
        }

        @Override
        public void onFileCardClick(IAttachment attachment, CacheController cc) {
            mPresenter.onFileCardClick(attachment);
        }

        @Override
        public OnFormDataChangesClickListener getOnFormDataChangesClickListener() {
            return mOnFormDataChangesClickListener;
        }

        @Override
        public String getUid() {
            return TaskFragmentNd.this.getUid();
        }

        @Override
        public int getUserID() {
            return TaskFragmentNd.this.getUserID();
        }
    }
}
