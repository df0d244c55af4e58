/*
 * Binds the fragment_library_file layout: text views for description, name, postfix and size, an
 * image button, a preview image, a DirectedSwipeRefresh, a toolbar and a project list, all under a
 * SlidingRelativeLayout root. inflate creates the layout and passes the root to bind. bind looks
 * up the nine children by id in field order and stores the root a second time as the parent field.
 * The first child it fails to find ends the lookups with a NullPointerException naming that view.
 */
package net.pellania.androidclient.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import net.pellania.androidclient.R;
import net.pellania.androidclient.ui.view.SlidingRelativeLayout;
import net.pellania.androidclient.ui.view.swiperefresh.DirectedSwipeRefresh;

public final class FragmentLibraryFileBinding implements ViewBinding {
  /**
   * Root of the layout; it holds the same object as the public parent field.
   */
  @NonNull
  private final SlidingRelativeLayout rootView;

  @NonNull
  public final TextView descriptionTextView;

  @NonNull
  public final ImageButton fileImageButton;

  @NonNull
  public final TextView fileNameTextView;

  @NonNull
  public final TextView filePostfixTextView;

  @NonNull
  public final DirectedSwipeRefresh fileSwipeRefresh;

  @NonNull
  public final Toolbar libraryFileToolbar;

  /**
   * Not found by id: it is the root itself, cast by bind.
   */
  @NonNull
  public final SlidingRelativeLayout parent;

  @NonNull
  public final ImageView previewImageView;

  @NonNull
  public final RecyclerView projectListRv;

  @NonNull
  public final TextView projectSizeTextView;

  /**
   * Private; only bind creates instances, and only after every lookup has succeeded.
   */
  private FragmentLibraryFileBinding(@NonNull SlidingRelativeLayout rootView,
      @NonNull TextView descriptionTextView, @NonNull ImageButton fileImageButton,
      @NonNull TextView fileNameTextView, @NonNull TextView filePostfixTextView,
      @NonNull DirectedSwipeRefresh fileSwipeRefresh, @NonNull Toolbar libraryFileToolbar,
      @NonNull SlidingRelativeLayout parent, @NonNull ImageView previewImageView,
      @NonNull RecyclerView projectListRv, @NonNull TextView projectSizeTextView) {
    this.rootView = rootView;
    this.descriptionTextView = descriptionTextView;
    this.fileImageButton = fileImageButton;
    this.fileNameTextView = fileNameTextView;
    this.filePostfixTextView = filePostfixTextView;
    this.fileSwipeRefresh = fileSwipeRefresh;
    this.libraryFileToolbar = libraryFileToolbar;
    this.parent = parent;
    this.previewImageView = previewImageView;
    this.projectListRv = projectListRv;
    this.projectSizeTextView = projectSizeTextView;
  }

  @Override
  @NonNull
  public SlidingRelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentLibraryFileBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentLibraryFileBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent is used for layout params only. The explicit addView attaches the view when asked,
    // and requires that parent is not null.
    View root = inflater.inflate(R.layout.fragment_library_file, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentLibraryFileBinding bind(@NonNull View rootView) {
    // Keeps the id being looked up so a missing view can be named in the exception.
    int id;
    // Each null result breaks out with id still holding that view's id. The first missing view in
    // this order is the one reported.
    missingId: {
      id = R.id.descriptionTextView;
      TextView descriptionTextView = ViewBindings.findChildViewById(rootView, id);
      if (descriptionTextView == null) {
        break missingId;
      }

      id = R.id.fileImageButton;
      ImageButton fileImageButton = ViewBindings.findChildViewById(rootView, id);
      if (fileImageButton == null) {
        break missingId;
      }

      id = R.id.fileNameTextView;
      TextView fileNameTextView = ViewBindings.findChildViewById(rootView, id);
      if (fileNameTextView == null) {
        break missingId;
      }

      id = R.id.filePostfixTextView;
      TextView filePostfixTextView = ViewBindings.findChildViewById(rootView, id);
      if (filePostfixTextView == null) {
        break missingId;
      }

      id = R.id.fileSwipeRefresh;
      DirectedSwipeRefresh fileSwipeRefresh = ViewBindings.findChildViewById(rootView, id);
      if (fileSwipeRefresh == null) {
        break missingId;
      }

      // The layout id is library_file_toolbar; the field name libraryFileToolbar does not match
      // it, so lookups must keep the layout's spelling.
      id = R.id.library_file_toolbar;
      Toolbar libraryFileToolbar = ViewBindings.findChildViewById(rootView, id);
      if (libraryFileToolbar == null) {
        break missingId;
      }

      // This cast falls between lookups: it runs after six children are found but before
      // previewImageView, projectListRv and projectSizeTextView are looked up. So if the root has
      // the wrong type and projectListRv is also missing, a ClassCastException is thrown here
      // rather than the missing-view NullPointerException.
      SlidingRelativeLayout parent = (SlidingRelativeLayout) rootView;

      id = R.id.previewImageView;
      ImageView previewImageView = ViewBindings.findChildViewById(rootView, id);
      if (previewImageView == null) {
        break missingId;
      }

      id = R.id.projectListRv;
      RecyclerView projectListRv = ViewBindings.findChildViewById(rootView, id);
      if (projectListRv == null) {
        break missingId;
      }

      id = R.id.projectSizeTextView;
      TextView projectSizeTextView = ViewBindings.findChildViewById(rootView, id);
      if (projectSizeTextView == null) {
        break missingId;
      }

      // Argument order must match the constructor, where several parameters share the TextView
      // type. Swapping two of them would compile, but it would bind the wrong views.
      return new FragmentLibraryFileBinding((SlidingRelativeLayout) rootView, descriptionTextView,
          fileImageButton, fileNameTextView, filePostfixTextView, fileSwipeRefresh,
          libraryFileToolbar, parent, previewImageView, projectListRv, projectSizeTextView);
    }
    // Resolves the id of the failed lookup to a name such as one ending in "id/projectListRv".
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
