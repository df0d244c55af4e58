package net.pellania.androidclient.newdesign.task.main;
import android.Manifest;
import android.animation.ArgbEvaluator;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.ColorStateList;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.Html;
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
import android.view.animation.DecelerateInterpolator;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.ColorInt;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.content.res.AppCompatResources;
import androidx.appcompat.widget.AppCompatImageButton;
import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.motion.widget.MotionLayout;
import androidx.constraintlayout.motion.widget.MotionScene;
import androidx.core.view.ViewCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.ConcatAdapter;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.chip.Chip;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import kotlin.Pair;
import net.pellania.androidclient.BaseFragmentNd;
import net.pellania.androidclient.DiExtensionsKt;
import net.pellania.androidclient.OldUtils;
import net.pellania.androidclient.P;
import net.pellania.androidclient.R;
import net.pellania.androidclient.annotations.LogScreenViewParam;
import net.pellania.androidclient.annotations.LogUserOnScreen;
import net.pellania.androidclient.common.StepQueuer;
import net.pellania.androidclient.common._L;
import net.pellania.androidclient.common.rich_text.TextSpanner;
import net.pellania.androidclient.common.rich_text.span.mention.MentionHelper;
import net.pellania.androidclient.common.rich_text.span.mention.MentionSpan;
import net.pellania.androidclient.common.rich_text.span.mention.TokenSpan;
import net.pellania.androidclient.common.rich_text.span.mention.ViewSpan;
import net.pellania.androidclient.data.Attach;
import net.pellania.androidclient.data.Attachment;
import net.pellania.androidclient.data.CatalogItem;
import net.pellania.androidclient.data.ExternalSource;
import net.pellania.androidclient.data.ExternalSourceData;
import net.pellania.androidclient.data.Form;
import net.pellania.androidclient.data.IAttachment;
import net.pellania.androidclient.data.IAttachmentParcelable;
import net.pellania.androidclient.data.NoteDraft;
import net.pellania.androidclient.data.Person;
import net.pellania.androidclient.data.Profile;
import net.pellania.androidclient.data.Project;
import net.pellania.androidclient.data.Quote;
import net.pellania.androidclient.data.RemoteLogEvent.CommonLogEvent;
import net.pellania.androidclient.data.RemoteLogEvent.CommonLogEventParams;
import net.pellania.androidclient.data.RemoteLogEvent.EventType;
import net.pellania.androidclient.data.Task;
import net.pellania.androidclient.data.TaskChangeParams;
import net.pellania.androidclient.databinding.ToolbarTaskBinding;
import net.pellania.androidclient.delegates.ViewExtensionsKt;
import net.pellania.androidclient.di.user.UserComponent;
import net.pellania.androidclient.dialogs.DurationPickerDialog;
import net.pellania.androidclient.dialogs.ForwardFilesDialogNd;
import net.pellania.androidclient.dialogs.YesNoDialogNd;
import net.pellania.androidclient.helpers.Broadcaster;
import net.pellania.androidclient.helpers.CannedResponseHelper;
import net.pellania.androidclient.helpers.ConnectivityHelper;
import net.pellania.androidclient.helpers.FormHelper;
import net.pellania.androidclient.helpers.GrammarHelper;
import net.pellania.androidclient.helpers.INote;
import net.pellania.androidclient.helpers.IntentHelper;
import net.pellania.androidclient.helpers.MediaHelper;
import net.pellania.androidclient.helpers.NoteHelper;
import net.pellania.androidclient.helpers.PermissionHelper;
import net.pellania.androidclient.helpers.ProjectHelper;
import net.pellania.androidclient.helpers.RemoteLoggingHelper;
import net.pellania.androidclient.helpers.SyncHelper;
import net.pellania.androidclient.helpers.TaskCalculator;
import net.pellania.androidclient.helpers.TaskHelper;
import net.pellania.androidclient.helpers.TimeHelper;
import net.pellania.androidclient.network.NetworkHelper;
import net.pellania.androidclient.newdesign.AttachedFilesAdapterNd;
import net.pellania.androidclient.newdesign.FileCard;
import net.pellania.androidclient.newdesign.ForwardInfo;
import net.pellania.androidclient.newdesign.ParticipantsAdapterNd;
import net.pellania.androidclient.newdesign.ProjectSelectionFragmentNd;
import net.pellania.androidclient.newdesign.SelectionListeningEditView;
import net.pellania.androidclient.newdesign.TaskInfoFragmentNd;
import net.pellania.androidclient.newdesign.TaskViewBase;
import net.pellania.androidclient.newdesign.account.AccountListAdapterNd;
import net.pellania.androidclient.newdesign.associated_tasks.AssociatedTaskListFragmentNd;
import net.pellania.androidclient.newdesign.associated_tasks.associated_task_creation.AssociatedTaskCreationContract;
import net.pellania.androidclient.newdesign.associated_tasks.associated_task_creation.AssociatedTaskCreationFromDialogViewImpl;
import net.pellania.androidclient.newdesign.associated_tasks.associated_task_creation.AssociatedTaskCreationPresenterImpl;
import net.pellania.androidclient.newdesign.associated_tasks.associated_task_creation.NewAssociatedTaskDialogFragment;
import net.pellania.androidclient.newdesign.associated_tasks.associated_task_list.AssociatedSmallerTaskListPresenterImpl;
import net.pellania.androidclient.newdesign.associated_tasks.associated_task_list.AssociatedSmallerTaskListViewImpl;
import net.pellania.androidclient.newdesign.associated_tasks.associated_task_list.AssociatedSmallerTasksPresenterFactory;
import net.pellania.androidclient.newdesign.associated_tasks.associated_task_list.AssociatedTaskListContract;
import net.pellania.androidclient.newdesign.associated_tasks.associated_task_list.adapter.entries.SmallerTaskEntryBase;
import net.pellania.androidclient.newdesign.audio.record.AudioRecordView;
import net.pellania.androidclient.newdesign.canned_response.CannedResponseFragment;
import net.pellania.androidclient.newdesign.due_date.parent.DueDateModalFragment;
import net.pellania.androidclient.newdesign.edit_tasks.AssignPersonBottomSheetFragment;
import net.pellania.androidclient.newdesign.external_files.ExternalFilePresenter;
import net.pellania.androidclient.newdesign.external_files.ExternalFilesPresenterFactory;
import net.pellania.androidclient.newdesign.external_files.ExternalFilesView;
import net.pellania.androidclient.newdesign.new_modal_task.presentation.FixedKeyboardEditText;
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
import net.pellania.androidclient.ui.bottom_tab.ImeTabBehavior;
import net.pellania.androidclient.ui.entry.comment.CommentEntry;
import net.pellania.androidclient.ui.fragment.AbstractSearchFragmentNd;
import net.pellania.androidclient.ui.keyboard.CommentSourceTab;
import net.pellania.androidclient.ui.keyboard.FilesTab;
import net.pellania.androidclient.ui.keyboard.OnNewAttachListener;
import net.pellania.androidclient.ui.view.Banner;
import net.pellania.androidclient.ui.view.ButtonClickCoolDownWrapper;
import net.pellania.androidclient.ui.view.FollowingContract;
import net.pellania.androidclient.ui.view.KeyboardTabs;
import net.pellania.androidclient.ui.view.LinkClickHandlerBase;
import net.pellania.androidclient.ui.view.itemtouchhelper.ItemSwipeHelper;
import net.pellania.androidclient.ui.view.itemtouchhelper.SwipeAllToLeftWithTextDelegate;
import net.pellania.androidclient.ui.view.itemtouchhelper.SwipeToRightWithIconDelegate;
import net.pellania.androidclient.ui.view.reaction_bar.ReactionBar;
import net.pellania.androidclient.ui.view.reaction_bar.ReactionImageButton;
import net.pellania.androidclient.ui.view.swiperefresh.DirectedSwipeRefresh;
import net.pellania.androidclient.ui.view.viewholder.TokenViewModel;
import net.pellania.androidclient.ui.view.viewholder.ViewHolderComment;
import net.pellania.androidclient.ui.view.viewholder.ViewHolderDate;
import net.pellania.androidclient.utils.CompatibilityUtils;
import net.pellania.androidclient.utils.DialogUtils;
import net.pellania.androidclient.utils.FragmentUtils;
import net.pellania.androidclient.utils.LinkUtils;
import net.pellania.androidclient.utils.ResourceUtils;
import net.pellania.androidclient.utils.ViewUtils;
import net.pellania.common.Consumer;
import net.pellania.common.ResourceUtilsNd;
import net.pellania.common.Utils;
import net.pellania.common.core.AppInteractor;
import net.pellania.common.core.StartAction;
import net.pellania.common.core.account.AccountKey;
import net.pellania.common.core.account.AccountKeyExtKt;

/**
 * The class is the callback target for several contracts, so most public void methods below are
 * called by presenters rather than by the fragment itself; keep their side effects limited to view
 * updates so presenter calls stay predictable.
 */
