/*
 * Holds typed references to the views of the signature form field: a LinearLayout root with title
 * and description texts, a flexbox for files, an add button and a list for unsaved files. bind
 * finds the five children by ID in order and either builds the binding or throws, naming the first
 * one that is missing. The inflate overloads create the layout and hand it to bind, and getRoot
 * returns the root.
 */
package net.pellania.androidclient.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.flexbox.FlexboxLayout;

import net.pellania.androidclient.R;

public final class ItemNdFormFieldSignatureBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView ffFilesDescriptionTv;

  @NonNull
  public final FlexboxLayout ffFilesLayout;

  @NonNull
  public final TextView ffFilesTitle;

  @NonNull
  public final Button ffSignatureAddBtn;

  @NonNull
  public final RecyclerView ffUnsavedFilesRv;

  private ItemNdFormFieldSignatureBinding(@NonNull LinearLayout rootView,
      @NonNull TextView ffFilesDescriptionTv, @NonNull FlexboxLayout ffFilesLayout,
      @NonNull TextView ffFilesTitle, @NonNull Button ffSignatureAddBtn,
      @NonNull RecyclerView ffUnsavedFilesRv) {
    this.rootView = rootView;
    this.ffFilesDescriptionTv = ffFilesDescriptionTv;
    this.ffFilesLayout = ffFilesLayout;
    this.ffFilesTitle = ffFilesTitle;
    this.ffSignatureAddBtn = ffSignatureAddBtn;
    this.ffUnsavedFilesRv = ffUnsavedFilesRv;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemNdFormFieldSignatureBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemNdFormFieldSignatureBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only provides layout params; a requested attach is done with addView, so parent
    // must then be non-null.
    View root = inflater.inflate(R.layout.item_nd_form_field_signature, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemNdFormFieldSignatureBinding bind(@NonNull View rootView) {
    int id;
    // If ff_files_layout is missing, the title, add button and list lookups never run, and id
    // stays R.id.ff_files_layout for the message.
    missingId: {
      id = R.id.ff_files_description_tv;
      TextView ffFilesDescriptionTv = ViewBindings.findChildViewById(rootView, id);
      if (ffFilesDescriptionTv == null) {
        break missingId;
      }

      id = R.id.ff_files_layout;
      FlexboxLayout ffFilesLayout = ViewBindings.findChildViewById(rootView, id);
      if (ffFilesLayout == null) {
        break missingId;
      }

      id = R.id.ff_files_title;
      TextView ffFilesTitle = ViewBindings.findChildViewById(rootView, id);
      if (ffFilesTitle == null) {
        break missingId;
      }

      // This ID is written in camelCase, unlike the others, so the constant must match the
      // layout's ID exactly as written.
      id = R.id.ffSignatureAddBtn;
      Button ffSignatureAddBtn = ViewBindings.findChildViewById(rootView, id);
      if (ffSignatureAddBtn == null) {
        break missingId;
      }

      id = R.id.ff_unsaved_files_rv;
      RecyclerView ffUnsavedFilesRv = ViewBindings.findChildViewById(rootView, id);
      if (ffUnsavedFilesRv == null) {
        break missingId;
      }

      // Requires the layout's top view to be a LinearLayout, or the cast throws.
      return new ItemNdFormFieldSignatureBinding((LinearLayout) rootView, ffFilesDescriptionTv,
          ffFilesLayout, ffFilesTitle, ffSignatureAddBtn, ffUnsavedFilesRv);
    }
    // Reached only after a break, with id naming the missing view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
