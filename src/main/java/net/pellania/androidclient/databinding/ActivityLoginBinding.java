/*
 * Binds the activity_login layout, whose root FrameLayout is also the only bound view. bind looks
 * up no children and exposes that root both through getRoot and as lfFragment.
 */
package net.pellania.androidclient.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import net.pellania.androidclient.R;

public final class ActivityLoginBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final FrameLayout lfFragment;

  private ActivityLoginBinding(@NonNull FrameLayout rootView, @NonNull FrameLayout lfFragment) {
    this.rootView = rootView;
    this.lfFragment = lfFragment;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityLoginBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityLoginBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_login, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityLoginBinding bind(@NonNull View rootView) {
    // A cast of null succeeds in Java, so without this check a null rootView would yield a binding
    // whose fields are null; the check fails fast and names the argument instead.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // This is the same object as the root; a root that is not a FrameLayout throws
    // ClassCastException here.
    FrameLayout lfFragment = (FrameLayout) rootView;

    return new ActivityLoginBinding((FrameLayout) rootView, lfFragment);
  }
}
