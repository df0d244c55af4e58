/*
 * Binds the edit radio button item layout, a FrameLayout root with one required CheckBox child.
 * inflate creates R.layout.item_nd_edit_radio_button and delegates to bind. bind throws a
 * NullPointerException naming the checkbox id when the CheckBox is not found beneath the root.
 */
package net.pellania.androidclient.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import net.pellania.androidclient.R;

public final class ItemNdEditRadioButtonBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final CheckBox itemEditRadioButtonCheckbox;

  private ItemNdEditRadioButtonBinding(@NonNull FrameLayout rootView,
      @NonNull CheckBox itemEditRadioButtonCheckbox) {
    this.rootView = rootView;
    this.itemEditRadioButtonCheckbox = itemEditRadioButtonCheckbox;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemNdEditRadioButtonBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemNdEditRadioButtonBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false, so the view is attached only by addView below. Calling with
    // attachToParent true and a null parent throws.
    View root = inflater.inflate(R.layout.item_nd_edit_radio_button, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemNdEditRadioButtonBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // The only lookup, so this is the id reported if bind fails.
      id = R.id.item_edit_radio_button_checkbox;
      CheckBox itemEditRadioButtonCheckbox = ViewBindings.findChildViewById(rootView, id);
      if (itemEditRadioButtonCheckbox == null) {
        break missingId;
      }

      // Requires the root to be a FrameLayout; any other type makes the cast throw.
      return new ItemNdEditRadioButtonBinding((FrameLayout) rootView, itemEditRadioButtonCheckbox);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
