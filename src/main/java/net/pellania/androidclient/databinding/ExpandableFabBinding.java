/*
 * Wraps the expandable FAB layout, whose LinearLayout root is itself the only bound view, so no
 * child lookup is needed. inflate builds the view and hands it to bind, which turns the root into
 * a binding.
 */
package net.pellania.androidclient.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import net.pellania.androidclient.R;

public final class ExpandableFabBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout ndExpandableFabRoot;

  private ExpandableFabBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout ndExpandableFabRoot) {
    this.rootView = rootView;
    this.ndExpandableFabRoot = ndExpandableFabRoot;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ExpandableFabBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ExpandableFabBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.expandable_fab, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ExpandableFabBinding bind(@NonNull View rootView) {
    // A null rootView is rejected here with the message "rootView", before any cast is tried.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

      // ndExpandableFabRoot and the root are the same object. A root of any other type throws
      // ClassCastException at this cast.
      LinearLayout ndExpandableFabRoot = (LinearLayout) rootView;

      return new ExpandableFabBinding((LinearLayout) rootView, ndExpandableFabRoot);
  }
}
