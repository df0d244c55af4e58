/*
 * Wraps the dialog_fragment_edit_role layout and keeps typed references to its root LinearLayout
 * and four TextViews, so callers need no findViewById calls of their own. Both inflate overloads
 * end in bind. bind looks up each child by id in a fixed order and either builds the binding or
 * throws, naming the first id it could not find. All fields are final, so a binding keeps the
 * views found when it was built.
 */
package net.pellania.androidclient.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import net.pellania.androidclient.R;

public final class DialogFragmentEditRoleBinding implements ViewBinding {
  /**
   * Returned by getRoot. bind casts the incoming view to LinearLayout, so a root of another type
   * fails there with ClassCastException.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView dialogFragmentEditRoleButtonBlockRole;

  @NonNull
  public final TextView dialogFragmentEditRoleButtonNewTask;

  @NonNull
  public final TextView dialogFragmentEditRoleButtonOpenTasks;

  @NonNull
  public final TextView dialogFragmentEditRoleTitle;

  private DialogFragmentEditRoleBinding(@NonNull LinearLayout rootView,
      @NonNull TextView dialogFragmentEditRoleButtonBlockRole,
      @NonNull TextView dialogFragmentEditRoleButtonNewTask,
      @NonNull TextView dialogFragmentEditRoleButtonOpenTasks,
      @NonNull TextView dialogFragmentEditRoleTitle) {
    this.rootView = rootView;
    this.dialogFragmentEditRoleButtonBlockRole = dialogFragmentEditRoleButtonBlockRole;
    this.dialogFragmentEditRoleButtonNewTask = dialogFragmentEditRoleButtonNewTask;
    this.dialogFragmentEditRoleButtonOpenTasks = dialogFragmentEditRoleButtonOpenTasks;
    this.dialogFragmentEditRoleTitle = dialogFragmentEditRoleTitle;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogFragmentEditRoleBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogFragmentEditRoleBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent is passed so the inflater can build the root's layout params for it. The flag is
    // always false so the call returns the inflated root rather than the parent, and attaching
    // happens below.
    View root = inflater.inflate(R.layout.dialog_fragment_edit_role, parent, false);
    // If attachToParent is true, parent must be non-null, since addView is called on it directly.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogFragmentEditRoleBinding bind(@NonNull View rootView) {
    int id;
    // id is set before each lookup, so after a break it holds the id of the first missing view. If
    // only the title is absent, the three buttons are found and the message names
    // dialog_fragment_edit_role_title.
    missingId: {
      id = R.id.dialog_fragment_edit_role_button_block_role;
      TextView dialogFragmentEditRoleButtonBlockRole = ViewBindings.findChildViewById(rootView, id);
      if (dialogFragmentEditRoleButtonBlockRole == null) {
        break missingId;
      }

      id = R.id.dialog_fragment_edit_role_button_new_task;
      TextView dialogFragmentEditRoleButtonNewTask = ViewBindings.findChildViewById(rootView, id);
      if (dialogFragmentEditRoleButtonNewTask == null) {
        break missingId;
      }

      id = R.id.dialog_fragment_edit_role_button_open_tasks;
      TextView dialogFragmentEditRoleButtonOpenTasks = ViewBindings.findChildViewById(rootView, id);
      if (dialogFragmentEditRoleButtonOpenTasks == null) {
        break missingId;
      }

      id = R.id.dialog_fragment_edit_role_title;
      TextView dialogFragmentEditRoleTitle = ViewBindings.findChildViewById(rootView, id);
      if (dialogFragmentEditRoleTitle == null) {
        break missingId;
      }

      return new DialogFragmentEditRoleBinding((LinearLayout) rootView,
          dialogFragmentEditRoleButtonBlockRole, dialogFragmentEditRoleButtonNewTask,
          dialogFragmentEditRoleButtonOpenTasks, dialogFragmentEditRoleTitle);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
