/*
 * Binds a layout rooted in a FrameLayout and keeps typed references to five of its descendants: a
 * plain view, two image views, a text view and a LinearLayout. Inflation goes through the
 * three-argument inflate into bind. bind looks up each ID in a fixed order and stops at the first
 * one it cannot find, reporting it by resource name. A successful bind leaves every field
 * non-null, so callers can use them without checks.
 */
package net.pellania.androidclient.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import net.pellania.androidclient.R;

/**
 * A view binding that supports direct access to the view hierarchy.
 */
@SuppressWarnings("all")
public final class NdItemIconAndTextBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final View ndItemHorizontalDivider;

  @NonNull
  public final ImageView ndItemIcon;

  @NonNull
  public final ImageView ndItemOptions;

  @NonNull
  public final TextView ndItemText;

  @NonNull
  public final LinearLayout ndTaskInfoItemContentParticipants;

  private NdItemIconAndTextBinding(@NonNull FrameLayout rootView,
      @NonNull View ndItemHorizontalDivider, @NonNull ImageView ndItemIcon,
      @NonNull ImageView ndItemOptions, @NonNull TextView ndItemText,
      @NonNull LinearLayout ndTaskInfoItemContentParticipants) {
    this.rootView = rootView;
    this.ndItemHorizontalDivider = ndItemHorizontalDivider;
    this.ndItemIcon = ndItemIcon;
    this.ndItemOptions = ndItemOptions;
    this.ndItemText = ndItemText;
    this.ndTaskInfoItemContentParticipants = ndTaskInfoItemContentParticipants;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static NdItemIconAndTextBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static NdItemIconAndTextBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater does not attach the root itself. parent only supplies layout params, and the
    // addView below needs a non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.nd_item_icon_and_text, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static NdItemIconAndTextBinding bind(@NonNull View rootView) {
    // id is assigned before each search, so after a break it still holds the ID of the view that
    // was missing.
    int id;
    // Breaking out of this labeled block skips the constructor and falls through to the exception.
    // For example, if nd_item_icon is absent, the divider lookup has already passed, the icon
    // lookup breaks, and the options, text and participants lookups never run.
    missingId: {
      id = R.id.nd_item_horizontal_divider;
      // findChildViewById searches only below rootView, not rootView itself. An ID placed on the
      // root would therefore count as missing.
      View ndItemHorizontalDivider = ViewBindings.findChildViewById(rootView, id);
      if (ndItemHorizontalDivider == null) {
        break missingId;
      }

      id = R.id.nd_item_icon;
      ImageView ndItemIcon = ViewBindings.findChildViewById(rootView, id);
      if (ndItemIcon == null) {
        break missingId;
      }

      id = R.id.nd_item_options;
      ImageView ndItemOptions = ViewBindings.findChildViewById(rootView, id);
      if (ndItemOptions == null) {
        break missingId;
      }

      id = R.id.nd_item_text;
      TextView ndItemText = ViewBindings.findChildViewById(rootView, id);
      if (ndItemText == null) {
        break missingId;
      }

      id = R.id.nd_task_info_item_content_participants;
      LinearLayout ndTaskInfoItemContentParticipants = ViewBindings.findChildViewById(rootView, id);
      if (ndTaskInfoItemContentParticipants == null) {
        break missingId;
      }

      // Reached only when all five lookups succeeded. The cast throws ClassCastException if the
      // root is not a FrameLayout.
      return new NdItemIconAndTextBinding((FrameLayout) rootView, ndItemHorizontalDivider, ndItemIcon,
          ndItemOptions, ndItemText, ndTaskInfoItemContentParticipants);
    }
    // Turns the numeric ID into its full resource name, so the message names the missing view
    // instead of showing an integer.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
