/*
 * Binds the nd_file_progress_bar layout, a RelativeLayout root with nine required children:
 * progress bars, rings and squares in big-mode and small-mode variants, two download icons and a
 * small-mode icon background. The inflate overloads inflate the layout and pass the root to bind.
 * bind resolves every child by ID in a fixed order and constructs the immutable binding only when
 * all nine exist. If any one is absent, bind throws a NullPointerException that names the first
 * missing ID. The binding only holds references; choosing which mode's views to show is left to
 * the caller.
 */
package net.pellania.androidclient.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import net.pellania.androidclient.R;

public final class NdFileProgressBarBinding implements ViewBinding {
  /**
   * Outermost view of the layout, returned by getRoot.
   */
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final RelativeLayout ndFpbBackgroundForIconsInSmallMode;

  @NonNull
  public final ImageView ndFpbIconDownload;

  @NonNull
  public final ImageView ndFpbIconDownloaded;

  @NonNull
  public final ProgressBar ndFpbProgressbarForBigMode;

  @NonNull
  public final ProgressBar ndFpbProgressbarForSmallMode;

  @NonNull
  public final RelativeLayout ndFpbRingForBigMode;

  @NonNull
  public final RelativeLayout ndFpbRingForSmallMode;

  @NonNull
  public final RelativeLayout ndFpbSquareForBigMode;

  @NonNull
  public final RelativeLayout ndFpbSquareForSmallMode;

  /**
   * Only bind calls this constructor, and only with non-null views. Arguments arrive in the same
   * order in which bind looks them up.
   */
  private NdFileProgressBarBinding(@NonNull RelativeLayout rootView,
      @NonNull RelativeLayout ndFpbBackgroundForIconsInSmallMode,
      @NonNull ImageView ndFpbIconDownload, @NonNull ImageView ndFpbIconDownloaded,
      @NonNull ProgressBar ndFpbProgressbarForBigMode,
      @NonNull ProgressBar ndFpbProgressbarForSmallMode,
      @NonNull RelativeLayout ndFpbRingForBigMode, @NonNull RelativeLayout ndFpbRingForSmallMode,
      @NonNull RelativeLayout ndFpbSquareForBigMode,
      @NonNull RelativeLayout ndFpbSquareForSmallMode) {
    this.rootView = rootView;
    this.ndFpbBackgroundForIconsInSmallMode = ndFpbBackgroundForIconsInSmallMode;
    this.ndFpbIconDownload = ndFpbIconDownload;
    this.ndFpbIconDownloaded = ndFpbIconDownloaded;
    this.ndFpbProgressbarForBigMode = ndFpbProgressbarForBigMode;
    this.ndFpbProgressbarForSmallMode = ndFpbProgressbarForSmallMode;
    this.ndFpbRingForBigMode = ndFpbRingForBigMode;
    this.ndFpbRingForSmallMode = ndFpbRingForSmallMode;
    this.ndFpbSquareForBigMode = ndFpbSquareForBigMode;
    this.ndFpbSquareForSmallMode = ndFpbSquareForSmallMode;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static NdFileProgressBarBinding inflate(@NonNull LayoutInflater inflater) {
    // Without a parent, the root's layout_* attributes are not turned into layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static NdFileProgressBarBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates without attaching so the returned view is the layout root. Attaching here would
    // return the parent instead, and bind would then search the wrong tree.
    View root = inflater.inflate(R.layout.nd_file_progress_bar, parent, false);
    if (attachToParent) {
      // Requires a non-null parent when attachToParent is true; a null parent throws a
      // NullPointerException here.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static NdFileProgressBarBinding bind(@NonNull View rootView) {
    // Records the last ID tried, which the error path below uses to name the missing view.
    int id;
    // Every null lookup exits this block early. Falling through to the return is the only success
    // path.
    missingId: {
      id = R.id.nd_fpb_background_for_icons_in_small_mode;
      RelativeLayout ndFpbBackgroundForIconsInSmallMode = ViewBindings.findChildViewById(rootView, id);
      if (ndFpbBackgroundForIconsInSmallMode == null) {
        break missingId;
      }

      id = R.id.nd_fpb_icon_download;
      ImageView ndFpbIconDownload = ViewBindings.findChildViewById(rootView, id);
      if (ndFpbIconDownload == null) {
        break missingId;
      }

      id = R.id.nd_fpb_icon_downloaded;
      ImageView ndFpbIconDownloaded = ViewBindings.findChildViewById(rootView, id);
      if (ndFpbIconDownloaded == null) {
        break missingId;
      }

      id = R.id.nd_fpb_progressbar_for_big_mode;
      ProgressBar ndFpbProgressbarForBigMode = ViewBindings.findChildViewById(rootView, id);
      if (ndFpbProgressbarForBigMode == null) {
        break missingId;
      }

      id = R.id.nd_fpb_progressbar_for_small_mode;
      ProgressBar ndFpbProgressbarForSmallMode = ViewBindings.findChildViewById(rootView, id);
      if (ndFpbProgressbarForSmallMode == null) {
        break missingId;
      }

      id = R.id.nd_fpb_ring_for_big_mode;
      RelativeLayout ndFpbRingForBigMode = ViewBindings.findChildViewById(rootView, id);
      if (ndFpbRingForBigMode == null) {
        break missingId;
      }

      id = R.id.nd_fpb_ring_for_small_mode;
      RelativeLayout ndFpbRingForSmallMode = ViewBindings.findChildViewById(rootView, id);
      if (ndFpbRingForSmallMode == null) {
        break missingId;
      }

      id = R.id.nd_fpb_square_for_big_mode;
      RelativeLayout ndFpbSquareForBigMode = ViewBindings.findChildViewById(rootView, id);
      if (ndFpbSquareForBigMode == null) {
        break missingId;
      }

      id = R.id.nd_fpb_square_for_small_mode;
      RelativeLayout ndFpbSquareForSmallMode = ViewBindings.findChildViewById(rootView, id);
      if (ndFpbSquareForSmallMode == null) {
        break missingId;
      }

      // The root must itself be a RelativeLayout, or this cast throws ClassCastException after all
      // lookups have passed.
      return new NdFileProgressBarBinding((RelativeLayout) rootView,
          ndFpbBackgroundForIconsInSmallMode, ndFpbIconDownload, ndFpbIconDownloaded,
          ndFpbProgressbarForBigMode, ndFpbProgressbarForSmallMode, ndFpbRingForBigMode,
          ndFpbRingForSmallMode, ndFpbSquareForBigMode, ndFpbSquareForSmallMode);
    }
    // For example, if only nd_fpb_ring_for_small_mode is absent, the first six lookups pass, id
    // holds that ring's ID, and the message carries its resource name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
