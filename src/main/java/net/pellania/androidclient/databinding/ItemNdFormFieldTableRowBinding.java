/*
 * Holds typed references to the views of a form table row: a LinearLayout root containing a
 * divider, a horizontal scroll view of the custom listenable type, a table layout, a table row and
 * an inner LinearLayout. bind finds the five children by ID in order and throws on the first one
 * missing. The inflate overloads create the layout and pass it to bind, and getRoot returns the
 * outer root.
 */
package net.pellania.androidclient.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TableLayout;
import android.widget.TableRow;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import net.pellania.androidclient.R;
import net.pellania.androidclient.newdesign.CatalogItemSelection.ListenableHorizontalScrollView;

public final class ItemNdFormFieldTableRowBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * Typed as plain View, so a view of any class with this ID satisfies bind.
   */
  @NonNull
  public final View ffDivider;

  @NonNull
  public final TableLayout ndFfTableLayout;

  @NonNull
  public final TableRow ndFfTableRow;

  /**
   * Declared with the custom scroll class, so the view with this ID must be that class or a
   * subclass, or assigning the lookup result in bind throws ClassCastException.
   */
  @NonNull
  public final ListenableHorizontalScrollView ndFfTableRowHsv;

  /**
   * Found among the root's descendants by ID, so it is a separate LinearLayout from rootView, not
   * the root itself.
   */
  @NonNull
  public final LinearLayout ndFfTableRowRootLayout;

  private ItemNdFormFieldTableRowBinding(@NonNull LinearLayout rootView, @NonNull View ffDivider,
      @NonNull TableLayout ndFfTableLayout, @NonNull TableRow ndFfTableRow,
      @NonNull ListenableHorizontalScrollView ndFfTableRowHsv,
      @NonNull LinearLayout ndFfTableRowRootLayout) {
    this.rootView = rootView;
    this.ffDivider = ffDivider;
    this.ndFfTableLayout = ndFfTableLayout;
    this.ndFfTableRow = ndFfTableRow;
    this.ndFfTableRowHsv = ndFfTableRowHsv;
    this.ndFfTableRowRootLayout = ndFfTableRowRootLayout;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemNdFormFieldTableRowBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemNdFormFieldTableRowBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only sets layout params; attaching goes through addView and needs a non-null
    // parent.
    View root = inflater.inflate(R.layout.item_nd_form_field_table_row, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemNdFormFieldTableRowBinding bind(@NonNull View rootView) {
    int id;
    // The first null lookup breaks out with id still holding its ID; a missing table row, for
    // example, leaves id at R.id.nd_ff_table_row.
    missingId: {
      id = R.id.ff_divider;
      View ffDivider = ViewBindings.findChildViewById(rootView, id);
      if (ffDivider == null) {
        break missingId;
      }

      id = R.id.nd_ff_table_layout;
      TableLayout ndFfTableLayout = ViewBindings.findChildViewById(rootView, id);
      if (ndFfTableLayout == null) {
        break missingId;
      }

      id = R.id.nd_ff_table_row;
      TableRow ndFfTableRow = ViewBindings.findChildViewById(rootView, id);
      if (ndFfTableRow == null) {
        break missingId;
      }

      id = R.id.nd_ff_table_row_hsv;
      ListenableHorizontalScrollView ndFfTableRowHsv = ViewBindings.findChildViewById(rootView, id);
      if (ndFfTableRowHsv == null) {
        break missingId;
      }

      id = R.id.nd_ff_table_row_root_layout;
      LinearLayout ndFfTableRowRootLayout = ViewBindings.findChildViewById(rootView, id);
      if (ndFfTableRowRootLayout == null) {
        break missingId;
      }

      return new ItemNdFormFieldTableRowBinding((LinearLayout) rootView, ffDivider, ndFfTableLayout,
          ndFfTableRow, ndFfTableRowHsv, ndFfTableRowRootLayout);
    }
    // Reached only after a break; reports the resource name of the missing view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
