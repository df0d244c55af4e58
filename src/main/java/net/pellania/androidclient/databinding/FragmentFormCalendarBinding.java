/*
 * Wraps the fragment_form_calendar layout in a holder with typed fields for the calendar view,
 * toolbar, period switch button, title, task list RecyclerView and its empty-state block. Both
 * inflate overloads build the view tree and hand its root to bind. bind finds each child by id in
 * declaration order and stops at the first one that is absent. Two fields, rootView and
 * calendarRoot, refer to the root itself, while taskListEmptyState holds a nested
 * ItemCalendarEmptyBinding whose own bind runs inside this one. On a missing child, bind raises a
 * NullPointerException carrying the resource name of that id.
 */
package net.pellania.androidclient.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import net.pellania.androidclient.R;
import net.pellania.calendar.CalendarCustomView;

public final class FragmentFormCalendarBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Same object as rootView; bind takes it from the cast root rather than looking it up by id, so
   * it can never be reported missing.
   */
  @NonNull
  public final ConstraintLayout calendarRoot;

  @NonNull
  public final CalendarCustomView calendarView;

  @NonNull
  public final View divider;

  @NonNull
  public final ConstraintLayout fragmentCalendarContainer;

  @NonNull
  public final Toolbar fragmentCalendarToolbar;

  @NonNull
  public final ImageButton switchPeriodButton;

  /**
   * Holder for the empty-state layout, made by ItemCalendarEmptyBinding.bind on the view found at
   * R.id.taskListEmptyState.
   */
  @NonNull
  public final ItemCalendarEmptyBinding taskListEmptyState;

  @NonNull
  public final RecyclerView taskListRv;

  @NonNull
  public final TextView titleTextView;

  private FragmentFormCalendarBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout calendarRoot, @NonNull CalendarCustomView calendarView,
      @NonNull View divider, @NonNull ConstraintLayout fragmentCalendarContainer,
      @NonNull Toolbar fragmentCalendarToolbar, @NonNull ImageButton switchPeriodButton,
      @NonNull ItemCalendarEmptyBinding taskListEmptyState, @NonNull RecyclerView taskListRv,
      @NonNull TextView titleTextView) {
    this.rootView = rootView;
    this.calendarRoot = calendarRoot;
    this.calendarView = calendarView;
    this.divider = divider;
    this.fragmentCalendarContainer = fragmentCalendarContainer;
    this.fragmentCalendarToolbar = fragmentCalendarToolbar;
    this.switchPeriodButton = switchPeriodButton;
    this.taskListEmptyState = taskListEmptyState;
    this.taskListRv = taskListRv;
    this.titleTextView = titleTextView;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentFormCalendarBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentFormCalendarBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater never attaches; with a non-null parent it only supplies layout params, and
    // attaching is done by addView below.
    View root = inflater.inflate(R.layout.fragment_form_calendar, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentFormCalendarBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first view that is missing.
    int id;
    missingId: {
      // The root is cast rather than searched, so a root that is not a ConstraintLayout throws
      // ClassCastException before any child lookup.
      ConstraintLayout calendarRoot = (ConstraintLayout) rootView;

      id = R.id.calendarView;
      CalendarCustomView calendarView = ViewBindings.findChildViewById(rootView, id);
      if (calendarView == null) {
        break missingId;
      }

      id = R.id.divider;
      View divider = ViewBindings.findChildViewById(rootView, id);
      if (divider == null) {
        break missingId;
      }

      id = R.id.fragment_calendar_container;
      ConstraintLayout fragmentCalendarContainer = ViewBindings.findChildViewById(rootView, id);
      if (fragmentCalendarContainer == null) {
        break missingId;
      }

      id = R.id.fragment_calendar_toolbar;
      Toolbar fragmentCalendarToolbar = ViewBindings.findChildViewById(rootView, id);
      if (fragmentCalendarToolbar == null) {
        break missingId;
      }

      id = R.id.switchPeriodButton;
      ImageButton switchPeriodButton = ViewBindings.findChildViewById(rootView, id);
      if (switchPeriodButton == null) {
        break missingId;
      }

      id = R.id.taskListEmptyState;
      View taskListEmptyState = ViewBindings.findChildViewById(rootView, id);
      if (taskListEmptyState == null) {
        break missingId;
      }
      // Any failure inside ItemCalendarEmptyBinding.bind happens before taskListRv and
      // titleTextView are looked up, so those two are not checked in that case.
      ItemCalendarEmptyBinding binding_taskListEmptyState = ItemCalendarEmptyBinding.bind(taskListEmptyState);

      id = R.id.taskListRv;
      RecyclerView taskListRv = ViewBindings.findChildViewById(rootView, id);
      if (taskListRv == null) {
        break missingId;
      }

      id = R.id.titleTextView;
      TextView titleTextView = ViewBindings.findChildViewById(rootView, id);
      if (titleTextView == null) {
        break missingId;
      }

      // Only reached when all eight lookups succeeded; rootView is cast a second time, and the
      // cast value and calendarRoot are the same object.
      return new FragmentFormCalendarBinding((ConstraintLayout) rootView, calendarRoot, calendarView,
          divider, fragmentCalendarContainer, fragmentCalendarToolbar, switchPeriodButton,
          binding_taskListEmptyState, taskListRv, titleTextView);
    }
    // id holds the last id assigned before the break. For example, if calendarView is found but
    // divider is absent, id equals R.id.divider, and getResourceName turns it into the
    // package:type/entry form used in the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
