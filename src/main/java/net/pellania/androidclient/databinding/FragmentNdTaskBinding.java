/*
 * Gives typed, final references to the views of the fragment_nd_task layout, so a fragment can
 * reach them without looking each one up itself. Callers go through one of the two inflate methods
 * or through bind. inflate builds the view tree from R.layout.fragment_nd_task and hands its root
 * to bind. bind looks up every required child by id, wraps four included sub-layouts in their own
 * binding classes, casts the root to FrameLayout and passes everything to the private constructor.
 * The result is all or nothing: bind either returns a binding in which every looked-up view is
 * present, or throws a NullPointerException naming the first id it could not find.
 */
package net.pellania.androidclient.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageButton;
import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.motion.widget.MotionLayout;
import androidx.constraintlayout.widget.Barrier;
import androidx.core.widget.ContentLoadingProgressBar;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.chip.Chip;

import net.pellania.androidclient.R;
import net.pellania.androidclient.newdesign.SelectionListeningEditView;
import net.pellania.androidclient.ui.keyboard.CommentSourceTab;
import net.pellania.androidclient.ui.view.Banner;
import net.pellania.androidclient.ui.view.reaction_bar.ReactionBar;
import net.pellania.androidclient.ui.view.reaction_bar.ReactionImageButton;
import net.pellania.androidclient.ui.view.record.RecordIndicationView;
import net.pellania.androidclient.ui.view.swiperefresh.DirectedSwipeRefresh;

/**
 * Implements ViewBinding so that generic code can call getRoot. Because the constructor is
 * private, instances come only from inflate or bind. Once built, every field is final, so a
 * binding never changes which views it refers to.
 */
public final class FragmentNdTaskBinding implements ViewBinding {
  /**
   * Root of the layout, which is the exact view given to bind after the cast to FrameLayout. It
   * stays private and is exposed only through getRoot.
   */
  @NonNull
  private final FrameLayout rootView;

  /**
   * Each public field below holds the view that bind found under the matching R.id. The field's
   * declared type is the class bind assigned the lookup result to, so changing a widget's class in
   * the layout also needs the type here changed.
   */
  @NonNull
  public final Button addNewFileVersionButton;

  @NonNull
  public final Chip assigneeChip;

  @NonNull
  public final Banner banner;

  @NonNull
  public final ImageView bgScriptStatus;

  /**
   * A ConstraintLayout Barrier is a helper whose position follows the views it references. It is a
   * View, but not an interactive widget.
   */
  @NonNull
  public final Barrier bottomPanelBarrier;

  @NonNull
  public final FrameLayout bottomTab;

  /**
   * MotionLayout is the ConstraintLayout subclass that animates between constraint sets. This
   * field is typed as MotionLayout, not as a plain container, so motion calls can be made on it
   * directly.
   */
  @NonNull
  public final MotionLayout bottomTabContent;

  @NonNull
  public final View commentsShadow;

  /**
   * cvScriptStatus, flScriptStatus, ivScriptStatus, bgScriptStatus, pbScriptStatus and
   * tvScriptStatus are held as independent references. Any nesting among them is defined by the
   * layout, not by this class.
   */
  @NonNull
  public final CardView cvScriptStatus;

  /**
   * Typed as AppCompatImageButton, unlike the ImageButton fields below, because bind assigns this
   * lookup to that class.
   */
  @NonNull
  public final AppCompatImageButton expandFieldBtn;

  @NonNull
  public final View expandShadow;

  @NonNull
  public final LinearLayout fileVersionActionPanel;

  @NonNull
  public final FrameLayout flScriptStatus;

  @NonNull
  public final ImageView ivScriptStatus;

  @NonNull
  public final View ndBottomPanelDivider;

  @NonNull
  public final DirectedSwipeRefresh ndCommentsRefresher;

  @NonNull
  public final RecyclerView ndCommentsRv;

  /**
   * This is a binding object, not a View. It is built in bind from the included view found under
   * R.id.nd_task_access_denied, and its views are reached through that binding's own members.
   */
  @NonNull
  public final NdTaskAccessDeniedLayoutBinding ndTaskAccessDenied;

  @NonNull
  public final ImageButton ndTaskAssignTo;

  @NonNull
  public final ImageButton ndTaskAttachFile;

  @NonNull
  public final ImageButton ndTaskAudioRecording;

  @NonNull
  public final RecordIndicationView ndTaskAudioRecordingVisualize;

  @NonNull
  public final View ndTaskBottomPanelBackground;

  @NonNull
  public final LinearLayout ndTaskButtons;

  @NonNull
  public final View ndTaskButtonsBlocker;

  @NonNull
  public final ImageButton ndTaskCannedResponse;

