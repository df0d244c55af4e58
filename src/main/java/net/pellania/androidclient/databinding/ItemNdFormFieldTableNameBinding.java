/*
 * Binds the table name layout, a LinearLayout with one text view, ffTableName. bind finds that
 * view by ID or throws with its resource name, and the inflate overloads create the layout and
 * pass it to bind.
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

public final class ItemNdFormFieldTableNameBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView ffTableName;

  private ItemNdFormFieldTableNameBinding(@NonNull LinearLayout rootView,
      @NonNull TextView ffTableName) {
    this.rootView = rootView;
    this.ffTableName = ffTableName;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemNdFormFieldTableNameBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemNdFormFieldTableNameBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only provides layout params; addView below needs it non-null when attachToParent
    // is true.
    View root = inflater.inflate(R.layout.item_nd_form_field_table_name, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemNdFormFieldTableNameBinding bind(@NonNull View rootView) {
    int id;
    // With one lookup the block either builds the binding or breaks with id set to
    // R.id.ff_table_name.
    missingId: {
      id = R.id.ff_table_name;
      TextView ffTableName = ViewBindings.findChildViewById(rootView, id);
      if (ffTableName == null) {
        break missingId;
      }

      return new ItemNdFormFieldTableNameBinding((LinearLayout) rootView, ffTableName);
    }
    // Reached only when ff_table_name is absent from the inflated tree.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
