/*
 * Wraps a comment row rooted in a RelativeLayout and exposes its images, texts, containers and a
 * nested reply layout as typed, non-null fields. Both inflate overloads end in bind, which
 * resolves ten child ids one after another. It stops at the first id that is absent and throws
 * with that id's resource name. The reply view is wrapped in its own NdTaskReplyBinding as soon as
 * it is found, so this binding keeps that wrapper rather than the raw view. Instances only hold
 * these final references.
 */
package net.pellania.androidclient.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.flexbox.FlexboxLayout;

import net.pellania.androidclient.R;
import net.pellania.androidclient.knowledge_base.present.content.ContentTextView;

public final class ItemNdTaskCommentBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ImageView avatar;

  @NonNull
  public final LinearLayout ndTaskCommentAdditional;

  @NonNull
  public final AppCompatTextView ndTaskCommentAuthorText;

  @NonNull
  public final TextView ndTaskCommentEdited;

  @NonNull
  public final ImageView ndTaskCommentExternalCommentStatus;

  @NonNull
  public final FlexboxLayout ndTaskCommentFiles;

  /**
   * Unlike the other fields, this one holds the binding built from the reply view rather than the
   * view itself.
   */
  @NonNull
  public final NdTaskReplyBinding ndTaskCommentReply;

  /**
   * This field is typed as plain View, so only View methods can be used on it without a cast.
   */
  @NonNull
  public final View ndTaskCommentReplyTouchContainer;

  @NonNull
  public final ContentTextView ndTaskCommentText;

  @NonNull
  public final ImageView ndTaskCommentTextClock;

  private ItemNdTaskCommentBinding(@NonNull RelativeLayout rootView, @NonNull ImageView avatar,
      @NonNull LinearLayout ndTaskCommentAdditional,
      @NonNull AppCompatTextView ndTaskCommentAuthorText, @NonNull TextView ndTaskCommentEdited,
      @NonNull ImageView ndTaskCommentExternalCommentStatus,
      @NonNull FlexboxLayout ndTaskCommentFiles, @NonNull NdTaskReplyBinding ndTaskCommentReply,
      @NonNull View ndTaskCommentReplyTouchContainer, @NonNull ContentTextView ndTaskCommentText,
      @NonNull ImageView ndTaskCommentTextClock) {
    this.rootView = rootView;
    this.avatar = avatar;
    this.ndTaskCommentAdditional = ndTaskCommentAdditional;
    this.ndTaskCommentAuthorText = ndTaskCommentAuthorText;
    this.ndTaskCommentEdited = ndTaskCommentEdited;
    this.ndTaskCommentExternalCommentStatus = ndTaskCommentExternalCommentStatus;
    this.ndTaskCommentFiles = ndTaskCommentFiles;
    this.ndTaskCommentReply = ndTaskCommentReply;
    this.ndTaskCommentReplyTouchContainer = ndTaskCommentReplyTouchContainer;
    this.ndTaskCommentText = ndTaskCommentText;
    this.ndTaskCommentTextClock = ndTaskCommentTextClock;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemNdTaskCommentBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemNdTaskCommentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed with attachToRoot false so the row gets layout params from it while the
    // row itself, not the parent, is returned. Attaching happens only through the addView below.
    View root = inflater.inflate(R.layout.item_nd_task_comment, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemNdTaskCommentBinding bind(@NonNull View rootView) {
    // On a missing view, id holds that view's id when leaving the block.
    int id;
    missingId: {
      id = R.id.avatar;
      ImageView avatar = ViewBindings.findChildViewById(rootView, id);
      if (avatar == null) {
        break missingId;
      }

      id = R.id.nd_task_comment_additional;
      LinearLayout ndTaskCommentAdditional = ViewBindings.findChildViewById(rootView, id);
      if (ndTaskCommentAdditional == null) {
        break missingId;
      }

      id = R.id.nd_task_comment_author_text;
      AppCompatTextView ndTaskCommentAuthorText = ViewBindings.findChildViewById(rootView, id);
      if (ndTaskCommentAuthorText == null) {
        break missingId;
      }

      id = R.id.nd_task_comment_edited;
      TextView ndTaskCommentEdited = ViewBindings.findChildViewById(rootView, id);
      if (ndTaskCommentEdited == null) {
        break missingId;
      }

      id = R.id.nd_task_comment_external_comment_status;
      ImageView ndTaskCommentExternalCommentStatus = ViewBindings.findChildViewById(rootView, id);
      if (ndTaskCommentExternalCommentStatus == null) {
        break missingId;
      }

      id = R.id.nd_task_comment_files;
      FlexboxLayout ndTaskCommentFiles = ViewBindings.findChildViewById(rootView, id);
      if (ndTaskCommentFiles == null) {
        break missingId;
      }

      id = R.id.nd_task_comment_reply;
      // The reply is looked up as a plain View because its typed handles come from wrapping it in
      // NdTaskReplyBinding on the next line.
      View ndTaskCommentReply = ViewBindings.findChildViewById(rootView, id);
      if (ndTaskCommentReply == null) {
        break missingId;
      }
      // This call runs before the last three lookups. Any exception it throws propagates directly
      // instead of going through the missing-id message below, and those later views are never
      // searched.
      NdTaskReplyBinding binding_ndTaskCommentReply = NdTaskReplyBinding.bind(ndTaskCommentReply);

      id = R.id.nd_task_comment_reply_touch_container;
      View ndTaskCommentReplyTouchContainer = ViewBindings.findChildViewById(rootView, id);
      if (ndTaskCommentReplyTouchContainer == null) {
        break missingId;
      }

      id = R.id.nd_task_comment_text;
      ContentTextView ndTaskCommentText = ViewBindings.findChildViewById(rootView, id);
      if (ndTaskCommentText == null) {
        break missingId;
      }

      id = R.id.nd_task_comment_text_clock;
      ImageView ndTaskCommentTextClock = ViewBindings.findChildViewById(rootView, id);
      if (ndTaskCommentTextClock == null) {
        break missingId;
      }

      // The root is cast to RelativeLayout, and any other root type throws ClassCastException.
      // Arguments must follow the constructor's parameter order. Three of them are ImageViews
      // (avatar, external status, clock), so swapping them would still compile.
      return new ItemNdTaskCommentBinding((RelativeLayout) rootView, avatar,
          ndTaskCommentAdditional, ndTaskCommentAuthorText, ndTaskCommentEdited,
          ndTaskCommentExternalCommentStatus, ndTaskCommentFiles, binding_ndTaskCommentReply,
          ndTaskCommentReplyTouchContainer, ndTaskCommentText, ndTaskCommentTextClock);
    }
    // For example, if every view is present except nd_task_comment_files, id was last set to
    // R.id.nd_task_comment_files and the message names that id. The views after it are never
    // searched.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