  @NonNull
  public final ImageButton ndTaskCannedResponseLeft;

  @NonNull
  public final CommentSourceTab ndTaskCommentChannelTab;

  @NonNull
  public final RecyclerView ndTaskCommentChannelTabItemsLl;

  /**
   * Typed as the app's own SelectionListeningEditView, so members of that class are reachable here
   * without a cast.
   */
  @NonNull
  public final SelectionListeningEditView ndTaskEt;

  @NonNull
  public final NestedScrollView ndTaskEtScroll;

  @NonNull
  public final TextView ndTaskExternalRecipientTv;

  @NonNull
  public final RecyclerView ndTaskFiles;

  @NonNull
  public final ReactionImageButton ndTaskFormReactionIv;

  @NonNull
  public final TextView ndTaskListsTv;

  /**
   * ndTaskLoadError, ndTaskLoading and ndTaskNoInternetConnection are three separate
   * RelativeLayout panels. Nothing in this class sets their visibility, so switching between them
   * is entirely the caller's job.
   */
  @NonNull
  public final RelativeLayout ndTaskLoadError;

  @NonNull
  public final ImageView ndTaskLoadErrorIll;

  /**
   * ndTaskLoadErrorRetry and ndTaskNoInternetConnectionRetry are distinct Button instances. A
   * click listener set on one does not apply to the other.
   */
  @NonNull
  public final Button ndTaskLoadErrorRetry;

  @NonNull
  public final TextView ndTaskLoadErrorText;

  @NonNull
  public final RelativeLayout ndTaskLoading;

  @NonNull
  public final ProgressBar ndTaskLoadingProgress;

  @NonNull
  public final TextView ndTaskLoadingText;

  @NonNull
  public final RelativeLayout ndTaskMainPanel;

  @NonNull
  public final ImageButton ndTaskMenu;

  @NonNull
  public final RelativeLayout ndTaskNoInternetConnection;

  @NonNull
  public final ImageView ndTaskNoInternetConnectionIll;

  @NonNull
  public final Button ndTaskNoInternetConnectionRetry;

  @NonNull
  public final TextView ndTaskNoInternetConnectionText;

  @NonNull
  public final ReactionBar ndTaskReactionBar;

  /**
   * Another nested binding, built from the view found under R.id.nd_task_reply rather than holding
   * that view directly.
   */
  @NonNull
  public final NdTaskReplyBinding ndTaskReply;

  /**
   * Nested binding for the view found under R.id.nd_task_rich_text_editing_layout. The included
   * layout's views are reached through this object.
   */
  @NonNull
  public final NdToolbarRichTextEditingLayoutBinding ndTaskRichTextEditingLayout;

  @NonNull
  public final RecyclerView ndTaskRvUserList;

  @NonNull
  public final TextView ndTaskScrollButtonCounter;

  /**
   * The scroll-down control is a FrameLayout, while the scroll-up control just below is an
   * ImageView. Code that treats the two alike can only rely on members they share as Views.
   */
  @NonNull
  public final FrameLayout ndTaskScrollDownButton;

  @NonNull
  public final ImageView ndTaskScrollUpButton;

  @NonNull
  public final Button ndTaskSendBtn;

  /**
   * ContentLoadingProgressBar is the androidx bar whose show and hide calls wait a short delay and
   * keep it visible for a minimum time, which avoids a brief flash during quick loads.
   */
  @NonNull
  public final ContentLoadingProgressBar ndTaskSuggestionsLoadingProgress;

  /**
   * Nested binding for the view under R.id.nd_task_toolbar_layout. It is separate from
   * ndToolbarTaskFragment just below, which is a Toolbar view found directly in this layout.
   */
  @NonNull
  public final ToolbarTaskBinding ndTaskToolbarLayout;

  @NonNull
  public final RecyclerView ndTaskUserMentionCloudRv;

  /**
   * This is the androidx.appcompat Toolbar, not android.widget.Toolbar, which matters for APIs
   * that accept only one of the two classes.
   */
  @NonNull
  public final Toolbar ndToolbarTaskFragment;

  @NonNull
  public final ProgressBar pbScriptStatus;

  @NonNull
  public final Button showFileVersionsButton;

  @NonNull
  public final TextView tvScriptStatus;

