/*
 * Binds the nd_fragment_form_changes layout, whose root is the app's SlidingRelativeLayout and
 * which holds a RecyclerView and a Toolbar. The inflate overloads inflate the layout without
 * attaching, optionally add the root to a parent, and pass it to bind. bind resolves both children
 * by ID and builds the immutable binding only when both exist; otherwise it throws a
 * NullPointerException naming the first missing ID. getRoot returns the SlidingRelativeLayout
 * type, so callers can use that class's own API without casting.
 */
package net.pellania.androidclient.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import net.pellania.androidclient.R;
import net.pellania.androidclient.ui.view.SlidingRelativeLayout;

public final class NdFragmentFormChangesBinding implements ViewBinding {
  @NonNull
  private final SlidingRelativeLayout rootView;

  @NonNull
  public final RecyclerView ndFormChangesRecyclerView;

  @NonNull
  public final Toolbar ndFormChangesToolbar;

  /**
   * Private, so every instance comes from bind with both children verified as non-null.
   */
  private NdFragmentFormChangesBinding(@NonNull SlidingRelativeLayout rootView,
      @NonNull RecyclerView ndFormChangesRecyclerView, @NonNull Toolbar ndFormChangesToolbar) {
    this.rootView = rootView;
    this.ndFormChangesRecyclerView = ndFormChangesRecyclerView;
    this.ndFormChangesToolbar = ndFormChangesToolbar;
  }

  @Override
  @NonNull
  public SlidingRelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static NdFragmentFormChangesBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static NdFragmentFormChangesBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false here so the returned view is the SlidingRelativeLayout root. Attaching
    // is done separately below.
    View root = inflater.inflate(R.layout.nd_fragment_form_changes, parent, false);
    if (attachToParent) {
      // Throws NullPointerException if attachToParent is true but parent is null.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static NdFragmentFormChangesBinding bind(@NonNull View rootView) {
    int id;
    // A null from either lookup breaks out with id set to that view's ID. Only a full pass reaches
    // the return.
    missingId: {
      id = R.id.nd_form_changes_recycler_view;
      RecyclerView ndFormChangesRecyclerView = ViewBindings.findChildViewById(rootView, id);
      if (ndFormChangesRecyclerView == null) {
        break missingId;
      }

      id = R.id.nd_form_changes_toolbar;
      Toolbar ndFormChangesToolbar = ViewBindings.findChildViewById(rootView, id);
      if (ndFormChangesToolbar == null) {
        break missingId;
      }

      // The root must be a SlidingRelativeLayout; any other root type fails this cast with
      // ClassCastException.
      return new NdFragmentFormChangesBinding((SlidingRelativeLayout) rootView,
          ndFormChangesRecyclerView, ndFormChangesToolbar);
    }
    // Turns the stored numeric ID into a readable resource name for the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
