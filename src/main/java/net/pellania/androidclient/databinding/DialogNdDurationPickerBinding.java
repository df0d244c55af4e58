/*
 * Holds typed references to the four children of the duration-picker dialog layout, an hours
 * NumberPicker and TextView and a minutes NumberPicker and TextView, under a LinearLayout root.
 * Both inflate overloads end in bind, and bind can also be called on a root that is already
 * inflated. An instance is built only after all four lookups succeed, so every public field is
 * non-null from then on. Otherwise bind throws a NullPointerException naming the first id it could
 * not find.
 */
package net.pellania.androidclient.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import net.pellania.androidclient.R;

/**
 * A view binding class for the layout named [R.layout.dialog_nd_duration_picker]
 */
public final class DialogNdDurationPickerBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final NumberPicker dialogNdDurationPickerHoursNp;

  @NonNull
  public final TextView dialogNdDurationPickerHoursTv;

  @NonNull
  public final NumberPicker dialogNdDurationPickerMinutesNp;

  @NonNull
  public final TextView dialogNdDurationPickerMinutesTv;

  private DialogNdDurationPickerBinding(@NonNull LinearLayout rootView,
      @NonNull NumberPicker dialogNdDurationPickerHoursNp,
      @NonNull TextView dialogNdDurationPickerHoursTv,
      @NonNull NumberPicker dialogNdDurationPickerMinutesNp,
      @NonNull TextView dialogNdDurationPickerMinutesTv) {
    this.rootView = rootView;
    this.dialogNdDurationPickerHoursNp = dialogNdDurationPickerHoursNp;
    this.dialogNdDurationPickerHoursTv = dialogNdDurationPickerHoursTv;
    this.dialogNdDurationPickerMinutesNp = dialogNdDurationPickerMinutesNp;
    this.dialogNdDurationPickerMinutesTv = dialogNdDurationPickerMinutesTv;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogNdDurationPickerBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogNdDurationPickerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passes false even when attaching, so the inflater uses parent only to build layout params
    // and returns the layout's own root; passing attachToParent through would make inflate return
    // parent instead, and bind would then search and cast the wrong view.
    View root = inflater.inflate(R.layout.dialog_nd_duration_picker, parent, false);
    // A true attachToParent requires a non-null parent, since addView is called on it directly.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogNdDurationPickerBinding bind(@NonNull View rootView) {
    // A missing view breaks out with its id so the exception can name it.
    int id;
    // Lookups run in a fixed order (hours picker, hours label, minutes picker, minutes label), so
    // only the first missing one is reported.
    missingId: {
      id = R.id.dialog_nd_duration_picker_hours_np;
      NumberPicker dialogNdDurationPickerHoursNp = ViewBindings.findChildViewById(rootView, id);
      if (dialogNdDurationPickerHoursNp == null) {
        break missingId;
      }

      id = R.id.dialog_nd_duration_picker_hours_tv;
      TextView dialogNdDurationPickerHoursTv = ViewBindings.findChildViewById(rootView, id);
      if (dialogNdDurationPickerHoursTv == null) {
        break missingId;
      }

      id = R.id.dialog_nd_duration_picker_minutes_np;
      NumberPicker dialogNdDurationPickerMinutesNp = ViewBindings.findChildViewById(rootView, id);
      if (dialogNdDurationPickerMinutesNp == null) {
        break missingId;
      }

      id = R.id.dialog_nd_duration_picker_minutes_tv;
      TextView dialogNdDurationPickerMinutesTv = ViewBindings.findChildViewById(rootView, id);
      if (dialogNdDurationPickerMinutesTv == null) {
        break missingId;
      }

      // Assumes the layout root is a LinearLayout; a root of any other type fails this cast with
      // ClassCastException.
      return new DialogNdDurationPickerBinding((LinearLayout) rootView, dialogNdDurationPickerHoursNp,
          dialogNdDurationPickerHoursTv, dialogNdDurationPickerMinutesNp,
          dialogNdDurationPickerMinutesTv);
    }
    // Reached only by a break, with id still set to the lookup that failed; getResourceName turns
    // it into a readable package:type/entry name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
