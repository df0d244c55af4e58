/*
 * Binds a layout rooted in a LinearLayout with two TextView descendants. Both inflate overloads
 * end in bind. bind requires both views, looking for the emoji ID first, and throws a
 * NullPointerException naming whichever one is missing first.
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

/**
 * A view binding that supports direct access to the view hierarchy.
 */
@SuppressWarnings("all")
public final class NdLayoutDefaultStatusViewholderBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView ndDefaultStatusEmoji;

  @NonNull
  public final TextView ndDefaultStatusText;

  private NdLayoutDefaultStatusViewholderBinding(@NonNull LinearLayout rootView,
      @NonNull TextView ndDefaultStatusEmoji, @NonNull TextView ndDefaultStatusText) {
    this.rootView = rootView;
    this.ndDefaultStatusEmoji = ndDefaultStatusEmoji;
    this.ndDefaultStatusText = ndDefaultStatusText;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static NdLayoutDefaultStatusViewholderBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static NdLayoutDefaultStatusViewholderBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent only supplies layout params here. Attaching is done by addView below, which needs a
    // non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.nd_layout_default_status_viewholder, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static NdLayoutDefaultStatusViewholderBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // Searched first, and only below the root. If neither view exists, the exception names this
      // ID.
      id = R.id.nd_default_status_emoji;
      TextView ndDefaultStatusEmoji = ViewBindings.findChildViewById(rootView, id);
      if (ndDefaultStatusEmoji == null) {
        break missingId;
      }

      // Searched only after the emoji view was found, so this ID appears in the message only when
      // the emoji lookup passed and this one failed.
      id = R.id.nd_default_status_text;
      TextView ndDefaultStatusText = ViewBindings.findChildViewById(rootView, id);
      if (ndDefaultStatusText == null) {
        break missingId;
      }

      // The cast throws ClassCastException if the root is not a LinearLayout.
      return new NdLayoutDefaultStatusViewholderBinding((LinearLayout) rootView, ndDefaultStatusEmoji,
          ndDefaultStatusText);
    }
    // id still holds the failing lookup's ID, which getResourceName turns into the full resource
    // name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
