/*
 * Binds a LinearLayout root to its single required RecyclerView child with id lists. inflate
 * builds the view and hands it to bind. bind fails with a NullPointerException naming the id when
 * that child is absent, and otherwise wraps the root and the list without further checks.
 */
package net.pellania.androidclient.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import net.pellania.androidclient.R;

public final class ItemNdStandardListsBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final RecyclerView lists;

  private ItemNdStandardListsBinding(@NonNull LinearLayout rootView,
      @NonNull RecyclerView lists) {
    this.rootView = rootView;
    this.lists = lists;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemNdStandardListsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemNdStandardListsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.item_nd_standard_lists, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemNdStandardListsBinding bind(@NonNull View rootView) {
    // id is set before each lookup so the code after the labeled block can report which id was
    // absent. A break skips the return and lands on that reporting code.
    int id;
    missingId: {
      id = R.id.lists;
      RecyclerView lists = ViewBindings.findChildViewById(rootView, id);
      if (lists == null) {
        break missingId;
      }

      // This throws ClassCastException when the root is not a LinearLayout.
      return new ItemNdStandardListsBinding((LinearLayout) rootView, lists);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
