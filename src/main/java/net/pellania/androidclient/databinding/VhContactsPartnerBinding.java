/*
 * Wraps the views of the vh_contacts_partner layout in one object, so callers reach each of its
 * eleven child views through a typed public field instead of looking them up by id. Either inflate
 * overload builds the layout and hands its root to bind. bind finds every required child, stops at
 * the first one that is absent and throws with that view's resource name, and otherwise passes all
 * of them to the private constructor. The fields are final, so a binding keeps pointing at the
 * same views for its whole life, and getRoot returns the top LinearLayout for the caller to place.
 */
package net.pellania.androidclient.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import net.pellania.androidclient.R;

public final class VhContactsPartnerBinding implements ViewBinding {
  /**
   * Holds the layout's top view; it is private and reached only through getRoot, which returns it
   * typed as LinearLayout.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView contactsPartnerAdd;

  @NonNull
  public final ImageView contactsPartnerAvatarIv;

  @NonNull
  public final LinearLayout contactsPartnerDepartmentLayout;

  @NonNull
  public final TextView contactsPartnerDepartmentTv;

  @NonNull
  public final ImageView contactsPartnerMenu;

  @NonNull
  public final TextView contactsPartnerNameTv;

  @NonNull
  public final TextView contactsPartnerOrgTv;

  @NonNull
  public final ProgressBar contactsPartnerPb;

  @NonNull
  public final LinearLayout contactsPartnerPositionLayout;

  @NonNull
  public final TextView contactsPartnerPositionTv;

  @NonNull
  public final ImageView contactsPartnerRemove;

  /**
   * Only bind calls this, and only after every lookup has succeeded, so no argument is null when
   * it runs.
   */
  private VhContactsPartnerBinding(@NonNull LinearLayout rootView,
      @NonNull ImageView contactsPartnerAdd, @NonNull ImageView contactsPartnerAvatarIv,
      @NonNull LinearLayout contactsPartnerDepartmentLayout,
      @NonNull TextView contactsPartnerDepartmentTv, @NonNull ImageView contactsPartnerMenu,
      @NonNull TextView contactsPartnerNameTv, @NonNull TextView contactsPartnerOrgTv,
      @NonNull ProgressBar contactsPartnerPb,
      @NonNull LinearLayout contactsPartnerPositionLayout,
      @NonNull TextView contactsPartnerPositionTv, @NonNull ImageView contactsPartnerRemove) {
    this.rootView = rootView;
    this.contactsPartnerAdd = contactsPartnerAdd;
    this.contactsPartnerAvatarIv = contactsPartnerAvatarIv;
    this.contactsPartnerDepartmentLayout = contactsPartnerDepartmentLayout;
    this.contactsPartnerDepartmentTv = contactsPartnerDepartmentTv;
    this.contactsPartnerMenu = contactsPartnerMenu;
    this.contactsPartnerNameTv = contactsPartnerNameTv;
    this.contactsPartnerOrgTv = contactsPartnerOrgTv;
    this.contactsPartnerPb = contactsPartnerPb;
    this.contactsPartnerPositionLayout = contactsPartnerPositionLayout;
    this.contactsPartnerPositionTv = contactsPartnerPositionTv;
    this.contactsPartnerRemove = contactsPartnerRemove;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent and without attaching, so the root gets no layout params from a
   * container until something adds it.
   */
  @NonNull
  public static VhContactsPartnerBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * When attachToParent is true, parent must be non-null, because the root is added to it by hand
   * below.
   */
  @NonNull
  public static VhContactsPartnerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent while keeping the attach flag false lets the inflater build layout params for
    // the root from parent's type without adding it yet.
    View root = inflater.inflate(R.layout.vh_contacts_partner, parent, false);
    // Attaching through the inflater would make it return parent instead of the inflated view, so
    // the view is added here and root stays the layout's own top view for bind.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Checks children in a fixed order, and the first lookup that returns null decides the error.
   * Example: if contacts_partner_add is found but contacts_partner_avatar_iv is not, the block is
   * left with id equal to R.id.contacts_partner_avatar_iv, and the exception names that entry.
   */
  @NonNull
  public static VhContactsPartnerBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing view.
    int id;
    // id is set before each lookup, so on any break it still holds the id that just failed.
    missingId: {
      id = R.id.contacts_partner_add;
      // Searches only among rootView's descendants and gives null, rather than throwing, when no
      // view has the id.
      ImageView contactsPartnerAdd = ViewBindings.findChildViewById(rootView, id);
      if (contactsPartnerAdd == null) {
        break missingId;
      }

      id = R.id.contacts_partner_avatar_iv;
      ImageView contactsPartnerAvatarIv = ViewBindings.findChildViewById(rootView, id);
      if (contactsPartnerAvatarIv == null) {
        break missingId;
      }

      id = R.id.contacts_partner_department_layout;
      LinearLayout contactsPartnerDepartmentLayout = ViewBindings.findChildViewById(rootView, id);
      if (contactsPartnerDepartmentLayout == null) {
        break missingId;
      }

      id = R.id.contacts_partner_department_tv;
      TextView contactsPartnerDepartmentTv = ViewBindings.findChildViewById(rootView, id);
      if (contactsPartnerDepartmentTv == null) {
        break missingId;
      }

      id = R.id.contacts_partner_menu;
      ImageView contactsPartnerMenu = ViewBindings.findChildViewById(rootView, id);
      if (contactsPartnerMenu == null) {
        break missingId;
      }

      id = R.id.contacts_partner_name_tv;
      TextView contactsPartnerNameTv = ViewBindings.findChildViewById(rootView, id);
      if (contactsPartnerNameTv == null) {
        break missingId;
      }

      id = R.id.contacts_partner_org_tv;
      TextView contactsPartnerOrgTv = ViewBindings.findChildViewById(rootView, id);
      if (contactsPartnerOrgTv == null) {
        break missingId;
      }

      id = R.id.contacts_partner_pb;
      ProgressBar contactsPartnerPb = ViewBindings.findChildViewById(rootView, id);
      if (contactsPartnerPb == null) {
        break missingId;
      }

      id = R.id.contacts_partner_position_layout;
      LinearLayout contactsPartnerPositionLayout = ViewBindings.findChildViewById(rootView, id);
      if (contactsPartnerPositionLayout == null) {
        break missingId;
      }

      id = R.id.contacts_partner_position_tv;
      TextView contactsPartnerPositionTv = ViewBindings.findChildViewById(rootView, id);
      if (contactsPartnerPositionTv == null) {
        break missingId;
      }

      id = R.id.contacts_partner_remove;
      ImageView contactsPartnerRemove = ViewBindings.findChildViewById(rootView, id);
      if (contactsPartnerRemove == null) {
        break missingId;
      }

      // The cast requires the layout's top view to be a LinearLayout; any other root type throws
      // ClassCastException here, after all children were found.
      return new VhContactsPartnerBinding((LinearLayout) rootView, contactsPartnerAdd,
          contactsPartnerAvatarIv, contactsPartnerDepartmentLayout, contactsPartnerDepartmentTv,
          contactsPartnerMenu, contactsPartnerNameTv, contactsPartnerOrgTv, contactsPartnerPb,
          contactsPartnerPositionLayout, contactsPartnerPositionTv, contactsPartnerRemove);
    }
    // Reached only through a break; getResourceName turns the numeric id into its readable
    // package:type/entry name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
