/*
 * Wraps the loading layout, a FrameLayout root holding four image views, so callers reach each
 * image through a final field. inflate builds the tree from R.layout.kb_loading_layout and passes
 * it to bind. bind looks up the four images by ID in a fixed order. It throws naming the first one
 * it cannot find, so a returned binding always has all four images.
 */
package net.pellania.androidclient.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import net.pellania.androidclient.R;

public final class KbLoadingLayoutBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final ImageView loadingImage;

  /**
   * Bound to R.id.loadingImage_1. The field name drops the underscore, and the same pattern holds
   * for the second and third numbered images.
   */
  @NonNull
  public final ImageView loadingImage1;

  @NonNull
  public final ImageView loadingImage2;

  @NonNull
  public final ImageView loadingImage3;

  private KbLoadingLayoutBinding(@NonNull FrameLayout rootView, @NonNull ImageView loadingImage,
      @NonNull ImageView loadingImage1, @NonNull ImageView loadingImage2,
      @NonNull ImageView loadingImage3) {
    this.rootView = rootView;
    this.loadingImage = loadingImage;
    this.loadingImage1 = loadingImage1;
    this.loadingImage2 = loadingImage2;
    this.loadingImage3 = loadingImage3;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static KbLoadingLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static KbLoadingLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent provides layout params only. Attaching is done afterwards when requested, and
    // parent must then be non-null.
    View root = inflater.inflate(R.layout.kb_loading_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static KbLoadingLayoutBinding bind(@NonNull View rootView) {
    // Four lookups run in order and stop at the first null. For example, if loadingImage_2 is
    // absent, id is R.id.loadingImage_2 at the break, so the message names it and loadingImage_3
    // is never searched.
    int id;
    missingId: {
      id = R.id.loadingImage;
      ImageView loadingImage = ViewBindings.findChildViewById(rootView, id);
      if (loadingImage == null) {
        break missingId;
      }

      id = R.id.loadingImage_1;
      ImageView loadingImage1 = ViewBindings.findChildViewById(rootView, id);
      if (loadingImage1 == null) {
        break missingId;
      }

      id = R.id.loadingImage_2;
      ImageView loadingImage2 = ViewBindings.findChildViewById(rootView, id);
      if (loadingImage2 == null) {
        break missingId;
      }

      id = R.id.loadingImage_3;
      ImageView loadingImage3 = ViewBindings.findChildViewById(rootView, id);
      if (loadingImage3 == null) {
        break missingId;
      }

      // The root must be a FrameLayout, or this cast throws ClassCastException.
      return new KbLoadingLayoutBinding((FrameLayout) rootView, loadingImage, loadingImage1,
          loadingImage2, loadingImage3);
    }
    // getResourceName turns the ID still held in id into a readable name for the exception
    // message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
