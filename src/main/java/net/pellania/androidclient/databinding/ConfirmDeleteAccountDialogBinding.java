/*
 * Binds the confirm_delete_account_dialog layout, a LinearLayout root holding one child with id
 * content. Instead of exposing that child as a plain view, bind wraps it in a
 * ConfirmDeleteAccountContentBinding, so callers reach the dialog's buttons and texts through the
 * content field.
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

public final class ConfirmDeleteAccountDialogBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ConfirmDeleteAccountContentBinding content;

  private ConfirmDeleteAccountDialogBinding(@NonNull LinearLayout rootView,
      @NonNull ConfirmDeleteAccountContentBinding content) {
    this.rootView = rootView;
    this.content = content;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ConfirmDeleteAccountDialogBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ConfirmDeleteAccountDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The root is added by hand only when attachToParent is true, and in that case parent must be
    // non-null.
    View root = inflater.inflate(R.layout.confirm_delete_account_dialog, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ConfirmDeleteAccountDialogBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.content;
      View content = ViewBindings.findChildViewById(rootView, id);
      if (content == null) {
        break missingId;
      }
      // The nested bind runs its own lookups on the content view. A missing inner view throws from
      // there with that inner id, not R.id.content, and the content view must itself be a
      // ConstraintLayout.
      ConfirmDeleteAccountContentBinding binding_content = ConfirmDeleteAccountContentBinding.bind(content);

      return new ConfirmDeleteAccountDialogBinding((LinearLayout) rootView, binding_content);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
