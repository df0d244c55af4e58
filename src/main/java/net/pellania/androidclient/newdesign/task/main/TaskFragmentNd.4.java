package net.pellania.androidclient.newdesign.task.main;
import android.Manifest;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import androidx.appcompat.widget.AppCompatImageButton;
import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.motion.widget.MotionLayout;
import androidx.constraintlayout.motion.widget.MotionScene;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.ConcatAdapter;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.chip.Chip;

import java.util.ArrayList;
import net.pellania.androidclient.DiExtensionsKt;
import net.pellania.androidclient.R;
import net.pellania.androidclient.annotations.LogScreenViewParam;
import net.pellania.androidclient.annotations.LogUserOnScreen;
import net.pellania.androidclient.common._L;
import net.pellania.androidclient.common.rich_text.span.mention.MentionSpan;
import net.pellania.androidclient.data.Profile;
import net.pellania.androidclient.databinding.ToolbarTaskBinding;
import net.pellania.androidclient.helpers.IntentHelper;
import net.pellania.androidclient.helpers.PermissionHelper;
import net.pellania.androidclient.helpers.TaskHelper;
import net.pellania.androidclient.newdesign.AttachedFilesAdapterNd;
import net.pellania.androidclient.newdesign.ParticipantsAdapterNd;
import net.pellania.androidclient.newdesign.SelectionListeningEditView;
import net.pellania.androidclient.newdesign.associated_tasks.associated_task_creation.AssociatedTaskCreationContract;
import net.pellania.androidclient.newdesign.associated_tasks.associated_task_creation.AssociatedTaskCreationFromDialogViewImpl;
import net.pellania.androidclient.newdesign.associated_tasks.associated_task_creation.AssociatedTaskCreationPresenterImpl;
import net.pellania.androidclient.newdesign.associated_tasks.associated_task_list.AssociatedSmallerTaskListPresenterImpl;
import net.pellania.androidclient.newdesign.associated_tasks.associated_task_list.AssociatedSmallerTaskListViewImpl;
import net.pellania.androidclient.newdesign.associated_tasks.associated_task_list.AssociatedSmallerTasksPresenterFactory;
import net.pellania.androidclient.newdesign.associated_tasks.associated_task_list.AssociatedTaskListContract;
import net.pellania.androidclient.newdesign.associated_tasks.associated_task_list.adapter.entries.SmallerTaskEntryBase;
import net.pellania.androidclient.newdesign.audio.record.AudioRecordView;
import net.pellania.androidclient.newdesign.external_files.ExternalFilePresenter;
import net.pellania.androidclient.newdesign.external_files.ExternalFilesView;
import net.pellania.androidclient.newdesign.rich_text_editing.RichTextEditingContract;
import net.pellania.androidclient.newdesign.rich_text_editing.RichTextEditingViewImpl;
import net.pellania.androidclient.newdesign.task_approval.ApproveViewImpl;
import net.pellania.androidclient.newdesign.task_case.TaskToolbarDelegate;
import net.pellania.androidclient.newdesign.task_case.TaskViewContract;
import net.pellania.androidclient.newdesign.user_mention.MentionInputView;
import net.pellania.androidclient.newdesign.user_mention.MentionListView;
import net.pellania.androidclient.newdesign.user_mention.MentionPresenter;
import net.pellania.androidclient.newdesign.user_mention.MentionSuggestionView;
import net.pellania.androidclient.newdesign.user_mention.UserMentionCloudView;
import net.pellania.androidclient.newdesign.user_mention.UserMentionInputView;
import net.pellania.androidclient.newdesign.user_mention.UserMentionSuggestionView;
import net.pellania.androidclient.ui.bottom_tab.ImeTabBehavior;
import net.pellania.androidclient.ui.fragment.AbstractSearchFragmentNd;
import net.pellania.androidclient.ui.keyboard.CommentSourceTab;
import net.pellania.androidclient.ui.keyboard.FilesTab;
import net.pellania.androidclient.ui.keyboard.OnNewAttachListener;
import net.pellania.androidclient.ui.view.Banner;
import net.pellania.androidclient.ui.view.itemtouchhelper.ItemSwipeHelper;
import net.pellania.androidclient.ui.view.itemtouchhelper.SwipeAllToLeftWithTextDelegate;
import net.pellania.androidclient.ui.view.itemtouchhelper.SwipeToRightWithIconDelegate;
import net.pellania.androidclient.ui.view.reaction_bar.ReactionBar;
import net.pellania.androidclient.ui.view.reaction_bar.ReactionImageButton;
import net.pellania.androidclient.ui.view.swiperefresh.DirectedSwipeRefresh;
import net.pellania.androidclient.ui.view.viewholder.ViewHolderComment;
import net.pellania.androidclient.ui.view.viewholder.ViewHolderDate;
import net.pellania.androidclient.utils.ResourceUtils;
import net.pellania.androidclient.utils.ViewUtils;
import net.pellania.common.ResourceUtilsNd;

