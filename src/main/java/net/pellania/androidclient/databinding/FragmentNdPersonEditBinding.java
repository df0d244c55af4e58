/*
 * Connects the person-edit screen's layout to typed Java references. inflate turns the
 * fragment_nd_person_edit layout into a view tree and passes its root to bind. bind looks up each
 * required child by resource id and only then builds one immutable holder through the private
 * constructor. Callers read the public final fields to reach the edit texts, switch, progress bars
 * and containers, and use getRoot to hand the whole tree to the host. A missing child stops bind
 * with a NullPointerException naming its id, so a returned binding never holds a null view. The
 * root must be a SlidingRelativeLayout, because bind casts it.
 */
package net.pellania.androidclient.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.Switch;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.button.MaterialButton;

import net.pellania.androidclient.R;
import net.pellania.androidclient.ui.view.HideCursorEditText;
import net.pellania.androidclient.ui.view.SlidingRelativeLayout;

/**
 * Instances exist only as results of bind, which fills every field at once. No field is ever
 * reassigned, so a binding stays tied to the one view tree it was built from.
 */
public final class FragmentNdPersonEditBinding implements ViewBinding {
  /**
   * The top of the inflated tree, kept private and exposed through getRoot. It is the same object
   * as ndPersonEditMainLl, since bind casts the root view once for each.
   */
  @NonNull
  private final SlidingRelativeLayout rootView;

  @NonNull
  public final MaterialButton deleteAccountButton;

  @NonNull
  public final FrameLayout ndPersonEditAccessDenied;

  @NonNull
  public final TextView ndPersonEditAuthenticationTv;

  @NonNull
  public final ImageView ndPersonEditAvatarSdv;

  @NonNull
  public final ImageView ndPersonEditBackgroundSdv;

  @NonNull
  public final Switch ndPersonEditCompressSwitch;

  @NonNull
  public final HideCursorEditText ndPersonEditDepartmentEt;

  @NonNull
  public final HideCursorEditText ndPersonEditEmailEt;

  @NonNull
  public final TextView ndPersonEditEmailTv;

  @NonNull
  public final HideCursorEditText ndPersonEditFirstNameEt;

  @NonNull
  public final HideCursorEditText ndPersonEditLastNameEt;

  @NonNull
  public final HideCursorEditText ndPersonEditLocationEt;

  /**
   * Not looked up among the children: bind fills it with the root view itself, so it is the same
   * object that getRoot returns and it can never be reported as missing.
   */
  @NonNull
  public final SlidingRelativeLayout ndPersonEditMainLl;

  @NonNull
  public final HideCursorEditText ndPersonEditMessengerEt;

  @NonNull
  public final LinearLayout ndPersonEditMessengerIdEmojiLl;

  @NonNull
  public final TextView ndPersonEditMessengerIdEmojiTv;

  @NonNull
  public final HideCursorEditText ndPersonEditMobilePhoneEt;

  @NonNull
  public final TextView ndPersonEditPersonalityCountTv;

  @NonNull
  public final HideCursorEditText ndPersonEditPersonalityEt;

  @NonNull
  public final HideCursorEditText ndPersonEditPersonnelNumberEt;

  @NonNull
  public final LinearLayout ndPersonEditPersonnelNumberLl;

  @NonNull
  public final HideCursorEditText ndPersonEditPositionEt;

  @NonNull
  public final LinearLayout ndPersonEditPreferencesLl;

  @NonNull
  public final LinearLayout ndPersonEditSendCodeLl;

  @NonNull
  public final ProgressBar ndPersonEditSendCodeProgressbar;

  @NonNull
  public final Button ndPersonEditSendCodeToEmailTv;

  @NonNull
  public final ScrollView ndPersonEditSv;

  @NonNull
  public final Toolbar ndPersonEditToolbar;

  @NonNull
  public final ProgressBar ndPersonEditUploadPb;

  @NonNull
  public final TextView ndPersonEditVacationDaysEt;

  @NonNull
  public final LinearLayout ndPersonEditVacationLl;

  @NonNull
  public final HideCursorEditText ndPersonEditWorkPhoneEt;

  @NonNull
  public final TextView ndPersonInfoVacationDaysDateTv;

  @NonNull
  public final TextView textView;

