/*
 * Holds typed references to the views of the nd_file_preview_page layout, so callers can reach
 * them without repeated lookups. Both inflate overloads inflate the layout and pass its root to
 * bind. bind looks up each of the fifteen child views by ID and hands them, with the root, to the
 * private constructor. Every field is final and set once, so an instance stays tied to the single
 * view tree it was built from. A layout that lacks any listed ID makes bind throw instead of
 * returning a partial binding.
 */
package net.pellania.androidclient.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.github.barteksc.pdfviewer.PDFView;
import com.github.chrisbanes.photoview.PhotoView;

import net.pellania.androidclient.R;

public final class NdFilePreviewPageBinding implements ViewBinding {
  /**
   * The layout's outermost view, kept private and reachable only through getRoot.
   */
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final LinearLayout ndFppAudioLayout;

  @NonNull
  public final ImageView ndFppAudioPlay;

  @NonNull
  public final ProgressBar ndFppAudioProgress;

  @NonNull
  public final TextView ndFppAudioTimeDivider;

  @NonNull
  public final TextView ndFppAudioTimeElapsed;

  @NonNull
  public final TextView ndFppAudioTimeFull;

  @NonNull
  public final Button ndFppCancel;

  @NonNull
  public final Button ndFppCancelDownloadPdfPreview;

  @NonNull
  public final ProgressBar ndFppDownloadProgress;

  @NonNull
  public final TextView ndFppFileExtension;

  @NonNull
  public final TextView ndFppNoPreview;

  @NonNull
  public final Button ndFppOpenWith;

  /**
   * View from the barteksc PDF viewer library, declared by its concrete type so callers can use
   * its API without casting.
   */
  @NonNull
  public final PDFView ndFppPdfView;

  /**
   * Zoomable image view from the chrisbanes PhotoView library, held by its concrete type.
   */
  @NonNull
  public final PhotoView ndFppPicture;

  @NonNull
  public final ImageView ndFppReferenceIcon;

