/*
 * Inflates or wraps the nd_role_info_layout view tree and exposes its eight required child views
 * as final fields, with the ConstraintLayout root kept private behind getRoot. Both inflate
 * overloads build the tree and then hand it to bind. bind is the one place that finds each child
 * by id, checks that it is present and calls the private constructor, so every instance holds
 * non-null references. A missing child ends in a NullPointerException naming its id resource.
 */
package net.pellania.androidclient.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import net.pellania.androidclient.R;

public final class NdRoleInfoLayoutBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final FrameLayout frameLayout;

  @NonNull
  public final View roleFragmentInfoDottedLine;

  @NonNull
  public final ImageView roleInfoAddRoleMembersButton;

  @NonNull
  public final TextView roleInfoEmptyViewHolder;

  @NonNull
  public final AppCompatButton roleInfoNewTaskButton;

  @NonNull
  public final ProgressBar roleInfoProgressBar;

  @NonNull
  public final RecyclerView roleInfoRecyclerView;

  @NonNull
  public final AppCompatButton roleInfoShowTasksButton;

  /**
   * Private, so instances come only from bind, which passes references it has already checked for
   * null; the fields need no further checks.
   */
  private NdRoleInfoLayoutBinding(@NonNull ConstraintLayout rootView,
      @NonNull FrameLayout frameLayout, @NonNull View roleFragmentInfoDottedLine,
      @NonNull ImageView roleInfoAddRoleMembersButton, @NonNull TextView roleInfoEmptyViewHolder,
      @NonNull AppCompatButton roleInfoNewTaskButton, @NonNull ProgressBar roleInfoProgressBar,
      @NonNull RecyclerView roleInfoRecyclerView, @NonNull AppCompatButton roleInfoShowTasksButton) {
    this.rootView = rootView;
    this.frameLayout = frameLayout;
    this.roleFragmentInfoDottedLine = roleFragmentInfoDottedLine;
    this.roleInfoAddRoleMembersButton = roleInfoAddRoleMembersButton;
    this.roleInfoEmptyViewHolder = roleInfoEmptyViewHolder;
    this.roleInfoNewTaskButton = roleInfoNewTaskButton;
    this.roleInfoProgressBar = roleInfoProgressBar;
    this.roleInfoRecyclerView = roleInfoRecyclerView;
    this.roleInfoShowTasksButton = roleInfoShowTasksButton;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static NdRoleInfoLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    // With a null parent, the inflater has no parent to build layout params for. The root's
    // layout_ attributes from the XML are therefore not applied until the root is added to some
    // parent.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static NdRoleInfoLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed only so the inflater can build matching layout params. Attaching is
    // always false in this call, so the returned view is the layout's own root, which bind needs.
    // If attachToParent is true and parent is null, addView below throws NullPointerException.
    View root = inflater.inflate(R.layout.nd_role_info_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static NdRoleInfoLayoutBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing view.
    int id;
    missingId: {
      // Lookups run in field order. For example, if roleInfoNewTaskButton is absent, id still
      // holds R.id.roleInfoNewTaskButton at the break, the three later lookups are skipped, and
      // the exception names that id.
      id = R.id.frameLayout;
      // findChildViewById returns the view as the declared type. A view with this id but of
      // another class fails with ClassCastException at this assignment rather than being treated
      // as missing.
      FrameLayout frameLayout = ViewBindings.findChildViewById(rootView, id);
      if (frameLayout == null) {
        break missingId;
      }

      id = R.id.roleFragmentInfoDottedLine;
      View roleFragmentInfoDottedLine = ViewBindings.findChildViewById(rootView, id);
      if (roleFragmentInfoDottedLine == null) {
        break missingId;
      }

      id = R.id.roleInfoAddRoleMembersButton;
      ImageView roleInfoAddRoleMembersButton = ViewBindings.findChildViewById(rootView, id);
      if (roleInfoAddRoleMembersButton == null) {
        break missingId;
      }

      id = R.id.roleInfoEmptyViewHolder;
      TextView roleInfoEmptyViewHolder = ViewBindings.findChildViewById(rootView, id);
      if (roleInfoEmptyViewHolder == null) {
        break missingId;
      }

      id = R.id.roleInfoNewTaskButton;
      AppCompatButton roleInfoNewTaskButton = ViewBindings.findChildViewById(rootView, id);
      if (roleInfoNewTaskButton == null) {
        break missingId;
      }

      id = R.id.roleInfoProgressBar;
      ProgressBar roleInfoProgressBar = ViewBindings.findChildViewById(rootView, id);
      if (roleInfoProgressBar == null) {
        break missingId;
      }

      id = R.id.roleInfoRecyclerView;
      RecyclerView roleInfoRecyclerView = ViewBindings.findChildViewById(rootView, id);
      if (roleInfoRecyclerView == null) {
        break missingId;
      }

      id = R.id.roleInfoShowTasksButton;
      AppCompatButton roleInfoShowTasksButton = ViewBindings.findChildViewById(rootView, id);
      if (roleInfoShowTasksButton == null) {
        break missingId;
      }

      // The root is cast only after every child is found. A root that is not a ConstraintLayout
      // therefore throws ClassCastException, not the missing-view error.
      return new NdRoleInfoLayoutBinding((ConstraintLayout) rootView, frameLayout,
          roleFragmentInfoDottedLine, roleInfoAddRoleMembersButton, roleInfoEmptyViewHolder,
          roleInfoNewTaskButton, roleInfoProgressBar, roleInfoRecyclerView,
          roleInfoShowTasksButton);
    }
    // getResourceName gives the full package:type/entry name, so the message ends in id/ followed
    // by the entry name of the view that was not found.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
