/*
 * Binds the dialog_payment_notification_form_denied layout, a ConstraintLayout root with two
 * AppCompatTextViews, a Button and a Guideline. The inflate overloads pass the inflated root to
 * bind, which requires all four ids and builds the binding only if each is found, throwing a
 * NullPointerException with the missing id's name otherwise.
 */
package net.pellania.androidclient.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import net.pellania.androidclient.R;

/**
 * A view binding class for the layout named [R.layout.dialog_payment_notification_form_denied]
 */
public final class DialogPaymentNotificationFormDeniedBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final AppCompatTextView buyLicense;

  @NonNull
  public final Button dismiss;

  /**
   * A Guideline is a layout-only ConstraintLayout helper, yet it is still a required lookup, so
   * removing it from the layout makes bind throw.
   */
  @NonNull
  public final Guideline guideline12;

  @NonNull
  public final AppCompatTextView title;

  private DialogPaymentNotificationFormDeniedBinding(@NonNull ConstraintLayout rootView,
      @NonNull AppCompatTextView buyLicense, @NonNull Button dismiss,
      @NonNull Guideline guideline12, @NonNull AppCompatTextView title) {
    this.rootView = rootView;
    this.buyLicense = buyLicense;
    this.dismiss = dismiss;
    this.guideline12 = guideline12;
    this.title = title;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogPaymentNotificationFormDeniedBinding inflate(
      @NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogPaymentNotificationFormDeniedBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated unattached so bind gets the ConstraintLayout root; parent, when given, still
    // supplies layout params.
    View root = inflater.inflate(R.layout.dialog_payment_notification_form_denied, parent, false);
    // Attaching needs a non-null parent, as addView is called on it directly.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogPaymentNotificationFormDeniedBinding bind(@NonNull View rootView) {
    // A missing view breaks out with its id so the exception can name it.
    int id;
    // Order is buy_license, dismiss, guideline12, title; the first id that resolves to null ends
    // the block.
    missingId: {
      id = R.id.buy_license;
      AppCompatTextView buyLicense = ViewBindings.findChildViewById(rootView, id);
      if (buyLicense == null) {
        break missingId;
      }

      id = R.id.dismiss;
      Button dismiss = ViewBindings.findChildViewById(rootView, id);
      if (dismiss == null) {
        break missingId;
      }

      id = R.id.guideline12;
      Guideline guideline12 = ViewBindings.findChildViewById(rootView, id);
      if (guideline12 == null) {
        break missingId;
      }

      id = R.id.title;
      AppCompatTextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      // The root must be a ConstraintLayout or this cast throws ClassCastException.
      return new DialogPaymentNotificationFormDeniedBinding((ConstraintLayout) rootView, buyLicense,
          dismiss, guideline12, title);
    }
    // Reached only via break; the message carries the resource name of the id in use at that
    // moment.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
