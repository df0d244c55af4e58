/*
 * Binds the favorite list item layout, a LinearLayout holding an icon and a title. inflate builds
 * R.layout.item_nd_favorite and hands the root to bind. bind finds the icon first and then the
 * title, and it stops at whichever is absent first, naming that id in a NullPointerException.
 */
package net.pellania.androidclient.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import net.pellania.androidclient.R;

public final class ItemNdFavoriteBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView itemNdFavoriteIcon;

  @NonNull
  public final TextView itemNdFavoriteTitle;

  private ItemNdFavoriteBinding(@NonNull LinearLayout rootView,
      @NonNull ImageView itemNdFavoriteIcon, @NonNull TextView itemNdFavoriteTitle) {
    this.rootView = rootView;
    this.itemNdFavoriteIcon = itemNdFavoriteIcon;
    this.itemNdFavoriteTitle = itemNdFavoriteTitle;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemNdFavoriteBinding inflate(@NonNull LayoutInflater inflater) {
    // Without a parent, the root's own layout params are not resolved against any container, and
    // the view stays detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemNdFavoriteBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is used only to compute layout params, since attachToRoot is false. addView below
    // does the attaching, and a null parent there throws.
    View root = inflater.inflate(R.layout.item_nd_favorite, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemNdFavoriteBinding bind(@NonNull View rootView) {
    int id;
    // If both views are missing, only the icon's id is reported, because its lookup runs first and
    // breaks out of the block.
    missingId: {
      id = R.id.item_nd_favorite_icon;
      ImageView itemNdFavoriteIcon = ViewBindings.findChildViewById(rootView, id);
      if (itemNdFavoriteIcon == null) {
        break missingId;
      }

      id = R.id.item_nd_favorite_title;
      TextView itemNdFavoriteTitle = ViewBindings.findChildViewById(rootView, id);
      if (itemNdFavoriteTitle == null) {
        break missingId;
      }

      // The root must be a LinearLayout, or the cast throws ClassCastException.
      return new ItemNdFavoriteBinding((LinearLayout) rootView, itemNdFavoriteIcon,
          itemNdFavoriteTitle);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
