/*
 * Binds the bottom_sheet_button_item layout, a LinearLayout holding a Button and an ImageView. The
 * inflate overloads create the row and pass it to bind, which finds both children by id and
 * returns the object only if both exist.
 */
package net.pellania.androidclient.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import net.pellania.androidclient.R;

public final class BottomSheetButtonItemBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button bottomSheetButton;

  @NonNull
  public final ImageView bottomSheetIcon;

  private BottomSheetButtonItemBinding(@NonNull LinearLayout rootView,
      @NonNull Button bottomSheetButton, @NonNull ImageView bottomSheetIcon) {
    this.rootView = rootView;
    this.bottomSheetButton = bottomSheetButton;
    this.bottomSheetIcon = bottomSheetIcon;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static BottomSheetButtonItemBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent and no attaching, so the returned root has no layout params from a container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static BottomSheetButtonItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // false keeps the inflater from attaching; the manual addView below does it, and needs parent
    // to be non-null when attachToParent is true.
    View root = inflater.inflate(R.layout.bottom_sheet_button_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static BottomSheetButtonItemBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first missing view.
    int id;
    // If bottomSheetButton is absent, the break comes before bottomSheetIcon is searched, so only
    // the first missing id is reported.
    missingId: {
      id = R.id.bottomSheetButton;
      Button bottomSheetButton = ViewBindings.findChildViewById(rootView, id);
      if (bottomSheetButton == null) {
        break missingId;
      }

      id = R.id.bottomSheetIcon;
      ImageView bottomSheetIcon = ViewBindings.findChildViewById(rootView, id);
      if (bottomSheetIcon == null) {
        break missingId;
      }

      // The cast requires the root to be a LinearLayout, or it throws ClassCastException.
      return new BottomSheetButtonItemBinding((LinearLayout) rootView, bottomSheetButton,
          bottomSheetIcon);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
