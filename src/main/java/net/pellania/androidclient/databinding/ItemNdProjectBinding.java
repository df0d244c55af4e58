/*
 * Binds one item_nd_project layout and exposes its LinearLayout root plus an AppCompatCheckBox, a
 * RelativeLayout, three ImageViews, a TextView and a second LinearLayout reference as final
 * fields. Both inflate overloads pass the inflated root to bind. bind looks up six children by id
 * in a fixed order and throws on the first one missing. itemNdProjectParentRl is not looked up: it
 * is the root itself, so it and getRoot return the same LinearLayout.
 */
package net.pellania.androidclient.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import net.pellania.androidclient.R;

public final class ItemNdProjectBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView itemNdProjectArrow;

  @NonNull
  public final AppCompatCheckBox itemNdProjectChb;

  @NonNull
  public final RelativeLayout itemNdProjectChbFl;

  @NonNull
  public final ImageView itemNdProjectChildCheckedIv;

  @NonNull
  public final ImageView itemNdProjectColorBadge;

  /**
   * Same object as rootView, assigned by a cast in bind rather than found by id.
   */
  @NonNull
  public final LinearLayout itemNdProjectParentRl;

  @NonNull
  public final TextView itemNdProjectTitleTv;

  private ItemNdProjectBinding(@NonNull LinearLayout rootView,
      @NonNull ImageView itemNdProjectArrow, @NonNull AppCompatCheckBox itemNdProjectChb,
      @NonNull RelativeLayout itemNdProjectChbFl,
      @NonNull ImageView itemNdProjectChildCheckedIv, @NonNull ImageView itemNdProjectColorBadge,
      @NonNull LinearLayout itemNdProjectParentRl, @NonNull TextView itemNdProjectTitleTv) {
    this.rootView = rootView;
    this.itemNdProjectArrow = itemNdProjectArrow;
    this.itemNdProjectChb = itemNdProjectChb;
    this.itemNdProjectChbFl = itemNdProjectChbFl;
    this.itemNdProjectChildCheckedIv = itemNdProjectChildCheckedIv;
    this.itemNdProjectColorBadge = itemNdProjectColorBadge;
    this.itemNdProjectParentRl = itemNdProjectParentRl;
    this.itemNdProjectTitleTv = itemNdProjectTitleTv;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemNdProjectBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemNdProjectBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The root is inflated detached and then added by addView when attachToParent is true, so a
    // true flag needs a non-null parent.
    View root = inflater.inflate(R.layout.item_nd_project, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemNdProjectBinding bind(@NonNull View rootView) {
    int id;
    // Lookups run itemNdProjectArrow, itemNdProjectChb, itemNdProjectChbFl,
    // itemNdProjectChildCheckedIv, itemNdProjectColorBadge, then itemNdProjectTitleTv, and the
    // first null jumps to the exception. For instance, a layout missing only the color badge
    // reports item_nd_project_color_badge without ever searching for the title.
    missingId: {
      id = R.id.item_nd_project_arrow;
      ImageView itemNdProjectArrow = ViewBindings.findChildViewById(rootView, id);
      if (itemNdProjectArrow == null) {
        break missingId;
      }

      id = R.id.item_nd_project_chb;
      AppCompatCheckBox itemNdProjectChb = ViewBindings.findChildViewById(rootView, id);
      if (itemNdProjectChb == null) {
        break missingId;
      }

      id = R.id.item_nd_project_chb_fl;
      RelativeLayout itemNdProjectChbFl = ViewBindings.findChildViewById(rootView, id);
      if (itemNdProjectChbFl == null) {
        break missingId;
      }

      id = R.id.item_nd_project_child_checked_iv;
      ImageView itemNdProjectChildCheckedIv = ViewBindings.findChildViewById(rootView, id);
      if (itemNdProjectChildCheckedIv == null) {
        break missingId;
      }

      id = R.id.item_nd_project_color_badge;
      ImageView itemNdProjectColorBadge = ViewBindings.findChildViewById(rootView, id);
      if (itemNdProjectColorBadge == null) {
        break missingId;
      }

      // Taken from the root instead of by id, so this step cannot fail the block. It does throw
      // ClassCastException if the root is not a LinearLayout.
      LinearLayout itemNdProjectParentRl = (LinearLayout) rootView;

      id = R.id.item_nd_project_title_tv;
      TextView itemNdProjectTitleTv = ViewBindings.findChildViewById(rootView, id);
      if (itemNdProjectTitleTv == null) {
        break missingId;
      }

      return new ItemNdProjectBinding((LinearLayout) rootView, itemNdProjectArrow,
          itemNdProjectChb, itemNdProjectChbFl, itemNdProjectChildCheckedIv,
          itemNdProjectColorBadge, itemNdProjectParentRl, itemNdProjectTitleTv);
    }
    // getResourceName converts the failing id to its package:type/entry name, and the thrown
    // NullPointerException carries it after the fixed prefix.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
