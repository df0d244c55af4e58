/*
 * Binds a reminder-content layout with a FrameLayout root to typed references for its buttons,
 * text views, a calendar view and two number pickers. Callers either use one of the two inflate
 * methods, which end in bind, or pass an already inflated root straight to bind. bind looks up
 * each required child in a fixed order and builds the immutable holder only when every one is
 * found; otherwise it throws, naming the first missing id. The holder keeps no state beyond
 * references to the views, and those views belong to the view hierarchy.
 */
package net.pellania.androidclient.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import net.pellania.androidclient.R;
import net.pellania.calendar.CalendarCustomView;

/**
 * The constructor is private, so instances come only from bind, and every public field points to a
 * view found under the same root.
 */
public final class FragmentRemindContentBinding implements ViewBinding {
  /**
   * Kept private and returned through getRoot, so the ViewBinding contract hands back the layout's
   * top-level view.
   */
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final LinearLayout amPmLayout;

  @NonNull
  public final TextView amView;

  @NonNull
  public final Button applyButton;

  @NonNull
  public final CalendarCustomView calendarView;

  @NonNull
  public final Button cancelButton;

  @NonNull
  public final ImageView closeButton;

  @NonNull
  public final TextView dateTextView;

  @NonNull
  public final LinearLayout nextMondayButton;

  @NonNull
  public final ImageView nextMondayImageView;

  @NonNull
  public final TextView nextMondayTooltipTextView;

  @NonNull
  public final TextView pmView;

  @NonNull
  public final TextView remindTv;

  /**
   * Holds the same object as rootView, obtained by a cast rather than a lookup, so the root is
   * also reachable through a public field.
   */
  @NonNull
  public final FrameLayout root;

  @NonNull
  public final LinearLayout thisWeekendButton;

  @NonNull
  public final ImageView thisWeekendImageView;

  @NonNull
  public final TextView thisWeekendTooltipTextView;

  @NonNull
  public final LinearLayout threeHoursButton;

  @NonNull
  public final ImageView threeHoursImageView;

  @NonNull
  public final TextView threeHoursTooltipTextView;

  @NonNull
  public final LinearLayout timePicker;

  @NonNull
  public final NumberPicker timePickerHours;

  @NonNull
  public final NumberPicker timePickerMinutes;

  @NonNull
  public final LinearLayout tomorrowButton;

  @NonNull
  public final ImageView tomorrowImageView;

  @NonNull
  public final TextView tomorrowTooltipTextView;

  /**
   * Only stores references; all checks happen in bind before this runs, so the argument order here
   * must match the order of the call there.
   */
  private FragmentRemindContentBinding(@NonNull FrameLayout rootView,
      @NonNull LinearLayout amPmLayout, @NonNull TextView amView, @NonNull Button applyButton,
      @NonNull CalendarCustomView calendarView, @NonNull Button cancelButton,
      @NonNull ImageView closeButton, @NonNull TextView dateTextView,
      @NonNull LinearLayout nextMondayButton, @NonNull ImageView nextMondayImageView,
      @NonNull TextView nextMondayTooltipTextView, @NonNull TextView pmView,
      @NonNull TextView remindTv, @NonNull FrameLayout root,
      @NonNull LinearLayout thisWeekendButton, @NonNull ImageView thisWeekendImageView,
      @NonNull TextView thisWeekendTooltipTextView, @NonNull LinearLayout threeHoursButton,
      @NonNull ImageView threeHoursImageView, @NonNull TextView threeHoursTooltipTextView,
      @NonNull LinearLayout timePicker, @NonNull NumberPicker timePickerHours,
      @NonNull NumberPicker timePickerMinutes, @NonNull LinearLayout tomorrowButton,
      @NonNull ImageView tomorrowImageView, @NonNull TextView tomorrowTooltipTextView) {
    this.rootView = rootView;
    this.amPmLayout = amPmLayout;
    this.amView = amView;
    this.applyButton = applyButton;
    this.calendarView = calendarView;
    this.cancelButton = cancelButton;
    this.closeButton = closeButton;
    this.dateTextView = dateTextView;
    this.nextMondayButton = nextMondayButton;
    this.nextMondayImageView = nextMondayImageView;
    this.nextMondayTooltipTextView = nextMondayTooltipTextView;
    this.pmView = pmView;
    this.remindTv = remindTv;
    this.root = root;
    this.thisWeekendButton = thisWeekendButton;
    this.thisWeekendImageView = thisWeekendImageView;
    this.thisWeekendTooltipTextView = thisWeekendTooltipTextView;
    this.threeHoursButton = threeHoursButton;
    this.threeHoursImageView = threeHoursImageView;
    this.threeHoursTooltipTextView = threeHoursTooltipTextView;
    this.timePicker = timePicker;
    this.timePickerHours = timePickerHours;
    this.timePickerMinutes = timePickerMinutes;
    this.tomorrowButton = tomorrowButton;
    this.tomorrowImageView = tomorrowImageView;
    this.tomorrowTooltipTextView = tomorrowTooltipTextView;
  }

