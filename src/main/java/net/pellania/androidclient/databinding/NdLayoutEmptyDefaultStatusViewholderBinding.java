/*
 * Binds a layout rooted in a FrameLayout that holds one ProgressBar. The inflate overloads lead to
 * bind, which looks up the progress bar below the root. If it is absent, bind throws with that
 * ID's resource name; if it is found, bind wraps it with the cast root.
 */
package net.pellania.androidclient.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import net.pellania.androidclient.R;

/**
 * A view binding that supports direct access to the view hierarchy.
 */
@SuppressWarnings("all")
public final class NdLayoutEmptyDefaultStatusViewholderBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final ProgressBar ndDefaultStatusProgressBar;

  private NdLayoutEmptyDefaultStatusViewholderBinding(@NonNull FrameLayout rootView,
      @NonNull ProgressBar ndDefaultStatusProgressBar) {
    this.rootView = rootView;
    this.ndDefaultStatusProgressBar = ndDefaultStatusProgressBar;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static NdLayoutEmptyDefaultStatusViewholderBinding inflate(
      @NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static NdLayoutEmptyDefaultStatusViewholderBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater does not attach the root. parent, if given, only supplies layout params, and a
    // null parent with attachToParent true fails at addView.
    View root = inflater.inflate(R.layout.nd_layout_empty_default_status_viewholder, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static NdLayoutEmptyDefaultStatusViewholderBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // Only this one ID is searched, so when bind throws, the message always names this ID.
      id = R.id.nd_default_status_progress_bar;
      // The search skips the root itself, so the progress bar must be a descendant. A result that
      // is not a ProgressBar fails with ClassCastException on assignment.
      ProgressBar ndDefaultStatusProgressBar = ViewBindings.findChildViewById(rootView, id);
      if (ndDefaultStatusProgressBar == null) {
        break missingId;
      }

      // The cast throws ClassCastException if the root is not a FrameLayout.
      return new NdLayoutEmptyDefaultStatusViewholderBinding((FrameLayout) rootView,
          ndDefaultStatusProgressBar);
    }
    // Reached only when the progress bar lookup returned null.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
