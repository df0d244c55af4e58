/*
 * Binds the vh_month_calendar_month_name layout, which is a lone TextView used both as root and as
 * calendarMonthTv. bind does no lookup and only checks for null and casts, so it cannot fail with
 * a missing-id message.
 */
package net.pellania.androidclient.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import net.pellania.androidclient.R;

public final class VhMonthCalendarMonthNameBinding implements ViewBinding {
  @NonNull
  private final TextView rootView;

  @NonNull
  public final TextView calendarMonthTv;

  /**
   * Both parameters receive the same view when called from bind.
   */
  private VhMonthCalendarMonthNameBinding(@NonNull TextView rootView,
      @NonNull TextView calendarMonthTv) {
    this.rootView = rootView;
    this.calendarMonthTv = calendarMonthTv;
  }

  @Override
  @NonNull
  public TextView getRoot() {
    return rootView;
  }

  @NonNull
  public static VhMonthCalendarMonthNameBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static VhMonthCalendarMonthNameBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // With the flag false, inflate returns the TextView itself, which bind needs.
    View root = inflater.inflate(R.layout.vh_month_calendar_month_name, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static VhMonthCalendarMonthNameBinding bind(@NonNull View rootView) {
    // Without this check a null root would reach the cast and be passed on silently.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // The layout's root is the named view; any other class under it throws ClassCastException.
    TextView calendarMonthTv = (TextView) rootView;

    return new VhMonthCalendarMonthNameBinding((TextView) rootView, calendarMonthTv);
  }
}
