/*
 * Binds the forms info dialog layout: a ConstraintLayout root holding one close ImageButton.
 * inflate creates the view tree and delegates to bind, which finds the button by id and returns a
 * binding only when that button exists.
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

public final class FormsInfoDialogLayoutBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageButton formsInfoCloseButton;

  private FormsInfoDialogLayoutBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageButton formsInfoCloseButton) {
    this.rootView = rootView;
    this.formsInfoCloseButton = formsInfoCloseButton;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FormsInfoDialogLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FormsInfoDialogLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The root is inflated detached, with parent used only for its layout params. If
    // attachToParent is true, parent must be non-null for the addView call.
    View root = inflater.inflate(R.layout.forms_info_dialog_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FormsInfoDialogLayoutBinding bind(@NonNull View rootView) {
    // On a missing view, break out with its id kept for the error message.
    int id;
    missingId: {
      id = R.id.forms_info_close_button;
      // The child must be an ImageButton or a subclass of it, or this assignment throws
      // ClassCastException.
      ImageButton formsInfoCloseButton = ViewBindings.findChildViewById(rootView, id);
      if (formsInfoCloseButton == null) {
        break missingId;
      }

      // The root passed to bind must be a ConstraintLayout, or this cast throws
      // ClassCastException.
      return new FormsInfoDialogLayoutBinding((ConstraintLayout) rootView, formsInfoCloseButton);
    }
    // Only one id can fail here, so a missing button always reports "Missing required view with
    // ID: <package>:id/forms_info_close_button".
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
