package net.pellania.androidclient.newdesign.task.main;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.AppCompatImageButton;
import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.motion.widget.MotionLayout;
import androidx.core.view.ViewCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.chip.Chip;
import java.util.Calendar;
import net.pellania.androidclient.DiExtensionsKt;
import net.pellania.androidclient.P;
import net.pellania.androidclient.R;
import net.pellania.androidclient.annotations.LogScreenViewParam;
import net.pellania.androidclient.annotations.LogUserOnScreen;
import net.pellania.androidclient.common._L;
import net.pellania.androidclient.common.rich_text.span.mention.MentionHelper;
import net.pellania.androidclient.data.Attach;
import net.pellania.androidclient.helpers.MediaHelper;
import net.pellania.androidclient.helpers.TaskCalculator;
import net.pellania.androidclient.newdesign.ForwardInfo;
import net.pellania.androidclient.newdesign.SelectionListeningEditView;
import net.pellania.androidclient.newdesign.account.AccountListAdapterNd;
import net.pellania.androidclient.newdesign.associated_tasks.associated_task_creation.AssociatedTaskCreationContract;
import net.pellania.androidclient.newdesign.associated_tasks.associated_task_creation.AssociatedTaskCreationPresenterImpl;
import net.pellania.androidclient.newdesign.associated_tasks.associated_task_list.AssociatedSmallerTaskListPresenterImpl;
import net.pellania.androidclient.newdesign.associated_tasks.associated_task_list.AssociatedSmallerTaskListViewImpl;
import net.pellania.androidclient.newdesign.associated_tasks.associated_task_list.AssociatedTaskListContract;
import net.pellania.androidclient.newdesign.associated_tasks.associated_task_list.adapter.entries.SmallerTaskEntryBase;
import net.pellania.androidclient.newdesign.audio.record.AudioRecordView;
import net.pellania.androidclient.newdesign.external_files.ExternalFilePresenter;
import net.pellania.androidclient.newdesign.external_files.ExternalFilesView;
import net.pellania.androidclient.newdesign.remind.RemindMenuFragment;
import net.pellania.androidclient.newdesign.rich_text_editing.RichTextEditingContract;
import net.pellania.androidclient.newdesign.rich_text_editing.RichTextEditingViewImpl;
import net.pellania.androidclient.newdesign.task_approval.ApproveViewImpl;
import net.pellania.androidclient.newdesign.task_case.TaskToolbarDelegate;
import net.pellania.androidclient.newdesign.task_case.TaskViewContract;
import net.pellania.androidclient.newdesign.task_case.form_changes.OnFormDataChangesClickListener;
import net.pellania.androidclient.newdesign.user_mention.MentionInputView;
import net.pellania.androidclient.newdesign.user_mention.MentionListView;
import net.pellania.androidclient.newdesign.user_mention.MentionPresenter;
import net.pellania.androidclient.newdesign.user_mention.MentionSuggestionView;
import net.pellania.androidclient.newdesign.user_mention.UserMentionCloudView;
import net.pellania.androidclient.ui.bottom_tab.ImeTabBehavior;
import net.pellania.androidclient.ui.fragment.AbstractSearchFragmentNd;
import net.pellania.androidclient.ui.keyboard.CommentSourceTab;
import net.pellania.androidclient.ui.keyboard.FilesTab;
import net.pellania.androidclient.ui.keyboard.OnNewAttachListener;
import net.pellania.androidclient.ui.view.Banner;
import net.pellania.androidclient.ui.view.ButtonClickCoolDownWrapper;
import net.pellania.androidclient.ui.view.reaction_bar.ReactionImageButton;
import net.pellania.androidclient.ui.view.swiperefresh.DirectedSwipeRefresh;
import net.pellania.androidclient.utils.FragmentUtils;
import net.pellania.androidclient.utils.ResourceUtils;
import net.pellania.androidclient.utils.ViewUtils;
import net.pellania.common.core.account.AccountKey;

