/*
 * Binds the form catalog item layout, a LinearLayout root containing a group container and two
 * text views. inflate creates R.layout.item_nd_form_catalog and calls bind. bind looks up
 * catalogGroup, then catalogHint, then catalogNameTextView, and throws on the first one absent.
 * That order fixes which id the error names when several are missing.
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

public final class ItemNdFormCatalogBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout catalogGroup;

  @NonNull
  public final TextView catalogHint;

  @NonNull
  public final TextView catalogNameTextView;

  /**
   * Called only from bind once all three views have been found.
   */
  private ItemNdFormCatalogBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout catalogGroup, @NonNull TextView catalogHint,
      @NonNull TextView catalogNameTextView) {
    this.rootView = rootView;
    this.catalogGroup = catalogGroup;
    this.catalogHint = catalogHint;
    this.catalogNameTextView = catalogNameTextView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemNdFormCatalogBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemNdFormCatalogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot stays false; addView performs the attach only when asked, and it needs a
    // non-null parent in that case.
    View root = inflater.inflate(R.layout.item_nd_form_catalog, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemNdFormCatalogBinding bind(@NonNull View rootView) {
    int id;
    // Unlike the other bindings, these ids use camelCase resource names, so the exception text
    // shows names such as catalogHint.
    missingId: {
      id = R.id.catalogGroup;
      LinearLayout catalogGroup = ViewBindings.findChildViewById(rootView, id);
      if (catalogGroup == null) {
        break missingId;
      }

      id = R.id.catalogHint;
      TextView catalogHint = ViewBindings.findChildViewById(rootView, id);
      if (catalogHint == null) {
        break missingId;
      }

      id = R.id.catalogNameTextView;
      TextView catalogNameTextView = ViewBindings.findChildViewById(rootView, id);
      if (catalogNameTextView == null) {
        break missingId;
      }

      // The cast throws ClassCastException if the root is not a LinearLayout.
      return new ItemNdFormCatalogBinding((LinearLayout) rootView, catalogGroup, catalogHint,
          catalogNameTextView);
    }
    // Only a break out of the block reaches this, with id set to the view that was not found.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
