/*
 * Binds add_partners_web_view_activity, whose LinearLayout root holds a progress bar, a WebView, a
 * back TextView and a divider. inflate creates the tree and bind resolves each of the four by id
 * in a fixed order. The first missing one stops the search and is named in a NullPointerException,
 * so a returned binding has every field set.
 */
package net.pellania.androidclient.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import net.pellania.androidclient.R;

public final class AddPartnersWebViewActivityBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ProgressBar addPartnersProgressBar;

  @NonNull
  public final WebView addPartnersWebView;

  @NonNull
  public final TextView addPartnersWebViewBackButton;

  /**
   * Typed as a plain View, so callers can change visibility or layout on it but get no
   * widget-specific methods.
   */
  @NonNull
  public final View addPartnersWebViewBackDivider;

  /**
   * Private; bind is the only caller and passes views it has already checked for null.
   */
  private AddPartnersWebViewActivityBinding(@NonNull LinearLayout rootView,
      @NonNull ProgressBar addPartnersProgressBar, @NonNull WebView addPartnersWebView,
      @NonNull TextView addPartnersWebViewBackButton, @NonNull View addPartnersWebViewBackDivider) {
    this.rootView = rootView;
    this.addPartnersProgressBar = addPartnersProgressBar;
    this.addPartnersWebView = addPartnersWebView;
    this.addPartnersWebViewBackButton = addPartnersWebViewBackButton;
    this.addPartnersWebViewBackDivider = addPartnersWebViewBackDivider;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AddPartnersWebViewActivityBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AddPartnersWebViewActivityBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.add_partners_web_view_activity, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AddPartnersWebViewActivityBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // The order of checks decides which id an error reports: if the progress bar and the divider
      // are both missing, only add_partners_progress_bar is named, because the search stops there.
      id = R.id.add_partners_progress_bar;
      ProgressBar addPartnersProgressBar = ViewBindings.findChildViewById(rootView, id);
      if (addPartnersProgressBar == null) {
        break missingId;
      }

      id = R.id.add_partners_web_view;
      WebView addPartnersWebView = ViewBindings.findChildViewById(rootView, id);
      if (addPartnersWebView == null) {
        break missingId;
      }

      id = R.id.add_partners_web_view_back_button;
      TextView addPartnersWebViewBackButton = ViewBindings.findChildViewById(rootView, id);
      if (addPartnersWebViewBackButton == null) {
        break missingId;
      }

      // The divider lookup accepts any View type, so it fails only when no child under the root
      // has this id.
      id = R.id.add_partners_web_view_back_divider;
      View addPartnersWebViewBackDivider = ViewBindings.findChildViewById(rootView, id);
      if (addPartnersWebViewBackDivider == null) {
        break missingId;
      }

      // The root is cast after all four lookups; a non-LinearLayout root throws ClassCastException
      // at this point.
      return new AddPartnersWebViewActivityBinding((LinearLayout) rootView, addPartnersProgressBar,
          addPartnersWebView, addPartnersWebViewBackButton, addPartnersWebViewBackDivider);
    }
    // id still holds whichever of the four ids was being checked when the break happened.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
