/*
 * Holds typed references to the two views of the fragment_sessions_notifications layout, a
 * TextView and a RecyclerView under a ConstraintLayout root. The inflate overloads build the tree
 * and pass its root to bind. bind finds both children by ID and only then calls the private
 * constructor. If either child is missing, bind throws a NullPointerException naming the first one
 * absent, checking emptyListView before notifications.
 */
package net.pellania.androidclient.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import net.pellania.androidclient.R;

public final class FragmentSessionsNotificationsBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView emptyListView;

  @NonNull
  public final RecyclerView notifications;

  private FragmentSessionsNotificationsBinding(@NonNull ConstraintLayout rootView,
      @NonNull TextView emptyListView, @NonNull RecyclerView notifications) {
    this.rootView = rootView;
    this.emptyListView = emptyListView;
    this.notifications = notifications;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentSessionsNotificationsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentSessionsNotificationsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater is never asked to attach; a supplied parent only shapes the root's layout
    // params, and a true attachToParent with a null parent throws at addView.
    View root = inflater.inflate(R.layout.fragment_sessions_notifications, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentSessionsNotificationsBinding bind(@NonNull View rootView) {
    // On a missing view, break out with its ID for the error message.
    int id;
    missingId: {
      id = R.id.emptyListView;
      TextView emptyListView = ViewBindings.findChildViewById(rootView, id);
      if (emptyListView == null) {
        break missingId;
      }

      id = R.id.notifications;
      RecyclerView notifications = ViewBindings.findChildViewById(rootView, id);
      if (notifications == null) {
        break missingId;
      }

      // A root that is not a ConstraintLayout fails on this cast with ClassCastException, which
      // can happen only after both lookups succeed.
      return new FragmentSessionsNotificationsBinding((ConstraintLayout) rootView, emptyListView,
          notifications);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
