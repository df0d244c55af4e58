/*
 * Binds the dialog_pick_color layout, holding an ImageButton and four plain Views (vBlue, vGreen,
 * vRed and vYellow) under a ConstraintLayout root. bind finds all five by id and constructs the
 * binding only when none is missing; the inflate overloads just inflate the layout and delegate to
 * bind.
 */
package net.pellania.androidclient.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import net.pellania.androidclient.R;

/**
 * A view binding class for the layout named [R.layout.dialog_pick_color]
 */
public final class DialogPickColorBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageButton ivDeleteColor;

  /**
   * The four v-prefixed fields are typed only as View, so any view class under these ids is
   * accepted and callers get no widget-specific API.
   */
  @NonNull
  public final View vBlue;

  @NonNull
  public final View vGreen;

  @NonNull
  public final View vRed;

  @NonNull
  public final View vYellow;

  private DialogPickColorBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageButton ivDeleteColor, @NonNull View vBlue, @NonNull View vGreen,
      @NonNull View vRed, @NonNull View vYellow) {
    this.rootView = rootView;
    this.ivDeleteColor = ivDeleteColor;
    this.vBlue = vBlue;
    this.vGreen = vGreen;
    this.vRed = vRed;
    this.vYellow = vYellow;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogPickColorBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogPickColorBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Always inflated unattached, so bind receives this layout's own root; a true attachToParent
    // then needs a non-null parent.
    View root = inflater.inflate(R.layout.dialog_pick_color, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogPickColorBinding bind(@NonNull View rootView) {
    // A missing view breaks out with its id so the exception can name it.
    int id;
    // Five lookups in order, ivDeleteColor first; if, say, vGreen is absent, ivDeleteColor and
    // vBlue are found and vRed and vYellow are never searched.
    missingId: {
      id = R.id.ivDeleteColor;
      ImageButton ivDeleteColor = ViewBindings.findChildViewById(rootView, id);
      if (ivDeleteColor == null) {
        break missingId;
      }

      id = R.id.vBlue;
      View vBlue = ViewBindings.findChildViewById(rootView, id);
      if (vBlue == null) {
        break missingId;
      }

      id = R.id.vGreen;
      View vGreen = ViewBindings.findChildViewById(rootView, id);
      if (vGreen == null) {
        break missingId;
      }

      id = R.id.vRed;
      View vRed = ViewBindings.findChildViewById(rootView, id);
      if (vRed == null) {
        break missingId;
      }

      id = R.id.vYellow;
      View vYellow = ViewBindings.findChildViewById(rootView, id);
      if (vYellow == null) {
        break missingId;
      }

      // The root must be a ConstraintLayout, matching what getRoot returns.
      return new DialogPickColorBinding((ConstraintLayout) rootView, ivDeleteColor, vBlue, vGreen,
          vRed, vYellow);
    }
    // id is the lookup that broke out; its resource name goes into the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
