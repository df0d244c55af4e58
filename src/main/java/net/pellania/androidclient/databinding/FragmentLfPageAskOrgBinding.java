/*
 * Gives typed access to the RelativeLayout root of fragment_lf_page_ask_org and its nine required
 * children: two Buttons, a ProgressBar, an ImageView, an EditText, two HideCursorEditText views
 * and two TextInputLayouts. inflate builds the tree and passes it to bind. bind checks each ID in
 * order and only then calls the private constructor, so a returned binding holds no null view.
 */
package net.pellania.androidclient.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.textfield.TextInputLayout;

import net.pellania.androidclient.R;
import net.pellania.androidclient.ui.view.HideCursorEditText;

public final class FragmentLfPageAskOrgBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final Button alBack;

  @NonNull
  public final Button alNext;

  @NonNull
  public final ProgressBar alProgress;

  @NonNull
  public final HideCursorEditText lfAoOrg;

  @NonNull
  public final TextInputLayout lfAoOrgTil;

  @NonNull
  public final ImageView lfAoPhoneCountryDropDownView;

  /**
   * lfAoPhoneCountryEt is a plain EditText, while lfAoOrg and lfAoPhoneEt are HideCursorEditText.
   * bind casts each lookup to its declared type, so changing a widget's type in the layout means
   * changing it here too.
   */
  @NonNull
  public final EditText lfAoPhoneCountryEt;

  @NonNull
  public final HideCursorEditText lfAoPhoneEt;

  @NonNull
  public final TextInputLayout lfAoPhoneTil;

  /**
   * This constructor is private; bind is its only caller and passes views it has already
   * null-checked.
   */
  private FragmentLfPageAskOrgBinding(@NonNull RelativeLayout rootView, @NonNull Button alBack,
      @NonNull Button alNext, @NonNull ProgressBar alProgress,
      @NonNull HideCursorEditText lfAoOrg, @NonNull TextInputLayout lfAoOrgTil,
      @NonNull ImageView lfAoPhoneCountryDropDownView, @NonNull EditText lfAoPhoneCountryEt,
      @NonNull HideCursorEditText lfAoPhoneEt, @NonNull TextInputLayout lfAoPhoneTil) {
    this.rootView = rootView;
    this.alBack = alBack;
    this.alNext = alNext;
    this.alProgress = alProgress;
    this.lfAoOrg = lfAoOrg;
    this.lfAoOrgTil = lfAoOrgTil;
    this.lfAoPhoneCountryDropDownView = lfAoPhoneCountryDropDownView;
    this.lfAoPhoneCountryEt = lfAoPhoneCountryEt;
    this.lfAoPhoneEt = lfAoPhoneEt;
    this.lfAoPhoneTil = lfAoPhoneTil;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentLfPageAskOrgBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentLfPageAskOrgBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // With attachToRoot false the inflater returns the layout's own root, which bind needs. A
    // requested attach is done afterwards with addView and needs a non-null parent.
    View root = inflater.inflate(R.layout.fragment_lf_page_ask_org, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentLfPageAskOrgBinding bind(@NonNull View rootView) {
    // Each required view is looked up in turn; the first missing one is reported by its ID.
    int id;
    // For example, if lf_ao_phone_country_et were missing, the first six lookups would succeed and
    // the block would break with id set to R.id.lf_ao_phone_country_et. That entry's name would
    // then appear in the exception.
    missingId: {
      id = R.id.al_back;
      Button alBack = ViewBindings.findChildViewById(rootView, id);
      if (alBack == null) {
        break missingId;
      }

      id = R.id.al_next;
      Button alNext = ViewBindings.findChildViewById(rootView, id);
      if (alNext == null) {
        break missingId;
      }

      id = R.id.al_progress;
      ProgressBar alProgress = ViewBindings.findChildViewById(rootView, id);
      if (alProgress == null) {
        break missingId;
      }

      id = R.id.lf_ao_org;
      HideCursorEditText lfAoOrg = ViewBindings.findChildViewById(rootView, id);
      if (lfAoOrg == null) {
        break missingId;
      }

      id = R.id.lf_ao_org_til;
      TextInputLayout lfAoOrgTil = ViewBindings.findChildViewById(rootView, id);
      if (lfAoOrgTil == null) {
        break missingId;
      }

      id = R.id.lf_ao_phone_country_drop_down_view;
      ImageView lfAoPhoneCountryDropDownView = ViewBindings.findChildViewById(rootView, id);
      if (lfAoPhoneCountryDropDownView == null) {
        break missingId;
      }

      id = R.id.lf_ao_phone_country_et;
      EditText lfAoPhoneCountryEt = ViewBindings.findChildViewById(rootView, id);
      if (lfAoPhoneCountryEt == null) {
        break missingId;
      }

      id = R.id.lf_ao_phone_et;
      HideCursorEditText lfAoPhoneEt = ViewBindings.findChildViewById(rootView, id);
      if (lfAoPhoneEt == null) {
        break missingId;
      }

      id = R.id.lf_ao_phone_til;
      TextInputLayout lfAoPhoneTil = ViewBindings.findChildViewById(rootView, id);
      if (lfAoPhoneTil == null) {
        break missingId;
      }

      // The root is cast only after all nine children are found, so a root that is not a
      // RelativeLayout throws ClassCastException here, not the missing-view exception.
      return new FragmentLfPageAskOrgBinding((RelativeLayout) rootView, alBack, alNext, alProgress,
          lfAoOrg, lfAoOrgTil, lfAoPhoneCountryDropDownView, lfAoPhoneCountryEt, lfAoPhoneEt,
          lfAoPhoneTil);
    }
    // This line is reached only through a break, so id always holds the ID whose lookup returned
    // null.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
