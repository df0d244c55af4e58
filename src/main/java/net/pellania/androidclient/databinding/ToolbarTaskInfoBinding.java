/*
 * Wraps the toolbar_task_info layout, a RelativeLayout root with a back icon, its frame, a share
 * button and a title. Inflating goes through bind, which checks the four children by id in that
 * order and stores them in final fields. A missing child stops bind with a NullPointerException
 * that names its resource, so no partly filled binding is returned.
 */
package net.pellania.androidclient.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import net.pellania.androidclient.R;

public final class ToolbarTaskInfoBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ImageView ndToolbarTaskInfoBtnBack;

  @NonNull
  public final FrameLayout ndToolbarTaskInfoBtnBackFrame;

  @NonNull
  public final ImageButton ndToolbarTaskInfoShareButton;

  @NonNull
  public final TextView ndToolbarTaskInfoTitle;

  private ToolbarTaskInfoBinding(@NonNull RelativeLayout rootView,
      @NonNull ImageView ndToolbarTaskInfoBtnBack,
      @NonNull FrameLayout ndToolbarTaskInfoBtnBackFrame,
      @NonNull ImageButton ndToolbarTaskInfoShareButton,
      @NonNull TextView ndToolbarTaskInfoTitle) {
    this.rootView = rootView;
    this.ndToolbarTaskInfoBtnBack = ndToolbarTaskInfoBtnBack;
    this.ndToolbarTaskInfoBtnBackFrame = ndToolbarTaskInfoBtnBackFrame;
    this.ndToolbarTaskInfoShareButton = ndToolbarTaskInfoShareButton;
    this.ndToolbarTaskInfoTitle = ndToolbarTaskInfoTitle;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ToolbarTaskInfoBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent and no attaching; the caller decides where the root goes.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ToolbarTaskInfoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates without attaching so that the return value is the layout root; the parent, if
    // given, only supplies layout params at this step.
    View root = inflater.inflate(R.layout.toolbar_task_info, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ToolbarTaskInfoBinding bind(@NonNull View rootView) {
    int id;
    // id is updated before every lookup, which lets the code after this block report exactly which
    // child was absent.
    missingId: {
      id = R.id.nd_toolbar_task_info_btn_back;
      ImageView ndToolbarTaskInfoBtnBack = ViewBindings.findChildViewById(rootView, id);
      if (ndToolbarTaskInfoBtnBack == null) {
        break missingId;
      }

      id = R.id.nd_toolbar_task_info_btn_back_frame;
      FrameLayout ndToolbarTaskInfoBtnBackFrame = ViewBindings.findChildViewById(rootView, id);
      if (ndToolbarTaskInfoBtnBackFrame == null) {
        break missingId;
      }

      id = R.id.nd_toolbar_task_info_share_button;
      ImageButton ndToolbarTaskInfoShareButton = ViewBindings.findChildViewById(rootView, id);
      if (ndToolbarTaskInfoShareButton == null) {
        break missingId;
      }

      id = R.id.nd_toolbar_task_info_title;
      TextView ndToolbarTaskInfoTitle = ViewBindings.findChildViewById(rootView, id);
      if (ndToolbarTaskInfoTitle == null) {
        break missingId;
      }

      // All four views exist at this point; the cast expects the root to be a RelativeLayout.
      return new ToolbarTaskInfoBinding((RelativeLayout) rootView, ndToolbarTaskInfoBtnBack,
          ndToolbarTaskInfoBtnBackFrame, ndToolbarTaskInfoShareButton, ndToolbarTaskInfoTitle);
    }
    // If the share button is missing, the back icon and back frame are found first, id stays at
    // R.id.nd_toolbar_task_info_share_button, and the message names it.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
