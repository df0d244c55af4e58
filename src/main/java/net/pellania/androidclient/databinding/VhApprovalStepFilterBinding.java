/*
 * Binds the vh_approval_step_filter layout, whose LinearLayout root holds a CheckBox and a
 * TextView that are found by id. inflate produces the root and defers to bind. bind resolves the
 * two children and reuses the root itself as the vhAsfLayout field, so that field and getRoot
 * return the same object. A missing child ends in a NullPointerException naming its id.
 */
package net.pellania.androidclient.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import net.pellania.androidclient.R;

public final class VhApprovalStepFilterBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final CheckBox vhAsfCheckbox;

  /**
   * This is the same object as rootView; bind assigns the root to it without any lookup.
   */
  @NonNull
  public final LinearLayout vhAsfLayout;

  @NonNull
  public final TextView vhAsfNameTv;

  private VhApprovalStepFilterBinding(@NonNull LinearLayout rootView,
      @NonNull CheckBox vhAsfCheckbox, @NonNull LinearLayout vhAsfLayout,
      @NonNull TextView vhAsfNameTv) {
    this.rootView = rootView;
    this.vhAsfCheckbox = vhAsfCheckbox;
    this.vhAsfLayout = vhAsfLayout;
    this.vhAsfNameTv = vhAsfNameTv;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static VhApprovalStepFilterBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static VhApprovalStepFilterBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // If attachToParent is true, parent must be non-null for addView.
    View root = inflater.inflate(R.layout.vh_approval_step_filter, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static VhApprovalStepFilterBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // id is set only before the two child lookups. A failure therefore reports either the checkbox
    // id or the name text view id, never the layout's.
    missingId: {
      id = R.id.vh_asf_checkbox;
      CheckBox vhAsfCheckbox = ViewBindings.findChildViewById(rootView, id);
      if (vhAsfCheckbox == null) {
        break missingId;
      }

      LinearLayout vhAsfLayout = (LinearLayout) rootView;

      id = R.id.vh_asf_name_tv;
      TextView vhAsfNameTv = ViewBindings.findChildViewById(rootView, id);
      if (vhAsfNameTv == null) {
        break missingId;
      }

      return new VhApprovalStepFilterBinding((LinearLayout) rootView, vhAsfCheckbox, vhAsfLayout,
          vhAsfNameTv);
    }
    // getResourceName turns the failed id into the name shown in the exception.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
