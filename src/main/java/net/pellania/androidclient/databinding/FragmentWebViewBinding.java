/*
 * Gives typed access to the views of the fragment_web_view layout, whose top element is a
 * LinearLayout. The inflate overloads build the tree and feed its root to bind. bind checks that a
 * divider, a progress bar, a toolbar and a WebView are present before constructing the binding.
 * Calling bind alone attaches a binding to a tree inflated by other code.
 */
package net.pellania.androidclient.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import net.pellania.androidclient.R;

public final class FragmentWebViewBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * Held as a plain View, so only View methods are reachable on it without a cast.
   */
  @NonNull
  public final View fragmentDashboardDivider;

  @NonNull
  public final ProgressBar fragmentDashboardPb;

  @NonNull
  public final Toolbar fragmentDashboardToolbar;

  @NonNull
  public final WebView fragmentDashboardWebView;

  private FragmentWebViewBinding(@NonNull LinearLayout rootView,
      @NonNull View fragmentDashboardDivider, @NonNull ProgressBar fragmentDashboardPb,
      @NonNull Toolbar fragmentDashboardToolbar, @NonNull WebView fragmentDashboardWebView) {
    this.rootView = rootView;
    this.fragmentDashboardDivider = fragmentDashboardDivider;
    this.fragmentDashboardPb = fragmentDashboardPb;
    this.fragmentDashboardToolbar = fragmentDashboardToolbar;
    this.fragmentDashboardWebView = fragmentDashboardWebView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentWebViewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentWebViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attach is always false here; when attachToParent is true the root is added afterwards, which
    // needs a non-null parent, and the parent passed in still shapes the root's layout params.
    View root = inflater.inflate(R.layout.fragment_web_view, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentWebViewBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // A null lookup breaks to the code below with id still set to that view, so the four views are
    // checked in order and the first absent one is reported.
    missingId: {
      id = R.id.fragment_dashboard_divider;
      View fragmentDashboardDivider = ViewBindings.findChildViewById(rootView, id);
      if (fragmentDashboardDivider == null) {
        break missingId;
      }

      id = R.id.fragment_dashboard_pb;
      ProgressBar fragmentDashboardPb = ViewBindings.findChildViewById(rootView, id);
      if (fragmentDashboardPb == null) {
        break missingId;
      }

      id = R.id.fragment_dashboard_toolbar;
      Toolbar fragmentDashboardToolbar = ViewBindings.findChildViewById(rootView, id);
      if (fragmentDashboardToolbar == null) {
        break missingId;
      }

      id = R.id.fragment_dashboard_web_view;
      WebView fragmentDashboardWebView = ViewBindings.findChildViewById(rootView, id);
      if (fragmentDashboardWebView == null) {
        break missingId;
      }

      // Requires the root passed to bind to be a LinearLayout; any other type fails this cast with
      // ClassCastException.
      return new FragmentWebViewBinding((LinearLayout) rootView, fragmentDashboardDivider,
          fragmentDashboardPb, fragmentDashboardToolbar, fragmentDashboardWebView);
    }
    // Builds a message from the full resource name of the missing id and throws
    // NullPointerException, so a layout lacking any of the four views fails at bind time rather
    // than on later use.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
