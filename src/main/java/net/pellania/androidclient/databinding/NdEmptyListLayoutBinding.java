/*
 * Gives typed access to the empty-list placeholder, a LinearLayout root holding an action, a body
 * text and a title, all TextViews. Either inflate overload inflates the layout and then calls
 * bind. bind resolves the three children by id in a fixed order, and the private constructor is
 * reached only if all three are found. A missing child ends in an exception naming the first id
 * not found.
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

public final class NdEmptyListLayoutBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView ndEmptyListAction;

  @NonNull
  public final TextView ndEmptyListText;

  @NonNull
  public final TextView ndEmptyListTitle;

  private NdEmptyListLayoutBinding(@NonNull LinearLayout rootView,
      @NonNull TextView ndEmptyListAction, @NonNull TextView ndEmptyListText,
      @NonNull TextView ndEmptyListTitle) {
    this.rootView = rootView;
    this.ndEmptyListAction = ndEmptyListAction;
    this.ndEmptyListText = ndEmptyListText;
    this.ndEmptyListTitle = ndEmptyListTitle;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static NdEmptyListLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates without a container, so the result has no parent and no parent-derived layout
    // params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static NdEmptyListLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot stays false so that bind receives the inflated LinearLayout rather than parent;
    // attaching with a null parent would fail at addView.
    View root = inflater.inflate(R.layout.nd_empty_list_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static NdEmptyListLayoutBinding bind(@NonNull View rootView) {
    // On a missing view, id holds the id that was not found.
    int id;
    // The order is action, then text, then title. For example, if text and title are both absent,
    // the loop stops at text and the message names nd_empty_list_text.
    missingId: {
      id = R.id.nd_empty_list_action;
      TextView ndEmptyListAction = ViewBindings.findChildViewById(rootView, id);
      if (ndEmptyListAction == null) {
        break missingId;
      }

      id = R.id.nd_empty_list_text;
      TextView ndEmptyListText = ViewBindings.findChildViewById(rootView, id);
      if (ndEmptyListText == null) {
        break missingId;
      }

      // Only the title remains to check; reaching the return means all three lookups succeeded.
      id = R.id.nd_empty_list_title;
      TextView ndEmptyListTitle = ViewBindings.findChildViewById(rootView, id);
      if (ndEmptyListTitle == null) {
        break missingId;
      }

      // The root cast throws ClassCastException when the layout's top view is not a LinearLayout.
      return new NdEmptyListLayoutBinding((LinearLayout) rootView, ndEmptyListAction,
          ndEmptyListText, ndEmptyListTitle);
    }
    // Reached only through a break, so id is always set to the failing lookup's id here.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
