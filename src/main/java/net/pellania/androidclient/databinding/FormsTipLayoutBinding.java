/*
 * Binds the forms tip layout, a LinearLayout root with a single OK Button. inflate creates the
 * layout and passes its root to bind, which finds the button by id and throws if it is absent, so
 * formsTipOkButton is set on every binding returned.
 */
package net.pellania.androidclient.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import net.pellania.androidclient.R;

public final class FormsTipLayoutBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button formsTipOkButton;

  private FormsTipLayoutBinding(@NonNull LinearLayout rootView, @NonNull Button formsTipOkButton) {
    this.rootView = rootView;
    this.formsTipOkButton = formsTipOkButton;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FormsTipLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FormsTipLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated without attaching, with parent used only for its layout params. Attaching is done
    // by hand, so parent must be non-null when attachToParent is true.
    View root = inflater.inflate(R.layout.forms_tip_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FormsTipLayoutBinding bind(@NonNull View rootView) {
    // On a missing view, break out with its id kept for the error message.
    int id;
    missingId: {
      id = R.id.forms_tip_ok_button;
      Button formsTipOkButton = ViewBindings.findChildViewById(rootView, id);
      if (formsTipOkButton == null) {
        break missingId;
      }

      // Throws ClassCastException if the root given to bind is not a LinearLayout.
      return new FormsTipLayoutBinding((LinearLayout) rootView, formsTipOkButton);
    }
    // The only possible message here is "Missing required view with ID:
    // <package>:id/forms_tip_ok_button".
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