/**
 * Task screen: shows one task's comment feed, its form and participants, and the bottom comment
 * panel with attachments, mentions and reactions. Holds an int screen state (STATE_*) that decides
 * which of the normal, loading, no-connection, access-denied or load-error views is shown.
 * mPresenter may be null, so callbacks that reach it check for null first.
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
     */
    private int state = STATE_DEFAULT;
    private TaskViewContract.Presenter mPresenter;

    private ViewGroup mNormalV;
    private View mLoadingV;
    private View mNoConnectionV;
    private Banner mBanner;

    private MotionLayout mRootMotionLayout;

    private View mTaskEtScroll;
    private SelectionListeningEditView mCommentEt;
    private View mAttachFile;

    private AlertDialog mProgressDialog;

    private Button mBtnSend;

    private View mAudioRecordingIv;
    private AudioRecordView mAudioRecordView;

    private TaskToolbarDelegate mToolbar;
    private TaskViewImpl mTaskView;

    private View mAccessDeniedV;
    private View mLoadErrorV;

    private ApproveViewImpl mApproveViewImpl;
    private AssociatedSmallerTaskListViewImpl mAssociatedTaskListView;
    private AssociatedTaskCreationPresenterImpl mAssociatedTaskCreationPresenter;
    private AssociatedSmallerTaskListPresenterImpl mAssociatedTaskListPresenter;
    private ExternalFilePresenter mExternalFilePresenter;
    private RichTextEditingViewImpl mRichTextEditingView;

    private MentionPresenter mMentionPresenter;
    private MentionInputView mUserMentionInputView;
    private MentionListView mUserMentionSuggestionView;

    private RecyclerView mUnsavedFilesRv;
    private RecyclerView mMentionSuggestionRv;

    private DirectedSwipeRefresh mSwipeRefresh;
    private RecyclerView mCommentsRv;

    private LinearLayoutManager mCommentsLlm;

    private TaskCalculator mTaskCalculator;

    private long mTaskId;
    /**
     * Root id of the attachment that a newly picked file replaces as a new version. Zero means
     * none is selected, and in that mode a new attach is dropped.
     */
    private int mUpdatedAttachmentRootId = 0;
    private String temporaryUrl = "";

    private TaskAdapterNd mCommentsAdapter;

    private UserMentionCloudView mUserMentionCloudView;

    private CardView cvScriptStatus;
    private TextView tvScriptStatus;
    private ImageView ivScriptStatus;
    private ImageView bgScriptStatus;
    private ProgressBar pbScriptStatus;

    /**
     * Script status values. SCRIPT_STATUS_HIDDEN is negative so it can never match a visible
     * status.
     */
    public static final int SCRIPT_STATUS_RUNNING = 0;
    public static final int SCRIPT_STATUS_SUCCESS = 1;
    public static final int SCRIPT_STATUS_ERROR = 2;
    public static final int SCRIPT_STATUS_HIDDEN = -1;


    private View mFileVersionsPanel;
    private Button mShowFileVersionButton;
    private Button mAddNewFileVersionButton;

    private AccountListAdapterNd mAccountListAdapter;
    private AssociatedTasksAdapter mAssociatedTasksAdapter;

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

    private View mBottomPanelBackground;
    private View mBottomPanelBlocker;
    private View mBottomPanelDivider;

    private RecyclerView mAccessDeniedRv;

    private View mCommentsShadowView;
    private View mExpandShadowView;
    private AppCompatImageButton expandButton;

    private static final int REQUEST_FILE_FOR_UPDATE_KEY = 16;

    private ParticipantsTaskAdapter mParticipantsAdapter;
    private FormTaskAdapter mFormAdapter;
    private ReactionImageButton mFormReactionIv;

    /**
     * The value "TAG_KEY" is only a bundle key; generateTag reads the task id under it, so
     * changing it changes the tag of every task fragment.
     */
    private static final String TASK_ID_KEY = "TAG_KEY";
    private static final String COMMENT_LINK_KEY = "COMMENT_LINK_KEY";
    private static final String CURRENT_STATE_KEY = "CURRENT_STATE_KEY";
    private static final String IS_EXPANDED_BY_TITLE_IDS_KEY = "IS_EXPANDED_BY_TITLE_IDS_KEY";
    private static final String SHOW_ALL_CHANGES_IN_FEED_KEY = "SHOW_ALL_CHANGES_IN_FEED_KEY";
    private static final String NEED_FIRST_LOAD_KEY = "NEED_FIRST_LOAD_KEY";
    private static final String IS_BANNER_SHOWN = "IS_BANNER_SHOWN";
    private static final String VIEW_IS_RECREATED = "VIEW_IS_RECREATED";
    private static final String APPEARS_OR_ALREADY_SHOWN_TAG = "APPEARS_OR_ALREADY_SHOWN_TAG";
    private static final String DISAPPEARS_OR_ALREADY_HIDDEN_TAG = "DISAPPEARS_OR_ALREADY_HIDDEN_TAG";
    private static final String LAST_SCROLL_STATE_CHANGED_TIME_KEY = "LAST_SCROLL_STATE_CHANGED_TIME_KEY";

    private static final int TAB_FILES = R.id.nd_task_imagesTab;
    private static final int TAB_COMMENT_SOURCE = R.id.nd_task_commentChannelTab;

    /**
     * Always true. Code that checks it keeps the scroll-driven show and hide of the movable views
     * switched on.
     */
    private final boolean mScrollingAffectsMovableViews = true;

    private final static int STATE_DEFAULT = 0;
    private final static int STATE_ACCESS_DENIED = 1;
    private final static int STATE_NO_CONNECTION = 2;
    private final static int STATE_LOADING = 3;
    private final static int STATE_MIGRATING = 4;
    private final static int STATE_LOAD_ERROR = 5;

    private boolean needFirstLoad = true;
    private boolean wasDisplayed = false;
    private boolean mShowAllChanges = false;

    private static final int HIDING_FLAG_SKIP_ANIMATION = 1;
    private static final int HIDING_FLAG_ANIMATE = 2;
    private int mHidingFlag;

    private static final int MENU_REQUEST_CODE = 97;

    private static final int PROJECT_COUNTER_TOKEN_MAX_WIDTH_DP = 200;
    private static final int SCROLL_BUTTONS_ANIMATION_DURATION = 200;
    private static final int SCROLL_BUTTONS_HIDE_DELAY = 1200;
    private static final int BLINK_ANIMATION_DURATION = 800;

    /**
     * Both limits are 42 entries. They are compared with how far a scroll has to travel to choose
     * between a smooth and an immediate scroll.
     */
    private static final int SMOOTH_ANIMATION_ENTRIES_THRESHOLD = 42;
    private static final int SCROLL_TO_POSITION_MAX_DIFF = 42;

    private View mScrollDownBtn;
    private View mScrollUpBtn;
    private TextView mScrollDownBtnCounter;
    private TextView mProjectTokens;

    private long mLastScrollTime;

    private int getTaskRequestId = 0;

    private CommentSourceTab mCommentSourceTab;
    private FilesTab mFilesTab;
    private ImeTabBehavior mImeTabBehavior;
    private int currentState = 0;

    private Runnable pendingAction;

    private TaskDraftInteractor taskDraftInteractor;

    private boolean isMigratedTaskDialogShown = false;

    public TaskFragmentNd() { }

    /**
     * Hides the keyboard first so it does not stay open over the reminder menu. The current
     * schedule time is passed in as the preselected time, or 0 when the task has none.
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
     * On a push with a note, the task is reloaded only when updateTask reports the task still
     * exists. That avoids loading a task that is gone.
     */
    public void onPushWithNoteReceived() {
        _L.d(TAG, "onPushWithNoteReceived - updating task.");
        updateTaskCalculator();
        boolean taskExists = updateTask(false);
        if (taskExists) {
            refreshTask();
        }
    }

    /**
     * After loading the task, a delayed sync UI timeout is broadcast.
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
     * Base factory with empty arguments. The public overloads add their keys to this same Bundle,
     * which is why they use requireArguments.
     */
    private static @NonNull TaskFragmentNd newInstance(@NonNull AccountKey accountKey) {
        TaskFragmentNd fragment = new TaskFragmentNd();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        fragment.setAccountKey(accountKey);
        return fragment;

    }

    public static @NonNull TaskFragmentNd newInstance(@NonNull AccountKey accountKey, long taskId) {

        TaskFragmentNd fragment = newInstance(accountKey);
        Bundle args = fragment.requireArguments();
        args.putLong(TASK_ID_KEY, taskId);

        return fragment;
    }

    /**
     * A null linkTo leaves COMMENT_LINK_KEY absent, so readers must tell "no link" apart from any
     * real id.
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
     * A null forwardInfo stores nothing, and the fragment opens as a plain task.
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
        // The tag comes from the class and the task id, with 0 when the id is missing. Two
        // fragments for the same task therefore share one tag.
        return FragmentUtils.generateTag(this.getClass(), requireArguments().getLong(TASK_ID_KEY, 0));
    }

    /**
     * The initial bottom panel flags. Their order follows the BottomPanelState constructor.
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
            // Mention spans are refreshed first on every edit, before any note-selection or
            // presenter handling.
            MentionHelper.afterTextChanged(e, getAccountKey(), cc(), P.getAppComponentStatic().ac());

            // Any typing ends note selection, but only while resumed, so that text restored before
            // resume does not end it.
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
            // Copied to a local so the null check and the later uses see the same adapter.
            TaskAdapterNd commentsAdapter = mCommentsAdapter;
            if (commentsAdapter == null) {
                return;
            }

            // the adapter is waiting for a new version of a selected file
            if (commentsAdapter.getState() == 11) {
                // Without a selected root id there is nothing to attach a version to, so the file
                // is ignored and the state stays as it is.
                if (mUpdatedAttachmentRootId == 0) return;

                mPresenter.onNewFileForUpdate(originName, attachUrl, attachType, mUpdatedAttachmentRootId);
                // The id is reset and the state returned to default so the next attach is treated
                // as an ordinary comment attachment.
                mUpdatedAttachmentRootId = 0;
                setState(STATE_DEFAULT);

                return;
            }

            MediaHelper.AttachEntry attachEntry = MediaHelper.AttachEntry.create(originName, attachUrl, attachType,
                    DiExtensionsKt.userComponent(TaskFragmentNd.this).imageProvider());
            // create may return null; such an attach is skipped with no error shown.
            if (attachEntry != null) {
                addNewUnsentEntry(attachEntry);
            }

            if (isSelectingNote()) {
                onFinishSelectingNote(true);
            }
        }
    };

    /**
     * Runs on each layout pass until the project tokens and both scroll buttons have been laid
     * out, because their sizes are needed by the update calls. It then unregisters itself, so the
     * work runs once per registration.
     */
    private final ViewTreeObserver.OnGlobalLayoutListener mainGlobalLayoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
        @Override
        public void onGlobalLayout() {
            if (ViewCompat.isLaidOut(mProjectTokens)
                    && ViewCompat.isLaidOut(mScrollUpBtn)
                    && ViewCompat.isLaidOut(mScrollDownBtn)) {

                updateProjectTokens();
                updateScrollBtnCounter();
                updateMovableViewsVisibility(false);

                mNormalV.getViewTreeObserver().removeOnGlobalLayoutListener(this);
            }
        }
    };

    /**
     * Wraps this fragment's onClick so that repeated taps within the configured cool-down are
     * dropped.
     */
    private final View.OnClickListener mCooldownClickListener  =
            new ButtonClickCoolDownWrapper(this,
                    ResourceUtils.getInteger(net.pellania.resources.R.integer.bottom_tabs_click_cool_down_ms));

    /**
     * Any change to the unsent files list, whether insert, remove, change or a full reset, marks
     * the unsent comment as changed, the same as a text edit does.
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
        // Opening a fragment after the state has been saved would fail the transaction, so the
        // click is ignored then.
        if (isStateSaved()) return;
        FragmentUtils.showFormChangesFragment(this.getAccountKey(), getParentFragmentManager(), this.getTaskId(), formId, formName, formData);
    };

}
