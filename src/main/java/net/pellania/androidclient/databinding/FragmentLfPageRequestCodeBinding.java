/*
 * Binds the layout of the page for entering a requested code, exposing its seventeen child views
 * and ScrollView root as final typed fields. inflate builds the tree and calls bind. bind looks up
 * every child in a fixed order and stops at the first absent one with a NullPointerException that
 * names it. On success it passes all views to the private constructor, so a returned binding never
 * holds a null field.
 */
package net.pellania.androidclient.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.textfield.TextInputLayout;

import net.pellania.androidclient.R;
import net.pellania.androidclient.ui.view.HideCursorEditText;

public final class FragmentLfPageRequestCodeBinding implements ViewBinding {
  /**
   * Root of the layout, also returned by getRoot. It is kept separate from the child fields
   * because bind reads it from its argument instead of looking it up.
   */
  @NonNull
  private final ScrollView rootView;

  @NonNull
  public final Button alBack;

  @NonNull
  public final ProgressBar alProgress;

  /**
   * Typed as the app's own HideCursorEditText, so the layout's view with this ID must be that
   * class or a subclass.
   */
  @NonNull
  public final HideCursorEditText lfRcCode;

  @NonNull
  public final TextView lfRcCodeSent;

  /**
   * TextInputLayout from the Material Components library.
   */
  @NonNull
  public final TextInputLayout lfRcCodeTil;

  @NonNull
  public final TextView lfRcLoginLimit;

  @NonNull
  public final Button lfRcResendCode;

  @NonNull
  public final TextView lfRcTitle;

  @NonNull
  public final LinearLayout requestCodeAnotherWayHintContainer;

  @NonNull
  public final TextView requestCodePageBtnOnPhoneTv;

  @NonNull
  public final TextView requestCodePageBtnOnTableTv;

  @NonNull
  public final TextView requestCodePageCodeWillSentTo;

  @NonNull
  public final TextView requestCodePageHint1Tv;

  @NonNull
  public final TextView requestCodePageHint2Tv;

  @NonNull
  public final TextView requestCodePageHint3Tv;

  @NonNull
  public final LinearLayout requestCodePageHintAndroidPhone;

  @NonNull
  public final ImageView requestCodePageHintImage;

  /**
   * The parameter order must match the argument order in bind. Most parameters are TextView, so
   * swapping two of them would still compile but would attach each field to the wrong view.
   */
  private FragmentLfPageRequestCodeBinding(@NonNull ScrollView rootView, @NonNull Button alBack,
      @NonNull ProgressBar alProgress, @NonNull HideCursorEditText lfRcCode,
      @NonNull TextView lfRcCodeSent, @NonNull TextInputLayout lfRcCodeTil,
      @NonNull TextView lfRcLoginLimit, @NonNull Button lfRcResendCode, @NonNull TextView lfRcTitle,
      @NonNull LinearLayout requestCodeAnotherWayHintContainer,
      @NonNull TextView requestCodePageBtnOnPhoneTv,
      @NonNull TextView requestCodePageBtnOnTableTv,
      @NonNull TextView requestCodePageCodeWillSentTo, @NonNull TextView requestCodePageHint1Tv,
      @NonNull TextView requestCodePageHint2Tv, @NonNull TextView requestCodePageHint3Tv,
      @NonNull LinearLayout requestCodePageHintAndroidPhone,
      @NonNull ImageView requestCodePageHintImage) {
    this.rootView = rootView;
    this.alBack = alBack;
    this.alProgress = alProgress;
    this.lfRcCode = lfRcCode;
    this.lfRcCodeSent = lfRcCodeSent;
    this.lfRcCodeTil = lfRcCodeTil;
    this.lfRcLoginLimit = lfRcLoginLimit;
    this.lfRcResendCode = lfRcResendCode;
    this.lfRcTitle = lfRcTitle;
    this.requestCodeAnotherWayHintContainer = requestCodeAnotherWayHintContainer;
    this.requestCodePageBtnOnPhoneTv = requestCodePageBtnOnPhoneTv;
    this.requestCodePageBtnOnTableTv = requestCodePageBtnOnTableTv;
    this.requestCodePageCodeWillSentTo = requestCodePageCodeWillSentTo;
    this.requestCodePageHint1Tv = requestCodePageHint1Tv;
    this.requestCodePageHint2Tv = requestCodePageHint2Tv;
    this.requestCodePageHint3Tv = requestCodePageHint3Tv;
    this.requestCodePageHintAndroidPhone = requestCodePageHintAndroidPhone;
    this.requestCodePageHintImage = requestCodePageHintImage;
  }

