/*
 * Holds typed references to the five child views of the biometrics_confirmation_screen layout
 * under its ConstraintLayout root. Both inflate overloads build the view tree and end in bind, and
 * bind can also wrap a tree that already exists. bind looks each view up by id in a fixed order
 * and either returns a fully filled object or throws, naming the first id it could not find.
 */
package net.pellania.androidclient.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.button.MaterialButton;

import net.pellania.androidclient.R;

public final class BiometricsConfirmationScreenBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final MaterialButton btnApplyBiometrics;

  @NonNull
  public final ImageView ivFingerprint;

  @NonNull
  public final TextView tvBiometricsQuestion;

  @NonNull
  public final TextView tvBiometricsTitle;

  @NonNull
  public final TextView tvSkipBiometricsButton;

  /**
   * Private, so each instance comes from bind after all five views were found.
   */
  private BiometricsConfirmationScreenBinding(@NonNull ConstraintLayout rootView,
      @NonNull MaterialButton btnApplyBiometrics, @NonNull ImageView ivFingerprint,
      @NonNull TextView tvBiometricsQuestion, @NonNull TextView tvBiometricsTitle,
      @NonNull TextView tvSkipBiometricsButton) {
    this.rootView = rootView;
    this.btnApplyBiometrics = btnApplyBiometrics;
    this.ivFingerprint = ivFingerprint;
    this.tvBiometricsQuestion = tvBiometricsQuestion;
    this.tvBiometricsTitle = tvBiometricsTitle;
    this.tvSkipBiometricsButton = tvSkipBiometricsButton;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static BiometricsConfirmationScreenBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static BiometricsConfirmationScreenBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater never attaches here; the root is added below instead, while passing parent
    // still lets it supply the root's layout params. With attachToParent true, parent must not be
    // null.
    View root = inflater.inflate(R.layout.biometrics_confirmation_screen, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static BiometricsConfirmationScreenBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first missing view.
    int id;
    // Each step sets id before its lookup, so a break leaves id on the first absent view. If
    // ivFingerprint is missing, id is R.id.ivFingerprint and the three text views are never
    // searched.
    missingId: {
      id = R.id.btnApplyBiometrics;
      MaterialButton btnApplyBiometrics = ViewBindings.findChildViewById(rootView, id);
      if (btnApplyBiometrics == null) {
        break missingId;
      }

      id = R.id.ivFingerprint;
      ImageView ivFingerprint = ViewBindings.findChildViewById(rootView, id);
      if (ivFingerprint == null) {
        break missingId;
      }

      id = R.id.tvBiometricsQuestion;
      TextView tvBiometricsQuestion = ViewBindings.findChildViewById(rootView, id);
      if (tvBiometricsQuestion == null) {
        break missingId;
      }

      id = R.id.tvBiometricsTitle;
      TextView tvBiometricsTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvBiometricsTitle == null) {
        break missingId;
      }

      id = R.id.tvSkipBiometricsButton;
      TextView tvSkipBiometricsButton = ViewBindings.findChildViewById(rootView, id);
      if (tvSkipBiometricsButton == null) {
        break missingId;
      }

      // The cast throws ClassCastException if the root is not a ConstraintLayout.
      return new BiometricsConfirmationScreenBinding((ConstraintLayout) rootView,
          btnApplyBiometrics, ivFingerprint, tvBiometricsQuestion, tvBiometricsTitle,
          tvSkipBiometricsButton);
    }
    // getResourceName gives the full name, such as net.pellania.androidclient:id/ivFingerprint,
    // which goes into the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
