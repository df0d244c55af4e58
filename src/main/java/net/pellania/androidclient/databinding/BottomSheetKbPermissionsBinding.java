/*
 * Binds the bottom_sheet_kb_permissions layout: a CoordinatorLayout root, a FrameLayout background
 * and a content subtree bound by KbPermissionsContentBinding. inflate builds the tree and passes
 * it to bind. bind succeeds only when both backgroundView and content are found, and hands content
 * on to the nested binding.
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

public final class BottomSheetKbPermissionsBinding implements ViewBinding {
  @NonNull
  private final CoordinatorLayout rootView;

  @NonNull
  public final FrameLayout backgroundView;

  /**
   * Content views are reached only through this nested binding.
   */
  @NonNull
  public final KbPermissionsContentBinding content;

  private BottomSheetKbPermissionsBinding(@NonNull CoordinatorLayout rootView,
      @NonNull FrameLayout backgroundView, @NonNull KbPermissionsContentBinding content) {
    this.rootView = rootView;
    this.backgroundView = backgroundView;
    this.content = content;
  }

  @Override
  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static BottomSheetKbPermissionsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static BottomSheetKbPermissionsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with false gives the root layout params from parent without attaching it.
    // addView below does the attaching and needs a non-null parent if attachToParent is true.
    View root = inflater.inflate(R.layout.bottom_sheet_kb_permissions, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static BottomSheetKbPermissionsBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first missing view.
    int id;
    missingId: {
      id = R.id.backgroundView;
      FrameLayout backgroundView = ViewBindings.findChildViewById(rootView, id);
      if (backgroundView == null) {
        break missingId;
      }

      id = R.id.content;
      View content = ViewBindings.findChildViewById(rootView, id);
      if (content == null) {
        break missingId;
      }
      // The nested bind is outside the missing-id check, so any exception it throws goes to the
      // caller unchanged.
      KbPermissionsContentBinding binding_content = KbPermissionsContentBinding.bind(content);

      return new BottomSheetKbPermissionsBinding((CoordinatorLayout) rootView, backgroundView,
          binding_content);
    }
    // Turns the id into its full name, for example net.pellania.androidclient:id/backgroundView,
    // for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