  private FragmentNdPersonEditBinding(@NonNull SlidingRelativeLayout rootView,
      @NonNull MaterialButton deleteAccountButton, @NonNull FrameLayout ndPersonEditAccessDenied,
      @NonNull TextView ndPersonEditAuthenticationTv, @NonNull ImageView ndPersonEditAvatarSdv,
      @NonNull ImageView ndPersonEditBackgroundSdv, @NonNull Switch ndPersonEditCompressSwitch,
      @NonNull HideCursorEditText ndPersonEditDepartmentEt,
      @NonNull HideCursorEditText ndPersonEditEmailEt, @NonNull TextView ndPersonEditEmailTv,
      @NonNull HideCursorEditText ndPersonEditFirstNameEt,
      @NonNull HideCursorEditText ndPersonEditLastNameEt,
      @NonNull HideCursorEditText ndPersonEditLocationEt,
      @NonNull SlidingRelativeLayout ndPersonEditMainLl,
      @NonNull HideCursorEditText ndPersonEditMessengerEt,
      @NonNull LinearLayout ndPersonEditMessengerIdEmojiLl,
      @NonNull TextView ndPersonEditMessengerIdEmojiTv,
      @NonNull HideCursorEditText ndPersonEditMobilePhoneEt,
      @NonNull TextView ndPersonEditPersonalityCountTv,
      @NonNull HideCursorEditText ndPersonEditPersonalityEt,
      @NonNull HideCursorEditText ndPersonEditPersonnelNumberEt,
      @NonNull LinearLayout ndPersonEditPersonnelNumberLl,
      @NonNull HideCursorEditText ndPersonEditPositionEt,
      @NonNull LinearLayout ndPersonEditPreferencesLl,
      @NonNull LinearLayout ndPersonEditSendCodeLl,
      @NonNull ProgressBar ndPersonEditSendCodeProgressbar,
      @NonNull Button ndPersonEditSendCodeToEmailTv, @NonNull ScrollView ndPersonEditSv,
      @NonNull Toolbar ndPersonEditToolbar, @NonNull ProgressBar ndPersonEditUploadPb,
      @NonNull TextView ndPersonEditVacationDaysEt, @NonNull LinearLayout ndPersonEditVacationLl,
      @NonNull HideCursorEditText ndPersonEditWorkPhoneEt,
      @NonNull TextView ndPersonInfoVacationDaysDateTv, @NonNull TextView textView) {
    this.rootView = rootView;
    this.deleteAccountButton = deleteAccountButton;
    this.ndPersonEditAccessDenied = ndPersonEditAccessDenied;
    this.ndPersonEditAuthenticationTv = ndPersonEditAuthenticationTv;
    this.ndPersonEditAvatarSdv = ndPersonEditAvatarSdv;
    this.ndPersonEditBackgroundSdv = ndPersonEditBackgroundSdv;
    this.ndPersonEditCompressSwitch = ndPersonEditCompressSwitch;
    this.ndPersonEditDepartmentEt = ndPersonEditDepartmentEt;
    this.ndPersonEditEmailEt = ndPersonEditEmailEt;
    this.ndPersonEditEmailTv = ndPersonEditEmailTv;
    this.ndPersonEditFirstNameEt = ndPersonEditFirstNameEt;
    this.ndPersonEditLastNameEt = ndPersonEditLastNameEt;
    this.ndPersonEditLocationEt = ndPersonEditLocationEt;
    this.ndPersonEditMainLl = ndPersonEditMainLl;
    this.ndPersonEditMessengerEt = ndPersonEditMessengerEt;
    this.ndPersonEditMessengerIdEmojiLl = ndPersonEditMessengerIdEmojiLl;
    this.ndPersonEditMessengerIdEmojiTv = ndPersonEditMessengerIdEmojiTv;
    this.ndPersonEditMobilePhoneEt = ndPersonEditMobilePhoneEt;
    this.ndPersonEditPersonalityCountTv = ndPersonEditPersonalityCountTv;
    this.ndPersonEditPersonalityEt = ndPersonEditPersonalityEt;
    this.ndPersonEditPersonnelNumberEt = ndPersonEditPersonnelNumberEt;
    this.ndPersonEditPersonnelNumberLl = ndPersonEditPersonnelNumberLl;
    this.ndPersonEditPositionEt = ndPersonEditPositionEt;
    this.ndPersonEditPreferencesLl = ndPersonEditPreferencesLl;
    this.ndPersonEditSendCodeLl = ndPersonEditSendCodeLl;
    this.ndPersonEditSendCodeProgressbar = ndPersonEditSendCodeProgressbar;
    this.ndPersonEditSendCodeToEmailTv = ndPersonEditSendCodeToEmailTv;
    this.ndPersonEditSv = ndPersonEditSv;
    this.ndPersonEditToolbar = ndPersonEditToolbar;
    this.ndPersonEditUploadPb = ndPersonEditUploadPb;
    this.ndPersonEditVacationDaysEt = ndPersonEditVacationDaysEt;
    this.ndPersonEditVacationLl = ndPersonEditVacationLl;
    this.ndPersonEditWorkPhoneEt = ndPersonEditWorkPhoneEt;
    this.ndPersonInfoVacationDaysDateTv = ndPersonInfoVacationDaysDateTv;
    this.textView = textView;
  }

