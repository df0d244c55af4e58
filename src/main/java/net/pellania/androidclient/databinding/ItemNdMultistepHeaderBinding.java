/*
 * Wraps a layout made of one TextView and exposes it only through getRoot, with no separate view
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

public final class ItemNdMultistepHeaderBinding implements ViewBinding {
  @NonNull
  private final TextView rootView;

  private ItemNdMultistepHeaderBinding(@NonNull TextView rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public TextView getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemNdMultistepHeaderBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemNdMultistepHeaderBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // inflate only builds the view and optionally adds it to parent. bind then wraps it without
    // searching for any child ids.
    View root = inflater.inflate(R.layout.item_nd_multistep_header, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemNdMultistepHeaderBinding bind(@NonNull View rootView) {
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // A root that is not a TextView makes this cast throw ClassCastException. A null root is
    // rejected just above with a NullPointerException naming rootView.
    return new ItemNdMultistepHeaderBinding((TextView) rootView);
  }
}