  /**
   * Only bind calls this constructor, and only after every lookup has come back non-null.
   * Arguments are positional. Many share a type, such as ImageButton, RecyclerView or TextView, so
   * swapping two of them would still compile but bind each field to the wrong view.
   */
  private FragmentNdTaskBinding(@NonNull FrameLayout rootView,
      @NonNull Button addNewFileVersionButton, @NonNull Chip assigneeChip, @NonNull Banner banner,
      @NonNull ImageView bgScriptStatus, @NonNull Barrier bottomPanelBarrier,
      @NonNull FrameLayout bottomTab, @NonNull MotionLayout bottomTabContent,
      @NonNull View commentsShadow, @NonNull CardView cvScriptStatus,
      @NonNull AppCompatImageButton expandFieldBtn, @NonNull View expandShadow,
      @NonNull LinearLayout fileVersionActionPanel, @NonNull FrameLayout flScriptStatus,
      @NonNull ImageView ivScriptStatus, @NonNull View ndBottomPanelDivider,
      @NonNull DirectedSwipeRefresh ndCommentsRefresher, @NonNull RecyclerView ndCommentsRv,
      @NonNull NdTaskAccessDeniedLayoutBinding ndTaskAccessDenied,
      @NonNull ImageButton ndTaskAssignTo, @NonNull ImageButton ndTaskAttachFile,
      @NonNull ImageButton ndTaskAudioRecording,
      @NonNull RecordIndicationView ndTaskAudioRecordingVisualize,
      @NonNull View ndTaskBottomPanelBackground, @NonNull LinearLayout ndTaskButtons,
      @NonNull View ndTaskButtonsBlocker, @NonNull ImageButton ndTaskCannedResponse,
      @NonNull ImageButton ndTaskCannedResponseLeft,
      @NonNull CommentSourceTab ndTaskCommentChannelTab,
      @NonNull RecyclerView ndTaskCommentChannelTabItemsLl,
      @NonNull SelectionListeningEditView ndTaskEt, @NonNull NestedScrollView ndTaskEtScroll,
      @NonNull TextView ndTaskExternalRecipientTv, @NonNull RecyclerView ndTaskFiles,
      @NonNull ReactionImageButton ndTaskFormReactionIv, @NonNull TextView ndTaskListsTv,
      @NonNull RelativeLayout ndTaskLoadError, @NonNull ImageView ndTaskLoadErrorIll,
      @NonNull Button ndTaskLoadErrorRetry, @NonNull TextView ndTaskLoadErrorText,
      @NonNull RelativeLayout ndTaskLoading, @NonNull ProgressBar ndTaskLoadingProgress,
      @NonNull TextView ndTaskLoadingText, @NonNull RelativeLayout ndTaskMainPanel,
      @NonNull ImageButton ndTaskMenu, @NonNull RelativeLayout ndTaskNoInternetConnection,
      @NonNull ImageView ndTaskNoInternetConnectionIll, @NonNull Button ndTaskNoInternetConnectionRetry,
      @NonNull TextView ndTaskNoInternetConnectionText, @NonNull ReactionBar ndTaskReactionBar,
      @NonNull NdTaskReplyBinding ndTaskReply,
      @NonNull NdToolbarRichTextEditingLayoutBinding ndTaskRichTextEditingLayout,
      @NonNull RecyclerView ndTaskRvUserList, @NonNull TextView ndTaskScrollButtonCounter,
      @NonNull FrameLayout ndTaskScrollDownButton, @NonNull ImageView ndTaskScrollUpButton,
      @NonNull Button ndTaskSendBtn,
      @NonNull ContentLoadingProgressBar ndTaskSuggestionsLoadingProgress,
      @NonNull ToolbarTaskBinding ndTaskToolbarLayout,
      @NonNull RecyclerView ndTaskUserMentionCloudRv, @NonNull Toolbar ndToolbarTaskFragment,
      @NonNull ProgressBar pbScriptStatus, @NonNull Button showFileVersionsButton,
      @NonNull TextView tvScriptStatus) {
    // These are plain assignments with no checks. The non-null guarantee on each field rests
    // entirely on the tests in bind.
    this.rootView = rootView;
    this.addNewFileVersionButton = addNewFileVersionButton;
    this.assigneeChip = assigneeChip;
    this.banner = banner;
    this.bgScriptStatus = bgScriptStatus;
    this.bottomPanelBarrier = bottomPanelBarrier;
    this.bottomTab = bottomTab;
    this.bottomTabContent = bottomTabContent;
    this.commentsShadow = commentsShadow;
    this.cvScriptStatus = cvScriptStatus;
    this.expandFieldBtn = expandFieldBtn;
    this.expandShadow = expandShadow;
    this.fileVersionActionPanel = fileVersionActionPanel;
    this.flScriptStatus = flScriptStatus;
    this.ivScriptStatus = ivScriptStatus;
    this.ndBottomPanelDivider = ndBottomPanelDivider;
    this.ndCommentsRefresher = ndCommentsRefresher;
    this.ndCommentsRv = ndCommentsRv;
    this.ndTaskAccessDenied = ndTaskAccessDenied;
    this.ndTaskAssignTo = ndTaskAssignTo;
    this.ndTaskAttachFile = ndTaskAttachFile;
    this.ndTaskAudioRecording = ndTaskAudioRecording;
    this.ndTaskAudioRecordingVisualize = ndTaskAudioRecordingVisualize;
    this.ndTaskBottomPanelBackground = ndTaskBottomPanelBackground;
    this.ndTaskButtons = ndTaskButtons;
    this.ndTaskButtonsBlocker = ndTaskButtonsBlocker;
    this.ndTaskCannedResponse = ndTaskCannedResponse;
    this.ndTaskCannedResponseLeft = ndTaskCannedResponseLeft;
    this.ndTaskCommentChannelTab = ndTaskCommentChannelTab;
    this.ndTaskCommentChannelTabItemsLl = ndTaskCommentChannelTabItemsLl;
    this.ndTaskEt = ndTaskEt;
    this.ndTaskEtScroll = ndTaskEtScroll;
    this.ndTaskExternalRecipientTv = ndTaskExternalRecipientTv;
    this.ndTaskFiles = ndTaskFiles;
    this.ndTaskFormReactionIv = ndTaskFormReactionIv;
    this.ndTaskListsTv = ndTaskListsTv;
    this.ndTaskLoadError = ndTaskLoadError;
    this.ndTaskLoadErrorIll = ndTaskLoadErrorIll;
    this.ndTaskLoadErrorRetry = ndTaskLoadErrorRetry;
    this.ndTaskLoadErrorText = ndTaskLoadErrorText;
    this.ndTaskLoading = ndTaskLoading;
    this.ndTaskLoadingProgress = ndTaskLoadingProgress;
    this.ndTaskLoadingText = ndTaskLoadingText;
    this.ndTaskMainPanel = ndTaskMainPanel;
    this.ndTaskMenu = ndTaskMenu;
    this.ndTaskNoInternetConnection = ndTaskNoInternetConnection;
    this.ndTaskNoInternetConnectionIll = ndTaskNoInternetConnectionIll;
    this.ndTaskNoInternetConnectionRetry = ndTaskNoInternetConnectionRetry;
    this.ndTaskNoInternetConnectionText = ndTaskNoInternetConnectionText;
    this.ndTaskReactionBar = ndTaskReactionBar;
    this.ndTaskReply = ndTaskReply;
    this.ndTaskRichTextEditingLayout = ndTaskRichTextEditingLayout;
    this.ndTaskRvUserList = ndTaskRvUserList;
    this.ndTaskScrollButtonCounter = ndTaskScrollButtonCounter;
    this.ndTaskScrollDownButton = ndTaskScrollDownButton;
    this.ndTaskScrollUpButton = ndTaskScrollUpButton;
    this.ndTaskSendBtn = ndTaskSendBtn;
    this.ndTaskSuggestionsLoadingProgress = ndTaskSuggestionsLoadingProgress;
    this.ndTaskToolbarLayout = ndTaskToolbarLayout;
    this.ndTaskUserMentionCloudRv = ndTaskUserMentionCloudRv;
    this.ndToolbarTaskFragment = ndToolbarTaskFragment;
    this.pbScriptStatus = pbScriptStatus;
    this.showFileVersionsButton = showFileVersionsButton;
    this.tvScriptStatus = tvScriptStatus;
  }

