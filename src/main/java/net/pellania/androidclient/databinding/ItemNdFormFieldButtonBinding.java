/*
 * Holds the view of a form button row, a LinearLayout with one AppCompatTextView child, created
 * either by inflating its layout or by binding to an already inflated view.
 */
package net.pellania.androidclient.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import net.pellania.androidclient.R;

public final class ItemNdFormFieldButtonBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final AppCompatTextView ffButtonBtn;

  private ItemNdFormFieldButtonBinding(@NonNull LinearLayout rootView,
      @NonNull AppCompatTextView ffButtonBtn) {
    this.rootView = rootView;
    this.ffButtonBtn = ffButtonBtn;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemNdFormFieldButtonBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemNdFormFieldButtonBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates without attaching, so layout parameters come from parent while adding stays under
    // the caller's flag; a true flag with a null parent fails at addView.
    View root = inflater.inflate(R.layout.item_nd_form_field_button, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemNdFormFieldButtonBinding bind(@NonNull View rootView) {
    int id;
    // A missing child breaks out with id still set, and the resource name of that id goes into the
    // NullPointerException message; a root that is not a LinearLayout fails at the cast instead.
    missingId: {
      id = R.id.ff_button_btn;
      AppCompatTextView ffButtonBtn = ViewBindings.findChildViewById(rootView, id);
      if (ffButtonBtn == null) {
        break missingId;
      }

      return new ItemNdFormFieldButtonBinding((LinearLayout) rootView, ffButtonBtn);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
