/*
 * Wraps the comment-details layout in one typed object: a ConstraintLayout root, a RecyclerView, a
 * Toolbar and a nested ToolbarRootBinding. Callers get an instance from inflate, which builds the
 * view tree and passes it to bind, or from bind on a tree they already hold. bind looks up each
 * required child by id and builds the object only when all three are found, so every field of a
 * returned instance is non-null and belongs to the same tree as getRoot.
 */
package net.pellania.androidclient.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import net.pellania.androidclient.R;

public final class FragmentCommentDetailsBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final RecyclerView commentDetailsRecyclerView;

  @NonNull
  public final Toolbar commentDetailsToolbar;

  @NonNull
  public final ToolbarRootBinding toolbarContent;

  /**
   * Private, so instances come only from bind, after every view has been checked to be present.
   */
  private FragmentCommentDetailsBinding(@NonNull ConstraintLayout rootView,
      @NonNull RecyclerView commentDetailsRecyclerView, @NonNull Toolbar commentDetailsToolbar,
      @NonNull ToolbarRootBinding toolbarContent) {
    this.rootView = rootView;
    this.commentDetailsRecyclerView = commentDetailsRecyclerView;
    this.commentDetailsToolbar = commentDetailsToolbar;
    this.toolbarContent = toolbarContent;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentCommentDetailsBinding inflate(@NonNull LayoutInflater inflater) {
    // Same as the three-argument form with no parent, so the root is left detached and gets no
    // layout params from a container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentCommentDetailsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with attach set to false lets the inflater build layout params for that
    // parent, while attaching is done below; parent must be non-null whenever attachToParent is
    // true.
    View root = inflater.inflate(R.layout.fragment_comment_details, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentCommentDetailsBinding bind(@NonNull View rootView) {
    // Stops at the first required view that is missing and reports its id.
    int id;
    missingId: {
      id = R.id.comment_details_recyclerView;
      RecyclerView commentDetailsRecyclerView = ViewBindings.findChildViewById(rootView, id);
      if (commentDetailsRecyclerView == null) {
        break missingId;
      }

      id = R.id.comment_details_toolbar;
      Toolbar commentDetailsToolbar = ViewBindings.findChildViewById(rootView, id);
      if (commentDetailsToolbar == null) {
        break missingId;
      }

      id = R.id.toolbarContent;
      // A plain View is enough here because the whole included layout is handed to
      // ToolbarRootBinding.bind just below.
      View toolbarContent = ViewBindings.findChildViewById(rootView, id);
      if (toolbarContent == null) {
        break missingId;
      }
      ToolbarRootBinding binding_toolbarContent = ToolbarRootBinding.bind(toolbarContent);

      // The cast requires the layout's root to be a ConstraintLayout; any other root type throws
      // ClassCastException here.
      return new FragmentCommentDetailsBinding((ConstraintLayout) rootView,
          commentDetailsRecyclerView, commentDetailsToolbar, binding_toolbarContent);
    }
    // id still holds the last id tried, the one whose lookup returned null, so the message names
    // exactly that view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
