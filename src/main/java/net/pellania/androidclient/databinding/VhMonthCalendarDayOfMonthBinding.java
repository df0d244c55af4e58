/*
 * Binds the vh_month_calendar_day_of_month layout: a FrameLayout root holding a TextView and two
 * plain Views, with the root also exposed as dayOfMonthLayout. bind looks up the three children in
 * order and names the first missing one in a NullPointerException. If all three are found, it
 * casts the root once for both rootView and dayOfMonthLayout. Callers inflate through either
 * overload or bind an existing view, then reach the children through the public fields.
 */
package net.pellania.androidclient.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import net.pellania.androidclient.R;

public final class VhMonthCalendarDayOfMonthBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final TextView dayOfMonth;

  /**
   * Typed as plain View, so any view class under this id is accepted; the lookup can fail only by
   * absence, never by class.
   */
  @NonNull
  public final View dayOfMonthBg;

  @NonNull
  public final View dayOfMonthDot;

  /**
   * The same object that getRoot returns, not a separate child.
   */
  @NonNull
  public final FrameLayout dayOfMonthLayout;

  private VhMonthCalendarDayOfMonthBinding(@NonNull FrameLayout rootView,
      @NonNull TextView dayOfMonth, @NonNull View dayOfMonthBg, @NonNull View dayOfMonthDot,
      @NonNull FrameLayout dayOfMonthLayout) {
    this.rootView = rootView;
    this.dayOfMonth = dayOfMonth;
    this.dayOfMonthBg = dayOfMonthBg;
    this.dayOfMonthDot = dayOfMonthDot;
    this.dayOfMonthLayout = dayOfMonthLayout;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static VhMonthCalendarDayOfMonthBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static VhMonthCalendarDayOfMonthBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The attach flag stays false so the returned view is the FrameLayout root, not parent.
    View root = inflater.inflate(R.layout.vh_month_calendar_day_of_month, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Example: a root that has day_of_month and day_of_month_bg but lacks day_of_month_dot leaves
   * the block with id equal to R.id.day_of_month_dot, and the message names that resource.
   */
  @NonNull
  public static VhMonthCalendarDayOfMonthBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing view.
    int id;
    missingId: {
      id = R.id.day_of_month;
      TextView dayOfMonth = ViewBindings.findChildViewById(rootView, id);
      if (dayOfMonth == null) {
        break missingId;
      }

      id = R.id.day_of_month_bg;
      View dayOfMonthBg = ViewBindings.findChildViewById(rootView, id);
      if (dayOfMonthBg == null) {
        break missingId;
      }

      id = R.id.day_of_month_dot;
      View dayOfMonthDot = ViewBindings.findChildViewById(rootView, id);
      if (dayOfMonthDot == null) {
        break missingId;
      }

      // The root needs no lookup; this cast throws ClassCastException if it is not a FrameLayout,
      // and it runs only after all three children are found.
      FrameLayout dayOfMonthLayout = (FrameLayout) rootView;

      return new VhMonthCalendarDayOfMonthBinding((FrameLayout) rootView, dayOfMonth, dayOfMonthBg,
          dayOfMonthDot, dayOfMonthLayout);
    }
    // Resolves the id left by the break into its resource name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
