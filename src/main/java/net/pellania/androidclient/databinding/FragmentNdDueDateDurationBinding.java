/*
 * Binds the small fragment_nd_due_date_duration layout: two NumberPicker fields and a LinearLayout
 * under a ConstraintLayout root. inflate creates the tree and bind looks up the three views in
 * order, building the binding only when none is missing. Otherwise it throws a
 * NullPointerException with the first missing view's resource name.
 */
package net.pellania.androidclient.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.NumberPicker;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import net.pellania.androidclient.R;

public final class FragmentNdDueDateDurationBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * numberOfHoursPicker and numberOfMinutesPicker share the NumberPicker type, so only their
   * resource IDs tell them apart.
   */
  @NonNull
  public final NumberPicker numberOfHoursPicker;

  @NonNull
  public final NumberPicker numberOfMinutesPicker;

  @NonNull
  public final LinearLayout timeLayout;

  private FragmentNdDueDateDurationBinding(@NonNull ConstraintLayout rootView,
      @NonNull NumberPicker numberOfHoursPicker, @NonNull NumberPicker numberOfMinutesPicker,
      @NonNull LinearLayout timeLayout) {
    this.rootView = rootView;
    this.numberOfHoursPicker = numberOfHoursPicker;
    this.numberOfMinutesPicker = numberOfMinutesPicker;
    this.timeLayout = timeLayout;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentNdDueDateDurationBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentNdDueDateDurationBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater does not attach, so it returns this layout's root. addView does it afterwards
    // when attachToParent is true, which requires a non-null parent.
    View root = inflater.inflate(R.layout.fragment_nd_due_date_duration, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentNdDueDateDurationBinding bind(@NonNull View rootView) {
    int id;
    // id is updated before each lookup, so after a break it names the failing view. For example, a
    // layout missing only timeLayout passes both picker lookups and reports R.id.timeLayout.
    missingId: {
      id = R.id.numberOfHoursPicker;
      NumberPicker numberOfHoursPicker = ViewBindings.findChildViewById(rootView, id);
      if (numberOfHoursPicker == null) {
        break missingId;
      }

      id = R.id.numberOfMinutesPicker;
      NumberPicker numberOfMinutesPicker = ViewBindings.findChildViewById(rootView, id);
      if (numberOfMinutesPicker == null) {
        break missingId;
      }

      id = R.id.timeLayout;
      // R.id.timeLayout is the same ID used by FragmentNdDueDateBinding. The search is confined to
      // this root, so a view from the other layout cannot be picked up here.
      LinearLayout timeLayout = ViewBindings.findChildViewById(rootView, id);
      if (timeLayout == null) {
        break missingId;
      }

      // Throws ClassCastException if the layout's root is not a ConstraintLayout.
      return new FragmentNdDueDateDurationBinding((ConstraintLayout) rootView,
          numberOfHoursPicker, numberOfMinutesPicker, timeLayout);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
