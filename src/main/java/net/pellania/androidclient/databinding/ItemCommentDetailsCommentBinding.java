/*
 * Binds the four views of a comment row in the comment-details layout (author, avatar, status icon
 * and text) under a RelativeLayout root. Inflating and binding directly both end in bind. bind
 * must find every child or it throws a NullPointerException naming the first missing ID. Only when
 * all are found does it build the immutable holder.
 */
package net.pellania.androidclient.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import net.pellania.androidclient.R;

public final class ItemCommentDetailsCommentBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final TextView itemCommentAuthor;

  @NonNull
  public final ImageView itemCommentAvatar;

  @NonNull
  public final ImageView itemCommentStatus;

  @NonNull
  public final TextView itemCommentText;

  private ItemCommentDetailsCommentBinding(@NonNull RelativeLayout rootView,
      @NonNull TextView itemCommentAuthor, @NonNull ImageView itemCommentAvatar,
      @NonNull ImageView itemCommentStatus, @NonNull TextView itemCommentText) {
    this.rootView = rootView;
    this.itemCommentAuthor = itemCommentAuthor;
    this.itemCommentAvatar = itemCommentAvatar;
    this.itemCommentStatus = itemCommentStatus;
    this.itemCommentText = itemCommentText;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemCommentDetailsCommentBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemCommentDetailsCommentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot stays false so the returned view is the row itself rather than parent; the
    // parent still supplies the layout params.
    View root = inflater.inflate(R.layout.item_comment_details_comment, parent, false);
    if (attachToParent) {
      // A non-null parent is required whenever attachToParent is true.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemCommentDetailsCommentBinding bind(@NonNull View rootView) {
    // Looks up each required child; the first one missing is reported by its ID.
    int id;
    // Children are checked in the order author, avatar, status, text. That order decides which ID
    // appears in the message when more than one is absent.
    missingId: {
      id = R.id.item_comment_author;
      TextView itemCommentAuthor = ViewBindings.findChildViewById(rootView, id);
      if (itemCommentAuthor == null) {
        break missingId;
      }

      id = R.id.item_comment_avatar;
      ImageView itemCommentAvatar = ViewBindings.findChildViewById(rootView, id);
      if (itemCommentAvatar == null) {
        break missingId;
      }

      id = R.id.item_comment_status;
      ImageView itemCommentStatus = ViewBindings.findChildViewById(rootView, id);
      if (itemCommentStatus == null) {
        break missingId;
      }

      id = R.id.item_comment_text;
      TextView itemCommentText = ViewBindings.findChildViewById(rootView, id);
      if (itemCommentText == null) {
        break missingId;
      }

      // Reaching this point means all four children were non-null. The root cast still requires
      // the layout's top element to be a RelativeLayout.
      return new ItemCommentDetailsCommentBinding((RelativeLayout) rootView, itemCommentAuthor,
          itemCommentAvatar, itemCommentStatus, itemCommentText);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
