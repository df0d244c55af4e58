/*
 * Holds typed references to the views of the fragment_sessions layout, including a ViewPager2 and
 * a TabLayout, so callers avoid repeated ID lookups. Both inflate overloads build the tree and
 * hand its root to bind. bind finds each required child by ID in a fixed order and only then calls
 * the private constructor. Binding stops at the first missing child with a NullPointerException
 * naming its resource, so any instance that exists has all its view fields set.
 */
package net.pellania.androidclient.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import androidx.viewpager2.widget.ViewPager2;

import com.google.android.material.tabs.TabLayout;

import net.pellania.androidclient.R;

public final class FragmentSessionsBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageButton backButton;

  @NonNull
  public final TextView deleteButton;

  @NonNull
  public final ViewPager2 pager;

  @NonNull
  public final ConstraintLayout relativeLayout;

  @NonNull
  public final TabLayout sessionsTabLayout;

  @NonNull
  public final Toolbar sessionsToolbar;

  @NonNull
  public final TextView terminateButton;

  @NonNull
  public final TextView titleTv;

  private FragmentSessionsBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageButton backButton, @NonNull TextView deleteButton, @NonNull ViewPager2 pager,
      @NonNull ConstraintLayout relativeLayout, @NonNull TabLayout sessionsTabLayout,
      @NonNull Toolbar sessionsToolbar, @NonNull TextView terminateButton, @NonNull TextView titleTv) {
    this.rootView = rootView;
    this.backButton = backButton;
    this.deleteButton = deleteButton;
    this.pager = pager;
    this.relativeLayout = relativeLayout;
    this.sessionsTabLayout = sessionsTabLayout;
    this.sessionsToolbar = sessionsToolbar;
    this.terminateButton = terminateButton;
    this.titleTv = titleTv;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentSessionsBinding inflate(@NonNull LayoutInflater inflater) {
    // Passing no parent means the root's layout attributes are not turned into layout params; use
    // the three-argument form when a container is known.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentSessionsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attachment is never left to the inflater; the parent only supplies layout params, and the
    // root is added to it below when asked.
    View root = inflater.inflate(R.layout.fragment_sessions, parent, false);
    if (attachToParent) {
      // Requires a non-null parent whenever attachToParent is true, or this throws a
      // NullPointerException.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentSessionsBinding bind(@NonNull View rootView) {
    // On a missing view, break out with its ID for the error message.
    int id;
    // Lookups stop at the first miss, so if several views are absent only the earliest in this
    // order, starting with backButton, is named in the exception.
    missingId: {
      id = R.id.backButton;
      ImageButton backButton = ViewBindings.findChildViewById(rootView, id);
      if (backButton == null) {
        break missingId;
      }

      id = R.id.deleteButton;
      TextView deleteButton = ViewBindings.findChildViewById(rootView, id);
      if (deleteButton == null) {
        break missingId;
      }

      id = R.id.pager;
      ViewPager2 pager = ViewBindings.findChildViewById(rootView, id);
      if (pager == null) {
        break missingId;
      }

      id = R.id.relativeLayout;
      ConstraintLayout relativeLayout = ViewBindings.findChildViewById(rootView, id);
      if (relativeLayout == null) {
        break missingId;
      }

      id = R.id.sessionsTabLayout;
      TabLayout sessionsTabLayout = ViewBindings.findChildViewById(rootView, id);
      if (sessionsTabLayout == null) {
        break missingId;
      }

      id = R.id.sessionsToolbar;
      Toolbar sessionsToolbar = ViewBindings.findChildViewById(rootView, id);
      if (sessionsToolbar == null) {
        break missingId;
      }

      id = R.id.terminateButton;
      TextView terminateButton = ViewBindings.findChildViewById(rootView, id);
      if (terminateButton == null) {
        break missingId;
      }

      id = R.id.titleTv;
      TextView titleTv = ViewBindings.findChildViewById(rootView, id);
      if (titleTv == null) {
        break missingId;
      }

      // The cast runs only after every lookup succeeds, so a root that is not a ConstraintLayout
      // gives a ClassCastException instead of a missing-view error.
      return new FragmentSessionsBinding((ConstraintLayout) rootView, backButton, deleteButton,
          pager, relativeLayout, sessionsTabLayout, sessionsToolbar, terminateButton, titleTv);
    }
    // getResourceName turns the numeric ID into the package:type/entry name shown in the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
