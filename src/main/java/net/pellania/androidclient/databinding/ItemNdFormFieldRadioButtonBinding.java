/*
 * Holds typed references to the views of the radio button form field: a LinearLayout root with
 * title, description and clear texts and a container for the options. bind looks up the four
 * children by ID in order and throws as soon as one is missing; both inflate overloads create the
 * layout and pass it to bind, and getRoot returns the root.
 */
package net.pellania.androidclient.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import net.pellania.androidclient.R;

public final class ItemNdFormFieldRadioButtonBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView ndFormFieldRadioButtonClearTv;

  @NonNull
  public final TextView ndFormFieldRadioButtonDescriptionTv;

  /**
   * Typed as a plain LinearLayout, so callers get only the LinearLayout API through this field.
   */
  @NonNull
  public final LinearLayout ndFormFieldRadioButtonRadioGroup;

  @NonNull
  public final TextView ndFormFieldRadioButtonTitleTv;

  private ItemNdFormFieldRadioButtonBinding(@NonNull LinearLayout rootView,
      @NonNull TextView ndFormFieldRadioButtonClearTv,
      @NonNull TextView ndFormFieldRadioButtonDescriptionTv,
      @NonNull LinearLayout ndFormFieldRadioButtonRadioGroup,
      @NonNull TextView ndFormFieldRadioButtonTitleTv) {
    this.rootView = rootView;
    this.ndFormFieldRadioButtonClearTv = ndFormFieldRadioButtonClearTv;
    this.ndFormFieldRadioButtonDescriptionTv = ndFormFieldRadioButtonDescriptionTv;
    this.ndFormFieldRadioButtonRadioGroup = ndFormFieldRadioButtonRadioGroup;
    this.ndFormFieldRadioButtonTitleTv = ndFormFieldRadioButtonTitleTv;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemNdFormFieldRadioButtonBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemNdFormFieldRadioButtonBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only supplies layout params here; attaching, when asked for, goes through
    // addView, which needs a non-null parent.
    View root = inflater.inflate(R.layout.item_nd_form_field_radio_button, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemNdFormFieldRadioButtonBinding bind(@NonNull View rootView) {
    int id;
    // The first missing view breaks out with id still set to its ID; a missing description view,
    // for example, leaves id at R.id.nd_form_field_radio_button_description_tv.
    missingId: {
      id = R.id.nd_form_field_radio_button_clear_tv;
      TextView ndFormFieldRadioButtonClearTv = ViewBindings.findChildViewById(rootView, id);
      if (ndFormFieldRadioButtonClearTv == null) {
        break missingId;
      }

      id = R.id.nd_form_field_radio_button_description_tv;
      TextView ndFormFieldRadioButtonDescriptionTv = ViewBindings.findChildViewById(rootView, id);
      if (ndFormFieldRadioButtonDescriptionTv == null) {
        break missingId;
      }

      id = R.id.nd_form_field_radio_button_radio_group;
      LinearLayout ndFormFieldRadioButtonRadioGroup = ViewBindings.findChildViewById(rootView, id);
      if (ndFormFieldRadioButtonRadioGroup == null) {
        break missingId;
      }

      id = R.id.nd_form_field_radio_button_title_tv;
      TextView ndFormFieldRadioButtonTitleTv = ViewBindings.findChildViewById(rootView, id);
      if (ndFormFieldRadioButtonTitleTv == null) {
        break missingId;
      }

      // The cast requires the layout's top view to be a LinearLayout.
      return new ItemNdFormFieldRadioButtonBinding((LinearLayout) rootView,
          ndFormFieldRadioButtonClearTv, ndFormFieldRadioButtonDescriptionTv,
          ndFormFieldRadioButtonRadioGroup, ndFormFieldRadioButtonTitleTv);
    }
    // Reached only after a break; reports the resource name of the first missing view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
