/*
 * Binds the toolbar_person_info layout, exposing its RelativeLayout root plus a ProgressBar, a
 * FrameLayout, a TextView and two ImageViews. inflate produces the root and hands it to bind. bind
 * resolves the five children by ID in order and builds the binding only when all were found;
 * otherwise it throws with the missing ID's name. Two of these IDs,
 * nd_toolbar_person_edit_btn_back_frame and nd_toolbar_person_edit_title, are the same R.id
 * constants that ToolbarPersonEditBinding resolves, so renaming either in one layout affects both
 * bind methods.
 */
package net.pellania.androidclient.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import net.pellania.androidclient.R;

public final class ToolbarPersonInfoBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ProgressBar ndPersonInfoLoadingPb;

  /**
   * The field name follows its ID, nd_toolbar_person_edit_btn_back_frame, which this layout shares
   * with the person-edit toolbar.
   */
  @NonNull
  public final FrameLayout ndToolbarPersonEditBtnBackFrame;

  @NonNull
  public final TextView ndToolbarPersonEditTitle;

  @NonNull
  public final ImageView ndToolbarPersonInfoBtnBack;

  @NonNull
  public final ImageView ndToolbarPersonInfoBtnMore;

  /**
   * Private so that bind is the only caller, and bind passes only non-null views.
   */
  private ToolbarPersonInfoBinding(@NonNull RelativeLayout rootView,
      @NonNull ProgressBar ndPersonInfoLoadingPb,
      @NonNull FrameLayout ndToolbarPersonEditBtnBackFrame,
      @NonNull TextView ndToolbarPersonEditTitle, @NonNull ImageView ndToolbarPersonInfoBtnBack,
      @NonNull ImageView ndToolbarPersonInfoBtnMore) {
    this.rootView = rootView;
    this.ndPersonInfoLoadingPb = ndPersonInfoLoadingPb;
    this.ndToolbarPersonEditBtnBackFrame = ndToolbarPersonEditBtnBackFrame;
    this.ndToolbarPersonEditTitle = ndToolbarPersonEditTitle;
    this.ndToolbarPersonInfoBtnBack = ndToolbarPersonInfoBtnBack;
    this.ndToolbarPersonInfoBtnMore = ndToolbarPersonInfoBtnMore;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ToolbarPersonInfoBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ToolbarPersonInfoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent is passed only for layout params, and attaching happens in the next step. With
    // attachToParent true and a null parent, addView throws NullPointerException.
    View root = inflater.inflate(R.layout.toolbar_person_info, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ToolbarPersonInfoBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // id always holds the most recent lookup, so a break out of this block leaves it naming the
    // first child that was not found.
    missingId: {
      id = R.id.nd_person_info_loading_pb;
      ProgressBar ndPersonInfoLoadingPb = ViewBindings.findChildViewById(rootView, id);
      if (ndPersonInfoLoadingPb == null) {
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

      id = R.id.nd_toolbar_person_info_btn_back;
      ImageView ndToolbarPersonInfoBtnBack = ViewBindings.findChildViewById(rootView, id);
      if (ndToolbarPersonInfoBtnBack == null) {
        break missingId;
      }

      id = R.id.nd_toolbar_person_info_btn_more;
      ImageView ndToolbarPersonInfoBtnMore = ViewBindings.findChildViewById(rootView, id);
      if (ndToolbarPersonInfoBtnMore == null) {
        break missingId;
      }

      // Reached only when all five children were found. The cast then throws ClassCastException if
      // the root is not a RelativeLayout.
      return new ToolbarPersonInfoBinding((RelativeLayout) rootView, ndPersonInfoLoadingPb,
          ndToolbarPersonEditBtnBackFrame, ndToolbarPersonEditTitle, ndToolbarPersonInfoBtnBack,
          ndToolbarPersonInfoBtnMore);
    }
    // If the progress bar is absent, its lookup runs first and id is never advanced, so the
    // message ends with :id/nd_person_info_loading_pb.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
