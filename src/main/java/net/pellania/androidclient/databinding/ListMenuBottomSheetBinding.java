/*
 * Binds the list_menu_bottom_sheet layout, rooted in a LinearLayout, to three TextView fields. The
 * inflate methods build the view tree and then call bind. Bind finds each id in turn and either
 * constructs the holder or throws, reporting the first id that is missing. The references are
 * final and set once.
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

public final class ListMenuBottomSheetBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView newTaskButton;

  @NonNull
  public final TextView showTasksButton;

  @NonNull
  public final TextView subListsButton;

  private ListMenuBottomSheetBinding(@NonNull LinearLayout rootView,
      @NonNull TextView newTaskButton, @NonNull TextView showTasksButton,
      @NonNull TextView subListsButton) {
    this.rootView = rootView;
    this.newTaskButton = newTaskButton;
    this.showTasksButton = showTasksButton;
    this.subListsButton = subListsButton;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ListMenuBottomSheetBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates without a parent and leaves the root unattached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ListMenuBottomSheetBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false keeps the inflater from attaching, so the root is attached only through
    // addView below. That path requires a non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.list_menu_bottom_sheet, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ListMenuBottomSheetBinding bind(@NonNull View rootView) {
    // Any missing view breaks out with its id, which is reported below.
    int id;
    // The ids are checked in order and the first miss stops the block. If showTasksButton is
    // absent, id holds R.id.showTasksButton, and subListsButton is not looked up.
    missingId: {
      id = R.id.newTaskButton;
      TextView newTaskButton = ViewBindings.findChildViewById(rootView, id);
      if (newTaskButton == null) {
        break missingId;
      }

      id = R.id.showTasksButton;
      TextView showTasksButton = ViewBindings.findChildViewById(rootView, id);
      if (showTasksButton == null) {
        break missingId;
      }

      id = R.id.subListsButton;
      TextView subListsButton = ViewBindings.findChildViewById(rootView, id);
      if (subListsButton == null) {
        break missingId;
      }

      // Requires the root to be a LinearLayout, or the cast throws ClassCastException.
      return new ListMenuBottomSheetBinding((LinearLayout) rootView, newTaskButton,
          showTasksButton, subListsButton);
    }
    // The resource name makes the thrown message identify the missing view by name rather than by
    // number.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
