/*
 * Binds the forms info layout, a LinearLayout root holding a single "more" Button. The inflate
 * overloads create the layout and end in bind, which looks the button up by id and throws if it is
 * missing, so formsInfoMoreButton is set on every binding returned.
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

public final class FormsInfoLayoutBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button formsInfoMoreButton;

  private FormsInfoLayoutBinding(@NonNull LinearLayout rootView,
      @NonNull Button formsInfoMoreButton) {
    this.rootView = rootView;
    this.formsInfoMoreButton = formsInfoMoreButton;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FormsInfoLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent there are no parent-derived layout params, and the returned root stays
    // detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FormsInfoLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated detached, with the attachment done separately below. A true attachToParent with a
    // null parent throws NullPointerException at addView.
    View root = inflater.inflate(R.layout.forms_info_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FormsInfoLayoutBinding bind(@NonNull View rootView) {
    // On a missing view, break out with its id kept for the error message.
    int id;
    missingId: {
      id = R.id.forms_info_more_button;
      Button formsInfoMoreButton = ViewBindings.findChildViewById(rootView, id);
      if (formsInfoMoreButton == null) {
        break missingId;
      }

      // Throws ClassCastException if bind was handed a root that is not a LinearLayout.
      return new FormsInfoLayoutBinding((LinearLayout) rootView, formsInfoMoreButton);
    }
    // A missing button yields "Missing required view with ID:
    // <package>:id/forms_info_more_button".
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
