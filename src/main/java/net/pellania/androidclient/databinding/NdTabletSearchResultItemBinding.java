/*
 * Inflates or wraps the nd_tablet_search_result_item view tree, whose RelativeLayout root is
 * exposed twice: privately through getRoot and publicly as ndTabletSearchResultItemParent. bind
 * looks up the FrameLayout, the ImageView and the TextView by id. It takes the parent field from
 * the root itself rather than by lookup, so that field can never be reported missing. The first
 * absent child ends bind with a NullPointerException naming its id.
 */
package net.pellania.androidclient.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import net.pellania.androidclient.R;

public final class NdTabletSearchResultItemBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final FrameLayout ndTabletListColorFl;

  @NonNull
  public final ImageView ndTabletListColorIv;

  /**
   * Same object as rootView; bind assigns both from one cast.
   */
  @NonNull
  public final RelativeLayout ndTabletSearchResultItemParent;

  @NonNull
  public final TextView ndTabletSearchResultItemText;

  private NdTabletSearchResultItemBinding(@NonNull RelativeLayout rootView,
      @NonNull FrameLayout ndTabletListColorFl, @NonNull ImageView ndTabletListColorIv,
      @NonNull RelativeLayout ndTabletSearchResultItemParent,
      @NonNull TextView ndTabletSearchResultItemText) {
    this.rootView = rootView;
    this.ndTabletListColorFl = ndTabletListColorFl;
    this.ndTabletListColorIv = ndTabletListColorIv;
    this.ndTabletSearchResultItemParent = ndTabletSearchResultItemParent;
    this.ndTabletSearchResultItemText = ndTabletSearchResultItemText;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static NdTabletSearchResultItemBinding inflate(@NonNull LayoutInflater inflater) {
    // With a null parent, the root is inflated without layout params from its XML layout_
    // attributes.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static NdTabletSearchResultItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attach is always false here so that the item root is what gets returned and bound. addView
    // attaches afterwards and needs a non-null parent.
    View root = inflater.inflate(R.layout.nd_tablet_search_result_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static NdTabletSearchResultItemBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing view.
    int id;
    missingId: {
      id = R.id.nd_tablet_list_color_fl;
      FrameLayout ndTabletListColorFl = ViewBindings.findChildViewById(rootView, id);
      if (ndTabletListColorFl == null) {
        break missingId;
      }

      id = R.id.nd_tablet_list_color_iv;
      ImageView ndTabletListColorIv = ViewBindings.findChildViewById(rootView, id);
      if (ndTabletListColorIv == null) {
        break missingId;
      }

      // Taken from the root by a cast instead of an id lookup, so it needs no null check. Because
      // the cast comes before the text lookup, a root of another type throws ClassCastException
      // even when the text view is also missing.
      RelativeLayout ndTabletSearchResultItemParent = (RelativeLayout) rootView;

      id = R.id.nd_tablet_search_result_item_text;
      TextView ndTabletSearchResultItemText = ViewBindings.findChildViewById(rootView, id);
      if (ndTabletSearchResultItemText == null) {
        break missingId;
      }

      // The one cast root fills both the rootView and the parent parameters.
      return new NdTabletSearchResultItemBinding(ndTabletSearchResultItemParent, ndTabletListColorFl,
          ndTabletListColorIv, ndTabletSearchResultItemParent, ndTabletSearchResultItemText);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
