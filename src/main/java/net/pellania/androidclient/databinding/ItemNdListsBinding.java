/*
 * Binds one item_nd_lists layout to typed fields: the ConstraintLayout root, an ImageView, a
 * TextView and an ImageButton. Inflating and binding share one path: both inflate overloads hand
 * the new root to bind, which resolves every child by id before the private constructor is called.
 */
package net.pellania.androidclient.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import net.pellania.androidclient.R;

public final class ItemNdListsBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView itemNdListsColor;

  @NonNull
  public final TextView itemNdListsTitle;

  @NonNull
  public final ImageButton menuButton;

  private ItemNdListsBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageView itemNdListsColor, @NonNull TextView itemNdListsTitle,
      @NonNull ImageButton menuButton) {
    this.rootView = rootView;
    this.itemNdListsColor = itemNdListsColor;
    this.itemNdListsTitle = itemNdListsTitle;
    this.menuButton = menuButton;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent, so the root gets no layout params from a parent and stays detached.
   */
  @NonNull
  public static ItemNdListsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemNdListsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.item_nd_lists, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemNdListsBinding bind(@NonNull View rootView) {
    int id;
    // The three ids are tried in turn, and reaching the return means all three views exist. A
    // missing one leaves id pointing at it. For example, a layout without menu_button ends with id
    // set to that resource, and the exception message names it.
    missingId: {
      id = R.id.item_nd_lists_color;
      ImageView itemNdListsColor = ViewBindings.findChildViewById(rootView, id);
      if (itemNdListsColor == null) {
        break missingId;
      }

      id = R.id.item_nd_lists_title;
      TextView itemNdListsTitle = ViewBindings.findChildViewById(rootView, id);
      if (itemNdListsTitle == null) {
        break missingId;
      }

      id = R.id.menu_button;
      ImageButton menuButton = ViewBindings.findChildViewById(rootView, id);
      if (menuButton == null) {
        break missingId;
      }

      // Fails with ClassCastException if the root view is not a ConstraintLayout.
      return new ItemNdListsBinding((ConstraintLayout) rootView, itemNdListsColor, itemNdListsTitle,
          menuButton);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
