/*
 * Binds the nd_files_item layout: a ConstraintLayout root holding a CardView and the app's
 * FileCard view, both required. bind finds each child by ID, and the inflate overloads feed a
 * freshly inflated root into bind. If either child is missing, bind throws a NullPointerException
 * naming that ID.
 */
package net.pellania.androidclient.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import net.pellania.androidclient.R;
import net.pellania.androidclient.newdesign.FileCard;

public final class NdFilesItemBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final CardView cardView;

  @NonNull
  public final FileCard filecard;

  /**
   * Reached only from bind, after both lookups have returned non-null views.
   */
  private NdFilesItemBinding(@NonNull ConstraintLayout rootView, @NonNull CardView cardView,
      @NonNull FileCard filecard) {
    this.rootView = rootView;
    this.cardView = cardView;
    this.filecard = filecard;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static NdFilesItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static NdFilesItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates with attachToRoot false so bind receives this layout's root, then adds it to the
    // parent by hand when requested. parent must be non-null in that case.
    View root = inflater.inflate(R.layout.nd_files_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static NdFilesItemBinding bind(@NonNull View rootView) {
    int id;
    // The break on a null lookup skips the return and lands on the error path, with id still
    // holding the missing view's ID.
    missingId: {
      id = R.id.cardView;
      CardView cardView = ViewBindings.findChildViewById(rootView, id);
      if (cardView == null) {
        break missingId;
      }

      id = R.id.filecard;
      FileCard filecard = ViewBindings.findChildViewById(rootView, id);
      if (filecard == null) {
        break missingId;
      }

      // Throws ClassCastException if the root is not a ConstraintLayout, even though both children
      // were found.
      return new NdFilesItemBinding((ConstraintLayout) rootView, cardView, filecard);
    }
    // If cardView is missing, filecard is never looked up, so the message names only cardView's
    // resource.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
