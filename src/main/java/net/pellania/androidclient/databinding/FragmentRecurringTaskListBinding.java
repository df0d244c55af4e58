/*
 * Binds the views of the fragment_recurring_task_list layout, whose root is a
 * SlidingRelativeLayout, into typed final fields. Both inflate overloads build the layout and
 * defer to bind, which finds six children by ID in a fixed order and creates an instance only when
 * all six are present, otherwise throwing a NullPointerException that names the first absent ID.
 */
package net.pellania.androidclient.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import net.pellania.androidclient.R;
import net.pellania.androidclient.ui.view.EmptyListView;
import net.pellania.androidclient.ui.view.SlidingRelativeLayout;
import net.pellania.androidclient.ui.view.swiperefresh.DirectedSwipeRefresh;

public final class FragmentRecurringTaskListBinding implements ViewBinding {
  /**
   * Returned by getRoot; bind casts the supplied view to SlidingRelativeLayout, so a root of
   * another class fails with ClassCastException after all six lookups succeed.
   */
  @NonNull
  private final SlidingRelativeLayout rootView;

  /**
   * Declared as a plain View, so any view class under this ID satisfies bind.
   */
  @NonNull
  public final View blockingView;

  @NonNull
  public final EmptyListView emptyListView;

  @NonNull
  public final ConstraintLayout recurringTaskListContent;

  @NonNull
  public final DirectedSwipeRefresh recurringTaskListRefresh;

  @NonNull
  public final RecyclerView recurringTaskListRv;

  @NonNull
  public final Toolbar recurringTaskListToolbar;

  /**
   * Private, so bind is the only path to an instance; arguments are stored unchecked because bind
   * has already rejected nulls.
   */
  private FragmentRecurringTaskListBinding(@NonNull SlidingRelativeLayout rootView,
      @NonNull View blockingView, @NonNull EmptyListView emptyListView,
      @NonNull ConstraintLayout recurringTaskListContent,
      @NonNull DirectedSwipeRefresh recurringTaskListRefresh,
      @NonNull RecyclerView recurringTaskListRv, @NonNull Toolbar recurringTaskListToolbar) {
    this.rootView = rootView;
    this.blockingView = blockingView;
    this.emptyListView = emptyListView;
    this.recurringTaskListContent = recurringTaskListContent;
    this.recurringTaskListRefresh = recurringTaskListRefresh;
    this.recurringTaskListRv = recurringTaskListRv;
    this.recurringTaskListToolbar = recurringTaskListToolbar;
  }

  @Override
  @NonNull
  public SlidingRelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentRecurringTaskListBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentRecurringTaskListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent supplies layout params for the root without attaching it; the view is added to
    // the parent only when attachToParent is true.
    View root = inflater.inflate(R.layout.fragment_recurring_task_list, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentRecurringTaskListBinding bind(@NonNull View rootView) {
    // Looks up each required view in turn; the first missing one is reported by its ID.
    int id;
    // Example: if recurringTaskListRv is absent, id holds R.id.recurringTaskListRv at the break,
    // the toolbar is never looked up, and the error names recurringTaskListRv.
    missingId: {
      id = R.id.blockingView;
      View blockingView = ViewBindings.findChildViewById(rootView, id);
      if (blockingView == null) {
        break missingId;
      }

      id = R.id.emptyListView;
      EmptyListView emptyListView = ViewBindings.findChildViewById(rootView, id);
      if (emptyListView == null) {
        break missingId;
      }

      id = R.id.recurringTaskListContent;
      ConstraintLayout recurringTaskListContent = ViewBindings.findChildViewById(rootView, id);
      if (recurringTaskListContent == null) {
        break missingId;
      }

      id = R.id.recurringTaskListRefresh;
      DirectedSwipeRefresh recurringTaskListRefresh = ViewBindings.findChildViewById(rootView, id);
      if (recurringTaskListRefresh == null) {
        break missingId;
      }

      id = R.id.recurringTaskListRv;
      RecyclerView recurringTaskListRv = ViewBindings.findChildViewById(rootView, id);
      if (recurringTaskListRv == null) {
        break missingId;
      }

      id = R.id.recurringTaskListToolbar;
      Toolbar recurringTaskListToolbar = ViewBindings.findChildViewById(rootView, id);
      if (recurringTaskListToolbar == null) {
        break missingId;
      }

      // Every lookup above succeeded by this point, so all constructor arguments are non-null.
      return new FragmentRecurringTaskListBinding((SlidingRelativeLayout) rootView, blockingView,
          emptyListView, recurringTaskListContent, recurringTaskListRefresh, recurringTaskListRv,
          recurringTaskListToolbar);
    }
    // Runs only after a break, with id naming the view whose lookup returned null.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
