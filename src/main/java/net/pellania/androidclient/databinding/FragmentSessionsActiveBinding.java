/*
 * Holds typed references to the views of the fragment_sessions_active layout, whose root is itself
 * a DirectedSwipeRefresh containing a RecyclerView. The inflate overloads build the tree and pass
 * its root to bind. bind casts the root, looks up the one child by ID, and only then calls the
 * private constructor. If the child is missing, bind throws a NullPointerException naming it.
 */
package net.pellania.androidclient.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import net.pellania.androidclient.R;
import net.pellania.androidclient.ui.view.swiperefresh.DirectedSwipeRefresh;

public final class FragmentSessionsActiveBinding implements ViewBinding {
  @NonNull
  private final DirectedSwipeRefresh rootView;

  @NonNull
  public final DirectedSwipeRefresh refreshLayout;

  @NonNull
  public final RecyclerView sessionsActiveList;

  private FragmentSessionsActiveBinding(@NonNull DirectedSwipeRefresh rootView,
      @NonNull DirectedSwipeRefresh refreshLayout, @NonNull RecyclerView sessionsActiveList) {
    this.rootView = rootView;
    this.refreshLayout = refreshLayout;
    this.sessionsActiveList = sessionsActiveList;
  }

  @Override
  @NonNull
  public DirectedSwipeRefresh getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentSessionsActiveBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentSessionsActiveBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.fragment_sessions_active, parent, false);
    // A true attachToParent needs a non-null parent; the root is added by hand because the
    // inflater is always told not to attach.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentSessionsActiveBinding bind(@NonNull View rootView) {
    // On a missing view, break out with its ID for the error message.
    int id;
    missingId: {
      // The root doubles as the refreshLayout field, so it is cast rather than looked up, since
      // findChildViewById searches only below the root and would not find it. A root of any other
      // type throws ClassCastException here, before the child lookup.
      DirectedSwipeRefresh refreshLayout = (DirectedSwipeRefresh) rootView;

      id = R.id.sessions_active_list;
      RecyclerView sessionsActiveList = ViewBindings.findChildViewById(rootView, id);
      if (sessionsActiveList == null) {
        break missingId;
      }

      return new FragmentSessionsActiveBinding((DirectedSwipeRefresh) rootView, refreshLayout, sessionsActiveList);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
