/*
 * Binds a note form row, a LinearLayout whose children are an AppCompatTextView, two TextViews for
 * a description and a link, a FrameLayout, a ProgressBar and an ImageView. inflate produces the
 * row and calls bind, which collects the six children in a fixed order and constructs the holder
 * only after every lookup succeeds. The holder keeps no other state; the public final fields and
 * getRoot are its whole surface, and each call to bind searches the tree anew and returns a new
 * holder.
 */
package net.pellania.androidclient.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import net.pellania.androidclient.R;

public final class ItemNdFormFieldNoteBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final AppCompatTextView ndFormFieldNoteButtonCv;

  @NonNull
  public final TextView ndFormFieldNoteDescriptionTv;

  /**
   * A FrameLayout of its own, found by ID like the rest; whether the ProgressBar and ImageView sit
   * inside it is set by the layout, not by this class.
   */
  @NonNull
  public final FrameLayout ndFormFieldNoteImageFl;

  @NonNull
  public final ProgressBar ndFormFieldNoteImageProgress;

  @NonNull
  public final ImageView ndFormFieldNoteImageSdv;

  @NonNull
  public final TextView ndFormFieldNoteLinkTv;

  private ItemNdFormFieldNoteBinding(@NonNull LinearLayout rootView,
      @NonNull AppCompatTextView ndFormFieldNoteButtonCv,
      @NonNull TextView ndFormFieldNoteDescriptionTv, @NonNull FrameLayout ndFormFieldNoteImageFl,
      @NonNull ProgressBar ndFormFieldNoteImageProgress, @NonNull ImageView ndFormFieldNoteImageSdv,
      @NonNull TextView ndFormFieldNoteLinkTv) {
    this.rootView = rootView;
    this.ndFormFieldNoteButtonCv = ndFormFieldNoteButtonCv;
    this.ndFormFieldNoteDescriptionTv = ndFormFieldNoteDescriptionTv;
    this.ndFormFieldNoteImageFl = ndFormFieldNoteImageFl;
    this.ndFormFieldNoteImageProgress = ndFormFieldNoteImageProgress;
    this.ndFormFieldNoteImageSdv = ndFormFieldNoteImageSdv;
    this.ndFormFieldNoteLinkTv = ndFormFieldNoteLinkTv;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    // Returns the same LinearLayout that bind received.
    return rootView;
  }

  @NonNull
  public static ItemNdFormFieldNoteBinding inflate(@NonNull LayoutInflater inflater) {
    // With a null parent the inflater ignores the root's XML layout attributes that need a parent,
    // and the row is not attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemNdFormFieldNoteBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.item_nd_form_field_note, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemNdFormFieldNoteBinding bind(@NonNull View rootView) {
    int id;
    // Each lookup goes through ViewBindings.findChildViewById, which searches below rootView
    // rather than matching rootView itself; a missing child breaks out with id pointing at it, so
    // if the button and the link are both absent the button ID is reported.
    missingId: {
      id = R.id.nd_form_field_note_button_cv;
      AppCompatTextView ndFormFieldNoteButtonCv = ViewBindings.findChildViewById(rootView, id);
      if (ndFormFieldNoteButtonCv == null) {
        break missingId;
      }

      id = R.id.nd_form_field_note_description_tv;
      TextView ndFormFieldNoteDescriptionTv = ViewBindings.findChildViewById(rootView, id);
      if (ndFormFieldNoteDescriptionTv == null) {
        break missingId;
      }

      id = R.id.nd_form_field_note_image_fl;
      FrameLayout ndFormFieldNoteImageFl = ViewBindings.findChildViewById(rootView, id);
      if (ndFormFieldNoteImageFl == null) {
        break missingId;
      }

      id = R.id.nd_form_field_note_image_progress;
      ProgressBar ndFormFieldNoteImageProgress = ViewBindings.findChildViewById(rootView, id);
      if (ndFormFieldNoteImageProgress == null) {
        break missingId;
      }

      id = R.id.nd_form_field_note_image_sdv;
      ImageView ndFormFieldNoteImageSdv = ViewBindings.findChildViewById(rootView, id);
      if (ndFormFieldNoteImageSdv == null) {
        break missingId;
      }

      id = R.id.nd_form_field_note_link_tv;
      TextView ndFormFieldNoteLinkTv = ViewBindings.findChildViewById(rootView, id);
      if (ndFormFieldNoteLinkTv == null) {
        break missingId;
      }

      return new ItemNdFormFieldNoteBinding((LinearLayout) rootView, ndFormFieldNoteButtonCv,
          ndFormFieldNoteDescriptionTv, ndFormFieldNoteImageFl, ndFormFieldNoteImageProgress,
          ndFormFieldNoteImageSdv, ndFormFieldNoteLinkTv);
    }
    // The exception is a NullPointerException carrying the resource name, so a layout that drops
    // or renames any of the six IDs fails here at bind time rather than on first use of a field.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
