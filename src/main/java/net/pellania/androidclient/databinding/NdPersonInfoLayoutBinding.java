/*
 * Binds the views of one inflated person-info layout to typed, final fields, so callers don't need
 * their own id lookups. The inflate methods build the view tree from the layout resource and hand
 * its root to bind. bind looks up each of the 44 required views by id under that root, in a fixed
 * order, and wraps two included sub-layouts in their own binding objects. Only when every lookup
 * succeeds does it call the private constructor, so a binding either holds all its views or is
 * never created. getRoot returns the root LinearLayout, which the caller places in its screen.
 */
package net.pellania.androidclient.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import net.pellania.androidclient.R;

/**
 * Instances come only from bind, because the constructor is private; inflate also ends in bind.
 * Each field is assigned once and points at the same view for the binding's whole life.
 */
public final class NdPersonInfoLayoutBinding implements ViewBinding {
  /**
   * Kept private and exposed through getRoot. It is the exact view passed to bind, cast to
   * LinearLayout.
   */
  @NonNull
  private final LinearLayout rootView;

  /**
   * Found under nd_person_edit_sv and typed as ScrollView. This is the first lookup bind makes, so
   * a tree missing every id reports this one.
   */
  @NonNull
  public final ScrollView ndPersonEditSv;

  /**
   * Not a view but the binding object for an included layout. It is built by calling
   * AccessDeniedLayoutBinding.bind on the view found under nd_person_info_access_denied, so that
   * layout's own views are reached through this object.
   */
  @NonNull
  public final AccessDeniedLayoutBinding ndPersonInfoAccessDenied;

  @NonNull
  public final TextView ndPersonInfoAddToContactsDescriptionTv;

  @NonNull
  public final ImageView ndPersonInfoAvatarSdv;

  @NonNull
  public final ImageView ndPersonInfoBackgroundSdv;

  @NonNull
  public final Button ndPersonInfoContactsButton;

  @NonNull
  public final TextView ndPersonInfoContactsTv;

  @NonNull
  public final LinearLayout ndPersonInfoDepartmentLayout;

  @NonNull
  public final TextView ndPersonInfoDepartmentTv;

  @NonNull
  public final LinearLayout ndPersonInfoEmailLl;

  @NonNull
  public final TextView ndPersonInfoEmailTv;

  @NonNull
  public final TextView ndPersonInfoLastActionTv;

  @NonNull
  public final LinearLayout ndPersonInfoLocationLayout;

  @NonNull
  public final TextView ndPersonInfoLocationTv;

  @NonNull
  public final LinearLayout ndPersonInfoMainInfoLayout;

  @NonNull
  public final LinearLayout ndPersonInfoMessengerIdLl;

  @NonNull
  public final TextView ndPersonInfoMessengerIdTv;

  @NonNull
  public final ImageView ndPersonInfoMessengerTypeIv;

  @NonNull
  public final LinearLayout ndPersonInfoNdVacationLl;

  @NonNull
  public final TextView ndPersonInfoNewTaskTv;

  @NonNull
  public final TextView ndPersonInfoOpenTaskTv;

  @NonNull
  public final TextView ndPersonInfoPersonNameTv;

  /**
   * The only ConstraintLayout among the looked-up views; every other container field here is a
   * LinearLayout, ScrollView or RecyclerView.
   */
  @NonNull
  public final ConstraintLayout ndPersonInfoPersonalityLl;

  @NonNull
  public final TextView ndPersonInfoPersonalityTv;

  @NonNull
  public final LinearLayout ndPersonInfoPersonnelNumberLl;

  @NonNull
  public final TextView ndPersonInfoPersonnelNumberTv;

  @NonNull
  public final LinearLayout ndPersonInfoPhoneMobLl;

  @NonNull
  public final TextView ndPersonInfoPhoneMobTv;

  @NonNull
  public final ImageView ndPersonInfoPhoneWorkIv;

  @NonNull
  public final LinearLayout ndPersonInfoPhoneWorkLl;

  @NonNull
  public final TextView ndPersonInfoPhoneWorkTv;

