/*
 * Binds the selection bottom-sheet layout, a CoordinatorLayout root holding two FrameLayouts
 * reached through typed fields. inflate builds the tree and calls bind, which finds both children
 * and builds the holder, or throws an exception naming the first one absent.
 */
package net.pellania.androidclient.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import net.pellania.androidclient.R;

public final class FragmentNdSelectionBottomSheetBinding implements ViewBinding {
  /**
   * Returned by getRoot; this is the CoordinatorLayout itself, which is distinct from the public
   * root field below.
   */
  @NonNull
  private final CoordinatorLayout rootView;

  @NonNull
  public final FrameLayout backgroundView;

  /**
   * A child FrameLayout whose layout id is root; it is not the object getRoot returns, so the two
   * must not be confused.
   */
  @NonNull
  public final FrameLayout root;

  private FragmentNdSelectionBottomSheetBinding(@NonNull CoordinatorLayout rootView,
      @NonNull FrameLayout backgroundView, @NonNull FrameLayout root) {
    this.rootView = rootView;
    this.backgroundView = backgroundView;
    this.root = root;
  }

  @Override
  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentNdSelectionBottomSheetBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentNdSelectionBottomSheetBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // With attachToParent true, parent must be non-null, because attaching is done by the addView
    // call below.
    View root = inflater.inflate(R.layout.fragment_nd_selection_bottom_sheet, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentNdSelectionBottomSheetBinding bind(@NonNull View rootView) {
    // A missing view breaks out of the block, leaving its id for the error message.
    int id;
    missingId: {
      id = R.id.backgroundView;
      FrameLayout backgroundView = ViewBindings.findChildViewById(rootView, id);
      if (backgroundView == null) {
        break missingId;
      }

      // Searched for among the root's children like any other view, so the id named root here
      // refers to a FrameLayout inside the CoordinatorLayout.
      id = R.id.root;
      FrameLayout root = ViewBindings.findChildViewById(rootView, id);
      if (root == null) {
        break missingId;
      }

      return new FragmentNdSelectionBottomSheetBinding((CoordinatorLayout) rootView,
          backgroundView, root);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