@LogScreenViewParam(screenView = "Task Feed")
@LogUserOnScreen(screenName = "Task")
public class TaskFragmentNd extends AbstractSearchFragmentNd
        implements View.OnClickListener,
        TaskViewContract.View,
        Toolbar.OnMenuItemClickListener,
        AssociatedTaskListContract.View<SmallerTaskEntryBase>,
        AssociatedTaskCreationContract.View,
        RichTextEditingContract.View,
        ExternalFilesView,
        MentionSuggestionView,
        TaskStateProvider {

    final private static String TAG = "TaskFragmentNd";

    public static final float ALPHA_DISABLE = 0.5F;
    public static final float ALPHA_ENABLE = 1.0F;

    /**
     * One of the STATE_* values below; starts as STATE_DEFAULT, which is the normal task view.
     * 0 is the state in which a comment-link scroll runs at once; other values defer it to
     * pendingAction.
     */
    // layout state: selects which of the state views gets the background color
    private int state = STATE_DEFAULT;
    // Block of register components (presenters, adapters and so on)
    private TaskViewContract.Presenter mPresenter;

    /**
     * Main panel, visible only in the normal layout state; setStateViewBackground recolors it for
     * closed tasks, and the global layout listener that lays out project tokens is attached to its
     * tree observer.
     */
    private ViewGroup mNormalV;
    /**
     * Shown for both the loading and the migrating states; switchToCustomState also reads its
     * visibility to choose between a full-screen error layout and a short toast.
     */
    private View mLoadingV;
    private View mNoConnectionV;
    /**
     * Whether it is showing is written to the saved state, and onStartEditForm hides it before
     * opening the form editor.
     */
    private Banner mBanner;

    /**
     * Bottom comment area; isCommentExpandState treats its current state equal to R.id.expand as
     * the expanded composer, and back presses and sends collapse it with transitionToStart.
     */
    private MotionLayout mRootMotionLayout;

    /**
     * Scroll container of the comment field; updateMentionsCloudPosition compares the cursor
     * against half its bottom to place the mention cloud.
     */
    private View mTaskEtScroll;
    private SelectionListeningEditView mCommentEt;
    private View mAttachFile;

    /**
     * Built lazily on the first showScriptProgressDialog call and reused for every later call.
     */
    private AlertDialog mProgressDialog;

    private Button mBtnSend;

    private View mAudioRecordingIv;
    private AudioRecordView mAudioRecordView;

    private TaskToolbarDelegate mToolbar;
    /**
     * Inner callback object handed to all adapters; it handles link clicks, file card clicks, form
     * edit requests and scrolling with highlight.
     */
    private TaskViewImpl mTaskView;

    private View mAccessDeniedV;
    private View mLoadErrorV;

    private ApproveViewImpl mApproveViewImpl;
    private AssociatedSmallerTaskListViewImpl mAssociatedTaskListView;
    private AssociatedTaskCreationPresenterImpl mAssociatedTaskCreationPresenter;
    private AssociatedSmallerTaskListPresenterImpl mAssociatedTaskListPresenter;
    private ExternalFilePresenter mExternalFilePresenter;
    private RichTextEditingViewImpl mRichTextEditingView;

    //Mentions
    private MentionPresenter mMentionPresenter;
    private MentionInputView mUserMentionInputView;
    private MentionListView mUserMentionSuggestionView;

    /**
     * Holds the AttachedFilesAdapterNd with the draft's unsent attachments; getFilesAdapter reads
     * the adapter back from here.
     */
    private RecyclerView mUnsavedFilesRv;
    private RecyclerView mMentionSuggestionRv;

    private DirectedSwipeRefresh mSwipeRefresh;
    /**
     * Feed list whose adapter is the ConcatAdapter; a position inside the comments adapter must be
     * shifted by the item counts of the three adapters before it.
     */
    private RecyclerView mCommentsRv;

    private LinearLayoutManager mCommentsLlm;

    /**
     * Read-only snapshot of the task built from the cache; it goes stale after sync changes, which
     * is why updateTaskCalculator rebuilds it and hands it to every adapter.
     */
    private TaskCalculator mTaskCalculator;

    /**
     * Can change while the fragment lives: onCreate maps a local temp id to the cached id, and an
     * UPDATE_TASK broadcast can replace it with a new id.
     */
    private long mTaskId;
    /**
     * Root attachment id of the file that will get a new version; 0 means no update is pending,
     * and both upload paths reset it to 0 after one use.
     */
    private int mUpdatedAttachmentRootId = 0;
    /**
     * Latest text of the link dialog's field, kept here so the positive button sends what the user
     * typed last rather than the initial URL.
     */
    private String temporaryUrl = "";

    private TaskAdapterNd mCommentsAdapter;

    private UserMentionCloudView mUserMentionCloudView;

    private CardView cvScriptStatus;
    private TextView tvScriptStatus;
    private ImageView ivScriptStatus;
    private ImageView bgScriptStatus;
    private ProgressBar pbScriptStatus;

    /**
     * These values match the cases in updateScriptStatusView, which switches on the bare numbers
     * 0, 1, 2 and -1.
     */
    public static final int SCRIPT_STATUS_RUNNING = 0;
    public static final int SCRIPT_STATUS_SUCCESS = 1;
    public static final int SCRIPT_STATUS_ERROR = 2;
    public static final int SCRIPT_STATUS_HIDDEN = -1;


    /**
     * Shown only in SELECTING_FILES_STATE with exactly one file selected, as decided by
     * updateFileVersionPanel.
     */
    private View mFileVersionsPanel;
    private Button mShowFileVersionButton;
    private Button mAddNewFileVersionButton;

    private AccountListAdapterNd mAccountListAdapter;
    private AssociatedTasksAdapter mAssociatedTasksAdapter;

    /**
     * Files picked for forwarding; the same object is shared with the comments and form adapters,
     * and setState clears its file list whenever the state returns to COMMON_STATE.
     */
    private ForwardInfo mForwardInfo;

    private View mQuoteView;
    private TextView mQuoteText;
    private TextView mSendCommentTo;
    private TextView mQuoteAuthor;
    private TextView mQuoteNumOfDocs;

    private View mTaskButtons;
    private View mTaskMenu;
    private View mAssignToFl;
    private Chip assigneeChip;

    private View mCannedResponse;
    private View mCannedResponseLeft;

    /**
     * Its GradientDrawable top corners follow the expand transition progress, and
     * setBottomBarColor tints it.
     */
    private View mBottomPanelBackground;
    /**
     * Overlay that is visible while setBottomPanelEnabled(false) is in force.
     */
    private View mBottomPanelBlocker;
    private View mBottomPanelDivider;

    private RecyclerView mAccessDeniedRv;

    private View mCommentsShadowView;
    private View mExpandShadowView;
    private AppCompatImageButton expandButton;

    /**
     * Request code for the single-file picker used to add a file version; the literal 16 is used
     * at the call site and in onActivityResult, so the three must agree.
     */
    private static final int REQUEST_FILE_FOR_UPDATE_KEY = 16;

    private ParticipantsTaskAdapter mParticipantsAdapter;
    private FormTaskAdapter mFormAdapter;
    private ReactionImageButton mFormReactionIv;

    /**
     * onCreate reads the task id with the literal "TAG_KEY", so this value must stay as it is.
     */
    private static final String TASK_ID_KEY = "TAG_KEY";
    private static final String COMMENT_LINK_KEY = "COMMENT_LINK_KEY";
    private static final String CURRENT_STATE_KEY = "CURRENT_STATE_KEY";
    private static final String IS_EXPANDED_BY_TITLE_IDS_KEY = "IS_EXPANDED_BY_TITLE_IDS_KEY";
    private static final String SHOW_ALL_CHANGES_IN_FEED_KEY = "SHOW_ALL_CHANGES_IN_FEED_KEY";
    private static final String NEED_FIRST_LOAD_KEY = "NEED_FIRST_LOAD_KEY";
    private static final String IS_BANNER_SHOWN = "IS_BANNER_SHOWN";
    private static final String VIEW_IS_RECREATED = "VIEW_IS_RECREATED";
    /**
     * This tag and the next one are stored on movable views to remember the last target (shown or
     * hidden), so an animation only starts when that target flips.
     */
    private static final String APPEARS_OR_ALREADY_SHOWN_TAG = "APPEARS_OR_ALREADY_SHOWN_TAG";
    private static final String DISAPPEARS_OR_ALREADY_HIDDEN_TAG = "DISAPPEARS_OR_ALREADY_HIDDEN_TAG";
    private static final String LAST_SCROLL_STATE_CHANGED_TIME_KEY = "LAST_SCROLL_STATE_CHANGED_TIME_KEY";

    /**
     * Tab ids of the keyboard-area tabs; TAB_FILES is also compared with the current tab id to
     * mark the attach button selected.
     */
    private static final int TAB_FILES = R.id.nd_task_imagesTab;
    private static final int TAB_COMMENT_SOURCE = R.id.nd_task_commentChannelTab;

    private final boolean mScrollingAffectsMovableViews = true;

    /**
     * changeState, switchToCustomState, setStateViewBackground and applyBottomPanelState compare
     * `state` with the bare numbers 0 to 5, so these constants must keep their values.
     */
    private final static int STATE_DEFAULT = 0;
    private final static int STATE_ACCESS_DENIED = 1;
    private final static int STATE_NO_CONNECTION = 2;
    private final static int STATE_LOADING = 3;
    private final static int STATE_MIGRATING = 4;
    private final static int STATE_LOAD_ERROR = 5;

    /**
     * onStart requests a network load while this is true; it is written to and read back from the
     * saved state.
     */
    private boolean needFirstLoad = true;
    /**
     * True once the first onViewCreated has run or when the restored bundle says the view was
     * shown before; it keeps the initial scroll to one run.
     */
    private boolean wasDisplayed = false;
    /**
     * Whether the feed shows every change entry; it is passed to fillAdapter, updateComments and
     * the task menu and info screens, and is saved across recreation.
     */
    private boolean mShowAllChanges = false;

    /**
     * Only the literals 1 and 2 are passed to hideTask and compared in isHidingTask and
     * overrideAnimation, so these values are fixed.
     */
    private static final int HIDING_FLAG_SKIP_ANIMATION = 1;
    private static final int HIDING_FLAG_ANIMATE = 2;
    // 1: the task is hidden without an animation, 2: it is hidden with the slide-out animation
    private int mHidingFlag;

    /**
     * Target request code for the task menu; onActivityResult matches the literal 97.
     */
    private static final int MENU_REQUEST_CODE = 97;

    /**
     * Each of these constants has its value repeated as a literal in the methods that use it (200
     * dp token hint, 200 ms fades, 1200 ms hide delay, 800 ms blink, 42 items), so a change here
     * alone has no effect.
     */
    private static final int PROJECT_COUNTER_TOKEN_MAX_WIDTH_DP = 200;
    private static final int SCROLL_BUTTONS_ANIMATION_DURATION = 200;
    private static final int SCROLL_BUTTONS_HIDE_DELAY = 1200;
    private static final int BLINK_ANIMATION_DURATION = 800;

    private static final int SMOOTH_ANIMATION_ENTRIES_THRESHOLD = 42;
    private static final int SCROLL_TO_POSITION_MAX_DIFF = 42;

    private View mScrollDownBtn;
    private View mScrollUpBtn;
    private TextView mScrollDownBtnCounter;
    private TextView mProjectTokens;

    /**
     * Time of the last scroll or scroll-idle event; movable views count as due for hiding once
     * 1200 ms have passed since it.
     */
    private long mLastScrollTime;

    /**
     * Request id of the task load in flight, 0 when none; loadTask starts a request only at 0, and
     * the completion broadcast is ignored unless its id matches.
     */
    private int getTaskRequestId = 0;

    private CommentSourceTab mCommentSourceTab;
    private FilesTab mFilesTab;
    private ImeTabBehavior mImeTabBehavior;
    /**
     * Selection and editing mode shared with the adapters; it is assigned at start-up, on restore
     * and otherwise only in setState, which also updates the adapters and the UI.
     */
    private int currentState = TaskAdapterNd.COMMON_STATE;

    /**
     * A scroll deferred while a non-normal layout is showing; updateTask runs it once and clears
     * it.
     */
    private Runnable pendingAction;

    private TaskDraftInteractor taskDraftInteractor;

    /**
     * Keeps the migrated-task dialog to one showing per fragment instance; it is not saved, so a
     * recreated fragment can show it again.
     */
    private boolean isMigratedTaskDialogShown = false;

    /**
     * The empty public constructor lets the framework recreate the fragment; the newInstance
     * factories put all inputs into the arguments bundle instead.
     */
    public TaskFragmentNd() { }

    /**
     * Opens the reminder menu preselected with the task's current schedule time, or 0 when none is
     * set; the pick comes back as a TASK_REMIND_VALUE_SELECTED broadcast handled in
     * processRawIntent.
     */
    private void showScheduleTaskDialog() {
        _L.d(TAG, "showScheduleTaskDialog");
        ViewUtils.hideKeyboard(this);
        long selectedTime = 0L;
        Calendar scheduleDateTime = getTaskCalculator().getScheduleDateTime(getTaskId());
        if (scheduleDateTime != null) {
            selectedTime = scheduleDateTime.getTimeInMillis();
        }

        RemindMenuFragment reminderMenuFragment =
                RemindMenuFragment
                        .newInstance(getAccountKey(), getUid(), 0L, selectedTime, false);
        FragmentUtils.openFragment(reminderMenuFragment,
                getParentFragmentManager(),
                net.pellania.resources.R.anim.fade_in, net.pellania.resources.R.anim.fade_out);
    }

    /**
     * Handles a push with a note for this task: refresh the snapshot, redraw from cache without
     * scrolling, and only if the comment list changed also fetch the task from the network.
     */
    public void onPushWithNoteReceived() {
        _L.d(TAG, "onPushWithNoteReceived - updating task.");
        updateTaskCalculator();
        // updateTask returns whether the comments adapter changed, not whether the task exists; a
        // push that changes nothing triggers no network load.
        boolean taskExists = updateTask(false);
        if (taskExists) {
            refreshTask();
        }
    }

    /**
     * Shared by push handling and pull-to-refresh; loadTask does nothing if a request is already
     * running.
     */
    private void refreshTask() {
        _L.d(TAG, "refreshTask - refreshing task.");
        loadTask();
        DiExtensionsKt.appComponent(this).broadcaster().sendSyncUiTimeoutDelayed();
    }

    public long getTaskId() {
        return mTaskId;
    }

    /**
     * Creates the arguments bundle before anything else, because the public overloads write into
     * requireArguments and would throw without it.
     */
    private static @NonNull TaskFragmentNd newInstance(@NonNull AccountKey accountKey) {
        TaskFragmentNd fragment = new TaskFragmentNd();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        fragment.setAccountKey(accountKey);
        return fragment;

    }

    /**
     * The id goes into arguments so it survives recreation; onCreate and generateTag read it back.
     */
    public static @NonNull TaskFragmentNd newInstance(@NonNull AccountKey accountKey, long taskId) {

        TaskFragmentNd fragment = newInstance(accountKey);
        Bundle args = fragment.requireArguments();
        args.putLong(TASK_ID_KEY, taskId);

        return fragment;
    }

    /**
     * A non-null linkTo note id makes onViewCreated scroll to and highlight that comment once
     * instead of the default scroll.
     */
    public static @NonNull TaskFragmentNd newInstance(@NonNull AccountKey accountKey, long taskId, @Nullable Long linkTo) {

        TaskFragmentNd fragment = newInstance(accountKey, taskId);

        if (linkTo != null) {
            Bundle args = fragment.requireArguments();
            args.putLong(COMMENT_LINK_KEY, linkTo);
        }
        return fragment;
    }

    /**
     * Forward info saved into the arguments makes initTaskAdapters start in the forwarding state,
     * and setNoteDraft then fills the composer with the forwarded text and files.
     */
    public static @NonNull TaskFragmentNd newInstance(@NonNull AccountKey accountKey, long taskId, @Nullable ForwardInfo forwardInfo) {

        TaskFragmentNd fragment = newInstance(accountKey, taskId);

        if (forwardInfo != null) {
            forwardInfo.saveToBundle(fragment.getArguments());
        }
        return fragment;
    }

    @Override
    public String generateTag() {
        // The tag is derived from the task id, 0 when missing, so two fragments for the same task
        // get the same tag.
        return FragmentUtils.generateTag(this.getClass(), requireArguments().getLong(TASK_ID_KEY, 0));
    }

    /**
     * Immutable snapshot of six bottom-panel visibility flags, in constructor order: panel,
     * recipient text, quote, assignee chip, unsaved files, task buttons; each setter copies it
     * with one flag changed and then calls applyBottomPanelState.
     */
    private BottomPanelState bottomPanelState = new BottomPanelState(true, false, false, false, false, true);

    /** TextWatcher for EditText, that let Presenter know, that user input something in Edit Text. */
    private final TextWatcher mCommentTextWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {}

        @Override
        public void afterTextChanged(Editable e) {
            // Lets MentionHelper adjust mention spans after each edit before anything else reads
            // the text.
            MentionHelper.afterTextChanged(e, getAccountKey(), cc(), P.getAppComponentStatic().ac());

            // Typing while a note is selected ends the selection as a reply, so the note becomes
            // the quote; isResumed keeps text set during restore from doing this.
            if (TaskFragmentNd.this.mCommentsAdapter.isSelectingNote() && isResumed()) {
                onFinishSelectingNote(true);
            }
            if (TaskFragmentNd.this.mPresenter != null) {
                mPresenter.onUnsentCommentChanged();
            } else {
                _L.i(TAG, "afterTextChanged" + ", presenter is null");
            }
        }
    };

    /** New Attach Listeners that let TaskFragment know, that
     *  user attach something into EditText
     *  or a new file version for an selected existing file.
     */
    private final OnNewAttachListener mOnNewAttachListener = new OnNewAttachListener() {
        @Override
        public void onNewAttach(String originName, String attachUrl, Attach.Type attachType) {
            TaskAdapterNd commentsAdapter = mCommentsAdapter;
            if (commentsAdapter == null) {
                return;
            }

            // the adapter is waiting for a new version of a selected file
            if (commentsAdapter.getState() == TaskAdapterNd.SELECTED_FILE_FOR_UPDATE) {
                // Without a root id there is no file to version, so the picked file is dropped and
                // the state stays as it is.
                if (mUpdatedAttachmentRootId == 0) return;

                mPresenter.onNewFileForUpdate(originName, attachUrl, attachType, mUpdatedAttachmentRootId);
                // The root id is single-use; returning to COMMON_STATE also clears the forward
                // selection and rebuilds the bottom panel.
                mUpdatedAttachmentRootId = 0;
                setState(TaskAdapterNd.COMMON_STATE);

                return;
            }

            // AttachEntry.create can return null, in which case nothing is added but a note
            // selection still ends below.
            MediaHelper.AttachEntry attachEntry = MediaHelper.AttachEntry.create(originName, attachUrl, attachType,
                    DiExtensionsKt.userComponent(TaskFragmentNd.this).imageProvider());
            if (attachEntry != null) {
                addNewUnsentEntry(attachEntry);
            }

            if (isSelectingNote()) {
                onFinishSelectingNote(true);
            }
        }
    };

    private final ViewTreeObserver.OnGlobalLayoutListener mainGlobalLayoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
        @Override
        public void onGlobalLayout() {
            // Token layout needs the measured width of mProjectTokens and the hide offsets need
            // measured heights, so the work waits until all three views are laid out; removing the
            // listener afterwards makes it run once per view.
            if (ViewCompat.isLaidOut(mProjectTokens)
                    && ViewCompat.isLaidOut(mScrollUpBtn)
                    && ViewCompat.isLaidOut(mScrollDownBtn)) {

                updateProjectTokens();
                updateScrollBtnCounter();
                // A non-animated pass sets the show or hide tags; the animated paths return early
                // for views without a tag.
                updateMovableViewsVisibility(false);

                mNormalV.getViewTreeObserver().removeOnGlobalLayoutListener(this);
            }
        }
    };

    /**
     * Wraps this fragment's onClick in ButtonClickCoolDownWrapper using the cooldown length read
     * from resources; most buttons use this listener instead of `this`.
     */
    private final View.OnClickListener mCooldownClickListener  =
            new ButtonClickCoolDownWrapper(this,
                    ResourceUtils.getInteger(net.pellania.resources.R.integer.bottom_tabs_click_cool_down_ms));

    /**
     * Every change to the draft attachment list, whatever its kind, tells the presenter the unsent
     * comment changed so it can re-evaluate the draft.
     */
    private final RecyclerView.AdapterDataObserver filesAdapterDataObserver = new RecyclerView.AdapterDataObserver() {

        @Override
        public void onItemRangeInserted(int positionStart, int itemCount) {
            _L.d(TAG, "AdapterDataObserver, onItemRangeInserted");
            if (mPresenter != null) {
                mPresenter.onUnsentCommentChanged();
            } else {
                _L.i(TAG, "onItemRangeInserted" + ", presenter is null");
            }
        }

        @Override
        public void onItemRangeRemoved(int positionStart, int itemCount) {
            _L.d(TAG, "AdapterDataObserver, onItemRangeRemoved");
            if (mPresenter != null) {
                mPresenter.onUnsentCommentChanged();
            } else {
                _L.i(TAG, "onItemRangeRemoved" + ", presenter is null");
            }
        }

        @Override
        public void onChanged() {
            _L.d(TAG, "AdapterDataObserver, onChanged");
            if (mPresenter != null) {
                mPresenter.onUnsentCommentChanged();
            } else {
                _L.i(TAG, "onChanged" + ", presenter is null");
            }
        }

        @Override
        public void onItemRangeChanged(int positionStart, int itemCount) {
            _L.d(TAG, "AdapterDataObserver, onItemRangeChanged");
            if (mPresenter != null) {
                mPresenter.onUnsentCommentChanged();
            } else {
                _L.i(TAG, "onItemRangeChanged" + ", presenter is null");
            }
        }
    };

    private final OnFormDataChangesClickListener mOnFormDataChangesClickListener = (formId, formName, formData) -> {
        // Opening another fragment after the state has been saved is skipped rather than
        // attempted.
        if (isStateSaved()) return;
        FragmentUtils.showFormChangesFragment(this.getAccountKey(), getParentFragmentManager(), this.getTaskId(), formId, formName, formData);
    };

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
            // A note id of 0 means the push carried no note, so nothing is refreshed.
            if (taskId == mTaskId && id != 0L) {
                onPushWithNoteReceived();
            }
        } else if (action.equals("SBT_GOT_NOTES_FOR_TASK")) {
            long taskId = Broadcaster.getTaskIdExtra(intent);
            // Only handled when the intent carries note ids for this task; the feed is redrawn
            // without scrolling.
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
            long newId = Broadcaster.getNewIdForUpdatedTask(mTaskId, intent);
            // A positive id means this task got a new id; adopting it keeps later task id checks
            // matching before the feed is redrawn.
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
            // Completions of other load requests are ignored; resetting the id afterwards lets the
            // next loadTask start a request.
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

            // Runs after the load because the migration flags are read from the freshly cached
            // task.
            showMigratedTaskDialogIfNeeded();

            // When the error code or cache state leads to a custom layout, the feed is not
            // redrawn.
            if (!switchToCustomState(callbackArgs.getErrorCode())) {
                updateTask(false);
            }
        } else if (action.equals("ACCESS_TO_TASK_IS_DENIED")) {
            _L.d("TaskFragmentNd", "processRawIntent, ACCESS_TO_TASK_IS_DENIED");

            IRequestCallback.SbiCallbackArgsWithLong callbackArgs =
                    (IRequestCallback.SbiCallbackArgsWithLong) IRequestCallback.SbiCallbackArgs.unpackSelf(intent);
            // Matched by the task id in the callback arguments rather than by request id; the
            // pending request id is cleared so retry can load again.
            if (callbackArgs == null || callbackArgs.getLong() != mTaskId) {
                return;
            }
            getTaskRequestId = 0;
            switchToCustomState(callbackArgs.getErrorCode());
        } else if (action.equals("ADD_NOTE")) {
            INote newNote = Broadcaster.getAddedNote(mTaskId, intent);
            // Only notes created by the current user are handled here; others arrive through the
            // push and note-fetch branches.
            if (newNote == null || newNote.getNoteCreatorId() != getAccountKey().getUserId()) {
                return;
            }

            if (mPresenter != null) {
                mPresenter.onNoteAdded();
            } else {
                _L.i("TaskFragmentNd", "SBT_TASK_NOTE_ADDED, presenter is null");
            }

            updateTaskCalculator();

            // A note with form changes refreshes the form and keeps the scroll; a plain comment
            // scrolls the feed to the bottom.
            if (newNote.getFormChanges() != null) {
                mPresenter.onFormUpdated();
                updateTask(false);
            } else {
                updateTask(true);
            }

            if (newNote.getFormChanges() != null) {
                mFormAdapter.clearInvalidByScriptErrors();
            }

            // && binds tighter than ||, so closesTask() alone hides the task, while the category
            // checks also need this fragment at the top of the back stack; both cases use the
            // slide-out animation.
            if ((newNote.getCategory() == 3 || newNote.getCategory() == 5
                    && newNote.getNoteCreatorId() != getAccountKey().getUserId())
                    && FragmentUtils.isAtTopOfBackStack(this) || newNote.closesTask()) {
                hideTask(2);
            }

            updateProjectTokens();
        } else if (action.equals("DELETE_TASK")) {
            _L.d("TaskFragmentNd", "processRawIntent, SBT_TASK_DELETED");
            if (Broadcaster.getTaskIdExtra(intent) == mTaskId) {
                // If the sender already played a delete animation, flag 1 pops without a second
                // animation.
                boolean playsDeletingAnimation = Broadcaster.senderHasPlayedDeleteAnimation(intent);
                hideTask(playsDeletingAnimation ? 1 : 2);
            }
        } else if (action.equals("CHANGE_PROJECT")) {
            // Posted so the tokens are rebuilt after pending layout; the view can be gone by then,
            // hence the null check.
            mProjectTokens.post(() -> {
                if (mProjectTokens != null) {
                    updateProjectTokens();
                }
            });
        } else if (action.equals("PROJECT_SELECTION_CHANGED")) {
            if (!Broadcaster.isIntendedRecipient(intent, getUid()))
                return;

            // The old ids pass through excludeFormsAndDescendants before the diff; the new ids
            // come from the selection result.
            ArrayList<Integer> oldProjectIds = ProjectHelper.excludeFormsAndDescendants(getTaskCalculator().getProjectIds(mTaskId), cc());
            ArrayList<Integer> selectedProjectIds = ProjectSelectionFragmentNd.getSelectionResult(intent);

            // Two-way set difference: old {1, 2} and selected {2, 3} give added {3} and removed
            // {1}; when both are empty nothing is queued.
            HashSet<Integer> addedProjectIds = new HashSet<>(Utils.Collections.copyAndRemove(selectedProjectIds, oldProjectIds));
            HashSet<Integer> removedProjectIds = new HashSet<>(Utils.Collections.copyAndRemove(oldProjectIds, selectedProjectIds));
            if (Utils.Collections.isEmpty(addedProjectIds) && Utils.Collections.isEmpty(removedProjectIds)) {
                return;
            }

            DiExtensionsKt
                    .userComponent(this)
                    .syncInteractor()
                    .addChangeProjectsComment(mTaskId, addedProjectIds, removedProjectIds, getTaskCalculator());
        } else if (ForwardInfo.isForwardingFilesListChanged(intent, mTaskId, cc())) {
            updateFileVersionPanel(getState());
            // Deselecting the last file ends selection mode; otherwise only the count in the title
            // changes.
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
            // A missing or out-of-range position from the editor leaves the current scroll in
            // place.
            if (firstVisibleItemAdapterPosition == RecyclerView.NO_POSITION || firstVisibleItemAdapterPosition >= mCommentsAdapter.getItemCount()) {
                return;
            }
            // Form positions are counted from the first form field, so that offset is added; the
            // editor's top offset is reduced by the list's top padding, which the project tokens
            // occupy.
            mCommentsLlm.scrollToPositionWithOffset(
                    firstVisibleItemAdapterPosition + mFormAdapter.getFirstFormFieldPosition(),
                    FormDataPackHelper.unpackFirstVisibleItemTopOffset(intent) - mCommentsRv.getPaddingTop());
        } else if ("DURATION_PICKER_DIALOG_FINISHED".equals(intent.getAction())
                && Broadcaster.isIntendedRecipient(intent, getUid())) {
            // The picked duration is queued as spent minutes for this task with the current
            // snapshot.
            int durationResult = DurationPickerDialog.getDurationResult(intent);
            DiExtensionsKt
                    .userComponent(this)
                    .syncInteractor()
                    .addSpentMinutes(getTaskId(), durationResult, getTaskCalculator());
        } else if ("SBT_BACK_STACK_CHANGED".equals(intent.getAction())) {
            boolean atTopOfBackStack = FragmentUtils.isAtTopOfBackStack(this);
            // Focus is dropped when another fragment covers this one, so the keyboard does not
            // stay attached to a hidden field.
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
            // Any intent for which the dialog result code is not 2 pops the back stack; the
            // remaining actions are only checked when it is 2.
            int actionResult = YesNoDialogNd.getResultCode(getUid(), intent);
            if (actionResult != 2) {
                getParentFragmentManager().popBackStack();
            } else if (timeToHideMovableView(intent)) {
                updateMovableViewsVisibility(true);
            } else if ("TASK_FEED_APPEARANCE_CHANGED".equals(intent.getAction())) {
                if (!Broadcaster.isIntendedRecipient(intent, getUid())) {
                    return;
                }
                // A null value means the intent did not carry the setting, and the feed is left as
                // it is.
                Boolean showAllChanges = TaskInfoFragmentNd.shouldShowAllChangesInTaskFeed(intent);
                if (showAllChanges != null) {
                    mShowAllChanges = showAllChanges;
                    updateTaskFeedAppearance();
                }
            } else if ("TASK_REMIND_VALUE_SELECTED".equals(intent.getAction())
                    && Broadcaster.isIntendedRecipient(intent, getUid())) {
                Calendar scheduleDateTime = RemindMenuFragment.getScheduleDateTime(intent);
                // A null date means the reminder was removed; a date schedules the task and then
                // closes this screen with the slide-out animation.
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
        // Every intent that gets this far is also passed to the unsent files list.
        AttachedFilesAdapterNd.processRawIntent(mUnsavedFilesRv, intent);
    }

    private void updateTaskFeedAppearance() {
        // Rebuilds the feed and its headers after the show-all-changes setting flips, then scrolls
        // to the newest entry.
        mCommentsAdapter.fillAdapter(mTaskId, mShowAllChanges);
        updateParticipantsAdapter();
        mPresenter.onUpdateFormRequired(mTaskId);
        mAssociatedTaskListPresenter.onAssociatedTaskListRequested();
        scrollToBottom();

        updateToolbar();
        forceUpdateScrollBtnCounter();
    }

    private void updateParticipantsAdapter() {
        // Participants are left untouched while the form is being edited and for blog tasks.
        if (!isEditingForm() && !getTaskCalculator().isBlog(mTaskId)) {
            mParticipantsAdapter.updateParticipants(mTaskId);
        }
    }

    private void updateTaskCalculator() {
        // Builds a fresh snapshot and hands it to every holder of the old one; each holder is
        // null-checked because it may not exist yet.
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
        // The presenter hears last, after all adapters hold the new snapshot.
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
        // Return-to-step controls live in the toolbar, so a full toolbar refresh applies the
        // change.
        updateToolbar();
    }

    private void hideTask(int hidingFlag) {
        // If the state is already saved, popping is postponed: the flag is downgraded to 1 (no
        // animation) and onResume calls hideTask again.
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
        // While hiding, flag 1 turns the exit animation off and flag 2 uses the slide-out
        // animator; otherwise the base class decides.
        if (isHidingTask()) {
            return mHidingFlag == 1 ?
                    0 : net.pellania.resources.R.animator.nd_scale_slide_out_from_top;
        }
        return super.overrideAnimation(transit, enter, nextAnim);
    }

    boolean updateTask(final boolean needToScrollDown) {
        _L.d("TaskFragmentNd", "updateTask, mTaskId: %s", mTaskId);
        // The list scrolls down when asked to, and new comments otherwise just show the
        // scroll-down button.
        boolean commentsUpdated = updateComments();
        mPresenter.onUpdateFormRequired(mTaskId);
        if (needToScrollDown) {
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

        // The field is cleared before running the action, so an updateTask triggered from inside
        // it cannot run it twice.
        if (pendingAction != null) {
            Runnable pendingAction = this.pendingAction;
            this.pendingAction = null;
            pendingAction.run();
        }
        return commentsUpdated;
    }

    private boolean updateComments() {
        // After refilling comments the presenter re-evaluates the draft, since the quoted note may
        // have changed.
        boolean commentsUpdated = mCommentsAdapter.updateComments(mTaskId, mShowAllChanges);
        mPresenter.onUnsentCommentChanged();
        return commentsUpdated;
    }

    private void updateScrollBtnCounter() {
        // Converts the last visible ConcatAdapter position into a comments-adapter position: with
        // 1 participant row, 2 associated rows, 5 form rows and last visible 12, the note at 4 is
        // marked viewed; the counter is redrawn only when that mark moved.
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
        if (notViewedCount > 0) {
            mScrollDownBtnCounter.setText(String.valueOf(notViewedCount));
        }
        // INVISIBLE keeps the counter's space, so the scroll-down button does not shift when the
        // count reaches zero.
        mScrollDownBtnCounter.setVisibility(notViewedCount > 0 ? View.VISIBLE : View.INVISIBLE);
    }

    /**
     * Заполняет заголовок тулбара.
     */
    private void updateToolbar() {
        // A task missing from the cache leaves the title from empty data and disables the share
        // button and title click.
        boolean isValid = getTaskCalculator().hasTask(mTaskId);
        String formName = getTaskCalculator().getFormName(mTaskId);
        String subject = getTaskCalculator().getSubjectNotNull(mTaskId);
        String title = TaskHelper.getTaskSubject(subject, formName);

        mToolbar.setTitle(title);

        updateSubTitle(isValid);

        mToolbar.updateTaskActionsState(false, false);
        mToolbar.updateShareButtonState(isValid);
        mToolbar.setTaskTitleEnabled(isValid);
    }

    /**
     * Fills the access-denied layout: retry and add-account buttons, hint texts with the task id
     * and organization name, and a list of the other signed-in accounts.
     */
    private void setupAccessDeniedLayout(View v) {
        //try again button
        View button = v.findViewById(R.id.nd_task_access_denied_refresh);
        button.setOnClickListener(mCooldownClickListener);
        button = v.findViewById(R.id.nd_task_access_denied_add_account);
        button.setOnClickListener(mCooldownClickListener);

        //hints
        TextView tv = v.findViewById(R.id.nd_task_access_denied_no_accounts_for_task_id);
        TextView tvOrg = v.findViewById(R.id.nd_task_access_denied_org_name);

        tv.setText(Html.fromHtml(String.format(ResourceUtils.string(
            net.pellania.resources.R.string.nd_task_no_access_no_accounts_for_task), mTaskId)));
        Profile profile = DiExtensionsKt.appComponent(this)
                                        .ac()
                                        .getUserProfile(getAccountKey());

        // A missing profile or organization name leaves an empty name in the hint.
        String orgName = profile != null && profile.organizationName != null ? profile.organizationName : "";
        tvOrg.setText(Html.fromHtml(String.format(ResourceUtils.string(
            net.pellania.resources.R.string.nd_task_no_access_switch_account), orgName)));

        //adapter
        mAccessDeniedRv = v.findViewById(R.id.nd_task_access_denied_account_rv);
        mAccessDeniedRv.setLayoutManager(new LinearLayoutManager(getActivity()));
        mAccountListAdapter = new AccountListAdapterNd(getAccountKey(), account -> {
            // Picking the current account does nothing; any other account reopens the same task
            // under it.
            AccountKey key = account.getAccountKey();
            if (key.equals(getAccountKey())) return;

            StartAction.User.OpenTask action = new StartAction.User.OpenTask(key,
                getTaskId());
            P.getAppComponentStatic().appInteractor()
                     .updateWithAction(action);
        },
            DiExtensionsKt.userComponent(this).fileCheckInteractor(),
            DiExtensionsKt.appComponent(this).getInboxUnreadCountUseCase());

        updateAccountsList();
        mAccessDeniedRv.setAdapter(mAccountListAdapter);

        // With a single account listed there is nothing to switch to, so the no-accounts hint
        // replaces the switch section.
        if (mAccountListAdapter.getItems().size() == 1) {
            v.findViewById(R.id.nd_task_access_denied_account_switch_layout)
             .setVisibility(View.GONE);
            v.findViewById(R.id.nd_task_access_denied_no_accounts_layout)
             .setVisibility(View.VISIBLE);
        }
    }

    /**
     * Authorized accounts without a cached profile are skipped with a warning, so the list can be
     * shorter than the key list.
     */
    private void updateAccountsList() {
        List<AccountListAdapterNd.Account> accountProfiles = new ArrayList<>();
        List<AccountKey> keys = DiExtensionsKt.appComponent(this)
                                              .ac()
                                              .getAuthorizedAccountKeys();
        for (AccountKey key : keys) {
            Profile profile = DiExtensionsKt.appComponent(this)
                                            .ac()
                                            .getUserProfile(key);
            if (profile == null) {
                _L.w("TaskFragmentNd", "updateAccountsList: profile is null, accKey=%s, authorized accounts=%d", key, keys.size());
                continue;
            }
            accountProfiles.add(new AccountListAdapterNd.Account(profile, key));
        }
        if (mAccountListAdapter != null) mAccountListAdapter.setItems(accountProfiles);
    }

    /**
     * Заполняет подзаголовок тулбара.
     * if_notfull: Назначен - актуального ответственного.
     * if_full:    Согласование - актуальный шаг.
     *
     * @param isValid - Если заголовок скрыт, то и подзаголовок нужно скрыть.
     */
    private void updateSubTitle(boolean isValid) {
        if (!isValid) {
            mToolbar.setSubtitle(false);
            return;
        }
        int assigneeId = getTaskCalculator().getAssigneeId(mTaskId);
        boolean hasForm = getTaskCalculator().hasForm(mTaskId);

        // Form tasks show the current workflow step name; other tasks show the assignee's name and
        // status emoji.
        String subTitle = (hasForm) ?
            FormHelper.getStepName(TaskHelper.getWorkflowSteps(getTaskCalculator().getForm(
                mTaskId), cc()), getTaskCalculator().getCurrentAgreementStep(mTaskId)) :
            (Person.getName(assigneeId, getAccountKey(), cc(), DiExtensionsKt.appComponent(this)
                                                                              .ac()) +
             " " + Person.getStatusEmoji(cc().getPerson(assigneeId)));

        Calendar due = getTaskCalculator().getDue(mTaskId);
        int duration = getTaskCalculator().getDuration(mTaskId);
        // getDue carries a time of day; when it is null the date-only due date is used and colored
        // without time.
        boolean withTime = due != null;
        if (due == null) due = getTaskCalculator().getDueDate(mTaskId);

        // Closed tasks use the plain secondary text color; open tasks are colored by due date
        // proximity and duration.
        int subTitleColor = getTaskCalculator().isClosed(mTaskId) ? ResourceUtils.getColor(
            net.pellania.resources.R.color.text_h2) :
            TimeHelper.getDueTextColorByDate(due, withTime, duration);
        mToolbar.setSubtitle(true, subTitle, subTitleColor);
    }

    /**
     * Lifecycle
     */

    @Override public void onCreate(@Nullable Bundle savedInstanceState) {
        // Order is fixed: task id and snapshot first, then the task view and adapters, then the
        // draft interactor and presenter, which take the adapters; mention and file presenters
        // come last.
        super.onCreate(savedInstanceState);

        // With the cache not ready every field stays null; onCreateView, onResume, onStart, onStop
        // and onDestroyView check the same flag.
        if (cacheIsNotInitialized()) {
            _L.w("TaskFragmentNd", "CacheController is not initialized, skipping");
            return;
        }

        getParentFragmentManager().setFragmentResultListener("DUE_DATE_TIME_PICKING_FINISHED", this, (requestKey, result) -> {
            if (!requestKey.equals("DUE_DATE_TIME_PICKING_FINISHED")) {
                return;
            }

            // A positive result converts the picked local date to a UTC calendar, queues the
            // change and rebuilds the snapshot so later reads see the new due date.
            if (DueDateModalFragment.isPositiveResult(result)) {
                boolean isTimeSet = DueDateModalFragment.unpackIsTimeSetResult(result);
                Calendar localDueDateToUtcCalendar = TimeHelper.localDueDateToUtcCalendar(
                    DueDateModalFragment.unpackDateTimeResult(result),
                    isTimeSet
                );
                int duration = DueDateModalFragment.unpackDurationResult(result);

                UserComponent taskComponent = DiExtensionsKt.userComponent(this);
                taskComponent.syncInteractor().assignDueDate(
                    getTaskId(),
                    localDueDateToUtcCalendar,
                    isTimeSet,
                    duration,
                    getTaskCalculator()
                );
                // обновить TaskCalculator после обновления задачи
                mTaskCalculator = new TaskCalculator(getAccountKey().getUserId(), cc(), DiExtensionsKt.appComponent(this).ac(), getTaskId());
            } else if (DueDateModalFragment.isDueDateRemoved(result)) {
                // Removal is only queued when the task has a due time or date; otherwise the
                // dialog result is ignored.
                if (getTaskCalculator().getDue(getTaskId()) != null || getTaskCalculator().getDueDate(
                    getTaskId()
                ) != null) {
                    UserComponent taskComponent = DiExtensionsKt.userComponent(this);
                    taskComponent.syncInteractor().assignDueDate(
                        getTaskId(),
                        null,
                        false,
                        0,
                        getTaskCalculator()
                    );
                    // обновить TaskCalculator после обновления задачи
                    mTaskCalculator = new TaskCalculator(getAccountKey().getUserId(), cc(), DiExtensionsKt.appComponent(this).ac(), getTaskId());
                }
            }
        });

        // The key literal is the value of TASK_ID_KEY; a missing id gives 0.
        mTaskId = requireArguments().getLong("TAG_KEY",
            0);
        // A local temp id is replaced by the id the cache holds for it before the snapshot is
        // built.
        if (SyncHelper.taskIsLocal(mTaskId)) mTaskId = cc().getTaskIdByTempId(mTaskId);
        mTaskCalculator = new TaskCalculator(getAccountKey().getUserId(), cc(), DiExtensionsKt.appComponent(this).ac(), mTaskId);

        if (savedInstanceState != null) {
            // The saved feed setting is restored before the adapters and presenter read it.
            mShowAllChanges = savedInstanceState.getBoolean("SHOW_ALL_CHANGES_IN_FEED_KEY",
                mShowAllChanges);
        }

        // TaskViewImpl must exist before initTaskAdapters, because every adapter receives it.
        mTaskView = new TaskViewImpl();

        initTaskAdapters(savedInstanceState);
        UserComponent component = DiExtensionsKt.userComponent(
            requireContext(),
            getAccountKey()
        );
        // The draft interactor is shared by the presenter and setNoteDraft, so it is created
        // before both.
        taskDraftInteractor = new TaskDraftInteractor(
            cc(),
            mTaskId
        );
        mPresenter = new TaskViewPresenter(mTaskId,
            this,
            mCommentsAdapter,
            mFormAdapter,
            DiExtensionsKt.appComponent(this).ac(),
            cc(),
            getAccountKey(),
            getArguments(),
            new FollowingContract.Presenter(),
            DiExtensionsKt.appComponent(this).audioPlayer(),
            getUid(),
            component.syncInteractor(),
            component.downloadHelper(),
            component.formEditorFactory(),
            component.imageProvider(),
            DiExtensionsKt.appComponent(this).audioRecordControllerHolder(),
            DiExtensionsKt.userComponent(this).formDataCalculatorFactory(),
            DiExtensionsKt.appComponent(this).broadcaster(),
            taskDraftInteractor
        );

        // Obtained through ViewModelProvider, so it survives configuration changes and the factory
        // is only used when no instance exists yet.
        mMentionPresenter = new ViewModelProvider(this,
            new MentionPresenter.Factory(getAccountKey(), getTaskId(), savedInstanceState, cc(),
                DiExtensionsKt.appComponent(this).ac(), DiExtensionsKt.appComponent(this).cm(), DiExtensionsKt.appComponent(this).broadcaster()
            )).get(MentionPresenter.class);

        _L.d("TaskFragmentNd", "onCreate finished");

        // Also a ViewModel, so loads of external files started before recreation keep their state.
        mExternalFilePresenter = new ViewModelProvider(
            this,
            new ExternalFilesPresenterFactory(
                DiExtensionsKt.appComponent(this).contentResolver(),
                DiExtensionsKt.userComponent(this).imageProvider(),
                false,
                DiExtensionsKt.appComponent(this).dirManagerTemp()
            )
        ).get(ExternalFilePresenter.class);
    }

    /**
     * View
     */
    @Override public void setEditableText(Editable editedText) {
        // Cursor goes to the end only while the field has focus, so an unfocused field keeps its
        // selection.
        mCommentEt.setText(editedText);
        if (mCommentEt.hasFocus()) {
            mCommentEt.setSelection(mCommentEt.length());
        }
    }

    /**
     * Shows the add-link dialog: the positive button reads Replace when a URL already exists and
     * Add otherwise, and Delete sends null to remove the link.
     */
    @Override public void showLinkDialog(@Nullable String url) {
        temporaryUrl = url != null ? url : "";
        AlertDialog.Builder builder = new AlertDialog.Builder(requireContext(),
            net.pellania.resources.R.style.CommonAlertDialog)
            .setView(getLayoutInflater().inflate(R.layout.dialog_add_link_span,
                null,
                false))
            .setPositiveButton(url != null && !url.isEmpty()
                    ? net.pellania.resources.R.string.replace : net.pellania.resources.R.string.add,
                (dialog, which) -> mPresenter.addLink(temporaryUrl))
            .setNegativeButton(net.pellania.resources.R.string.cancel,
                (dialog, which) -> dialog.dismiss());
        if (!temporaryUrl.isEmpty()) {
            builder.setNeutralButton(net.pellania.resources.R.string.delete,
                (dialog, which) -> mPresenter.addLink(null));
        }
        AlertDialog dialog = builder.create();
        dialog.show();

        // Looked up after show(), once the dialog's content view exists; the watcher keeps
        // temporaryUrl equal to the field's text.
        FixedKeyboardEditText editText = dialog.findViewById(R.id.fetAddLink);
        editText.setText(temporaryUrl);
        editText.addTextChangedListener(new TextWatcher() {
            @Override public void beforeTextChanged(
                CharSequence charSequence,
                int start,
                int count,
                int after
            ) {
            }

            @Override public void onTextChanged(
                CharSequence charSequence,
                int start,
                int before,
                int count
            ) {
            }

            @Override public void afterTextChanged(Editable urlEditable) {
                temporaryUrl = urlEditable.toString();
            }
        });
    }

    @Override protected void onImeInsetsChanged(
        int imeHeight,
        boolean isKeyboardShown
    ) {
        // Passes keyboard changes to the tab behavior, which resizes the bottom tabs.
        if (mImeTabBehavior != null) {
            mImeTabBehavior.onImeInsertChanged(
                isKeyboardShown,
                imeHeight
            );
        }
        if (mToolbar != null) {
            // On a phone in landscape the toolbar hides while the keyboard is up to leave room for
            // the field.
            mToolbar.setVisibility(!isKeyboardShown || !ResourceUtils.isPhoneInLandscape());
        }
    }

    /**
     * Инициализирует все необходимые адаптеры для отображения таска.
     */
    private void initTaskAdapters(Bundle savedInstance) {
        // 3 - forwarding files, 0 - default state
        currentState = ForwardInfo.containsFileForwardInfo(getArguments()) ?
            3 :
            0;

        // Picks the selection state for a long-pressed note: external with no original HTML gives
        // SELECTED_EXTERNAL_NOTE_STATE; external with HTML gives the email state, or its NO_COPY
        // variant when the text is empty; internal notes give SELECTED_NOTE_STATE, or NO_COPY when
        // empty.
        Consumer qrCallback = note -> {
            INote inote = (INote) note;
            String noteText = NoteHelper.getRawNoteText(getTaskCalculator(),
                inote);
            boolean isNoteEmpty = TextUtils.isEmpty(noteText);
            IAttachment origin = getTaskCalculator().getOriginalHtml(inote.getTaskId());
            setState(inote.isExternalComment() ?
                (origin == null || isNoteEmpty) ?
                    ((origin == null) ? TaskAdapterNd.SELECTED_EXTERNAL_NOTE_STATE : TaskAdapterNd.SELECTED_EXTERNAL_EMAIL_NOTE_STATE_NO_COPY) : TaskAdapterNd.SELECTED_EXTERNAL_EMAIL_NOTE_STATE :
                isNoteEmpty ?
                    TaskAdapterNd.SELECTED_NOTE_STATE_NO_COPY :
                    TaskAdapterNd.SELECTED_NOTE_STATE);
        };

        FileCardListener filesListener = new FileCardListener() {
            @Override public void onClick(View v) {
                // File taps are ignored while a note is selected.
                if (isSelectingNote()) return;
                final FileCard card = (FileCard) v;

                if (isSelectingFiles()) {
                    //только актуальные файлы можно выбрать
                    if (!card.isActual()) return;
                    mForwardInfo.changeSelectionOfFile(card,
                        cc(),
                        DiExtensionsKt.appComponent(TaskFragmentNd.this).broadcaster());
                } else {
                    final IAttachment att = card.getAttachment();
                    if (att == null) return;

                    mTaskView.onFileCardClick(att,
                        getAccountKey(),
                        cc());
                }
            }

            @Override public boolean onLongClick(View v) {
                // In the common state a long press starts selection with this file already
                // selected; while forwarding it only shows a toast asking to finish first.
                final FileCard card = (FileCard) v;
                switch (currentState) {
                    case TaskAdapterNd.COMMON_STATE:
                        card.makeSelectable(true);
                        setState(TaskAdapterNd.PREPARE_TO_SELECTING_FILES_STATE);
                        mForwardInfo.changeSelectionOfFile(card,
                            cc(),
                            DiExtensionsKt.appComponent(TaskFragmentNd.this).broadcaster());
                        break;
                    case TaskAdapterNd.FORWARDING_FILES_STATE:
                        Toast.makeText(P.getApp(),
                            ResourceUtils.string(net.pellania.resources.R.string.nd_forward_files_pls_finish_forwarding_files_toast),
                            Toast.LENGTH_SHORT).show();
                }
                return true;
            }

            // Finger release or cancel after the long press moves PREPARE_TO_SELECTING_FILES_STATE
            // on to SELECTING_FILES_STATE; returning false lets normal click handling continue.
            @Override public boolean onTouch(View v, MotionEvent event) {
                _L.d("TaskFragmentNd", "onTouch, %s", event.getAction());
                switch (event.getAction()) {
                    case MotionEvent.ACTION_UP:
                    case MotionEvent.ACTION_CANCEL:
                        if (currentState == TaskAdapterNd.PREPARE_TO_SELECTING_FILES_STATE) {
                            setState(TaskAdapterNd.SELECTING_FILES_STATE);
                        }

                        break;
                }

                return false;
            }

            @Override public void accept(Integer rootAttachmentId) {
                if (isSelectingNote()) return;

                // jump to the root attachment
                int pos = mCommentsAdapter.getPosition(rootAttachmentId);
                if (pos != -1) mTaskView.scrollToPositionWithAnimation(pos,
                    true,
                    true);
            }
        };

        // A fresh instance tracks files of this task; after recreation the saved selection is
        // restored.
        mForwardInfo = savedInstance == null ?
            ForwardInfo.fromInternalTask(mTaskId) :
            ForwardInfo.restoreFromBundle(savedInstance);

        TaskCalculator ic = getTaskCalculator();
        mCommentsAdapter = new TaskAdapterNd(getAccountKey(), cc(), DiExtensionsKt.appComponent(this).ac(),
            DiExtensionsKt.userComponent(this).imageProvider(), mTaskView,
            mForwardInfo, ic, filesListener,
            this, qrCallback,
            DiExtensionsKt.userComponent(this).avatarLoader(),
            DiExtensionsKt.userComponent(this).formDataCalculatorFactory(),
            DiExtensionsKt.appComponent(this).broadcaster(),
            DiExtensionsKt.userComponent(this).downloadHelper());
        // Stable ids let the list keep item views and animations when the comments are refilled.
        mCommentsAdapter.setHasStableIds(true);

        mFormAdapter = new FormTaskAdapter(getAccountKey(), cc(),
            filesListener, mForwardInfo, this, mTaskView,
            ic, DiExtensionsKt.appComponent(this).ac(), mTaskId, DiExtensionsKt.appComponent(this).systemInfo(),
            DiExtensionsKt.userComponent(this).imageProvider(),
            DiExtensionsKt.userComponent(this).avatarLoader(),
            DiExtensionsKt.userComponent(this).workflowCalculator(),
            DiExtensionsKt.userComponent(this).formDataCalculatorFactory(),
            DiExtensionsKt.appComponent(this).broadcaster(),
            DiExtensionsKt.userComponent(this).downloadHelper());

        mParticipantsAdapter = new ParticipantsTaskAdapter(getAccountKey(), cc(), DiExtensionsKt.appComponent(this).ac(),
            DiExtensionsKt.userComponent(this).imageProvider(),
            DiExtensionsKt.userComponent(this).avatarLoader(), mTaskView,
            ic, DiExtensionsKt.userComponent(this).formDataCalculatorFactory(),
            DiExtensionsKt.appComponent(this).broadcaster(),
            DiExtensionsKt.userComponent(this).downloadHelper());

        _L.d("TaskFragmentNd",
            "task opened: \nHasForm: %s, \nFormFields.size - %s",
            ic.hasForm(getTaskId()),
            mFormAdapter.getItemCount());

        mAssociatedTasksAdapter = new AssociatedTasksAdapter(
            getAccountKey().getUserId(),
            cc(),
            DiExtensionsKt.userComponent(this).avatarLoader()
        );
    }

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
            // Remaining distance to the bottom, measured before the tab height change is laid out.
            int initialVerticalScroll = commentRecycledView.computeVerticalScrollRange() - commentRecycledView.computeVerticalScrollExtent() - commentRecycledView.computeVerticalScrollOffset();
            // Posted so the scroll runs after the new height is laid out; a destroyed activity
            // skips it.
            commentRecycledView.post(() -> {
                if (getActivity() == null || getActivity().isDestroyed())
                    return;
                int scrollBy;
                // When the panel shrinks by more than the remaining distance, only that distance
                // is scrolled: height -300 with 100 px left scrolls by -100, otherwise it scrolls
                // by the height change.
                if (height <= 0 && initialVerticalScroll < (-height))
                    scrollBy = 0 - initialVerticalScroll;
                else
                    scrollBy = height;
                commentRecycledView.scrollBy(0, scrollBy);
            });
        });
        mImeTabBehavior.setOnTabChangedListener(tabId -> {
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
            if (getState() == TaskAdapterNd.SELECTED_FILE_FOR_UPDATE)
                IntentHelper.sendRequestSingleFileIntent(this, 16, DiExtensionsKt.appComponent(this).pm());
            else
                IntentHelper.sendShowFilesProviderIntent(this, DiExtensionsKt.appComponent(this).pm());
        });

        mCommentSourceTab = view.findViewById(TAB_COMMENT_SOURCE);
        mRootMotionLayout = view.findViewById(R.id.bottomTabContent);
        // The expand transition starts disabled; onTransitionCompleted enables it only once the
        // end state is reached.
        MotionScene.Transition transition = mRootMotionLayout.getTransition(R.id.expand_transition);
        transition.setEnable(false);
        mRootMotionLayout.setTransitionListener(new MotionLayout.TransitionListener() {
            @Override
            public void onTransitionStarted(MotionLayout motionLayout, int startId, int endId) {

            }

            @Override
            public void onTransitionChange(MotionLayout motionLayout, int startId, int endId, float progress) {
                // Top corners follow progress: if dp_16 is 48 px, progress 0.5 gives 24 px; bottom
                // corners stay square.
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
                // The end state means expanded: the suggestion list is capped at 3 when expanded
                // and 7 when collapsed, and the shadow only takes clicks while expanded.
                boolean isOpened = currentId == motionLayout.getEndState();
                transition.setEnable(isOpened);
                if (!isOpened) {
                    // Ensure that any suggestions are closed
                    mUserMentionCloudView.setSuggestionsVisibility(false);
                }

                if (mMentionPresenter != null) {
                    mMentionPresenter.setMaxSuggestions(isOpened ? 3 : 7);
                }
                expandButton.setActivated(isOpened);
                mExpandShadowView.setClickable(isOpened);
                float targetRadius = isOpened ? ResourceUtils.dimension(net.pellania.resources.R.dimen.dp_16) : 0;
                // The cast can fail if the background is not a GradientDrawable, in which case the
                // corners are left as they are.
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
        // The adapter supplies a shared view pool for the feed.
        mCommentsRv.setRecycledViewPool(TaskAdapterNd.createRecyclerViewPool());
        mCommentsLlm = new LinearLayoutManager(getActivity());
        mCommentsRv.setLayoutManager(mCommentsLlm);

        // The snapshot may have been rebuilt since the adapters were created, so it is handed to
        // them again.
        mCommentsAdapter.setTaskCalculator(getTaskCalculator());
        mFormAdapter.setTaskCalculator(getTaskCalculator());
        mParticipantsAdapter.updateTaskCalculator(getTaskCalculator());

        mCommentsRv.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                // When scrolling stops, a delayed broadcast is scheduled to hide the scroll
                // buttons and tokens.
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    sendDelayedHideScrollButtonsEvent();
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // Ignore scroll events without vertical movement
                if (dy == 0)
                    return;
                // After any vertical scroll the table rows are offset, movable views updated and
                // the scroll time stamped so they stay until 1200 ms after the last scroll.
                mFormAdapter.setScrollOffsetForTableRows();
                updateMovableViewsVisibility(true);
                mLastScrollTime = System.currentTimeMillis();
                updateScrollBtnCounter();
                // At the top or bottom the matching button is re-evaluated, so it can fade out
                // right away.
                if (isAtStartOfComments())
                    updateScrollUpBtnVisibility(true);
                if (isAtEndOfComments())
                    updateScrollDownBtnVisibility(true);
            }
        });

        final int iconMargin = ResourceUtils.dimension(net.pellania.resources.R.dimen.image_32);
        final int iconRight = iconMargin * 2;
        final int iconHidden = (int) ResourceUtils.dimension(net.pellania.resources.R.dimen.dp_16) + iconMargin;
        // Swipe right on a repliable item quotes it as a reply; swipe left works on comments and
        // date rows and is drawn with text.
        new ItemTouchHelper(new ItemSwipeHelper(
                new SwipeToRightWithIconDelegate(
                        position -> {
                            // An item that has left the adapter reports NO_POSITION and the swipe
                            // is ignored.
                            if (position == RecyclerView.NO_POSITION)
                                return;
                            mCommentsAdapter.onSwipeReply(position);
                            setState(TaskAdapterNd.COMMON_STATE);
                            // The reply also selects the quoted note's external source so the
                            // answer goes back the same way.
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
        // Mention spans are excluded from selection handling, so a mention is not partly selected.
        mCommentEt.addSelectedExclusion(MentionSpan.class);
        mCommentEt.addTextChangedListener(mCommentTextWatcher);
        mCommentEt.setOnFocusChangeListener((v, hasFocus) -> {
            // Focusing the field while a note is selected turns the selection into a reply quote.
            if (hasFocus && mCommentsAdapter.isSelectingNote()) {
                onFinishSelectingNote(true);
            }
            cancelMicButtonTouch();
        });
        // No full-screen extract UI, so the keyboard does not cover the feed in landscape.
        mCommentEt.setImeOptions(EditorInfo.IME_FLAG_NO_EXTRACT_UI | EditorInfo.IME_ACTION_DONE);
        mCommentEt.setHighlightColor(ResourceUtilsNd.INSTANCE.getColor(net.pellania.resources.R.color.text_selection, requireContext()));

        // The canned-response screen returns the chosen text as a fragment result under this key.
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
        // The assign button shows only when the current user may see and change the assignee.
        mAssignToFl.setVisibility(getTaskCalculator().canChangeAndSeeAssignee(getAccountKey(), mTaskId) ? View.VISIBLE : View.GONE);
        ReactionBar reactionBar = view.findViewById(R.id.nd_task_reaction_bar);

        mApproveViewImpl = new ApproveViewImpl(reactionBar, mFormReactionIv, mPresenter,
                (hiddenPanel, event) -> {
                    // Touching the hidden approve panel cancels a mic press in progress; returning
                    // false lets the touch continue.
                    if (event.getAction() == MotionEvent.ACTION_DOWN) {
                        cancelMicButtonTouch();
                    }
                    return false;
                });

        // ViewModel-backed, so it survives recreation; its adapter is the one already placed in
        // the ConcatAdapter.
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
            // Long press on send opens the reminder picker only when reminders are allowed and no
            // selection or editing mode is active; the press is consumed either way.
            if (TaskHelper.canSetReminder(mTaskId, getTaskCalculator()) && getState() == TaskAdapterNd.COMMON_STATE) {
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
        // Removing a draft file also cancels its loading and clears its mark in the files tab.
        attachedFilesAdapter.setOnFileRemovedListener(cacheKey -> {
            mExternalFilePresenter.onCancelLoadingClick(cacheKey);
            mFilesTab.removeImageSelection(cacheKey);
        });
        // A failed entry is retried first; other entries go to the presenter as a normal click.
        attachedFilesAdapter.setOnAttachEntryClickListener(entry -> {
            if (mExternalFilePresenter.onRetryClick(entry))
                return;
            mPresenter.onItemClicked(entry);
        });

        // Restores draft files, adapter states and the mode; PREPARE_TO_SELECTING_FILES_STATE
        // becomes SELECTING_FILES_STATE because the finger-up that would move it on never comes
        // after recreation.
        if (savedInstanceState != null) {
            attachedFilesAdapter.restoreState(savedInstanceState);
            mFilesTab.setImageSelection(attachedFilesAdapter.getItems());
            mCommentsAdapter.restoreState(savedInstanceState);
            mFormAdapter.restoreState(savedInstanceState);
            currentState = savedInstanceState.getInt("CURRENT_STATE_KEY");
            if (currentState == TaskAdapterNd.PREPARE_TO_SELECTING_FILES_STATE) {
                currentState = TaskAdapterNd.SELECTING_FILES_STATE;
            }
            // A missing time defaults to now, so restored movable views stay visible for the next
            // 1200 ms.
            mLastScrollTime = savedInstanceState.getLong("LAST_SCROLL_STATE_CHANGED_TIME_KEY", System.currentTimeMillis());
            needFirstLoad = savedInstanceState.getBoolean("NEED_FIRST_LOAD_KEY", true);
        }
        // Registered after the restore, so restored items fire no callbacks; the explicit
        // onUnsentCommentChanged below syncs the presenter once.
        attachedFilesAdapter.registerAdapterDataObserver(filesAdapterDataObserver);

        mAudioRecordView = new AudioRecordView(view.findViewById(R.id.nd_task_audio_recording_visualize),
                mAudioRecordingIv,
                mPresenter,
                view1 -> !PermissionHelper.hasPermissionAndRequestIfNot(this, Manifest.permission.RECORD_AUDIO, 0, DiExtensionsKt.appComponent(this).pm()),
                attachedFilesAdapter
        );

        mPresenter.onUnsentCommentChanged(); // sync state
        mFileVersionsPanel = view.findViewById(R.id.fileVersionActionPanel);

        mProjectTokens = view.findViewById(R.id.nd_task_lists_tv);
        ViewUtils.assignUiThemeForTokenSpanHolder(mProjectTokens);

        mScrollUpBtn = view.findViewById(R.id.nd_task_scroll_up_button);
        mScrollUpBtn.setOnClickListener(this);
        mScrollDownBtn = view.findViewById(R.id.nd_task_scroll_down_button);
        mScrollDownBtn.setOnClickListener(this);
        mScrollDownBtnCounter = view.findViewById(R.id.nd_task_scroll_button_counter);
        // Tokens and movable views are placed once the first layout pass has measured them.
        mNormalV.getViewTreeObserver().addOnGlobalLayoutListener(mainGlobalLayoutListener);

        boolean isBlog = getTaskCalculator().isBlog(mTaskId);
        // Blog tasks get a toolbar with the first and third options turned off.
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
        // The quote preview shows a single line of the quoted text.
        mQuoteText.setMaxLines(1);
        mQuoteNumOfDocs = mQuoteView.findViewById(R.id.nd_task_reply_documents_inline);

        View cancelQuote = mQuoteView.findViewById(R.id.nd_task_reply_cancel);
        cancelQuote.setVisibility(View.VISIBLE);
        cancelQuote.setOnClickListener(v -> removeQuote());

        view.findViewById(R.id.nd_task_no_internet_connection_retry).setOnClickListener(mCooldownClickListener);

        setupAccessDeniedLayout(view);

        updateToolbar();

        // The adapter order fixes the position math used in getRelativePos, isAtEndOfComments,
        // scrollToFormPosition and updateScrollBtnCounter.
        ConcatAdapter concatAdapter = new ConcatAdapter(mParticipantsAdapter, mAssociatedTasksAdapter, mFormAdapter, mCommentsAdapter);
        mCommentsRv.setAdapter(concatAdapter);

        // A separate participants adapter fills the mention suggestion list; picking an entry goes
        // to the mention presenter.
        ParticipantsAdapterNd participantsAdapterNd = new ParticipantsAdapterNd(getAccountKey(), cc(), DiExtensionsKt.appComponent(this).ac(), DiExtensionsKt.userComponent(this).imageProvider(), new ArrayList<>(), DiExtensionsKt.userComponent(this).avatarLoader(), result -> {
            if (mMentionPresenter != null) {
                mMentionPresenter.onSuggestionClicked(result);
            }
        }, DiExtensionsKt.userComponent(this).formDataCalculatorFactory(), DiExtensionsKt.appComponent(this).broadcaster(), DiExtensionsKt.userComponent(this).downloadHelper());
        participantsAdapterNd.setLayoutRes(R.layout.nd_item_participants);
        mMentionSuggestionRv.setAdapter(participantsAdapterNd);

        // Loads the draft of the current external source into the field and files list.
        setNoteDraft(savedInstanceState, taskDraftInteractor.getCurrentExternalSourceNoteDraft());

        _L.d("TaskFragmentNd", "before switchToCustomState");
        // False means the normal layout is showing, so the feed is filled from the cache straight
        // away.
        if (!switchToCustomState(null)) {
            mCommentsAdapter.fillAdapter(mTaskId, mShowAllChanges);
            updateParticipantsAdapter();
            mPresenter.onUpdateFormRequired(mTaskId);
            forceUpdateScrollBtnCounter();
        }

        CheckBox richTextLinkCb = view.findViewById(R.id.nd_rich_text_link_checkbox);
        // The link button of the rich text bar depends on a flag in the user's profile.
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
            // A collapsed selection is a cursor move, which lets the mention presenter look for a
            // mention being typed.
            if (selStart == selEnd) {
                onCursorMoved(selStart);
            }
        });

        updateView();
        _L.d("TaskFragmentNd", "onCreateView finished");

        // Highlighted empty required form fields keep the send button disabled from the start.
        if (mFormAdapter.emptyRequiredFormFieldAreHighlighted()) {
            mBtnSend.setEnabled(false);
        }
        // The bundle form of onViewReady runs here; the form taking the view runs later in
        // onViewCreated.
        mPresenter.onViewReady(savedInstanceState);
        if (mCommentSourceTab.getCurrentExternalSource() == null) {
            mCommentSourceTab.setInitCommentSource();
        }

        expandButton = view.findViewById(R.id.expand_field_btn);
        // The expand button is hidden in landscape.
        expandButton.setVisibility(ResourceUtils.isInLandscape() ? View.GONE : View.VISIBLE);

        cvScriptStatus = view.findViewById(R.id.cvScriptStatus);
        tvScriptStatus = view.findViewById(R.id.tvScriptStatus);
        ivScriptStatus = view.findViewById(R.id.ivScriptStatus);
        pbScriptStatus = view.findViewById(R.id.pbScriptStatus);
        bgScriptStatus = view.findViewById(R.id.bgScriptStatus);

        // Checked again here because the cached task may already carry migration flags before any
        // load finishes.
        showMigratedTaskDialogIfNeeded();

        return view;
    }

    private Integer getCannedResponseVisibility() {
        // Returns a boxed View visibility; VISIBLE only when the task has canned responses.
        if (getTaskCalculator().hasCannedResponse(getTaskId(), cc(), getTaskCalculator())) {
            return View.VISIBLE;
        }
        return View.GONE;
    }

    private void setCannedResponse(String choseCannedResponse) {
        CannedResponseHelper helper = new CannedResponseHelper();
        // Fills the canned response's placeholders from the form and task, then adds its
        // attachments to the draft files.
        SpannableStringBuilder cannedResponseWithData = helper.getCannedResponseWithData(choseCannedResponse,
                getAccountKey(), getTaskId(), mFormAdapter.getFormDataCalculator(), mTaskCalculator, cc(),
                DiExtensionsKt.appComponent(this).ac());

        AttachedFilesAdapterNd filesAdapter = getFilesAdapter();
        ArrayList<MediaHelper.AttachEntry> attachEntries = new ArrayList<>(helper.getAttach(
                mFormAdapter.getFormDataCalculator(), mForwardInfo, DiExtensionsKt.userComponent(this).imageProvider()));
        if (filesAdapter != null) {
            for (MediaHelper.AttachEntry entry : attachEntries) {
                filesAdapter.addItem(entry);
            }
        }

        setUnsavedFilesVisible(!attachEntries.isEmpty());
        mUnsavedFilesRv.getLayoutManager().scrollToPosition(filesAdapter.getItemCount() - 1);
        mFilesTab.setImageSelection(filesAdapter.getItems());

        // insert the response at the cursor, or replace the text when there is no cursor
        Editable text = mCommentEt.getText();
        int selectionStart = mCommentEt.getSelectionStart();
        // -1 means the field has no cursor, so its whole text is replaced.
        if (selectionStart == -1) {
            mCommentEt.setText(cannedResponseWithData);
        } else {
            // A cursor inside the text inserts there; a cursor at the end appends, e.g. text "Hi"
            // with cursor 2 appends after "Hi".
            if (selectionStart >= 0 && selectionStart < text.length()) {
                text.insert(selectionStart, cannedResponseWithData);
            } else {
                text.append(cannedResponseWithData);
            }
            // Setting the text runs the comment watcher, which notifies the presenter of the
            // change.
            mCommentEt.setText(text);
        }
    }

    @Override
    public NoteDraft setNoteDraft(Bundle savedInstanceState, ExternalSource externalSource) {
        NoteDraft noteDraft;

        if (externalSource != null)
            noteDraft = taskDraftInteractor.getNoteDraft(externalSource.dataSource);
        else
            noteDraft = taskDraftInteractor.getNoteDraft(null);

        AttachedFilesAdapterNd filesAdapter = getFilesAdapter();

        if (noteDraft != null) {
            // The watcher is detached while the draft text is set, so restoring does not count as
            // typing or end a note selection.
            mCommentEt.removeTextChangedListener(mCommentTextWatcher);
            mCommentEt.setText(new TextSpanner().markupToSpans(noteDraft.getText(), null));

            // A quote embedded in the draft text is rebuilt and shown again.
            Quote quote = Quote.parseNoteText(noteDraft.text, getAccountKey(), cc(), P.getAppComponentStatic().ac());
            if (quote != null) {
                mCommentsAdapter.setQuoteFromDraft(quote);
                showQuote(quote);
            }

            mCommentEt.setSelection(mCommentEt.length());
            mCommentEt.addTextChangedListener(mCommentTextWatcher);
        }

        // Files are only rebuilt on a fresh start; after recreation the files adapter already
        // restored them from the bundle.
        if ((noteDraft != null || getState() == TaskAdapterNd.FORWARDING_FILES_STATE) && filesAdapter != null && savedInstanceState == null) { // restore filesAdapter
            ArrayList<MediaHelper.AttachEntry> attachEntries = new ArrayList<>();

            if (noteDraft != null && !noteDraft.attachUnsents.isEmpty()) {
                for (Attach attach : noteDraft.attachUnsents) {
                    MediaHelper.AttachEntry entry = MediaHelper.AttachEntry.createFromAttach(attach, DiExtensionsKt.userComponent(this).imageProvider());
                    if (entry != null) {
                        attachEntries.add(entry);
                    }
                }
            }

            if (getState() == TaskAdapterNd.FORWARDING_FILES_STATE) {
                Bundle args = getArguments();
                ForwardInfo forwardInfo = ForwardInfo.restoreFromBundle(args);

                if (forwardInfo != null) {
                    // Forwarded text goes after any draft text on a new line, or fills an empty
                    // field.
                    if (mCommentEt.getText().length() == 0)
                        mCommentEt.setText(forwardInfo.getForwardedText());
                    else
                        mCommentEt.append("\n" + forwardInfo.getForwardedText());

                    attachEntries.addAll(forwardInfo.toAttachEntries(DiExtensionsKt.userComponent(this).imageProvider()));
                }
            }

            // Replaces the list with draft attachments followed by forwarded files.
            filesAdapter.setItems(attachEntries);

            setUnsavedFilesVisible(!attachEntries.isEmpty());
            final int endIndex = filesAdapter.getItemCount() - 1;
            mUnsavedFilesRv.getLayoutManager().scrollToPosition(endIndex);
            mFilesTab.setImageSelection(filesAdapter.getItems());
        }

        return noteDraft;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        // wasDisplayed is read from the saved bundle; the initial scroll runs only when it was
        // false.
        super.onViewCreated(view, savedInstanceState);

        wasDisplayed = (savedInstanceState != null && savedInstanceState.getBoolean("VIEW_IS_RECREATED", false));

        if (wasDisplayed) {
            // A banner showing before recreation makes the presenter check again for a pending
            // script result.
            boolean isBannerShown = savedInstanceState.getBoolean("IS_BANNER_SHOWN");
            if (isBannerShown) {
                mPresenter.onWantToShowHasPendingScriptResult();
            }
        }

        mAssociatedTaskListPresenter.onViewReady(this);
        mAssociatedTaskCreationPresenter.onViewReady(this);
        mPresenter.onViewReady(this);

        if (wasDisplayed) {
            mFormAdapter.forceExpandTitleEntries(savedInstanceState.getIntegerArrayList("IS_EXPANDED_BY_TITLE_IDS_KEY"));
        }

        // The remote event is logged only on first creation, not after recreation.
        if (savedInstanceState == null) {
            if (CommonLogEventParams.isTaskByMeAndWithUnreadReply(getAccountKey().getUserId(), cc(), mTaskId)) {
                RemoteLoggingHelper.logRemoteEvent(new CommonLogEvent(EventType.TASK_WITH_REPLY));
            }
        }

        mExternalFilePresenter.onViewReady(this);

        // Lets StepQueuer take a queued step for this task if one is waiting.
        new StepQueuer(DiExtensionsKt.userComponent(this).syncRepository())
                .takeFromQueueIfNeeded(cc(), getTaskCalculator(), getTaskId());

        if (wasDisplayed) return;
        wasDisplayed = true;

        // An explicit comment link wins; otherwise the feed goes to the bottom unless an important
        // note is unread, in which case it goes to the first new comment when a last-read note
        // exists.
        if (requireArguments().getLong("COMMENT_LINK_KEY", -1) != -1) {
            long noteId = requireArguments().getLong("COMMENT_LINK_KEY", -1);
            Runnable action = () -> scrollToInitialComment(noteId, false);

            // While a non-normal layout is shown, the scroll is stored and updateTask runs it
            // after the next redraw.
            if (state != 0) {
                pendingAction = action;
            } else
                action.run();

        }
        else if (!TaskHelper.isUnreadByImportantNote(mTaskId, getTaskCalculator())) {
            scrollToBottom();
        }
        else if (getTaskCalculator().getLastReadNoteId(mTaskId) != 0)
            scrollToFirstNewComment();
    }

    @Override
    public void updateAvailableCommentSources(ExternalSourceData externalCommentModel) {
        // Rebuilds the source tab; picking a source or changing the default source draft goes to
        // the presenter.
        mCommentSourceTab.init(externalCommentModel, mPresenter::onExternalCommentSourceSelected, mPresenter::updateDefaultExternalSourceDraft, getAccountKey());
    }

    @Override
    public void setCommentSourceViewVisible(boolean isVisible) {
        mCommentSourceTab.setVisibility(isVisible ? View.VISIBLE : View.GONE);
    }

    @Override
    public void setQuoteVisible(boolean isVisible) {
        // Copies the panel snapshot with only the quote flag changed.
        bottomPanelState = bottomPanelState.copy(
                bottomPanelState.getBottomPanelIsVisible(),
                bottomPanelState.getCommentToTextIsVisible(),
                isVisible,
                bottomPanelState.getAssigneeChipIsVisible(),
                bottomPanelState.getUnsavedFilesIsVisible(),
                bottomPanelState.getTaskButtonsIsVisible()
        );
        applyBottomPanelState();
    }

    @Override
    public void setActionButtonsState(boolean isNotExternalCommentPrivate) {
        mFormReactionIv.setVisibility(isNotExternalCommentPrivate ? View.VISIBLE : View.GONE);
        mAudioRecordingIv.setVisibility(isNotExternalCommentPrivate ? View.VISIBLE : View.GONE);
        mAttachFile.setVisibility(isNotExternalCommentPrivate ? View.VISIBLE : View.GONE);

        mAssignToFl.setVisibility(isNotExternalCommentPrivate ? View.VISIBLE : View.GONE);
        mTaskMenu.setVisibility(isNotExternalCommentPrivate ? View.VISIBLE : View.GONE);
        if (isNotExternalCommentPrivate) {
            mCannedResponse.setVisibility(getCannedResponseVisibility());
            mCannedResponseLeft.setVisibility(View.GONE);
        } else {
            mCannedResponse.setVisibility(View.GONE);
            mCannedResponseLeft.setVisibility(getCannedResponseVisibility());
        }
    }

    @Override
    public void setBottomBarColor(int colorResId) {
        // Receives a color resource id and tints the panel background with it.
        @ColorInt int color = ResourceUtils.getColor(colorResId);
        mBottomPanelBackground.setBackgroundTintList(ColorStateList.valueOf(color));
    }

    @Override
    public void setCommentToText(String commentToText) {
        mSendCommentTo.setText(commentToText);
    }

    @Override
    public void setCommentToVisible(boolean isVisible) {
        bottomPanelState = bottomPanelState.copy(
                bottomPanelState.getBottomPanelIsVisible(),
                isVisible,
                bottomPanelState.getQuoteViewIsVisible(),
                bottomPanelState.getAssigneeChipIsVisible(),
                bottomPanelState.getUnsavedFilesIsVisible(),
                bottomPanelState.getTaskButtonsIsVisible()
        );
        applyBottomPanelState();
    }

    @Override
    public void setAttachFileEnabled(boolean isEnabled) {

        mAttachFile.setEnabled(isEnabled);
        // A disabled attach button is drawn at half alpha.
        mAttachFile.setAlpha(isEnabled ? 1f : .5f);
    }

    @Override
    public void removeAttaches() {
        if (getFilesAdapter() != null) {
            getFilesAdapter().clear();

            setUnsavedFilesVisible(false);
        }
    }

    @Override
    public void clearImagesSelection() {
        mFilesTab.clearImageSelection();
    }

    @Override
    public void setAudioRecordingEnabled(boolean isEnabled) {
        mAudioRecordView.setAudioRecordingEnabled(isEnabled);
    }

    @Override
    public void setApproveButtonEnabled(boolean isEnabled) {
        mApproveViewImpl.setApproveButtonEnabled(isEnabled);
    }

    @Override
    public void onResume() {
        _L.d("TaskFragmentNd", "onResume");
        super.onResume();

        if (cacheIsNotInitialized()) return;

        mFilesTab.onResume();

        if (isHidingTask()) hideTask(mHidingFlag);
        readTaskIfUnread();

        mAttachFile.setSelected(mImeTabBehavior.getCurrentTabId() == TAB_FILES);
        mPresenter.onUnsentCommentChanged();
    }

    @Override
    public void onPause() {
        if (cacheIsNotInitialized()) {
            _L.w("TaskFragmentNd", "CacheController is not initialized, skipping");
            super.onPause();
            return;
        }

        ViewUtils.hideKeyboard(this);
        super.onPause();
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        if (mUnsavedFilesRv != null) {
            AttachedFilesAdapterNd adapter = (AttachedFilesAdapterNd) mUnsavedFilesRv.getAdapter();

            if (adapter != null) {
                adapter.saveState(outState);
            }
        }

        if (mCommentsAdapter != null)
            mCommentsAdapter.saveState(outState);

        if (mFormAdapter != null) {
            outState.putIntegerArrayList("IS_EXPANDED_BY_TITLE_IDS_KEY", mFormAdapter.getExpandedTitleIds());
            mFormAdapter.saveState(outState);
        }

        // The raw mode is saved; onCreateView moves PREPARE_TO_SELECTING_FILES_STATE on when
        // restoring.
        outState.putInt("CURRENT_STATE_KEY", currentState);
        outState.putLong("LAST_SCROLL_STATE_CHANGED_TIME_KEY", mLastScrollTime);
        if (mBanner != null) {
            outState.putBoolean("IS_BANNER_SHOWN", mBanner.isShown());
        }

        if (mPresenter != null) {
            mPresenter.saveState(outState);
        }

        outState.putBoolean("SHOW_ALL_CHANGES_IN_FEED_KEY", mShowAllChanges);
        outState.putBoolean("NEED_FIRST_LOAD_KEY", needFirstLoad);
        outState.putBoolean("VIEW_IS_RECREATED", true);
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onStart() {
        super.onStart();

        if (cacheIsNotInitialized()) return;

        if (mMentionPresenter != null) {
            mMentionPresenter.onViewReady(this);
        }

        if (needFirstLoad)
            loadTask();
    }

    @Override
    public void onStop() {
        super.onStop();
        if (cacheIsNotInitialized()) {
            _L.w("TaskFragmentNd", "CacheController is not initialized, skipping");
            return;
        }

        if (mMentionPresenter != null) {
            mMentionPresenter.onViewCleared();
        }

        mPresenter.onViewStopped();
    }


    @Override
    public void onDestroyView() {
        if (mNormalV != null) {
            mNormalV.getViewTreeObserver().removeOnGlobalLayoutListener(mainGlobalLayoutListener);
        }

        if (cacheIsNotInitialized()) {
            _L.w("TaskFragmentNd", "CacheController is not initialized, skipping");
            super.onDestroyView();
            return;
        }

        ViewUtils.hideKeyboard(this);
        // Drops the observer and child views so the adapters keep no references to the destroyed
        // view; presenters are then told the view is gone.
        mUnsavedFilesRv.getAdapter().unregisterAdapterDataObserver(filesAdapterDataObserver);
        mCommentsRv.getLayoutManager().removeAllViews();
        mUnsavedFilesRv.getLayoutManager().removeAllViews();

        mPresenter.onViewBeingDestroyed(isRemoving());

        mAssociatedTaskListPresenter.onViewCleared();
        mPresenter.onViewCleared();

        mFilesTab.removeAllViews();
        // Listeners are cleared because the associated tasks adapter lives as long as the
        // fragment, not the view.
        mAssociatedTasksAdapter.setAssociatedTaskClickListeners(null, null, null);

        mExternalFilePresenter.onViewCleared();

        super.onDestroyView();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Empty arrays mean the permission request was interrupted, so the result is only logged.
        if (!(permissions.length != 0 && grantResults.length != 0)) {
            _L.e("TaskFragmentNd", "unexpected parameters in the onRequestPermissionsResult callback. fragment: %s, requestCode: %s, permissions: %s, grantResults: %s",
                    this, requestCode, permissions, grantResults);
            return;
        }

        // On success the files tab is told which request code was granted.
        PermissionHelper.handlePermissionResults(
                this,
                requestCode,
                permissions,
                grantResults,
                () -> mFilesTab.onPermissionGranted(requestCode),
                DiExtensionsKt.appComponent(this).pm()
        );
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 7) {
            int requestType = data.getIntExtra("NEW_SUB_TASK_CREATION_TYPE", -1);
            // -1 means no choice was made; 0 creates a plain sub task and 1 one from a form.
            if (requestType == -1) {
                return;
            }

            if (requestType == 0) {
                mAssociatedTaskCreationPresenter.onNewSubTaskClicked();
            } else if (requestType == 1) {
                mAssociatedTaskCreationPresenter.onNewSubTaskFromFormClicked();
            }
        } else if (requestCode == 97 && resultCode == Activity.RESULT_OK) {
            // The menu returns one choice: follow toggles following and sends, participants adds a
            // mention trigger to the field, and anything else is the show-all-changes setting.
            if (TaskMenuModalFragment.unwrapFollowResult(data)) {
                RemoteLoggingHelper.logRemoteEvent(new CommonLogEvent(EventType.BOTTOM_TAB_FOLLOWING));
                mPresenter.getFollowingPresenter().toggle();
                mPresenter.onSendButtonClicked();
            } else if (TaskMenuModalFragment.unwrapParticipantsResult(data)) {
                RemoteLoggingHelper.logRemoteEvent(new CommonLogEvent(EventType.BOTTOM_TAB_ADD_PARTICIPANT));
                mPresenter.onAddParticipantButtonClick();
                onAddSuggestionByMention();
            } else {
                mShowAllChanges = TaskMenuModalFragment.unwrapDetailsResult(data);
                updateTaskFeedAppearance();
            }
        } else if (requestCode == 10 && resultCode == Activity.RESULT_OK) {
            mPresenter.onAssigneeSelected(AssignPersonBottomSheetFragment.getResultPersonId(data));

            // When the picker confirmed the choice, the send button is clicked to post it.
            if (AssignPersonBottomSheetFragment.isChoiceApproved(data)) {
                mBtnSend.callOnClick();
            }
        } else if (requestCode == 1) {
                mExternalFilePresenter.onNewAttachReceived(requestCode, resultCode, data, requireContext());
        } else if (requestCode == 16) {
            onUpdateFileIntentReceive(resultCode, data);
        }

        // Without an activity the files tab is not updated.
        if (getActivity() == null) {
            return;
        }
        if (mFilesTab != null) {
            mFilesTab.onActivityResult(requestCode, resultCode, data);
        }
    }

    private void onUpdateFileIntentReceive(int resultCode, Intent data) {
        // The mode goes back to COMMON_STATE even when the picker was cancelled.
        setState(TaskAdapterNd.COMMON_STATE);
        if (resultCode == Activity.RESULT_OK && data != null) {
            // Only a single picked file is handled; a result with clip data adds no version.
            if (data.getClipData() == null) {
                Uri filepath = data.getData();
                if (filepath == null) {
                    return;
                }
                Uri convertedUri;
                try {
                    convertedUri = IntentHelper.toContentUri(filepath, requireContext());
                } catch (IllegalArgumentException e) {
                    _L.w("TaskFragmentNd", e,"handleAttachFileIntent: cannot provide content uri for file, uri: %s", filepath);
                    return;
                }
                Context context = getContext();
                if (context == null) {
                    return;
                }

                // A persistable read permission keeps the picked file readable after this process
                // restarts.
                context.getContentResolver().takePersistableUriPermission(filepath, Intent.FLAG_GRANT_READ_URI_PERMISSION);

                String fileName = IntentHelper.getFileName(convertedUri, context.getContentResolver());
                // Files with no readable name or over the size limit are rejected with a toast and
                // no upload.
                if (fileName == null) {
                    showToast(net.pellania.resources.R.string.nd_invalid_file_path_toast);
                    return;
                }
                if (IntentHelper.isMoreThanMaxSize(convertedUri, context.getContentResolver())) {
                    showToast(net.pellania.resources.R.string.nd_file_size_limit_exceeded_toast);
                    return;
                }
                mPresenter.onNewFileForUpdate(fileName, convertedUri.toString(), Attach.Type.File, mUpdatedAttachmentRootId);
                mUpdatedAttachmentRootId = 0;
            }
        }
    }

    private void readTaskIfUnread() {
        // The read broadcast goes out only when the cache reports a change.
        if(cc().setTaskRead(mTaskId, getTaskCalculator())) {
            DiExtensionsKt.appComponent(this).broadcaster().sendTaskRead(mTaskId, getAccountKey());
        }
    }

    private TaskCalculator getTaskCalculator() {
        if (mTaskCalculator != null) {
            return mTaskCalculator;
        }
        // Fallback snapshot built without a task id, used only if nothing built one yet.
        mTaskCalculator = new TaskCalculator(getAccountKey().getUserId(), cc(), DiExtensionsKt.appComponent(this).ac());
        return mTaskCalculator;
    }

    // States: 0 normal, 1 access denied, 2 no connection, 3 loading, 4 migrating, 5 load error
    private void changeState(int state) {
        _L.d("TaskFragmentNd", "changeState, %s", state);

        // The toolbar is refreshed for the new state, and the bottom panel stays hidden during
        // file selection.
        this.state = state;
        updateToolbar();
        mNormalV.setVisibility(state == 0 ? View.VISIBLE : View.GONE);

        setBottomPanelVisibility(state == 0 && !isSelectingFiles());

        mAccessDeniedV.setVisibility(state == 1 ? View.VISIBLE : View.GONE);
        mLoadingV.setVisibility(state == 3 || state == 4 ? View.VISIBLE : View.GONE);
        mNoConnectionV.setVisibility(state == 2 ? View.VISIBLE : View.GONE);
        mLoadErrorV.setVisibility(state == 5 ? View.VISIBLE : View.GONE);
    }

    /**
     * Returns true when the caller must not redraw the feed: a custom layout or a toast was shown,
     * or a load was started; checks run in order and the first match wins.
     */
    private boolean switchToCustomState(RequestQueueItem.ErrorCode errorCode) {
        if (getTaskCalculator().isDeleted(mTaskId) || RequestQueueItem.ErrorCode.AccessDenied.equals(errorCode)) {
            _L.d("TaskFragmentNd", "switchToCustomState, AccessDenied taskId: %s", getTaskId());
            // When another signed-in account has access, the task reopens under that account
            // instead of showing access denied.
            if (!switchAccountIfNeeded()) {
                changeState(1);
            }
            return true;
        } else if (RequestQueueItem.ErrorCode.ConnectionError.equals(errorCode)) {
            _L.d("TaskFragmentNd", "switchToCustomState, ConnectionError taskId: %s", getTaskId());

            // During the first load a full-screen error replaces the spinner; otherwise only a
            // toast appears and the current feed stays.
            if (mLoadingV.getVisibility() == View.VISIBLE) {
                changeState(2);
            } else {
                Toast.makeText(requireContext(), net.pellania.resources.R.string.no_connection, Toast.LENGTH_SHORT).show();
            }
            return true;
        } else if (RequestQueueItem.ErrorCode.ResponseParseError.equals(errorCode)) {
            _L.d("TaskFragmentNd", "switchToCustomState, ResponseParseError taskId: %s", getTaskId());

            if (mLoadingV.getVisibility() == View.VISIBLE) {
                changeState(5);
            } else {
                Toast.makeText(requireContext(), net.pellania.resources.R.string.update_error, Toast.LENGTH_SHORT).show();
            }
            return true;
        } else if (RequestQueueItem.ErrorCode.UnknownServerError.equals(errorCode)) {
            _L.d("TaskFragmentNd", "switchToCustomState, UnknownServerError taskId: %s", getTaskId());

            if (mLoadingV.getVisibility() == View.VISIBLE) {
                changeState(5);
            } else {
                Toast.makeText(requireContext(), net.pellania.resources.R.string.update_error, Toast.LENGTH_SHORT).show();
            }
            return true;
        } else if (errorCode != null && mLoadingV.getVisibility() == View.VISIBLE) {
            _L.d("TaskFragmentNd", "switchToCustomState, errorCode != null taskId: %s", getTaskId());

            changeState(ConnectivityHelper.getConnectionStatus() != ConnectivityHelper.ConnectionStatus.None
                    ? 1 : 2);
            return true;
        } else if (state == 4) {
            _L.d("TaskFragmentNd", "switchToCustomState, state == STATE_MIGRATING taskId: %s", getTaskId());

            changeState(0);
            showMigratedTaskDialogIfNeeded();
            return false;
        } else if (getTaskCalculator().isWithNotes(mTaskId)) {
            _L.d("TaskFragmentNd", "switchToCustomState, no notes taskId: %s", getTaskId());

            changeState(0);
            updateUiIfAttachingFilesIsRestricted();
            // With cached notes the feed shows at once, and a load starts only if none is running,
            // there is no error, the task is not local and the server has a newer note id.
            if (getTaskRequestId == 0 && errorCode == null && !SyncHelper.taskIsLocal(mTaskId) &&
                    getTaskCalculator().getLastServerNoteId(mTaskId) > getTaskCalculator().getLastNoteId(mTaskId)) {
                loadTask();
            }
            return false;
        } else if (ConnectivityHelper.getConnectionStatus() == ConnectivityHelper.ConnectionStatus.None) {
            _L.d("TaskFragmentNd", "switchToCustomState, STATE_NO_CONNECTION taskId: %s", getTaskId());

            changeState(2);
            return true;
        } else {
            _L.d("TaskFragmentNd", "switchToCustomState, load task taskId: %s", getTaskId());

            changeState(3);
            loadTask();
            return true;
        }
    }

    private void scrollToTop() {
        mCommentsRv.scrollToPosition(0);
    }

    private void scrollToBottom() {
        // The last ConcatAdapter position is the newest comment.
        ViewUtils.scrollToEndOfPosition(mCommentsRv, mCommentsRv.getAdapter().getItemCount() - 1);
    }

    private void scrollToFirstNewComment() {
        // Scrolls without smoothing or highlight; scrollToComment ignores a negative position.
        int newCommentPos = mCommentsAdapter.getFirstNotViewedCommentPosition();
        scrollToComment(newCommentPos, false, false);
    }

    public void scrollToInitialComment(long noteId, boolean isAnimated) {
        // Positions come from the comments adapter; an unknown note gives a position that
        // scrollToComment rejects.
        final int commentPos = mCommentsAdapter.getNotePosition(noteId);
        scrollToComment(commentPos, isAnimated, true);
    }

    private void scrollToComment(final int commentPosition, boolean isSmooth, boolean shouldHighlight) {
        // Positions are relative to the comments adapter and are checked against its count, not
        // the list's.
        if (commentPosition < 0 || commentPosition >= mCommentsAdapter.getItemCount()) {
            _L.d("TaskFragmentNd", "scrollToComment: can't scroll to %d, commentsRv size - %d", commentPosition,
                    mCommentsAdapter.getItemCount());
            return;
        }
        mTaskView.scrollToPositionWithAnimation(commentPosition, isSmooth, shouldHighlight);
    }

    private int getRelativePos(int commentPosition){
        // Converts a comments-adapter position into a list position: with 1 participant, 2
        // associated, 3 form and 10 comment rows, totalSize is 15 and comment 4 is 5 from the end,
        // giving 16 - 1 - 5 = 10, which is 6 + 4.
        final int totalSize = mParticipantsAdapter.getItemCount() + mAssociatedTasksAdapter.getItemCount() +
                mFormAdapter.getItemCount() + mCommentsAdapter.getItemCount() - 1;

        final int distanceFromEnd = totalSize - (mParticipantsAdapter.getItemCount() + mAssociatedTasksAdapter.getItemCount() +
                mFormAdapter.getItemCount() + commentPosition);

        return mCommentsRv.getAdapter().getItemCount() - 1 - distanceFromEnd;
    }

    private boolean isAtTopOfCommentsAndProjectTokens() {
        // True when list position 0 is the first child and its top is not above the list.
        return ViewUtils.getAdapterPositionForChildPosition(mCommentsRv, 0) == 0 &&
                ViewUtils.getTop(mCommentsRv.getLayoutManager().getChildAt(0)) >= 0;
    }

    private boolean isAtStartOfComments() {
        return mCommentsLlm.findFirstCompletelyVisibleItemPosition() == 0;
    }

    private boolean isAtEndOfComments() {
        // True when the last ConcatAdapter position is fully visible.
        return mCommentsLlm.findLastCompletelyVisibleItemPosition() ==
                mParticipantsAdapter.getItemCount() + mAssociatedTasksAdapter.getItemCount() + mFormAdapter.getItemCount() + mCommentsAdapter.getItemCount() - 1;
    }

    private boolean shouldShowScrollDownButton() {
        // && binds tighter than ||, so unviewed comments keep the button visible even at the
        // bottom or after the hide delay.
        return !timeToHideMovableView() && !isAtEndOfComments() || mCommentsAdapter.getNotViewedCommentsCount() > 0;
    }

    private boolean shouldShowScrollUpButton() {
        return !timeToHideMovableView() && !isAtStartOfComments();
    }

    private boolean shouldShowProjectTokens() {
        // Tokens stay while the list was scrolled recently and are always shown at the very top.
        return !timeToHideMovableView() || isAtTopOfCommentsAndProjectTokens();
    }

    private void updateScrollDownBtnVisibility(boolean isAnimated) {
        showFadedView(mScrollDownBtn, shouldShowScrollDownButton(), isAnimated);
    }

    private void updateScrollUpBtnVisibility(boolean isAnimated) {
        showFadedView(mScrollUpBtn, shouldShowScrollUpButton(), isAnimated);
    }

    private void updateProjectTokensVisibility(boolean isAnimated) {
        // Empty tokens are left alone; the hidden offset is -(top margin + height), e.g. margin 8
        // and height 40 move them up by 48 px.
        if (!projectTokensAreNotEmpty()) return;
        boolean shouldShow = shouldShowProjectTokens();
        int layoutMargin = ((RelativeLayout.LayoutParams) mProjectTokens.getLayoutParams()).topMargin;
        final int tokensHeight = -layoutMargin - mProjectTokens.getMeasuredHeight();
        showMovableView(mProjectTokens, shouldShow, isAnimated, calculateInitialTranslationY(shouldShow, tokensHeight));
    }

    private void updateMovableViewsVisibility(boolean isAnimated) {
        updateScrollUpBtnVisibility(isAnimated);
        updateScrollDownBtnVisibility(isAnimated);
        updateProjectTokensVisibility(isAnimated);
    }

    private void showFadedView(View view, boolean show, boolean isAnimated) {
        // A view without a tag has never had its first placement, so animated calls wait for the
        // non-animated one from the layout listener.
        if (view == null) return;
        if (view.getTag() == null && isAnimated) return;
        view.setEnabled(show);
        float fadeValue = show ? 1f : 0f;
        if (!isAnimated) {
            // The non-animated path sets the tag and alpha directly; the view is also disabled
            // when hidden, so it takes no clicks.
            view.setTag(show ? "APPEARS_OR_ALREADY_SHOWN_TAG" : "DISAPPEARS_OR_ALREADY_HIDDEN_TAG");
            view.setAlpha(fadeValue);
            return;
        }
        animateHideableView(view, show, fadeValue, "alpha");
    }

    private void showMovableView(View view, boolean show, boolean isAnimated, int translationY) {
        if (view == null) return;
        if (view.getTag() == null && isAnimated) return;
        // After setting the tag and translation directly, the animate call below finds the tag
        // already matching and starts nothing.
        if (!isAnimated) {
            view.setTag(show ? "APPEARS_OR_ALREADY_SHOWN_TAG" : "DISAPPEARS_OR_ALREADY_HIDDEN_TAG");
            view.setTranslationY(translationY);
        }
        animateHideableView(view, show, translationY, "translationY");
    }

    private void animateHideableView(View view, boolean show, float animationValue, String propertyName) {
        // An animator starts only when the tag flips between the two states, so repeated calls
        // during scrolling do not restart it.
        if (show) {
            if (view.getTag().equals("DISAPPEARS_OR_ALREADY_HIDDEN_TAG")) {
                view.setTag("APPEARS_OR_ALREADY_SHOWN_TAG");
                buildAnimatorForHideableView(view, animationValue, propertyName).start();
            }
        } else {
            if (view.getTag().equals("APPEARS_OR_ALREADY_SHOWN_TAG")) {
                view.setTag("DISAPPEARS_OR_ALREADY_HIDDEN_TAG");
                buildAnimatorForHideableView(view, animationValue, propertyName).start();
            }
        }
    }

    private ObjectAnimator buildAnimatorForHideableView(View view, float value, String propertyName) {
        ObjectAnimator animator = ObjectAnimator.ofFloat(view, propertyName, value).setDuration(200);
        // Auto-cancel stops a running animator on the same view and property when this one starts,
        // so fade in and fade out never run together.
        animator.setAutoCancel(true);
        return  animator;
    }

    private boolean timeToHideMovableView() {
        // The movable views count as stale once 1200 ms have passed since the last scroll.
        return System.currentTimeMillis() - mLastScrollTime >= 1200L;
    }

    private void sendDelayedHideScrollButtonsEvent() {
        // The broadcast arrives after 1200 ms and is addressed to this uid; the handler checks the
        // time again, so a scroll in between keeps the views.
        mLastScrollTime = System.currentTimeMillis();

        Intent intent = new Intent("HIDE_TASK_SCROLL_BUTTONS");
        Broadcaster.packRecipientUid(intent, getUid());
        DiExtensionsKt.appComponent(this).broadcaster().sendDelayed(1200L, intent);
    }

    private boolean timeToHideMovableView(Intent intent) {
        final String action = intent.getAction();
        // Only this fragment's own delayed broadcast can hide its views.
        return action != null &&
                getUid().equals(Broadcaster.unpackRecipientUid(intent)) &&
                action.equals("HIDE_TASK_SCROLL_BUTTONS") &&
                timeToHideMovableView();
    }

    private boolean projectTokensAreNotEmpty() {
        return !TextUtils.isEmpty(mProjectTokens.getText());
    }

    private AttachedFilesAdapterNd getFilesAdapter() {
        // Null until the files list has its AttachedFilesAdapterNd, which onCreateView sets.
        if (!(mUnsavedFilesRv.getAdapter() instanceof AttachedFilesAdapterNd)) return null;
        return (AttachedFilesAdapterNd) mUnsavedFilesRv.getAdapter();
    }

    @Override
    public void onClick(View v) {
        cancelMicButtonTouch();

        // No fragment transactions or state changes once the state is saved.
        if (isStateSaved()) {
            return;
        }

        int viewId = v.getId();
        if (viewId == R.id.nd_toolbar_task_btn_back) {
            finish();
        } else if (viewId == R.id.nd_task_send_btn) {
            mPresenter.onSendButtonClicked();

            // Sending from the expanded composer also collapses it.
            if (isCommentExpandState()) {
                mRootMotionLayout.transitionToStart();
            }
        }
        else if (viewId == R.id.nd_toolbar_task_title_ll) {
            // Task info cannot open while files are being forwarded.
            if (getState() == TaskAdapterNd.FORWARDING_FILES_STATE) {
                Toast.makeText(
                        getActivity(),
                        ResourceUtils.string(net.pellania.resources.R.string.nd_forward_files_pls_finish_forwarding_files_toast),
                        Toast.LENGTH_SHORT
                ).show();
                return;
            }

            if (getTaskCalculator().hasTask(mTaskId)) {
                ViewUtils.hideKeyboard(this);

                // The first script error found in the form goes with the task info screen so it
                // can be shown there.
                Pair<String, String> firstRichErrorByScript = mFormAdapter.getFirstRichErrorByScript(
                        false, false, false, true);

                String firstRichErrorScript = null;
                String firstRichErrorMessage = null;

                if (firstRichErrorByScript != null) {
                    firstRichErrorScript = firstRichErrorByScript.getFirst();
                    firstRichErrorMessage = firstRichErrorByScript.getSecond();
                }

                FragmentUtils.openFragment(
                        TaskInfoFragmentNd.newInstance(getAccountKey(), mTaskId, mShowAllChanges, getUid(),
                                firstRichErrorByScript != null, firstRichErrorScript, firstRichErrorMessage),
                        getParentFragmentManager(),
                        net.pellania.resources.R.animator.nd_slide_in_from_right,
                        net.pellania.resources.R.animator.nd_slide_out_from_left);
            } else {
                _L.w("TaskFragmentNd", "This task wasn't found in the cache when trying to open taskInfo , taskId: %s", mTaskId);
            }
        } else if (viewId == R.id.nd_task_load_error_retry || viewId == R.id.nd_task_no_internet_connection_retry ||
                viewId == R.id.nd_task_access_denied_refresh) {
            // Retry buttons do nothing while a load is already running.
            if (getTaskRequestId != 0 /* Previous request is still running */) {
                return;
            }

            changeState(3);
            loadTask();

        } else if (viewId == R.id.nd_task_access_denied_add_account) {
            // Adding an account keeps a request to open this task by id once the account is added.
            DiExtensionsKt.appComponent(this).appInteractor().selectAccount(new StartAction.User.OpenTaskByLink(null, getTaskId(), null));
        } else if (viewId == R.id.nd_task_scroll_down_button) {
            scrollToBottom();
            sendDelayedHideScrollButtonsEvent();
        } else if (viewId == R.id.nd_task_scroll_up_button) {
            scrollToTop();
            sendDelayedHideScrollButtonsEvent();
        } else if (viewId == R.id.nd_task_assign_to) {
            mImeTabBehavior.closeTab();

            RemoteLoggingHelper.logRemoteEvent(new CommonLogEvent(EventType.BOTTOM_TAB_ASSIGN_TO));

            openSelectAssignDialog(false);
        } else if (viewId == R.id.nd_task_menu) {
            mImeTabBehavior.closeTab();

            RemoteLoggingHelper.logRemoteEvent(new CommonLogEvent(EventType.BOTTOM_TAB_TASK_MENU));

            BaseFragmentNd menuTaskFragment = TaskMenuModalFragment.newInstance(getAccountKey(), getTaskId(), mShowAllChanges, getUid());
            // The menu result returns to onActivityResult with request code 97.
            menuTaskFragment.setTargetFragment(this, 97);
            FragmentUtils.openFragment(menuTaskFragment, getParentFragmentManager(),
                    net.pellania.resources.R.anim.fade_in, net.pellania.resources.R.anim.fade_out);
            ViewUtils.hideKeyboard(this);
        } else if (viewId == R.id.nd_task_canned_response_left ||
                viewId == R.id.nd_task_canned_response) {

            FragmentUtils.openFragment(CannedResponseFragment.Companion.newInstance(getAccountKey(), getTaskId()),
                    getParentFragmentManager(),
                    net.pellania.resources.R.anim.fade_in, net.pellania.resources.R.anim.fade_out);
        } else if (viewId == R.id.nd_task_attach_file) {
            RemoteLoggingHelper.logRemoteEvent(new CommonLogEvent(EventType.BOTTOM_TAB_ATTACH_FILE));
            mPresenter.onFilesButtonClick();
        } else if (viewId == R.id.nd_toolbar_task_btn_cancel_selection) {
            // The cancel button ends whichever selection is active, files first.
            if (isSelectingFiles()) {
                onFinishSelectingFiles();
            } else if (isSelectingNote()) {
                onFinishSelectingNote(false);
            }
        } else if (viewId == R.id.nd_toolbar_task_forward_btn) {
            // Forwarding opens only from the selecting state, not the prepare state.
            if (getState() == TaskAdapterNd.SELECTING_FILES_STATE) {
                ForwardFilesDialogNd.newInstance(getAccountKey(), mForwardInfo)
                        .show(getParentFragmentManager(), ForwardFilesDialogNd.generateTagStatic());
            }
        } else if (viewId == R.id.nd_associated_task_list_show_more_layout ||
                viewId == R.id.nd_associated_tasks_list_header) {
            ViewUtils.hideKeyboard(this);
            FragmentUtils.openFragment(AssociatedTaskListFragmentNd.newInstance(getAccountKey(), mTaskId), getParentFragmentManager(),
                    net.pellania.resources.R.animator.nd_slide_in_from_right,
                    net.pellania.resources.R.animator.nd_slide_out_from_left);
        }
    }

    @Override
    public void openSelectAssignDialog(boolean shouldApproveChoice) {
        // The picked person returns to onActivityResult with request code 10; shouldApproveChoice
        // makes that result also send.
        mImeTabBehavior.closeTab();
        AssignPersonBottomSheetFragment.show(getAccountKey(), getTaskId(), this, 10, shouldApproveChoice);
    }

    @Override
    public void setAssignChip(String name) {
        // A null name hides the chip, any name shows it.
        bottomPanelState =
                bottomPanelState.copy(
                        bottomPanelState.getBottomPanelIsVisible(),
                        bottomPanelState.getCommentToTextIsVisible(),
                        bottomPanelState.getQuoteViewIsVisible(),
                        name != null,
                        bottomPanelState.getUnsavedFilesIsVisible(),
                        bottomPanelState.getTaskButtonsIsVisible()
                );


        applyBottomPanelState();
        assigneeChip.setText(name);
    }

    @Override
    public void openApproveDialog() {
        // Button ids are the string resource ids, so the callback compares them with those ids;
        // Cancel has no branch and just closes.
        List<ButtonsBottomSheetFragment.BottomSheetButton> buttonList = new ArrayList<>(4);
        buttonList.add(new ButtonsBottomSheetFragment.BottomSheetButton(net.pellania.resources.R.string.change_assignee_bold, net.pellania.resources.R.string.change_assignee_bold));
        buttonList.add(new ButtonsBottomSheetFragment.BottomSheetButton(net.pellania.resources.R.string.stay_assignee, net.pellania.resources.R.string.stay_assignee));
        buttonList.add(new ButtonsBottomSheetFragment.BottomSheetButton(net.pellania.resources.R.string.remove_assignee, net.pellania.resources.R.string.remove_assignee));
        buttonList.add(new ButtonsBottomSheetFragment.BottomSheetButton(net.pellania.resources.R.string.al_cancel, net.pellania.resources.R.string.al_cancel));

        ButtonsBottomSheetFragment.show(
                this,
                getUid() + "APPROVE_DIALOG",
                ResourceUtils.string(net.pellania.resources.R.string.attention),
                ResourceUtils.string(net.pellania.resources.R.string.you_are_assignee_dialog_description),
                buttonList,
                buttonId -> {
                    if (buttonId == net.pellania.resources.R.string.change_assignee_bold) {
                        openSelectAssignDialog(true);
                    } else if (buttonId == net.pellania.resources.R.string.stay_assignee) {
                        mPresenter.onStayAssigneeInDialogClicked();
                    } else if (buttonId == net.pellania.resources.R.string.remove_assignee) {
                        mPresenter.onRemoveAssigneeInDialogClicked();
                    }
                }
        );
    }

    @Override
    public void openApproveBlockedCryptoProDialog() {
        DialogUtils.showOkDialog(
                getContext(),
                net.pellania.resources.R.string.form_integration_disabled_title,
                net.pellania.resources.R.string.form_integration_disabled_text,
                net.pellania.resources.R.string.ok,
                (dialog, which) -> {
                    dialog.dismiss();
                }
        );
    }

    @Override
    public void openSwitchNoteDialog(String assigneeName) {
        List<ButtonsBottomSheetFragment.BottomSheetButton> notesList = new ArrayList<>(3);
        notesList.add(new ButtonsBottomSheetFragment.BottomSheetButton(net.pellania.resources.R.string.post_note, net.pellania.resources.R.string.post_note));
        notesList.add(new ButtonsBottomSheetFragment.BottomSheetButton(net.pellania.resources.R.string.post_comment, net.pellania.resources.R.string.post_comment));
        notesList.add(new ButtonsBottomSheetFragment.BottomSheetButton(net.pellania.resources.R.string.al_cancel, net.pellania.resources.R.string.al_cancel));

        String title = ResourceUtils.string(net.pellania.resources.R.string.no_access_external_source_bold);

        // The description names the current user and the assignee who will not see the external
        // source.
        String description = String.format(
                ResourceUtils.string(net.pellania.resources.R.string.person_wont_see_external_source), cc().getPerson(getAccountKey().getUserId()).name(
                        getAccountKey(), DiExtensionsKt.appComponent(this).ac()), assigneeName);

        ButtonsBottomSheetFragment.show(
                this,
                getUid() + "SWITCH_NOTE",
                title,
                description,
                notesList,
                buttonId -> {
                    // Post comment selects an empty ExternalSource, Cancel only closes, and Post
                    // note goes to the presenter's stay-assignee handler.
                    if (buttonId == net.pellania.resources.R.string.post_comment) {
                        mCommentSourceTab.setCurrentCommentSource(new ExternalSource());
                    } else if (buttonId == net.pellania.resources.R.string.al_cancel) {
                        // Just close the dialog
                    } else {
                        mPresenter.onStayAssigneeInDialogClicked();
                    }
                }
        );
    }

    @Override
    public boolean onMenuItemClick(MenuItem item) {
        cancelMicButtonTouch();

        if (isStateSaved()) {
            return false;
        }

        int itemId = item.getItemId();

        if (itemId == net.pellania.resources.R.id.nd_task_actions_share) {
            ViewUtils.hideKeyboard(this);

            String shareString;

            // -1 means no comment is selected, so the link points to the task rather than a note.
            long selectedNoteId = mCommentsAdapter.getSelectedNoteId();
            if (selectedNoteId != -1L) {
                shareString = Utils.createLinkToTask(getTaskId(), selectedNoteId, AccountKeyExtKt.baseUrl(getAccountKey()));
            } else {
                shareString = Utils.createLinkToTask(
                        getTaskId(),
                        AccountKeyExtKt.baseUrl(getAccountKey()));
            }
            IntentHelper.sendTextIntent(requireActivity(), shareString, ResourceUtils.string(net.pellania.resources.R.string.task));

            return true;
        } else if (itemId == net.pellania.resources.R.id.task_comment_actions_original_html) {
            IAttachment attachment = getTaskCalculator().getOriginalHtml(mTaskId);
            if (attachment != null) {
                mPresenter.onFileCardClick(attachment);
            }
            return true;
        } else if (itemId == net.pellania.resources.R.id.task_comment_actions_copy) {
            String text = mCommentsAdapter.getTextFromSelectedNote();
            if (text != null) {
                ClipboardManager clipboard = (ClipboardManager)
                        P.getApp().getSystemService(Context.CLIPBOARD_SERVICE);

                // Without a clipboard service nothing is copied and the selection stays.
                if (clipboard == null) {
                    return false;
                }

                //noinspection ConstantConditions
                ClipData clip = ClipData.newPlainText(ResourceUtils.string(net.pellania.resources.R.string.nd_copied), text);
                clipboard.setPrimaryClip(clip);

                Toast.makeText(getActivity(), net.pellania.resources.R.string.nd_copied, Toast.LENGTH_SHORT).show();
            }
            onFinishSelectingNote(false);
            return true;
        } else if (itemId == net.pellania.resources.R.id.task_comment_actions_reply) {
            onFinishSelectingNote(true);
            return true;
        } else if (itemId == net.pellania.resources.R.id.task_comment_actions_details) {
            long noteId = mCommentsAdapter.getSelectedNoteId();
            if (noteId != -1L) {
                // Keyboard and focus are dropped before the details screen slides over the field.
                if (mCommentEt.hasFocus()) {
                    ViewUtils.hideKeyboard2(mCommentEt);
                    mCommentEt.clearFocus();
                }

                FragmentUtils.openFragment(CommentDetailsFragment.newInstance(getAccountKey(), mTaskId, noteId), getParentFragmentManager(),
                        net.pellania.resources.R.anim.slide_in_bottom, net.pellania.resources.R.anim.slide_out_bottom);
            }

            onFinishSelectingNote(false);
            return true;
        }
        else if (itemId == net.pellania.resources.R.id.task_comment_actions_edit) {
            // The entry is read before the selection ends, because ending it clears the selected
            // entry.
            CommentEntry entry = mCommentsAdapter.selectedEntry();
            onFinishSelectingNote(false);

            if (entry != null) {
                Quote quote = Quote.fromCommentEntry(cc(), entry, DiExtensionsKt.appComponent(this).ac());

                // An entry that gives no quote cannot be edited, and the item is reported as not
                // handled.
                if (quote == null) {
                    return false;
                }

                showQuote(quote);

                TextSpanner spanner = new TextSpanner();
                mCommentEt.setText(spanner.markupToSpans(quote.getText(), null));

                mCommentEt.requestFocus();
                mCommentEt.setSelection(mCommentEt.length());

                AttachedFilesAdapterNd attachedFilesAdapterNd = getFilesAdapter();
                // Existing attachments become edit entries in the draft list; other attachment
                // types are skipped with an error log.
                if (attachedFilesAdapterNd != null) {
                    attachedFilesAdapterNd.clear();

                    for (IAttachment attachment : entry.getAttachments()) {
                        if (attachment instanceof Attachment) {
                            attachedFilesAdapterNd.addItem(
                                    MediaHelper.AttachEntry.createEditEntry(
                                            (Attachment) attachment, DiExtensionsKt.userComponent(this).imageProvider()));
                        } else {
                            _L.e("TaskFragmentNd", "onMenuItemClick. IAttachment is not Attachment.");
                        }
                    }

                    setUnsavedFilesVisible(!attachedFilesAdapterNd.getAttaches().isEmpty());
                }

                // The presenter is told which note is edited along with its text and attachments.
                mPresenter.onStartNoteEditing(entry.note.getNoteId(), quote.getText(), entry.getAttachments());
            }

            return true;
        }

        return false;
    }

    @Override
    public void setContentState(KeyboardTabs.ContentType state) {
        if (state == KeyboardTabs.ContentType.Files) {
            mImeTabBehavior.openTab(TAB_FILES);
            mToolbar.setVisibility(!ResourceUtils.isPhoneInLandscape());
        } else if (state == KeyboardTabs.ContentType.Undefined) {
            mImeTabBehavior.closeTab();
            setSuggestionVisibility(false);
        } else if (state == KeyboardTabs.ContentType.Participants) {
            mImeTabBehavior.closeTab();
            mToolbar.setVisibility(!ResourceUtils.isPhoneInLandscape());
        }

        View selectedView = state == KeyboardTabs.ContentType.Files ? mAttachFile : null;
        for (View v : new View[]{
                mAttachFile,
        }) {
            v.setSelected(v == selectedView);
        }
    }

    /**
     * Puts the mention character at the cursor and shows the keyboard: "hi" with the cursor at 2
     * becomes "hi" + space + character; a character already before the cursor is reused and the
     * cursor reported to the mention presenter.
     */
    private void onAddSuggestionByMention() {
        _L.d("TaskFragmentNd", "onAddSuggestionByMention");
        Character mentionChar = MentionHelper.getCharFromMode(MentionHelper.Mode.StartWithAt);
        if (mentionChar == null) {
            return;
        }

        Editable text = mCommentEt.getText();
        int selectionStart = mCommentEt.getSelectionStart();
        int selectionEnd = mCommentEt.getSelectionEnd();

        // In an empty field the character is inserted at the cursor.
        if (text.length() == 0) {
            text.insert(selectionStart, mentionChar.toString());
        } else {
            if (selectionStart > 0) {
                int previousIndex = selectionStart - 1;
                // The mention char is already right before the cursor: reuse it
                if (text.charAt(previousIndex) == mentionChar) {
                    text.replace(previousIndex, selectionEnd, mentionChar.toString());
                    onCursorMoved(selectionEnd);
                    showKeyboard();
                    return;
                }
            }

            if (selectionStart > 0) {
                int previousIndex = selectionStart - 1;
                // Separate the mention from the preceding word
                if (text.charAt(previousIndex) != ' ' && text.charAt(previousIndex) != '\n') {
                    text.insert(selectionStart, " " + mentionChar.toString());
                } else {
                    text.replace(selectionStart, selectionEnd, mentionChar.toString());
                }
            } else {
                // At the start of the text the selection is replaced without a separating space.
                text.replace(selectionStart, selectionEnd, mentionChar.toString());
            }
        }

        showKeyboard();
    }

    @Override
    public void clearChanges() {
        mCommentEt.setText("");

        AttachedFilesAdapterNd filesAdapter = getFilesAdapter();
        if (filesAdapter != null) {
            filesAdapter.clear();
            setUnsavedFilesVisible(false);
        }

        mFilesTab.clearImageSelection();

        // When the form is finishing the task the keyboard and tab close; otherwise only a tab
        // whose id is 0 is closed.
        if (mFormAdapter.isFinishingTask()) {
            ViewUtils.hideKeyboard(this);
            mImeTabBehavior.closeTab();
        } else if (mImeTabBehavior.getCurrentTabId() == 0) {
            mImeTabBehavior.closeTab();
        }

        removeQuote();
    }

    @Override
    public void finish() {
        ViewUtils.hideKeyboard(this);
        mImeTabBehavior.closeTab();
        getParentFragmentManager().popBackStack();
    }

    private void setBottomPanelEnabled(boolean enabled) {
        // Disabling shows the blocker and makes the field unfocusable, the files tab inactive and
        // the files list untouchable.
        mBottomPanelBlocker.setVisibility(enabled ? View.GONE : View.VISIBLE);
        mCommentEt.setFocusable(enabled);
        mCommentEt.setFocusableInTouchMode(enabled);
        mFilesTab.setEnabled(enabled);
        ViewUtils.setRecyclerViewEnabled(mUnsavedFilesRv, enabled);
    }

    private void updateView() {
        // Task type 2 gets the closed-task background, other types the primary one; blogs always
        // use primary and hide the assign button.
        int taskType = getTaskCalculator().getType(mTaskId);
        switch (taskType) {
            // closed task
            case 2:
                setBottomPanelVisibility(true);
                setStateViewBackground(ResourceUtils.getColor(net.pellania.resources.R.color.bg_closed_task));
                break;

            default:
                setBottomPanelVisibility(true);
                setStateViewBackground(ResourceUtils.getColor(net.pellania.resources.R.color.bg_primary));
                break;
        }

        if (getTaskCalculator().isBlog(mTaskId)) {
            mAssignToFl.setVisibility(View.GONE);
            setStateViewBackground(ResourceUtils.getColor(net.pellania.resources.R.color.bg_primary));
        }

        updateViewAccordingToAdapterState();
    }

    private void setStateViewBackground(@ColorInt int color) {
        // Only the view of the current layout state is colored; the migrating state 4 has no case,
        // so nothing changes then.
        switch (state) {
            case 0:
                mNormalV.setBackgroundColor(color);
                break;

            case 2:
                mNoConnectionV.setBackgroundColor(color);
                break;

            case 3:
                mLoadingV.setBackgroundColor(color);
                break;

            case 5:
                mLoadErrorV.setBackgroundColor(color);
                break;

            case 1:
                mAccessDeniedV.setBackgroundColor(color);
                break;
        }
    }

    private void updateUiIfAttachingFilesIsRestricted() {
        // A private external comment counts as a restriction too: attach and mic hide and any
        // draft files are dropped.
        boolean isLocked = TaskHelper.attachingFilesInTaskIsRestricted(mTaskId, cc(), getTaskCalculator());

        boolean isPrivateComment = mCommentSourceTab.getCurrentExternalSource() != null
                && mCommentSourceTab.getCurrentExternalSource().isPrivateComment();

        isLocked |= isPrivateComment;

        mAttachFile.setVisibility(isLocked ? View.GONE : View.VISIBLE);
        setMicButtonVisibility(!isLocked);

        if (isLocked && getFilesAdapter() != null) {
            getFilesAdapter().clear();
            setUnsavedFilesVisible(false);
        }

        // While forwarding into a restricted task an error dialog appears, unless a dialog with
        // this uid's tag is already shown.
        if (getState() == TaskAdapterNd.FORWARDING_FILES_STATE && isLocked && DialogUtils.findDialog(getParentFragmentManager(), YesNoDialogNd.generateTag(getUid())) == null) {
            DialogUtils.showInfoDialog(getParentFragmentManager(),
                ResourceUtils.string(net.pellania.resources.R.string.error),
                ResourceUtils.string(net.pellania.resources.R.string.nd_attachments_not_allowed),
                net.pellania.resources.R.string.close2, getUid());
        }
    }

    private void updateViewAccordingToAdapterState() {
        int adapterState = getState();
        _L.d("TaskFragmentNd", "updateViewAccordingToAdapterState, adapterState = %s,", adapterState);
        CommentEntry selectedEntry = mCommentsAdapter.selectedEntry();
        // The toolbar gets the mode and, for a selected comment, whether it was edited, whether
        // the user may edit it now and whether it is private external.
        mToolbar.updateState(
            adapterState,
            selectedEntry != null && selectedEntry.isEdited(),
            selectedEntry != null
                && selectedEntry.note.getNoteCreatorId() == getAccountKey().getUserId()
                && !selectedEntry.hasPendingChanges,
            selectedEntry != null
                && selectedEntry.note.isExternalComment()
                && selectedEntry.note.getExternalSource().isPrivateComment());

        updateFileVersionPanel(adapterState);

        // The shadow over the feed marks that a file is being replaced by a new version.
        mCommentsShadowView.setVisibility(adapterState == TaskAdapterNd.SELECTED_FILE_FOR_UPDATE
            ? View.VISIBLE
            : View.GONE);

        // While a new file version is picked, tapping files does not add them to the draft list.
        mFilesTab.setEnableUpdateAdapterOnClick(adapterState != TaskAdapterNd.SELECTED_FILE_FOR_UPDATE);

        switch (adapterState) {
            case TaskAdapterNd.PREPARE_TO_SELECTING_FILES_STATE: {
                setBottomPanelEnabled(false);
                break;
            }
            case TaskAdapterNd.FORWARDING_FILES_STATE: {
                setBottomPanelVisibility(true);
                break;
            }
            case TaskAdapterNd.SELECTING_FILES_STATE: {
                updateSelectingFilesTitle();

                setBottomPanelVisibility(false);
                ViewUtils.hideKeyboard(this);
                setBottomPanelEnabled(false);
                break;
            }
            case TaskAdapterNd.SELECTED_FILE_FOR_UPDATE: {
                // Picking a version hides the panel and opens the files tab with the panel
                // enabled.
                onFinishSelectingFiles();

                setBottomPanelVisibility(false);
                mImeTabBehavior.openTab(TAB_FILES);
                setBottomPanelEnabled(true);
                break;
            }
            case TaskAdapterNd.COMMON_STATE: {
                setBottomPanelEnabled(true);
                setBottomPanelVisibility(true);
                break;
            }
        }

        // Comment editing hides approve, assign and the source tab so the edit only changes the
        // text.
        if (adapterState == TaskAdapterNd.COMMENT_EDIT_STATE) {
            setApproveUiVisible(false);
            mAssignToFl.setVisibility(View.GONE);
            mCommentSourceTab.setVisibility(View.GONE);
        } else {
            if (mCommentSourceTab.getCurrentExternalSource() != null && mCommentSourceTab.getCurrentExternalSource().isPrivateComment()) {
                // a private comment leaves the approve and assign controls untouched
                return;
            }

            // Outside editing, approve and assign are shown only when the user may use them.
            setApproveUiVisible(TaskHelper.currentUserCanApprove(mTaskId, getAccountKey().getUserId(), cc(), getTaskCalculator()));

            mAssignToFl.setVisibility(getTaskCalculator().canChangeAndSeeAssignee(getAccountKey(), mTaskId)
                ? View.VISIBLE
                : View.GONE);
        }
    }

    private void updateFileVersionPanel(int adapterState) {
        // Version actions appear for a single selected file: root 10 with id 12 shows both
        // buttons, root 12 with id 12 shows only add-version, and id 0 or less hides add-version.
        if (adapterState != TaskAdapterNd.SELECTING_FILES_STATE) {
            mFileVersionsPanel.setVisibility(View.GONE);
            return;
        }


        List<IAttachmentParcelable> attachments = mForwardInfo.getForwardedFiles();


        if (attachments.size() != 1) {
            mFileVersionsPanel.setVisibility(View.GONE);
            return;
        }

        final IAttachmentParcelable parcelable = attachments.get(0);
        final int rootId = parcelable.getRootId();
        final int attachmentId = parcelable.getId();

        boolean showFileVersionButton = rootId != 0 && rootId != attachmentId;
        boolean addVersionButton = attachmentId > 0;

        mShowFileVersionButton.setVisibility(showFileVersionButton ? View.VISIBLE : View.GONE);
        mAddNewFileVersionButton.setVisibility(addVersionButton ? View.VISIBLE : View.GONE);
        // Listeners are replaced on each call so they capture the file currently selected.
        mAddNewFileVersionButton.setOnClickListener(v -> {
            // Storing the root id before the state change lets the picked file be sent as its new
            // version.
            mUpdatedAttachmentRootId = rootId;
            setState(TaskAdapterNd.SELECTED_FILE_FOR_UPDATE);
        });

        mShowFileVersionButton.setOnClickListener(v -> {
            TaskViewBase.openGallery(
                parcelable,
                new ArrayList<>(new TaskCalculator(getAccountKey().getUserId(), cc(), DiExtensionsKt.appComponent(this).ac(), getTaskId()).getAllAttachmentVersions(getTaskId(), rootId)),
                true,
                getAccountKey(),
                this);

            // Opening the versions gallery ends the selection.
            setState(TaskAdapterNd.COMMON_STATE);
        });

        mFileVersionsPanel.setVisibility(View.VISIBLE);
    }

    @Override
    public void setMicButtonVisibility(boolean isVisible) {
        mAudioRecordView.setMicButtonVisibility(isVisible);
    }

    @Override
    public void setRecordingIndicationVisibility(boolean isVisible) {
        mAudioRecordView.setRecordingIndicationVisibility(isVisible);
    }

    @Override
    public void addNewUnsentEntry(@NonNull final MediaHelper.AttachEntry attachEntry) {
        // No files adapter means nothing is added; otherwise the list shows and scrolls to the new
        // entry.
        AttachedFilesAdapterNd filesAdapter = getFilesAdapter();
        if (filesAdapter == null) {
            return;
        }

        filesAdapter.addItem(attachEntry);

        setUnsavedFilesVisible(true);

        final int draftPosition = filesAdapter.getItemCount() - 1;
        mUnsavedFilesRv.getLayoutManager().scrollToPosition(draftPosition);
    }

    @Override
    public void openGallery(@NonNull IAttachment attachment) {
        // The gallery gets a fresh snapshot's current attachments so it lists files added since
        // the feed was drawn.
        TaskViewBase.openGallery(
            attachment,
            new ArrayList<>(new TaskCalculator(getAccountKey().getUserId(), cc(), DiExtensionsKt.appComponent(this).ac(), getTaskId()).getActualAttachments(getTaskId())),
            getAccountKey(),
            this);
    }

    @Override
    public void showKeyboard() {
        ViewUtils.showKeyboard(mCommentEt);
    }

    @Override
    public void showQuote(long noteId) {
        List comments = getTaskCalculator().getComments(mTaskId);
        long lastReadNoteId = getTaskCalculator().getLastReadNoteId(getTaskId());

        for (INote note : (List<INote>) comments) {
            if (note.getNoteId() != noteId) {
                continue;
            }

            CommentEntry entry = CommentEntry.fromNote(
                getAccountKey(),
                cc(),
                DiExtensionsKt.appComponent(this).ac(),
                note,
                getTaskCalculator(),
                null,
                false,
                new TaskAdapterNd.MeaningfulTaskNotes(mTaskId, getAccountKey().getUserId(), cc(), getTaskCalculator(), comments),
                lastReadNoteId);
            if (entry == null) {
                _L.e("TaskFragmentNd", "showQuote, commentEntry == null");
                continue;
            }

            showQuote(Quote.fromCommentEntry(cc(), entry, DiExtensionsKt.appComponent(this).ac()));
        }
    }

    private void updateProjectTokens() {
        // Fits as many project tokens as the width allows and ends with a "+N" counter for the
        // rest.
        List<Project> projects = ProjectHelper.buildProjectsForTokens(getTaskCalculator().getProjectIds(mTaskId), cc());
        if (!projects.isEmpty()) {
            // The counter token's width hint is 200 dp.
            final int maxRestWidthHint = ResourceUtils.dpToPx(200);
            ViewSpan counterTokenSpan = new ViewSpan(ViewUtils.getViewForProjectCounter(P.getApp()), maxRestWidthHint);
            TextView projectCounterText = counterTokenSpan.view.findViewById(R.id.item_nd_token_name_tv);

            SpannableStringBuilder spannable = new SpannableStringBuilder();
            final StringBuilder sb = new StringBuilder("+");
            int rest = ViewUtils.getWidthConsiderPadding(mProjectTokens);

            boolean isNightModeOn = CompatibilityUtils.isNightModeOn(getActivity());
            for (int i = 0; i < projects.size(); i++) {
                Project p = projects.get(i);

                // The counter text is "+" and the tokens left including this one: 5 projects at
                // index 2 give "+3".
                sb.replace(sb.indexOf("+") + 1, sb.length(), String.valueOf(projects.size() - i));
                projectCounterText.setText(sb);
                MentionHelper.TokenSpanFactory factory =
                        new MentionHelper.TokenSpanFactory(
                                TokenViewModel.fromProject(p, cc(), 1, isNightModeOn),
                                mProjectTokens,
                                null);
                TokenSpan nextSpan = factory.createTokenSpan();

                counterTokenSpan.view.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
                nextSpan.view.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);

                final int counterTokenWidth = counterTokenSpan.view.getMeasuredWidth();

                int lastNotAddedTokenWidth = nextSpan.view.getMeasuredWidth();

                final int restWithoutCounterToken = rest - counterTokenWidth;

                final int tokensLeft = projects.size() - i;

                // a token that does not fit is first shrunk to the truncated width
                if (tokensLeft == 1 && rest <= lastNotAddedTokenWidth ||
                        tokensLeft > 1 && restWithoutCounterToken <= lastNotAddedTokenWidth) {
                    final int truncatedMaxWidth =
                            ResourceUtils.dimension(net.pellania.resources.R.dimen.nd_project_token_truncated_max_width);
                    nextSpan.setMaxWidth(truncatedMaxWidth);
                    nextSpan.view.measure(
                            View.MeasureSpec.makeMeasureSpec(truncatedMaxWidth, View.MeasureSpec.EXACTLY),
                            View.MeasureSpec.UNSPECIFIED);
                    lastNotAddedTokenWidth = nextSpan.view.getMeasuredWidth();
                }

                // we need to check in which of cases (split by following conditionals)
                // the counter token, is the only token left or it is not
                // because in case which is true it is not necessary to subtract counter token width
                // because otherwise the counter token may be not shown, and
                // in case which is false it is necessary to subtract counter token width
                // because otherwise counter token or previous token may be not shown
                if (tokensLeft == 1 && rest > lastNotAddedTokenWidth
                        || tokensLeft > 1 && restWithoutCounterToken > lastNotAddedTokenWidth) {
                    CompatibilityUtils.spannableAppend(spannable, nextSpan, p.name);
                    rest -= lastNotAddedTokenWidth;
                } else if (tokensLeft == 1 && rest <= lastNotAddedTokenWidth ||
                        tokensLeft > 1 && restWithoutCounterToken <= lastNotAddedTokenWidth) {
                    CompatibilityUtils.spannableAppend(spannable, counterTokenSpan, sb);
                    break;
                }
            }

            mProjectTokens.setText(spannable);
            mProjectTokens.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
            // The list's top padding equals the tokens' height, so the first feed item is not
            // hidden under them.
            mCommentsRv.setPadding(0, mProjectTokens.getMeasuredHeight(), 0, 0);
        } else {
            mCommentsRv.setPadding(0, 0, 0, 0);
            mProjectTokens.setText("");
        }

        updateProjectTokensVisibility(false);
    }

    private void onFinishSelectingFiles() {
        // Only the SELECTING_FILES_STATE is ended here; the title is cleared before the mode
        // changes.
        if (getState() == TaskAdapterNd.SELECTING_FILES_STATE) {
            mToolbar.setForwardTitle("");
            setState(TaskAdapterNd.COMMON_STATE);
        }
    }

    private void onFinishSelectingNote(boolean isSelected) {
        // The adapter ends its selection first; with isSelected true the selected note then
        // becomes the quote and the source tab resets to no source.
        if (mCommentsAdapter.isSelectingNote()) {
            mCommentsAdapter.onFinishSelectingNote(isSelected);

            setState(TaskAdapterNd.COMMON_STATE);
        }

        if (isSelected) {
            Quote quote = mCommentsAdapter.getQuote();
            showQuote(quote);

            mCommentSourceTab.setCurrentCommentSource(null);
        }
    }

    private void updateSelectingFilesTitle() {
        // GrammarHelper picks the word form for the count from four strings.
        final int forwardedFilesCount = mForwardInfo.getForwardedFiles().size();

        final String title = forwardedFilesCount +
                " " +
                GrammarHelper.getAmountString(
                        forwardedFilesCount,
                        ResourceUtils.string(net.pellania.resources.R.string.nd_selected_one),
                        ResourceUtils.string(net.pellania.resources.R.string.nd_selected_dual),
                        ResourceUtils.string(net.pellania.resources.R.string.nd_selected_plural),
                        ResourceUtils.string(net.pellania.resources.R.string.nd_selected_singular_not_one));
        mToolbar.setForwardTitle(title);
    }

    @Override
    public void setSendButtonText(CharSequence text) {
        mBtnSend.setText(text);
    }

    @Override
    public void setSendButtonBorderlessStyle(boolean isBorderless) {
        // Styling needs a context, so it is skipped when the fragment is detached.
        Activity hostActivity = getActivity();
        if (hostActivity == null) {
            return;
        }
        if (isBorderless) {
            mBtnSend.setBackgroundResource(net.pellania.resources.R.drawable.bg_task_send_button_borderless);
            mBtnSend.setTextColor(AppCompatResources.getColorStateList(requireContext(), net.pellania.resources.R.color.login_flow_button_text_borderless));
        } else {
            mBtnSend.setBackgroundResource(net.pellania.resources.R.drawable.bg_task_send_button);
            mBtnSend.setTextColor(AppCompatResources.getColorStateList(requireContext(), net.pellania.resources.R.color.login_flow_button_text));
        }
    }

    @Override
    public List<Attach> getAttaches() {
        // Null when there is no files adapter.
        return getFilesAdapter() == null ? null : getFilesAdapter().getAttaches();
    }

    @Override
    public ExternalSource.MailboxReference getCurrentMailboxReference() {
        return mCommentSourceTab.getCurrentMailboxReference();
    }

    @Override
    public void scrollToFormPosition(int formPosition) {
        // Form positions start after the participant and associated task rows.
        int adapterPosition = mParticipantsAdapter.getItemCount() + mAssociatedTasksAdapter.getItemCount() + formPosition;
        mCommentsLlm.scrollToPosition(adapterPosition);
    }

    @Override
    public void popBackStackToSource(ForwardInfo forwardInfo) {
        forwardInfo.popBackStackToSource(getParentFragmentManager());
    }

    @Override
    public void hideAndFinish() {
        hideTask(2);
    }

    @Override
    public android.text.Editable getCommentText() {
        return mCommentEt.getText();
    }

    @Override
    public ExternalSource getCurrentCommentSource() {
        return mCommentSourceTab.getCurrentExternalSource();
    }

    @Override
    public void setSendButtonEnabled(boolean isEnabled) {
        mBtnSend.setEnabled(isEnabled);
    }

    @Override
    protected void setSuggestionVisibility(boolean isVisible) {
        updatePersonSuggestionVisibility(isVisible);

        if (ResourceUtils.isPhoneInLandscape()) {
            setUnsavedFilesVisible(isVisible);
        }
    }

    private void updatePersonSuggestionVisibility(boolean isVisible) {
        mMentionSuggestionRv.setVisibility(isVisible ? View.VISIBLE : View.GONE);
    }

/*
    Back
*/

    @Override
    public boolean onBackPressed() {
        if (isCommentExpandState()) {
            mRootMotionLayout.transitionToStart();
            return true;
        }

        if (getState() == TaskAdapterNd.SELECTED_FILE_FOR_UPDATE) {
            setState(TaskAdapterNd.COMMON_STATE);
            return true;
        }

        return mImeTabBehavior != null && mImeTabBehavior.closeTab();

    }

    @Override
    protected Set<Integer> getExcludePersonIds() {
        return Collections.singleton(1730);
    }

    @Override
    public void showAudioRecordTooltip() {
        // Without the microphone permission the tooltip is not shown.
        if (!PermissionHelper.hasPermission(Manifest.permission.RECORD_AUDIO)) {
            return;
        }

        Toast.makeText(getActivity(), net.pellania.resources.R.string.nd_record_tooltip, Toast.LENGTH_SHORT).show();
        mAudioRecordView.showAudioRecordTooltip();
    }

    @Override
    public void showRecordedSegmentFrequency(short[] valuesBuffer) {
        mAudioRecordView.showRecordedSegmentFrequency(valuesBuffer);
    }

    @Override
    public void cancelMicButtonTouch() {
        mAudioRecordView.cancelMicButtonTouch();
    }

    @Override
    public void showAssociatedTaskList(long taskParentId, List<SmallerTaskEntryBase> associatedTaskEntryList) {
        // Form editing and blog tasks get no associated task list.
        if (isEditingForm() || getTaskCalculator().isBlog(taskParentId)) return;
        mAssociatedTaskListView.showAssociatedTaskList(taskParentId, associatedTaskEntryList);
    }

    @Override
    public void goToAssociatedTask(long taskId) {
        ViewUtils.hideKeyboard(this);
        // The associated task opens in a new instance of this fragment on top.
        TaskFragmentNd taskFragment = newInstance(getAccountKey(), taskId);
        FragmentUtils.openFragment(taskFragment,
                getParentFragmentManager(),
                net.pellania.resources.R.animator.nd_slide_in_from_right, net.pellania.resources.R.animator.nd_slide_out_from_left);
    }

    @Override public void showNewAssociatedTaskCreationOptions(AccountKey accountKey) {
        // The dialog only opens while attached; its choice returns to onActivityResult with
        // request code 7.
        if (!isAdded()) {
            return;
        }

        NewAssociatedTaskDialogFragment dialogFragment = NewAssociatedTaskDialogFragment.newInstance(accountKey);
        dialogFragment.show(getParentFragmentManager(), NewAssociatedTaskDialogFragment.generateTag());
        dialogFragment.setTargetFragment(TaskFragmentNd.this, 7);
    }

    @Override
    public void openNewSubTaskCreation(long parentTaskId) {
        FragmentUtils.openNewTaskFragment(getAccountKey(), getParentFragmentManager(), parentTaskId, 0, 0);
    }

    @Override
    public void openNewSubTaskFromFormCreation(long parentTaskId) {
        FragmentUtils.openFormListFragment(getAccountKey(), parentTaskId, getParentFragmentManager());
    }

    @Override
    public void updateUiState(List<Object> spans) {
        mRichTextEditingView.updateUiState(spans);
    }

    @Override
    public void showEditingUi(){
        mRichTextEditingView.showEditingUi();
    }

    @Override
    public void hideEditingUi(){
        mRichTextEditingView.hideEditingUi();
    }

    @Override
    public void expandParagraphSelection(){
        mRichTextEditingView.expandParagraphSelection();
    }

    @Override
    public void replaceTextWithMention(@NonNull String displayName, int start, int end, @NonNull Person person) {
        mUserMentionInputView.replaceTextWithMention(displayName, start, end, person);
    }

    public void onCursorMoved(int pos) {
        // Cursor moves are passed on only when mention editing is allowed.
        if (mMentionPresenter != null && !mPresenter.isEditingMentionsForbidden()) {
            mMentionPresenter.onCursorMoved(mCommentEt.getText(), pos);
        }
    }

    @Override
    public void showSuggestionList(List<? extends Person> suggestions) {
        mUserMentionSuggestionView.showSuggestionList(suggestions);
        // The cloud follows the cursor only in the expanded composer.
        if (isCommentExpandState()) {
            updateMentionsCloudPosition();
            mUserMentionCloudView.showSuggestionList(suggestions);
        }
        setSuggestionVisibility(!suggestions.isEmpty());
    }

    @Override
    public void setSuggestionsLoadingState(boolean isLoading) {
        mUserMentionSuggestionView.setSuggestionsLoadingState(isLoading);
    }

    @Override
    public void setSuggestionsVisibility(boolean visible) {
        // Opening is blocked while mention editing is forbidden, but closing always goes through.
        if (visible && mPresenter.isEditingMentionsForbidden()) {
            return;
        }

        // The mentions cloud is shown only in the expanded comment state.
        mUserMentionCloudView.setSuggestionsVisibility(isCommentExpandState() && visible);
        mUserMentionSuggestionView.setSuggestionsVisibility(visible);

        if (visible) {
            mPresenter.onOpenSuggestions();
        } else {
            mPresenter.onCloseSuggestions();
        }
    }

    @Override
    public boolean isPartOfMention(int cursorPosition) {
        return mUserMentionInputView.isPartOfMention(cursorPosition);
    }

    private boolean isCommentExpandState() {
        return mRootMotionLayout != null && mRootMotionLayout.getCurrentState() == R.id.expand;
    }

    private void updateMentionsCloudPosition() {
        // The cursor in the upper half of the field's scroll area sets the flag passed to the
        // cloud.
        float cursorPosition = getCursorY(mCommentEt);
        mUserMentionCloudView.updateCursorPosition(cursorPosition, cursorPosition < mTaskEtScroll.getBottom() / 2f);
    }

    private float getCursorY(EditText editText) {
        // Needs a laid-out field, since getLayout() is null before layout.
        int cursorPos = editText.getSelectionStart();
        Layout layout = editText.getLayout();
        int line = layout.getLineForOffset(cursorPos);

        int[] editLocationInWindow = new int[2];
        editText.getLocationInWindow(editLocationInWindow);
        int offset = editLocationInWindow[1];

        // Subtracting the content root's window position turns the field's window y into
        // content-area coordinates.
        editText.getRootView().findViewById(android.R.id.content).getLocationInWindow(editLocationInWindow);
        offset -= editLocationInWindow[1];

        // Vertical middle of the cursor's line
        int y = layout.getLineTop(line) + layout.getLineBottom(line);
        // The line's top plus bottom is twice its midpoint; for a line spanning 40..80 px, y = 120
        // and the midpoint is 60. Adding the window offset and subtracting the scroll converts it
        // from layout coordinates to content-area coordinates.
        return Math.round(y / 2f) + offset - editText.getScrollY();
    }

    private void setBottomPanelVisibility(boolean visible) {
        // Copies the panel snapshot with only the panel flag changed.
        bottomPanelState = bottomPanelState.copy(
                visible,
                bottomPanelState.getCommentToTextIsVisible(),
                bottomPanelState.getQuoteViewIsVisible(),
                bottomPanelState.getAssigneeChipIsVisible(),
                bottomPanelState.getUnsavedFilesIsVisible(),
                bottomPanelState.getTaskButtonsIsVisible()
        );
        applyBottomPanelState();
    }

    private void applyBottomPanelState() {
        // Every part is gated by the normal layout state 0 and the panel flag; for example, a
        // quote flag set while loading stays hidden until the state returns to 0.
        boolean visible = state == 0 && bottomPanelState.getBottomPanelIsVisible();
        mExpandShadowView.setVisibility(visible ? View.VISIBLE : View.GONE);
        mBottomPanelBackground.setVisibility(visible ? View.VISIBLE : View.GONE);
        mBottomPanelDivider.setVisibility(visible ? View.VISIBLE : View.GONE);
        mTaskEtScroll.setVisibility(visible ? View.VISIBLE : View.GONE);

        mTaskButtons.setVisibility(bottomPanelState.getTaskButtonsIsVisible() && visible ? View.VISIBLE : View.GONE);
        // Hiding the panel also closes any open keyboard tab.
        if (!visible) {
            mImeTabBehavior.closeTab();
        }

        mSendCommentTo.setVisibility(visible && bottomPanelState.getCommentToTextIsVisible() ? View.VISIBLE : View.GONE);
        mCommentSourceTab.setVisibility(visible ? View.VISIBLE : View.GONE);
        mQuoteView.setVisibility(visible && bottomPanelState.getQuoteViewIsVisible() ? View.VISIBLE : View.GONE);
        assigneeChip.setVisibility(visible && bottomPanelState.getAssigneeChipIsVisible() ? View.VISIBLE : View.GONE);
        mUnsavedFilesRv.setVisibility(visible && bottomPanelState.getUnsavedFilesIsVisible() ? View.VISIBLE : View.GONE);
    }

    private void setUnsavedFilesVisible(boolean visible) {
        // Copies the panel snapshot with only the files flag changed.
        bottomPanelState = bottomPanelState.copy(
                bottomPanelState.getBottomPanelIsVisible(),
                bottomPanelState.getCommentToTextIsVisible(),
                bottomPanelState.getQuoteViewIsVisible(),
                bottomPanelState.getAssigneeChipIsVisible(),
                visible,
                bottomPanelState.getTaskButtonsIsVisible()
        );
        applyBottomPanelState();
    }

    private void blinkView(View view) {
        // The background fades from the task's base color to the blink color and back over 800 ms,
        // so closed tasks return to their own color.
        int baseColor = getTaskCalculator().getType(mTaskId) == 2 ? getResources().getColor(net.pellania.resources.R.color.bg_closed_task)
                : getResources().getColor(net.pellania.resources.R.color.bg_primary);
        ObjectAnimator colorFade = ObjectAnimator.ofInt(view, "backgroundColor",
                baseColor,
                getResources().getColor(net.pellania.resources.R.color.blink_color),
                baseColor);
        colorFade.setDuration(800L);
        colorFade.setEvaluator(new ArgbEvaluator());
        colorFade.setInterpolator(new DecelerateInterpolator());
        colorFade.start();
    }

    private void showQuote(Quote quote) {
        // A null quote changes nothing.
        if (quote == null) return;

        setQuoteVisible(true);

        mQuoteAuthor.setText(quote.getAuthor());
        mQuoteText.setText(new TextSpanner().createPlainText(quote.getText()));
        if (quote.getNumberOfAttachments() > 0) {
            mQuoteNumOfDocs.setVisibility(View.VISIBLE);
            mQuoteNumOfDocs.setText(String.valueOf(quote.getNumberOfAttachments()));
        } else {
            mQuoteNumOfDocs.setVisibility(View.GONE);
        }

        if (mPresenter != null) {
            mPresenter.onUnsentCommentChanged();
        } else _L.i("TaskFragmentNd", "showQuote, presenter is null");
    }

    /**
     * Leaving COMMENT_EDIT_STATE runs clearChanges, which calls removeQuote again; that second
     * pass finds COMMON_STATE and stops.
     */
    private void removeQuote() {
        setQuoteVisible(false);
        mCommentsAdapter.removeQuote();
        if (mCommentsAdapter.getState() == TaskAdapterNd.COMMENT_EDIT_STATE) setState(TaskAdapterNd.COMMON_STATE);

        if (mPresenter != null) {
            mPresenter.onUnsentCommentChanged();
        } else _L.i("TaskFragmentNd", "removeQuote, presenter is null");
    }

    private boolean switchAccountIfNeeded() {
        // Returns true only when a different signed-in account has access and the task was
        // reopened there.
        AccountKey keyWithAccess = DiExtensionsKt.userComponent(this).findAccountWithTaskUseCase()
                .invoke(getTaskCalculator(), mTaskId);
        if (keyWithAccess == null) {
            _L.d("TaskFragmentNd", "Person, that has access to current task was't found");
            return false;
        } else if (keyWithAccess.equals(getAccountKey())) {
            _L.d("TaskFragmentNd", "Person has access to current task");
            return false;
        } else {
            _L.d("TaskFragmentNd", "Found accountId");
            DiExtensionsKt.appComponent(this).appInteractor().updateWithAction(new StartAction.User.OpenTask(keyWithAccess, mTaskId));
            return true;
        }
    }

    // Interface methods implementation

    @Override
    public void setApproveTypeSelected(int currentTypeSelected, int originalTypeSelected) {
        mApproveViewImpl.setApproveTypeSelected(currentTypeSelected, originalTypeSelected);
    }

    @Override
    public void addNewAttach(MediaHelper.AttachEntry attachToAdd) {
        if (getState() == TaskAdapterNd.SELECTED_FILE_FOR_UPDATE) {
            if(attachToAdd.status != 0){
                return; //don't show error entries for forwarding
            }
            //add file to forwarding area (not unsent)
            mOnNewAttachListener.onNewAttach(attachToAdd.name, attachToAdd.localUri, attachToAdd.type);
        } else {
            addNewUnsentEntry(attachToAdd);
        }
    }

    @Override
    public void showToast(int stringId) {
        Toast.makeText(getContext(), stringId, Toast.LENGTH_LONG).show();
    }

    @Override
    public int getState() {
        return currentState;
    }

    @Override
    public boolean isEditingForm() {
        return currentState == TaskAdapterNd.EDIT_FORM_STATE;
    }

    @Override
    public boolean isSelectingFiles() {
        return currentState == TaskAdapterNd.PREPARE_TO_SELECTING_FILES_STATE
                || currentState == TaskAdapterNd.SELECTING_FILES_STATE;
    }

    @Override
    public boolean isSelectingNote() {
        return currentState == TaskAdapterNd.SELECTED_NOTE_STATE
                || currentState == TaskAdapterNd.SELECTED_NOTE_STATE_NO_COPY
                || currentState == TaskAdapterNd.SELECTED_EXTERNAL_NOTE_STATE
                || currentState == TaskAdapterNd.SELECTED_EXTERNAL_EMAIL_NOTE_STATE
                || currentState == TaskAdapterNd.SELECTED_EXTERNAL_EMAIL_NOTE_STATE_NO_COPY;
    }

    @Override
    public boolean isEditingComment() {
        return currentState == TaskAdapterNd.COMMENT_EDIT_STATE;
    }

    @Override
    public void showValidationAlert(String title, String message) {
        DialogUtils.showInfoDialog(getParentFragmentManager(),
                title,
                message,
                net.pellania.resources.R.string.ok);
    }

    @Override
    public void showScriptProgressDialog() {
        if (mProgressDialog == null) {
            mProgressDialog = new AlertDialog.Builder(requireActivity())
                    .setTitle(net.pellania.resources.R.string.nd_script_is_running)
                    .setMessage(net.pellania.resources.R.string.nd_script_still_running_wait)
                    .setPositiveButton(net.pellania.resources.R.string.retry, (dialog, which) -> {
                        if (mPresenter != null) {
                            mPresenter.onSendButtonClicked();
                        }
                        dialog.dismiss();
                    })
                    .setNegativeButton(net.pellania.resources.R.string.cancel, (dialog, which) -> dialog.dismiss())
                    .create();
        }
        mProgressDialog.show();
    }

    @Override
    public void setState(int newState) {
        final int oldState = currentState;
        currentState = newState;
        if(newState == TaskAdapterNd.COMMON_STATE && mForwardInfo != null) {
            mForwardInfo.getForwardedFiles().clear();
        }
        if (mCommentsAdapter != null) {
            mCommentsAdapter.applyState(oldState, newState);
        }

        if (mFormAdapter != null) {
            mFormAdapter.applyState(oldState, newState);
        }

        updateViewAccordingToAdapterState();

        if (oldState == TaskAdapterNd.COMMENT_EDIT_STATE) {
            if (mPresenter != null) {
                mPresenter.onEndNoteEditing();
            }

            clearChanges();
        }
    }

    @Override
    public void updateScriptStatusView(int scriptStatus) {
        if (getView() == null) return;

        switch (scriptStatus) {
            case -1:
                cvScriptStatus.setVisibility(View.GONE);
                break;
            case 0:
                cvScriptStatus.setVisibility(View.VISIBLE);
                pbScriptStatus.setVisibility(View.VISIBLE);
                tvScriptStatus.setText(net.pellania.resources.R.string.nd_script_is_running);
                ivScriptStatus.setVisibility(View.GONE);

                ColorStateList statusColorRunning = ColorStateList.valueOf(ResourceUtils.getColor(net.pellania.resources.R.color.script_status_running));
                bgScriptStatus.setImageTintList(statusColorRunning);
                break;
            case 1:
                cvScriptStatus.setVisibility(View.VISIBLE);
                pbScriptStatus.setVisibility(View.GONE);
                tvScriptStatus.setText(net.pellania.resources.R.string.nd_script_succeeded);
                ivScriptStatus.setVisibility(View.VISIBLE);
                ivScriptStatus.setImageResource(net.pellania.resources.R.drawable.ic_script_ok);

                ColorStateList statusColorSuccess = ColorStateList.valueOf(ResourceUtils.getColor(net.pellania.resources.R.color.script_status_success));
                bgScriptStatus.setImageTintList(statusColorSuccess);
                break;
            case 2:
                cvScriptStatus.setVisibility(View.VISIBLE);
                pbScriptStatus.setVisibility(View.GONE);
                tvScriptStatus.setText(net.pellania.resources.R.string.nd_script_failed);
                ivScriptStatus.setVisibility(View.VISIBLE);
                ivScriptStatus.setImageResource(net.pellania.resources.R.drawable.ic_script_error);

                ColorStateList statusColorError = ColorStateList.valueOf(ResourceUtils.getColor(net.pellania.resources.R.color.script_status_error));
                bgScriptStatus.setImageTintList(statusColorError);
                break;
            default:
                break;
        }
    }

    @Override
    public void setCommentEt(String comment) {
        mCommentEt.setText(comment);
    }

    private void showMigratedTaskDialogIfNeeded()
    {
        if(isMigratedTaskDialogShown)
            return;

        Task task = cc().getTask(getTaskId());
        if(task == null || !task.hasForm)
            return;

        if(task.migratedTaskId != 0)
        {
            isMigratedTaskDialogShown = true;
            showMigratedTaskDialog(requireActivity(), task.migratedTaskId, true);

            // The dialog ends a migrating layout state.
            if(state == 4)
                changeState(0);
        }
        else if(task.getForm() != null)
        {
            Form form = cc().getForm(task.getForm().id, false);
            if (form != null && form.isFormTasksMigrated)
            {
                if(ConnectivityHelper.getConnectionStatus() == ConnectivityHelper.ConnectionStatus.None)
                    showMigratedTaskDialog(requireActivity(), -1, false);
                else
                {
                    // After this load completes, UPDATE_TASK_COMPLETE checks again and
                    // switchToCustomState leaves the migrating state.
                    changeState(4);
                    loadTask();
                }
            }
        }
    }

    private void showMigratedTaskDialog(Activity activity, long migratedTaskId, boolean isGoButtonVisible)
    {
        AlertDialog.Builder builder = new AlertDialog
                .Builder(activity, net.pellania.resources.R.style.CommonAlertDialog)
                .setMessage(net.pellania.resources.R.string.migrated_task_warning)
                .setNegativeButton(net.pellania.resources.R.string.back, (dialog, which) ->
        {
            dialog.dismiss();
            activity.onBackPressed();
        }).setCancelable(false);
        if(isGoButtonVisible)
        {
            builder.setPositiveButton(net.pellania.resources.R.string.open, (dialog, which) ->
            {
                openMigratedTask(migratedTaskId);
                dialog.dismiss();
            });
        }

        builder.create().show();
    }

    private void openMigratedTask(long migratedTaskId)
    {
        List<AccountKey> authorizedAccountKeys = DiExtensionsKt.appComponent(this).ac().getAuthorizedAccountKeys();

        AppInteractor interactor = DiExtensionsKt.appComponent(this).appInteractor();
        for (AccountKey ak : authorizedAccountKeys)
        {
            if ("https://corporate.example".equals(AccountKeyExtKt.baseUrl(ak)))
            {
                interactor.updateWithAction(new StartAction.User.OpenTask(ak, migratedTaskId));
                return;
            }
        }
        interactor.addAccount(null, "https://corporate.example");
    }

    private void loadTask()
    {
        if(getTaskRequestId == 0)
            getTaskRequestId = NetworkHelper.getTask(mTaskId, cc(), DiExtensionsKt.userComponent(this).syncRepository(), false);
    }

    public static int calculateInitialTranslationY(boolean isBottomMostVisible, int newMessageHeight)
    {
        return isBottomMostVisible ? 0 :  newMessageHeight;
    }

    private class TaskViewImpl extends TaskViewBase
    {
        private TaskViewImpl()
        {
            super(DiExtensionsKt.appComponent(TaskFragmentNd.this).ac(), TaskFragmentNd.this.cc());
        }

        @Override
        public LinkClickHandlerBase getLinkClickHandler()
        {
            return new LinkClickHandlerBase()
            {
                @Override
                protected void onHttpLinkClicked(String link)
                {
                    LinkUtils.handleHttpLink(getContext().getActivity(), link);
                }

                @Override
                protected void onEmailLinkClicked(String link)
                {
                    LinkUtils.handleEmailLink(getContext().getActivity(), link);
                }

                @Override
                protected void onPhoneLinkClicked(String link)
                {
                    LinkUtils.handlePhoneLink(getContext().getActivity(), link);
                }

                @Override
                protected void onTaskLinkClicked(String url)
                {
                    // A link to this task with a note id scrolls to that note in place; any other
                    // task link, or one without a note id, opens through handleTaskLink.
                    Uri uri = Uri.parse(url);
                    Long taskIdFromLink = OldUtils.extractTaskIdFromUri(uri);
                    Long noteIdFromLink = OldUtils.extractNoteIdFromUri(uri);
                    long taskId = TaskFragmentNd.this.getTaskId();

                    if(taskIdFromLink == null)
                        return;

                    if(taskId == taskIdFromLink && noteIdFromLink != null)
                    {
                        scrollToInitialComment(noteIdFromLink, true);
                    }
                    else
                    {
                        LinkUtils.handleTaskLink(getAccountKey(), ViewExtensionsKt.mainActivity(requireActivity()), taskIdFromLink, noteIdFromLink);
                    }
                }

                @Override
                protected void onFormLinkClicked(String link)
                {
                    LinkUtils.handleFormLink(getAccountKey(), getContext().getActivity(), link, cc());
                }

                @Override
                protected void onKnowledgeBaseClicked(String link)
                {
                    // Links that are null or fail to parse are ignored, and only a
                    // DeepLinkActivity host handles them.
                    if(link == null)
                        return;

                    Uri uri;
                    try
                    {
                        uri = Uri.parse(link);
                    }
                    catch(Exception e)
                    {
                        return;
                    }

                    FragmentActivity activity = getActivity();
                    if(activity instanceof DeepLinkActivity)
                        ((DeepLinkActivity) activity).handleKbLink(uri);
                }
            };
        }

        @Override
        public void onStartEditForm(int fieldId, Integer rowId, @Nullable EditFormContract.FormFieldView formFieldView, EditFormActionType actionType)
        {
            if (mBanner.isShown())
                mBanner.hide();

            _L.d("TaskFragmentNd", "onStartEditForm, fieldId %s, rowId %s, actionType %s", fieldId, rowId, actionType);

            if (getTaskCalculator().isClosed(mTaskId))
                return;
            if (!FormHelper.canEditForm(getAccountKey(), cc(), mFormAdapter.getFormDataCalculator().getFormFieldCalculator().getFormId()))
                return;
            if (isStateSaved())
                return;

            int formId = mFormAdapter.getFormDataCalculator().getFormFieldCalculator().getFormId();
            FragmentUtils.openFragment(
                    EditFormFragmentNd.editFormInstance(getAccountKey(),
                            mTaskId,
                            formId, fieldId,
                            rowId,
                            actionType,
                            formFieldView == null ? 0 : ViewUtils.getTop(formFieldView.getView()),
                            mFormAdapter.getExpandedTitleIds(),
                            getUid(),
                            mFormAdapter.emptyRequiredFormFieldAreHighlighted(),
                            null,
                            mPresenter != null ? mPresenter.getCatalogFilters() : null,
                            cc()),
                    getParentFragmentManager(),
                    net.pellania.resources.R.animator.nd_fade_in, net.pellania.resources.R.animator.nd_fade_out
            );
        }

        private void highlightPosition(int taskAdapterPosition)
        {
            // Posted so the blink runs after the jump has laid out the target row.
            mCommentsRv.post(() -> blinkView(getViewForPosition(taskAdapterPosition)));
        }

        private void highlightAfterScroll(int taskAdapterPosition)
        {
            // The listener blinks the row when the smooth scroll ends.
            mCommentsRv.addOnScrollListener(new AutoScrollListener(taskAdapterPosition));
        }

        private View getViewForPosition(int taskAdapterPosition)
        {
            RecyclerView.ViewHolder vh = mCommentsRv.findViewHolderForLayoutPosition(getRelativePos(taskAdapterPosition));
            return vh == null ? null : vh.itemView;
        }

        boolean isSmoothScrollAvailable(int scrollTo)
        {
            return mCommentsRv != null && mCommentsRv.getLayoutManager() instanceof LinearLayoutManager &&
                    42 > Math.abs(((LinearLayoutManager) mCommentsRv.getLayoutManager()).findFirstVisibleItemPosition() - scrollTo);
        }

        @Override
        public void scrollToPositionWithAnimation(int taskAdapterPosition, boolean isSmooth, boolean shouldHighlight)
        {
            LinearLayoutManager layoutManager = (LinearLayoutManager) mCommentsRv.getLayoutManager();
            int relativePos = getRelativePos(taskAdapterPosition);

            // When smoothing is not asked for or the target is too far, the list jumps and the
            // highlight is posted.
            if(!(isSmooth & isSmoothScrollAvailable(relativePos)))
            {
                mCommentsRv.scrollToPosition(relativePos);
                if(shouldHighlight)
                    highlightPosition(taskAdapterPosition);

                return;
            }
            // The running scroll is stopped and the listener added before the new one starts; the
            // position is computed again when the post runs.
            mCommentsRv.stopScroll();

            if(shouldHighlight)
                highlightAfterScroll(taskAdapterPosition);

            mCommentsRv.post(() ->
            {
                int position = getRelativePos(taskAdapterPosition);
                mCommentsRv.smoothScrollToPosition(position);
            });
        }

        @Override
        protected long getTaskId()
        {
            return mTaskId;
        }

        @Override
        protected void addBot(int botId)
        {
            _L.d("TaskFragmentNd", "addBot: adding bot triggered");
            // A bot already watching the task is not added again; otherwise the change is queued
            // with a new temp note id.
            Collection<Integer> newWatchers = getTaskCalculator().getWatchers(getTaskId());
            if(newWatchers.contains(botId))
            {
                _L.d("TaskFragmentNd", "addBot: bot is already inside a task bot - %d, task - %d", botId, getTaskId());
                return;
            }

            TaskChangeParams params = new TaskChangeParams();
            params.taskId = getTaskId();
            params.addedWatcherParticipantIds = Collections.singleton(botId);
            DiExtensionsKt.userComponent(TaskFragmentNd.this).syncInteractor().prepareAndSendTaskChanges(params, cc().getNewTempNoteId(), mTaskId, getTaskCalculator());
        }

        @Override
        protected boolean isOpenPersonInfoBlocked()
        {
            // Person info does not open while forwarding files.
            return TaskFragmentNd.this.getState() == TaskAdapterNd.FORWARDING_FILES_STATE;
        }

        @Override
        public Fragment getContext()
        {
            return TaskFragmentNd.this;
        }

        @Override
        public OnFormDataChangesClickListener getOnFormDataChangesClickListener()
        {
            return mOnFormDataChangesClickListener;
        }

        @Override
        public String getUid()
        {
            return TaskFragmentNd.this.getUid();
        }

        @Override
        public AccountKey getAccountKey()
        {
            return TaskFragmentNd.this.getAccountKey();
        }

        @Override
        protected void onPersonInfoClicked()
        {
            ViewUtils.hideKeyboard(TaskFragmentNd.this);
        }

        @Override
        protected void onExternalCommentAuthorClicked(ExternalSource commentSource)
        {
            if(ExternalSource.canBeOutbound(commentSource))
                mCommentSourceTab.setCurrentCommentSource(commentSource);
        }

        @Override
        public void onFileCardClick(IAttachment iAttachment, AccountKey accountKey, CacheController cc)
        {
            if(mPresenter != null)
                mPresenter.onFileCardClick(iAttachment);
            else
                _L.i("TaskFragmentNd", "onFileCardClick, presenter is null");
        }

        /**
         * Highlights the target item once scrolling stops. The listener removes itself at the
         * first idle, whether or not the view is found, or when the user starts dragging.
         */
        private class AutoScrollListener extends RecyclerView.OnScrollListener
        {
            private final int taskAdapterPosition;

            public AutoScrollListener(int taskAdapterPosition)
            {
                this.taskAdapterPosition = taskAdapterPosition;
            }

            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState)
            {
                // At idle the target row blinks if it is on screen, and the listener removes
                // itself in either case.
                if(newState == RecyclerView.SCROLL_STATE_IDLE)
                {
                    int relativePos = getRelativePos(taskAdapterPosition);
                    View view = getViewForPosition(taskAdapterPosition);
                    if(view != null)
                    {
                        blinkView(view);
                    }
                    mCommentsRv.removeOnScrollListener(this);
                }
                else if(newState == RecyclerView.SCROLL_STATE_DRAGGING)
                {
                    // A drag by the user cancels the pending highlight.
                    mCommentsRv.removeOnScrollListener(this);
                }
            }
        }
    }

    @Override
    protected Set<Integer> getIncludePersonIds() {
        return null;
    }

    @Override
    protected List<Integer> getIncludeProjectIds() {
        return null;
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
    public void setParticipantMentionsEnabled(boolean enable)
    {
    }

    @Override
    protected void setServerSuggestionsLoading(boolean isLoading) {
        // not implemented here
    }

    @Override
    protected boolean shouldCloseSidePanelOnEnterAnimationEnd()
    {
        return true;
    }
}
