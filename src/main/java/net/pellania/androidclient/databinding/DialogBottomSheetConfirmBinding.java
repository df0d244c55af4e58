/*
 * Binds the dialog_bottom_sheet_confirm layout: a FrameLayout root with two buttons, a title and a
 * message text, a button row and an image. bind checks each required child by id in field order
 * and stops at the first one absent. It then throws a NullPointerException with that id's resource
 * name. The root is exposed both through getRoot and through the public field root.
 */
package net.pellania.androidclient.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import net.pellania.androidclient.R;

public final class DialogBottomSheetConfirmBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final AppCompatButton actionButton;

  @NonNull
  public final AppCompatButton cancelButton;

  @NonNull
  public final TextView infoMessage;

  @NonNull
  public final TextView infoTitle;

  @NonNull
  public final LinearLayout linearLayoutButton;

  @NonNull
  public final FrameLayout root;

  @NonNull
  public final ImageView successImageView;

  private DialogBottomSheetConfirmBinding(@NonNull FrameLayout rootView,
      @NonNull AppCompatButton actionButton, @NonNull AppCompatButton cancelButton,
      @NonNull TextView infoMessage, @NonNull TextView infoTitle,
      @NonNull LinearLayout linearLayoutButton, @NonNull FrameLayout root,
      @NonNull ImageView successImageView) {
    this.rootView = rootView;
    this.actionButton = actionButton;
    this.cancelButton = cancelButton;
    this.infoMessage = infoMessage;
    this.infoTitle = infoTitle;
    this.linearLayoutButton = linearLayoutButton;
    this.root = root;
    this.successImageView = successImageView;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogBottomSheetConfirmBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogBottomSheetConfirmBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToParent true with a null parent fails at addView. With false, the caller owns placing
    // the returned root.
    View root = inflater.inflate(R.layout.dialog_bottom_sheet_confirm, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogBottomSheetConfirmBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // Lookups run in this order: actionButton, cancelButton, infoMessage, infoTitle,
      // linearLayoutButton, successImageView. The error message always names the earliest one
      // missing in that order.
      id = R.id.actionButton;
      AppCompatButton actionButton = ViewBindings.findChildViewById(rootView, id);
      if (actionButton == null) {
        break missingId;
      }

      id = R.id.cancelButton;
      AppCompatButton cancelButton = ViewBindings.findChildViewById(rootView, id);
      if (cancelButton == null) {
        break missingId;
      }

      id = R.id.infoMessage;
      TextView infoMessage = ViewBindings.findChildViewById(rootView, id);
      if (infoMessage == null) {
        break missingId;
      }

      id = R.id.infoTitle;
      TextView infoTitle = ViewBindings.findChildViewById(rootView, id);
      if (infoTitle == null) {
        break missingId;
      }

      id = R.id.linearLayoutButton;
      LinearLayout linearLayoutButton = ViewBindings.findChildViewById(rootView, id);
      if (linearLayoutButton == null) {
        break missingId;
      }

      // root takes no lookup and leaves id untouched, because it is the layout root itself, the
      // same object getRoot returns. The cast runs before successImageView is checked, so a
      // non-FrameLayout root throws ClassCastException even when that image is also missing.
      FrameLayout root = (FrameLayout) rootView;

      id = R.id.successImageView;
      ImageView successImageView = ViewBindings.findChildViewById(rootView, id);
      if (successImageView == null) {
        break missingId;
      }

      // rootView is cast again for the private field; both casts refer to the same view.
      return new DialogBottomSheetConfirmBinding((FrameLayout) rootView, actionButton, cancelButton,
          infoMessage, infoTitle, linearLayoutButton, root, successImageView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
