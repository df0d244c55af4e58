/*
 * Gives typed access to the views of the fragment_library_menu_content layout. inflate builds the
 * view tree from that layout and hands its top view to bind, which finds each required child by id
 * and passes them all to the private constructor. Every public field is final and set only there,
 * so a binding exists only when all lookups succeeded; otherwise bind throws. The root field and
 * getRoot both return the top FrameLayout of the tree.
 */
package net.pellania.androidclient.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import net.pellania.androidclient.R;

public final class FragmentLibraryMenuContentBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final LinearLayout downloadButton;

  @NonNull
  public final ImageView downloadImageView;

  @NonNull
  public final TextView downloadTextView;

  @NonNull
  public final LinearLayout editButton;

  @NonNull
  public final ImageView editImageView;

  @NonNull
  public final RecyclerView libraryVersionRv;

  /**
   * Held as an ImageView: bind assigns the view found under this id to that type, so a view of
   * another class fails with a ClassCastException.
   */
  @NonNull
  public final ImageView newVersionTextView;

  /**
   * Same object as rootView, because bind casts the top view instead of searching for it.
   */
  @NonNull
  public final FrameLayout root;

  @NonNull
  public final ImageButton shareButton;

  @NonNull
  public final TextView shareTextView;

  @NonNull
  public final LinearLayout versionButton;

  private FragmentLibraryMenuContentBinding(@NonNull FrameLayout rootView,
      @NonNull LinearLayout downloadButton, @NonNull ImageView downloadImageView,
      @NonNull TextView downloadTextView, @NonNull LinearLayout editButton,
      @NonNull ImageView editImageView, @NonNull RecyclerView libraryVersionRv,
      @NonNull ImageView newVersionTextView, @NonNull FrameLayout root,
      @NonNull ImageButton shareButton, @NonNull TextView shareTextView,
      @NonNull LinearLayout versionButton) {
    this.rootView = rootView;
    this.downloadButton = downloadButton;
    this.downloadImageView = downloadImageView;
    this.downloadTextView = downloadTextView;
    this.editButton = editButton;
    this.editImageView = editImageView;
    this.libraryVersionRv = libraryVersionRv;
    this.newVersionTextView = newVersionTextView;
    this.root = root;
    this.shareButton = shareButton;
    this.shareTextView = shareTextView;
    this.versionButton = versionButton;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentLibraryMenuContentBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentLibraryMenuContentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is always false here, so a parent only supplies layout params; attaching is
    // done by addView below, which needs a non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.fragment_library_menu_content, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentLibraryMenuContentBinding bind(@NonNull View rootView) {
    // Declared outside the labeled block so that, after a break, it still holds the id whose
    // lookup failed.
    int id;
    missingId: {
      // Each step sets id before searching, in this fixed order, and the first null breaks out, so
      // only the earliest missing view is reported. Example: with downloadButton present and
      // downloadImageView absent, id ends as R.id.downloadImageView.
      id = R.id.downloadButton;
      LinearLayout downloadButton = ViewBindings.findChildViewById(rootView, id);
      if (downloadButton == null) {
        break missingId;
      }

      id = R.id.downloadImageView;
      ImageView downloadImageView = ViewBindings.findChildViewById(rootView, id);
      if (downloadImageView == null) {
        break missingId;
      }

      id = R.id.downloadTextView;
      TextView downloadTextView = ViewBindings.findChildViewById(rootView, id);
      if (downloadTextView == null) {
        break missingId;
      }

      id = R.id.editButton;
      LinearLayout editButton = ViewBindings.findChildViewById(rootView, id);
      if (editButton == null) {
        break missingId;
      }

      id = R.id.editImageView;
      ImageView editImageView = ViewBindings.findChildViewById(rootView, id);
      if (editImageView == null) {
        break missingId;
      }

      id = R.id.libraryVersionRv;
      RecyclerView libraryVersionRv = ViewBindings.findChildViewById(rootView, id);
      if (libraryVersionRv == null) {
        break missingId;
      }

      id = R.id.newVersionTextView;
      ImageView newVersionTextView = ViewBindings.findChildViewById(rootView, id);
      if (newVersionTextView == null) {
        break missingId;
      }

      // Cast rather than looked up, and id is not changed; a top view that is not a FrameLayout
      // throws ClassCastException here, not the missing-view error.
      FrameLayout root = (FrameLayout) rootView;

      id = R.id.shareButton;
      ImageButton shareButton = ViewBindings.findChildViewById(rootView, id);
      if (shareButton == null) {
        break missingId;
      }

      id = R.id.shareTextView;
      TextView shareTextView = ViewBindings.findChildViewById(rootView, id);
      if (shareTextView == null) {
        break missingId;
      }

      id = R.id.versionButton;
      LinearLayout versionButton = ViewBindings.findChildViewById(rootView, id);
      if (versionButton == null) {
        break missingId;
      }

      // Reached only when all ten lookups returned a view.
      return new FragmentLibraryMenuContentBinding((FrameLayout) rootView, downloadButton,
          downloadImageView, downloadTextView, editButton, editImageView, libraryVersionRv,
          newVersionTextView, root, shareButton, shareTextView, versionButton);
    }
    // Runs only after a break; getResourceName turns the numeric id into its package:type/entry
    // name so the message names the missing view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
