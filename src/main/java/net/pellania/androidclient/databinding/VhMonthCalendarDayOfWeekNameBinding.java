/*
 * Binds the vh_month_calendar_day_of_week_name layout, a single TextView that serves as both the
 * root and dayOfWeekTv. Callers inflate it or pass an existing view to bind, then use dayOfWeekTv
 * directly.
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

public final class VhMonthCalendarDayOfWeekNameBinding implements ViewBinding {
  @NonNull
  private final TextView rootView;

  @NonNull
  public final TextView dayOfWeekTv;

  /**
   * bind passes the same TextView for both arguments.
   */
  private VhMonthCalendarDayOfWeekNameBinding(@NonNull TextView rootView,
      @NonNull TextView dayOfWeekTv) {
    this.rootView = rootView;
    this.dayOfWeekTv = dayOfWeekTv;
  }

  @Override
  @NonNull
  public TextView getRoot() {
    return rootView;
  }

  @NonNull
  public static VhMonthCalendarDayOfWeekNameBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static VhMonthCalendarDayOfWeekNameBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent only lends layout params here; attachment happens below so root stays the TextView.
    View root = inflater.inflate(R.layout.vh_month_calendar_day_of_week_name, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static VhMonthCalendarDayOfWeekNameBinding bind(@NonNull View rootView) {
    // Rejects null explicitly, since no child lookup follows that would fail on it.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // There are no children to find, so the root itself is the bound view; a non-TextView root
    // throws ClassCastException.
    TextView dayOfWeekTv = (TextView) rootView;

    return new VhMonthCalendarDayOfWeekNameBinding((TextView) rootView, dayOfWeekTv);
  }
}
