/*
 * Holds typed references to the forward-files dialog layout, three FrameLayout children named for
 * existing, linked and new tasks plus a title TextView, all inside a LinearLayout root. Instances
 * come from bind, either directly on an inflated root or through the inflate overloads. bind
 * constructs one only after every lookup has returned a view, so the public fields are never null.
 */
package net.pellania.androidclient.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import net.pellania.androidclient.R;

/**
 * A view binding class for the layout named [R.layout.dialog_nd_forward_files]
 */
public final class DialogNdForwardFilesBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final FrameLayout dialogNdForwardFilesInExistingTask;

  @NonNull
  public final FrameLayout dialogNdForwardFilesInLinkedTask;

  @NonNull
  public final FrameLayout dialogNdForwardFilesInNewTask;

  @NonNull
  public final TextView dialogNdForwardFilesTitle;

  /**
   * Private, so the only path to an instance is bind, which has already null-checked each
   * argument.
   */
  private DialogNdForwardFilesBinding(@NonNull LinearLayout rootView,
      @NonNull FrameLayout dialogNdForwardFilesInExistingTask,
      @NonNull FrameLayout dialogNdForwardFilesInLinkedTask,
      @NonNull FrameLayout dialogNdForwardFilesInNewTask,
      @NonNull TextView dialogNdForwardFilesTitle) {
    this.rootView = rootView;
    this.dialogNdForwardFilesInExistingTask = dialogNdForwardFilesInExistingTask;
    this.dialogNdForwardFilesInLinkedTask = dialogNdForwardFilesInLinkedTask;
    this.dialogNdForwardFilesInNewTask = dialogNdForwardFilesInNewTask;
    this.dialogNdForwardFilesTitle = dialogNdForwardFilesTitle;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogNdForwardFilesBinding inflate(@NonNull LayoutInflater inflater) {
    // With a null parent the inflated root gets no layout params from a container; callers that
    // need them use the three-argument overload.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogNdForwardFilesBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The layout is inflated unattached whatever attachToParent says, so bind always receives the
    // dialog's own LinearLayout root rather than the parent.
    View root = inflater.inflate(R.layout.dialog_nd_forward_files, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogNdForwardFilesBinding bind(@NonNull View rootView) {
    // A missing view breaks out with its id so the exception can name it.
    int id;
    // Four lookups in field order; findChildViewById searches only below rootView, so the root's
    // own id is never matched.
    missingId: {
      id = R.id.dialog_nd_forward_files_in_existing_task;
      FrameLayout dialogNdForwardFilesInExistingTask = ViewBindings.findChildViewById(rootView, id);
      if (dialogNdForwardFilesInExistingTask == null) {
        break missingId;
      }

      id = R.id.dialog_nd_forward_files_in_linked_task;
      FrameLayout dialogNdForwardFilesInLinkedTask = ViewBindings.findChildViewById(rootView, id);
      if (dialogNdForwardFilesInLinkedTask == null) {
        break missingId;
      }

      id = R.id.dialog_nd_forward_files_in_new_task;
      FrameLayout dialogNdForwardFilesInNewTask = ViewBindings.findChildViewById(rootView, id);
      if (dialogNdForwardFilesInNewTask == null) {
        break missingId;
      }

      id = R.id.dialog_nd_forward_files_title;
      TextView dialogNdForwardFilesTitle = ViewBindings.findChildViewById(rootView, id);
      if (dialogNdForwardFilesTitle == null) {
        break missingId;
      }

      // The cast requires the layout root to be a LinearLayout, matching the type getRoot
      // promises.
      return new DialogNdForwardFilesBinding((LinearLayout) rootView,
          dialogNdForwardFilesInExistingTask, dialogNdForwardFilesInLinkedTask,
          dialogNdForwardFilesInNewTask, dialogNdForwardFilesTitle);
    }
    // id holds whichever lookup broke out first; later ids are never checked, so restoring one
    // missing view may reveal the next.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
