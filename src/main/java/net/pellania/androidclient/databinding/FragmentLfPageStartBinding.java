/*
 * Gives typed, direct access to the views of the fragment_lf_page_start layout: three buttons, a
 * progress bar, a logo, and two DeleteButtonEditText inputs, each with its TextInputLayout.
 * Callers either use inflate, which builds the view tree and then passes it to bind, or call bind
 * on a tree they already have. bind looks up every field once, before the binding exists. So every
 * field of a returned binding is non-null, and a layout missing any of the nine ids makes bind
 * throw instead.
 */
package net.pellania.androidclient.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.textfield.TextInputLayout;

import net.pellania.androidclient.R;
import net.pellania.androidclient.controls.DeleteButtonEditText;

public final class FragmentLfPageStartBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final Button alBack;

  @NonNull
  public final Button alNext;

  @NonNull
  public final ProgressBar alProgress;

  @NonNull
  public final ImageView lfEpLogo;

  @NonNull
  public final DeleteButtonEditText lfSpBaseUrl;

  @NonNull
  public final Button lfSpBaseUrlButton;

  @NonNull
  public final TextInputLayout lfSpBaseUrlTil;

  @NonNull
  public final DeleteButtonEditText lfSpEmail;

  @NonNull
  public final TextInputLayout lfSpEmailTil;

  /**
   * Private, so instances come only from bind, which has already found every argument.
   */
  private FragmentLfPageStartBinding(@NonNull RelativeLayout rootView, @NonNull Button alBack,
      @NonNull Button alNext, @NonNull ProgressBar alProgress, @NonNull ImageView lfEpLogo,
      @NonNull DeleteButtonEditText lfSpBaseUrl, @NonNull Button lfSpBaseUrlButton,
      @NonNull TextInputLayout lfSpBaseUrlTil, @NonNull DeleteButtonEditText lfSpEmail,
      @NonNull TextInputLayout lfSpEmailTil) {
    this.rootView = rootView;
    this.alBack = alBack;
    this.alNext = alNext;
    this.alProgress = alProgress;
    this.lfEpLogo = lfEpLogo;
    this.lfSpBaseUrl = lfSpBaseUrl;
    this.lfSpBaseUrlButton = lfSpBaseUrlButton;
    this.lfSpBaseUrlTil = lfSpBaseUrlTil;
    this.lfSpEmail = lfSpEmail;
    this.lfSpEmailTil = lfSpEmailTil;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentLfPageStartBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the inflater has no container to take layout parameters from, so the root
    // keeps only what the layout itself declares.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentLfPageStartBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is always false here, so inflate returns the inflated root rather than the
    // parent. With true, the parent would come back and bind would search the wrong view.
    View root = inflater.inflate(R.layout.fragment_lf_page_start, parent, false);
    if (attachToParent) {
      // parent must be non-null when attachToParent is true, or this call throws a
      // NullPointerException before bind runs.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentLfPageStartBinding bind(@NonNull View rootView) {
    // On a missing view, id holds the id that was not found.
    int id;
    // Lookups run in field order, and the first null one breaks out with id still naming it. So
    // only that one view is reported, even when several are missing.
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

      id = R.id.lf_ep_logo;
      ImageView lfEpLogo = ViewBindings.findChildViewById(rootView, id);
      if (lfEpLogo == null) {
        break missingId;
      }

      id = R.id.lf_sp_base_url;
      DeleteButtonEditText lfSpBaseUrl = ViewBindings.findChildViewById(rootView, id);
      if (lfSpBaseUrl == null) {
        break missingId;
      }

      id = R.id.lf_sp_base_url_button;
      Button lfSpBaseUrlButton = ViewBindings.findChildViewById(rootView, id);
      if (lfSpBaseUrlButton == null) {
        break missingId;
      }

      id = R.id.lf_sp_base_url_til;
      TextInputLayout lfSpBaseUrlTil = ViewBindings.findChildViewById(rootView, id);
      if (lfSpBaseUrlTil == null) {
        break missingId;
      }

      id = R.id.lf_sp_email;
      DeleteButtonEditText lfSpEmail = ViewBindings.findChildViewById(rootView, id);
      if (lfSpEmail == null) {
        break missingId;
      }

      id = R.id.lf_sp_email_til;
      TextInputLayout lfSpEmailTil = ViewBindings.findChildViewById(rootView, id);
      if (lfSpEmailTil == null) {
        break missingId;
      }

      // The cast of the root comes only after all nine lookups, so a root of another type fails
      // here with a ClassCastException rather than the missing-view message.
      return new FragmentLfPageStartBinding((RelativeLayout) rootView, alBack, alNext, alProgress,
          lfEpLogo, lfSpBaseUrl, lfSpBaseUrlButton, lfSpBaseUrlTil, lfSpEmail, lfSpEmailTil);
    }
    // Reached only through a break. It turns the numeric id into its package:type/entry resource
    // name, so the message names the view rather than an integer.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