  @NonNull
  public final LinearLayout ndPersonInfoPositionLayout;

  @NonNull
  public final TextView ndPersonInfoPositionTv;

  /**
   * A second nested binding, built the same way as ndPersonInfoAccessDenied from the view under
   * nd_person_info_role_layout.
   */
  @NonNull
  public final NdRoleInfoLayoutBinding ndPersonInfoRoleLayout;

  @NonNull
  public final TextView ndPersonInfoRolesHint;

  /**
   * Only checked for presence. This class sets nothing on the list, so any adapter or layout
   * manager must come from the caller.
   */
  @NonNull
  public final RecyclerView ndPersonInfoRolesRv;

  @NonNull
  public final TextView ndPersonInfoStatusTv;

  /**
   * Two separate Toolbar fields exist, and bind requires both ids to resolve even if a screen
   * shows only one of them.
   */
  @NonNull
  public final Toolbar ndPersonInfoToolbar;

  @NonNull
  public final Toolbar ndPersonInfoToolbarEmpty;

  @NonNull
  public final TextView ndPersonInfoVacationDaysDateTv;

  @NonNull
  public final TextView ndPersonInfoVacationDaysTv;

  /**
   * Unlike most ids here, showMoreLl, showMoreTv and textView6 do not carry the nd_person_info
   * prefix; their fields keep the resource names unchanged.
   */
  @NonNull
  public final LinearLayout showMoreLl;

  @NonNull
  public final TextView showMoreTv;

  @NonNull
  public final TextView textView6;

