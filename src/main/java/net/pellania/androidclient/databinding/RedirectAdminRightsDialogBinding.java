/*
 * Binds the redirect_admin_rights_dialog layout, whose LinearLayout root contains a view with ID
 * content. bind wraps that view in a nested RedirectAdminRightsContentBinding. Callers reach the
 * buttons and text views through the content field.
 */
package net.pellania.androidclient.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import net.pellania.androidclient.R;

public final class RedirectAdminRightsDialogBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * Nested binding that bind builds from the child view with ID content.
   */
  @NonNull
  public final RedirectAdminRightsContentBinding content;

  private RedirectAdminRightsDialogBinding(@NonNull LinearLayout rootView,
      @NonNull RedirectAdminRightsContentBinding content) {
    this.rootView = rootView;
    this.content = content;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static RedirectAdminRightsDialogBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static RedirectAdminRightsDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.redirect_admin_rights_dialog, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static RedirectAdminRightsDialogBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.content;
      View content = ViewBindings.findChildViewById(rootView, id);
      if (content == null) {
        break missingId;
      }
      // Delegates to the content binding's bind, which can throw its own missing-view error naming
      // one of the content layout's IDs, or ClassCastException if the content view is not a
      // ConstraintLayout.
      RedirectAdminRightsContentBinding binding_content = RedirectAdminRightsContentBinding.bind(content);

      return new RedirectAdminRightsDialogBinding((LinearLayout) rootView, binding_content
      );
    }
    // Reached only when the view with ID content itself is absent.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
