/*
 * Binds a divider row, a LinearLayout wrapping one plain View, by inflating its layout or by
 * binding an existing view.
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

public final class ItemNdFormFieldDividerBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * Typed only as View, so any view class carrying this ID in the layout satisfies bind.
   */
  @NonNull
  public final View ffDivider;

  private ItemNdFormFieldDividerBinding(@NonNull LinearLayout rootView, @NonNull View ffDivider) {
    this.rootView = rootView;
    this.ffDivider = ffDivider;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemNdFormFieldDividerBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemNdFormFieldDividerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.item_nd_form_field_divider, parent, false);
    // Adding happens here rather than in the inflate call, so the row is attached only when asked,
    // and a null parent with a true flag fails at addView.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemNdFormFieldDividerBinding bind(@NonNull View rootView) {
    int id;
    // A null lookup jumps past the constructor call to the throw, with id naming the divider.
    missingId: {
      id = R.id.ff_divider;
      View ffDivider = ViewBindings.findChildViewById(rootView, id);
      if (ffDivider == null) {
        break missingId;
      }

      return new ItemNdFormFieldDividerBinding((LinearLayout) rootView, ffDivider);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
