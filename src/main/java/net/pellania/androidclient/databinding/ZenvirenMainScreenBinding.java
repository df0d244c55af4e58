/*
 * Wraps a root view that is itself a FragmentContainerView and exposes it two ways. getRoot and
 * the public FragmentContainerView field both return that same object.
 */
package net.pellania.androidclient.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentContainerView;
import androidx.viewbinding.ViewBinding;

import net.pellania.androidclient.R;

/**
 * Binding for zenviren_main_screen. The layout is a single FragmentContainerView, so there are no
 * child lookups.
 */
public final class ZenvirenMainScreenBinding implements ViewBinding {
  @NonNull
  private final FragmentContainerView rootView;

  @NonNull
  public final FragmentContainerView FragmentContainerView;

  private ZenvirenMainScreenBinding(@NonNull FragmentContainerView rootView,
      @NonNull FragmentContainerView FragmentContainerView) {
    this.rootView = rootView;
    this.FragmentContainerView = FragmentContainerView;
  }

  @Override
  @NonNull
  public FragmentContainerView getRoot() {
    return rootView;
  }

  @NonNull
  public static ZenvirenMainScreenBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ZenvirenMainScreenBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false; when attachToParent is true the root is added with addView, so parent
    // must be non-null then.
    View root = inflater.inflate(R.layout.zenviren_main_screen, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ZenvirenMainScreenBinding bind(@NonNull View rootView) {
    // Casting null would succeed without error, so this check is what keeps a binding from holding
    // a null root; the exception message is just the parameter name.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // The field is the root itself, so a root of any other view type fails here with
    // ClassCastException.
    FragmentContainerView FragmentContainerView = (FragmentContainerView) rootView;

    return new ZenvirenMainScreenBinding((FragmentContainerView) rootView,
         FragmentContainerView);
  }
}
