/*
 * Binds the kb_attachment_line_item layout: a ConstraintLayout root with text views for extension,
 * name and size plus an image view. bind resolves the children in declaration order, either after
 * inflate creates the tree or directly on a view that is already inflated. The child IDs and types
 * match KbAttachmentGridItemBinding, but this class inflates kb_attachment_line_item, so the two
 * are not interchangeable.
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
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import net.pellania.androidclient.R;

public final class KbAttachmentLineItemBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView fileExtensionName;

  @NonNull
  public final TextView fileName;

  @NonNull
  public final TextView fileSize;

  @NonNull
  public final ImageView imageAttach;

  /**
   * Only bind calls this constructor, after every child has been found, so no field is ever null.
   */
  private KbAttachmentLineItemBinding(@NonNull ConstraintLayout rootView,
      @NonNull TextView fileExtensionName, @NonNull TextView fileName, @NonNull TextView fileSize,
      @NonNull ImageView imageAttach) {
    this.rootView = rootView;
    this.fileExtensionName = fileExtensionName;
    this.fileName = fileName;
    this.fileSize = fileSize;
    this.imageAttach = imageAttach;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static KbAttachmentLineItemBinding inflate(@NonNull LayoutInflater inflater) {
    // Equivalent to inflate with a null parent and no attach, so the root gets no parent-derived
    // layout parameters.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static KbAttachmentLineItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attach is always false in this call, so the returned view is the layout root that bind
    // expects; any attaching is done afterwards with addView.
    View root = inflater.inflate(R.layout.kb_attachment_line_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static KbAttachmentLineItemBinding bind(@NonNull View rootView) {
    // Each required child is looked up in turn; a missing one breaks out to report its ID.
    int id;
    missingId: {
      // Lookups run in a fixed order; for example, a missing fileName stops the scan with id equal
      // to R.id.fileName, so fileSize and imageAttach are never checked.
      id = R.id.fileExtensionName;
      TextView fileExtensionName = ViewBindings.findChildViewById(rootView, id);
      if (fileExtensionName == null) {
        break missingId;
      }

      id = R.id.fileName;
      TextView fileName = ViewBindings.findChildViewById(rootView, id);
      if (fileName == null) {
        break missingId;
      }

      id = R.id.fileSize;
      TextView fileSize = ViewBindings.findChildViewById(rootView, id);
      if (fileSize == null) {
        break missingId;
      }

      id = R.id.imageAttach;
      ImageView imageAttach = ViewBindings.findChildViewById(rootView, id);
      if (imageAttach == null) {
        break missingId;
      }

      return new KbAttachmentLineItemBinding((ConstraintLayout) rootView, fileExtensionName,
          fileName, fileSize, imageAttach);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
