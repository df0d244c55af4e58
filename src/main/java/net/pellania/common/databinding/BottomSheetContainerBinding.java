/*
 * Binds the bottom_sheet_container layout. inflate builds the view tree and hands its root to
 * bind. bind finds the backgroundView child and wraps the CoordinatorLayout root and that child in
 * one binding object. Callers then read getRoot and backgroundView instead of searching the tree
 * themselves.
 */
package net.pellania.common.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import net.pellania.common.R;

public final class BottomSheetContainerBinding implements ViewBinding {
  @NonNull
  private final CoordinatorLayout rootView;

  @NonNull
  public final FrameLayout backgroundView;

  private BottomSheetContainerBinding(@NonNull CoordinatorLayout rootView,
      @NonNull FrameLayout backgroundView) {
    this.rootView = rootView;
    this.backgroundView = backgroundView;
  }

  @Override
  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static BottomSheetContainerBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static BottomSheetContainerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The view is always inflated unattached, then added by hand when attachToParent is true; in
    // that case parent must be non-null, since addView is called on it.
    View root = inflater.inflate(R.layout.bottom_sheet_container, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static BottomSheetContainerBinding bind(@NonNull View rootView) {
    int id;
    // A failed child lookup breaks out of this labelled block to throw an error that names the
    // missing ID by its resource name. On success the root is cast to CoordinatorLayout, so any
    // other root type throws ClassCastException.
    missingId: {
      id = R.id.backgroundView;
      FrameLayout backgroundView = ViewBindings.findChildViewById(rootView, id);
      if (backgroundView == null) {
        break missingId;
      }

      return new BottomSheetContainerBinding((CoordinatorLayout) rootView, backgroundView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
