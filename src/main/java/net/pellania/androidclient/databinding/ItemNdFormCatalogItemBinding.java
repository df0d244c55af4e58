/*
 * Wraps a catalog item row whose top level is a LinearLayout, holding typed references to its text
 * view, its clear button image and its arrow image. Both inflate overloads end in bind, as does a
 * caller holding an existing view, and bind builds the holder only when every child is found by
 * ID.
 */
package net.pellania.androidclient.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import net.pellania.androidclient.R;

public final class ItemNdFormCatalogItemBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView catalogItemTextView;

  @NonNull
  public final ImageView clearButton;

  @NonNull
  public final ImageView emptyArrowImageView;

  /**
   * Refers to the same LinearLayout object as rootView, so reading root and calling getRoot return
   * one view.
   */
  @NonNull
  public final LinearLayout root;

  private ItemNdFormCatalogItemBinding(@NonNull LinearLayout rootView,
      @NonNull TextView catalogItemTextView, @NonNull ImageView clearButton,
      @NonNull ImageView emptyArrowImageView, @NonNull LinearLayout root) {
    this.rootView = rootView;
    this.catalogItemTextView = catalogItemTextView;
    this.clearButton = clearButton;
    this.emptyArrowImageView = emptyArrowImageView;
    this.root = root;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemNdFormCatalogItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemNdFormCatalogItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed only so the inflater can derive layout parameters; attaching is done
    // separately below, so when attachToParent is true parent must not be null.
    View root = inflater.inflate(R.layout.item_nd_form_catalog_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemNdFormCatalogItemBinding bind(@NonNull View rootView) {
    int id;
    // The lookups run in order and each one overwrites id before searching, so when a break leaves
    // the block id holds the first ID that was not found, for example clearButton when the text
    // view exists but the clear button does not.
    missingId: {
      id = R.id.catalogItemTextView;
      TextView catalogItemTextView = ViewBindings.findChildViewById(rootView, id);
      if (catalogItemTextView == null) {
        break missingId;
      }

      id = R.id.clearButton;
      ImageView clearButton = ViewBindings.findChildViewById(rootView, id);
      if (clearButton == null) {
        break missingId;
      }

      id = R.id.emptyArrowImageView;
      ImageView emptyArrowImageView = ViewBindings.findChildViewById(rootView, id);
      if (emptyArrowImageView == null) {
        break missingId;
      }

      LinearLayout root = (LinearLayout) rootView;

      return new ItemNdFormCatalogItemBinding((LinearLayout) rootView, catalogItemTextView,
          clearButton, emptyArrowImageView, root);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
