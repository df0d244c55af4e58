/*
 * Binds a layout rooted in a LinearLayout with two TextView descendants. Both inflate overloads
 * end in bind. bind finds the two views in order, throws a NullPointerException naming the first
 * missing one, and otherwise returns a binding with every field set.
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

/**
 * A view binding that supports direct access to the view hierarchy.
 */
@SuppressWarnings("all")
public final class NdNewAssociatedTaskDialogLayoutBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView ndNewSubtaskButton;

  @NonNull
  public final TextView ndNewSubtaskFormButton;

  private NdNewAssociatedTaskDialogLayoutBinding(@NonNull LinearLayout rootView,
      @NonNull TextView ndNewSubtaskButton, @NonNull TextView ndNewSubtaskFormButton) {
    this.rootView = rootView;
    this.ndNewSubtaskButton = ndNewSubtaskButton;
    this.ndNewSubtaskFormButton = ndNewSubtaskFormButton;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static NdNewAssociatedTaskDialogLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static NdNewAssociatedTaskDialogLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent only supplies layout params. Attaching is done by the addView below, which needs a
    // non-null parent whenever attachToParent is true.
    View root = inflater.inflate(R.layout.nd_new_associated_task_dialog_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static NdNewAssociatedTaskDialogLayoutBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // Searched first and only below the root. If both views are absent, the exception names this
      // ID.
      id = R.id.nd_new_subtask_button;
      TextView ndNewSubtaskButton = ViewBindings.findChildViewById(rootView, id);
      if (ndNewSubtaskButton == null) {
        break missingId;
      }

      // Searched only after the first view was found, so this ID is reported only when it alone is
      // missing.
      id = R.id.nd_new_subtask_form_button;
      TextView ndNewSubtaskFormButton = ViewBindings.findChildViewById(rootView, id);
      if (ndNewSubtaskFormButton == null) {
        break missingId;
      }

      // The cast throws ClassCastException if the root is not a LinearLayout.
      return new NdNewAssociatedTaskDialogLayoutBinding((LinearLayout) rootView, ndNewSubtaskButton,
          ndNewSubtaskFormButton);
    }
    // Reached only through a break, with id naming the lookup that returned null.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
