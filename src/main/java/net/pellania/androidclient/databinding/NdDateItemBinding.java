/*
 * Binds the nd_date_item layout: a FrameLayout root with one TextView for the date. bind finds
 * that TextView by id or throws a NullPointerException naming it. inflate builds the tree and
 * passes its root to bind.
 */
package net.pellania.androidclient.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import net.pellania.androidclient.R;

public final class NdDateItemBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final TextView ndItemDateText;

  private NdDateItemBinding(@NonNull FrameLayout rootView, @NonNull TextView ndItemDateText) {
    this.rootView = rootView;
    this.ndItemDateText = ndItemDateText;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static NdDateItemBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates without a container, so the returned root is detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static NdDateItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // With attach false, the inflater returns the layout's own root even when a parent is given.
    // addView below then attaches it on request.
    View root = inflater.inflate(R.layout.nd_date_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static NdDateItemBinding bind(@NonNull View rootView) {
    // On a missing view, id names it for the exception below.
    int id;
    missingId: {
      id = R.id.nd_item_date_text;
      TextView ndItemDateText = ViewBindings.findChildViewById(rootView, id);
      if (ndItemDateText == null) {
        break missingId;
      }

      // A root that is not a FrameLayout throws ClassCastException here, after the child has been
      // found.
      return new NdDateItemBinding((FrameLayout) rootView, ndItemDateText);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
