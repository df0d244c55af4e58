/*
 * Binds add_person_layout, a LinearLayout root holding two required TextViews, a button-like one
 * and a description. inflate builds the tree, and bind looks up both by id in that order. bind
 * throws NullPointerException naming the first id it cannot find, so a returned binding has both
 * fields set.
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

public final class AddPersonLayoutBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView addPersonButton;

  @NonNull
  public final TextView addPersonDescription;

  /**
   * Private, so every instance passes through the null checks in bind.
   */
  private AddPersonLayoutBinding(@NonNull LinearLayout rootView, @NonNull TextView addPersonButton,
      @NonNull TextView addPersonDescription) {
    this.rootView = rootView;
    this.addPersonButton = addPersonButton;
    this.addPersonDescription = addPersonDescription;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AddPersonLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    // Shorthand for inflating without a container; the caller must attach getRoot() itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AddPersonLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.add_person_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AddPersonLayoutBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.add_person_button;
      // The button is checked first, so if both views are missing, the error names
      // add_person_button.
      TextView addPersonButton = ViewBindings.findChildViewById(rootView, id);
      if (addPersonButton == null) {
        break missingId;
      }

      id = R.id.add_person_description;
      TextView addPersonDescription = ViewBindings.findChildViewById(rootView, id);
      if (addPersonDescription == null) {
        break missingId;
      }

      // The root cast comes after both lookups, so a root of the wrong type surfaces as
      // ClassCastException only once both children exist.
      return new AddPersonLayoutBinding((LinearLayout) rootView, addPersonButton,
          addPersonDescription);
    }
    // Reached only through one of the two breaks, with id naming the lookup that returned null.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
