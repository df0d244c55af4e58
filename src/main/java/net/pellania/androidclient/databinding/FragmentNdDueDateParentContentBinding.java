/*
 * Inflates the fragment_nd_due_date_parent_content layout and keeps direct references to its
 * toolbar, pager, title text, container and three image buttons, so callers need no lookups of
 * their own. Both inflate overloads end in bind, and bind can also be called on a view tree
 * inflated elsewhere. bind resolves each required child by id and passes them to the private
 * constructor. The root FrameLayout also serves as bottomSheet, so those two fields hold the same
 * object.
 */
package net.pellania.androidclient.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import androidx.viewpager2.widget.ViewPager2;

import net.pellania.androidclient.R;

public final class FragmentNdDueDateParentContentBinding implements ViewBinding {
  /**
   * Kept private and reached through getRoot, which narrows the ViewBinding return type to
   * FrameLayout.
   */
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final ImageView applyButton;

  @NonNull
  public final ImageView backButton;

  @NonNull
  public final FrameLayout bottomSheet;

  @NonNull
  public final ImageView closeButton;

  @NonNull
  public final ConstraintLayout dueDateContainer;

  @NonNull
  public final Toolbar dueToolbar;

  @NonNull
  public final ViewPager2 pager;

  @NonNull
  public final TextView titleTv;

  private FragmentNdDueDateParentContentBinding(@NonNull FrameLayout rootView,
      @NonNull ImageView applyButton, @NonNull ImageView backButton,
      @NonNull FrameLayout bottomSheet, @NonNull ImageView closeButton,
      @NonNull ConstraintLayout dueDateContainer, @NonNull Toolbar dueToolbar,
      @NonNull ViewPager2 pager, @NonNull TextView titleTv) {
    this.rootView = rootView;
    this.applyButton = applyButton;
    this.backButton = backButton;
    this.bottomSheet = bottomSheet;
    this.closeButton = closeButton;
    this.dueDateContainer = dueDateContainer;
    this.dueToolbar = dueToolbar;
    this.pager = pager;
    this.titleTv = titleTv;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentNdDueDateParentContentBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the inflater builds no layout params for the root from a parent, and nothing
    // is attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentNdDueDateParentContentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater is never told to attach. parent is passed only so it can turn the root's layout
    // attributes into layout params. When attachToParent is true, parent must not be null, since
    // addView is then called on it.
    View root = inflater.inflate(R.layout.fragment_nd_due_date_parent_content, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentNdDueDateParentContentBinding bind(@NonNull View rootView) {
    // A missing view breaks out with its id, which is reported below.
    int id;
    missingId: {
      // Each id is assigned before its lookup, so after a break the variable still holds the id
      // that failed. When several views are missing, the first in this order is named: closeButton
      // is reported ahead of pager.
      id = R.id.applyButton;
      ImageView applyButton = ViewBindings.findChildViewById(rootView, id);
      if (applyButton == null) {
        break missingId;
      }

      id = R.id.backButton;
      ImageView backButton = ViewBindings.findChildViewById(rootView, id);
      if (backButton == null) {
        break missingId;
      }

      // bottomSheet is the root itself, cast rather than searched, because findChildViewById looks
      // only below the root. A root of another type throws ClassCastException here.
      FrameLayout bottomSheet = (FrameLayout) rootView;

      id = R.id.closeButton;
      ImageView closeButton = ViewBindings.findChildViewById(rootView, id);
      if (closeButton == null) {
        break missingId;
      }

      id = R.id.dueDateContainer;
      ConstraintLayout dueDateContainer = ViewBindings.findChildViewById(rootView, id);
      if (dueDateContainer == null) {
        break missingId;
      }

      id = R.id.dueToolbar;
      Toolbar dueToolbar = ViewBindings.findChildViewById(rootView, id);
      if (dueToolbar == null) {
        break missingId;
      }

      id = R.id.pager;
      ViewPager2 pager = ViewBindings.findChildViewById(rootView, id);
      if (pager == null) {
        break missingId;
      }

      id = R.id.titleTv;
      TextView titleTv = ViewBindings.findChildViewById(rootView, id);
      if (titleTv == null) {
        break missingId;
      }

      return new FragmentNdDueDateParentContentBinding((FrameLayout) rootView, applyButton,
          backButton, bottomSheet, closeButton, dueDateContainer, dueToolbar, pager, titleTv);
    }
    // getResourceName turns the numeric id into its package:type/name form, so the message names
    // the view rather than a number.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
