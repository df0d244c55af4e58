/*
 * Binds the dialog_nd_change_photo_dialog layout: its LinearLayout root plus four TextViews found
 * by id. inflate creates the view tree from that layout and hands its root to bind. bind can also
 * be called on its own for a view inflated elsewhere. Each field is resolved once in bind and
 * stays fixed for the life of the binding.
 */
package net.pellania.androidclient.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import net.pellania.androidclient.R;

public final class DialogNdChangePhotoDialogBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView ndDialogChangePhotoDescription;

  @NonNull
  public final TextView ndDialogChangePhotoFromLibraryBtn;

  @NonNull
  public final TextView ndDialogChangePhotoRemoveBtn;

  @NonNull
  public final TextView ndDialogChangePhotoTakePhotoBtn;

  private DialogNdChangePhotoDialogBinding(@NonNull LinearLayout rootView,
      @NonNull TextView ndDialogChangePhotoDescription,
      @NonNull TextView ndDialogChangePhotoFromLibraryBtn,
      @NonNull TextView ndDialogChangePhotoRemoveBtn,
      @NonNull TextView ndDialogChangePhotoTakePhotoBtn) {
    this.rootView = rootView;
    this.ndDialogChangePhotoDescription = ndDialogChangePhotoDescription;
    this.ndDialogChangePhotoFromLibraryBtn = ndDialogChangePhotoFromLibraryBtn;
    this.ndDialogChangePhotoRemoveBtn = ndDialogChangePhotoRemoveBtn;
    this.ndDialogChangePhotoTakePhotoBtn = ndDialogChangePhotoTakePhotoBtn;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogNdChangePhotoDialogBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the inflater builds no layout params for the root and returns it unattached,
    // so the caller must add it somewhere itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogNdChangePhotoDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.dialog_nd_change_photo_dialog, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * rootView must be a LinearLayout with all four ids somewhere below it. A view found under one
   * of these ids must be a TextView, or the result of the generic lookup fails its cast with
   * ClassCastException.
   */
  @NonNull
  public static DialogNdChangePhotoDialogBinding bind(@NonNull View rootView) {
    int id;
    // The labeled block lets any failed lookup skip the constructor call and fall through to the
    // throw. Checks run in the order listed, so once one view is missing the later ones are not
    // searched.
    missingId: {
      id = R.id.nd_dialog_change_photo_description;
      TextView ndDialogChangePhotoDescription = ViewBindings.findChildViewById(rootView, id);
      if (ndDialogChangePhotoDescription == null) {
        break missingId;
      }

      id = R.id.nd_dialog_change_photo_from_library_btn;
      TextView ndDialogChangePhotoFromLibraryBtn = ViewBindings.findChildViewById(rootView, id);
      if (ndDialogChangePhotoFromLibraryBtn == null) {
        break missingId;
      }

      id = R.id.nd_dialog_change_photo_remove_btn;
      TextView ndDialogChangePhotoRemoveBtn = ViewBindings.findChildViewById(rootView, id);
      if (ndDialogChangePhotoRemoveBtn == null) {
        break missingId;
      }

      id = R.id.nd_dialog_change_photo_take_photo_btn;
      TextView ndDialogChangePhotoTakePhotoBtn = ViewBindings.findChildViewById(rootView, id);
      if (ndDialogChangePhotoTakePhotoBtn == null) {
        break missingId;
      }

      return new DialogNdChangePhotoDialogBinding((LinearLayout) rootView,
          ndDialogChangePhotoDescription, ndDialogChangePhotoFromLibraryBtn,
          ndDialogChangePhotoRemoveBtn, ndDialogChangePhotoTakePhotoBtn);
    }
    // For example, a layout without nd_dialog_change_photo_remove_btn passes the first two checks
    // and stops at the third. The message then ends with the full resource name of that entry.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