  /**
   * Stores its arguments without any checks. The non-null promise rests on bind, which tests every
   * lookup before calling. Arguments come in the same order as the field declarations, so adding a
   * view means changing the fields, this list and the call in bind together.
   */
  private NdPersonInfoLayoutBinding(@NonNull LinearLayout rootView,
      @NonNull ScrollView ndPersonEditSv,
      @NonNull AccessDeniedLayoutBinding ndPersonInfoAccessDenied,
      @NonNull TextView ndPersonInfoAddToContactsDescriptionTv,
      @NonNull ImageView ndPersonInfoAvatarSdv, @NonNull ImageView ndPersonInfoBackgroundSdv,
      @NonNull Button ndPersonInfoContactsButton, @NonNull TextView ndPersonInfoContactsTv,
      @NonNull LinearLayout ndPersonInfoDepartmentLayout, @NonNull TextView ndPersonInfoDepartmentTv,
      @NonNull LinearLayout ndPersonInfoEmailLl, @NonNull TextView ndPersonInfoEmailTv,
      @NonNull TextView ndPersonInfoLastActionTv,
      @NonNull LinearLayout ndPersonInfoLocationLayout, @NonNull TextView ndPersonInfoLocationTv,
      @NonNull LinearLayout ndPersonInfoMainInfoLayout,
      @NonNull LinearLayout ndPersonInfoMessengerIdLl, @NonNull TextView ndPersonInfoMessengerIdTv,
      @NonNull ImageView ndPersonInfoMessengerTypeIv,
      @NonNull LinearLayout ndPersonInfoNdVacationLl, @NonNull TextView ndPersonInfoNewTaskTv,
      @NonNull TextView ndPersonInfoOpenTaskTv, @NonNull TextView ndPersonInfoPersonNameTv,
      @NonNull ConstraintLayout ndPersonInfoPersonalityLl,
      @NonNull TextView ndPersonInfoPersonalityTv,
      @NonNull LinearLayout ndPersonInfoPersonnelNumberLl,
      @NonNull TextView ndPersonInfoPersonnelNumberTv, @NonNull LinearLayout ndPersonInfoPhoneMobLl,
      @NonNull TextView ndPersonInfoPhoneMobTv, @NonNull ImageView ndPersonInfoPhoneWorkIv,
      @NonNull LinearLayout ndPersonInfoPhoneWorkLl, @NonNull TextView ndPersonInfoPhoneWorkTv,
      @NonNull LinearLayout ndPersonInfoPositionLayout, @NonNull TextView ndPersonInfoPositionTv,
      @NonNull NdRoleInfoLayoutBinding ndPersonInfoRoleLayout,
      @NonNull TextView ndPersonInfoRolesHint, @NonNull RecyclerView ndPersonInfoRolesRv,
      @NonNull TextView ndPersonInfoStatusTv, @NonNull Toolbar ndPersonInfoToolbar,
      @NonNull Toolbar ndPersonInfoToolbarEmpty, @NonNull TextView ndPersonInfoVacationDaysDateTv,
      @NonNull TextView ndPersonInfoVacationDaysTv, @NonNull LinearLayout showMoreLl,
      @NonNull TextView showMoreTv, @NonNull TextView textView6) {
    this.rootView = rootView;
    this.ndPersonEditSv = ndPersonEditSv;
    this.ndPersonInfoAccessDenied = ndPersonInfoAccessDenied;
    this.ndPersonInfoAddToContactsDescriptionTv = ndPersonInfoAddToContactsDescriptionTv;
    this.ndPersonInfoAvatarSdv = ndPersonInfoAvatarSdv;
    this.ndPersonInfoBackgroundSdv = ndPersonInfoBackgroundSdv;
    this.ndPersonInfoContactsButton = ndPersonInfoContactsButton;
    this.ndPersonInfoContactsTv = ndPersonInfoContactsTv;
    this.ndPersonInfoDepartmentLayout = ndPersonInfoDepartmentLayout;
    this.ndPersonInfoDepartmentTv = ndPersonInfoDepartmentTv;
    this.ndPersonInfoEmailLl = ndPersonInfoEmailLl;
    this.ndPersonInfoEmailTv = ndPersonInfoEmailTv;
    this.ndPersonInfoLastActionTv = ndPersonInfoLastActionTv;
    this.ndPersonInfoLocationLayout = ndPersonInfoLocationLayout;
    this.ndPersonInfoLocationTv = ndPersonInfoLocationTv;
    this.ndPersonInfoMainInfoLayout = ndPersonInfoMainInfoLayout;
    this.ndPersonInfoMessengerIdLl = ndPersonInfoMessengerIdLl;
    this.ndPersonInfoMessengerIdTv = ndPersonInfoMessengerIdTv;
    this.ndPersonInfoMessengerTypeIv = ndPersonInfoMessengerTypeIv;
    this.ndPersonInfoNdVacationLl = ndPersonInfoNdVacationLl;
    this.ndPersonInfoNewTaskTv = ndPersonInfoNewTaskTv;
    this.ndPersonInfoOpenTaskTv = ndPersonInfoOpenTaskTv;
    this.ndPersonInfoPersonNameTv = ndPersonInfoPersonNameTv;
    this.ndPersonInfoPersonalityLl = ndPersonInfoPersonalityLl;
    this.ndPersonInfoPersonalityTv = ndPersonInfoPersonalityTv;
    this.ndPersonInfoPersonnelNumberLl = ndPersonInfoPersonnelNumberLl;
    this.ndPersonInfoPersonnelNumberTv = ndPersonInfoPersonnelNumberTv;
    this.ndPersonInfoPhoneMobLl = ndPersonInfoPhoneMobLl;
    this.ndPersonInfoPhoneMobTv = ndPersonInfoPhoneMobTv;
    this.ndPersonInfoPhoneWorkIv = ndPersonInfoPhoneWorkIv;
    this.ndPersonInfoPhoneWorkLl = ndPersonInfoPhoneWorkLl;
    this.ndPersonInfoPhoneWorkTv = ndPersonInfoPhoneWorkTv;
    this.ndPersonInfoPositionLayout = ndPersonInfoPositionLayout;
    this.ndPersonInfoPositionTv = ndPersonInfoPositionTv;
    this.ndPersonInfoRoleLayout = ndPersonInfoRoleLayout;
    this.ndPersonInfoRolesHint = ndPersonInfoRolesHint;
    this.ndPersonInfoRolesRv = ndPersonInfoRolesRv;
    this.ndPersonInfoStatusTv = ndPersonInfoStatusTv;
    this.ndPersonInfoToolbar = ndPersonInfoToolbar;
    this.ndPersonInfoToolbarEmpty = ndPersonInfoToolbarEmpty;
    this.ndPersonInfoVacationDaysDateTv = ndPersonInfoVacationDaysDateTv;
    this.ndPersonInfoVacationDaysTv = ndPersonInfoVacationDaysTv;
    this.showMoreLl = showMoreLl;
    this.showMoreTv = showMoreTv;
    this.textView6 = textView6;
  }

