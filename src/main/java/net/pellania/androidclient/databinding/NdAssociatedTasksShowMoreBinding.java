/*
 * Binds the nd_associated_tasks_show_more layout, whose LinearLayout root also serves as the
 * show-more layout field and holds a TextView. bind casts the root first, then looks up the
 * TextView by id. If the TextView is absent, it throws a NullPointerException naming that id.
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

public final class NdAssociatedTasksShowMoreBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * Same object as the root returned by getRoot.
   */
  @NonNull
  public final LinearLayout ndAssociatedTaskListShowMoreLayout;

  @NonNull
  public final TextView ndAssociatedTaskListShowMoreTv;

  private NdAssociatedTasksShowMoreBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout ndAssociatedTaskListShowMoreLayout,
      @NonNull TextView ndAssociatedTaskListShowMoreTv) {
    this.rootView = rootView;
    this.ndAssociatedTaskListShowMoreLayout = ndAssociatedTaskListShowMoreLayout;
    this.ndAssociatedTaskListShowMoreTv = ndAssociatedTaskListShowMoreTv;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static NdAssociatedTasksShowMoreBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates detached, with no parent to derive layout params from.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static NdAssociatedTasksShowMoreBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.nd_associated_tasks_show_more, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static NdAssociatedTasksShowMoreBinding bind(@NonNull View rootView) {
    // On a missing view, id names it for the exception below.
    int id;
    missingId: {
      // The cast runs before any id is assigned. A root that is not a LinearLayout therefore fails
      // here with ClassCastException, not with the missing-view exception.
      LinearLayout ndAssociatedTaskListShowMoreLayout = (LinearLayout) rootView;

      id = R.id.nd_associated_task_list_show_more_tv;
      TextView ndAssociatedTaskListShowMoreTv = ViewBindings.findChildViewById(rootView, id);
      if (ndAssociatedTaskListShowMoreTv == null) {
        break missingId;
      }

      return new NdAssociatedTasksShowMoreBinding((LinearLayout) rootView,
          ndAssociatedTaskListShowMoreLayout, ndAssociatedTaskListShowMoreTv);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
