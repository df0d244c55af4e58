/*
 * Holds the views of a permission-choice item: a RelativeLayout root with a permission text and a
 * radio button. inflate builds the tree from R.layout.kb_item_select_permission and calls bind.
 * bind finds the text and then the radio button by ID. It throws naming the first one that is
 * missing.
 */
package net.pellania.androidclient.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import net.pellania.androidclient.R;

public final class KbItemSelectPermissionBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final TextView personPermission;

  @NonNull
  public final RadioButton rbPermissionSelected;

  private KbItemSelectPermissionBinding(@NonNull RelativeLayout rootView,
      @NonNull TextView personPermission, @NonNull RadioButton rbPermissionSelected) {
    this.rootView = rootView;
    this.personPermission = personPermission;
    this.rbPermissionSelected = rbPermissionSelected;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static KbItemSelectPermissionBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static KbItemSelectPermissionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent supplies layout params only. The root is added to it afterwards if requested,
    // which needs a non-null parent.
    View root = inflater.inflate(R.layout.kb_item_select_permission, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static KbItemSelectPermissionBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // This is the same person_permission ID used by the person-permission item. The search is
      // limited to this root, so only this layout's view is returned.
      id = R.id.person_permission;
      TextView personPermission = ViewBindings.findChildViewById(rootView, id);
      if (personPermission == null) {
        break missingId;
      }

      id = R.id.rbPermissionSelected;
      RadioButton rbPermissionSelected = ViewBindings.findChildViewById(rootView, id);
      if (rbPermissionSelected == null) {
        break missingId;
      }

      // The cast requires a RelativeLayout root; any other root throws ClassCastException.
      return new KbItemSelectPermissionBinding((RelativeLayout) rootView, personPermission,
          rbPermissionSelected);
    }
    // Reached only after a break, when id holds the ID of the missing view. It is converted to its
    // resource name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
