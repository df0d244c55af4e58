/*
 * Inflates or wraps the nd_task_reply view tree, whose RelativeLayout root holds seven required
 * children: four TextViews, an ImageView, a plain View and a LinearLayout. Both inflate overloads
 * pass the new tree to bind. bind is the only caller of the private constructor and finds each
 * child by id in field order. Every field of an instance is therefore set, and a missing child
 * instead yields a NullPointerException carrying that child's resource name.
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
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import net.pellania.androidclient.R;

public final class NdTaskReplyBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final TextView ndTaskReplyAuthor;

  @NonNull
  public final ImageView ndTaskReplyCancel;

  @NonNull
  public final TextView ndTaskReplyComment;

  /**
   * Typed as View, so whatever class has this id is accepted without a cast failure.
   */
  @NonNull
  public final View ndTaskReplyDivider;

  @NonNull
  public final TextView ndTaskReplyDocuments;

  @NonNull
  public final TextView ndTaskReplyDocumentsInline;

  @NonNull
  public final LinearLayout ndTaskReplyLl;

  private NdTaskReplyBinding(@NonNull RelativeLayout rootView,
      @NonNull TextView ndTaskReplyAuthor, @NonNull ImageView ndTaskReplyCancel,
      @NonNull TextView ndTaskReplyComment, @NonNull View ndTaskReplyDivider,
      @NonNull TextView ndTaskReplyDocuments, @NonNull TextView ndTaskReplyDocumentsInline,
      @NonNull LinearLayout ndTaskReplyLl) {
    this.rootView = rootView;
    this.ndTaskReplyAuthor = ndTaskReplyAuthor;
    this.ndTaskReplyCancel = ndTaskReplyCancel;
    this.ndTaskReplyComment = ndTaskReplyComment;
    this.ndTaskReplyDivider = ndTaskReplyDivider;
    this.ndTaskReplyDocuments = ndTaskReplyDocuments;
    this.ndTaskReplyDocumentsInline = ndTaskReplyDocumentsInline;
    this.ndTaskReplyLl = ndTaskReplyLl;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static NdTaskReplyBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflating with no parent leaves the root without layout params from its XML layout_
    // attributes.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static NdTaskReplyBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Never attached by the inflater itself, so bind always receives the reply root. addView
    // attaches it when asked and needs a non-null parent.
    View root = inflater.inflate(R.layout.nd_task_reply, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static NdTaskReplyBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing view.
    int id;
    missingId: {
      id = R.id.nd_task_reply_author;
      TextView ndTaskReplyAuthor = ViewBindings.findChildViewById(rootView, id);
      if (ndTaskReplyAuthor == null) {
        break missingId;
      }

      id = R.id.nd_task_reply_cancel;
      ImageView ndTaskReplyCancel = ViewBindings.findChildViewById(rootView, id);
      if (ndTaskReplyCancel == null) {
        break missingId;
      }

      id = R.id.nd_task_reply_comment;
      TextView ndTaskReplyComment = ViewBindings.findChildViewById(rootView, id);
      if (ndTaskReplyComment == null) {
        break missingId;
      }

      id = R.id.nd_task_reply_divider;
      // Any view class passes this lookup; only an absent id breaks out.
      View ndTaskReplyDivider = ViewBindings.findChildViewById(rootView, id);
      if (ndTaskReplyDivider == null) {
        break missingId;
      }

      id = R.id.nd_task_reply_documents;
      TextView ndTaskReplyDocuments = ViewBindings.findChildViewById(rootView, id);
      if (ndTaskReplyDocuments == null) {
        break missingId;
      }

      // nd_task_reply_documents is checked just before this. If both document texts are missing,
      // the error names nd_task_reply_documents.
      id = R.id.nd_task_reply_documents_inline;
      TextView ndTaskReplyDocumentsInline = ViewBindings.findChildViewById(rootView, id);
      if (ndTaskReplyDocumentsInline == null) {
        break missingId;
      }

      id = R.id.nd_task_reply_ll;
      LinearLayout ndTaskReplyLl = ViewBindings.findChildViewById(rootView, id);
      if (ndTaskReplyLl == null) {
        break missingId;
      }

      // The root is cast only after all seven children are found. A root that is not a
      // RelativeLayout throws ClassCastException rather than the missing-view error.
      return new NdTaskReplyBinding((RelativeLayout) rootView, ndTaskReplyAuthor, ndTaskReplyCancel,
          ndTaskReplyComment, ndTaskReplyDivider, ndTaskReplyDocuments, ndTaskReplyDocumentsInline,
          ndTaskReplyLl);
    }
    // getResourceName turns the failing id into its full package:id/entry name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
