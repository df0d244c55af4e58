/*
 * Gives typed access to the views of one item_nd_lists_button layout: a ConstraintLayout root, an
 * ImageView and a TextView. The inflate overloads create the view tree and delegate to bind. bind
 * looks up both children and throws if either is absent, so a constructed instance never holds a
 * null view.
 */
package net.pellania.androidclient.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import net.pellania.androidclient.R;

public final class ItemNdListsButtonBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView itemNdAllListsIcon;

  @NonNull
  public final TextView itemNdListsTitle;

  private ItemNdListsButtonBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageView itemNdAllListsIcon, @NonNull TextView itemNdListsTitle) {
    this.rootView = rootView;
    this.itemNdAllListsIcon = itemNdAllListsIcon;
    this.itemNdListsTitle = itemNdListsTitle;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemNdListsButtonBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemNdListsButtonBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToParent is handled here rather than by the inflater. A true value with a null parent
    // fails at addView.
    View root = inflater.inflate(R.layout.item_nd_lists_button, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemNdListsButtonBinding bind(@NonNull View rootView) {
    int id;
    // If the icon is missing, the title is never looked up, so the exception reports
    // item_nd_all_lists_icon even when both views are absent.
    missingId: {
      id = R.id.item_nd_all_lists_icon;
      ImageView itemNdAllListsIcon = ViewBindings.findChildViewById(rootView, id);
      if (itemNdAllListsIcon == null) {
        break missingId;
      }

      id = R.id.item_nd_lists_title;
      TextView itemNdListsTitle = ViewBindings.findChildViewById(rootView, id);
      if (itemNdListsTitle == null) {
        break missingId;
      }

      return new ItemNdListsButtonBinding((ConstraintLayout) rootView, itemNdAllListsIcon,
          itemNdListsTitle);
    }
    // getResourceName turns the numeric id into its package:type/entry name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