  /**
   * Returns the same FrameLayout on every call. When the binding came from inflate with
   * attachToParent true, that view has already been added to the parent.
   */
  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent, so the root's layout_ attributes are not turned into LayoutParams
   * here. The caller must attach the returned root itself, for example by returning it from a
   * fragment's view-creation callback.
   */
  @NonNull
  public static FragmentNdTaskBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Precondition: when attachToParent is true, parent must be non-null, because parent.addView is
   * called on it. When attachToParent is false, parent may be null and is used only while
   * inflating.
   */
  @NonNull
  public static FragmentNdTaskBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Always passes false for attachment, so the inflater returns the layout's own root rather
    // than the parent. bind needs that root for its lookups and its FrameLayout cast. A non-null
    // parent still supplies the LayoutParams for the root.
    View root = inflater.inflate(R.layout.fragment_nd_task, parent, false);
    if (attachToParent) {
      // Attaching after inflation keeps the LayoutParams the inflater built from the parent, since
      // addView reuses a child's existing params.
      parent.addView(root);
    }
    // bind can still throw for a missing id. When attachToParent was true, the root has already
    // been added to parent by the time that happens.
    return bind(root);
  }

  /**
   * Works on a view that is already inflated, such as the view a fragment gets after onCreateView.
   * Lookups search only the descendants of rootView, and the root must be a FrameLayout.
   */
  @NonNull
  public static FragmentNdTaskBinding bind(@NonNull View rootView) {
    // Each required view is looked up in turn; the first missing one is reported below.
    int id;
    // missingId labels a plain block, not a loop. A break leaves the block with id still holding
    // the failed lookup's id, and control falls through to the throw. A normal run never reaches
    // the block's end, because the block finishes with a return.
    missingId: {
      // id is set before each lookup, so after any break it already names the view that was
      // missing. For example, if the Chip is absent, id equals R.id.assignee_chip when the break
      // runs.
      id = R.id.addNewFileVersionButton;
      // findChildViewById returns a generic type. If a view with this id exists but is not a
      // Button, the implicit cast on assignment throws ClassCastException instead of taking the
      // missing-id path.
      Button addNewFileVersionButton = ViewBindings.findChildViewById(rootView, id);
      if (addNewFileVersionButton == null) {
        break missingId;
      }

      id = R.id.assignee_chip;
      Chip assigneeChip = ViewBindings.findChildViewById(rootView, id);
      if (assigneeChip == null) {
        break missingId;
      }

      id = R.id.banner;
      Banner banner = ViewBindings.findChildViewById(rootView, id);
      if (banner == null) {
        break missingId;
      }

      id = R.id.bgScriptStatus;
      ImageView bgScriptStatus = ViewBindings.findChildViewById(rootView, id);
      if (bgScriptStatus == null) {
        break missingId;
      }

      id = R.id.bottom_panel_barrier;
      Barrier bottomPanelBarrier = ViewBindings.findChildViewById(rootView, id);
      if (bottomPanelBarrier == null) {
        break missingId;
      }

      id = R.id.bottomTab;
      FrameLayout bottomTab = ViewBindings.findChildViewById(rootView, id);
      if (bottomTab == null) {
        break missingId;
      }

      id = R.id.bottomTabContent;
      MotionLayout bottomTabContent = ViewBindings.findChildViewById(rootView, id);
      if (bottomTabContent == null) {
        break missingId;
      }

      // Plain View lookups like this one accept a view of any class under the id, so they can only
      // fail because the id is absent.
      id = R.id.commentsShadow;
      View commentsShadow = ViewBindings.findChildViewById(rootView, id);
      if (commentsShadow == null) {
        break missingId;
      }

      id = R.id.cvScriptStatus;
      CardView cvScriptStatus = ViewBindings.findChildViewById(rootView, id);
      if (cvScriptStatus == null) {
        break missingId;
      }

      id = R.id.expand_field_btn;
      AppCompatImageButton expandFieldBtn = ViewBindings.findChildViewById(rootView, id);
      if (expandFieldBtn == null) {
        break missingId;
      }

      id = R.id.expand_shadow;
      View expandShadow = ViewBindings.findChildViewById(rootView, id);
      if (expandShadow == null) {
        break missingId;
      }

      id = R.id.fileVersionActionPanel;
      LinearLayout fileVersionActionPanel = ViewBindings.findChildViewById(rootView, id);
      if (fileVersionActionPanel == null) {
        break missingId;
      }

      id = R.id.flScriptStatus;
      FrameLayout flScriptStatus = ViewBindings.findChildViewById(rootView, id);
      if (flScriptStatus == null) {
        break missingId;
      }

      id = R.id.ivScriptStatus;
      ImageView ivScriptStatus = ViewBindings.findChildViewById(rootView, id);
      if (ivScriptStatus == null) {
        break missingId;
      }

      id = R.id.nd_bottom_panel_divider;
      View ndBottomPanelDivider = ViewBindings.findChildViewById(rootView, id);
      if (ndBottomPanelDivider == null) {
        break missingId;
      }

      id = R.id.nd_comments_refresher;
      DirectedSwipeRefresh ndCommentsRefresher = ViewBindings.findChildViewById(rootView, id);
      if (ndCommentsRefresher == null) {
        break missingId;
      }

      id = R.id.nd_comments_rv;
      RecyclerView ndCommentsRv = ViewBindings.findChildViewById(rootView, id);
      if (ndCommentsRv == null) {
        break missingId;
      }

      id = R.id.nd_task_access_denied;
      // Found as a plain View because it is the root of an included layout. Its typed members come
      // from the nested binding created two lines below.
      View ndTaskAccessDenied = ViewBindings.findChildViewById(rootView, id);
      if (ndTaskAccessDenied == null) {
        break missingId;
      }
      // Created only after the null check above, so the nested bind never receives null. Only the
      // presence of the include's root is checked in this block. Anything that nested binding
      // requires of its own children is settled inside its own bind call.
      NdTaskAccessDeniedLayoutBinding binding_ndTaskAccessDenied = NdTaskAccessDeniedLayoutBinding.bind(ndTaskAccessDenied);

      id = R.id.nd_task_assign_to;
      ImageButton ndTaskAssignTo = ViewBindings.findChildViewById(rootView, id);
      if (ndTaskAssignTo == null) {
        break missingId;
      }

      id = R.id.nd_task_attach_file;
      ImageButton ndTaskAttachFile = ViewBindings.findChildViewById(rootView, id);
      if (ndTaskAttachFile == null) {
        break missingId;
      }

      id = R.id.nd_task_audio_recording;
      ImageButton ndTaskAudioRecording = ViewBindings.findChildViewById(rootView, id);
      if (ndTaskAudioRecording == null) {
        break missingId;
      }

      id = R.id.nd_task_audio_recording_visualize;
      // The app's own RecordIndicationView class. As with the other lookups, a view of a different
      // class under this id fails with ClassCastException rather than a missing-id report.
      RecordIndicationView ndTaskAudioRecordingVisualize = ViewBindings.findChildViewById(rootView, id);
      if (ndTaskAudioRecordingVisualize == null) {
        break missingId;
      }

      id = R.id.nd_task_bottom_panel_background;
      View ndTaskBottomPanelBackground = ViewBindings.findChildViewById(rootView, id);
      if (ndTaskBottomPanelBackground == null) {
        break missingId;
      }

      id = R.id.nd_task_buttons;
      LinearLayout ndTaskButtons = ViewBindings.findChildViewById(rootView, id);
      if (ndTaskButtons == null) {
        break missingId;
      }

      id = R.id.nd_task_buttons_blocker;
      View ndTaskButtonsBlocker = ViewBindings.findChildViewById(rootView, id);
      if (ndTaskButtonsBlocker == null) {
        break missingId;
      }

      id = R.id.nd_task_canned_response;
      ImageButton ndTaskCannedResponse = ViewBindings.findChildViewById(rootView, id);
      if (ndTaskCannedResponse == null) {
        break missingId;
      }

      id = R.id.nd_task_canned_response_left;
      ImageButton ndTaskCannedResponseLeft = ViewBindings.findChildViewById(rootView, id);
      if (ndTaskCannedResponseLeft == null) {
        break missingId;
      }

      id = R.id.nd_task_commentChannelTab;
      CommentSourceTab ndTaskCommentChannelTab = ViewBindings.findChildViewById(rootView, id);
      if (ndTaskCommentChannelTab == null) {
        break missingId;
      }

      id = R.id.nd_task_commentChannelTab_items_ll;
      RecyclerView ndTaskCommentChannelTabItemsLl = ViewBindings.findChildViewById(rootView, id);
      if (ndTaskCommentChannelTabItemsLl == null) {
        break missingId;
      }

      id = R.id.nd_task_et;
      // Looked up in declared order like the others, so if several ids are absent, the report
      // names only whichever one is reached first.
      SelectionListeningEditView ndTaskEt = ViewBindings.findChildViewById(rootView, id);
      if (ndTaskEt == null) {
        break missingId;
      }

      id = R.id.nd_task_et_scroll;
      NestedScrollView ndTaskEtScroll = ViewBindings.findChildViewById(rootView, id);
      if (ndTaskEtScroll == null) {
        break missingId;
      }

      id = R.id.nd_task_external_recipient_tv;
      TextView ndTaskExternalRecipientTv = ViewBindings.findChildViewById(rootView, id);
      if (ndTaskExternalRecipientTv == null) {
        break missingId;
      }

      id = R.id.nd_task_files;
      RecyclerView ndTaskFiles = ViewBindings.findChildViewById(rootView, id);
      if (ndTaskFiles == null) {
        break missingId;
      }

      id = R.id.nd_task_form_reaction_iv;
      ReactionImageButton ndTaskFormReactionIv = ViewBindings.findChildViewById(rootView, id);
      if (ndTaskFormReactionIv == null) {
        break missingId;
      }

      id = R.id.nd_task_lists_tv;
      TextView ndTaskListsTv = ViewBindings.findChildViewById(rootView, id);
      if (ndTaskListsTv == null) {
        break missingId;
      }

      id = R.id.nd_task_load_error;
      RelativeLayout ndTaskLoadError = ViewBindings.findChildViewById(rootView, id);
      if (ndTaskLoadError == null) {
        break missingId;
      }

      id = R.id.nd_task_load_error_ill;
      ImageView ndTaskLoadErrorIll = ViewBindings.findChildViewById(rootView, id);
      if (ndTaskLoadErrorIll == null) {
        break missingId;
      }

      id = R.id.nd_task_load_error_retry;
      Button ndTaskLoadErrorRetry = ViewBindings.findChildViewById(rootView, id);
      if (ndTaskLoadErrorRetry == null) {
        break missingId;
      }

      id = R.id.nd_task_load_error_text;
      TextView ndTaskLoadErrorText = ViewBindings.findChildViewById(rootView, id);
      if (ndTaskLoadErrorText == null) {
        break missingId;
      }

      id = R.id.nd_task_loading;
      RelativeLayout ndTaskLoading = ViewBindings.findChildViewById(rootView, id);
      if (ndTaskLoading == null) {
        break missingId;
      }

      id = R.id.nd_task_loading_progress;
      ProgressBar ndTaskLoadingProgress = ViewBindings.findChildViewById(rootView, id);
      if (ndTaskLoadingProgress == null) {
        break missingId;
      }

      id = R.id.nd_task_loading_text;
      TextView ndTaskLoadingText = ViewBindings.findChildViewById(rootView, id);
      if (ndTaskLoadingText == null) {
        break missingId;
      }

      id = R.id.nd_task_main_panel;
      RelativeLayout ndTaskMainPanel = ViewBindings.findChildViewById(rootView, id);
      if (ndTaskMainPanel == null) {
        break missingId;
      }

      id = R.id.nd_task_menu;
      ImageButton ndTaskMenu = ViewBindings.findChildViewById(rootView, id);
      if (ndTaskMenu == null) {
        break missingId;
      }

      id = R.id.nd_task_no_internet_connection;
      RelativeLayout ndTaskNoInternetConnection = ViewBindings.findChildViewById(rootView, id);
      if (ndTaskNoInternetConnection == null) {
        break missingId;
      }

      id = R.id.nd_task_no_internet_connection_ill;
      ImageView ndTaskNoInternetConnectionIll = ViewBindings.findChildViewById(rootView, id);
      if (ndTaskNoInternetConnectionIll == null) {
        break missingId;
      }

      id = R.id.nd_task_no_internet_connection_retry;
      Button ndTaskNoInternetConnectionRetry = ViewBindings.findChildViewById(rootView, id);
      if (ndTaskNoInternetConnectionRetry == null) {
        break missingId;
      }

      id = R.id.nd_task_no_internet_connection_text;
      TextView ndTaskNoInternetConnectionText = ViewBindings.findChildViewById(rootView, id);
      if (ndTaskNoInternetConnectionText == null) {
        break missingId;
      }

      id = R.id.nd_task_reaction_bar;
      ReactionBar ndTaskReactionBar = ViewBindings.findChildViewById(rootView, id);
      if (ndTaskReactionBar == null) {
        break missingId;
      }

      id = R.id.nd_task_reply;
      // Second included layout. The same pattern applies: check the raw View for null first, then
      // wrap it.
      View ndTaskReply = ViewBindings.findChildViewById(rootView, id);
      if (ndTaskReply == null) {
        break missingId;
      }
      // The wrapper is built in the middle of the lookup sequence. If a later lookup fails, this
      // nested binding is simply discarded along with the partial results.
      NdTaskReplyBinding binding_ndTaskReply = NdTaskReplyBinding.bind(ndTaskReply);

      id = R.id.nd_task_rich_text_editing_layout;
      View ndTaskRichTextEditingLayout = ViewBindings.findChildViewById(rootView, id);
      if (ndTaskRichTextEditingLayout == null) {
        break missingId;
      }
      // Third nested binding, wrapping the included rich-text editing layout found just above.
      NdToolbarRichTextEditingLayoutBinding binding_ndTaskRichTextEditingLayout = NdToolbarRichTextEditingLayoutBinding.bind(ndTaskRichTextEditingLayout);

      id = R.id.nd_task_rv_user_list;
      RecyclerView ndTaskRvUserList = ViewBindings.findChildViewById(rootView, id);
      if (ndTaskRvUserList == null) {
        break missingId;
      }

      id = R.id.nd_task_scroll_button_counter;
      TextView ndTaskScrollButtonCounter = ViewBindings.findChildViewById(rootView, id);
      if (ndTaskScrollButtonCounter == null) {
        break missingId;
      }

      id = R.id.nd_task_scroll_down_button;
      FrameLayout ndTaskScrollDownButton = ViewBindings.findChildViewById(rootView, id);
      if (ndTaskScrollDownButton == null) {
        break missingId;
      }

      id = R.id.nd_task_scroll_up_button;
      ImageView ndTaskScrollUpButton = ViewBindings.findChildViewById(rootView, id);
      if (ndTaskScrollUpButton == null) {
        break missingId;
      }

      id = R.id.nd_task_send_btn;
      Button ndTaskSendBtn = ViewBindings.findChildViewById(rootView, id);
      if (ndTaskSendBtn == null) {
        break missingId;
      }

      id = R.id.nd_task_suggestions_loading_progress;
      ContentLoadingProgressBar ndTaskSuggestionsLoadingProgress = ViewBindings.findChildViewById(rootView, id);
      if (ndTaskSuggestionsLoadingProgress == null) {
        break missingId;
      }

      id = R.id.nd_task_toolbar_layout;
      // Fourth and last include, kept as a raw View until the wrap below.
      View ndTaskToolbarLayout = ViewBindings.findChildViewById(rootView, id);
      if (ndTaskToolbarLayout == null) {
        break missingId;
      }
      // Wrapped here and passed to the constructor as binding_ndTaskToolbarLayout, not as the raw
      // View.
      ToolbarTaskBinding binding_ndTaskToolbarLayout = ToolbarTaskBinding.bind(ndTaskToolbarLayout);

      id = R.id.nd_task_user_mention_cloud_rv;
      RecyclerView ndTaskUserMentionCloudRv = ViewBindings.findChildViewById(rootView, id);
      if (ndTaskUserMentionCloudRv == null) {
        break missingId;
      }

      id = R.id.nd_toolbar_task_fragment;
      // Assigned to the appcompat Toolbar, so a platform Toolbar placed under this id would fail
      // the cast at this line.
      Toolbar ndToolbarTaskFragment = ViewBindings.findChildViewById(rootView, id);
      if (ndToolbarTaskFragment == null) {
        break missingId;
      }

      id = R.id.pbScriptStatus;
      ProgressBar pbScriptStatus = ViewBindings.findChildViewById(rootView, id);
      if (pbScriptStatus == null) {
        break missingId;
      }

      id = R.id.showFileVersionsButton;
      Button showFileVersionsButton = ViewBindings.findChildViewById(rootView, id);
      if (showFileVersionsButton == null) {
        break missingId;
      }

      id = R.id.tvScriptStatus;
      // Last lookup. Reaching the return below means every direct lookup in the block succeeded.
      TextView tvScriptStatus = ViewBindings.findChildViewById(rootView, id);
      if (tvScriptStatus == null) {
        break missingId;
      }

      // The cast to FrameLayout runs only after all lookups pass, so a root of another class
      // throws ClassCastException here, not a missing-id error. The arguments follow the
      // constructor's parameter order exactly, with the four nested bindings in place of their raw
      // views.
      return new FragmentNdTaskBinding((FrameLayout) rootView, addNewFileVersionButton,
          assigneeChip, banner, bgScriptStatus, bottomPanelBarrier, bottomTab, bottomTabContent,
          commentsShadow, cvScriptStatus, expandFieldBtn, expandShadow, fileVersionActionPanel,
          flScriptStatus, ivScriptStatus, ndBottomPanelDivider, ndCommentsRefresher, ndCommentsRv,
          binding_ndTaskAccessDenied, ndTaskAssignTo, ndTaskAttachFile, ndTaskAudioRecording,
          ndTaskAudioRecordingVisualize, ndTaskBottomPanelBackground, ndTaskButtons,
          ndTaskButtonsBlocker, ndTaskCannedResponse, ndTaskCannedResponseLeft,
          ndTaskCommentChannelTab, ndTaskCommentChannelTabItemsLl, ndTaskEt, ndTaskEtScroll,
          ndTaskExternalRecipientTv, ndTaskFiles, ndTaskFormReactionIv, ndTaskListsTv,
          ndTaskLoadError, ndTaskLoadErrorIll, ndTaskLoadErrorRetry, ndTaskLoadErrorText,
          ndTaskLoading, ndTaskLoadingProgress, ndTaskLoadingText, ndTaskMainPanel, ndTaskMenu,
          ndTaskNoInternetConnection, ndTaskNoInternetConnectionIll,
          ndTaskNoInternetConnectionRetry, ndTaskNoInternetConnectionText, ndTaskReactionBar,
          binding_ndTaskReply, binding_ndTaskRichTextEditingLayout, ndTaskRvUserList,
          ndTaskScrollButtonCounter, ndTaskScrollDownButton, ndTaskScrollUpButton, ndTaskSendBtn,
          ndTaskSuggestionsLoadingProgress, binding_ndTaskToolbarLayout, ndTaskUserMentionCloudRv,
          ndToolbarTaskFragment, pbScriptStatus, showFileVersionsButton, tvScriptStatus);
    }
    // Reached only through a break, with id naming the first missing view. getResourceName turns
    // that number into a readable package:type/entry string, so R.id.banner gives a name ending in
    // id/banner.
    String missingId = rootView.getResources().getResourceName(id);
    // Failing with NullPointerException keeps the @NonNull return contract, since bind never
    // returns null. Callers see a message naming exactly one id, even when more than one view is
    // missing.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
