/*
 * Wraps the library caption entry layout, whose LinearLayout root must contain a TextView with ID
 * library_caption. inflate creates the view and delegates to bind. bind either returns the binding
 * or throws a NullPointerException naming the missing ID.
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

public final class ItemLibraryCaptionEntryBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView libraryCaption;

  private ItemLibraryCaptionEntryBinding(@NonNull LinearLayout rootView,
      @NonNull TextView libraryCaption) {
    this.rootView = rootView;
    this.libraryCaption = libraryCaption;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemLibraryCaptionEntryBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemLibraryCaptionEntryBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The view is inflated against parent for its layout params but attached separately below, so
    // bind receives the LinearLayout root rather than parent.
    View root = inflater.inflate(R.layout.item_library_caption_entry, parent, false);
    if (attachToParent) {
      // Callers passing attachToParent true must give a non-null parent.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemLibraryCaptionEntryBinding bind(@NonNull View rootView) {
    // Looks up each required child; the first one missing is reported by its ID.
    int id;
    missingId: {
      id = R.id.library_caption;
      TextView libraryCaption = ViewBindings.findChildViewById(rootView, id);
      if (libraryCaption == null) {
        break missingId;
      }

      // The root is cast to LinearLayout; any other root type raises ClassCastException.
      return new ItemLibraryCaptionEntryBinding((LinearLayout) rootView, libraryCaption);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
