/*
 * Binds the task-list layout. The inflate overloads create the view tree and pass it to bind,
 * which finds the toolbar, empty view, message, list and swipe-refresh children, and fails with
 * the name of the first missing id. The root must be a SlidingRelativeLayout, and it is stored
 * twice: as the private root behind getRoot and as the public parent field.
 */
package net.pellania.androidclient.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import net.pellania.androidclient.R;
import net.pellania.androidclient.ui.view.EmptyListView;
import net.pellania.androidclient.ui.view.SlidingRelativeLayout;
import net.pellania.androidclient.ui.view.swiperefresh.DirectedSwipeRefresh;

public final class FragmentNdTasklistBinding implements ViewBinding {
  @NonNull
  private final SlidingRelativeLayout rootView;

  /**
   * Same object as rootView, taken from the root itself rather than from a lookup, so it can never
   * be reported missing.
   */
  @NonNull
  public final SlidingRelativeLayout parent;

  @NonNull
  public final Toolbar ndTaskListToolbar;

  @NonNull
  public final EmptyListView ndTasklistEmptyView;

  @NonNull
  public final TextView ndTasklistMessage;

  @NonNull
  public final RecyclerView ndTasklistRv;

  @NonNull
  public final DirectedSwipeRefresh ndTasklistSwipeRefresh;

  /**
   * Parameter order differs from field declaration order, with parent last; the call in bind
   * follows this constructor's order.
   */
  private FragmentNdTasklistBinding(@NonNull SlidingRelativeLayout rootView,
      @NonNull Toolbar ndTaskListToolbar, @NonNull EmptyListView ndTasklistEmptyView,
      @NonNull TextView ndTasklistMessage, @NonNull RecyclerView ndTasklistRv,
      @NonNull DirectedSwipeRefresh ndTasklistSwipeRefresh,
      @NonNull SlidingRelativeLayout parent) {
    this.rootView = rootView;
    this.ndTaskListToolbar = ndTaskListToolbar;
    this.ndTasklistEmptyView = ndTasklistEmptyView;
    this.ndTasklistMessage = ndTasklistMessage;
    this.ndTasklistRv = ndTasklistRv;
    this.ndTasklistSwipeRefresh = ndTasklistSwipeRefresh;
    this.parent = parent;
  }

  @Override
  @NonNull
  public SlidingRelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentNdTasklistBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentNdTasklistBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates without attaching so the inflater returns the layout root, which bind requires. A
    // true attachToParent then needs a non-null parent for the addView below.
    View root = inflater.inflate(R.layout.fragment_nd_tasklist, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentNdTasklistBinding bind(@NonNull View rootView) {
    // Each lookup breaks out with the id of the first missing view.
    int id;
    missingId: {
      id = R.id.nd_task_list_toolbar;
      Toolbar ndTaskListToolbar = ViewBindings.findChildViewById(rootView, id);
      if (ndTaskListToolbar == null) {
        break missingId;
      }

      id = R.id.nd_tasklist_empty_view;
      EmptyListView ndTasklistEmptyView = ViewBindings.findChildViewById(rootView, id);
      if (ndTasklistEmptyView == null) {
        break missingId;
      }

      id = R.id.nd_tasklist_message;
      TextView ndTasklistMessage = ViewBindings.findChildViewById(rootView, id);
      if (ndTasklistMessage == null) {
        break missingId;
      }

      id = R.id.nd_tasklist_rv;
      RecyclerView ndTasklistRv = ViewBindings.findChildViewById(rootView, id);
      if (ndTasklistRv == null) {
        break missingId;
      }

      id = R.id.nd_tasklist_swipe_refresh;
      DirectedSwipeRefresh ndTasklistSwipeRefresh = ViewBindings.findChildViewById(rootView, id);
      if (ndTasklistSwipeRefresh == null) {
        break missingId;
      }

      // This cast runs only after all five lookups succeed, so a root of another type fails with
      // ClassCastException only when every id is present.
      SlidingRelativeLayout parent = (SlidingRelativeLayout) rootView;

      return new FragmentNdTasklistBinding((SlidingRelativeLayout) rootView, ndTaskListToolbar,
          ndTasklistEmptyView, ndTasklistMessage, ndTasklistRv, ndTasklistSwipeRefresh, parent);
    }
    // Reached only through a break, when id holds the id of the first absent view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
