/*
 * Binds the dialog_add_link_span layout, a ConstraintLayout root holding a FixedKeyboardEditText
 * and a TextInputLayout. The inflate overloads build the tree and pass it to bind. bind finds each
 * view by its own id and builds the binding only when both exist. A missing one is reported as a
 * NullPointerException carrying its resource name.
 */
package net.pellania.androidclient.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.textfield.TextInputLayout;

import net.pellania.androidclient.R;
import net.pellania.androidclient.newdesign.new_modal_task.presentation.FixedKeyboardEditText;

public final class DialogAddLinkSpanBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final FixedKeyboardEditText fetAddLink;

  @NonNull
  public final TextInputLayout tilAddLink;

  private DialogAddLinkSpanBinding(@NonNull ConstraintLayout rootView,
      @NonNull FixedKeyboardEditText fetAddLink, @NonNull TextInputLayout tilAddLink) {
    this.rootView = rootView;
    this.fetAddLink = fetAddLink;
    this.tilAddLink = tilAddLink;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogAddLinkSpanBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogAddLinkSpanBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.dialog_add_link_span, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogAddLinkSpanBinding bind(@NonNull View rootView) {
    int id;
    // The edit text and its input layout are found separately by id. When both are missing, only
    // fetAddLink is reported, because the block exits on the first null.
    missingId: {
      id = R.id.fetAddLink;
      FixedKeyboardEditText fetAddLink = ViewBindings.findChildViewById(rootView, id);
      if (fetAddLink == null) {
        break missingId;
      }

      id = R.id.tilAddLink;
      TextInputLayout tilAddLink = ViewBindings.findChildViewById(rootView, id);
      if (tilAddLink == null) {
        break missingId;
      }

      // The constructor receives both views already checked non-null; the root still has to be a
      // ConstraintLayout for the cast.
      return new DialogAddLinkSpanBinding((ConstraintLayout) rootView, fetAddLink, tilAddLink);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