  /**
   * Private, so bind is the only way to create an instance, and bind calls it only after every
   * lookup has succeeded; this is why each field can be marked NonNull.
   */
  private NdFilePreviewPageBinding(@NonNull RelativeLayout rootView,
      @NonNull LinearLayout ndFppAudioLayout, @NonNull ImageView ndFppAudioPlay,
      @NonNull ProgressBar ndFppAudioProgress, @NonNull TextView ndFppAudioTimeDivider,
      @NonNull TextView ndFppAudioTimeElapsed, @NonNull TextView ndFppAudioTimeFull,
      @NonNull Button ndFppCancel, @NonNull Button ndFppCancelDownloadPdfPreview,
      @NonNull ProgressBar ndFppDownloadProgress, @NonNull TextView ndFppFileExtension,
      @NonNull TextView ndFppNoPreview, @NonNull Button ndFppOpenWith, @NonNull PDFView ndFppPdfView,
      @NonNull PhotoView ndFppPicture, @NonNull ImageView ndFppReferenceIcon) {
    this.rootView = rootView;
    this.ndFppAudioLayout = ndFppAudioLayout;
    this.ndFppAudioPlay = ndFppAudioPlay;
    this.ndFppAudioProgress = ndFppAudioProgress;
    this.ndFppAudioTimeDivider = ndFppAudioTimeDivider;
    this.ndFppAudioTimeElapsed = ndFppAudioTimeElapsed;
    this.ndFppAudioTimeFull = ndFppAudioTimeFull;
    this.ndFppCancel = ndFppCancel;
    this.ndFppCancelDownloadPdfPreview = ndFppCancelDownloadPdfPreview;
    this.ndFppDownloadProgress = ndFppDownloadProgress;
    this.ndFppFileExtension = ndFppFileExtension;
    this.ndFppNoPreview = ndFppNoPreview;
    this.ndFppOpenWith = ndFppOpenWith;
    this.ndFppPdfView = ndFppPdfView;
    this.ndFppPicture = ndFppPicture;
    this.ndFppReferenceIcon = ndFppReferenceIcon;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static NdFilePreviewPageBinding inflate(@NonNull LayoutInflater inflater) {
    // With a null parent, LayoutInflater builds no layout params for the root, so the root's
    // layout_* attributes have no effect until it is added to a parent.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static NdFilePreviewPageBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Always inflates with attachToRoot false, even when attaching. The parent is used only to
    // build layout params, and the call returns the layout's own root rather than the parent,
    // which is the view bind needs.
    View root = inflater.inflate(R.layout.nd_file_preview_page, parent, false);
    if (attachToParent) {
      // parent must be non-null whenever attachToParent is true, otherwise this call throws a
      // NullPointerException.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static NdFilePreviewPageBinding bind(@NonNull View rootView) {
    // Holds the ID currently being checked, so that after a break it still names the view that was
    // not found.
    int id;
    // Each failed lookup breaks out of this labeled block to the error path. Reaching the return
    // inside it means all fifteen views were found.
    missingId: {
      id = R.id.nd_fpp_audio_layout;
      // The lookup searches below rootView, and the generic return type is inferred from the
      // assigned variable.
      LinearLayout ndFppAudioLayout = ViewBindings.findChildViewById(rootView, id);
      if (ndFppAudioLayout == null) {
        break missingId;
      }

      id = R.id.nd_fpp_audio_play;
      ImageView ndFppAudioPlay = ViewBindings.findChildViewById(rootView, id);
      if (ndFppAudioPlay == null) {
        break missingId;
      }

      id = R.id.nd_fpp_audio_progress;
      ProgressBar ndFppAudioProgress = ViewBindings.findChildViewById(rootView, id);
      if (ndFppAudioProgress == null) {
        break missingId;
      }

      id = R.id.nd_fpp_audio_time_divider;
      TextView ndFppAudioTimeDivider = ViewBindings.findChildViewById(rootView, id);
      if (ndFppAudioTimeDivider == null) {
        break missingId;
      }

      id = R.id.nd_fpp_audio_time_elapsed;
      TextView ndFppAudioTimeElapsed = ViewBindings.findChildViewById(rootView, id);
      if (ndFppAudioTimeElapsed == null) {
        break missingId;
      }

      id = R.id.nd_fpp_audio_time_full;
      TextView ndFppAudioTimeFull = ViewBindings.findChildViewById(rootView, id);
      if (ndFppAudioTimeFull == null) {
        break missingId;
      }

      id = R.id.nd_fpp_cancel;
      Button ndFppCancel = ViewBindings.findChildViewById(rootView, id);
      if (ndFppCancel == null) {
        break missingId;
      }

      id = R.id.nd_fpp_cancel_download_pdf_preview;
      Button ndFppCancelDownloadPdfPreview = ViewBindings.findChildViewById(rootView, id);
      if (ndFppCancelDownloadPdfPreview == null) {
        break missingId;
      }

      id = R.id.nd_fpp_download_progress;
      ProgressBar ndFppDownloadProgress = ViewBindings.findChildViewById(rootView, id);
      if (ndFppDownloadProgress == null) {
        break missingId;
      }

      id = R.id.nd_fpp_file_extension;
      TextView ndFppFileExtension = ViewBindings.findChildViewById(rootView, id);
      if (ndFppFileExtension == null) {
        break missingId;
      }

      id = R.id.nd_fpp_no_preview;
      TextView ndFppNoPreview = ViewBindings.findChildViewById(rootView, id);
      if (ndFppNoPreview == null) {
        break missingId;
      }

      id = R.id.nd_fpp_open_with;
      Button ndFppOpenWith = ViewBindings.findChildViewById(rootView, id);
      if (ndFppOpenWith == null) {
        break missingId;
      }

      id = R.id.nd_fpp_pdf_view;
      PDFView ndFppPdfView = ViewBindings.findChildViewById(rootView, id);
      if (ndFppPdfView == null) {
        break missingId;
      }

      id = R.id.nd_fpp_picture;
      PhotoView ndFppPicture = ViewBindings.findChildViewById(rootView, id);
      if (ndFppPicture == null) {
        break missingId;
      }

      id = R.id.nd_fpp_reference_icon;
      ImageView ndFppReferenceIcon = ViewBindings.findChildViewById(rootView, id);
      if (ndFppReferenceIcon == null) {
        break missingId;
      }

      // The cast needs rootView itself to be a RelativeLayout. Otherwise it throws
      // ClassCastException even though every child was found.
      return new NdFilePreviewPageBinding((RelativeLayout) rootView, ndFppAudioLayout, ndFppAudioPlay,
          ndFppAudioProgress, ndFppAudioTimeDivider, ndFppAudioTimeElapsed, ndFppAudioTimeFull,
          ndFppCancel, ndFppCancelDownloadPdfPreview, ndFppDownloadProgress, ndFppFileExtension,
          ndFppNoPreview, ndFppOpenWith, ndFppPdfView, ndFppPicture, ndFppReferenceIcon);
    }
    // Turns the numeric ID into its full resource name. For example, if nd_fpp_audio_layout and
    // nd_fpp_audio_play were found but nd_fpp_audio_progress was not, id still holds
    // nd_fpp_audio_progress, and the views after it are never checked.
    String missingId = rootView.getResources().getResourceName(id);
    // Reports only the first missing view in lookup order, even if several are absent.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
