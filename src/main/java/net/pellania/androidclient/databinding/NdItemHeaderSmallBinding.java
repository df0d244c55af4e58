/*
 * Binds a layout whose root is itself a TextView, so getRoot returns that TextView and there are
 * no child fields. The inflate overloads feed bind, which checks the root for null and casts it.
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
 * A view binding that supports direct access to the view hierarchy.
 */
@SuppressWarnings("all")
public final class NdItemHeaderSmallBinding implements ViewBinding {
  @NonNull
  private final TextView rootView;

  private NdItemHeaderSmallBinding(@NonNull TextView rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public TextView getRoot() {
    return rootView;
  }

  @NonNull
  public static NdItemHeaderSmallBinding inflate(@NonNull LayoutInflater inflater) {
    // Creates a root that is not attached and has no parent to supply layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static NdItemHeaderSmallBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent only supplies layout params. Attaching happens in the addView below, which needs a
    // non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.nd_item_header_small, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static NdItemHeaderSmallBinding bind(@NonNull View rootView) {
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // The cast throws ClassCastException if the root passed in is not a TextView, for example if
    // the layout's root is changed to a container and this class is left as it is.
    return new NdItemHeaderSmallBinding((TextView) rootView);
  }
}
