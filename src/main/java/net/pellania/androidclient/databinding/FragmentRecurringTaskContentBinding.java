/*
 * Holds typed references to the views of the fragment_recurring_task_content layout so callers can
 * reach them without repeated ID lookups. Either inflate overload inflates the layout and passes
 * its root to bind, which finds every required child by ID and only then calls the private
 * constructor, so a returned instance has every field set. If a child is absent, bind throws a
 * NullPointerException naming the first missing ID instead of returning a partly filled object.
 * The private rootView field and the public root field refer to the same FrameLayout, which
 * getRoot returns.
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
import android.widget.ToggleButton;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.SwitchCompat;
import androidx.core.widget.NestedScrollView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.textfield.TextInputLayout;

import net.pellania.androidclient.R;
import net.pellania.androidclient.newdesign.new_modal_task.presentation.FixedKeyboardEditText;
import net.pellania.calendar.CalendarCustomView;

/**
 * The references never change after construction: every field is final and is assigned once in the
 * constructor, which only bind reaches.
 */
public final class FragmentRecurringTaskContentBinding implements ViewBinding {
  /**
   * Same view object that was passed to bind, kept here so getRoot can return it with its
   * FrameLayout type; the public root field holds this same object.
   */
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final LinearLayout amPmLayout;

  @NonNull
  public final TextView amView;

  @NonNull
  public final LinearLayout bottomButtons;

  /**
   * Declared with the CalendarCustomView type, so bind's lookup for this ID must find a view of
   * that class or the assignment fails.
   */
  @NonNull
  public final CalendarCustomView calendarCustomView;

  @NonNull
  public final Button cancelButton;

  @NonNull
  public final ImageView closeButton;

  @NonNull
  public final TextView dateTextView;

  @NonNull
  public final NumberPicker dayPicker;

  @NonNull
  public final LinearLayout daysOfTheWeekComponent;

  @NonNull
  public final LinearLayout dueDateComponent;

  /**
   * Typed as FixedKeyboardEditText rather than a plain EditText, so a layout that uses a different
   * edit text class under this ID fails in bind.
   */
  @NonNull
  public final FixedKeyboardEditText dueDateDayEt;

  @NonNull
  public final TextInputLayout dueDateInputLayout;

  @NonNull
  public final SwitchCompat dueDateSwitch;

  @NonNull
  public final SwitchCompat endDateSwitch;

  @NonNull
  public final LinearLayout everyYearComponent;

  @NonNull
  public final NumberPicker monthPicker;

  @NonNull
  public final TextView pmView;

  /**
   * recurringDow1Cb through recurringDow7Cb and their matching Name fields form seven ToggleButton
   * and TextView pairs; bind looks up each Cb just before its Name, in order 1 to 7.
   */
  @NonNull
  public final ToggleButton recurringDow1Cb;

  @NonNull
  public final TextView recurringDow1Name;

  @NonNull
  public final ToggleButton recurringDow2Cb;

  @NonNull
  public final TextView recurringDow2Name;

  @NonNull
  public final ToggleButton recurringDow3Cb;

  @NonNull
  public final TextView recurringDow3Name;

  @NonNull
  public final ToggleButton recurringDow4Cb;

  @NonNull
  public final TextView recurringDow4Name;

  @NonNull
  public final ToggleButton recurringDow5Cb;

  @NonNull
  public final TextView recurringDow5Name;

  @NonNull
  public final ToggleButton recurringDow6Cb;

  @NonNull
  public final TextView recurringDow6Name;

  @NonNull
  public final ToggleButton recurringDow7Cb;

  @NonNull
  public final TextView recurringDow7Name;

  @NonNull
  public final NestedScrollView recurringTaskScroll;

  @NonNull
  public final LinearLayout recurringTaskScrollContent;

  @NonNull
  public final FixedKeyboardEditText repeatDayEt;

  @NonNull
  public final TextInputLayout repeatDayLayout;

  @NonNull
  public final LinearLayout repeatEveryComponent;

