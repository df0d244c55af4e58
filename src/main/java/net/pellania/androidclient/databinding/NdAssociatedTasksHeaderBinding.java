/*
 * Binds the nd_associated_tasks_header layout: a LinearLayout root that holds a creation ImageView
 * and a nested LinearLayout header. bind looks up the two children by id in order, then reuses the
 * root as the main-layout field. As a result, getRoot and ndAssociatedTasksListMainLayout return
 * the same object. Callers reach bind either directly with an existing view or through inflate.
 */
package net.pellania.androidclient.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import net.pellania.androidclient.R;

public final class NdAssociatedTasksHeaderBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView ndAssociatedTaskCreationView;

  /**
   * Found below the root by id, unlike ndAssociatedTasksListMainLayout, which is the root itself.
   */
  @NonNull
  public final LinearLayout ndAssociatedTasksListHeader;

  @NonNull
  public final LinearLayout ndAssociatedTasksListMainLayout;

  private NdAssociatedTasksHeaderBinding(@NonNull LinearLayout rootView,
      @NonNull ImageView ndAssociatedTaskCreationView,
      @NonNull LinearLayout ndAssociatedTasksListHeader,
      @NonNull LinearLayout ndAssociatedTasksListMainLayout) {
    this.rootView = rootView;
    this.ndAssociatedTaskCreationView = ndAssociatedTaskCreationView;
    this.ndAssociatedTasksListHeader = ndAssociatedTasksListHeader;
    this.ndAssociatedTasksListMainLayout = ndAssociatedTasksListMainLayout;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static NdAssociatedTasksHeaderBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static NdAssociatedTasksHeaderBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent, when given, only supplies layout params here. Attaching happens separately so
    // that bind gets the inflated root and not the container.
    View root = inflater.inflate(R.layout.nd_associated_tasks_header, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static NdAssociatedTasksHeaderBinding bind(@NonNull View rootView) {
    // On a missing view, id names it for the exception below.
    int id;
    missingId: {
      id = R.id.nd_associated_task_creation_view;
      ImageView ndAssociatedTaskCreationView = ViewBindings.findChildViewById(rootView, id);
      if (ndAssociatedTaskCreationView == null) {
        break missingId;
      }

      id = R.id.nd_associated_tasks_list_header;
      LinearLayout ndAssociatedTasksListHeader = ViewBindings.findChildViewById(rootView, id);
      if (ndAssociatedTasksListHeader == null) {
        break missingId;
      }

      // The child search does not include the root, so this field is obtained by casting the root
      // rather than by looking up an id.
      LinearLayout ndAssociatedTasksListMainLayout = (LinearLayout) rootView;

      return new NdAssociatedTasksHeaderBinding((LinearLayout) rootView,
          ndAssociatedTaskCreationView, ndAssociatedTasksListHeader, ndAssociatedTasksListMainLayout);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
