/*
 * Binds the root layout of a screen with bottom tabs, an expandable action button, a payment alert
 * area and a snackbar anchor to typed fields. Both inflate methods inflate the layout and pass its
 * root to bind. bind looks up six required children in order and returns the holder only when all
 * are present; otherwise it throws with the resource name of the first missing id.
 */
package net.pellania.androidclient.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import net.pellania.androidclient.R;
import net.pellania.androidclient.ui.view.BottomTabsView;
import net.pellania.androidclient.ui.view.ExpandableFab;

public final class FragmentRootNdBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final BottomTabsView ndBottomTabs;

  @NonNull
  public final FrameLayout ndFragmentScopeLayout;

  @NonNull
  public final ExpandableFab ndNewTaskFab;

  @NonNull
  public final AppCompatTextView paymentAlertText;

  @NonNull
  public final LinearLayout paymentLayout;

  /**
   * Typed as a plain View, so a view of any class under this id is accepted; only its presence is
   * required.
   */
  @NonNull
  public final View snackbarAnchor;

  private FragmentRootNdBinding(@NonNull FrameLayout rootView,
      @NonNull BottomTabsView ndBottomTabs, @NonNull FrameLayout ndFragmentScopeLayout,
      @NonNull ExpandableFab ndNewTaskFab, @NonNull AppCompatTextView paymentAlertText,
      @NonNull LinearLayout paymentLayout, @NonNull View snackbarAnchor) {
    this.rootView = rootView;
    this.ndBottomTabs = ndBottomTabs;
    this.ndFragmentScopeLayout = ndFragmentScopeLayout;
    this.ndNewTaskFab = ndNewTaskFab;
    this.paymentAlertText = paymentAlertText;
    this.paymentLayout = paymentLayout;
    this.snackbarAnchor = snackbarAnchor;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentRootNdBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentRootNdBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot false keeps the returned view the layout root; the parent, when given, only
    // shapes its layout params until addView below.
    View root = inflater.inflate(R.layout.fragment_root_nd, parent, false);
    // A true flag requires a non-null parent, since addView is called on it.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentRootNdBinding bind(@NonNull View rootView) {
    // On the first missing view, leave the block with its id kept for the error message.
    int id;
    // Lookups run from nd_bottom_tabs to snackbarAnchor; if both payment views are absent, for
    // example, the exception names payment_alert_text because it is checked first.
    missingId: {
      id = R.id.nd_bottom_tabs;
      BottomTabsView ndBottomTabs = ViewBindings.findChildViewById(rootView, id);
      if (ndBottomTabs == null) {
        break missingId;
      }

      id = R.id.nd_fragment_scope_layout;
      FrameLayout ndFragmentScopeLayout = ViewBindings.findChildViewById(rootView, id);
      if (ndFragmentScopeLayout == null) {
        break missingId;
      }

      id = R.id.nd_new_task_fab;
      ExpandableFab ndNewTaskFab = ViewBindings.findChildViewById(rootView, id);
      if (ndNewTaskFab == null) {
        break missingId;
      }

      id = R.id.payment_alert_text;
      AppCompatTextView paymentAlertText = ViewBindings.findChildViewById(rootView, id);
      if (paymentAlertText == null) {
        break missingId;
      }

      id = R.id.payment_layout;
      LinearLayout paymentLayout = ViewBindings.findChildViewById(rootView, id);
      if (paymentLayout == null) {
        break missingId;
      }

      id = R.id.snackbarAnchor;
      View snackbarAnchor = ViewBindings.findChildViewById(rootView, id);
      if (snackbarAnchor == null) {
        break missingId;
      }

      // The root itself is never searched, only cast, so a root that is not a FrameLayout throws
      // ClassCastException here even after every child was found.
      return new FragmentRootNdBinding((FrameLayout) rootView, ndBottomTabs, ndFragmentScopeLayout,
          ndNewTaskFab, paymentAlertText, paymentLayout, snackbarAnchor);
    }
    // Resolves the id of the failed lookup to its full resource name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
