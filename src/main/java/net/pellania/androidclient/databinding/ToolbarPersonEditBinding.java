/*
 * Binds the toolbar_person_edit layout, exposing its RelativeLayout root and five children as
 * public final fields: two ImageViews, two FrameLayouts and a TextView. Either inflate overload
 * inflates the layout and passes the root to bind. bind looks up the five children in a fixed
 * order and either builds the binding or throws, naming the first missing ID. The fields are set
 * once in the constructor and never change, so callers read them directly for as long as the
 * inflated view is in use.
 */
package net.pellania.androidclient.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import net.pellania.androidclient.R;

public final class ToolbarPersonEditBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ImageView ndToolbarPersonEditBtnApply;

  @NonNull
  public final FrameLayout ndToolbarPersonEditBtnApplyFrame;

  @NonNull
  public final ImageView ndToolbarPersonEditBtnBack;

  @NonNull
  public final FrameLayout ndToolbarPersonEditBtnBackFrame;

  @NonNull
  public final TextView ndToolbarPersonEditTitle;

  /**
   * Only bind calls this, and only after every lookup returned non-null, which is what keeps the
   * NonNull field annotations true.
   */
  private ToolbarPersonEditBinding(@NonNull RelativeLayout rootView,
      @NonNull ImageView ndToolbarPersonEditBtnApply,
      @NonNull FrameLayout ndToolbarPersonEditBtnApplyFrame,
      @NonNull ImageView ndToolbarPersonEditBtnBack,
      @NonNull FrameLayout ndToolbarPersonEditBtnBackFrame,
      @NonNull TextView ndToolbarPersonEditTitle) {
    this.rootView = rootView;
    this.ndToolbarPersonEditBtnApply = ndToolbarPersonEditBtnApply;
    this.ndToolbarPersonEditBtnApplyFrame = ndToolbarPersonEditBtnApplyFrame;
    this.ndToolbarPersonEditBtnBack = ndToolbarPersonEditBtnBack;
    this.ndToolbarPersonEditBtnBackFrame = ndToolbarPersonEditBtnBackFrame;
    this.ndToolbarPersonEditTitle = ndToolbarPersonEditTitle;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ToolbarPersonEditBinding inflate(@NonNull LayoutInflater inflater) {
    // Equivalent to passing a null parent and attachToParent false. The root has no parent to take
    // layout params from, and the caller must add getRoot() to a hierarchy itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ToolbarPersonEditBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // With attachToRoot false, inflate returns the layout's own top view rather than the parent,
    // which is the view bind needs for its RelativeLayout cast. Attaching is done in the next step
    // instead.
    View root = inflater.inflate(R.layout.toolbar_person_edit, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ToolbarPersonEditBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // Lookups follow declaration order and stop at the first miss. Because id is set before each
    // lookup, the message names only that first missing view, even if later ones are also absent.
    missingId: {
      id = R.id.nd_toolbar_person_edit_btn_apply;
      ImageView ndToolbarPersonEditBtnApply = ViewBindings.findChildViewById(rootView, id);
      if (ndToolbarPersonEditBtnApply == null) {
        break missingId;
      }

      id = R.id.nd_toolbar_person_edit_btn_apply_frame;
      // The type returned by findChildViewById is inferred from this assignment. A view with this
      // ID but of another class therefore throws ClassCastException here instead of yielding null.
      FrameLayout ndToolbarPersonEditBtnApplyFrame = ViewBindings.findChildViewById(rootView, id);
      if (ndToolbarPersonEditBtnApplyFrame == null) {
        break missingId;
      }

      id = R.id.nd_toolbar_person_edit_btn_back;
      ImageView ndToolbarPersonEditBtnBack = ViewBindings.findChildViewById(rootView, id);
      if (ndToolbarPersonEditBtnBack == null) {
        break missingId;
      }

      id = R.id.nd_toolbar_person_edit_btn_back_frame;
      FrameLayout ndToolbarPersonEditBtnBackFrame = ViewBindings.findChildViewById(rootView, id);
      if (ndToolbarPersonEditBtnBackFrame == null) {
        break missingId;
      }

      id = R.id.nd_toolbar_person_edit_title;
      TextView ndToolbarPersonEditTitle = ViewBindings.findChildViewById(rootView, id);
      if (ndToolbarPersonEditTitle == null) {
        break missingId;
      }

      return new ToolbarPersonEditBinding((RelativeLayout) rootView, ndToolbarPersonEditBtnApply,
          ndToolbarPersonEditBtnApplyFrame, ndToolbarPersonEditBtnBack,
          ndToolbarPersonEditBtnBackFrame, ndToolbarPersonEditTitle);
    }
    // Reached only through a break. The NullPointerException carries the full resource name of the
    // ID whose lookup failed, for example one ending in :id/nd_toolbar_person_edit_btn_back_frame.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
