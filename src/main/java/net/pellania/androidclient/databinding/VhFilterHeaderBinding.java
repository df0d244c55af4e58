/*
 * Binds the vh_filter_header layout, whose whole content is one TextView, so the root and
 * vhAsfNameTv are the same object. bind does no child lookup; it only rejects a null root and
 * casts it.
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

public final class VhFilterHeaderBinding implements ViewBinding {
  @NonNull
  private final TextView rootView;

  @NonNull
  public final TextView vhAsfNameTv;

  /**
   * When built by bind, both arguments are the same TextView instance.
   */
  private VhFilterHeaderBinding(@NonNull TextView rootView, @NonNull TextView vhAsfNameTv) {
    this.rootView = rootView;
    this.vhAsfNameTv = vhAsfNameTv;
  }

  @Override
  @NonNull
  public TextView getRoot() {
    return rootView;
  }

  @NonNull
  public static VhFilterHeaderBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static VhFilterHeaderBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent supplies layout params only; attaching is done separately so root is the TextView
    // itself.
    View root = inflater.inflate(R.layout.vh_filter_header, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static VhFilterHeaderBinding bind(@NonNull View rootView) {
    // The check is explicit because no lookup runs that would fail on a null root; the annotation
    // alone does not stop a null at run time.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // The root doubles as the named view, so a top view that is not a TextView throws
    // ClassCastException here.
    TextView vhAsfNameTv = (TextView) rootView;

    return new VhFilterHeaderBinding((TextView) rootView, vhAsfNameTv);
  }
}
