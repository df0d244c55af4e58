/*
 * Binds the vh_time_period_filter layout, whose LinearLayout root is exposed both through getRoot
 * and as vhAsfLayout, plus two TextViews and a RadioButton found by id. bind casts the root first,
 * then looks up the three children in order, and throws naming the first absent one. Callers
 * inflate through either overload or bind an existing view, then use the public fields.
 */
package net.pellania.androidclient.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import net.pellania.androidclient.R;

public final class VhTimePeriodFilterBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * The same object as the root view, not a separate child.
   */
  @NonNull
  public final LinearLayout vhAsfLayout;

  @NonNull
  public final TextView vhTpfName;

  @NonNull
  public final RadioButton vhTpfRadiobutton;

  @NonNull
  public final TextView vhTpfTimePeriodTv;

  private VhTimePeriodFilterBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout vhAsfLayout, @NonNull TextView vhTpfName,
      @NonNull RadioButton vhTpfRadiobutton, @NonNull TextView vhTpfTimePeriodTv) {
    this.rootView = rootView;
    this.vhAsfLayout = vhAsfLayout;
    this.vhTpfName = vhTpfName;
    this.vhTpfRadiobutton = vhTpfRadiobutton;
    this.vhTpfTimePeriodTv = vhTpfTimePeriodTv;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static VhTimePeriodFilterBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static VhTimePeriodFilterBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Keeps attach false so bind receives the layout's own root.
    View root = inflater.inflate(R.layout.vh_time_period_filter, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Example: a root with vh_tpf_name but without vh_tpf_radiobutton leaves the block with id equal
   * to R.id.vh_tpf_radiobutton, and the message names that entry.
   */
  @NonNull
  public static VhTimePeriodFilterBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing view.
    int id;
    missingId: {
      // The root cast runs before any lookup, so a root that is not a LinearLayout throws
      // ClassCastException even when every child exists; id needs no value yet, since no break
      // comes before the first assignment.
      LinearLayout vhAsfLayout = (LinearLayout) rootView;

      id = R.id.vh_tpf_name;
      TextView vhTpfName = ViewBindings.findChildViewById(rootView, id);
      if (vhTpfName == null) {
        break missingId;
      }

      id = R.id.vh_tpf_radiobutton;
      // The view under this id must be a RadioButton or a subclass, or the assignment throws
      // ClassCastException.
      RadioButton vhTpfRadiobutton = ViewBindings.findChildViewById(rootView, id);
      if (vhTpfRadiobutton == null) {
        break missingId;
      }

      id = R.id.vh_tpf_time_period_tv;
      TextView vhTpfTimePeriodTv = ViewBindings.findChildViewById(rootView, id);
      if (vhTpfTimePeriodTv == null) {
        break missingId;
      }

      return new VhTimePeriodFilterBinding((LinearLayout) rootView, vhAsfLayout, vhTpfName,
          vhTpfRadiobutton, vhTpfTimePeriodTv);
    }
    // Reached only after a break; it resolves the failing id to its resource name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
