/*
 * Binds the kb_attachment_grid_item layout: a ConstraintLayout root with three text views and an
 * image view, held in final public fields. Both inflate overloads funnel into bind, which resolves
 * the children in a fixed order and either builds the holder or throws.
 * KbAttachmentLineItemBinding uses the same four child IDs and types, but each class inflates and
 * checks against its own layout resource.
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

public final class KbAttachmentGridItemBinding implements ViewBinding {
  /**
   * Kept private and exposed through getRoot, which narrows the return type to ConstraintLayout.
   */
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

  private KbAttachmentGridItemBinding(@NonNull ConstraintLayout rootView,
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
  public static KbAttachmentGridItemBinding inflate(@NonNull LayoutInflater inflater) {
    // Shorthand for inflating with no parent and no attach; the caller must add the returned root
    // to a container itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static KbAttachmentGridItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.kb_attachment_grid_item, parent, false);
    if (attachToParent) {
      // Added after inflation so bind still receives the layout's own root; a null parent with
      // attach set throws NullPointerException.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static KbAttachmentGridItemBinding bind(@NonNull View rootView) {
    // Each required child is looked up in turn; a missing one breaks out to report its ID.
    int id;
    missingId: {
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

      // Last lookup; if only imageAttach is absent, the three text views already found are
      // discarded and the exception names R.id.imageAttach.
      id = R.id.imageAttach;
      ImageView imageAttach = ViewBindings.findChildViewById(rootView, id);
      if (imageAttach == null) {
        break missingId;
      }

      return new KbAttachmentGridItemBinding((ConstraintLayout) rootView, fileExtensionName,
          fileName, fileSize, imageAttach);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