/**
 * Fragment for one task: comment feed, form, participants and associated tasks in one list, with a
 * bottom panel for composing comments. onCreateView wires all views to presenters created
 * elsewhere, so those fields must be set before the view is created.
 */
@LogScreenViewParam(screenView = "Task Feed")
@LogUserOnScreen(screenName = "Task")
public class TaskFragmentNd extends AbstractSearchFragmentNd implements View.OnClickListener, TaskViewContract.View,
        Toolbar.OnMenuItemClickListener, AssociatedTaskListContract.View<SmallerTaskEntryBase>,
        AssociatedTaskCreationContract.View, RichTextEditingContract.View, ExternalFilesView, MentionSuggestionView,
        TaskStateProvider {

    private static final int TAB_COMMENT_SOURCE = R.id.nd_task_commentChannelTab;

    private TaskToolbarDelegate mToolbar;

    private long mTaskId;

    private Chip assigneeChip;

    private Button mBtnSend, mAddNewFileVersionButton, mShowFileVersionButton;

    private TextView mProjectTokens, mSendCommentTo, mQuoteNumOfDocs;

    private View mCannedResponse, mCannedResponseLeft, mAttachFile, mAudioRecordingIv,
            mBottomPanelDivider, mBottomPanelBackground, mQuoteView, mLoadingV, mLoadErrorV,
            mAccessDeniedV, mNoConnectionV, mFileVersionsPanel, mTaskEtScroll, mTaskButtons,
            mScrollUpBtn, mScrollDownBtn, mBottomPanelBlocker, mAssignToFl, mExpandShadowView,
            mTaskMenu, mCommentsShadowView;

    private Banner mBanner;

    private ParticipantsTaskAdapter mParticipantsAdapter;

    private RecyclerView mCommentsRv, mMentionSuggestionRv, mUnsavedFilesRv;
    private LinearLayoutManager mCommentsLlm;

    private ImageView ivScriptStatus, bgScriptStatus;
    private CardView cvScriptStatus;
    private TextView tvScriptStatus;
    private AppCompatImageButton expandButton;
    private ProgressBar pbScriptStatus;

    private TaskAdapterNd mCommentsAdapter;
    private FormTaskAdapter mFormAdapter;
    private MentionPresenter mMentionPresenter;

    private SelectionListeningEditView mCommentEt;
    private FilesTab mFilesTab;
    private CommentSourceTab mCommentSourceTab;

    private TaskViewContract.Presenter mPresenter;
    private RichTextEditingViewImpl mRichTextEditingView;
    private MentionInputView mUserMentionInputView;
    private MentionListView mUserMentionSuggestionView;
    private UserMentionCloudView mUserMentionCloudView;

    private ExternalFilePresenter mExternalFilePresenter;
    private DirectedSwipeRefresh mSwipeRefresh;
    private ViewGroup mNormalV;
    private ReactionImageButton mFormReactionIv;
    private TextView mQuoteAuthor, mQuoteText, mScrollDownBtnCounter;

    private AudioRecordView mAudioRecordView;

    private int currentState;

    private long mLastScrollTime;

    private ApproveViewImpl mApproveViewImpl;

    private AssociatedSmallerTaskListPresenterImpl mAssociatedTaskListPresenter;
    private AssociatedSmallerTaskListViewImpl mAssociatedTaskListView;
    private AssociatedTasksAdapter mAssociatedTasksAdapter;

    private AssociatedTaskCreationPresenterImpl mAssociatedTaskCreationPresenter;

    private boolean needFirstLoad;
    private boolean mShowAllChanges;

    private ImeTabBehavior mImeTabBehavior;
    private MotionLayout mRootMotionLayout;
    private TaskDraftInteractor taskDraftInteractor;

    private final TextWatcher mCommentTextWatcher;
    private final OnNewAttachListener mOnNewAttachListener;

    private final View.OnClickListener mCooldownClickListener;

    private final RecyclerView.AdapterDataObserver filesAdapterDataObserver;

    private final ViewTreeObserver.OnGlobalLayoutListener mainGlobalLayoutListener;

    /**
     * Returns null without inflating when the cache is not initialized, so callers and lifecycle
     * code must allow for a fragment with no view. Every field assigned here stays null in that
     * case.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        _L.d("TaskFragmentNd", "onCreateView started");
        if (cacheIsNotInitialized()) {
            _L.w("TaskFragmentNd", "CacheController is not initialized, skipping");
            return null;
        }
        View view = inflater.inflate(R.layout.fragment_nd_task, container, false);
        mImeTabBehavior = new ImeTabBehavior((ViewGroup) view, this,
                DiExtensionsKt.appComponent(this).appSettings().getKeyboardInfo());
        mImeTabBehavior.setOnHeightChangeListener(height -> {
            RecyclerView commentRecycledView = mCommentsRv;
            if (commentRecycledView == null)
                return;
            // Distance in pixels from the current scroll position to the bottom of the comment
            // list, measured before the panel height changes. Example: range 5000, extent 1200,
            // offset 3500 gives 300 left to scroll.
            int initialVerticalScroll = commentRecycledView.computeVerticalScrollRange() - commentRecycledView.computeVerticalScrollExtent() - commentRecycledView.computeVerticalScrollOffset();
            // The adjustment is posted so it runs after the layout has taken the new panel height.
            // The activity check drops it if the screen was torn down in between.
            commentRecycledView.post(() -> {
                if (getActivity() == null || getActivity().isDestroyed())
                    return;
                int scrollBy;
                // When the panel shrinks (height is negative) by more than the room left below,
                // scroll back only by that room so the list does not run past its end. Example:
                // height -400 with 300 left scrolls by -300. Otherwise scroll by the full height
                // change.
                if (height <= 0 && initialVerticalScroll < (-height))
                    scrollBy = 0 - initialVerticalScroll;
                else
                    scrollBy = height;
                commentRecycledView.scrollBy(0, scrollBy);
            });
        });
        mImeTabBehavior.setOnTabChangedListener(tabId -> {
            // Tab id 0 means the bottom tab panel has closed.
            if (tabId == 0) { // Closed
                mPresenter.onCloseBottomTab();
            }
        });
        _L.d("TaskFragmentNd", "onCreateView, TaskCalculator for task id %s is ready", mTaskId);

        mExpandShadowView = view.findViewById(R.id.expand_shadow);

        mCommentsShadowView = view.findViewById(R.id.commentsShadow);

        mBottomPanelBackground = view.findViewById(R.id.nd_task_bottom_panel_background);

        mBottomPanelDivider = view.findViewById(R.id.nd_bottom_panel_divider);

        mTaskEtScroll = view.findViewById(R.id.nd_task_et_scroll);
        mTaskButtons = view.findViewById(R.id.nd_task_buttons);

        assigneeChip = view.findViewById(R.id.assignee_chip);
        assigneeChip.setOnCloseIconClickListener(v -> mPresenter.onRemoveAssigneeClicked());

        mBanner = view.findViewById(R.id.banner);
        mNormalV = view.findViewById(R.id.nd_task_main_panel);
        mNormalV.setBackgroundColor(ResourceUtils.getColor(net.pellania.resources.R.color.bg_primary));

        mLoadingV = view.findViewById(R.id.nd_task_loading);
        mAccessDeniedV = view.findViewById(R.id.nd_task_access_denied);
        mNoConnectionV = view.findViewById(R.id.nd_task_no_internet_connection);
        mLoadErrorV = view.findViewById(R.id.nd_task_load_error);

        mFilesTab = view.findViewById(R.id.nd_task_imagesTab);
        mFilesTab.init(this, mOnNewAttachListener, true, getAccountKey(), DiExtensionsKt.appComponent(this).pm());
        mFilesTab.setOnFileButtonClickListener(() -> {
            // State 11 opens a single-file picker with request code 16; any other state opens the
            // general files provider.
            if (getState() == 11)
                IntentHelper.sendRequestSingleFileIntent(this, 16, DiExtensionsKt.appComponent(this).pm());
            else
                IntentHelper.sendShowFilesProviderIntent(this, DiExtensionsKt.appComponent(this).pm());
        });

        mCommentSourceTab = view.findViewById(TAB_COMMENT_SOURCE);
        mRootMotionLayout = view.findViewById(R.id.bottomTabContent);
        // The expand transition stays disabled until the panel has been opened, so a swipe cannot
        // collapse a panel that is already collapsed.
        MotionScene.Transition transition = mRootMotionLayout.getTransition(R.id.expand_transition);
        transition.setEnable(false);
        mRootMotionLayout.setTransitionListener(new MotionLayout.TransitionListener() {
            @Override
            public void onTransitionStarted(MotionLayout motionLayout, int startId, int endId) {

            }

            @Override
            public void onTransitionChange(MotionLayout motionLayout, int startId, int endId, float progress) {
                // The top corners round in step with transition progress. Example: 16dp at
                // progress 0.5 gives 8dp. Bottom corners always stay square.
                float commentRadius = ResourceUtils.dimension(net.pellania.resources.R.dimen.dp_16);
                float progressRadius = commentRadius * progress;
                if (mBottomPanelBackground.getBackground() instanceof GradientDrawable) {
                    ((GradientDrawable) mBottomPanelBackground.getBackground()).setCornerRadii(new float[]{
                            progressRadius, progressRadius, progressRadius, progressRadius,
                            0.0F, 0.0F, 0.0F, 0.0F
                    });
                }
            }

            @Override
            public void onTransitionCompleted(MotionLayout motionLayout, int currentId) {
                // Only a transition that ends in the end state counts as opened. Enabling the
                // transition then is what allows it to be dragged closed again.
                boolean isOpened = currentId == motionLayout.getEndState();
                transition.setEnable(isOpened);
                if (!isOpened) {
                    // Ensure that any suggestions are closed
                    mUserMentionCloudView.setSuggestionsVisibility(false);
                }

                if (mMentionPresenter != null) {
                    // Fewer suggestions fit next to the expanded input, so the limit is 3 when
                    // opened and 7 when collapsed.
                    mMentionPresenter.setMaxSuggestions(isOpened ? 3 : 7);
                }
                expandButton.setActivated(isOpened);
                mExpandShadowView.setClickable(isOpened);
                float targetRadius = isOpened ? ResourceUtils.dimension(net.pellania.resources.R.dimen.dp_16) : 0;
                // Unlike onTransitionChange, this path casts without an instanceof check. A
                // background that is not a GradientDrawable is logged here and left unchanged.
                try {
                    ((GradientDrawable) mBottomPanelBackground.getBackground()).setCornerRadii(new float[]{
                            targetRadius, targetRadius, targetRadius, targetRadius,
                            0.0F, 0.0F, 0.0F, 0.0F
                    });
                } catch (ClassCastException e) {
                    _L.d("TaskFragmentNd", "Couldn't cast background to gradient drawable");
                }
                if (isOpened) {
                    mCommentEt.focusAndShowKeyboard();
                }
            }

            @Override
            public void onTransitionTrigger(MotionLayout motionLayout, int triggerId, boolean positive, float progress) {

            }
        });

        mSwipeRefresh = view.findViewById(R.id.nd_comments_refresher);
        mSwipeRefresh.setOnRefreshListener(direction -> {
            _L.d("TaskFragmentNd", "OnRefreshListener, taskId: %s", mTaskId);
            refreshTask();
        });

        mCommentsRv = view.findViewById(R.id.nd_comments_rv);
        mCommentsRv.setRecycledViewPool(TaskAdapterNd.createRecyclerViewPool());
        mCommentsLlm = new LinearLayoutManager(getActivity());
        mCommentsRv.setLayoutManager(mCommentsLlm);

        // The three adapters must be built before this method runs. Each gets the same task
        // calculator so they all read one task state.
        mCommentsAdapter.setTaskCalculator(getTaskCalculator());
        mFormAdapter.setTaskCalculator(getTaskCalculator());
        mParticipantsAdapter.updateTaskCalculator(getTaskCalculator());

        mCommentsRv.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    sendDelayedHideScrollButtonsEvent();
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // Ignore scroll events without vertical movement
                if (dy == 0)
                    return;
                // Table rows in the form keep their horizontal offset while the list scrolls
                // vertically.
                mFormAdapter.setScrollOffsetForTableRows();
                updateMovableViewsVisibility(true);
                // Time of the last scroll, used to decide when the scroll buttons fade out. It is
                // saved and restored across state changes.
                mLastScrollTime = System.currentTimeMillis();
                updateScrollBtnCounter();
                if (isAtStartOfComments())
                    updateScrollUpBtnVisibility(true);
                if (isAtEndOfComments())
                    updateScrollDownBtnVisibility(true);
            }
        });

        // Swipe geometry: the reply icon sits two icon margins from the edge, and it stays hidden
        // until the swipe passes 16dp plus one margin.
        final int iconMargin = ResourceUtils.dimension(net.pellania.resources.R.dimen.image_32);
        final int iconRight = iconMargin * 2;
        final int iconHidden = (int) ResourceUtils.dimension(net.pellania.resources.R.dimen.dp_16) + iconMargin;
        new ItemTouchHelper(new ItemSwipeHelper(
                new SwipeToRightWithIconDelegate(
                        position -> {
                            // A swipe can arrive after its item has left the adapter. That case is
                            // ignored.
                            if (position == RecyclerView.NO_POSITION)
                                return;
                            mCommentsAdapter.onSwipeReply(position);
                            // State 0 is the normal comment state. It is set before the quote
                            // source is applied so the reply is composed as a comment.
                            setState(0);
                            mCommentSourceTab.setCurrentCommentSource(mCommentsAdapter.getQuoteReplyExternalSource(position));
                            showQuote(mCommentsAdapter.getQuote());
                        },
                        iconRight,
                        position -> mCommentsAdapter.viewHolderCanBeReplied(position),
                        net.pellania.resources.R.drawable.ic_reply_primary,
                        iconHidden,
                        TaskAdapterNd.class),
                new SwipeAllToLeftWithTextDelegate(
                        ResourceUtils.dimension(net.pellania.resources.R.dimen.nd_task_comment_margin_right),
                        viewHolder -> viewHolder instanceof ViewHolderComment || viewHolder instanceof ViewHolderDate,
                        net.pellania.resources.R.color.text_h0,
                        net.pellania.resources.R.dimen.text_14
                )
        )).attachToRecyclerView(mCommentsRv);

        mCommentEt = view.findViewById(R.id.nd_task_et);
        // Keeps the selection out of mention spans so a mention is never partly selected.
        mCommentEt.addSelectedExclusion(MentionSpan.class);
        mCommentEt.addTextChangedListener(mCommentTextWatcher);
        // This focus listener is replaced further down by a second setOnFocusChangeListener call.
        // Only the later listener stays attached.
        mCommentEt.setOnFocusChangeListener((v, hasFocus) -> {
            if (hasFocus && mCommentsAdapter.isSelectingNote()) {
                onFinishSelectingNote(true);
            }
            cancelMicButtonTouch();
        });
        // Turns off full-screen extract editing in landscape so the comment panel stays visible
        // while typing.
        mCommentEt.setImeOptions(EditorInfo.IME_FLAG_NO_EXTRACT_UI | EditorInfo.IME_ACTION_DONE);
        mCommentEt.setHighlightColor(ResourceUtilsNd.INSTANCE.getColor(net.pellania.resources.R.color.text_selection, requireContext()));

        // The result comes back through the parent fragment manager under this key, and the chosen
        // text sits under "choseCannedResponse".
        getParentFragmentManager().setFragmentResultListener("CANNED_RESPONSE_CHOOSING_FINISHED", this, (requestKey, result) -> {
            setCannedResponse(result.getString("choseCannedResponse"));
        });

        mMentionSuggestionRv = view.findViewById(R.id.nd_task_rv_user_list);
        LinearLayoutManager mentionLayoutManager = new LinearLayoutManager(getActivity());
        mMentionSuggestionRv.setLayoutManager(mentionLayoutManager);

        mCannedResponse = view.findViewById(R.id.nd_task_canned_response);
        mCannedResponseLeft = view.findViewById(R.id.nd_task_canned_response_left);
        mCannedResponse.setVisibility(getCannedResponseVisibility());
        mCannedResponse.setOnClickListener(mCooldownClickListener);
        mCannedResponseLeft.setOnClickListener(mCooldownClickListener);

        mTaskMenu = view.findViewById(R.id.nd_task_menu);
        mTaskMenu.setOnClickListener(this);

        mAudioRecordingIv = view.findViewById(R.id.nd_task_audio_recording);
        mFormReactionIv = view.findViewById(R.id.nd_task_form_reaction_iv);
        mAttachFile = view.findViewById(R.id.nd_task_attach_file);
        mBtnSend = view.findViewById(R.id.nd_task_send_btn);
        mAddNewFileVersionButton = view.findViewById(R.id.addNewFileVersionButton);
        mShowFileVersionButton = view.findViewById(R.id.showFileVersionsButton);
        mAssignToFl = view.findViewById(R.id.nd_task_assign_to);
        mAssignToFl.setOnClickListener(mCooldownClickListener);
        // The assign button appears only when this account can both see and change the assignee.
        mAssignToFl.setVisibility(getTaskCalculator().canChangeAndSeeAssignee(getAccountKey(), mTaskId) ? View.VISIBLE : View.GONE);
        ReactionBar reactionBar = view.findViewById(R.id.nd_task_reaction_bar);

        mApproveViewImpl = new ApproveViewImpl(reactionBar, mFormReactionIv, mPresenter,
                (hiddenPanel, event) -> {
                    if (event.getAction() == MotionEvent.ACTION_DOWN) {
                        cancelMicButtonTouch();
                    }
                    return false;
                });

        // The list presenter comes from a ViewModelProvider, so it outlives configuration changes.
        // The creation presenter is recreated with every view.
        mAssociatedTaskListPresenter = new ViewModelProvider(this,
                new AssociatedSmallerTasksPresenterFactory(getAccountKey(), mTaskId, cc(), getTaskCalculator(),
                        mAssociatedTasksAdapter, true, DiExtensionsKt.appComponent(this).broadcaster()))
                .get(AssociatedSmallerTaskListPresenterImpl.class);
        mAssociatedTaskListView = new AssociatedSmallerTaskListViewImpl(mAssociatedTaskListPresenter, mAssociatedTasksAdapter);
        mAssociatedTaskCreationPresenter = new AssociatedTaskCreationPresenterImpl(mTaskId, getAccountKey());
        AssociatedTaskCreationFromDialogViewImpl associatedTaskCreationView = new AssociatedTaskCreationFromDialogViewImpl(mAssociatedTaskCreationPresenter);
        mAssociatedTasksAdapter.setAssociatedTaskClickListeners(mAssociatedTaskListView, this, associatedTaskCreationView);
        mPresenter.getFollowingPresenter().setTaskFollowInt(getTaskCalculator().getFollowInt(getTaskId()));

        mBtnSend.setOnClickListener(mCooldownClickListener);
        mBtnSend.setOnLongClickListener(v -> {
            // Long-press schedules the message only in state 0 and only when a reminder can be set
            // for this task. It always consumes the event, so the normal click does not fire
            // afterwards.
            if (TaskHelper.canSetReminder(mTaskId, getTaskCalculator()) && getState() == 0) {
                showScheduleTaskDialog();
            }
            return true;
        });
        mBottomPanelBlocker = view.findViewById(R.id.nd_task_buttons_blocker);
        mAttachFile.setOnClickListener(mCooldownClickListener);
        mAttachFile.setVisibility(View.VISIBLE);
        mSendCommentTo = view.findViewById(R.id.nd_task_external_recipient_tv);
        mCommentEt.setOnFocusChangeListener((v, hasFocus) -> {
            if (!hasFocus) {
                mPresenter.onCommentEnterFieldLostFocus();
            }
        });

        mUnsavedFilesRv = view.findViewById(R.id.nd_task_files);
        mUnsavedFilesRv.setLayoutManager(new LinearLayoutManager(getActivity(), RecyclerView.HORIZONTAL, false));
        AttachedFilesAdapterNd attachedFilesAdapter = new AttachedFilesAdapterNd(
                DiExtensionsKt.appComponent(this).broadcaster(),
                DiExtensionsKt.appComponent(this).dirManagerTemp(),
                DiExtensionsKt.appComponent(this).audioPlayer());
        attachedFilesAdapter.setCurrentAccountKey(getAccountKey());
        attachedFilesAdapter.setImageProvider(DiExtensionsKt.userComponent(this).imageProvider());
        mUnsavedFilesRv.setAdapter(attachedFilesAdapter);
        // Removing an attached file also cancels its upload and clears its selection in the files
        // tab, so the two lists stay in sync.
        attachedFilesAdapter.setOnFileRemovedListener(cacheKey -> {
            mExternalFilePresenter.onCancelLoadingClick(cacheKey);
            mFilesTab.removeImageSelection(cacheKey);
        });
        attachedFilesAdapter.setOnAttachEntryClickListener(entry -> {
            // A retry on a failed external file takes priority over a normal item click.
            if (mExternalFilePresenter.onRetryClick(entry))
                return;
            mPresenter.onItemClicked(entry);
        });

        // The attached files are restored first so the files tab selection can be rebuilt from
        // them.
        if (savedInstanceState != null) {
            attachedFilesAdapter.restoreState(savedInstanceState);
            mFilesTab.setImageSelection(attachedFilesAdapter.getItems());
            mCommentsAdapter.restoreState(savedInstanceState);
            mFormAdapter.restoreState(savedInstanceState);
            currentState = savedInstanceState.getInt("CURRENT_STATE_KEY");
            // A saved state of 1 is restored as 2, so the screen never comes back in state 1.
            if (currentState == 1) {
                currentState = 2;
            }
            mLastScrollTime = savedInstanceState.getLong("LAST_SCROLL_STATE_CHANGED_TIME_KEY", System.currentTimeMillis());
            needFirstLoad = savedInstanceState.getBoolean("NEED_FIRST_LOAD_KEY", true);
        }
        // The observer is registered after restoring state, so the restored items do not count as
        // new attachments.
        attachedFilesAdapter.registerAdapterDataObserver(filesAdapterDataObserver);

        mAudioRecordView = new AudioRecordView(view.findViewById(R.id.nd_task_audio_recording_visualize),
                mAudioRecordingIv,
                mPresenter,
                view1 -> !PermissionHelper.hasPermissionAndRequestIfNot(this, Manifest.permission.RECORD_AUDIO, 0, DiExtensionsKt.appComponent(this).pm()),
                attachedFilesAdapter
        );

        // Brings the presenter in line with any restored comment text before the rest of the panel
        // is built.
        mPresenter.onUnsentCommentChanged(); // sync state
        mFileVersionsPanel = view.findViewById(R.id.fileVersionActionPanel);

        mProjectTokens = view.findViewById(R.id.nd_task_lists_tv);
        ViewUtils.assignUiThemeForTokenSpanHolder(mProjectTokens);

        mScrollUpBtn = view.findViewById(R.id.nd_task_scroll_up_button);
        mScrollUpBtn.setOnClickListener(this);
        mScrollDownBtn = view.findViewById(R.id.nd_task_scroll_down_button);
        mScrollDownBtn.setOnClickListener(this);
        mScrollDownBtnCounter = view.findViewById(R.id.nd_task_scroll_button_counter);
        mNormalV.getViewTreeObserver().addOnGlobalLayoutListener(mainGlobalLayoutListener);

        boolean isBlog = getTaskCalculator().isBlog(mTaskId);
        mToolbar = new TaskToolbarDelegate(
                ToolbarTaskBinding.bind(view.findViewById(R.id.nd_task_toolbar_layout)),
                view.findViewById(R.id.nd_toolbar_task_fragment),
                !isBlog,
                true,
                !isBlog);
        mToolbar.setOnButtonClickListener(mCooldownClickListener);
        mToolbar.setOnMenuItemClickListener(this);

        mQuoteView = view.findViewById(R.id.nd_task_reply);
        mQuoteAuthor = mQuoteView.findViewById(R.id.nd_task_reply_author);
        mQuoteText = mQuoteView.findViewById(R.id.nd_task_reply_comment);
        mQuoteText.setMaxLines(1);
        mQuoteNumOfDocs = mQuoteView.findViewById(R.id.nd_task_reply_documents_inline);

        View cancelQuote = mQuoteView.findViewById(R.id.nd_task_reply_cancel);
        cancelQuote.setVisibility(View.VISIBLE);
        cancelQuote.setOnClickListener(v -> removeQuote());

        view.findViewById(R.id.nd_task_no_internet_connection_retry).setOnClickListener(mCooldownClickListener);

        setupAccessDeniedLayout(view);

        updateToolbar();

        // Order in the list: participants, associated tasks, form, then comments. Comments come
        // last, so end-of-list scrolling refers to the comments.
        ConcatAdapter concatAdapter = new ConcatAdapter(mParticipantsAdapter, mAssociatedTasksAdapter, mFormAdapter, mCommentsAdapter);
        mCommentsRv.setAdapter(concatAdapter);

        ParticipantsAdapterNd participantsAdapterNd = new ParticipantsAdapterNd(getAccountKey(), cc(), DiExtensionsKt.appComponent(this).ac(), DiExtensionsKt.userComponent(this).imageProvider(), new ArrayList<>(), DiExtensionsKt.userComponent(this).avatarLoader(), result -> {
            if (mMentionPresenter != null) {
                mMentionPresenter.onSuggestionClicked(result);
            }
        }, DiExtensionsKt.userComponent(this).formDataCalculatorFactory(), DiExtensionsKt.appComponent(this).broadcaster(), DiExtensionsKt.userComponent(this).downloadHelper());
        participantsAdapterNd.setLayoutRes(R.layout.nd_item_participants);
        mMentionSuggestionRv.setAdapter(participantsAdapterNd);

        setNoteDraft(savedInstanceState, taskDraftInteractor.getCurrentExternalSourceNoteDraft());

        _L.d("TaskFragmentNd", "before switchToCustomState");
        // The adapters are filled only when no custom state, such as loading or an error, is shown
        // in their place.
        if (!switchToCustomState(null)) {
            mCommentsAdapter.fillAdapter(mTaskId, mShowAllChanges);
            updateParticipantsAdapter();
            mPresenter.onUpdateFormRequired(mTaskId);
            forceUpdateScrollBtnCounter();
        }

        CheckBox richTextLinkCb = view.findViewById(R.id.nd_rich_text_link_checkbox);
        if (Profile.hasRichTextEditorLinkButtonFlag(DiExtensionsKt.appComponent(this).ac().getUserProfile(getAccountKey()))) {
            richTextLinkCb.setVisibility(View.VISIBLE);
        } else {
            richTextLinkCb.setVisibility(View.GONE);
        }

        mRichTextEditingView = new RichTextEditingViewImpl(mPresenter,
                null,
                view.findViewById(R.id.nd_task_rich_text_editing_layout),
                view.findViewById(R.id.nd_rich_text_close),
                view.findViewById(R.id.nd_rich_text_color_checkbox),
                view.findViewById(R.id.nd_rich_text_header_checkbox),
                view.findViewById(R.id.nd_rich_text_bold_checkbox),
                view.findViewById(R.id.nd_rich_text_italic_checkbox),
                view.findViewById(R.id.nd_rich_text_strikethrough_checkbox),
                view.findViewById(R.id.nd_rich_text_unordered_list_checkbox),
                view.findViewById(R.id.nd_rich_text_ordered_list_checkbox),
                view.findViewById(R.id.nd_rich_text_quote_checkbox),
                view.findViewById(R.id.nd_rich_text_code_checkbox),
                richTextLinkCb,
                mCommentEt
        );

        mUserMentionInputView = new UserMentionInputView(mCommentEt);
        mUserMentionSuggestionView = new UserMentionSuggestionView(participantsAdapterNd,
                mMentionSuggestionRv,
                view.findViewById(R.id.nd_task_suggestions_loading_progress));

        mUserMentionCloudView = new UserMentionCloudView(
                getAccountKey(),
                cc(),
                DiExtensionsKt.userComponent(this).avatarLoader(),
                DiExtensionsKt.appComponent(this).ac(),
                mMentionPresenter,
                view.findViewById(R.id.nd_task_user_mention_cloud_rv));

        mCommentEt.setOnSelectionChangedListener((editable, selStart, selEnd) -> {
            mPresenter.onSelectionChanged(editable, selStart, selEnd);
            if (selStart == selEnd) {
                onCursorMoved(selStart);
            }
        });

        updateView();
        _L.d("TaskFragmentNd", "onCreateView finished");

        // Sending stays disabled while required form fields are highlighted as empty.
        if (mFormAdapter.emptyRequiredFormFieldAreHighlighted()) {
            mBtnSend.setEnabled(false);
        }
        // The presenter is told the view is ready only after every view object above exists, since
        // its callbacks may reach any of them.
        mPresenter.onViewReady(savedInstanceState);
        // Sets a default comment source only if restoring did not set one.
        if (mCommentSourceTab.getCurrentExternalSource() == null) {
            mCommentSourceTab.setInitCommentSource();
        }

        // The expand button and the script status views are looked up only here, near the end, so
        // transition callbacks that run earlier would find expandButton still null.
        expandButton = view.findViewById(R.id.expand_field_btn);
        // Expanding the comment field is not offered in landscape.
        expandButton.setVisibility(ResourceUtils.isInLandscape() ? View.GONE : View.VISIBLE);

        cvScriptStatus = view.findViewById(R.id.cvScriptStatus);
        tvScriptStatus = view.findViewById(R.id.tvScriptStatus);
        ivScriptStatus = view.findViewById(R.id.ivScriptStatus);
        pbScriptStatus = view.findViewById(R.id.pbScriptStatus);
        bgScriptStatus = view.findViewById(R.id.bgScriptStatus);

        showMigratedTaskDialogIfNeeded();

        return view;
    }

}
