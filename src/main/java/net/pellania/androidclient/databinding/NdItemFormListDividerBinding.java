/*
 * Binds a layout that has no named child views, so the binding holds only its root view. Both
 * inflate overloads end in bind, which only checks the root for null and wraps it.
 */
package net.pellania.androidclient.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import net.pellania.androidclient.R;

/**
 * A view binding that supports direct access to the view hierarchy.
 */
@SuppressWarnings("all")
public final class NdItemFormListDividerBinding implements ViewBinding {
  @NonNull
  private final View rootView;

  private NdItemFormListDividerBinding(@NonNull View rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static NdItemFormListDividerBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static NdItemFormListDividerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent is passed only so the inflater can build layout params for the root. Attaching is
    // left to the explicit addView below, so attachToParent true needs a non-null parent.
    View root = inflater.inflate(R.layout.nd_item_form_list_divider, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static NdItemFormListDividerBinding bind(@NonNull View rootView) {
    // No child lookups happen here, so any view passed in is accepted as the root, whatever layout
    // it came from.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    return new NdItemFormListDividerBinding(rootView);
  }
}
