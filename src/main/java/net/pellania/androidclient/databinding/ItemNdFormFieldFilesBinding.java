/*
 * Binds a file-attachment form row: a LinearLayout holding a title and a description TextView,
 * three AppCompatImageView buttons, a FlexboxLayout and a RecyclerView. inflate builds the row
 * from its layout, optionally adds it to a parent, and passes it to bind; bind resolves all seven
 * children by ID in a fixed order and hands them to the private constructor, so every public field
 * is set once and is non-null after construction. A caller that already owns the inflated view can
 * call bind directly.
 */
package net.pellania.androidclient.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.flexbox.FlexboxLayout;

import net.pellania.androidclient.R;

public final class ItemNdFormFieldFilesBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final AppCompatImageView ffFilesAttachBtn;

  @NonNull
  public final TextView ffFilesDescriptionTv;

  @NonNull
  public final AppCompatImageView ffFilesGalleryBtn;

  /**
   * Comes from Google's flexbox library, so that dependency must be on the classpath for this
   * binding to load.
   */
  @NonNull
  public final FlexboxLayout ffFilesLayout;

  @NonNull
  public final AppCompatImageView ffFilesPhotoBtn;

  @NonNull
  public final TextView ffFilesTitle;

  /**
   * A RecyclerView still needs its own adapter and layout manager, which nothing in this class
   * sets.
   */
  @NonNull
  public final RecyclerView ffUnsavedFilesRv;

  private ItemNdFormFieldFilesBinding(@NonNull LinearLayout rootView,
      @NonNull AppCompatImageView ffFilesAttachBtn, @NonNull TextView ffFilesDescriptionTv,
      @NonNull AppCompatImageView ffFilesGalleryBtn, @NonNull FlexboxLayout ffFilesLayout,
      @NonNull AppCompatImageView ffFilesPhotoBtn, @NonNull TextView ffFilesTitle,
      @NonNull RecyclerView ffUnsavedFilesRv) {
    this.rootView = rootView;
    this.ffFilesAttachBtn = ffFilesAttachBtn;
    this.ffFilesDescriptionTv = ffFilesDescriptionTv;
    this.ffFilesGalleryBtn = ffFilesGalleryBtn;
    this.ffFilesLayout = ffFilesLayout;
    this.ffFilesPhotoBtn = ffFilesPhotoBtn;
    this.ffFilesTitle = ffFilesTitle;
    this.ffUnsavedFilesRv = ffUnsavedFilesRv;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemNdFormFieldFilesBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemNdFormFieldFilesBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent supplies layout parameters while attaching is left to the flag check that
    // follows, so true with a null parent fails at addView.
    View root = inflater.inflate(R.layout.item_nd_form_field_files, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemNdFormFieldFilesBinding bind(@NonNull View rootView) {
    int id;
    // Seven lookups run in the order attach, description, gallery, layout, photo, title, recycler;
    // if both the photo button and the recycler are absent, the break after the photo lookup
    // leaves id at the photo ID, which is the one reported.
    missingId: {
      id = R.id.ff_files_attach_btn;
      AppCompatImageView ffFilesAttachBtn = ViewBindings.findChildViewById(rootView, id);
      if (ffFilesAttachBtn == null) {
        break missingId;
      }

      id = R.id.ff_files_description_tv;
      TextView ffFilesDescriptionTv = ViewBindings.findChildViewById(rootView, id);
      if (ffFilesDescriptionTv == null) {
        break missingId;
      }

      id = R.id.ff_files_gallery_btn;
      AppCompatImageView ffFilesGalleryBtn = ViewBindings.findChildViewById(rootView, id);
      if (ffFilesGalleryBtn == null) {
        break missingId;
      }

      id = R.id.ff_files_layout;
      FlexboxLayout ffFilesLayout = ViewBindings.findChildViewById(rootView, id);
      if (ffFilesLayout == null) {
        break missingId;
      }

      id = R.id.ff_files_photo_btn;
      AppCompatImageView ffFilesPhotoBtn = ViewBindings.findChildViewById(rootView, id);
      if (ffFilesPhotoBtn == null) {
        break missingId;
      }

      id = R.id.ff_files_title;
      TextView ffFilesTitle = ViewBindings.findChildViewById(rootView, id);
      if (ffFilesTitle == null) {
        break missingId;
      }

      id = R.id.ff_unsaved_files_rv;
      RecyclerView ffUnsavedFilesRv = ViewBindings.findChildViewById(rootView, id);
      if (ffUnsavedFilesRv == null) {
        break missingId;
      }

      return new ItemNdFormFieldFilesBinding((LinearLayout) rootView, ffFilesAttachBtn,
          ffFilesDescriptionTv, ffFilesGalleryBtn, ffFilesLayout, ffFilesPhotoBtn, ffFilesTitle,
          ffUnsavedFilesRv);
    }
    // Only reached through a break, since a full match returns above; the message carries the
    // resource name of the first absent child.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
