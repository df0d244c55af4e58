/*
 * Binds the vh_contacts_person layout to typed fields for its seven child views, among them a
 * TrimmedTextView plus an AppCompatCheckBox and an AppCompatRadioButton. Inflating goes through
 * bind, which looks up each child by id in a fixed order. If a child is missing, bind throws and
 * names the first id it could not find; otherwise it builds the binding with every view non-null.
 * getRoot hands back the top LinearLayout, which the caller places into a parent.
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
import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.appcompat.widget.AppCompatRadioButton;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import net.pellania.androidclient.R;
import net.pellania.androidclient.newdesign.contacts.roles.view.TrimmedTextView;

public final class VhContactsPersonBinding implements ViewBinding {
  /**
   * The layout's top view, returned by getRoot and cast from the view given to bind.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView contactsPersonAvatarIv;

  @NonNull
  public final TextView contactsPersonDepartmentTv;

  @NonNull
  public final TextView contactsPersonIsAdminTv;

  @NonNull
  public final ImageView contactsPersonMenu;

  @NonNull
  public final TrimmedTextView contactsPersonNameTv;

  @NonNull
  public final AppCompatCheckBox itemContactsPersonCheckBox;

  @NonNull
  public final AppCompatRadioButton itemContactsPersonRadioButton;

  /**
   * Stores exactly what bind found; it is never reached with a missing view, so the fields can be
   * used without null checks.
   */
  private VhContactsPersonBinding(@NonNull LinearLayout rootView,
      @NonNull ImageView contactsPersonAvatarIv, @NonNull TextView contactsPersonDepartmentTv,
      @NonNull TextView contactsPersonIsAdminTv, @NonNull ImageView contactsPersonMenu,
      @NonNull TrimmedTextView contactsPersonNameTv,
      @NonNull AppCompatCheckBox itemContactsPersonCheckBox,
      @NonNull AppCompatRadioButton itemContactsPersonRadioButton) {
    this.rootView = rootView;
    this.contactsPersonAvatarIv = contactsPersonAvatarIv;
    this.contactsPersonDepartmentTv = contactsPersonDepartmentTv;
    this.contactsPersonIsAdminTv = contactsPersonIsAdminTv;
    this.contactsPersonMenu = contactsPersonMenu;
    this.contactsPersonNameTv = contactsPersonNameTv;
    this.itemContactsPersonCheckBox = itemContactsPersonCheckBox;
    this.itemContactsPersonRadioButton = itemContactsPersonRadioButton;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static VhContactsPersonBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * parent only supplies layout params unless attachToParent is true, and in that case it must be
   * non-null because addView is called on it.
   */
  @NonNull
  public static VhContactsPersonBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The attach flag stays false, so the inflater returns the layout's own root rather than
    // parent.
    View root = inflater.inflate(R.layout.vh_contacts_person, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Walks the seven ids in order and throws for the first absent one. Example: a layout with every
   * view but item_contacts_person_radio_button passes six checks, leaves the block with that id,
   * and the message names it.
   */
  @NonNull
  public static VhContactsPersonBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing view.
    int id;
    missingId: {
      id = R.id.contacts_person_avatar_iv;
      ImageView contactsPersonAvatarIv = ViewBindings.findChildViewById(rootView, id);
      if (contactsPersonAvatarIv == null) {
        break missingId;
      }

      id = R.id.contacts_person_department_tv;
      TextView contactsPersonDepartmentTv = ViewBindings.findChildViewById(rootView, id);
      if (contactsPersonDepartmentTv == null) {
        break missingId;
      }

      id = R.id.contacts_person_is_admin_tv;
      TextView contactsPersonIsAdminTv = ViewBindings.findChildViewById(rootView, id);
      if (contactsPersonIsAdminTv == null) {
        break missingId;
      }

      id = R.id.contacts_person_menu;
      ImageView contactsPersonMenu = ViewBindings.findChildViewById(rootView, id);
      if (contactsPersonMenu == null) {
        break missingId;
      }

      id = R.id.contacts_person_name_tv;
      // The generic lookup casts to TrimmedTextView at this assignment, so a view of another class
      // under this id throws ClassCastException instead of reaching the null check.
      TrimmedTextView contactsPersonNameTv = ViewBindings.findChildViewById(rootView, id);
      if (contactsPersonNameTv == null) {
        break missingId;
      }

      // The check box and the radio button below are both required; a layout missing either one
      // fails bind.
      id = R.id.item_contacts_person_check_box;
      AppCompatCheckBox itemContactsPersonCheckBox = ViewBindings.findChildViewById(rootView, id);
      if (itemContactsPersonCheckBox == null) {
        break missingId;
      }

      id = R.id.item_contacts_person_radio_button;
      AppCompatRadioButton itemContactsPersonRadioButton = ViewBindings.findChildViewById(rootView, id);
      if (itemContactsPersonRadioButton == null) {
        break missingId;
      }

      // The cast assumes a LinearLayout root; another root type throws ClassCastException.
      return new VhContactsPersonBinding((LinearLayout) rootView, contactsPersonAvatarIv,
          contactsPersonDepartmentTv, contactsPersonIsAdminTv, contactsPersonMenu,
          contactsPersonNameTv, itemContactsPersonCheckBox, itemContactsPersonRadioButton);
    }
    // Resolves the failing numeric id to its resource name so the message is readable.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
