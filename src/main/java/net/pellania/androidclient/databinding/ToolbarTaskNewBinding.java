/*
 * Holds typed references to the views of the toolbar_task_new layout: a RelativeLayout root, two
 * ImageViews each paired with a FrameLayout, and two TextViews. Either inflate overload creates
 * the layout and passes its root to bind, which looks up all six children by id and throws a
 * NullPointerException naming the first one it cannot find. A caller that already has the inflated
 * view can call bind directly. The finished object exposes the children as final public fields and
 * the root through getRoot.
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

public final class ToolbarTaskNewBinding implements ViewBinding {
  /**
   * getRoot returns this same object, typed as RelativeLayout because bind casts the view it
   * receives.
   */
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ImageView ndToolbarTaskEditSubjectBtnApply;

  @NonNull
  public final FrameLayout ndToolbarTaskEditSubjectBtnApplyFrame;

  @NonNull
  public final ImageView ndToolbarTaskNewBtnBack;

  @NonNull
  public final FrameLayout ndToolbarTaskNewBtnBackFrame;

  @NonNull
  public final TextView ndToolbarTaskNewSubtitleTv;

  @NonNull
  public final TextView ndToolbarTaskNewTitleTv;

  /**
   * Private, so instances come only from bind, which has already checked every argument for null.
   */
  private ToolbarTaskNewBinding(@NonNull RelativeLayout rootView,
      @NonNull ImageView ndToolbarTaskEditSubjectBtnApply,
      @NonNull FrameLayout ndToolbarTaskEditSubjectBtnApplyFrame,
      @NonNull ImageView ndToolbarTaskNewBtnBack, @NonNull FrameLayout ndToolbarTaskNewBtnBackFrame,
      @NonNull TextView ndToolbarTaskNewSubtitleTv, @NonNull TextView ndToolbarTaskNewTitleTv) {
    this.rootView = rootView;
    this.ndToolbarTaskEditSubjectBtnApply = ndToolbarTaskEditSubjectBtnApply;
    this.ndToolbarTaskEditSubjectBtnApplyFrame = ndToolbarTaskEditSubjectBtnApplyFrame;
    this.ndToolbarTaskNewBtnBack = ndToolbarTaskNewBtnBack;
    this.ndToolbarTaskNewBtnBackFrame = ndToolbarTaskNewBtnBackFrame;
    this.ndToolbarTaskNewSubtitleTv = ndToolbarTaskNewSubtitleTv;
    this.ndToolbarTaskNewTitleTv = ndToolbarTaskNewTitleTv;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ToolbarTaskNewBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the view stays detached and the root's layout params are not
    // resolved against any container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ToolbarTaskNewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflation here never attaches; the parent only supplies layout params, and the explicit
    // addView below does the attaching. When attachToParent is true, parent must be non-null or
    // addView throws.
    View root = inflater.inflate(R.layout.toolbar_task_new, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ToolbarTaskNewBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // Each lookup first stores its id in id. A null result breaks out of this block and skips the
    // return, so the throw below reports the first missing id in lookup order. For example, if the
    // apply ImageView is found but nd_toolbar_task_edit_subject_btn_apply_frame is absent, id
    // holds that frame's id at the break.
    missingId: {
      id = R.id.nd_toolbar_task_edit_subject_btn_apply;
      ImageView ndToolbarTaskEditSubjectBtnApply = ViewBindings.findChildViewById(rootView, id);
      if (ndToolbarTaskEditSubjectBtnApply == null) {
        break missingId;
      }

      id = R.id.nd_toolbar_task_edit_subject_btn_apply_frame;
      FrameLayout ndToolbarTaskEditSubjectBtnApplyFrame = ViewBindings.findChildViewById(rootView, id);
      if (ndToolbarTaskEditSubjectBtnApplyFrame == null) {
        break missingId;
      }

      id = R.id.nd_toolbar_task_new_btn_back;
      ImageView ndToolbarTaskNewBtnBack = ViewBindings.findChildViewById(rootView, id);
      if (ndToolbarTaskNewBtnBack == null) {
        break missingId;
      }

      id = R.id.nd_toolbar_task_new_btn_back_frame;
      FrameLayout ndToolbarTaskNewBtnBackFrame = ViewBindings.findChildViewById(rootView, id);
      if (ndToolbarTaskNewBtnBackFrame == null) {
        break missingId;
      }

      id = R.id.nd_toolbar_task_new_subtitle_tv;
      TextView ndToolbarTaskNewSubtitleTv = ViewBindings.findChildViewById(rootView, id);
      if (ndToolbarTaskNewSubtitleTv == null) {
        break missingId;
      }

      id = R.id.nd_toolbar_task_new_title_tv;
      TextView ndToolbarTaskNewTitleTv = ViewBindings.findChildViewById(rootView, id);
      if (ndToolbarTaskNewTitleTv == null) {
        break missingId;
      }

      // The cast requires the view passed to bind to be a RelativeLayout; any other root type
      // throws ClassCastException here, even after all six children were found.
      return new ToolbarTaskNewBinding((RelativeLayout) rootView, ndToolbarTaskEditSubjectBtnApply,
          ndToolbarTaskEditSubjectBtnApplyFrame, ndToolbarTaskNewBtnBack,
          ndToolbarTaskNewBtnBackFrame, ndToolbarTaskNewSubtitleTv, ndToolbarTaskNewTitleTv);
    }
    // This line is reached only through a break, when id holds the first unresolved id.
    // getResourceName turns that id into the package:type/entry name used in the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