  @NonNull
  public final TextView repeatEveryTv;

  /**
   * Not found by ID: bind casts the root view itself to FrameLayout, so root, rootView and the
   * value of getRoot are one object.
   */
  @NonNull
  public final FrameLayout root;

  @NonNull
  public final NumberPicker sectionPicker;

  @NonNull
  public final Button sendButton;

  @NonNull
  public final LinearLayout timePicker;

  /**
   * Hours and minutes are separate NumberPickers inside the timePicker LinearLayout; each is bound
   * by its own lookup and can be missing independently.
   */
  @NonNull
  public final NumberPicker timePickerHours;

  @NonNull
  public final NumberPicker timePickerMinutes;

  /**
   * Private, so bind is the only way to obtain an instance; it stores the arguments as given and
   * checks nothing itself, relying on bind to have rejected every null.
   */
  private FragmentRecurringTaskContentBinding(@NonNull FrameLayout rootView,
      @NonNull LinearLayout amPmLayout, @NonNull TextView amView,
      @NonNull LinearLayout bottomButtons, @NonNull CalendarCustomView calendarCustomView,
      @NonNull Button cancelButton, @NonNull ImageView closeButton, @NonNull TextView dateTextView,
      @NonNull NumberPicker dayPicker, @NonNull LinearLayout daysOfTheWeekComponent,
      @NonNull LinearLayout dueDateComponent, @NonNull FixedKeyboardEditText dueDateDayEt,
      @NonNull TextInputLayout dueDateInputLayout, @NonNull SwitchCompat dueDateSwitch,
      @NonNull SwitchCompat endDateSwitch, @NonNull LinearLayout everyYearComponent,
      @NonNull NumberPicker monthPicker, @NonNull TextView pmView,
      @NonNull ToggleButton recurringDow1Cb, @NonNull TextView recurringDow1Name,
      @NonNull ToggleButton recurringDow2Cb, @NonNull TextView recurringDow2Name,
      @NonNull ToggleButton recurringDow3Cb, @NonNull TextView recurringDow3Name,
      @NonNull ToggleButton recurringDow4Cb, @NonNull TextView recurringDow4Name,
      @NonNull ToggleButton recurringDow5Cb, @NonNull TextView recurringDow5Name,
      @NonNull ToggleButton recurringDow6Cb, @NonNull TextView recurringDow6Name,
      @NonNull ToggleButton recurringDow7Cb, @NonNull TextView recurringDow7Name,
      @NonNull NestedScrollView recurringTaskScroll,
      @NonNull LinearLayout recurringTaskScrollContent, @NonNull FixedKeyboardEditText repeatDayEt,
      @NonNull TextInputLayout repeatDayLayout, @NonNull LinearLayout repeatEveryComponent,
      @NonNull TextView repeatEveryTv, @NonNull FrameLayout root,
      @NonNull NumberPicker sectionPicker, @NonNull Button sendButton,
      @NonNull LinearLayout timePicker, @NonNull NumberPicker timePickerHours,
      @NonNull NumberPicker timePickerMinutes) {
    this.rootView = rootView;
    this.amPmLayout = amPmLayout;
    this.amView = amView;
    this.bottomButtons = bottomButtons;
    this.calendarCustomView = calendarCustomView;
    this.cancelButton = cancelButton;
    this.closeButton = closeButton;
    this.dateTextView = dateTextView;
    this.dayPicker = dayPicker;
    this.daysOfTheWeekComponent = daysOfTheWeekComponent;
    this.dueDateComponent = dueDateComponent;
    this.dueDateDayEt = dueDateDayEt;
    this.dueDateInputLayout = dueDateInputLayout;
    this.dueDateSwitch = dueDateSwitch;
    this.endDateSwitch = endDateSwitch;
    this.everyYearComponent = everyYearComponent;
    this.monthPicker = monthPicker;
    this.pmView = pmView;
    this.recurringDow1Cb = recurringDow1Cb;
    this.recurringDow1Name = recurringDow1Name;
    this.recurringDow2Cb = recurringDow2Cb;
    this.recurringDow2Name = recurringDow2Name;
    this.recurringDow3Cb = recurringDow3Cb;
    this.recurringDow3Name = recurringDow3Name;
    this.recurringDow4Cb = recurringDow4Cb;
    this.recurringDow4Name = recurringDow4Name;
    this.recurringDow5Cb = recurringDow5Cb;
    this.recurringDow5Name = recurringDow5Name;
    this.recurringDow6Cb = recurringDow6Cb;
    this.recurringDow6Name = recurringDow6Name;
    this.recurringDow7Cb = recurringDow7Cb;
    this.recurringDow7Name = recurringDow7Name;
    this.recurringTaskScroll = recurringTaskScroll;
    this.recurringTaskScrollContent = recurringTaskScrollContent;
    this.repeatDayEt = repeatDayEt;
    this.repeatDayLayout = repeatDayLayout;
    this.repeatEveryComponent = repeatEveryComponent;
    this.repeatEveryTv = repeatEveryTv;
    this.root = root;
    this.sectionPicker = sectionPicker;
    this.sendButton = sendButton;
    this.timePicker = timePicker;
    this.timePickerHours = timePickerHours;
    this.timePickerMinutes = timePickerMinutes;
  }

