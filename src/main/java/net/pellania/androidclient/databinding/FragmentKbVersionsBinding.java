/*
 * Binds the fragment_kb_versions layout: a close image, a divider, a linear toolbar and a
 * RecyclerView, all under a ConstraintLayout root. Both inflate overloads end in bind. bind looks
 * the four children up by id and either returns a complete binding or throws a
 * NullPointerException that names the first view it could not find.
 */
package net.pellania.androidclient.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import net.pellania.androidclient.R;

public final class FragmentKbVersionsBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView closeButton;

  /**
   * Typed as plain View, so any kind of view that carries the divider id satisfies the lookup.
   */
  @NonNull
  public final View divider;

  @NonNull
  public final LinearLayout toolbar;

  @NonNull
  public final RecyclerView versionsRv;

  /**
   * Private; a binding exists only after bind has found all four children.
   */
  private FragmentKbVersionsBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageView closeButton, @NonNull View divider, @NonNull LinearLayout toolbar,
      @NonNull RecyclerView versionsRv) {
    this.rootView = rootView;
    this.closeButton = closeButton;
    this.divider = divider;
    this.toolbar = toolbar;
    this.versionsRv = versionsRv;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentKbVersionsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentKbVersionsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater uses parent only for layout params. Attaching is done afterwards by addView,
    // which requires a non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.fragment_kb_versions, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentKbVersionsBinding bind(@NonNull View rootView) {
    // Keeps the id being looked up so a missing view can be named in the exception.
    int id;
    // A null result breaks to the throw below with id still naming the view that was missing.
    // Because the lookups are ordered, closeButton is reported ahead of any later view that is
    // also missing.
    missingId: {
      id = R.id.closeButton;
      ImageView closeButton = ViewBindings.findChildViewById(rootView, id);
      if (closeButton == null) {
        break missingId;
      }

      id = R.id.divider;
      View divider = ViewBindings.findChildViewById(rootView, id);
      if (divider == null) {
        break missingId;
      }

      id = R.id.toolbar;
      LinearLayout toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      id = R.id.versionsRv;
      RecyclerView versionsRv = ViewBindings.findChildViewById(rootView, id);
      if (versionsRv == null) {
        break missingId;
      }

      // The cast throws ClassCastException if the root of the layout is not a ConstraintLayout.
      return new FragmentKbVersionsBinding((ConstraintLayout) rootView, closeButton, divider,
          toolbar, versionsRv);
    }
    // The message carries the full resource name, for example one ending in "id/versionsRv".
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
