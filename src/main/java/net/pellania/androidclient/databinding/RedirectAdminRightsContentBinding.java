/*
 * Binds the redirect_admin_rights_content layout, whose ConstraintLayout root holds two AppCompat
 * buttons and two AppCompat text views. bind looks them up in a fixed order and throws a
 * NullPointerException naming the first missing ID. Besides the inflate overloads,
 * RedirectAdminRightsDialogBinding calls bind directly on one of its child views, so the same
 * checks apply when this layout is included there.
 */
package net.pellania.androidclient.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import net.pellania.androidclient.R;

public final class RedirectAdminRightsContentBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final AppCompatButton cancelButton;

  @NonNull
  public final AppCompatButton confirmButton;

  @NonNull
  public final AppCompatTextView tvErrorTitle;

  @NonNull
  public final AppCompatTextView tvTransferRightsHint;

  private RedirectAdminRightsContentBinding(@NonNull ConstraintLayout rootView,
      @NonNull AppCompatButton cancelButton, @NonNull AppCompatButton confirmButton,
      @NonNull AppCompatTextView tvErrorTitle, @NonNull AppCompatTextView tvTransferRightsHint) {
    this.rootView = rootView;
    this.cancelButton = cancelButton;
    this.confirmButton = confirmButton;
    this.tvErrorTitle = tvErrorTitle;
    this.tvTransferRightsHint = tvTransferRightsHint;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static RedirectAdminRightsContentBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static RedirectAdminRightsContentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false; when attachToParent is true the root is added to parent afterwards,
    // which requires parent to be non-null.
    View root = inflater.inflate(R.layout.redirect_admin_rights_content, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static RedirectAdminRightsContentBinding bind(@NonNull View rootView) {
    int id;
    // Lookups stop at the first null, and id then holds that view's ID for the message below.
    missingId: {
      id = R.id.cancelButton;
      AppCompatButton cancelButton = ViewBindings.findChildViewById(rootView, id);
      if (cancelButton == null) {
        break missingId;
      }

      id = R.id.confirmButton;
      AppCompatButton confirmButton = ViewBindings.findChildViewById(rootView, id);
      if (confirmButton == null) {
        break missingId;
      }

      id = R.id.tvErrorTitle;
      AppCompatTextView tvErrorTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvErrorTitle == null) {
        break missingId;
      }

      id = R.id.tvTransferRightsHint;
      AppCompatTextView tvTransferRightsHint = ViewBindings.findChildViewById(rootView, id);
      if (tvTransferRightsHint == null) {
        break missingId;
      }

      // rootView must be a ConstraintLayout or the cast throws ClassCastException; this also
      // applies when the dialog binding passes in its content view.
      return new RedirectAdminRightsContentBinding((ConstraintLayout) rootView, cancelButton,
          confirmButton, tvErrorTitle, tvTransferRightsHint);
    }
    // getResourceName maps the ID to its name for the exception text.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