  /**
   * Returns the same FrameLayout that bind received, never a child view.
   */
  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent, so the root gets no layout params from a container and stays detached
   * until the caller adds it somewhere.
   */
  @NonNull
  public static FragmentRemindContentBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * A true attachToParent needs a non-null parent, because addView is then called on it.
   */
  @NonNull
  public static FragmentRemindContentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is always false, so the call returns the layout's own root rather than parent;
    // passing parent still lets the inflater build layout params that suit it.
    View root = inflater.inflate(R.layout.fragment_remind_content, parent, false);
    // Attaching by hand after inflation has the same effect as attaching during it, and the view
    // given to bind stays the layout root.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Accepts any view whose hierarchy holds every listed id, such as the root returned by inflate;
   * the root must be a FrameLayout, or the casts below throw ClassCastException.
   */
  @NonNull
  public static FragmentRemindContentBinding bind(@NonNull View rootView) {
    // On the first missing view, leave the block with its id kept for the error message.
    int id;
    // Lookups run in this order, so when several ids are missing the error names the earliest:
    // with both amView and pmView absent, id last holds R.id.amView. A view of the wrong class
    // under a correct id fails with ClassCastException on assignment instead of reaching a break.
    missingId: {
      id = R.id.amPmLayout;
      LinearLayout amPmLayout = ViewBindings.findChildViewById(rootView, id);
      if (amPmLayout == null) {
        break missingId;
      }

      id = R.id.amView;
      TextView amView = ViewBindings.findChildViewById(rootView, id);
      if (amView == null) {
        break missingId;
      }

      id = R.id.applyButton;
      Button applyButton = ViewBindings.findChildViewById(rootView, id);
      if (applyButton == null) {
        break missingId;
      }

      id = R.id.calendarView;
      CalendarCustomView calendarView = ViewBindings.findChildViewById(rootView, id);
      if (calendarView == null) {
        break missingId;
      }

      id = R.id.cancelButton;
      Button cancelButton = ViewBindings.findChildViewById(rootView, id);
      if (cancelButton == null) {
        break missingId;
      }

      id = R.id.closeButton;
      ImageView closeButton = ViewBindings.findChildViewById(rootView, id);
      if (closeButton == null) {
        break missingId;
      }

      id = R.id.dateTextView;
      TextView dateTextView = ViewBindings.findChildViewById(rootView, id);
      if (dateTextView == null) {
        break missingId;
      }

      id = R.id.nextMondayButton;
      LinearLayout nextMondayButton = ViewBindings.findChildViewById(rootView, id);
      if (nextMondayButton == null) {
        break missingId;
      }

      id = R.id.nextMondayImageView;
      ImageView nextMondayImageView = ViewBindings.findChildViewById(rootView, id);
      if (nextMondayImageView == null) {
        break missingId;
      }

      id = R.id.nextMondayTooltipTextView;
      TextView nextMondayTooltipTextView = ViewBindings.findChildViewById(rootView, id);
      if (nextMondayTooltipTextView == null) {
        break missingId;
      }

      id = R.id.pmView;
      TextView pmView = ViewBindings.findChildViewById(rootView, id);
      if (pmView == null) {
        break missingId;
      }

      id = R.id.remindTv;
      TextView remindTv = ViewBindings.findChildViewById(rootView, id);
      if (remindTv == null) {
        break missingId;
      }

      // The root is cast, not searched for, because the holder keeps the root itself under this
      // field; a root that is not a FrameLayout throws here before any later lookup runs.
      FrameLayout root = (FrameLayout) rootView;

      id = R.id.thisWeekendButton;
      LinearLayout thisWeekendButton = ViewBindings.findChildViewById(rootView, id);
      if (thisWeekendButton == null) {
        break missingId;
      }

      id = R.id.thisWeekendImageView;
      ImageView thisWeekendImageView = ViewBindings.findChildViewById(rootView, id);
      if (thisWeekendImageView == null) {
        break missingId;
      }

      id = R.id.thisWeekendTooltipTextView;
      TextView thisWeekendTooltipTextView = ViewBindings.findChildViewById(rootView, id);
      if (thisWeekendTooltipTextView == null) {
        break missingId;
      }

      id = R.id.threeHoursButton;
      LinearLayout threeHoursButton = ViewBindings.findChildViewById(rootView, id);
      if (threeHoursButton == null) {
        break missingId;
      }

      id = R.id.threeHoursImageView;
      ImageView threeHoursImageView = ViewBindings.findChildViewById(rootView, id);
      if (threeHoursImageView == null) {
        break missingId;
      }

      id = R.id.threeHoursTooltipTextView;
      TextView threeHoursTooltipTextView = ViewBindings.findChildViewById(rootView, id);
      if (threeHoursTooltipTextView == null) {
        break missingId;
      }

      id = R.id.timePicker;
      LinearLayout timePicker = ViewBindings.findChildViewById(rootView, id);
      if (timePicker == null) {
        break missingId;
      }

      id = R.id.timePickerHours;
      NumberPicker timePickerHours = ViewBindings.findChildViewById(rootView, id);
      if (timePickerHours == null) {
        break missingId;
      }

      id = R.id.timePickerMinutes;
      NumberPicker timePickerMinutes = ViewBindings.findChildViewById(rootView, id);
      if (timePickerMinutes == null) {
        break missingId;
      }

      id = R.id.tomorrowButton;
      LinearLayout tomorrowButton = ViewBindings.findChildViewById(rootView, id);
      if (tomorrowButton == null) {
        break missingId;
      }

      id = R.id.tomorrowImageView;
      ImageView tomorrowImageView = ViewBindings.findChildViewById(rootView, id);
      if (tomorrowImageView == null) {
        break missingId;
      }

      id = R.id.tomorrowTooltipTextView;
      TextView tomorrowTooltipTextView = ViewBindings.findChildViewById(rootView, id);
      if (tomorrowTooltipTextView == null) {
        break missingId;
      }

      // Reached only when every lookup succeeded; rootView is cast again for the private field, so
      // rootView and root end up as the same object.
      return new FragmentRemindContentBinding((FrameLayout) rootView, amPmLayout, amView,
          applyButton, calendarView, cancelButton, closeButton, dateTextView, nextMondayButton,
          nextMondayImageView, nextMondayTooltipTextView, pmView, remindTv, root,
          thisWeekendButton, thisWeekendImageView, thisWeekendTooltipTextView, threeHoursButton,
          threeHoursImageView, threeHoursTooltipTextView, timePicker, timePickerHours,
          timePickerMinutes, tomorrowButton, tomorrowImageView, tomorrowTooltipTextView);
    }
    // id still holds the value set just before the failed lookup; getResourceName turns it into
    // package:type/entry form, for example a name ending in :id/remindTv when that view is absent.
    String missingId = rootView.getResources().getResourceName(id);
    // Throwing here makes a missing view fail when bind runs, not later when a null field would
    // first be used.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