  /**
   * Satisfies ViewBinding with a narrower return type, so callers get the LinearLayout without a
   * cast.
   */
  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * Delegates with a null parent and no attaching. With no parent, LayoutInflater ignores the
   * root's layout_ attributes, so the caller must supply layout params when adding the view.
   */
  @NonNull
  public static NdPersonInfoLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static NdPersonInfoLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed so the root receives layout params generated from it, but
    // attachToParent is always false here. That way inflate returns the layout's own root rather
    // than the parent, and bind receives the right view.
    View root = inflater.inflate(R.layout.nd_person_info_layout, parent, false);
    // Attaching is done by hand instead. attachToParent set to true therefore requires a non-null
    // parent, or addView is called on null.
    if (attachToParent) {
      parent.addView(root);
    }
    // bind runs after any addView. If a lookup fails, the exception propagates while the inflated
    // tree stays attached to the parent.
    return bind(root);
  }

  /**
   * Works on any already-inflated tree, for example one made by a Fragment or adapter. The lookups
   * run in a fixed order and stop at the first one that finds nothing.
   */
  @NonNull
  public static NdPersonInfoLayoutBinding bind(@NonNull View rootView) {
    // Each lookup that finds nothing leaves the block with its id for the error below.
    int id;
    // The labeled block has exactly one normal exit, the return at its end. Every break skips that
    // return and falls through to the throw below.
    missingId: {
      id = R.id.nd_person_edit_sv;
      // The result type comes from the variable on the left. A view of another class under this id
      // fails right here with ClassCastException instead of taking the missing-id path.
      ScrollView ndPersonEditSv = ViewBindings.findChildViewById(rootView, id);
      if (ndPersonEditSv == null) {
        break missingId;
      }

      // For example, if nd_person_edit_sv is found but this lookup returns null, id still holds
      // R.id.nd_person_info_access_denied when the break happens. The error then names that id.
      id = R.id.nd_person_info_access_denied;
      // Looked up as a plain View because only its presence is checked here. The nested bind below
      // does the typed lookups inside the included layout.
      View ndPersonInfoAccessDenied = ViewBindings.findChildViewById(rootView, id);
      if (ndPersonInfoAccessDenied == null) {
        break missingId;
      }
      // The nested bind runs only after the null check, and it can throw for ids missing inside
      // the included layout. Its own message then names an id from that layout, not from this one.
      AccessDeniedLayoutBinding binding_ndPersonInfoAccessDenied = AccessDeniedLayoutBinding.bind(ndPersonInfoAccessDenied);

      id = R.id.nd_person_info_add_to_contacts_description_tv;
      TextView ndPersonInfoAddToContactsDescriptionTv = ViewBindings.findChildViewById(rootView, id);
      if (ndPersonInfoAddToContactsDescriptionTv == null) {
        break missingId;
      }

      id = R.id.nd_person_info_avatar_sdv;
      ImageView ndPersonInfoAvatarSdv = ViewBindings.findChildViewById(rootView, id);
      if (ndPersonInfoAvatarSdv == null) {
        break missingId;
      }

      id = R.id.nd_person_info_background_sdv;
      ImageView ndPersonInfoBackgroundSdv = ViewBindings.findChildViewById(rootView, id);
      if (ndPersonInfoBackgroundSdv == null) {
        break missingId;
      }

      id = R.id.nd_person_info_contacts_button;
      Button ndPersonInfoContactsButton = ViewBindings.findChildViewById(rootView, id);
      if (ndPersonInfoContactsButton == null) {
        break missingId;
      }

      id = R.id.nd_person_info_contacts_tv;
      TextView ndPersonInfoContactsTv = ViewBindings.findChildViewById(rootView, id);
      if (ndPersonInfoContactsTv == null) {
        break missingId;
      }

      id = R.id.nd_person_info_department_layout;
      LinearLayout ndPersonInfoDepartmentLayout = ViewBindings.findChildViewById(rootView, id);
      if (ndPersonInfoDepartmentLayout == null) {
        break missingId;
      }

      id = R.id.nd_person_info_department_tv;
      TextView ndPersonInfoDepartmentTv = ViewBindings.findChildViewById(rootView, id);
      if (ndPersonInfoDepartmentTv == null) {
        break missingId;
      }

      id = R.id.nd_person_info_email_ll;
      LinearLayout ndPersonInfoEmailLl = ViewBindings.findChildViewById(rootView, id);
      if (ndPersonInfoEmailLl == null) {
        break missingId;
      }

      id = R.id.nd_person_info_email_tv;
      TextView ndPersonInfoEmailTv = ViewBindings.findChildViewById(rootView, id);
      if (ndPersonInfoEmailTv == null) {
        break missingId;
      }

      id = R.id.nd_person_info_last_action_tv;
      TextView ndPersonInfoLastActionTv = ViewBindings.findChildViewById(rootView, id);
      if (ndPersonInfoLastActionTv == null) {
        break missingId;
      }

      id = R.id.nd_person_info_location_layout;
      LinearLayout ndPersonInfoLocationLayout = ViewBindings.findChildViewById(rootView, id);
      if (ndPersonInfoLocationLayout == null) {
        break missingId;
      }

      id = R.id.nd_person_info_location_tv;
      TextView ndPersonInfoLocationTv = ViewBindings.findChildViewById(rootView, id);
      if (ndPersonInfoLocationTv == null) {
        break missingId;
      }

      id = R.id.nd_person_info_main_info_layout;
      LinearLayout ndPersonInfoMainInfoLayout = ViewBindings.findChildViewById(rootView, id);
      if (ndPersonInfoMainInfoLayout == null) {
        break missingId;
      }

      id = R.id.nd_person_info_messenger_id_ll;
      LinearLayout ndPersonInfoMessengerIdLl = ViewBindings.findChildViewById(rootView, id);
      if (ndPersonInfoMessengerIdLl == null) {
        break missingId;
      }

      id = R.id.nd_person_info_messenger_id_tv;
      TextView ndPersonInfoMessengerIdTv = ViewBindings.findChildViewById(rootView, id);
      if (ndPersonInfoMessengerIdTv == null) {
        break missingId;
      }

      id = R.id.nd_person_info_messenger_type_iv;
      ImageView ndPersonInfoMessengerTypeIv = ViewBindings.findChildViewById(rootView, id);
      if (ndPersonInfoMessengerTypeIv == null) {
        break missingId;
      }

      // Every remaining lookup follows the same three steps: set id, find the view, break on null.
      // Reordering them only changes which missing id gets reported first.
      id = R.id.nd_person_info_nd_vacation_ll;
      LinearLayout ndPersonInfoNdVacationLl = ViewBindings.findChildViewById(rootView, id);
      if (ndPersonInfoNdVacationLl == null) {
        break missingId;
      }

      id = R.id.nd_person_info_new_task_tv;
      TextView ndPersonInfoNewTaskTv = ViewBindings.findChildViewById(rootView, id);
      if (ndPersonInfoNewTaskTv == null) {
        break missingId;
      }

      id = R.id.nd_person_info_open_task_tv;
      TextView ndPersonInfoOpenTaskTv = ViewBindings.findChildViewById(rootView, id);
      if (ndPersonInfoOpenTaskTv == null) {
        break missingId;
      }

      id = R.id.nd_person_info_person_name_tv;
      TextView ndPersonInfoPersonNameTv = ViewBindings.findChildViewById(rootView, id);
      if (ndPersonInfoPersonNameTv == null) {
        break missingId;
      }

      id = R.id.nd_person_info_personality_ll;
      ConstraintLayout ndPersonInfoPersonalityLl = ViewBindings.findChildViewById(rootView, id);
      if (ndPersonInfoPersonalityLl == null) {
        break missingId;
      }

      id = R.id.nd_person_info_personality_tv;
      TextView ndPersonInfoPersonalityTv = ViewBindings.findChildViewById(rootView, id);
      if (ndPersonInfoPersonalityTv == null) {
        break missingId;
      }

      id = R.id.nd_person_info_personnel_number_ll;
      LinearLayout ndPersonInfoPersonnelNumberLl = ViewBindings.findChildViewById(rootView, id);
      if (ndPersonInfoPersonnelNumberLl == null) {
        break missingId;
      }

      id = R.id.nd_person_info_personnel_number_tv;
      TextView ndPersonInfoPersonnelNumberTv = ViewBindings.findChildViewById(rootView, id);
      if (ndPersonInfoPersonnelNumberTv == null) {
        break missingId;
      }

      id = R.id.nd_person_info_phone_mob_ll;
      LinearLayout ndPersonInfoPhoneMobLl = ViewBindings.findChildViewById(rootView, id);
      if (ndPersonInfoPhoneMobLl == null) {
        break missingId;
      }

      id = R.id.nd_person_info_phone_mob_tv;
      TextView ndPersonInfoPhoneMobTv = ViewBindings.findChildViewById(rootView, id);
      if (ndPersonInfoPhoneMobTv == null) {
        break missingId;
      }

      id = R.id.nd_person_info_phone_work_iv;
      ImageView ndPersonInfoPhoneWorkIv = ViewBindings.findChildViewById(rootView, id);
      if (ndPersonInfoPhoneWorkIv == null) {
        break missingId;
      }

      id = R.id.nd_person_info_phone_work_ll;
      LinearLayout ndPersonInfoPhoneWorkLl = ViewBindings.findChildViewById(rootView, id);
      if (ndPersonInfoPhoneWorkLl == null) {
        break missingId;
      }

      id = R.id.nd_person_info_phone_work_tv;
      TextView ndPersonInfoPhoneWorkTv = ViewBindings.findChildViewById(rootView, id);
      if (ndPersonInfoPhoneWorkTv == null) {
        break missingId;
      }

      id = R.id.nd_person_info_position_layout;
      LinearLayout ndPersonInfoPositionLayout = ViewBindings.findChildViewById(rootView, id);
      if (ndPersonInfoPositionLayout == null) {
        break missingId;
      }

      id = R.id.nd_person_info_position_tv;
      TextView ndPersonInfoPositionTv = ViewBindings.findChildViewById(rootView, id);
      if (ndPersonInfoPositionTv == null) {
        break missingId;
      }

      id = R.id.nd_person_info_role_layout;
      // Same nested-binding pattern as nd_person_info_access_denied: a presence check on a plain
      // View, then NdRoleInfoLayoutBinding.bind on it.
      View ndPersonInfoRoleLayout = ViewBindings.findChildViewById(rootView, id);
      if (ndPersonInfoRoleLayout == null) {
        break missingId;
      }
      NdRoleInfoLayoutBinding binding_ndPersonInfoRoleLayout = NdRoleInfoLayoutBinding.bind(ndPersonInfoRoleLayout);

      id = R.id.nd_person_info_roles_hint;
      TextView ndPersonInfoRolesHint = ViewBindings.findChildViewById(rootView, id);
      if (ndPersonInfoRolesHint == null) {
        break missingId;
      }

      id = R.id.nd_person_info_roles_rv;
      RecyclerView ndPersonInfoRolesRv = ViewBindings.findChildViewById(rootView, id);
      if (ndPersonInfoRolesRv == null) {
        break missingId;
      }

      id = R.id.nd_person_info_status_tv;
      TextView ndPersonInfoStatusTv = ViewBindings.findChildViewById(rootView, id);
      if (ndPersonInfoStatusTv == null) {
        break missingId;
      }

      // Both toolbars are mandatory. A layout variant that drops either one makes bind throw for
      // the dropped id.
      id = R.id.nd_person_info_toolbar;
      Toolbar ndPersonInfoToolbar = ViewBindings.findChildViewById(rootView, id);
      if (ndPersonInfoToolbar == null) {
        break missingId;
      }

      id = R.id.nd_person_info_toolbar_empty;
      Toolbar ndPersonInfoToolbarEmpty = ViewBindings.findChildViewById(rootView, id);
      if (ndPersonInfoToolbarEmpty == null) {
        break missingId;
      }

      id = R.id.nd_person_info_vacation_days_date_tv;
      TextView ndPersonInfoVacationDaysDateTv = ViewBindings.findChildViewById(rootView, id);
      if (ndPersonInfoVacationDaysDateTv == null) {
        break missingId;
      }

      id = R.id.nd_person_info_vacation_days_tv;
      TextView ndPersonInfoVacationDaysTv = ViewBindings.findChildViewById(rootView, id);
      if (ndPersonInfoVacationDaysTv == null) {
        break missingId;
      }

      id = R.id.showMoreLl;
      LinearLayout showMoreLl = ViewBindings.findChildViewById(rootView, id);
      if (showMoreLl == null) {
        break missingId;
      }

      id = R.id.showMoreTv;
      TextView showMoreTv = ViewBindings.findChildViewById(rootView, id);
      if (showMoreTv == null) {
        break missingId;
      }

      // This is the last of the 44 lookups. Reaching the return below means every required id
      // resolved to a non-null view.
      id = R.id.textView6;
      TextView textView6 = ViewBindings.findChildViewById(rootView, id);
      if (textView6 == null) {
        break missingId;
      }

      // rootView is cast only here, after every lookup. A tree whose ids are all present but whose
      // root is not a LinearLayout fails with ClassCastException at this point, not with the
      // missing-id exception.
      return new NdPersonInfoLayoutBinding((LinearLayout) rootView, ndPersonEditSv,
          binding_ndPersonInfoAccessDenied, ndPersonInfoAddToContactsDescriptionTv,
          ndPersonInfoAvatarSdv, ndPersonInfoBackgroundSdv, ndPersonInfoContactsButton,
          ndPersonInfoContactsTv, ndPersonInfoDepartmentLayout, ndPersonInfoDepartmentTv,
          ndPersonInfoEmailLl, ndPersonInfoEmailTv, ndPersonInfoLastActionTv,
          ndPersonInfoLocationLayout, ndPersonInfoLocationTv, ndPersonInfoMainInfoLayout,
          ndPersonInfoMessengerIdLl, ndPersonInfoMessengerIdTv, ndPersonInfoMessengerTypeIv,
          ndPersonInfoNdVacationLl, ndPersonInfoNewTaskTv, ndPersonInfoOpenTaskTv,
          ndPersonInfoPersonNameTv, ndPersonInfoPersonalityLl, ndPersonInfoPersonalityTv,
          ndPersonInfoPersonnelNumberLl, ndPersonInfoPersonnelNumberTv, ndPersonInfoPhoneMobLl,
          ndPersonInfoPhoneMobTv, ndPersonInfoPhoneWorkIv, ndPersonInfoPhoneWorkLl,
          ndPersonInfoPhoneWorkTv, ndPersonInfoPositionLayout, ndPersonInfoPositionTv,
          binding_ndPersonInfoRoleLayout, ndPersonInfoRolesHint, ndPersonInfoRolesRv,
          ndPersonInfoStatusTv, ndPersonInfoToolbar, ndPersonInfoToolbarEmpty,
          ndPersonInfoVacationDaysDateTv, ndPersonInfoVacationDaysTv, showMoreLl, showMoreTv,
          textView6);
    }
    // Reached only through a break, with id holding the failing lookup's value. getResourceName
    // turns the number into a package:type/entry name, so a missing nd_person_edit_sv yields a
    // name ending in id/nd_person_edit_sv.
    String missingId = rootView.getResources().getResourceName(id);
    // The failure is thrown as a NullPointerException carrying the resource name. Callers that
    // want to recover must catch that type, since no other exception marks a missing view.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
