/*
 * Binds the file attachment item layout: a text view, a progress bar, a remove button frame, a
 * content frame and five image views. inflate creates R.layout.item_nd_attach_file and hands the
 * result to bind, which finds all nine children below the root. Lookups run in field order, and
 * the first one that returns null ends the search. The exception then names that id, so a layout
 * lacking several views reports only the earliest in this order. Fields are final and set once, so
 * a binding reflects the view tree as it was when bind ran.
 */
package net.pellania.androidclient.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import net.pellania.androidclient.R;

public final class ItemNdAttachFileBinding implements ViewBinding {
  /**
   * Outermost frame of the item; unlike ItemNdAccountBinding, none of the public fields alias it,
   * since every field comes from a child lookup.
   */
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final ImageView ndAttachmentBoxIcon;

  @NonNull
  public final FrameLayout ndAttachmentContent;

  @NonNull
  public final ImageView ndAttachmentDropboxIcon;

  @NonNull
  public final TextView ndAttachmentFile;

  @NonNull
  public final ImageView ndAttachmentFileError;

  @NonNull
  public final ProgressBar ndAttachmentFileProgressBar;

  @NonNull
  public final ImageView ndAttachmentGdriveIcon;

  @NonNull
  public final ImageView ndAttachmentOnedriveIcon;

  @NonNull
  public final FrameLayout ndAttachmentRemoveBtn;

  private ItemNdAttachFileBinding(@NonNull FrameLayout rootView,
      @NonNull ImageView ndAttachmentBoxIcon, @NonNull FrameLayout ndAttachmentContent,
      @NonNull ImageView ndAttachmentDropboxIcon, @NonNull TextView ndAttachmentFile,
      @NonNull ImageView ndAttachmentFileError, @NonNull ProgressBar ndAttachmentFileProgressBar,
      @NonNull ImageView ndAttachmentGdriveIcon, @NonNull ImageView ndAttachmentOnedriveIcon,
      @NonNull FrameLayout ndAttachmentRemoveBtn) {
    // The private constructor only stores references. Every argument has already been checked for
    // null by bind, its sole caller.
    this.rootView = rootView;
    this.ndAttachmentBoxIcon = ndAttachmentBoxIcon;
    this.ndAttachmentContent = ndAttachmentContent;
    this.ndAttachmentDropboxIcon = ndAttachmentDropboxIcon;
    this.ndAttachmentFile = ndAttachmentFile;
    this.ndAttachmentFileError = ndAttachmentFileError;
    this.ndAttachmentFileProgressBar = ndAttachmentFileProgressBar;
    this.ndAttachmentGdriveIcon = ndAttachmentGdriveIcon;
    this.ndAttachmentOnedriveIcon = ndAttachmentOnedriveIcon;
    this.ndAttachmentRemoveBtn = ndAttachmentRemoveBtn;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemNdAttachFileBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemNdAttachFileBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent while attachToRoot stays false lets the inflater size the root from the
    // parent's layout params without adding it. Adding happens just after, and only on request.
    View root = inflater.inflate(R.layout.item_nd_attach_file, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemNdAttachFileBinding bind(@NonNull View rootView) {
    int id;
    // Each of the nine steps first records its id, then searches. For example, if
    // nd_attachment_file_error is absent, the four earlier lookups succeed, id is left at
    // R.id.nd_attachment_file_error, and the break skips the remaining four lookups.
    missingId: {
      id = R.id.nd_attachment_box_icon;
      // findChildViewById searches beneath the root, not the root itself, and returns null when
      // nothing matches.
      ImageView ndAttachmentBoxIcon = ViewBindings.findChildViewById(rootView, id);
      if (ndAttachmentBoxIcon == null) {
        break missingId;
      }

      id = R.id.nd_attachment_content;
      FrameLayout ndAttachmentContent = ViewBindings.findChildViewById(rootView, id);
      if (ndAttachmentContent == null) {
        break missingId;
      }

      id = R.id.nd_attachment_dropbox_icon;
      ImageView ndAttachmentDropboxIcon = ViewBindings.findChildViewById(rootView, id);
      if (ndAttachmentDropboxIcon == null) {
        break missingId;
      }

      id = R.id.nd_attachment_file;
      TextView ndAttachmentFile = ViewBindings.findChildViewById(rootView, id);
      if (ndAttachmentFile == null) {
        break missingId;
      }

      id = R.id.nd_attachment_file_error;
      ImageView ndAttachmentFileError = ViewBindings.findChildViewById(rootView, id);
      if (ndAttachmentFileError == null) {
        break missingId;
      }

      id = R.id.nd_attachment_file_progress_bar;
      ProgressBar ndAttachmentFileProgressBar = ViewBindings.findChildViewById(rootView, id);
      if (ndAttachmentFileProgressBar == null) {
        break missingId;
      }

      id = R.id.nd_attachment_gdrive_icon;
      ImageView ndAttachmentGdriveIcon = ViewBindings.findChildViewById(rootView, id);
      if (ndAttachmentGdriveIcon == null) {
        break missingId;
      }

      id = R.id.nd_attachment_onedrive_icon;
      ImageView ndAttachmentOnedriveIcon = ViewBindings.findChildViewById(rootView, id);
      if (ndAttachmentOnedriveIcon == null) {
        break missingId;
      }

      id = R.id.nd_attachment_remove_btn;
      FrameLayout ndAttachmentRemoveBtn = ViewBindings.findChildViewById(rootView, id);
      if (ndAttachmentRemoveBtn == null) {
        break missingId;
      }

      // Reached only after all nine lookups succeed. The cast requires the root to be a
      // FrameLayout.
      return new ItemNdAttachFileBinding((FrameLayout) rootView, ndAttachmentBoxIcon,
          ndAttachmentContent, ndAttachmentDropboxIcon, ndAttachmentFile, ndAttachmentFileError,
          ndAttachmentFileProgressBar, ndAttachmentGdriveIcon, ndAttachmentOnedriveIcon,
          ndAttachmentRemoveBtn);
    }
    // Only a break reaches this point, so id is always assigned here.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
