/*
 * Exposes the five child views of the toolbar_selection layout as final fields, with a
 * RelativeLayout as the root. Inflating with either overload ends in bind, which looks up the
 * apply and close icons, their frames and the title in that order. The first id that cannot be
 * found stops the lookups and is reported by name in a NullPointerException; otherwise the
 * constructor stores every reference once.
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

public final class ToolbarSelectionBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ImageView ndToolbarSelectionBtnApply;

  @NonNull
  public final FrameLayout ndToolbarSelectionBtnApplyFrame;

  @NonNull
  public final ImageView ndToolbarSelectionBtnClose;

  @NonNull
  public final FrameLayout ndToolbarSelectionBtnCloseFrame;

  @NonNull
  public final TextView ndToolbarSelectionTitle;

  private ToolbarSelectionBinding(@NonNull RelativeLayout rootView,
      @NonNull ImageView ndToolbarSelectionBtnApply,
      @NonNull FrameLayout ndToolbarSelectionBtnApplyFrame,
      @NonNull ImageView ndToolbarSelectionBtnClose,
      @NonNull FrameLayout ndToolbarSelectionBtnCloseFrame,
      @NonNull TextView ndToolbarSelectionTitle) {
    this.rootView = rootView;
    this.ndToolbarSelectionBtnApply = ndToolbarSelectionBtnApply;
    this.ndToolbarSelectionBtnApplyFrame = ndToolbarSelectionBtnApplyFrame;
    this.ndToolbarSelectionBtnClose = ndToolbarSelectionBtnClose;
    this.ndToolbarSelectionBtnCloseFrame = ndToolbarSelectionBtnCloseFrame;
    this.ndToolbarSelectionTitle = ndToolbarSelectionTitle;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ToolbarSelectionBinding inflate(@NonNull LayoutInflater inflater) {
    // Shorthand for inflating without a container; the caller attaches the returned root itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ToolbarSelectionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attaching is done separately below rather than by the inflater, so that the value handed to
    // bind is the layout root and not the parent.
    View root = inflater.inflate(R.layout.toolbar_selection, parent, false);
    // parent must not be null in this case.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ToolbarSelectionBinding bind(@NonNull View rootView) {
    int id;
    // Every lookup writes id first; breaking out therefore leaves id pointing at the missing view.
    missingId: {
      id = R.id.nd_toolbar_selection_btn_apply;
      ImageView ndToolbarSelectionBtnApply = ViewBindings.findChildViewById(rootView, id);
      if (ndToolbarSelectionBtnApply == null) {
        break missingId;
      }

      id = R.id.nd_toolbar_selection_btn_apply_frame;
      FrameLayout ndToolbarSelectionBtnApplyFrame = ViewBindings.findChildViewById(rootView, id);
      if (ndToolbarSelectionBtnApplyFrame == null) {
        break missingId;
      }

      id = R.id.nd_toolbar_selection_btn_close;
      ImageView ndToolbarSelectionBtnClose = ViewBindings.findChildViewById(rootView, id);
      if (ndToolbarSelectionBtnClose == null) {
        break missingId;
      }

      id = R.id.nd_toolbar_selection_btn_close_frame;
      FrameLayout ndToolbarSelectionBtnCloseFrame = ViewBindings.findChildViewById(rootView, id);
      if (ndToolbarSelectionBtnCloseFrame == null) {
        break missingId;
      }

      id = R.id.nd_toolbar_selection_title;
      TextView ndToolbarSelectionTitle = ViewBindings.findChildViewById(rootView, id);
      if (ndToolbarSelectionTitle == null) {
        break missingId;
      }

      // Only reached when all five views exist; the cast requires the view passed to bind to be a
      // RelativeLayout.
      return new ToolbarSelectionBinding((RelativeLayout) rootView, ndToolbarSelectionBtnApply,
          ndToolbarSelectionBtnApplyFrame, ndToolbarSelectionBtnClose,
          ndToolbarSelectionBtnCloseFrame, ndToolbarSelectionTitle);
    }
    // If, say, only nd_toolbar_selection_title is missing, the first four lookups pass and the
    // exception names the title's resource.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
