/*
 * Binds the contents-table layout, exposing a close ImageView, a RecyclerView, a divider and a
 * title TextView under a ConstraintLayout root. inflate builds the tree from
 * R.layout.fragment_contents_table and defers to bind. bind finds each child by id in order and
 * constructs the binding only when all four exist. Otherwise it throws a NullPointerException
 * naming the first missing id.
 */
package net.pellania.androidclient.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import net.pellania.androidclient.R;

public final class FragmentContentsTableBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView closeButton;

  @NonNull
  public final RecyclerView contentsTableRecyclerView;

  /**
   * Typed only as View, so callers get no subtype-specific methods on it.
   */
  @NonNull
  public final View divider;

  @NonNull
  public final TextView titleText;

  /**
   * Private; bind is the only caller and has already confirmed each argument is non-null.
   */
  private FragmentContentsTableBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageView closeButton, @NonNull RecyclerView contentsTableRecyclerView,
      @NonNull View divider, @NonNull TextView titleText) {
    this.rootView = rootView;
    this.closeButton = closeButton;
    this.contentsTableRecyclerView = contentsTableRecyclerView;
    this.divider = divider;
    this.titleText = titleText;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentContentsTableBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentContentsTableBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated with attach set to false so that attaching, when requested, happens through addView
    // below, which needs a non-null parent.
    View root = inflater.inflate(R.layout.fragment_contents_table, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentContentsTableBinding bind(@NonNull View rootView) {
    // Stops at the first required view that is missing and reports its id.
    int id;
    missingId: {
      id = R.id.closeButton;
      ImageView closeButton = ViewBindings.findChildViewById(rootView, id);
      if (closeButton == null) {
        break missingId;
      }

      id = R.id.contentsTableRecyclerView;
      RecyclerView contentsTableRecyclerView = ViewBindings.findChildViewById(rootView, id);
      if (contentsTableRecyclerView == null) {
        break missingId;
      }

      id = R.id.divider;
      // Any View subclass satisfies this lookup, because the target type is plain View.
      View divider = ViewBindings.findChildViewById(rootView, id);
      if (divider == null) {
        break missingId;
      }

      id = R.id.titleText;
      TextView titleText = ViewBindings.findChildViewById(rootView, id);
      if (titleText == null) {
        break missingId;
      }

      // The cast requires the layout's root to be a ConstraintLayout, or it throws
      // ClassCastException.
      return new FragmentContentsTableBinding((ConstraintLayout) rootView, closeButton,
          contentsTableRecyclerView, divider, titleText);
    }
    // For example, if closeButton is missing, id is still R.id.closeButton, none of the other
    // three lookups have run, and the message names closeButton's id.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
