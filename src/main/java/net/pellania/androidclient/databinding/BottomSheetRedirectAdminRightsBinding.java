/*
 * Binds the bottom_sheet_redirect_admin_rights layout, a CoordinatorLayout holding a content
 * subtree bound by RedirectAdminRightsContentBinding. Unlike the access-unsaved sheet binding, it
 * requires no backgroundView; bind looks up content only and wraps it.
 */
package net.pellania.androidclient.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import net.pellania.androidclient.R;

public final class BottomSheetRedirectAdminRightsBinding implements ViewBinding {
  @NonNull
  private final CoordinatorLayout rootView;

  @NonNull
  public final RedirectAdminRightsContentBinding content;

  private BottomSheetRedirectAdminRightsBinding(@NonNull CoordinatorLayout rootView,
      @NonNull RedirectAdminRightsContentBinding content) {
    this.rootView = rootView;
    this.content = content;
  }

  @Override
  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static BottomSheetRedirectAdminRightsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static BottomSheetRedirectAdminRightsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent only lends layout params here; addView below attaches the root and needs a non-null
    // parent when attachToParent is true.
    View root = inflater.inflate(R.layout.bottom_sheet_redirect_admin_rights, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static BottomSheetRedirectAdminRightsBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first missing view.
    int id;
    missingId: {
      id = R.id.content;
      // If content is absent, the break skips straight to the error with id still R.id.content.
      View content = ViewBindings.findChildViewById(rootView, id);
      if (content == null) {
        break missingId;
      }
      // Exceptions from the nested bind pass through unchanged instead of using the message below.
      RedirectAdminRightsContentBinding binding_content = RedirectAdminRightsContentBinding.bind(content);

      // The root must be a CoordinatorLayout, or the cast throws ClassCastException.
      return new BottomSheetRedirectAdminRightsBinding((CoordinatorLayout) rootView,
          binding_content);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
