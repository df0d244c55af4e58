/*
 * Gives typed access to one item row of the form-changes dialog: a LinearLayout root holding a
 * flexbox container and a text view. The inflate overloads feed bind, which finds both children by
 * id before building the binding through the private constructor. A missing child stops
 * construction with an exception naming that id, so a returned binding never has a null field.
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

import com.google.android.flexbox.FlexboxLayout;

import net.pellania.androidclient.R;

public final class NdDialogFormChangesItemBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final FlexboxLayout formChangesItemFiles;

  @NonNull
  public final TextView formChangesItemText;

  private NdDialogFormChangesItemBinding(@NonNull LinearLayout rootView,
      @NonNull FlexboxLayout formChangesItemFiles, @NonNull TextView formChangesItemText) {
    this.rootView = rootView;
    this.formChangesItemFiles = formChangesItemFiles;
    this.formChangesItemText = formChangesItemText;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static NdDialogFormChangesItemBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the inflated root gets no layout params from a container and is left
    // unattached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static NdDialogFormChangesItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is passed as false so the call returns the item's own root for bind; when
    // attachToParent is true, parent must not be null, because addView is called on it.
    View root = inflater.inflate(R.layout.nd_dialog_form_changes_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static NdDialogFormChangesItemBinding bind(@NonNull View rootView) {
    // On a missing view, id holds the id that was not found.
    int id;
    // The lookups run in order: files container first, then text. The first one that fails breaks
    // out here, and id is left holding its value.
    missingId: {
      id = R.id.form_changes_item_files;
      FlexboxLayout formChangesItemFiles = ViewBindings.findChildViewById(rootView, id);
      if (formChangesItemFiles == null) {
        break missingId;
      }

      id = R.id.form_changes_item_text;
      TextView formChangesItemText = ViewBindings.findChildViewById(rootView, id);
      if (formChangesItemText == null) {
        break missingId;
      }

      // If the layout root is not a LinearLayout, this cast throws ClassCastException.
      return new NdDialogFormChangesItemBinding((LinearLayout) rootView, formChangesItemFiles,
          formChangesItemText);
    }
    // Turns the integer id into its resource name, such as package:id/form_changes_item_text, for
    // the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
