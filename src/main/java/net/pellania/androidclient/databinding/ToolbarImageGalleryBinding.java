/*
 * Binds a RelativeLayout with an ImageButton, two TextViews and a fourth child kept as a plain
 * View. inflate builds the tree and hands it to bind, which finds each child by id in order and
 * stores them in final fields. getRoot returns the RelativeLayout itself.
 */
package net.pellania.androidclient.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import net.pellania.androidclient.R;

public final class ToolbarImageGalleryBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ImageButton ndToolbarFileGalleryBack;

  @NonNull
  public final TextView ndToolbarFileGalleryFileName;

  @NonNull
  public final TextView ndToolbarFileGalleryFileSizeAndDate;

  /**
   * Typed as View, so any widget with nd_toolbar_file_gallery_menu satisfies the lookup. Callers
   * must cast it to use a more specific type.
   */
  @NonNull
  public final View ndToolbarFileGalleryMenu;

  private ToolbarImageGalleryBinding(@NonNull RelativeLayout rootView,
      @NonNull ImageButton ndToolbarFileGalleryBack,
      @NonNull TextView ndToolbarFileGalleryFileName,
      @NonNull TextView ndToolbarFileGalleryFileSizeAndDate,
      @NonNull View ndToolbarFileGalleryMenu) {
    this.rootView = rootView;
    this.ndToolbarFileGalleryBack = ndToolbarFileGalleryBack;
    this.ndToolbarFileGalleryFileName = ndToolbarFileGalleryFileName;
    this.ndToolbarFileGalleryFileSizeAndDate = ndToolbarFileGalleryFileSizeAndDate;
    this.ndToolbarFileGalleryMenu = ndToolbarFileGalleryMenu;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ToolbarImageGalleryBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ToolbarImageGalleryBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates against parent for layout params only. Attaching is a separate addView step that
    // needs parent to be non-null when attachToParent is true.
    View root = inflater.inflate(R.layout.toolbar_image_gallery, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ToolbarImageGalleryBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // Four lookups run in order, each setting id first, and the first null breaks out with id
    // still naming that child. For example, with the back button and file-name view present but
    // nd_toolbar_file_gallery_file_size_and_date absent, that id appears in the message.
    missingId: {
      id = R.id.nd_toolbar_file_gallery_back;
      ImageButton ndToolbarFileGalleryBack = ViewBindings.findChildViewById(rootView, id);
      if (ndToolbarFileGalleryBack == null) {
        break missingId;
      }

      id = R.id.nd_toolbar_file_gallery_file_name;
      TextView ndToolbarFileGalleryFileName = ViewBindings.findChildViewById(rootView, id);
      if (ndToolbarFileGalleryFileName == null) {
        break missingId;
      }

      id = R.id.nd_toolbar_file_gallery_file_size_and_date;
      TextView ndToolbarFileGalleryFileSizeAndDate = ViewBindings.findChildViewById(rootView, id);
      if (ndToolbarFileGalleryFileSizeAndDate == null) {
        break missingId;
      }

      id = R.id.nd_toolbar_file_gallery_menu;
      View ndToolbarFileGalleryMenu = ViewBindings.findChildViewById(rootView, id);
      if (ndToolbarFileGalleryMenu == null) {
        break missingId;
      }

      // Every child is non-null by now; the cast of the root to RelativeLayout is the last check.
      return new ToolbarImageGalleryBinding((RelativeLayout) rootView, ndToolbarFileGalleryBack,
          ndToolbarFileGalleryFileName, ndToolbarFileGalleryFileSizeAndDate,
          ndToolbarFileGalleryMenu);
    }
    // The message carries the resource name of the id recorded before the failed lookup.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
