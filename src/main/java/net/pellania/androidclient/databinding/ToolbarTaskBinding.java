/*
 * Holds typed references to the nine child views of the toolbar_task layout: the back and
 * cancel-selection buttons, the back frame, the info frame, a forward Button, three TextViews and
 * a title LinearLayout. Callers get a binding from either inflate overload, which creates the
 * layout and forwards its root to bind, or by calling bind directly on an existing view tree. bind
 * resolves the children one at a time in field order and builds the object only after all nine are
 * found. If a child is missing, it throws a NullPointerException naming the first missing id
 * instead.
 */
package net.pellania.androidclient.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import net.pellania.androidclient.R;

public final class ToolbarTaskBinding implements ViewBinding {
  /**
   * The view passed to bind, cast to RelativeLayout; getRoot returns it unchanged.
   */
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ImageButton ndToolbarTaskBtnBack;

  @NonNull
  public final FrameLayout ndToolbarTaskBtnBackFrame;

  @NonNull
  public final ImageButton ndToolbarTaskBtnCancelSelection;

  @NonNull
  public final LinearLayout ndToolbarTaskBtnInfoFrame;

  @NonNull
  public final Button ndToolbarTaskForwardBtn;

  @NonNull
  public final TextView ndToolbarTaskNumberOfSelectedItems;

  @NonNull
  public final TextView ndToolbarTaskSubTitle;

  @NonNull
  public final TextView ndToolbarTaskTitle;

  @NonNull
  public final LinearLayout ndToolbarTaskTitleLl;

  private ToolbarTaskBinding(@NonNull RelativeLayout rootView,
      @NonNull ImageButton ndToolbarTaskBtnBack, @NonNull FrameLayout ndToolbarTaskBtnBackFrame,
      @NonNull ImageButton ndToolbarTaskBtnCancelSelection,
      @NonNull LinearLayout ndToolbarTaskBtnInfoFrame, @NonNull Button ndToolbarTaskForwardBtn,
      @NonNull TextView ndToolbarTaskNumberOfSelectedItems,
      @NonNull TextView ndToolbarTaskSubTitle, @NonNull TextView ndToolbarTaskTitle,
      @NonNull LinearLayout ndToolbarTaskTitleLl) {
    this.rootView = rootView;
    this.ndToolbarTaskBtnBack = ndToolbarTaskBtnBack;
    this.ndToolbarTaskBtnBackFrame = ndToolbarTaskBtnBackFrame;
    this.ndToolbarTaskBtnCancelSelection = ndToolbarTaskBtnCancelSelection;
    this.ndToolbarTaskBtnInfoFrame = ndToolbarTaskBtnInfoFrame;
    this.ndToolbarTaskForwardBtn = ndToolbarTaskForwardBtn;
    this.ndToolbarTaskNumberOfSelectedItems = ndToolbarTaskNumberOfSelectedItems;
    this.ndToolbarTaskSubTitle = ndToolbarTaskSubTitle;
    this.ndToolbarTaskTitle = ndToolbarTaskTitle;
    this.ndToolbarTaskTitleLl = ndToolbarTaskTitleLl;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ToolbarTaskBinding inflate(@NonNull LayoutInflater inflater) {
    // Produces a detached root: no parent is used, so no container-specific layout params are
    // applied.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ToolbarTaskBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot stays false so that the inflater returns the layout root; when attachToParent
    // is set, the layout root is attached in the next step.
    View root = inflater.inflate(R.layout.toolbar_task, parent, false);
    // A true flag with a null parent fails at addView, so callers that attach must supply the
    // container.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ToolbarTaskBinding bind(@NonNull View rootView) {
    int id;
    // Lookups run in a fixed order, and each one records its id before searching. A failure jumps
    // past the constructor call, leaving id at the id that was not found.
    missingId: {
      id = R.id.nd_toolbar_task_btn_back;
      ImageButton ndToolbarTaskBtnBack = ViewBindings.findChildViewById(rootView, id);
      if (ndToolbarTaskBtnBack == null) {
        break missingId;
      }

      id = R.id.nd_toolbar_task_btn_back_frame;
      FrameLayout ndToolbarTaskBtnBackFrame = ViewBindings.findChildViewById(rootView, id);
      if (ndToolbarTaskBtnBackFrame == null) {
        break missingId;
      }

      id = R.id.nd_toolbar_task_btn_cancel_selection;
      ImageButton ndToolbarTaskBtnCancelSelection = ViewBindings.findChildViewById(rootView, id);
      if (ndToolbarTaskBtnCancelSelection == null) {
        break missingId;
      }

      id = R.id.nd_toolbar_task_btn_info_frame;
      LinearLayout ndToolbarTaskBtnInfoFrame = ViewBindings.findChildViewById(rootView, id);
      if (ndToolbarTaskBtnInfoFrame == null) {
        break missingId;
      }

      // The forward control is a plain Button, unlike the ImageButton controls above; its id must
      // refer to a view of that type.
      id = R.id.nd_toolbar_task_forward_btn;
      Button ndToolbarTaskForwardBtn = ViewBindings.findChildViewById(rootView, id);
      if (ndToolbarTaskForwardBtn == null) {
        break missingId;
      }

      id = R.id.nd_toolbar_task_number_of_selected_items;
      TextView ndToolbarTaskNumberOfSelectedItems = ViewBindings.findChildViewById(rootView, id);
      if (ndToolbarTaskNumberOfSelectedItems == null) {
        break missingId;
      }

      id = R.id.nd_toolbar_task_sub_title;
      TextView ndToolbarTaskSubTitle = ViewBindings.findChildViewById(rootView, id);
      if (ndToolbarTaskSubTitle == null) {
        break missingId;
      }

      id = R.id.nd_toolbar_task_title;
      TextView ndToolbarTaskTitle = ViewBindings.findChildViewById(rootView, id);
      if (ndToolbarTaskTitle == null) {
        break missingId;
      }

      id = R.id.nd_toolbar_task_title_ll;
      LinearLayout ndToolbarTaskTitleLl = ViewBindings.findChildViewById(rootView, id);
      if (ndToolbarTaskTitleLl == null) {
        break missingId;
      }

      // Runs only after every one of the nine lookups returned a view; the root must be a
      // RelativeLayout for the cast to succeed.
      return new ToolbarTaskBinding((RelativeLayout) rootView, ndToolbarTaskBtnBack,
          ndToolbarTaskBtnBackFrame, ndToolbarTaskBtnCancelSelection, ndToolbarTaskBtnInfoFrame,
          ndToolbarTaskForwardBtn, ndToolbarTaskNumberOfSelectedItems, ndToolbarTaskSubTitle,
          ndToolbarTaskTitle, ndToolbarTaskTitleLl);
    }
    // For example, if the layout lacks only nd_toolbar_task_sub_title, the six earlier lookups
    // succeed, id stays at R.id.nd_toolbar_task_sub_title, and the exception message ends with
    // that resource name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
