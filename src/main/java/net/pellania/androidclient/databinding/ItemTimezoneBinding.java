/*
 * Binds the item_timezone layout: a LinearLayout root holding two text views found by the IDs gmt
 * and name. inflate builds the tree and hands its root to bind, which looks up both children and
 * fails with a NullPointerException naming the first one absent.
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

public final class ItemTimezoneBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView gmt;

  @NonNull
  public final TextView name;

  private ItemTimezoneBinding(@NonNull LinearLayout rootView, @NonNull TextView gmt,
      @NonNull TextView name) {
    this.rootView = rootView;
    this.gmt = gmt;
    this.name = name;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemTimezoneBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemTimezoneBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attach is forced to false so the inflated root, not parent, comes back to be bound; parent
    // only provides layout parameters.
    View root = inflater.inflate(R.layout.item_timezone, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemTimezoneBinding bind(@NonNull View rootView) {
    // Each required child is looked up in turn; a missing one breaks out to report its ID.
    int id;
    missingId: {
      id = R.id.gmt;
      TextView gmt = ViewBindings.findChildViewById(rootView, id);
      if (gmt == null) {
        break missingId;
      }

      // Reached only when gmt was found; if name is absent, id now equals R.id.name and that is
      // the name reported.
      id = R.id.name;
      TextView name = ViewBindings.findChildViewById(rootView, id);
      if (name == null) {
        break missingId;
      }

      // The cast fails with ClassCastException when the root is not a LinearLayout.
      return new ItemTimezoneBinding((LinearLayout) rootView, gmt, name);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
