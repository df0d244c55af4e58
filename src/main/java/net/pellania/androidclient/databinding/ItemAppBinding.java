/*
 * Binds the item_app layout, an image and a title text view under a ConstraintLayout root. inflate
 * creates the tree and calls bind, which looks both views up by id. bind returns a binding whose
 * fields point at them, or throws NullPointerException naming the first missing id.
 */
package net.pellania.androidclient.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import net.pellania.androidclient.R;

public final class ItemAppBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView imgItemSheet;

  @NonNull
  public final AppCompatTextView tvTitleItemSheet;

  private ItemAppBinding(@NonNull ConstraintLayout rootView, @NonNull ImageView imgItemSheet,
      @NonNull AppCompatTextView tvTitleItemSheet) {
    this.rootView = rootView;
    this.imgItemSheet = imgItemSheet;
    this.tvTitleItemSheet = tvTitleItemSheet;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemAppBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent and no attach; the caller must add the returned root to a parent to
    // show it.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemAppBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attach stays false here; when attachToParent is true the root is added to parent afterwards,
    // which needs parent to be non-null.
    View root = inflater.inflate(R.layout.item_app, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemAppBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // The image is checked before the title, so if both are absent the message names
    // img_item_sheet.
    missingId: {
      id = R.id.img_item_sheet;
      ImageView imgItemSheet = ViewBindings.findChildViewById(rootView, id);
      if (imgItemSheet == null) {
        break missingId;
      }

      id = R.id.tv_title_item_sheet;
      AppCompatTextView tvTitleItemSheet = ViewBindings.findChildViewById(rootView, id);
      if (tvTitleItemSheet == null) {
        break missingId;
      }

      // A root that is not a ConstraintLayout fails this cast with ClassCastException.
      return new ItemAppBinding((ConstraintLayout) rootView, imgItemSheet, tvTitleItemSheet);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
