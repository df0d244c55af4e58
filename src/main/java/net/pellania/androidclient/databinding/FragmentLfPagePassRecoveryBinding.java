/*
 * Gives typed access to the views of the password-recovery layout, so callers avoid repeated ID
 * lookups. Both inflate overloads build the view tree and pass it to bind. bind finds each
 * required child by ID, throws if any is absent, and hands the root and children to the private
 * constructor. The root must be a ScrollView because bind casts it to one.
 */
package net.pellania.androidclient.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import net.pellania.androidclient.R;

public final class FragmentLfPagePassRecoveryBinding implements ViewBinding {
  /**
   * Root of the inflated tree; getRoot returns it typed as ScrollView rather than as plain View.
   */
  @NonNull
  private final ScrollView rootView;

  @NonNull
  public final Button alBack;

  @NonNull
  public final ImageView lfPrImage;

  @NonNull
  public final Button lfPrOpenMailapp;

  @NonNull
  public final TextView lfPrText;

  @NonNull
  public final TextView lfPrTextEmail;

  @NonNull
  public final TextView lfPrTitle;

  /**
   * Private, so bind is the only way to create an instance, and every instance has passed its
   * checks.
   */
  private FragmentLfPagePassRecoveryBinding(@NonNull ScrollView rootView, @NonNull Button alBack,
      @NonNull ImageView lfPrImage, @NonNull Button lfPrOpenMailapp, @NonNull TextView lfPrText,
      @NonNull TextView lfPrTextEmail, @NonNull TextView lfPrTitle) {
    this.rootView = rootView;
    this.alBack = alBack;
    this.lfPrImage = lfPrImage;
    this.lfPrOpenMailapp = lfPrOpenMailapp;
    this.lfPrText = lfPrText;
    this.lfPrTextEmail = lfPrTextEmail;
    this.lfPrTitle = lfPrTitle;
  }

  @Override
  @NonNull
  public ScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentLfPagePassRecoveryBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root gets no layout parameters from a container and stays unattached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentLfPagePassRecoveryBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed only so the inflater can build matching layout parameters. Attaching is
    // left to the addView call below, which needs a non-null parent whenever attachToParent is
    // true.
    View root = inflater.inflate(R.layout.fragment_lf_page_pass_recovery, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentLfPagePassRecoveryBinding bind(@NonNull View rootView) {
    int id;
    // Each step stores the ID in id before the lookup. Breaking out therefore leaves id naming the
    // first view that was not found, and the views after it are not checked.
    missingId: {
      id = R.id.al_back;
      Button alBack = ViewBindings.findChildViewById(rootView, id);
      if (alBack == null) {
        break missingId;
      }

      id = R.id.lf_pr_image;
      ImageView lfPrImage = ViewBindings.findChildViewById(rootView, id);
      if (lfPrImage == null) {
        break missingId;
      }

      id = R.id.lf_pr_open_mailapp;
      Button lfPrOpenMailapp = ViewBindings.findChildViewById(rootView, id);
      if (lfPrOpenMailapp == null) {
        break missingId;
      }

      id = R.id.lf_pr_text;
      TextView lfPrText = ViewBindings.findChildViewById(rootView, id);
      if (lfPrText == null) {
        break missingId;
      }

      id = R.id.lf_pr_text_email;
      TextView lfPrTextEmail = ViewBindings.findChildViewById(rootView, id);
      if (lfPrTextEmail == null) {
        break missingId;
      }

      id = R.id.lf_pr_title;
      TextView lfPrTitle = ViewBindings.findChildViewById(rootView, id);
      if (lfPrTitle == null) {
        break missingId;
      }

      // Reached only when all six lookups succeed. The cast throws ClassCastException if the root
      // is not a ScrollView.
      return new FragmentLfPagePassRecoveryBinding((ScrollView) rootView, alBack, lfPrImage,
          lfPrOpenMailapp, lfPrText, lfPrTextEmail, lfPrTitle);
    }
    // getResourceName turns the integer ID into its package:id/entry name, so the message shows
    // which view the layout lacks.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
