/*
 * Binds the dialog_edit_org_name layout, a LinearLayout root with an EditText between cancel and
 * save buttons. Both inflate overloads create the tree and delegate to bind. bind finds the three
 * views by id and returns the binding only when every one is present. A missing view ends in a
 * NullPointerException with its resource name.
 */
package net.pellania.androidclient.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import net.pellania.androidclient.R;

public final class DialogEditOrgNameBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button editOrgNameCancel;

  @NonNull
  public final EditText editOrgNameEt;

  @NonNull
  public final Button editOrgNameSave;

  private DialogEditOrgNameBinding(@NonNull LinearLayout rootView,
      @NonNull Button editOrgNameCancel, @NonNull EditText editOrgNameEt,
      @NonNull Button editOrgNameSave) {
    this.rootView = rootView;
    this.editOrgNameCancel = editOrgNameCancel;
    this.editOrgNameEt = editOrgNameEt;
    this.editOrgNameSave = editOrgNameSave;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogEditOrgNameBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogEditOrgNameBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing the parent while not attaching keeps the returned view as the layout root.
    // attachToParent true with a null parent throws at addView.
    View root = inflater.inflate(R.layout.dialog_edit_org_name, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogEditOrgNameBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // The snake_case layout ids map to camelCase fields, for example edit_org_name_et to
      // editOrgNameEt. Lookups run cancel, text, save, and the first absent one is reported.
      id = R.id.edit_org_name_cancel;
      Button editOrgNameCancel = ViewBindings.findChildViewById(rootView, id);
      if (editOrgNameCancel == null) {
        break missingId;
      }

      id = R.id.edit_org_name_et;
      EditText editOrgNameEt = ViewBindings.findChildViewById(rootView, id);
      if (editOrgNameEt == null) {
        break missingId;
      }

      id = R.id.edit_org_name_save;
      Button editOrgNameSave = ViewBindings.findChildViewById(rootView, id);
      if (editOrgNameSave == null) {
        break missingId;
      }

      // The layout root must be a LinearLayout for this cast to succeed.
      return new DialogEditOrgNameBinding((LinearLayout) rootView, editOrgNameCancel, editOrgNameEt,
          editOrgNameSave);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
