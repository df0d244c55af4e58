/*
 * Holds typed references to the views of the fragment_security layout so callers avoid repeated ID
 * lookups. Both inflate overloads build the tree from R.layout.fragment_security and pass its root
 * to bind. bind resolves each required child by ID, wraps the toolbarContent child in a
 * ToolbarSimpleBinding, and only then calls the private constructor. An instance therefore exists
 * only when every child was found, so none of its view fields is null. A missing child ends
 * binding with a NullPointerException naming that view's resource.
 */
package net.pellania.androidclient.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Switch;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import net.pellania.androidclient.R;

public final class FragmentSecurityBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final Toolbar securityToolbar;

  @NonNull
  public final Switch swBiometric;

  @NonNull
  public final Switch swPin;

  /**
   * Holds the ToolbarSimpleBinding built from the toolbarContent child in bind, not the child View
   * itself.
   */
  @NonNull
  public final ToolbarSimpleBinding toolbarContent;

  @NonNull
  public final TextView tvChangePin;

  @NonNull
  public final View vDivider1;

  @NonNull
  public final View vDivider2;

  @NonNull
  public final View vPinBlocker;

  private FragmentSecurityBinding(@NonNull ConstraintLayout rootView,
      @NonNull Toolbar securityToolbar, @NonNull Switch swBiometric, @NonNull Switch swPin,
      @NonNull ToolbarSimpleBinding toolbarContent, @NonNull TextView tvChangePin,
      @NonNull View vDivider1, @NonNull View vDivider2, @NonNull View vPinBlocker) {
    this.rootView = rootView;
    this.securityToolbar = securityToolbar;
    this.swBiometric = swBiometric;
    this.swPin = swPin;
    this.toolbarContent = toolbarContent;
    this.tvChangePin = tvChangePin;
    this.vDivider1 = vDivider1;
    this.vDivider2 = vDivider2;
    this.vPinBlocker = vPinBlocker;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentSecurityBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentSecurityBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater is never asked to attach here; the parent is passed only so the root gets
    // layout params suited to it, and attaching is done by hand below.
    View root = inflater.inflate(R.layout.fragment_security, parent, false);
    if (attachToParent) {
      // A true attachToParent needs a non-null parent, or this call throws a NullPointerException.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentSecurityBinding bind(@NonNull View rootView) {
    // On a missing view, break out with its ID for the error message.
    int id;
    // Lookups run in a fixed order and stop at the first miss, so when several views are absent
    // only the first one checked is named; the only normal exit is the return at the end of the
    // block.
    missingId: {
      id = R.id.security_toolbar;
      Toolbar securityToolbar = ViewBindings.findChildViewById(rootView, id);
      if (securityToolbar == null) {
        break missingId;
      }

      id = R.id.swBiometric;
      Switch swBiometric = ViewBindings.findChildViewById(rootView, id);
      if (swBiometric == null) {
        break missingId;
      }

      id = R.id.swPin;
      Switch swPin = ViewBindings.findChildViewById(rootView, id);
      if (swPin == null) {
        break missingId;
      }

      id = R.id.toolbarContent;
      View toolbarContent = ViewBindings.findChildViewById(rootView, id);
      if (toolbarContent == null) {
        break missingId;
      }
      ToolbarSimpleBinding binding_toolbarContent = ToolbarSimpleBinding.bind(toolbarContent);

      id = R.id.tvChangePin;
      TextView tvChangePin = ViewBindings.findChildViewById(rootView, id);
      if (tvChangePin == null) {
        break missingId;
      }

      id = R.id.vDivider1;
      View vDivider1 = ViewBindings.findChildViewById(rootView, id);
      if (vDivider1 == null) {
        break missingId;
      }

      id = R.id.vDivider2;
      View vDivider2 = ViewBindings.findChildViewById(rootView, id);
      if (vDivider2 == null) {
        break missingId;
      }

      id = R.id.vPinBlocker;
      View vPinBlocker = ViewBindings.findChildViewById(rootView, id);
      if (vPinBlocker == null) {
        break missingId;
      }

      // The root is cast only after every child is found, so a root of another type fails here
      // with a ClassCastException rather than a missing-view error.
      return new FragmentSecurityBinding((ConstraintLayout) rootView, securityToolbar, swBiometric,
          swPin, binding_toolbarContent, tvChangePin, vDivider1, vDivider2, vPinBlocker);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
