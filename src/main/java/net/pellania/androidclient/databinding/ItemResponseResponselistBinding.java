/*
 * Binds the item_response_responselist layout, a LinearLayout root containing one TextView. Either
 * inflate path finishes in bind, which requires that TextView to exist.
 */
package net.pellania.androidclient.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import net.pellania.androidclient.R;

public final class ItemResponseResponselistBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView cannedResponseTv;

  private ItemResponseResponselistBinding(@NonNull LinearLayout rootView,
      @NonNull TextView cannedResponseTv) {
    this.rootView = rootView;
    this.cannedResponseTv = cannedResponseTv;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemResponseResponselistBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemResponseResponselistBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent only supplies layout parameters here. The root is added to it by addView only when
    // attachToParent is true, and then parent must be non-null.
    View root = inflater.inflate(R.layout.item_response_responselist, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemResponseResponselistBinding bind(@NonNull View rootView) {
    int id;
    // With a single lookup, the labeled block either returns the binding or falls through to the
    // throw with id set to canned_response_tv.
    missingId: {
      id = R.id.canned_response_tv;
      TextView cannedResponseTv = ViewBindings.findChildViewById(rootView, id);
      if (cannedResponseTv == null) {
        break missingId;
      }

      // The cast fails with ClassCastException if rootView is not a LinearLayout.
      return new ItemResponseResponselistBinding((LinearLayout) rootView, cannedResponseTv);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
