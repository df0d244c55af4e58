/*
 * Holds typed references to the views of the phone number form field: a ConstraintLayout root with
 * a guideline, a text input layout, country and extension edit texts, an extension button and
 * text, an icon, a title and a country drop-down image. Both inflate overloads create the view
 * tree and hand it to bind. bind looks up every child by ID, stops at the first one that is
 * missing, and otherwise builds the binding through the private constructor. getRoot returns the
 * root for adding to a container.
 */
package net.pellania.androidclient.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import net.pellania.androidclient.R;
import net.pellania.androidclient.ui.view.form.FormTextInputLayout;

public final class ItemNdFormFieldPhoneNumberBinding implements ViewBinding {
  /**
   * Top view of the inflated layout; bind casts the given view to ConstraintLayout, so a layout
   * with another root type fails there with a ClassCastException.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final Guideline constraintGuideline;

  @NonNull
  public final FormTextInputLayout ffTextInputFtil;

  @NonNull
  public final ImageView ndFormFieldPhoneCountryDropDownView;

  @NonNull
  public final EditText ndFormFieldPhoneCountryEdit;

  @NonNull
  public final Button ndFormFieldPhoneExtensionButton;

  @NonNull
  public final EditText ndFormFieldPhoneExtensionEdit;

  @NonNull
  public final TextView ndFormFieldPhoneExtensionText;

  @NonNull
  public final ImageView ndFormFieldPhoneIcon;

  @NonNull
  public final TextView ndFormFieldPhoneTitle;

  /**
   * Private so that instances come only from bind, which calls it only after every lookup
   * succeeded; each field is therefore non-null for the life of the binding.
   */
  private ItemNdFormFieldPhoneNumberBinding(@NonNull ConstraintLayout rootView,
      @NonNull Guideline constraintGuideline, @NonNull FormTextInputLayout ffTextInputFtil,
      @NonNull ImageView ndFormFieldPhoneCountryDropDownView,
      @NonNull EditText ndFormFieldPhoneCountryEdit, @NonNull Button ndFormFieldPhoneExtensionButton,
      @NonNull EditText ndFormFieldPhoneExtensionEdit, @NonNull TextView ndFormFieldPhoneExtensionText,
      @NonNull ImageView ndFormFieldPhoneIcon, @NonNull TextView ndFormFieldPhoneTitle) {
    this.rootView = rootView;
    this.constraintGuideline = constraintGuideline;
    this.ffTextInputFtil = ffTextInputFtil;
    this.ndFormFieldPhoneCountryDropDownView = ndFormFieldPhoneCountryDropDownView;
    this.ndFormFieldPhoneCountryEdit = ndFormFieldPhoneCountryEdit;
    this.ndFormFieldPhoneExtensionButton = ndFormFieldPhoneExtensionButton;
    this.ndFormFieldPhoneExtensionEdit = ndFormFieldPhoneExtensionEdit;
    this.ndFormFieldPhoneExtensionText = ndFormFieldPhoneExtensionText;
    this.ndFormFieldPhoneIcon = ndFormFieldPhoneIcon;
    this.ndFormFieldPhoneTitle = ndFormFieldPhoneTitle;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemNdFormFieldPhoneNumberBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the root gets no layout params from a container and is not
    // attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemNdFormFieldPhoneNumberBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed only so the root gets layout params from it; attaching is done
    // separately below, so with attachToParent true the parent must not be null.
    View root = inflater.inflate(R.layout.item_nd_form_field_phone_number, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemNdFormFieldPhoneNumberBinding bind(@NonNull View rootView) {
    // Holds the ID of the last lookup tried, so after a break it names the view that was missing.
    int id;
    // Lookups run in order, and the first that returns null breaks out and skips the rest; if the
    // guideline is found but the text input layout is not, id is still R.id.ff_text_input_ftil at
    // the break, and the exception names that entry.
    missingId: {
      id = R.id.constraint_guideline;
      Guideline constraintGuideline = ViewBindings.findChildViewById(rootView, id);
      if (constraintGuideline == null) {
        break missingId;
      }

      id = R.id.ff_text_input_ftil;
      FormTextInputLayout ffTextInputFtil = ViewBindings.findChildViewById(rootView, id);
      if (ffTextInputFtil == null) {
        break missingId;
      }

      id = R.id.nd_form_field_phone_country_drop_down_view;
      ImageView ndFormFieldPhoneCountryDropDownView = ViewBindings.findChildViewById(rootView, id);
      if (ndFormFieldPhoneCountryDropDownView == null) {
        break missingId;
      }

      id = R.id.nd_form_field_phone_country_edit;
      EditText ndFormFieldPhoneCountryEdit = ViewBindings.findChildViewById(rootView, id);
      if (ndFormFieldPhoneCountryEdit == null) {
        break missingId;
      }

      id = R.id.nd_form_field_phone_extension_button;
      Button ndFormFieldPhoneExtensionButton = ViewBindings.findChildViewById(rootView, id);
      if (ndFormFieldPhoneExtensionButton == null) {
        break missingId;
      }

      id = R.id.nd_form_field_phone_extension_edit;
      EditText ndFormFieldPhoneExtensionEdit = ViewBindings.findChildViewById(rootView, id);
      if (ndFormFieldPhoneExtensionEdit == null) {
        break missingId;
      }

      id = R.id.nd_form_field_phone_extension_text;
      TextView ndFormFieldPhoneExtensionText = ViewBindings.findChildViewById(rootView, id);
      if (ndFormFieldPhoneExtensionText == null) {
        break missingId;
      }

      id = R.id.nd_form_field_phone_icon;
      ImageView ndFormFieldPhoneIcon = ViewBindings.findChildViewById(rootView, id);
      if (ndFormFieldPhoneIcon == null) {
        break missingId;
      }

      id = R.id.nd_form_field_phone_title;
      TextView ndFormFieldPhoneTitle = ViewBindings.findChildViewById(rootView, id);
      if (ndFormFieldPhoneTitle == null) {
        break missingId;
      }

      // Reached only when all nine lookups found a view.
      return new ItemNdFormFieldPhoneNumberBinding((ConstraintLayout) rootView, constraintGuideline,
          ffTextInputFtil, ndFormFieldPhoneCountryDropDownView, ndFormFieldPhoneCountryEdit,
          ndFormFieldPhoneExtensionButton, ndFormFieldPhoneExtensionEdit,
          ndFormFieldPhoneExtensionText, ndFormFieldPhoneIcon, ndFormFieldPhoneTitle);
    }
    // Turns the numeric ID into its resource name so the message shows which view is missing.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
