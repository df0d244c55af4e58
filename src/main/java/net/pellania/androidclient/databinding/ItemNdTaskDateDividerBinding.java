/*
 * Binds a divider row rooted in a FrameLayout to its one TextView, ndCommentDate. bind checks only
 * that child. inflate creates the row and, when asked, adds it to the given parent before binding
 * it.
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

public final class ItemNdTaskDateDividerBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final TextView ndCommentDate;

  private ItemNdTaskDateDividerBinding(@NonNull FrameLayout rootView,
      @NonNull TextView ndCommentDate) {
    this.rootView = rootView;
    this.ndCommentDate = ndCommentDate;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemNdTaskDateDividerBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemNdTaskDateDividerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only supplies layout params here. With attachToRoot false the inflater returns
    // the row, and the row is bound whether or not it is attached.
    View root = inflater.inflate(R.layout.item_nd_task_date_divider, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemNdTaskDateDividerBinding bind(@NonNull View rootView) {
    int id;
    // A break from this block skips the return and leaves id at R.id.nd_comment_date for the
    // message built below.
    missingId: {
      id = R.id.nd_comment_date;
      TextView ndCommentDate = ViewBindings.findChildViewById(rootView, id);
      if (ndCommentDate == null) {
        break missingId;
      }

      // This throws ClassCastException when the root is not a FrameLayout.
      return new ItemNdTaskDateDividerBinding((FrameLayout) rootView, ndCommentDate);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
