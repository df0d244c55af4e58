/*
 * Binds the confirm_delete_account_content layout to typed fields: two buttons and two text views
 * under a ConstraintLayout root. Either inflate overload builds the view tree and passes it to
 * bind. bind looks up each required child by id and returns a binding only when all four are
 * found. Otherwise it throws a NullPointerException naming the first id it could not find.
 */
package net.pellania.androidclient.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import net.pellania.androidclient.R;

public final class ConfirmDeleteAccountContentBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final AppCompatButton cancelButton;

  @NonNull
  public final AppCompatButton confirmButton;

  @NonNull
  public final TextView tvDeleteAccountHint;

  @NonNull
  public final AppCompatTextView tvDeleteAccountTitle;

  private ConfirmDeleteAccountContentBinding(@NonNull ConstraintLayout rootView,
      @NonNull AppCompatButton cancelButton, @NonNull AppCompatButton confirmButton,
      @NonNull TextView tvDeleteAccountHint, @NonNull AppCompatTextView tvDeleteAccountTitle) {
    this.rootView = rootView;
    this.cancelButton = cancelButton;
    this.confirmButton = confirmButton;
    this.tvDeleteAccountHint = tvDeleteAccountHint;
    this.tvDeleteAccountTitle = tvDeleteAccountTitle;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ConfirmDeleteAccountContentBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ConfirmDeleteAccountContentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // False is always passed for attach and the root is added by hand below, so the call returns
    // the layout root rather than the parent. If attachToParent is true, parent must not be null,
    // or addView fails.
    View root = inflater.inflate(R.layout.confirm_delete_account_content, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ConfirmDeleteAccountContentBinding bind(@NonNull View rootView) {
    int id;
    // id is set before each lookup, so a break leaves it holding the id that failed. For example,
    // if cancelButton is found but confirmButton is not, the message names confirmButton and the
    // later lookups never run.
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

      id = R.id.tvDeleteAccountHint;
      TextView tvDeleteAccountHint = ViewBindings.findChildViewById(rootView, id);
      if (tvDeleteAccountHint == null) {
        break missingId;
      }

      id = R.id.tvDeleteAccountTitle;
      AppCompatTextView tvDeleteAccountTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvDeleteAccountTitle == null) {
        break missingId;
      }

      // The cast requires the layout root to be a ConstraintLayout; any other root type throws
      // ClassCastException here.
      return new ConfirmDeleteAccountContentBinding((ConstraintLayout) rootView, cancelButton,
          confirmButton, tvDeleteAccountHint, tvDeleteAccountTitle);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
