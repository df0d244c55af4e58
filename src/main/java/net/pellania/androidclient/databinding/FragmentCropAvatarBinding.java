/*
 * Binds the avatar-cropping layout: a ConstraintLayout root with a horizontal Guideline, a
 * ContentLoadingProgressBar, retry and use TextViews, a rotate ImageView and a CropPhotoView.
 * inflate builds the tree for R.layout.fragment_crop_avatar and hands it to bind. bind checks the
 * six children by id in a fixed order and returns a binding only when all are present. The private
 * constructor only stores the references, so the fields never change after bind returns.
 */
package net.pellania.androidclient.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.core.widget.ContentLoadingProgressBar;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import net.pellania.androidclient.R;
import net.pellania.androidclient.newdesign.crop_photo.crop_photo_view.CropPhotoView;

public final class FragmentCropAvatarBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * A Guideline is looked up like any other child and has to be present for bind to succeed.
   */
  @NonNull
  public final Guideline cropPhotoGuidelineHorizontal;

  @NonNull
  public final ContentLoadingProgressBar cropPhotoPb;

  @NonNull
  public final TextView cropPhotoRetryButton;

  @NonNull
  public final ImageView cropPhotoRotateButton;

  @NonNull
  public final TextView cropPhotoUseButton;

  /**
   * The one field of a type from this app rather than the platform or AndroidX.
   */
  @NonNull
  public final CropPhotoView cropPhotoView;

  /**
   * Private, so bind is the only way to build an instance and each argument has been null-checked
   * first.
   */
  private FragmentCropAvatarBinding(@NonNull ConstraintLayout rootView,
      @NonNull Guideline cropPhotoGuidelineHorizontal,
      @NonNull ContentLoadingProgressBar cropPhotoPb, @NonNull TextView cropPhotoRetryButton,
      @NonNull ImageView cropPhotoRotateButton, @NonNull TextView cropPhotoUseButton,
      @NonNull CropPhotoView cropPhotoView) {
    this.rootView = rootView;
    this.cropPhotoGuidelineHorizontal = cropPhotoGuidelineHorizontal;
    this.cropPhotoPb = cropPhotoPb;
    this.cropPhotoRetryButton = cropPhotoRetryButton;
    this.cropPhotoRotateButton = cropPhotoRotateButton;
    this.cropPhotoUseButton = cropPhotoUseButton;
    this.cropPhotoView = cropPhotoView;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentCropAvatarBinding inflate(@NonNull LayoutInflater inflater) {
    // Leaves the root detached and without parent-derived layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentCropAvatarBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent shapes the root's layout params only; addView below attaches it and needs a non-null
    // parent when attachToParent is true.
    View root = inflater.inflate(R.layout.fragment_crop_avatar, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentCropAvatarBinding bind(@NonNull View rootView) {
    // Stops at the first required view that is missing and reports its id.
    int id;
    missingId: {
      // Order matters only for the message: the first missing id in this sequence is the one
      // reported, and the lookups after it are skipped.
      id = R.id.crop_photo_guideline_horizontal;
      Guideline cropPhotoGuidelineHorizontal = ViewBindings.findChildViewById(rootView, id);
      if (cropPhotoGuidelineHorizontal == null) {
        break missingId;
      }

      id = R.id.crop_photo_pb;
      ContentLoadingProgressBar cropPhotoPb = ViewBindings.findChildViewById(rootView, id);
      if (cropPhotoPb == null) {
        break missingId;
      }

      id = R.id.crop_photo_retry_button;
      TextView cropPhotoRetryButton = ViewBindings.findChildViewById(rootView, id);
      if (cropPhotoRetryButton == null) {
        break missingId;
      }

      id = R.id.crop_photo_rotate_button;
      ImageView cropPhotoRotateButton = ViewBindings.findChildViewById(rootView, id);
      if (cropPhotoRotateButton == null) {
        break missingId;
      }

      id = R.id.crop_photo_use_button;
      TextView cropPhotoUseButton = ViewBindings.findChildViewById(rootView, id);
      if (cropPhotoUseButton == null) {
        break missingId;
      }

      id = R.id.crop_photo_view;
      // The generic lookup is cast to CropPhotoView on assignment, so a view with this id of
      // another class throws ClassCastException instead of breaking out.
      CropPhotoView cropPhotoView = ViewBindings.findChildViewById(rootView, id);
      if (cropPhotoView == null) {
        break missingId;
      }

      // The cast requires a ConstraintLayout root.
      return new FragmentCropAvatarBinding((ConstraintLayout) rootView, cropPhotoGuidelineHorizontal,
          cropPhotoPb, cropPhotoRetryButton, cropPhotoRotateButton, cropPhotoUseButton,
          cropPhotoView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    // The message carries the full resource name, for example
    // "net.pellania.androidclient:id/crop_photo_view".
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
