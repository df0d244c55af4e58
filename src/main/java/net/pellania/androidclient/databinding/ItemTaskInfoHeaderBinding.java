/*
 * Binds item_task_info_header, a LinearLayout root with two TextViews, taskInfoHeaderCurrent and
 * taskInfoHeaderTitle. bind looks them up in order and builds the binding only if both exist.
 * Otherwise it throws with the missing id's resource name.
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
 * Task info header item
 */
public final class ItemTaskInfoHeaderBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView taskInfoHeaderCurrent;

  @NonNull
  public final TextView taskInfoHeaderTitle;

  private ItemTaskInfoHeaderBinding(@NonNull LinearLayout rootView,
      @NonNull TextView taskInfoHeaderCurrent, @NonNull TextView taskInfoHeaderTitle) {
    this.rootView = rootView;
    this.taskInfoHeaderCurrent = taskInfoHeaderCurrent;
    this.taskInfoHeaderTitle = taskInfoHeaderTitle;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemTaskInfoHeaderBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemTaskInfoHeaderBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent provides the LayoutParams context without inflate attaching to it; addView attaches
    // the root when asked and needs parent to be non-null.
    View root = inflater.inflate(R.layout.item_task_info_header, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemTaskInfoHeaderBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // taskInfoHeaderCurrent is checked first, so if both TextViews are missing the exception names
    // task_info_header_current.
    missingId: {
      id = R.id.task_info_header_current;
      TextView taskInfoHeaderCurrent = ViewBindings.findChildViewById(rootView, id);
      if (taskInfoHeaderCurrent == null) {
        break missingId;
      }

      // Reassigning id before this lookup makes a miss here report task_info_header_title rather
      // than the earlier id.
      id = R.id.task_info_header_title;
      TextView taskInfoHeaderTitle = ViewBindings.findChildViewById(rootView, id);
      if (taskInfoHeaderTitle == null) {
        break missingId;
      }

      // Reached only after both lookups succeed; the cast needs a LinearLayout root.
      return new ItemTaskInfoHeaderBinding((LinearLayout) rootView, taskInfoHeaderCurrent,
          taskInfoHeaderTitle);
    }
    // Resources.getResourceName produces the package:type/entry name shown in the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