  @Override
  @NonNull
  public ScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentLfPageRequestCodeBinding inflate(@NonNull LayoutInflater inflater) {
    // A null parent means no container layout parameters and no attachment.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentLfPageRequestCodeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToParent is false here so the root is added by the explicit addView below. That call
    // needs a non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.fragment_lf_page_request_code, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentLfPageRequestCodeBinding bind(@NonNull View rootView) {
    // Holds the ID being checked, so after a failed lookup it still names the view that was
    // missing.
    int id;
    // Every lookup below breaks out of this labelled block on null. The only ways out are the
    // successful return or the exception after the block.
    missingId: {
      id = R.id.al_back;
      Button alBack = ViewBindings.findChildViewById(rootView, id);
      if (alBack == null) {
        break missingId;
      }

      id = R.id.al_progress;
      ProgressBar alProgress = ViewBindings.findChildViewById(rootView, id);
      if (alProgress == null) {
        break missingId;
      }

      id = R.id.lf_rc_code;
      // findChildViewById is generic and returns its result already cast to the target type. A
      // view of another class under this ID fails with ClassCastException on this assignment, not
      // with the missing-view error.
      HideCursorEditText lfRcCode = ViewBindings.findChildViewById(rootView, id);
      if (lfRcCode == null) {
        break missingId;
      }

      id = R.id.lf_rc_code_sent;
      TextView lfRcCodeSent = ViewBindings.findChildViewById(rootView, id);
      if (lfRcCodeSent == null) {
        break missingId;
      }

      id = R.id.lf_rc_code_til;
      // The same generic cast applies, so the view with this ID must be a TextInputLayout.
      TextInputLayout lfRcCodeTil = ViewBindings.findChildViewById(rootView, id);
      if (lfRcCodeTil == null) {
        break missingId;
      }

      id = R.id.lf_rc_login_limit;
      TextView lfRcLoginLimit = ViewBindings.findChildViewById(rootView, id);
      if (lfRcLoginLimit == null) {
        break missingId;
      }

      id = R.id.lf_rc_resend_code;
      Button lfRcResendCode = ViewBindings.findChildViewById(rootView, id);
      if (lfRcResendCode == null) {
        break missingId;
      }

      id = R.id.lf_rc_title;
      TextView lfRcTitle = ViewBindings.findChildViewById(rootView, id);
      if (lfRcTitle == null) {
        break missingId;
      }

      // The lookups keep the same order as the fields. When several views are absent, only the
      // first one in this sequence appears in the error message.
      id = R.id.request_code_another_way_hint_container;
      LinearLayout requestCodeAnotherWayHintContainer = ViewBindings.findChildViewById(rootView, id);
      if (requestCodeAnotherWayHintContainer == null) {
        break missingId;
      }

      id = R.id.request_code_page_btn_on_phone_tv;
      TextView requestCodePageBtnOnPhoneTv = ViewBindings.findChildViewById(rootView, id);
      if (requestCodePageBtnOnPhoneTv == null) {
        break missingId;
      }

      id = R.id.request_code_page_btn_on_table_tv;
      TextView requestCodePageBtnOnTableTv = ViewBindings.findChildViewById(rootView, id);
      if (requestCodePageBtnOnTableTv == null) {
        break missingId;
      }

      id = R.id.request_code_page_code_will_sent_to;
      TextView requestCodePageCodeWillSentTo = ViewBindings.findChildViewById(rootView, id);
      if (requestCodePageCodeWillSentTo == null) {
        break missingId;
      }

      id = R.id.request_code_page_hint_1_tv;
      TextView requestCodePageHint1Tv = ViewBindings.findChildViewById(rootView, id);
      if (requestCodePageHint1Tv == null) {
        break missingId;
      }

      id = R.id.request_code_page_hint_2_tv;
      TextView requestCodePageHint2Tv = ViewBindings.findChildViewById(rootView, id);
      if (requestCodePageHint2Tv == null) {
        break missingId;
      }

      id = R.id.request_code_page_hint_3_tv;
      TextView requestCodePageHint3Tv = ViewBindings.findChildViewById(rootView, id);
      if (requestCodePageHint3Tv == null) {
        break missingId;
      }

      id = R.id.request_code_page_hint_android_phone;
      LinearLayout requestCodePageHintAndroidPhone = ViewBindings.findChildViewById(rootView, id);
      if (requestCodePageHintAndroidPhone == null) {
        break missingId;
      }

      id = R.id.request_code_page_hint_image;
      ImageView requestCodePageHintImage = ViewBindings.findChildViewById(rootView, id);
      if (requestCodePageHintImage == null) {
        break missingId;
      }

      // Reached only after all seventeen lookups return non-null. The cast throws
      // ClassCastException if the root given to bind is not a ScrollView.
      return new FragmentLfPageRequestCodeBinding((ScrollView) rootView, alBack, alProgress,
          lfRcCode, lfRcCodeSent, lfRcCodeTil, lfRcLoginLimit, lfRcResendCode, lfRcTitle,
          requestCodeAnotherWayHintContainer, requestCodePageBtnOnPhoneTv,
          requestCodePageBtnOnTableTv, requestCodePageCodeWillSentTo, requestCodePageHint1Tv,
          requestCodePageHint2Tv, requestCodePageHint3Tv, requestCodePageHintAndroidPhone,
          requestCodePageHintImage);
    }
    // Converts the stored integer ID into its resource name, for example a package:id/lf_rc_code
    // form, so a layout that lacks a view reports which one.
    String missingId = rootView.getResources().getResourceName(id);
    // A NullPointerException is used to report the absent view. Callers that catch it lose
    // nothing, because the message carries the view's name.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
