/*
 * Wraps one inflated item_nd_hierarchical_catalog layout and exposes its LinearLayout root, an
 * AppCompatImageView and an AppCompatTextView as final fields. Both inflate overloads end in bind.
 * bind is the only place that looks up the child views and builds an instance, so every instance
 * holds non-null views found under the same root.
 */
package net.pellania.androidclient.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import net.pellania.androidclient.R;

public final class ItemNdHierarchicalCatalogBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final AppCompatImageView itemNdHierarchicalCatalogArrowIv;

  @NonNull
  public final AppCompatTextView itemNdHierarchicalCatalogNameTv;

  private ItemNdHierarchicalCatalogBinding(@NonNull LinearLayout rootView,
      @NonNull AppCompatImageView itemNdHierarchicalCatalogArrowIv,
      @NonNull AppCompatTextView itemNdHierarchicalCatalogNameTv) {
    this.rootView = rootView;
    this.itemNdHierarchicalCatalogArrowIv = itemNdHierarchicalCatalogArrowIv;
    this.itemNdHierarchicalCatalogNameTv = itemNdHierarchicalCatalogNameTv;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemNdHierarchicalCatalogBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemNdHierarchicalCatalogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with attachToRoot false lets the inflater give the root layout params from
    // the parent, and leaves attaching to the next step. attachToParent true needs a non-null
    // parent, because addView is called on it directly.
    View root = inflater.inflate(R.layout.item_nd_hierarchical_catalog, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemNdHierarchicalCatalogBinding bind(@NonNull View rootView) {
    int id;
    // Each failed lookup breaks out of this block with id still set to the view it was looking
    // for, so the exception names the first missing child. For example, a missing name view gives
    // a message ending in id/item_nd_hierarchical_catalog_name_tv.
    missingId: {
      id = R.id.item_nd_hierarchical_catalog_arrow_iv;
      AppCompatImageView itemNdHierarchicalCatalogArrowIv = ViewBindings.findChildViewById(rootView, id);
      if (itemNdHierarchicalCatalogArrowIv == null) {
        break missingId;
      }

      id = R.id.item_nd_hierarchical_catalog_name_tv;
      AppCompatTextView itemNdHierarchicalCatalogNameTv = ViewBindings.findChildViewById(rootView, id);
      if (itemNdHierarchicalCatalogNameTv == null) {
        break missingId;
      }

      // The cast throws ClassCastException if the layout's root is not a LinearLayout.
      return new ItemNdHierarchicalCatalogBinding((LinearLayout) rootView,
          itemNdHierarchicalCatalogArrowIv, itemNdHierarchicalCatalogNameTv);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
