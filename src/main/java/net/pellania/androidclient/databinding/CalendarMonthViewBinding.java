/*
 * Binds a month calendar header and grid layout to typed fields: previous and next buttons, a
 * title text view and a recycler view for the days. inflate builds R.layout.calendar_month_view
 * and hands its LinearLayout root to bind. bind requires all four children and throws
 * NullPointerException naming the first one that is absent.
 */
package net.pellania.androidclient.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import net.pellania.androidclient.R;

public final class CalendarMonthViewBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * The next and previous buttons are separate ImageButtons; this binding only holds them, and any
   * click handling is attached by whoever uses the binding.
   */
  @NonNull
  public final ImageButton calendarMonthNextButton;

  @NonNull
  public final ImageButton calendarMonthPreviousButton;

  @NonNull
  public final RecyclerView calendarMonthRv;

  @NonNull
  public final TextView calendarMonthTv;

  private CalendarMonthViewBinding(@NonNull LinearLayout rootView,
      @NonNull ImageButton calendarMonthNextButton,
      @NonNull ImageButton calendarMonthPreviousButton, @NonNull RecyclerView calendarMonthRv,
      @NonNull TextView calendarMonthTv) {
    this.rootView = rootView;
    this.calendarMonthNextButton = calendarMonthNextButton;
    this.calendarMonthPreviousButton = calendarMonthPreviousButton;
    this.calendarMonthRv = calendarMonthRv;
    this.calendarMonthTv = calendarMonthTv;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CalendarMonthViewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CalendarMonthViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates without attaching, so the returned root is always the layout's own LinearLayout,
    // whatever parent is passed. Attaching, if asked for, happens in the next step.
    View root = inflater.inflate(R.layout.calendar_month_view, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CalendarMonthViewBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // The id is stored before each lookup, so a break leaves the failing id in place. If
      // calendar_month_rv is missing, for example, the two button lookups have already succeeded,
      // and the message names calendar_month_rv.
      id = R.id.calendar_month_next_button;
      ImageButton calendarMonthNextButton = ViewBindings.findChildViewById(rootView, id);
      if (calendarMonthNextButton == null) {
        break missingId;
      }

      id = R.id.calendar_month_previous_button;
      ImageButton calendarMonthPreviousButton = ViewBindings.findChildViewById(rootView, id);
      if (calendarMonthPreviousButton == null) {
        break missingId;
      }

      id = R.id.calendar_month_rv;
      RecyclerView calendarMonthRv = ViewBindings.findChildViewById(rootView, id);
      if (calendarMonthRv == null) {
        break missingId;
      }

      id = R.id.calendar_month_tv;
      TextView calendarMonthTv = ViewBindings.findChildViewById(rootView, id);
      if (calendarMonthTv == null) {
        break missingId;
      }

      // The cast to LinearLayout throws ClassCastException if bind is given a root of another
      // type, even when all four children were found.
      return new CalendarMonthViewBinding((LinearLayout) rootView, calendarMonthNextButton,
          calendarMonthPreviousButton, calendarMonthRv, calendarMonthTv);
    }
    // Converts the failing id into its resource name for the exception message; a layout without a
    // required view fails here at bind time rather than later through a null field.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
