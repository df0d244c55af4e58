/*
 * Holds typed references to the views of the text form field: a LinearLayout root with a title
 * text, the text input layout, a phone icon image and an avatar image. bind finds the four
 * children by ID in a fixed order and either builds the binding or throws with the first missing
 * ID. The inflate overloads create the layout and hand it to bind, and getRoot returns the root.
 */
package net.pellania.androidclient.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import net.pellania.androidclient.R;
import net.pellania.androidclient.ui.view.form.FormTextInputLayout;

public final class ItemNdFormFieldTextBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView ffPhoneIconIv;

  @NonNull
  public final ImageView ffTextInputAvatarIv;

  @NonNull
  public final FormTextInputLayout ffTextInputFtil;

  @NonNull
  public final TextView ffTextTitleTv;

  private ItemNdFormFieldTextBinding(@NonNull LinearLayout rootView,
      @NonNull ImageView ffPhoneIconIv, @NonNull ImageView ffTextInputAvatarIv,
      @NonNull FormTextInputLayout ffTextInputFtil, @NonNull TextView ffTextTitleTv) {
    this.rootView = rootView;
    this.ffPhoneIconIv = ffPhoneIconIv;
    this.ffTextInputAvatarIv = ffTextInputAvatarIv;
    this.ffTextInputFtil = ffTextInputFtil;
    this.ffTextTitleTv = ffTextTitleTv;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemNdFormFieldTextBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemNdFormFieldTextBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only provides layout params; with attachToParent true it must be non-null for
    // addView.
    View root = inflater.inflate(R.layout.item_nd_form_field_text, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemNdFormFieldTextBinding bind(@NonNull View rootView) {
    int id;
    // The lookup order is phone icon, avatar, input layout, then title; a layout without
    // ff_text_input_avatar_iv fails with id set to that ID even if the title is present.
    missingId: {
      id = R.id.ff_phone_icon_iv;
      ImageView ffPhoneIconIv = ViewBindings.findChildViewById(rootView, id);
      if (ffPhoneIconIv == null) {
        break missingId;
      }

      id = R.id.ff_text_input_avatar_iv;
      ImageView ffTextInputAvatarIv = ViewBindings.findChildViewById(rootView, id);
      if (ffTextInputAvatarIv == null) {
        break missingId;
      }

      id = R.id.ff_text_input_ftil;
      FormTextInputLayout ffTextInputFtil = ViewBindings.findChildViewById(rootView, id);
      if (ffTextInputFtil == null) {
        break missingId;
      }

      id = R.id.ff_text_title_tv;
      TextView ffTextTitleTv = ViewBindings.findChildViewById(rootView, id);
      if (ffTextTitleTv == null) {
        break missingId;
      }

      // The cast requires the layout's top view to be a LinearLayout.
      return new ItemNdFormFieldTextBinding((LinearLayout) rootView, ffPhoneIconIv,
          ffTextInputAvatarIv, ffTextInputFtil, ffTextTitleTv);
    }
    // Reached only after a break, naming the first view that could not be found.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
