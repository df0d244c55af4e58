/*
 * Binds the image attachment item layout, exposing a file name text view, an image view and a
 * remove button frame. inflate creates R.layout.item_nd_attach_image and calls bind. bind looks up
 * the three children in that order and throws a NullPointerException naming the first missing id.
 */
package net.pellania.androidclient.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import net.pellania.androidclient.R;

public final class ItemNdAttachImageBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final TextView ndAttachmentFile;

  @NonNull
  public final ImageView ndAttachmentImage;

  @NonNull
  public final FrameLayout ndAttachmentRemoveBtn;

  /**
   * Only bind calls this, after confirming every view is non-null.
   */
  private ItemNdAttachImageBinding(@NonNull FrameLayout rootView, @NonNull TextView ndAttachmentFile,
      @NonNull ImageView ndAttachmentImage, @NonNull FrameLayout ndAttachmentRemoveBtn) {
    this.rootView = rootView;
    this.ndAttachmentFile = ndAttachmentFile;
    this.ndAttachmentImage = ndAttachmentImage;
    this.ndAttachmentRemoveBtn = ndAttachmentRemoveBtn;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemNdAttachImageBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemNdAttachImageBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflation never attaches the view itself. Attaching goes through parent.addView, so parent
    // must not be null when attachToParent is true.
    View root = inflater.inflate(R.layout.item_nd_attach_image, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemNdAttachImageBinding bind(@NonNull View rootView) {
    int id;
    // The labelled block gives every failed lookup one shared exit to the throw. Because id is
    // updated before each search, it identifies the failing view; if only the image is missing,
    // the message names R.id.nd_attachment_image.
    missingId: {
      id = R.id.nd_attachment_file;
      TextView ndAttachmentFile = ViewBindings.findChildViewById(rootView, id);
      if (ndAttachmentFile == null) {
        break missingId;
      }

      id = R.id.nd_attachment_image;
      ImageView ndAttachmentImage = ViewBindings.findChildViewById(rootView, id);
      if (ndAttachmentImage == null) {
        break missingId;
      }

      id = R.id.nd_attachment_remove_btn;
      FrameLayout ndAttachmentRemoveBtn = ViewBindings.findChildViewById(rootView, id);
      if (ndAttachmentRemoveBtn == null) {
        break missingId;
      }

      // The cast to FrameLayout throws ClassCastException if the root is another kind of view.
      return new ItemNdAttachImageBinding((FrameLayout) rootView, ndAttachmentFile,
          ndAttachmentImage, ndAttachmentRemoveBtn);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
