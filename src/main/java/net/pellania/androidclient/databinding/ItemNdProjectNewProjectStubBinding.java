/*
 * Wraps a list item whose root is a LinearLayout holding an icon frame, an icon image and a title
 * text, and gives typed, non-null handles to each of them. Callers can use either inflate
 * overload, since both end in bind, or they can pass an already inflated view straight to bind.
 * bind resolves the three child ids in a fixed order and constructs the binding only when all
 * three are found. Otherwise it throws with the resource name of the first id that was absent, and
 * an instance holds nothing beyond its final references.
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

public final class ItemNdProjectNewProjectStubBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final FrameLayout itemNdProjectNewProjectStubIconFl;

  @NonNull
  public final ImageView itemNdProjectNewProjectStubIconIv;

  @NonNull
  public final TextView itemNdProjectNewProjectTitleTv;

  private ItemNdProjectNewProjectStubBinding(@NonNull LinearLayout rootView,
      @NonNull FrameLayout itemNdProjectNewProjectStubIconFl,
      @NonNull ImageView itemNdProjectNewProjectStubIconIv,
      @NonNull TextView itemNdProjectNewProjectTitleTv) {
    this.rootView = rootView;
    this.itemNdProjectNewProjectStubIconFl = itemNdProjectNewProjectStubIconFl;
    this.itemNdProjectNewProjectStubIconIv = itemNdProjectNewProjectStubIconIv;
    this.itemNdProjectNewProjectTitleTv = itemNdProjectNewProjectTitleTv;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemNdProjectNewProjectStubBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemNdProjectNewProjectStubBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed with attachToRoot false so the inflater can build layout params from
    // it. The value returned is then the layout's own root rather than the parent, and attaching
    // is done by hand below.
    View root = inflater.inflate(R.layout.item_nd_project_new_project_stub, parent, false);
    if (attachToParent) {
      // A true attachToParent with a null parent ends in a NullPointerException here, so callers
      // that attach must supply a parent.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemNdProjectNewProjectStubBinding bind(@NonNull View rootView) {
    // On a missing view, id holds that view's id when leaving the block.
    int id;
    missingId: {
      id = R.id.item_nd_project_new_project_stub_icon_fl;
      FrameLayout itemNdProjectNewProjectStubIconFl = ViewBindings.findChildViewById(rootView, id);
      if (itemNdProjectNewProjectStubIconFl == null) {
        break missingId;
      }

      id = R.id.item_nd_project_new_project_stub_icon_iv;
      ImageView itemNdProjectNewProjectStubIconIv = ViewBindings.findChildViewById(rootView, id);
      if (itemNdProjectNewProjectStubIconIv == null) {
        break missingId;
      }

      id = R.id.item_nd_project_new_project_title_tv;
      TextView itemNdProjectNewProjectTitleTv = ViewBindings.findChildViewById(rootView, id);
      if (itemNdProjectNewProjectTitleTv == null) {
        break missingId;
      }

      // The cast throws ClassCastException if the bound view is not a LinearLayout, because bind
      // does not check the root's type first.
      return new ItemNdProjectNewProjectStubBinding((LinearLayout) rootView,
          itemNdProjectNewProjectStubIconFl, itemNdProjectNewProjectStubIconIv,
          itemNdProjectNewProjectTitleTv);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
