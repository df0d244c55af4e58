/*
 * Binds item_row_cell_text, a layout made of one TextView that serves as both root and
 * itemRowCellText. The inflate overloads create the view, and bind wraps it whether it was
 * inflated here or elsewhere.
 */
package net.pellania.androidclient.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import net.pellania.androidclient.R;

/**
 * Row cell text item
 */
public final class ItemRowCellTextBinding implements ViewBinding {
  @NonNull
  private final TextView rootView;

  @NonNull
  public final TextView itemRowCellText;

  private ItemRowCellTextBinding(@NonNull TextView rootView,
      @NonNull TextView itemRowCellText) {
    this.rootView = rootView;
    this.itemRowCellText = itemRowCellText;
  }

  @Override
  @NonNull
  public TextView getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemRowCellTextBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemRowCellTextBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attaching by addView after inflate keeps the returned view the cell itself rather than
    // parent; with attachToParent true, parent must not be null.
    View root = inflater.inflate(R.layout.item_row_cell_text, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemRowCellTextBinding bind(@NonNull View rootView) {
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // There is no lookup by id: the root is cast directly, so it must be a TextView.
    TextView itemRowCellText = (TextView) rootView;

    return new ItemRowCellTextBinding((TextView) rootView, itemRowCellText);
  }
}
