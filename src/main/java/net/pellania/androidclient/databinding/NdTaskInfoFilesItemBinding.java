/*
 * Inflates or wraps the nd_task_info_files_item view tree: a LinearLayout root with a
 * FileProgressBar, two TextViews and an ImageView, each required and exposed as a final field.
 * Both inflate overloads defer to bind, which looks the four children up by id in that order. bind
 * builds the binding only when all four are present; otherwise it throws NullPointerException
 * naming the first id that was not found.
 */
package net.pellania.androidclient.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import net.pellania.androidclient.R;
import net.pellania.androidclient.newdesign.FileProgressBar;

public final class NdTaskInfoFilesItemBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final FileProgressBar ndTaskInfoDownloadProgress;

  @NonNull
  public final TextView ndTaskInfoFileName;

  @NonNull
  public final TextView ndTaskInfoFileSize;

  @NonNull
  public final ImageView ndTaskInfoReferenceIcon;

  private NdTaskInfoFilesItemBinding(@NonNull LinearLayout rootView,
      @NonNull FileProgressBar ndTaskInfoDownloadProgress, @NonNull TextView ndTaskInfoFileName,
      @NonNull TextView ndTaskInfoFileSize, @NonNull ImageView ndTaskInfoReferenceIcon) {
    this.rootView = rootView;
    this.ndTaskInfoDownloadProgress = ndTaskInfoDownloadProgress;
    this.ndTaskInfoFileName = ndTaskInfoFileName;
    this.ndTaskInfoFileSize = ndTaskInfoFileSize;
    this.ndTaskInfoReferenceIcon = ndTaskInfoReferenceIcon;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static NdTaskInfoFilesItemBinding inflate(@NonNull LayoutInflater inflater) {
    // A null parent means the root's layout_ attributes yield no layout params at inflation time.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static NdTaskInfoFilesItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only informs layout params here; attaching is done by addView so that bind gets
    // the item root. A true flag with a null parent throws NullPointerException.
    View root = inflater.inflate(R.layout.nd_task_info_files_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static NdTaskInfoFilesItemBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing view.
    int id;
    missingId: {
      id = R.id.nd_task_info_download_progress;
      // The result is assigned as FileProgressBar. A view of another class under this id throws
      // ClassCastException here instead of breaking out as missing.
      FileProgressBar ndTaskInfoDownloadProgress = ViewBindings.findChildViewById(rootView, id);
      if (ndTaskInfoDownloadProgress == null) {
        break missingId;
      }

      id = R.id.nd_task_info_file_name;
      TextView ndTaskInfoFileName = ViewBindings.findChildViewById(rootView, id);
      if (ndTaskInfoFileName == null) {
        break missingId;
      }

      id = R.id.nd_task_info_file_size;
      TextView ndTaskInfoFileSize = ViewBindings.findChildViewById(rootView, id);
      if (ndTaskInfoFileSize == null) {
        break missingId;
      }

      id = R.id.nd_task_info_reference_icon;
      ImageView ndTaskInfoReferenceIcon = ViewBindings.findChildViewById(rootView, id);
      if (ndTaskInfoReferenceIcon == null) {
        break missingId;
      }

      // The root cast runs after all four lookups; a root that is not a LinearLayout throws
      // ClassCastException.
      return new NdTaskInfoFilesItemBinding((LinearLayout) rootView, ndTaskInfoDownloadProgress,
          ndTaskInfoFileName, ndTaskInfoFileSize, ndTaskInfoReferenceIcon);
    }
    // id still holds the lookup that failed. For example, with the size text absent it is
    // nd_task_info_file_size, and the icon is never searched for.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
