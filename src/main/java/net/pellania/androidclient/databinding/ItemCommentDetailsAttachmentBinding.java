/*
 * Holds typed references to the views of the comment-details attachment layout, so callers can
 * fill them without repeated ID lookups. Both inflate overloads create the layout and pass its
 * root to bind. bind can also be called on a view inflated elsewhere. bind resolves seven required
 * children under a RelativeLayout root and builds the instance. If a child is missing, it throws a
 * NullPointerException naming that child's resource, so the layout and this class must keep the
 * same IDs and view types. All fields are final and set once in the private constructor.
 */
package net.pellania.androidclient.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import net.pellania.androidclient.R;
import net.pellania.androidclient.newdesign.FileProgressBar;

public final class ItemCommentDetailsAttachmentBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final TextView itemAttachmentExtension;

  @NonNull
  public final TextView itemAttachmentName;

  @NonNull
  public final ImageView itemAttachmentPreview;

  @NonNull
  public final RelativeLayout itemAttachmentPreviewLayout;

  /**
   * This is the project's own FileProgressBar type, so the view with ID item_attachment_progress
   * must be that class or a subclass. Otherwise the assignment inside bind fails with a
   * ClassCastException.
   */
  @NonNull
  public final FileProgressBar itemAttachmentProgress;

  @NonNull
  public final ImageView itemAttachmentRemoved;

  @NonNull
  public final TextView itemAttachmentSize;

  private ItemCommentDetailsAttachmentBinding(@NonNull RelativeLayout rootView,
      @NonNull TextView itemAttachmentExtension, @NonNull TextView itemAttachmentName,
      @NonNull ImageView itemAttachmentPreview,
      @NonNull RelativeLayout itemAttachmentPreviewLayout,
      @NonNull FileProgressBar itemAttachmentProgress, @NonNull ImageView itemAttachmentRemoved,
      @NonNull TextView itemAttachmentSize) {
    this.rootView = rootView;
    this.itemAttachmentExtension = itemAttachmentExtension;
    this.itemAttachmentName = itemAttachmentName;
    this.itemAttachmentPreview = itemAttachmentPreview;
    this.itemAttachmentPreviewLayout = itemAttachmentPreviewLayout;
    this.itemAttachmentProgress = itemAttachmentProgress;
    this.itemAttachmentRemoved = itemAttachmentRemoved;
    this.itemAttachmentSize = itemAttachmentSize;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  /**
   * With no parent, the root's layout_ attributes are not turned into layout params. Use the
   * three-argument overload when the view is going into a container.
   */
  @NonNull
  public static ItemCommentDetailsAttachmentBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemCommentDetailsAttachmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed only so the root's layout_ attributes are resolved against it, and the
    // view is never attached here. With attachToRoot true, LayoutInflater would return the parent
    // instead of the item root, and bind would then search the wrong view.
    View root = inflater.inflate(R.layout.item_comment_details_attachment, parent, false);
    // When attachToParent is true, the caller must supply a non-null parent, because it is used
    // here without a check.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemCommentDetailsAttachmentBinding bind(@NonNull View rootView) {
    // Looks up each required child; the first one missing is reported by its ID.
    int id;
    // Each lookup stores its ID in id before searching, so a break leaves id holding the ID that
    // failed. For example, if both item_attachment_name and item_attachment_size are absent, the
    // name is reported because it is checked first.
    missingId: {
      id = R.id.item_attachment_extension;
      TextView itemAttachmentExtension = ViewBindings.findChildViewById(rootView, id);
      if (itemAttachmentExtension == null) {
        break missingId;
      }

      id = R.id.item_attachment_name;
      TextView itemAttachmentName = ViewBindings.findChildViewById(rootView, id);
      if (itemAttachmentName == null) {
        break missingId;
      }

      id = R.id.item_attachment_preview;
      ImageView itemAttachmentPreview = ViewBindings.findChildViewById(rootView, id);
      if (itemAttachmentPreview == null) {
        break missingId;
      }

      id = R.id.item_attachment_preview_layout;
      RelativeLayout itemAttachmentPreviewLayout = ViewBindings.findChildViewById(rootView, id);
      if (itemAttachmentPreviewLayout == null) {
        break missingId;
      }

      id = R.id.item_attachment_progress;
      FileProgressBar itemAttachmentProgress = ViewBindings.findChildViewById(rootView, id);
      if (itemAttachmentProgress == null) {
        break missingId;
      }

      id = R.id.item_attachment_removed;
      ImageView itemAttachmentRemoved = ViewBindings.findChildViewById(rootView, id);
      if (itemAttachmentRemoved == null) {
        break missingId;
      }

      id = R.id.item_attachment_size;
      TextView itemAttachmentSize = ViewBindings.findChildViewById(rootView, id);
      if (itemAttachmentSize == null) {
        break missingId;
      }

      // The cast assumes the layout's root is a RelativeLayout. A different root type throws
      // ClassCastException here, even when every child was found.
      return new ItemCommentDetailsAttachmentBinding((RelativeLayout) rootView,
          itemAttachmentExtension, itemAttachmentName, itemAttachmentPreview,
          itemAttachmentPreviewLayout, itemAttachmentProgress, itemAttachmentRemoved,
          itemAttachmentSize);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
