/*
 * Holds typed references to the views of the fragment_calendar_menu_content layout, whose root is
 * a FrameLayout. It is used on its own through inflate or bind, or nested inside
 * FragmentCalendarMenuBinding, which calls bind on its content view. bind looks up fourteen
 * children by id and takes one more reference, root, from the root view itself. It throws a
 * NullPointerException with the resource name of the first child it cannot find.
 */
package net.pellania.androidclient.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.SwitchCompat;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import net.pellania.androidclient.R;

public final class FragmentCalendarMenuContentBinding implements ViewBinding {
  /**
   * Same object as the public root field: both are set from the FrameLayout passed to bind.
   */
  @NonNull
  private final FrameLayout rootView;

  /**
   * Typed as plain View, so the lookup accepts any view class with this id; the same holds for
   * divider2.
   */
  @NonNull
  public final View divider1;

  @NonNull
  public final View divider2;

  @NonNull
  public final TextView filterTitleText;

  @NonNull
  public final TextView formsCount;

  @NonNull
  public final TextView formsStatus;

  @NonNull
  public final ConstraintLayout formsTabLayout;

  @NonNull
  public final TextView formsTitle;

  @NonNull
  public final TextView listsCount;

  @NonNull
  public final TextView listsStatus;

  @NonNull
  public final ConstraintLayout listsTabLayout;

  /**
   * Not looked up by id; bind fills it by casting the root view, so it can never be reported
   * missing and always equals getRoot().
   */
  @NonNull
  public final FrameLayout root;

  @NonNull
  public final ConstraintLayout showAllTabLayout;

  @NonNull
  public final TextView showOnlyDescription;

  @NonNull
  public final SwitchCompat showOnlySwitch;

  @NonNull
  public final TextView showOnlyText;

  /**
   * Private; bind supplies every argument, passing rootView once as the root and again as root
   * after the same cast.
   */
  private FragmentCalendarMenuContentBinding(@NonNull FrameLayout rootView,
      @NonNull View divider1, @NonNull View divider2, @NonNull TextView filterTitleText,
      @NonNull TextView formsCount, @NonNull TextView formsStatus,
      @NonNull ConstraintLayout formsTabLayout, @NonNull TextView formsTitle,
      @NonNull TextView listsCount, @NonNull TextView listsStatus,
      @NonNull ConstraintLayout listsTabLayout, @NonNull FrameLayout root,
      @NonNull ConstraintLayout showAllTabLayout, @NonNull TextView showOnlyDescription,
      @NonNull SwitchCompat showOnlySwitch, @NonNull TextView showOnlyText) {
    this.rootView = rootView;
    this.divider1 = divider1;
    this.divider2 = divider2;
    this.filterTitleText = filterTitleText;
    this.formsCount = formsCount;
    this.formsStatus = formsStatus;
    this.formsTabLayout = formsTabLayout;
    this.formsTitle = formsTitle;
    this.listsCount = listsCount;
    this.listsStatus = listsStatus;
    this.listsTabLayout = listsTabLayout;
    this.root = root;
    this.showAllTabLayout = showAllTabLayout;
    this.showOnlyDescription = showOnlyDescription;
    this.showOnlySwitch = showOnlySwitch;
    this.showOnlyText = showOnlyText;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentCalendarMenuContentBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates without a parent, so the root's layout attributes wait for the container that the
    // caller later adds it to.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentCalendarMenuContentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The false flag makes inflate return the layout root that bind expects; the caller's
    // attachToParent is honoured just below, and needs a non-null parent.
    View root = inflater.inflate(R.layout.fragment_calendar_menu_content, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentCalendarMenuContentBinding bind(@NonNull View rootView) {
    // Stops at the first missing view and reports its id below.
    int id;
    // Lookups run in the order below and stop at the first absent view. For example, with
    // listsStatus absent, the eight views before it are found, the break leaves id equal to
    // R.id.listsStatus, and the exception names that view.
    missingId: {
      id = R.id.divider1;
      View divider1 = ViewBindings.findChildViewById(rootView, id);
      if (divider1 == null) {
        break missingId;
      }

      id = R.id.divider2;
      View divider2 = ViewBindings.findChildViewById(rootView, id);
      if (divider2 == null) {
        break missingId;
      }

      id = R.id.filterTitleText;
      TextView filterTitleText = ViewBindings.findChildViewById(rootView, id);
      if (filterTitleText == null) {
        break missingId;
      }

      id = R.id.formsCount;
      TextView formsCount = ViewBindings.findChildViewById(rootView, id);
      if (formsCount == null) {
        break missingId;
      }

      id = R.id.formsStatus;
      TextView formsStatus = ViewBindings.findChildViewById(rootView, id);
      if (formsStatus == null) {
        break missingId;
      }

      id = R.id.formsTabLayout;
      ConstraintLayout formsTabLayout = ViewBindings.findChildViewById(rootView, id);
      if (formsTabLayout == null) {
        break missingId;
      }

      id = R.id.formsTitle;
      TextView formsTitle = ViewBindings.findChildViewById(rootView, id);
      if (formsTitle == null) {
        break missingId;
      }

      id = R.id.listsCount;
      TextView listsCount = ViewBindings.findChildViewById(rootView, id);
      if (listsCount == null) {
        break missingId;
      }

      id = R.id.listsStatus;
      TextView listsStatus = ViewBindings.findChildViewById(rootView, id);
      if (listsStatus == null) {
        break missingId;
      }

      id = R.id.listsTabLayout;
      ConstraintLayout listsTabLayout = ViewBindings.findChildViewById(rootView, id);
      if (listsTabLayout == null) {
        break missingId;
      }

      // Cast in the middle of the lookups, so a root that is not a FrameLayout throws
      // ClassCastException here, before the last four children are checked and even if one of them
      // is missing.
      FrameLayout root = (FrameLayout) rootView;

      id = R.id.showAllTabLayout;
      ConstraintLayout showAllTabLayout = ViewBindings.findChildViewById(rootView, id);
      if (showAllTabLayout == null) {
        break missingId;
      }

      id = R.id.showOnlyDescription;
      TextView showOnlyDescription = ViewBindings.findChildViewById(rootView, id);
      if (showOnlyDescription == null) {
        break missingId;
      }

      id = R.id.showOnlySwitch;
      SwitchCompat showOnlySwitch = ViewBindings.findChildViewById(rootView, id);
      if (showOnlySwitch == null) {
        break missingId;
      }

      id = R.id.showOnlyText;
      TextView showOnlyText = ViewBindings.findChildViewById(rootView, id);
      if (showOnlyText == null) {
        break missingId;
      }

      // Every found view goes to the constructor in the declared field order; the first argument
      // and root are the same FrameLayout.
      return new FragmentCalendarMenuContentBinding((FrameLayout) rootView, divider1, divider2,
          filterTitleText, formsCount, formsStatus, formsTabLayout, formsTitle, listsCount,
          listsStatus, listsTabLayout, root, showAllTabLayout, showOnlyDescription, showOnlySwitch,
          showOnlyText);
    }
    // Turns the int in id into a readable resource name for the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
