/*
 * Binds a token item rooted in a FrameLayout to an avatar image, a name text, an inner
 * ConstraintLayout and a remove image. Both inflate overloads end in bind, which checks the four
 * ids in declaration order and throws with the name of the first absent one. The fields, lookup
 * order and constructor match ItemNdTokenSquareBinding; the two classes differ only in the layout
 * they inflate.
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

public final class ItemNdTokenBinding implements ViewBinding {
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

  private ItemNdTokenBinding(@NonNull FrameLayout rootView,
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
  public static ItemNdTokenBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemNdTokenBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is given for layout params only, with attachToRoot false, so the item rather than
    // the parent comes back. It is attached afterwards only when attachToParent is true.
    View root = inflater.inflate(R.layout.item_nd_token, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemNdTokenBinding bind(@NonNull View rootView) {
    // id is reassigned before every lookup, so after a break out of the block it holds the id that
    // was not found.
    int id;
    missingId: {
      id = R.id.item_nd_person_token_avatar_sdv;
      // findChildViewById's return type is inferred from this variable. A view of another class
      // under this id raises ClassCastException at the assignment rather than yielding null.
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
      ConstraintLayout itemNdTokenParent = ViewBindings.findChildViewById(rootView, id);
      if (itemNdTokenParent == null) {
        break missingId;
      }

      id = R.id.item_nd_token_remove_fl;
      ImageView itemNdTokenRemoveFl = ViewBindings.findChildViewById(rootView, id);
      if (itemNdTokenRemoveFl == null) {
        break missingId;
      }

      // Two of the arguments are ImageViews (avatar and remove), so their order must match the
      // constructor's parameters. A swap would compile silently.
      return new ItemNdTokenBinding((FrameLayout) rootView, itemNdPersonTokenAvatarSdv,
          itemNdTokenNameTv, itemNdTokenParent, itemNdTokenRemoveFl);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
