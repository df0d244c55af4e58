/*
 * Holds the views of one item_nd_keyboard_gallery_image layout: a ConstraintLayout root and two
 * ImageViews, ndKeyboardGalleryCheckedIcon and ndKeyboardGalleryImage. Callers either inflate a
 * fresh layout, optionally adding it to a parent, or bind an existing root. Both routes go through
 * bind, which throws rather than return an instance with a missing view.
 */
package net.pellania.androidclient.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import net.pellania.androidclient.R;

public final class ItemNdKeyboardGalleryImageBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView ndKeyboardGalleryCheckedIcon;

  @NonNull
  public final ImageView ndKeyboardGalleryImage;

  private ItemNdKeyboardGalleryImageBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageView ndKeyboardGalleryCheckedIcon, @NonNull ImageView ndKeyboardGalleryImage) {
    this.rootView = rootView;
    this.ndKeyboardGalleryCheckedIcon = ndKeyboardGalleryCheckedIcon;
    this.ndKeyboardGalleryImage = ndKeyboardGalleryImage;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemNdKeyboardGalleryImageBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemNdKeyboardGalleryImageBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater never attaches the root itself. When attachToParent is true, the root is added
    // with addView right after, so parent must then be non-null.
    View root = inflater.inflate(R.layout.item_nd_keyboard_gallery_image, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemNdKeyboardGalleryImageBinding bind(@NonNull View rootView) {
    int id;
    // Lookups run in a fixed order, checked icon then image. The first null jumps past the return
    // to the exception, which is built from the current id.
    missingId: {
      id = R.id.nd_keyboard_gallery_checked_icon;
      ImageView ndKeyboardGalleryCheckedIcon = ViewBindings.findChildViewById(rootView, id);
      if (ndKeyboardGalleryCheckedIcon == null) {
        break missingId;
      }

      id = R.id.nd_keyboard_gallery_image;
      ImageView ndKeyboardGalleryImage = ViewBindings.findChildViewById(rootView, id);
      if (ndKeyboardGalleryImage == null) {
        break missingId;
      }

      return new ItemNdKeyboardGalleryImageBinding((ConstraintLayout) rootView,
          ndKeyboardGalleryCheckedIcon, ndKeyboardGalleryImage);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