  /**
   * Overrides the ViewBinding method with a narrower FrameLayout return type, so callers need no
   * cast to use FrameLayout methods on the root.
   */
  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent and no attaching; without a parent the inflater ignores the root's
   * layout_ attributes, and the caller must add the returned root to a container itself.
   */
  @NonNull
  public static FragmentRecurringTaskContentBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentRecurringTaskContentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing the parent while attachToRoot is false lets the inflater build layout params for the
    // root from that parent, yet leaves attaching to the next step, which adds the view only when
    // asked.
    View root = inflater.inflate(R.layout.fragment_recurring_task_content, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    // The freshly inflated root goes through the same bind path as an externally supplied view, so
    // the missing-view check applies in both cases.
    return bind(root);
  }

  /**
   * Works on any view tree whose root is a FrameLayout containing all the listed IDs, not only on
   * one made by inflate.
   */
  @NonNull
  public static FragmentRecurringTaskContentBinding bind(@NonNull View rootView) {
    // Looks up each required view in turn; the first missing one is reported by its ID.
    int id;
    // break missingId jumps past the return at the end of this block, so the code after the block
    // runs only on failure, with id still holding the ID whose lookup failed.
    missingId: {
      // Each step sets id before its lookup so that, if the lookup fails, the error message names
      // that exact view.
      id = R.id.amPmLayout;
      // findChildViewById searches below rootView and returns a generic result that is cast to
      // LinearLayout on assignment, so a view of another class under this ID throws
      // ClassCastException rather than the missing-view error.
      LinearLayout amPmLayout = ViewBindings.findChildViewById(rootView, id);
      if (amPmLayout == null) {
        break missingId;
      }

      id = R.id.amView;
      TextView amView = ViewBindings.findChildViewById(rootView, id);
      if (amView == null) {
        break missingId;
      }

      id = R.id.bottomButtons;
      LinearLayout bottomButtons = ViewBindings.findChildViewById(rootView, id);
      if (bottomButtons == null) {
        break missingId;
      }

      id = R.id.calendarCustomView;
      CalendarCustomView calendarCustomView = ViewBindings.findChildViewById(rootView, id);
      if (calendarCustomView == null) {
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

      id = R.id.dayPicker;
      NumberPicker dayPicker = ViewBindings.findChildViewById(rootView, id);
      if (dayPicker == null) {
        break missingId;
      }

      id = R.id.daysOfTheWeekComponent;
      LinearLayout daysOfTheWeekComponent = ViewBindings.findChildViewById(rootView, id);
      if (daysOfTheWeekComponent == null) {
        break missingId;
      }

      id = R.id.dueDateComponent;
      LinearLayout dueDateComponent = ViewBindings.findChildViewById(rootView, id);
      if (dueDateComponent == null) {
        break missingId;
      }

      id = R.id.dueDateDayEt;
      FixedKeyboardEditText dueDateDayEt = ViewBindings.findChildViewById(rootView, id);
      if (dueDateDayEt == null) {
        break missingId;
      }

      id = R.id.dueDateInputLayout;
      TextInputLayout dueDateInputLayout = ViewBindings.findChildViewById(rootView, id);
      if (dueDateInputLayout == null) {
        break missingId;
      }

      id = R.id.dueDateSwitch;
      SwitchCompat dueDateSwitch = ViewBindings.findChildViewById(rootView, id);
      if (dueDateSwitch == null) {
        break missingId;
      }

      id = R.id.endDateSwitch;
      SwitchCompat endDateSwitch = ViewBindings.findChildViewById(rootView, id);
      if (endDateSwitch == null) {
        break missingId;
      }

      id = R.id.everyYearComponent;
      LinearLayout everyYearComponent = ViewBindings.findChildViewById(rootView, id);
      if (everyYearComponent == null) {
        break missingId;
      }

      id = R.id.monthPicker;
      NumberPicker monthPicker = ViewBindings.findChildViewById(rootView, id);
      if (monthPicker == null) {
        break missingId;
      }

      id = R.id.pmView;
      TextView pmView = ViewBindings.findChildViewById(rootView, id);
      if (pmView == null) {
        break missingId;
      }

      id = R.id.recurring_dow1_cb;
      ToggleButton recurringDow1Cb = ViewBindings.findChildViewById(rootView, id);
      // Example: if the layout lacks recurring_dow1_cb, the lookup returns null, the break fires
      // with id equal to R.id.recurring_dow1_cb, and none of the later views, from
      // recurring_dow1_name on, are looked up.
      if (recurringDow1Cb == null) {
        break missingId;
      }

      id = R.id.recurring_dow1_name;
      TextView recurringDow1Name = ViewBindings.findChildViewById(rootView, id);
      if (recurringDow1Name == null) {
        break missingId;
      }

      id = R.id.recurring_dow2_cb;
      ToggleButton recurringDow2Cb = ViewBindings.findChildViewById(rootView, id);
      if (recurringDow2Cb == null) {
        break missingId;
      }

      id = R.id.recurring_dow2_name;
      TextView recurringDow2Name = ViewBindings.findChildViewById(rootView, id);
      if (recurringDow2Name == null) {
        break missingId;
      }

      id = R.id.recurring_dow3_cb;
      ToggleButton recurringDow3Cb = ViewBindings.findChildViewById(rootView, id);
      if (recurringDow3Cb == null) {
        break missingId;
      }

      id = R.id.recurring_dow3_name;
      TextView recurringDow3Name = ViewBindings.findChildViewById(rootView, id);
      if (recurringDow3Name == null) {
        break missingId;
      }

      id = R.id.recurring_dow4_cb;
      ToggleButton recurringDow4Cb = ViewBindings.findChildViewById(rootView, id);
      if (recurringDow4Cb == null) {
        break missingId;
      }

      id = R.id.recurring_dow4_name;
      TextView recurringDow4Name = ViewBindings.findChildViewById(rootView, id);
      if (recurringDow4Name == null) {
        break missingId;
      }

      id = R.id.recurring_dow5_cb;
      ToggleButton recurringDow5Cb = ViewBindings.findChildViewById(rootView, id);
      if (recurringDow5Cb == null) {
        break missingId;
      }

      id = R.id.recurring_dow5_name;
      TextView recurringDow5Name = ViewBindings.findChildViewById(rootView, id);
      if (recurringDow5Name == null) {
        break missingId;
      }

      id = R.id.recurring_dow6_cb;
      ToggleButton recurringDow6Cb = ViewBindings.findChildViewById(rootView, id);
      if (recurringDow6Cb == null) {
        break missingId;
      }

      id = R.id.recurring_dow6_name;
      TextView recurringDow6Name = ViewBindings.findChildViewById(rootView, id);
      if (recurringDow6Name == null) {
        break missingId;
      }

      id = R.id.recurring_dow7_cb;
      ToggleButton recurringDow7Cb = ViewBindings.findChildViewById(rootView, id);
      if (recurringDow7Cb == null) {
        break missingId;
      }

      id = R.id.recurring_dow7_name;
      TextView recurringDow7Name = ViewBindings.findChildViewById(rootView, id);
      if (recurringDow7Name == null) {
        break missingId;
      }

      id = R.id.recurringTaskScroll;
      NestedScrollView recurringTaskScroll = ViewBindings.findChildViewById(rootView, id);
      if (recurringTaskScroll == null) {
        break missingId;
      }

      id = R.id.recurringTaskScrollContent;
      LinearLayout recurringTaskScrollContent = ViewBindings.findChildViewById(rootView, id);
      if (recurringTaskScrollContent == null) {
        break missingId;
      }

      id = R.id.repeatDayEt;
      FixedKeyboardEditText repeatDayEt = ViewBindings.findChildViewById(rootView, id);
      if (repeatDayEt == null) {
        break missingId;
      }

      id = R.id.repeatDayLayout;
      TextInputLayout repeatDayLayout = ViewBindings.findChildViewById(rootView, id);
      if (repeatDayLayout == null) {
        break missingId;
      }

      id = R.id.repeatEveryComponent;
      LinearLayout repeatEveryComponent = ViewBindings.findChildViewById(rootView, id);
      if (repeatEveryComponent == null) {
        break missingId;
      }

      id = R.id.repeatEveryTv;
      TextView repeatEveryTv = ViewBindings.findChildViewById(rootView, id);
      if (repeatEveryTv == null) {
        break missingId;
      }

      // root is not a lookup: it is rootView cast to FrameLayout, and id is left unchanged here; a
      // root of another class throws ClassCastException at this point once every earlier view was
      // found.
      FrameLayout root = (FrameLayout) rootView;

      // id still held R.id.repeatEveryTv through the cast above and is reassigned here, so a
      // missing sectionPicker is reported under its own ID.
      id = R.id.sectionPicker;
      NumberPicker sectionPicker = ViewBindings.findChildViewById(rootView, id);
      if (sectionPicker == null) {
        break missingId;
      }

      id = R.id.sendButton;
      Button sendButton = ViewBindings.findChildViewById(rootView, id);
      if (sendButton == null) {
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

      // Reached only when every lookup succeeded, so no argument is null; rootView is cast again
      // because the constructor takes it as a FrameLayout.
      return new FragmentRecurringTaskContentBinding((FrameLayout) rootView, amPmLayout, amView,
          bottomButtons, calendarCustomView, cancelButton, closeButton, dateTextView, dayPicker,
          daysOfTheWeekComponent, dueDateComponent, dueDateDayEt, dueDateInputLayout, dueDateSwitch,
          endDateSwitch, everyYearComponent, monthPicker, pmView, recurringDow1Cb, recurringDow1Name,
          recurringDow2Cb, recurringDow2Name, recurringDow3Cb, recurringDow3Name, recurringDow4Cb,
          recurringDow4Name, recurringDow5Cb, recurringDow5Name, recurringDow6Cb, recurringDow6Name,
          recurringDow7Cb, recurringDow7Name, recurringTaskScroll, recurringTaskScrollContent,
          repeatDayEt, repeatDayLayout, repeatEveryComponent, repeatEveryTv, root, sectionPicker,
          sendButton, timePicker, timePickerHours, timePickerMinutes);
    }
    // getResourceName turns the numeric ID into its full resource name; for example, a missing
    // amView yields a message ending in a name of the form package:id/amView.
    String missingId = rootView.getResources().getResourceName(id);
    // Throwing instead of returning null means a caller never receives a binding with any unset
    // field.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
