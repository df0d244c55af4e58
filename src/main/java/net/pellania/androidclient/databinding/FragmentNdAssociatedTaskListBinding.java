/*
 * Holds the views of the fragment_nd_associated_task_list layout behind a RelativeLayout root: a
 * RecyclerView, a Toolbar, a LinearLayout and a DirectedSwipeRefresh. Both inflate overloads end
 * in bind, which resolves the four views in a fixed order and builds the binding only once all are
 * present. A failed lookup skips construction and throws a NullPointerException carrying the
 * resource name of the missing ID.
 */
package net.pellania.androidclient.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import net.pellania.androidclient.R;
import net.pellania.androidclient.ui.view.swiperefresh.DirectedSwipeRefresh;

public final class FragmentNdAssociatedTaskListBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  /**
   * Like the other three child fields, this is public final and set once by the private
   * constructor, so callers read it directly and cannot swap it.
   */
  @NonNull
  public final RecyclerView ndAssociatedTaskListRv;

  @NonNull
  public final Toolbar ndAssociatedTaskListToolbar;

  @NonNull
  public final LinearLayout ndAssociatedTasksEmptyListView;

  @NonNull
  public final DirectedSwipeRefresh ndTasklistSwipeRefresh;

  private FragmentNdAssociatedTaskListBinding(@NonNull RelativeLayout rootView,
      @NonNull RecyclerView ndAssociatedTaskListRv, @NonNull Toolbar ndAssociatedTaskListToolbar,
      @NonNull LinearLayout ndAssociatedTasksEmptyListView,
      @NonNull DirectedSwipeRefresh ndTasklistSwipeRefresh) {
    this.rootView = rootView;
    this.ndAssociatedTaskListRv = ndAssociatedTaskListRv;
    this.ndAssociatedTaskListToolbar = ndAssociatedTaskListToolbar;
    this.ndAssociatedTasksEmptyListView = ndAssociatedTasksEmptyListView;
    this.ndTasklistSwipeRefresh = ndTasklistSwipeRefresh;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentNdAssociatedTaskListBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentNdAssociatedTaskListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater is never asked to attach, so it returns this layout's root rather than parent.
    // When attachToParent is true, addView attaches it afterwards, and a null parent then throws a
    // NullPointerException.
    View root = inflater.inflate(R.layout.fragment_nd_associated_task_list, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentNdAssociatedTaskListBinding bind(@NonNull View rootView) {
    int id;
    // The labeled block works as a single exit for every failed lookup. id always holds the ID of
    // the last lookup attempted, so the message names the first missing view in this order: list,
    // toolbar, empty-list layout, swipe refresh.
    missingId: {
      id = R.id.nd_associated_task_list_rv;
      // The generic result takes the declared type, so a view of another class under this ID fails
      // with ClassCastException instead of returning null.
      RecyclerView ndAssociatedTaskListRv = ViewBindings.findChildViewById(rootView, id);
      if (ndAssociatedTaskListRv == null) {
        break missingId;
      }

      id = R.id.nd_associated_task_list_toolbar;
      Toolbar ndAssociatedTaskListToolbar = ViewBindings.findChildViewById(rootView, id);
      if (ndAssociatedTaskListToolbar == null) {
        break missingId;
      }

      id = R.id.nd_associated_tasks_empty_list_view;
      LinearLayout ndAssociatedTasksEmptyListView = ViewBindings.findChildViewById(rootView, id);
      if (ndAssociatedTasksEmptyListView == null) {
        break missingId;
      }

      // If only the swipe refresh view is absent, the first three lookups pass, id becomes
      // nd_tasklist_swipe_refresh, and the break sends that name to the exception.
      id = R.id.nd_tasklist_swipe_refresh;
      DirectedSwipeRefresh ndTasklistSwipeRefresh = ViewBindings.findChildViewById(rootView, id);
      if (ndTasklistSwipeRefresh == null) {
        break missingId;
      }

      return new FragmentNdAssociatedTaskListBinding((RelativeLayout) rootView,
          ndAssociatedTaskListRv, ndAssociatedTaskListToolbar, ndAssociatedTasksEmptyListView,
          ndTasklistSwipeRefresh);
    }
    // getResourceName turns the numeric ID into its full package:type/entry name, which makes the
    // message readable.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
