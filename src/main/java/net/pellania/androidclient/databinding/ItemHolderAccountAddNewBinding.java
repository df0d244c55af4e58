/*
 * Gives typed access to the item_holder_account_add_new layout. Its RelativeLayout root is itself
 * exposed as itemAccountForeground, alongside a TextView and an ImageView. Only the two children
 * need lookups. The root field comes from the argument, so bind can fail only on those two ids or
 * on the root cast.
 */
package net.pellania.androidclient.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import net.pellania.androidclient.R;

public final class ItemHolderAccountAddNewBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  /**
   * Same object as rootView; it comes from the argument, not from a lookup by id.
   */
  @NonNull
  public final RelativeLayout itemAccountForeground;

  @NonNull
  public final TextView itemAccountOrganizationName;

  @NonNull
  public final ImageView ivOrg;

  private ItemHolderAccountAddNewBinding(@NonNull RelativeLayout rootView,
      @NonNull RelativeLayout itemAccountForeground,
      @NonNull TextView itemAccountOrganizationName, @NonNull ImageView ivOrg) {
    this.rootView = rootView;
    this.itemAccountForeground = itemAccountForeground;
    this.itemAccountOrganizationName = itemAccountOrganizationName;
    this.ivOrg = ivOrg;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemHolderAccountAddNewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemHolderAccountAddNewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated detached; a non-null parent still gives the root its layout parameters, and it is
    // added only when attachToParent is true.
    View root = inflater.inflate(R.layout.item_holder_account_add_new, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemHolderAccountAddNewBinding bind(@NonNull View rootView) {
    // On a missing view, id holds the id that was not found.
    int id;
    missingId: {
      // This cast runs before any lookup, so a root of the wrong type throws a ClassCastException
      // before a missing child could be reported.
      RelativeLayout itemAccountForeground = (RelativeLayout) rootView;

      id = R.id.item_account_organization_name;
      TextView itemAccountOrganizationName = ViewBindings.findChildViewById(rootView, id);
      if (itemAccountOrganizationName == null) {
        break missingId;
      }

      id = R.id.ivOrg;
      ImageView ivOrg = ViewBindings.findChildViewById(rootView, id);
      if (ivOrg == null) {
        break missingId;
      }

      return new ItemHolderAccountAddNewBinding((RelativeLayout) rootView, itemAccountForeground,
          itemAccountOrganizationName, ivOrg);
    }
    // id names whichever of the two lookups returned null; the root field itself can never appear
    // here.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