  /**
   * Narrows the View return type of ViewBinding.getRoot to SlidingRelativeLayout, so callers get
   * the root's own methods without casting.
   */
  @Override
  @NonNull
  public SlidingRelativeLayout getRoot() {
    return rootView;
  }

  /**
   * Convenience form with no parent and no attaching. The root then gets no layout params from a
   * parent, and the caller must add it to a container itself if needed.
   */
  @NonNull
  public static FragmentNdPersonEditBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * When attachToParent is true, parent must be non-null, because addView is called on it
   * directly. Either way the return value is the binding, not the parent.
   */
  @NonNull
  public static FragmentNdPersonEditBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed only so the inflater can build layout params for the root from it. The
    // false keeps the inflater from attaching, so that adding to the parent happens in exactly one
    // place, just below.
    View root = inflater.inflate(R.layout.fragment_nd_person_edit, parent, false);
    // Attaching after inflation gives the same result as letting the inflater attach, but the root
    // view is still known here for bind; inflating with attach set to true would return the parent
    // instead.
    if (attachToParent) {
      parent.addView(root);
    }
    // Any missing child makes this throw, so inflate never returns a partial binding.
    return bind(root);
  }

  /**
   * Works on a view tree inflated elsewhere as well as on the result of inflate, for example a
   * fragment's existing view. Lookups run in a fixed order, and the first id found missing is the
   * one reported; for instance, if nd_person_edit_email_et were absent, the earlier lookups would
   * succeed and the message would end with <package>:id/nd_person_edit_email_et.
   */
  @NonNull
  public static FragmentNdPersonEditBinding bind(@NonNull View rootView) {
    // Leaves the block at the first required view that is missing; id then names it.
    int id;
    missingId: {
      // Each step sets id before the lookup, so when a break leaves the block, id still holds the
      // id that failed and the code after the block can name it.
      id = R.id.deleteAccountButton;
      MaterialButton deleteAccountButton = ViewBindings.findChildViewById(rootView, id);
      if (deleteAccountButton == null) {
        break missingId;
      }

      id = R.id.nd_person_edit_access_denied;
      FrameLayout ndPersonEditAccessDenied = ViewBindings.findChildViewById(rootView, id);
      if (ndPersonEditAccessDenied == null) {
        break missingId;
      }

      id = R.id.nd_person_edit_authentication_tv;
      TextView ndPersonEditAuthenticationTv = ViewBindings.findChildViewById(rootView, id);
      if (ndPersonEditAuthenticationTv == null) {
        break missingId;
      }

      id = R.id.nd_person_edit_avatar_sdv;
      ImageView ndPersonEditAvatarSdv = ViewBindings.findChildViewById(rootView, id);
      if (ndPersonEditAvatarSdv == null) {
        break missingId;
      }

      id = R.id.nd_person_edit_background_sdv;
      ImageView ndPersonEditBackgroundSdv = ViewBindings.findChildViewById(rootView, id);
      if (ndPersonEditBackgroundSdv == null) {
        break missingId;
      }

      id = R.id.nd_person_edit_compress_switch;
      Switch ndPersonEditCompressSwitch = ViewBindings.findChildViewById(rootView, id);
      if (ndPersonEditCompressSwitch == null) {
        break missingId;
      }

      id = R.id.nd_person_edit_department_et;
      HideCursorEditText ndPersonEditDepartmentEt = ViewBindings.findChildViewById(rootView, id);
      if (ndPersonEditDepartmentEt == null) {
        break missingId;
      }

      id = R.id.nd_person_edit_email_et;
      HideCursorEditText ndPersonEditEmailEt = ViewBindings.findChildViewById(rootView, id);
      if (ndPersonEditEmailEt == null) {
        break missingId;
      }

      id = R.id.nd_person_edit_email_tv;
      TextView ndPersonEditEmailTv = ViewBindings.findChildViewById(rootView, id);
      if (ndPersonEditEmailTv == null) {
        break missingId;
      }

      id = R.id.nd_person_edit_first_name_et;
      HideCursorEditText ndPersonEditFirstNameEt = ViewBindings.findChildViewById(rootView, id);
      if (ndPersonEditFirstNameEt == null) {
        break missingId;
      }

      id = R.id.nd_person_edit_last_name_et;
      HideCursorEditText ndPersonEditLastNameEt = ViewBindings.findChildViewById(rootView, id);
      if (ndPersonEditLastNameEt == null) {
        break missingId;
      }

      id = R.id.nd_person_edit_location_et;
      HideCursorEditText ndPersonEditLocationEt = ViewBindings.findChildViewById(rootView, id);
      if (ndPersonEditLocationEt == null) {
        break missingId;
      }

      // The root is cast rather than searched for, since this entry is the root itself. If the
      // layout's root is some other view type, this throws ClassCastException instead of the
      // missing-view error.
      SlidingRelativeLayout ndPersonEditMainLl = (SlidingRelativeLayout) rootView;

      id = R.id.nd_person_edit_messenger_et;
      HideCursorEditText ndPersonEditMessengerEt = ViewBindings.findChildViewById(rootView, id);
      if (ndPersonEditMessengerEt == null) {
        break missingId;
      }

      id = R.id.nd_person_edit_messenger_id_emoji_ll;
      LinearLayout ndPersonEditMessengerIdEmojiLl = ViewBindings.findChildViewById(rootView, id);
      if (ndPersonEditMessengerIdEmojiLl == null) {
        break missingId;
      }

      id = R.id.nd_person_edit_messenger_id_emoji_tv;
      TextView ndPersonEditMessengerIdEmojiTv = ViewBindings.findChildViewById(rootView, id);
      if (ndPersonEditMessengerIdEmojiTv == null) {
        break missingId;
      }

      id = R.id.nd_person_edit_mobile_phone_et;
      HideCursorEditText ndPersonEditMobilePhoneEt = ViewBindings.findChildViewById(rootView, id);
      if (ndPersonEditMobilePhoneEt == null) {
        break missingId;
      }

      id = R.id.nd_person_edit_personality_count_tv;
      TextView ndPersonEditPersonalityCountTv = ViewBindings.findChildViewById(rootView, id);
      if (ndPersonEditPersonalityCountTv == null) {
        break missingId;
      }

      id = R.id.nd_person_edit_personality_et;
      HideCursorEditText ndPersonEditPersonalityEt = ViewBindings.findChildViewById(rootView, id);
      if (ndPersonEditPersonalityEt == null) {
        break missingId;
      }

      id = R.id.nd_person_edit_personnel_number_et;
      HideCursorEditText ndPersonEditPersonnelNumberEt = ViewBindings.findChildViewById(rootView, id);
      if (ndPersonEditPersonnelNumberEt == null) {
        break missingId;
      }

      id = R.id.nd_person_edit_personnel_number_ll;
      LinearLayout ndPersonEditPersonnelNumberLl = ViewBindings.findChildViewById(rootView, id);
      if (ndPersonEditPersonnelNumberLl == null) {
        break missingId;
      }

      id = R.id.nd_person_edit_position_et;
      HideCursorEditText ndPersonEditPositionEt = ViewBindings.findChildViewById(rootView, id);
      if (ndPersonEditPositionEt == null) {
        break missingId;
      }

      id = R.id.nd_person_edit_preferences_ll;
      LinearLayout ndPersonEditPreferencesLl = ViewBindings.findChildViewById(rootView, id);
      if (ndPersonEditPreferencesLl == null) {
        break missingId;
      }

      id = R.id.nd_person_edit_send_code_ll;
      LinearLayout ndPersonEditSendCodeLl = ViewBindings.findChildViewById(rootView, id);
      if (ndPersonEditSendCodeLl == null) {
        break missingId;
      }

      id = R.id.nd_person_edit_send_code_progressbar;
      ProgressBar ndPersonEditSendCodeProgressbar = ViewBindings.findChildViewById(rootView, id);
      if (ndPersonEditSendCodeProgressbar == null) {
        break missingId;
      }

      id = R.id.nd_person_edit_send_code_to_email_tv;
      Button ndPersonEditSendCodeToEmailTv = ViewBindings.findChildViewById(rootView, id);
      if (ndPersonEditSendCodeToEmailTv == null) {
        break missingId;
      }

      id = R.id.nd_person_edit_sv;
      ScrollView ndPersonEditSv = ViewBindings.findChildViewById(rootView, id);
      if (ndPersonEditSv == null) {
        break missingId;
      }

      id = R.id.nd_person_edit_toolbar;
      Toolbar ndPersonEditToolbar = ViewBindings.findChildViewById(rootView, id);
      if (ndPersonEditToolbar == null) {
        break missingId;
      }

      id = R.id.nd_person_edit_upload_pb;
      ProgressBar ndPersonEditUploadPb = ViewBindings.findChildViewById(rootView, id);
      if (ndPersonEditUploadPb == null) {
        break missingId;
      }

      id = R.id.nd_person_edit_vacation_days_et;
      TextView ndPersonEditVacationDaysEt = ViewBindings.findChildViewById(rootView, id);
      if (ndPersonEditVacationDaysEt == null) {
        break missingId;
      }

      id = R.id.nd_person_edit_vacation_ll;
      LinearLayout ndPersonEditVacationLl = ViewBindings.findChildViewById(rootView, id);
      if (ndPersonEditVacationLl == null) {
        break missingId;
      }

      id = R.id.nd_person_edit_work_phone_et;
      HideCursorEditText ndPersonEditWorkPhoneEt = ViewBindings.findChildViewById(rootView, id);
      if (ndPersonEditWorkPhoneEt == null) {
        break missingId;
      }

      // This id keeps its own prefix as it stands, and the field name follows the id, not the
      // other entries' naming pattern.
      id = R.id.nd_person_info_vacation_days_date_tv;
      TextView ndPersonInfoVacationDaysDateTv = ViewBindings.findChildViewById(rootView, id);
      if (ndPersonInfoVacationDaysDateTv == null) {
        break missingId;
      }

      id = R.id.textView;
      TextView textView = ViewBindings.findChildViewById(rootView, id);
      if (textView == null) {
        break missingId;
      }

      // Reached only when no lookup broke out of the block, so every argument here is non-null.
      // The root is cast a second time for the private rootView field.
      return new FragmentNdPersonEditBinding((SlidingRelativeLayout) rootView, deleteAccountButton,
          ndPersonEditAccessDenied, ndPersonEditAuthenticationTv, ndPersonEditAvatarSdv,
          ndPersonEditBackgroundSdv, ndPersonEditCompressSwitch, ndPersonEditDepartmentEt,
          ndPersonEditEmailEt, ndPersonEditEmailTv, ndPersonEditFirstNameEt, ndPersonEditLastNameEt,
          ndPersonEditLocationEt, ndPersonEditMainLl, ndPersonEditMessengerEt,
          ndPersonEditMessengerIdEmojiLl, ndPersonEditMessengerIdEmojiTv, ndPersonEditMobilePhoneEt,
          ndPersonEditPersonalityCountTv, ndPersonEditPersonalityEt, ndPersonEditPersonnelNumberEt,
          ndPersonEditPersonnelNumberLl, ndPersonEditPositionEt, ndPersonEditPreferencesLl,
          ndPersonEditSendCodeLl, ndPersonEditSendCodeProgressbar, ndPersonEditSendCodeToEmailTv,
          ndPersonEditSv, ndPersonEditToolbar, ndPersonEditUploadPb, ndPersonEditVacationDaysEt,
          ndPersonEditVacationLl, ndPersonEditWorkPhoneEt, ndPersonInfoVacationDaysDateTv,
          textView);
    }
    // Only reached through a break, so id is the first missing view's id. getResourceName turns
    // the integer into a readable package:type/name string, and it throws
    // Resources.NotFoundException if the id has no name.
    String missingId = rootView.getResources().getResourceName(id);
    // The same exception type is used for every missing child, and only the message tells which
    // view is absent.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
