/*
 * Binds the catalog row item, whose root is a horizontally scrolling
 * ListenableHorizontalScrollView holding a LinearLayout row. inflate creates
 * R.layout.item_nd_catalog and passes the root to bind. bind takes the scroll view from the root
 * itself and looks up only the row by id.
 */
package net.pellania.androidclient.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import net.pellania.androidclient.R;
import net.pellania.androidclient.newdesign.CatalogItemSelection.ListenableHorizontalScrollView;

public final class ItemNdCatalogBinding implements ViewBinding {
  @NonNull
  private final ListenableHorizontalScrollView rootView;

  /**
   * Same object as rootView; it is taken from the root, not found by id.
   */
  @NonNull
  public final ListenableHorizontalScrollView itemNdCatalogContentSv;

  @NonNull
  public final LinearLayout itemNdCatalogRowLl;

  private ItemNdCatalogBinding(@NonNull ListenableHorizontalScrollView rootView,
      @NonNull ListenableHorizontalScrollView itemNdCatalogContentSv,
      @NonNull LinearLayout itemNdCatalogRowLl) {
    this.rootView = rootView;
    this.itemNdCatalogContentSv = itemNdCatalogContentSv;
    this.itemNdCatalogRowLl = itemNdCatalogRowLl;
  }

  @Override
  @NonNull
  public ListenableHorizontalScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemNdCatalogBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemNdCatalogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent supplies layout params only. Attaching is a separate addView call that requires a
    // non-null parent.
    View root = inflater.inflate(R.layout.item_nd_catalog, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemNdCatalogBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // Assigned before any lookup, and the cast throws ClassCastException if the root is of
      // another type. id is set only at the row lookup, so R.id.item_nd_catalog_row_ll is the only
      // name the exception can report.
      ListenableHorizontalScrollView itemNdCatalogContentSv = (ListenableHorizontalScrollView) rootView;

      id = R.id.item_nd_catalog_row_ll;
      LinearLayout itemNdCatalogRowLl = ViewBindings.findChildViewById(rootView, id);
      if (itemNdCatalogRowLl == null) {
        break missingId;
      }

      return new ItemNdCatalogBinding((ListenableHorizontalScrollView) rootView,
          itemNdCatalogContentSv, itemNdCatalogRowLl);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
