/*
 * Binds the bottom_sheet_confirm_delete_account layout, a CoordinatorLayout whose single checked
 * child is a content subtree bound by ConfirmDeleteAccountContentBinding. inflate creates the tree
 * and calls bind, which needs only the content id to be found.
 */
package net.pellania.androidclient.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import net.pellania.androidclient.R;

public final class BottomSheetConfirmDeleteAccountBinding implements ViewBinding {
  @NonNull
  private final CoordinatorLayout rootView;

  @NonNull
  public final ConfirmDeleteAccountContentBinding content;

  private BottomSheetConfirmDeleteAccountBinding(@NonNull CoordinatorLayout rootView,
      @NonNull ConfirmDeleteAccountContentBinding content) {
    this.rootView = rootView;
    this.content = content;
  }

  @Override
  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static BottomSheetConfirmDeleteAccountBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static BottomSheetConfirmDeleteAccountBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater never attaches; attaching happens in addView below, so parent must be non-null
    // whenever attachToParent is true.
    View root = inflater.inflate(R.layout.bottom_sheet_confirm_delete_account, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static BottomSheetConfirmDeleteAccountBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first missing view.
    int id;
    // With only one lookup, id can only be R.id.content when the break is taken.
    missingId: {
      id = R.id.content;
      View content = ViewBindings.findChildViewById(rootView, id);
      if (content == null) {
        break missingId;
      }
      // This nested bind runs after the check, so an exception from it propagates as is instead of
      // the message below.
      ConfirmDeleteAccountContentBinding binding_content = ConfirmDeleteAccountContentBinding.bind(content);

      return new BottomSheetConfirmDeleteAccountBinding((CoordinatorLayout) rootView,
          binding_content);
    }
    // The message carries the full resource name, such as net.pellania.androidclient:id/content.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
