/*
 * Gives typed access to a list row rooted in a ConstraintLayout with two text views, title and
 * unreadCounter. Both inflate overloads end in bind, which looks up the two ids in order and
 * builds the binding only when both exist. If either is missing, bind throws a
 * NullPointerException naming the missing id.
 */
package net.pellania.androidclient.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import net.pellania.androidclient.R;

public final class ItemNdStandardListBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView title;

  @NonNull
  public final TextView unreadCounter;

  private ItemNdStandardListBinding(@NonNull ConstraintLayout rootView, @NonNull TextView title,
      @NonNull TextView unreadCounter) {
    this.rootView = rootView;
    this.title = title;
    this.unreadCounter = unreadCounter;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemNdStandardListBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemNdStandardListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating against the parent without attaching gives the row the parent's layout params but
    // still returns the row itself. The addView below attaches it only when asked.
    View root = inflater.inflate(R.layout.item_nd_standard_list, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemNdStandardListBinding bind(@NonNull View rootView) {
    // On a missing view, id holds that view's id when leaving the block.
    int id;
    missingId: {
      id = R.id.title;
      TextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      // This lookup is reached only after title was found. If unread_counter is absent, id is left
      // at R.id.unread_counter, and the exception text ends with its full resource name, of the
      // form package:id/unread_counter.
      id = R.id.unread_counter;
      TextView unreadCounter = ViewBindings.findChildViewById(rootView, id);
      if (unreadCounter == null) {
        break missingId;
      }

      return new ItemNdStandardListBinding((ConstraintLayout) rootView, title, unreadCounter);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
