/*
 * Wraps the dialog_nd_project_color_picker layout, exposing its single RecyclerView child under a
 * LinearLayout root; inflate leads to bind, which throws a NullPointerException naming the id if
 * the RecyclerView is absent.
 */
package net.pellania.androidclient.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import net.pellania.androidclient.R;

/**
 * A view binding class for the layout named [R.layout.dialog_nd_project_color_picker]
 */
public final class DialogNdProjectColorPickerBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final RecyclerView ndColorPickerDialogRv;

  private DialogNdProjectColorPickerBinding(@NonNull LinearLayout rootView,
      @NonNull RecyclerView ndColorPickerDialogRv) {
    this.rootView = rootView;
    this.ndColorPickerDialogRv = ndColorPickerDialogRv;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    // Returns the LinearLayout that bind cast, not the RecyclerView.
    return rootView;
  }

  @NonNull
  public static DialogNdProjectColorPickerBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogNdProjectColorPickerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated unattached so the returned root is the layout's LinearLayout; attaching, when
    // asked, happens next and needs a non-null parent.
    View root = inflater.inflate(R.layout.dialog_nd_project_color_picker, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogNdProjectColorPickerBinding bind(@NonNull View rootView) {
    // A missing view breaks out with its id so the exception can name it.
    int id;
    // With one lookup the labelled block holds a single check but keeps the same break-to-throw
    // shape: a null result skips the return and falls through to the exception.
    missingId: {
      id = R.id.nd_color_picker_dialog_rv;
      RecyclerView ndColorPickerDialogRv = ViewBindings.findChildViewById(rootView, id);
      if (ndColorPickerDialogRv == null) {
        break missingId;
      }

      // The root must be a LinearLayout or this cast throws ClassCastException.
      return new DialogNdProjectColorPickerBinding((LinearLayout) rootView,
          ndColorPickerDialogRv);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
