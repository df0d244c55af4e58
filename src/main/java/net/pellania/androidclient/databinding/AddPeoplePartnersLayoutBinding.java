/*
 * Binds add_people_partners_layout. One Button is looked up by id, and the LinearLayout field is
 * the root itself, so bind can fail only on that Button. On success, getRoot and
 * fragmentAddPeoplePartnersLayout return the same object.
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

public final class AddPeoplePartnersLayoutBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button addPeoplePartnersAddButton;

  /**
   * Refers to the root view, not to a separate child.
   */
  @NonNull
  public final LinearLayout fragmentAddPeoplePartnersLayout;

  private AddPeoplePartnersLayoutBinding(@NonNull LinearLayout rootView,
      @NonNull Button addPeoplePartnersAddButton,
      @NonNull LinearLayout fragmentAddPeoplePartnersLayout) {
    this.rootView = rootView;
    this.addPeoplePartnersAddButton = addPeoplePartnersAddButton;
    this.fragmentAddPeoplePartnersLayout = fragmentAddPeoplePartnersLayout;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AddPeoplePartnersLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AddPeoplePartnersLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.add_people_partners_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AddPeoplePartnersLayoutBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.add_people_partners_add_button;
      // This is the only lookup, so a missing add_people_partners_add_button is the one case that
      // reaches the exception below.
      Button addPeoplePartnersAddButton = ViewBindings.findChildViewById(rootView, id);
      if (addPeoplePartnersAddButton == null) {
        break missingId;
      }

      // No lookup is done; the root is reused, so this cast and the one passed to the constructor
      // both fail together if the root is not a LinearLayout.
      LinearLayout fragmentAddPeoplePartnersLayout = (LinearLayout) rootView;

      return new AddPeoplePartnersLayoutBinding((LinearLayout) rootView,
          addPeoplePartnersAddButton, fragmentAddPeoplePartnersLayout);
    }
    // id can only be add_people_partners_add_button here, since there is a single break.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
