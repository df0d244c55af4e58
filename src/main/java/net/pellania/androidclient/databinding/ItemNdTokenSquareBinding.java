/*
 * Binds a token item rooted in a FrameLayout to an avatar image, a name text, an inner
 * ConstraintLayout and a remove image, all exposed as final fields. It has the same shape as
 * ItemNdTokenBinding but inflates the item_nd_token_square layout. Inflation goes through bind,
 * which resolves the ids in a fixed order. It either returns a complete binding or throws with the
 * name of the first absent id.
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
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import net.pellania.androidclient.R;

public final class ItemNdTokenSquareBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final ImageView itemNdPersonTokenAvatarSdv;

  @NonNull
  public final TextView itemNdTokenNameTv;

  @NonNull
  public final ConstraintLayout itemNdTokenParent;

  @NonNull
  public final ImageView itemNdTokenRemoveFl;

  private ItemNdTokenSquareBinding(@NonNull FrameLayout rootView,
      @NonNull ImageView itemNdPersonTokenAvatarSdv, @NonNull TextView itemNdTokenNameTv,
      @NonNull ConstraintLayout itemNdTokenParent, @NonNull ImageView itemNdTokenRemoveFl) {
    this.rootView = rootView;
    this.itemNdPersonTokenAvatarSdv = itemNdPersonTokenAvatarSdv;
    this.itemNdTokenNameTv = itemNdTokenNameTv;
    this.itemNdTokenParent = itemNdTokenParent;
    this.itemNdTokenRemoveFl = itemNdTokenRemoveFl;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemNdTokenSquareBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemNdTokenSquareBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // inflate always returns a binding of the freshly inflated item, even when that item is
    // attached, because attaching is done with addView instead of letting the inflater attach and
    // return the parent.
    View root = inflater.inflate(R.layout.item_nd_token_square, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemNdTokenSquareBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.item_nd_person_token_avatar_sdv;
      ImageView itemNdPersonTokenAvatarSdv = ViewBindings.findChildViewById(rootView, id);
      if (itemNdPersonTokenAvatarSdv == null) {
        break missingId;
      }

      id = R.id.item_nd_token_name_tv;
      TextView itemNdTokenNameTv = ViewBindings.findChildViewById(rootView, id);
      if (itemNdTokenNameTv == null) {
        break missingId;
      }

      id = R.id.item_nd_token_parent;
      // This ConstraintLayout is looked up among the root's children, so it is distinct from the
      // root. The root has its own type and is cast separately below.
      ConstraintLayout itemNdTokenParent = ViewBindings.findChildViewById(rootView, id);
      if (itemNdTokenParent == null) {
        break missingId;
      }

      // This is the last check. If only this view is absent, the message names
      // item_nd_token_remove_fl and the three views already found are discarded.
      id = R.id.item_nd_token_remove_fl;
      ImageView itemNdTokenRemoveFl = ViewBindings.findChildViewById(rootView, id);
      if (itemNdTokenRemoveFl == null) {
        break missingId;
      }

      // The root must be a FrameLayout or the cast throws. Both ImageView arguments must stay in
      // constructor order, because swapping them would still compile.
      return new ItemNdTokenSquareBinding((FrameLayout) rootView, itemNdPersonTokenAvatarSdv,
          itemNdTokenNameTv, itemNdTokenParent, itemNdTokenRemoveFl);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
