/*
 * Wraps the empty-or-error layout, whose root is itself a single TextView, so the root and the one
 * exposed view are the same object. The inflate overloads reach bind, which does no id lookup and
 * only casts the view it is given.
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

public final class NdEmptyErrorTvBinding implements ViewBinding {
  @NonNull
  private final TextView rootView;

  @NonNull
  public final TextView ffEmptyError;

  private NdEmptyErrorTvBinding(@NonNull TextView rootView, @NonNull TextView ffEmptyError) {
    this.rootView = rootView;
    this.ffEmptyError = ffEmptyError;
  }

  @Override
  @NonNull
  public TextView getRoot() {
    return rootView;
  }

  @NonNull
  public static NdEmptyErrorTvBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static NdEmptyErrorTvBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false returns the TextView itself rather than parent; attaching is done by hand,
    // which requires a non-null parent.
    View root = inflater.inflate(R.layout.nd_empty_error_tv, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static NdEmptyErrorTvBinding bind(@NonNull View rootView) {
    // Casting null succeeds in Java, so without this check a binding with null fields could be
    // built.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // Throws ClassCastException if rootView is not a TextView; ffEmptyError and getRoot() then
    // return the same view.
    TextView ffEmptyError = (TextView) rootView;

    return new NdEmptyErrorTvBinding((TextView) rootView, ffEmptyError);
  }
}
