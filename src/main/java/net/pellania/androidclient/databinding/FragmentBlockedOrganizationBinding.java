/*
 * Binds the fragment_blocked_organization layout to typed fields for its edit and edit-done
 * images, logo, two frame containers and three guidelines. inflate builds the tree and passes it
 * to bind. bind looks up the eight children in declaration order and builds the binding only once
 * all are found; otherwise it throws naming the first missing one. getRoot returns the
 * ConstraintLayout root, which is cast rather than looked up.
 */
package net.pellania.androidclient.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import net.pellania.androidclient.R;

public final class FragmentBlockedOrganizationBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView edit;

  @NonNull
  public final ImageView editDone;

  @NonNull
  public final FrameLayout fragmentContainer;

  /**
   * Guidelines are views in the layout, so they are required like any other child. A layout
   * without guideline1 fails in bind even though a Guideline only serves as a layout anchor.
   */
  @NonNull
  public final Guideline guideline1;

  @NonNull
  public final Guideline guideline13;

  @NonNull
  public final Guideline guideline2;

  @NonNull
  public final ImageView logo;

  /**
   * Its ID in the layout is scene_container, and the field takes the camel-case form, while
   * fragmentContainer's ID is already camel case.
   */
  @NonNull
  public final FrameLayout sceneContainer;

  private FragmentBlockedOrganizationBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageView edit, @NonNull ImageView editDone,
      @NonNull FrameLayout fragmentContainer, @NonNull Guideline guideline1,
      @NonNull Guideline guideline13, @NonNull Guideline guideline2, @NonNull ImageView logo,
      @NonNull FrameLayout sceneContainer) {
    this.rootView = rootView;
    this.edit = edit;
    this.editDone = editDone;
    this.fragmentContainer = fragmentContainer;
    this.guideline1 = guideline1;
    this.guideline13 = guideline13;
    this.guideline2 = guideline2;
    this.logo = logo;
    this.sceneContainer = sceneContainer;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentBlockedOrganizationBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentBlockedOrganizationBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false here regardless of attachToParent. When attaching is asked for, the
    // addView below does it, and bind runs on the inflated root either way.
    View root = inflater.inflate(R.layout.fragment_blocked_organization, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentBlockedOrganizationBinding bind(@NonNull View rootView) {
    // Looks up each required view; the first one missing is reported by its ID.
    int id;
    // Each check sets id before the lookup, so after a break id names the failed view. For
    // example, a missing logo leaves id as R.id.logo, and sceneContainer is never searched.
    missingId: {
      id = R.id.edit;
      ImageView edit = ViewBindings.findChildViewById(rootView, id);
      if (edit == null) {
        break missingId;
      }

      id = R.id.editDone;
      ImageView editDone = ViewBindings.findChildViewById(rootView, id);
      if (editDone == null) {
        break missingId;
      }

      id = R.id.fragmentContainer;
      FrameLayout fragmentContainer = ViewBindings.findChildViewById(rootView, id);
      if (fragmentContainer == null) {
        break missingId;
      }

      id = R.id.guideline1;
      Guideline guideline1 = ViewBindings.findChildViewById(rootView, id);
      if (guideline1 == null) {
        break missingId;
      }

      id = R.id.guideline13;
      Guideline guideline13 = ViewBindings.findChildViewById(rootView, id);
      if (guideline13 == null) {
        break missingId;
      }

      id = R.id.guideline2;
      Guideline guideline2 = ViewBindings.findChildViewById(rootView, id);
      if (guideline2 == null) {
        break missingId;
      }

      id = R.id.logo;
      ImageView logo = ViewBindings.findChildViewById(rootView, id);
      if (logo == null) {
        break missingId;
      }

      id = R.id.scene_container;
      FrameLayout sceneContainer = ViewBindings.findChildViewById(rootView, id);
      if (sceneContainer == null) {
        break missingId;
      }

      return new FragmentBlockedOrganizationBinding((ConstraintLayout) rootView, edit, editDone,
          fragmentContainer, guideline1, guideline13, guideline2, logo, sceneContainer);
    }
    // getResourceName turns the integer ID into a package:type/entry name. It throws
    // Resources.NotFoundException if the ID is unknown to these resources.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
