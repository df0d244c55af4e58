/*
 * Binds the create_new_org_vh layout, a LinearLayout root with one Button. bind looks the button
 * up by id and throws a NullPointerException naming that id if it is absent. The inflate overloads
 * build the tree first and then delegate to bind.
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

public final class CreateNewOrgVhBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button createNewOrgButton;

  private CreateNewOrgVhBinding(@NonNull LinearLayout rootView,
      @NonNull Button createNewOrgButton) {
    this.rootView = rootView;
    this.createNewOrgButton = createNewOrgButton;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CreateNewOrgVhBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CreateNewOrgVhBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.create_new_org_vh, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CreateNewOrgVhBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // The layout id create_new_org_button is exposed as the camelCase field createNewOrgButton.
      id = R.id.create_new_org_button;
      Button createNewOrgButton = ViewBindings.findChildViewById(rootView, id);
      if (createNewOrgButton == null) {
        break missingId;
      }

      // The layout root must be a LinearLayout; any other type throws ClassCastException here.
      return new CreateNewOrgVhBinding((LinearLayout) rootView, createNewOrgButton);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
