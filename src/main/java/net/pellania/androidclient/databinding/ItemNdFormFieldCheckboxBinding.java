/*
 * Binds a checkbox row whose top level is a FrameLayout, exposing its CheckBox and the title and
 * description TextViews beside it. Both inflate overloads end in bind, and bind returns a holder
 * only after all three children are found; otherwise it throws before any holder exists.
 */
package net.pellania.androidclient.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import net.pellania.androidclient.R;

public final class ItemNdFormFieldCheckboxBinding implements ViewBinding {
  /**
   * Typed as FrameLayout, so bind fails with a ClassCastException when handed a root view of any
   * other type.
   */
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final CheckBox ndFormFieldCheckBoxCb;

  @NonNull
  public final TextView ndFormFieldCheckBoxDescriptionTv;

  @NonNull
  public final TextView ndFormFieldCheckBoxTitleTv;

  private ItemNdFormFieldCheckboxBinding(@NonNull FrameLayout rootView,
      @NonNull CheckBox ndFormFieldCheckBoxCb,
      @NonNull TextView ndFormFieldCheckBoxDescriptionTv,
      @NonNull TextView ndFormFieldCheckBoxTitleTv) {
    this.rootView = rootView;
    this.ndFormFieldCheckBoxCb = ndFormFieldCheckBoxCb;
    this.ndFormFieldCheckBoxDescriptionTv = ndFormFieldCheckBoxDescriptionTv;
    this.ndFormFieldCheckBoxTitleTv = ndFormFieldCheckBoxTitleTv;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemNdFormFieldCheckboxBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent and no attaching, so the row gets default layout parameters until a
    // container adds it.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemNdFormFieldCheckboxBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.item_nd_form_field_checkbox, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemNdFormFieldCheckboxBinding bind(@NonNull View rootView) {
    int id;
    // Lookups go checkbox, description, title, each overwriting id first, so after a break id is
    // the first absent one; getResourceName turns it into the package:type/entry text used in the
    // message.
    missingId: {
      id = R.id.nd_form_field_check_box_cb;
      CheckBox ndFormFieldCheckBoxCb = ViewBindings.findChildViewById(rootView, id);
      if (ndFormFieldCheckBoxCb == null) {
        break missingId;
      }

      id = R.id.nd_form_field_check_box_description_tv;
      TextView ndFormFieldCheckBoxDescriptionTv = ViewBindings.findChildViewById(rootView, id);
      if (ndFormFieldCheckBoxDescriptionTv == null) {
        break missingId;
      }

      id = R.id.nd_form_field_check_box_title_tv;
      TextView ndFormFieldCheckBoxTitleTv = ViewBindings.findChildViewById(rootView, id);
      if (ndFormFieldCheckBoxTitleTv == null) {
        break missingId;
      }

      return new ItemNdFormFieldCheckboxBinding((FrameLayout) rootView, ndFormFieldCheckBoxCb,
          ndFormFieldCheckBoxDescriptionTv, ndFormFieldCheckBoxTitleTv);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
