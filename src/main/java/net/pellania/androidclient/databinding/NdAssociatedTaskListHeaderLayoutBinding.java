/*
 * Binds the nd_associated_task_list_header_layout layout, a LinearLayout root holding one
 * TextView. inflate builds the view tree and hands its root to bind, which finds the TextView by
 * id and wraps both views in a binding. If the TextView is missing, bind throws a
 * NullPointerException naming the id instead of returning.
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

public final class NdAssociatedTaskListHeaderLayoutBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView ndTaskListHeaderName;

  private NdAssociatedTaskListHeaderLayoutBinding(@NonNull LinearLayout rootView,
      @NonNull TextView ndTaskListHeaderName) {
    this.rootView = rootView;
    this.ndTaskListHeaderName = ndTaskListHeaderName;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static NdAssociatedTaskListHeaderLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    // Same as inflating into a null parent without attaching, so the root has no parent-derived
    // layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static NdAssociatedTaskListHeaderLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attaching is done afterwards with addView so that bind receives the inflated root rather
    // than the parent.
    View root = inflater.inflate(R.layout.nd_associated_task_list_header_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static NdAssociatedTaskListHeaderLayoutBinding bind(@NonNull View rootView) {
    // On a missing view, id names it for the exception below.
    int id;
    missingId: {
      id = R.id.nd_task_list_header_name;
      TextView ndTaskListHeaderName = ViewBindings.findChildViewById(rootView, id);
      if (ndTaskListHeaderName == null) {
        break missingId;
      }

      return new NdAssociatedTaskListHeaderLayoutBinding((LinearLayout) rootView,
          ndTaskListHeaderName);
    }
    // Turns the numeric id into its resource name in package:type/entry form, so the message
    // points at the layout entry.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
