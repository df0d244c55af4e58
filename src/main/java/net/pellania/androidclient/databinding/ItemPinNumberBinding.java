/*
 * Holds typed access to the item_pin_number layout, whose root is itself the only bound view: a
 * TextView exposed both through getRoot and as tvNumber. Both inflate overloads end in bind, which
 * can also wrap a view inflated elsewhere.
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
 * Pin number item
 */
public final class ItemPinNumberBinding implements ViewBinding {
  @NonNull
  private final TextView rootView;

  @NonNull
  public final TextView tvNumber;

  private ItemPinNumberBinding(@NonNull TextView rootView, @NonNull TextView tvNumber) {
    this.rootView = rootView;
    this.tvNumber = tvNumber;
  }

  @Override
  @NonNull
  public TextView getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemPinNumberBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemPinNumberBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating against parent without attaching lets the root's layout attributes resolve for
    // that parent while inflate still returns the new view; parent must be non-null when
    // attachToParent is true.
    View root = inflater.inflate(R.layout.item_pin_number, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemPinNumberBinding bind(@NonNull View rootView) {
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    TextView tvNumber = (TextView) rootView;

    return new ItemPinNumberBinding((TextView) rootView, tvNumber);
  }
}
