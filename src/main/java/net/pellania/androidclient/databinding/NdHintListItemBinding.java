/*
 * Binds the nd_hint_list_item layout, whose root view is itself the only bound view, a TextView.
 * Because no child lookup happens, bind just casts the root and stores that same object in both
 * fields.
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

public final class NdHintListItemBinding implements ViewBinding {
  @NonNull
  private final TextView rootView;

  @NonNull
  public final TextView ndHintText;

  /**
   * rootView and ndHintText are the same TextView, so changes made through either field affect the
   * one view.
   */
  private NdHintListItemBinding(@NonNull TextView rootView, @NonNull TextView ndHintText) {
    this.rootView = rootView;
    this.ndHintText = ndHintText;
  }

  @Override
  @NonNull
  public TextView getRoot() {
    return rootView;
  }

  @NonNull
  public static NdHintListItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static NdHintListItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.nd_hint_list_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static NdHintListItemBinding bind(@NonNull View rootView) {
    // There are no child lookups that would fail on a null root, so an explicit check makes a null
    // argument fail here with a clear message.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // The layout's root is the hint text itself. A root of any other type throws
    // ClassCastException here.
    TextView ndHintText = (TextView) rootView;

    return new NdHintListItemBinding((TextView) rootView, ndHintText);
  }
}
