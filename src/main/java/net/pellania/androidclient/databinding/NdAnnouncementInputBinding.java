/*
 * Holds typed references to the views of the nd_announcement_input layout: a ConstraintLayout root
 * with a CommentInputView and a TextView inside it. Callers either inflate the layout, which then
 * passes the new root to bind, or call bind on a view they already have. bind looks up each
 * required child by id and throws if one is absent, so a returned binding never has a null field.
 * The root is exposed twice, through getRoot and as the parent field, and both are the same
 * object.
 */
package net.pellania.androidclient.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import net.pellania.androidclient.R;
import net.pellania.androidclient.ui.view.comment_input.CommentInputView;

public final class NdAnnouncementInputBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final CommentInputView commentInputView;

  @NonNull
  public final TextView inputDecoration;

  @NonNull
  public final ConstraintLayout parent;

  private NdAnnouncementInputBinding(@NonNull ConstraintLayout rootView,
      @NonNull CommentInputView commentInputView, @NonNull TextView inputDecoration,
      @NonNull ConstraintLayout parent) {
    this.rootView = rootView;
    this.commentInputView = commentInputView;
    this.inputDecoration = inputDecoration;
    this.parent = parent;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static NdAnnouncementInputBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no container, so the root gets no layout params from a parent and is returned
    // detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static NdAnnouncementInputBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with false lets the inflater build layout params for that container while
    // still returning the layout's own root. With true it would return parent instead, and bind
    // would search the wrong view.
    View root = inflater.inflate(R.layout.nd_announcement_input, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static NdAnnouncementInputBinding bind(@NonNull View rootView) {
    // On a missing view, id names it for the exception below.
    int id;
    missingId: {
      id = R.id.commentInputView;
      CommentInputView commentInputView = ViewBindings.findChildViewById(rootView, id);
      if (commentInputView == null) {
        break missingId;
      }

      id = R.id.inputDecoration;
      TextView inputDecoration = ViewBindings.findChildViewById(rootView, id);
      if (inputDecoration == null) {
        break missingId;
      }

      // The child lookups search below the root and never match the root itself, so the field for
      // the root is filled by casting it. A root that is not a ConstraintLayout throws
      // ClassCastException here.
      ConstraintLayout parent = (ConstraintLayout) rootView;

      return new NdAnnouncementInputBinding((ConstraintLayout) rootView, commentInputView,
          inputDecoration, parent);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
