/*
 * Binds a RelativeLayout holding an ImageButton and a HideCursorEditText. inflate creates the
 * tree, and bind looks both children up by id and keeps them in final fields alongside the root
 * returned by getRoot.
 */
package net.pellania.androidclient.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import net.pellania.androidclient.R;
import net.pellania.androidclient.ui.view.HideCursorEditText;

public final class ToolbarAssignToBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ImageButton ndAssignToBackBtn;

  @NonNull
  public final HideCursorEditText ndTaskAssignToEt;

  private ToolbarAssignToBinding(@NonNull RelativeLayout rootView,
      @NonNull ImageButton ndAssignToBackBtn, @NonNull HideCursorEditText ndTaskAssignToEt) {
    this.rootView = rootView;
    this.ndAssignToBackBtn = ndAssignToBackBtn;
    this.ndTaskAssignToEt = ndTaskAssignToEt;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ToolbarAssignToBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ToolbarAssignToBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates without attaching, so parent only supplies layout params. The later addView
    // requires a non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.toolbar_assign_to, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ToolbarAssignToBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // The button is looked up first, then the edit text, and id keeps whichever was being looked
    // up. If the button exists and nd_task_assign_to_et does not, the message names
    // nd_task_assign_to_et.
    missingId: {
      id = R.id.nd_assign_to_back_btn;
      ImageButton ndAssignToBackBtn = ViewBindings.findChildViewById(rootView, id);
      if (ndAssignToBackBtn == null) {
        break missingId;
      }

      id = R.id.nd_task_assign_to_et;
      // A view with this id that is not a HideCursorEditText throws ClassCastException at this
      // assignment.
      HideCursorEditText ndTaskAssignToEt = ViewBindings.findChildViewById(rootView, id);
      if (ndTaskAssignToEt == null) {
        break missingId;
      }

      return new ToolbarAssignToBinding((RelativeLayout) rootView, ndAssignToBackBtn,
          ndTaskAssignToEt);
    }
    // Reached only by a break; the remembered id is converted into its resource name for the
    // error.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
