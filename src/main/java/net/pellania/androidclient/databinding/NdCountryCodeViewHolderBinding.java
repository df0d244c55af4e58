/*
 * Binds the nd_country_code_view_holder layout: a LinearLayout root containing a chosen-mark
 * ImageView, a code TextView and an inner LinearLayout found by its own id. bind looks up the
 * three children in that order and fails on the first absent one with a NullPointerException
 * naming its resource. inflate creates the tree and passes its root to bind.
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
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import net.pellania.androidclient.R;

public final class NdCountryCodeViewHolderBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView ndCountryCodeChosenView;

  @NonNull
  public final TextView ndCountryCodeText;

  /**
   * Found by id among the root's descendants, so it is a different view from the root returned by
   * getRoot.
   */
  @NonNull
  public final LinearLayout ndCountryCodeVhMainLayout;

  private NdCountryCodeViewHolderBinding(@NonNull LinearLayout rootView,
      @NonNull ImageView ndCountryCodeChosenView, @NonNull TextView ndCountryCodeText,
      @NonNull LinearLayout ndCountryCodeVhMainLayout) {
    this.rootView = rootView;
    this.ndCountryCodeChosenView = ndCountryCodeChosenView;
    this.ndCountryCodeText = ndCountryCodeText;
    this.ndCountryCodeVhMainLayout = ndCountryCodeVhMainLayout;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static NdCountryCodeViewHolderBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates detached, with no parent layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static NdCountryCodeViewHolderBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attaching separately keeps the inflated root, not the parent, as the view passed to bind.
    View root = inflater.inflate(R.layout.nd_country_code_view_holder, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static NdCountryCodeViewHolderBinding bind(@NonNull View rootView) {
    // On a missing view, id names it for the exception below.
    int id;
    missingId: {
      id = R.id.nd_country_code_chosen_view;
      ImageView ndCountryCodeChosenView = ViewBindings.findChildViewById(rootView, id);
      if (ndCountryCodeChosenView == null) {
        break missingId;
      }

      id = R.id.nd_country_code_text;
      TextView ndCountryCodeText = ViewBindings.findChildViewById(rootView, id);
      if (ndCountryCodeText == null) {
        break missingId;
      }

      // Checked last, so if both this view and the code text were missing, the message names the
      // code text.
      id = R.id.nd_country_code_vh_main_layout;
      LinearLayout ndCountryCodeVhMainLayout = ViewBindings.findChildViewById(rootView, id);
      if (ndCountryCodeVhMainLayout == null) {
        break missingId;
      }

      return new NdCountryCodeViewHolderBinding((LinearLayout) rootView, ndCountryCodeChosenView,
          ndCountryCodeText, ndCountryCodeVhMainLayout);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
