/*
 * Binds the fragment_nd_due_date layout, rooted in a ConstraintLayout, to one public field per
 * view it looks up. The fields cover text views, number pickers, a MaterialButton, a
 * CalendarCustomView, a HorizontalPicker, image views and nested layouts. bind resolves them one
 * after another beneath the root and stops at the first one that is missing. It reports that ID
 * through a NullPointerException, so either every field is filled or no binding exists. Both
 * inflate overloads produce the view tree and then defer to bind, so the lookup rules hold however
 * the binding is created.
 */
package net.pellania.androidclient.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.button.MaterialButton;

import net.pellania.androidclient.R;
import net.pellania.androidclient.ui.view.horizontal_picker.HorizontalPicker;
import net.pellania.calendar.CalendarCustomView;

/**
 * Instances come only from bind, through the private constructor, so each public field is
 * guaranteed non-null for the life of the binding.
 */
public final class FragmentNdDueDateBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView addTimePanel;

  /**
   * amPmSelector, hourSelector and minutesSelector are all plain NumberPicker widgets. The binding
   * keeps them separate only by resource ID, so code that wires them must not mix them up.
   */
  @NonNull
  public final NumberPicker amPmSelector;

  @NonNull
  public final ConstraintLayout buttonsPanel;

  @NonNull
  public final MaterialButton deleteButton;

  /**
   * CalendarCustomView comes from the net.pellania.calendar package rather than this app's ui
   * package. The lookup still only requires a view of that class under R.id.dueDateCalendar.
   */
  @NonNull
  public final CalendarCustomView dueDateCalendar;

  @NonNull
  public final TextView dueDatePanel;

  @NonNull
  public final FrameLayout durationComponent;

  @NonNull
  public final RelativeLayout durationLayout;

  /**
   * HorizontalPicker is the app's own view class from ui.view.horizontal_picker, and bind requires
   * it to be the exact type, or a subclass, found under R.id.durationPicker.
   */
  @NonNull
  public final HorizontalPicker durationPicker;

  @NonNull
  public final TextView durationTV;

  @NonNull
  public final NumberPicker hourSelector;

  @NonNull
  public final FrameLayout mainContent;

  @NonNull
  public final NumberPicker minutesSelector;

  @NonNull
  public final ImageView removeTimeBtn;

  @NonNull
  public final ConstraintLayout timeComponent;

  /**
   * R.id.timeLayout is also looked up by FragmentNdDueDateDurationBinding. IDs are shared across
   * layouts, but each bind searches only under its own root, so the two lookups do not see each
   * other's views.
   */
  @NonNull
  public final LinearLayout timeLayout;

  @NonNull
  public final ConstraintLayout timePanelMeasureLong;

  @NonNull
  public final ImageView timePanelMeasureLongIv;

  @NonNull
  public final TextView timePanelMeasureLongTv;

  @NonNull
  public final ConstraintLayout timePanelMeasureShort;

  @NonNull
  public final ImageView timePanelMeasureShortIv;

  @NonNull
  public final TextView timePanelTV;

  @NonNull
  public final TextView timeZoneLabel;

  @NonNull
  public final RelativeLayout timeZoneLayout;

  @NonNull
  public final TextView timeZoneTV;

  /**
   * Typed as plain View, so any widget under R.id.view3 satisfies the lookup. Code that needs a
   * narrower type must cast it itself.
   */
  @NonNull
  public final View view3;

  @NonNull
  public final ConstraintLayout visibleTimePanel;

  /**
   * Takes every view already checked for null by bind. The argument order must match the field
   * order used in the call inside bind, since several parameters share a type and a swap would
   * still compile.
   */
  private FragmentNdDueDateBinding(@NonNull ConstraintLayout rootView,
      @NonNull TextView addTimePanel, @NonNull NumberPicker amPmSelector,
      @NonNull ConstraintLayout buttonsPanel, @NonNull MaterialButton deleteButton,
      @NonNull CalendarCustomView dueDateCalendar, @NonNull TextView dueDatePanel,
      @NonNull FrameLayout durationComponent, @NonNull RelativeLayout durationLayout,
      @NonNull HorizontalPicker durationPicker, @NonNull TextView durationTV,
      @NonNull NumberPicker hourSelector, @NonNull FrameLayout mainContent,
      @NonNull NumberPicker minutesSelector, @NonNull ImageView removeTimeBtn,
      @NonNull ConstraintLayout timeComponent, @NonNull LinearLayout timeLayout,
      @NonNull ConstraintLayout timePanelMeasureLong, @NonNull ImageView timePanelMeasureLongIv,
      @NonNull TextView timePanelMeasureLongTv, @NonNull ConstraintLayout timePanelMeasureShort,
      @NonNull ImageView timePanelMeasureShortIv, @NonNull TextView timePanelTV,
      @NonNull TextView timeZoneLabel, @NonNull RelativeLayout timeZoneLayout,
      @NonNull TextView timeZoneTV, @NonNull View view3,
      @NonNull ConstraintLayout visibleTimePanel) {
    this.rootView = rootView;
    this.addTimePanel = addTimePanel;
    this.amPmSelector = amPmSelector;
    this.buttonsPanel = buttonsPanel;
    this.deleteButton = deleteButton;
    this.dueDateCalendar = dueDateCalendar;
    this.dueDatePanel = dueDatePanel;
    this.durationComponent = durationComponent;
    this.durationLayout = durationLayout;
    this.durationPicker = durationPicker;
    this.durationTV = durationTV;
    this.hourSelector = hourSelector;
    this.mainContent = mainContent;
    this.minutesSelector = minutesSelector;
    this.removeTimeBtn = removeTimeBtn;
    this.timeComponent = timeComponent;
    this.timeLayout = timeLayout;
    this.timePanelMeasureLong = timePanelMeasureLong;
    this.timePanelMeasureLongIv = timePanelMeasureLongIv;
    this.timePanelMeasureLongTv = timePanelMeasureLongTv;
    this.timePanelMeasureShort = timePanelMeasureShort;
    this.timePanelMeasureShortIv = timePanelMeasureShortIv;
    this.timePanelTV = timePanelTV;
    this.timeZoneLabel = timeZoneLabel;
    this.timeZoneLayout = timeZoneLayout;
    this.timeZoneTV = timeZoneTV;
    this.view3 = view3;
    this.visibleTimePanel = visibleTimePanel;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentNdDueDateBinding inflate(@NonNull LayoutInflater inflater) {
    // Passes a null parent and no attaching, so the returned root carries no parent-derived layout
    // params. Callers must attach it themselves.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentNdDueDateBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToParent is always false here so that the inflater returns this layout's root for
    // bind. Attaching, when asked, happens through addView, which needs parent to be non-null.
    View root = inflater.inflate(R.layout.fragment_nd_due_date, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentNdDueDateBinding bind(@NonNull View rootView) {
    int id;
    // Every lookup assigns id first, so a break from any step leaves id naming the view that
    // failed. Steps after the failing one never run, so only the first missing view in this order
    // is reported, even if several are absent.
    missingId: {
      id = R.id.addTimePanel;
      // findChildViewById searches beneath rootView and returns the first match for the ID. The
      // generic result is cast to TextView here, so a different widget class under this ID raises
      // ClassCastException rather than a null.
      TextView addTimePanel = ViewBindings.findChildViewById(rootView, id);
      if (addTimePanel == null) {
        break missingId;
      }

      id = R.id.amPmSelector;
      NumberPicker amPmSelector = ViewBindings.findChildViewById(rootView, id);
      if (amPmSelector == null) {
        break missingId;
      }

      id = R.id.buttonsPanel;
      ConstraintLayout buttonsPanel = ViewBindings.findChildViewById(rootView, id);
      if (buttonsPanel == null) {
        break missingId;
      }

      id = R.id.deleteButton;
      // Typed as MaterialButton from the Material Components library, so the layout must declare
      // that class (or a subclass) under R.id.deleteButton.
      MaterialButton deleteButton = ViewBindings.findChildViewById(rootView, id);
      if (deleteButton == null) {
        break missingId;
      }

      id = R.id.dueDateCalendar;
      CalendarCustomView dueDateCalendar = ViewBindings.findChildViewById(rootView, id);
      if (dueDateCalendar == null) {
        break missingId;
      }

      id = R.id.dueDatePanel;
      TextView dueDatePanel = ViewBindings.findChildViewById(rootView, id);
      if (dueDatePanel == null) {
        break missingId;
      }

      id = R.id.durationComponent;
      FrameLayout durationComponent = ViewBindings.findChildViewById(rootView, id);
      if (durationComponent == null) {
        break missingId;
      }

      id = R.id.durationLayout;
      RelativeLayout durationLayout = ViewBindings.findChildViewById(rootView, id);
      if (durationLayout == null) {
        break missingId;
      }

      id = R.id.durationPicker;
      HorizontalPicker durationPicker = ViewBindings.findChildViewById(rootView, id);
      if (durationPicker == null) {
        break missingId;
      }

      id = R.id.durationTV;
      TextView durationTV = ViewBindings.findChildViewById(rootView, id);
      if (durationTV == null) {
        break missingId;
      }

      id = R.id.hourSelector;
      NumberPicker hourSelector = ViewBindings.findChildViewById(rootView, id);
      if (hourSelector == null) {
        break missingId;
      }

      id = R.id.mainContent;
      FrameLayout mainContent = ViewBindings.findChildViewById(rootView, id);
      if (mainContent == null) {
        break missingId;
      }

      id = R.id.minutesSelector;
      NumberPicker minutesSelector = ViewBindings.findChildViewById(rootView, id);
      if (minutesSelector == null) {
        break missingId;
      }

      id = R.id.removeTimeBtn;
      ImageView removeTimeBtn = ViewBindings.findChildViewById(rootView, id);
      if (removeTimeBtn == null) {
        break missingId;
      }

      id = R.id.timeComponent;
      ConstraintLayout timeComponent = ViewBindings.findChildViewById(rootView, id);
      if (timeComponent == null) {
        break missingId;
      }

      id = R.id.timeLayout;
      LinearLayout timeLayout = ViewBindings.findChildViewById(rootView, id);
      if (timeLayout == null) {
        break missingId;
      }

      // The long and short measure panels, with their image and text children, are resolved as
      // separate views. Removing any one of these IDs from the layout makes bind throw even if the
      // rest are present.
      id = R.id.timePanelMeasureLong;
      ConstraintLayout timePanelMeasureLong = ViewBindings.findChildViewById(rootView, id);
      if (timePanelMeasureLong == null) {
        break missingId;
      }

      id = R.id.timePanelMeasureLongIv;
      ImageView timePanelMeasureLongIv = ViewBindings.findChildViewById(rootView, id);
      if (timePanelMeasureLongIv == null) {
        break missingId;
      }

      id = R.id.timePanelMeasureLongTv;
      TextView timePanelMeasureLongTv = ViewBindings.findChildViewById(rootView, id);
      if (timePanelMeasureLongTv == null) {
        break missingId;
      }

      id = R.id.timePanelMeasureShort;
      ConstraintLayout timePanelMeasureShort = ViewBindings.findChildViewById(rootView, id);
      if (timePanelMeasureShort == null) {
        break missingId;
      }

      id = R.id.timePanelMeasureShortIv;
      ImageView timePanelMeasureShortIv = ViewBindings.findChildViewById(rootView, id);
      if (timePanelMeasureShortIv == null) {
        break missingId;
      }

      id = R.id.timePanelTV;
      TextView timePanelTV = ViewBindings.findChildViewById(rootView, id);
      if (timePanelTV == null) {
        break missingId;
      }

      id = R.id.timeZoneLabel;
      TextView timeZoneLabel = ViewBindings.findChildViewById(rootView, id);
      if (timeZoneLabel == null) {
        break missingId;
      }

      id = R.id.timeZoneLayout;
      RelativeLayout timeZoneLayout = ViewBindings.findChildViewById(rootView, id);
      if (timeZoneLayout == null) {
        break missingId;
      }

      // If the layout lacked only timeZoneTV, every earlier lookup would pass, id would be set to
      // R.id.timeZoneTV, this check would break out, and the message would end with that ID's full
      // resource name.
      id = R.id.timeZoneTV;
      TextView timeZoneTV = ViewBindings.findChildViewById(rootView, id);
      if (timeZoneTV == null) {
        break missingId;
      }

      id = R.id.view3;
      View view3 = ViewBindings.findChildViewById(rootView, id);
      if (view3 == null) {
        break missingId;
      }

      id = R.id.visibleTimePanel;
      ConstraintLayout visibleTimePanel = ViewBindings.findChildViewById(rootView, id);
      if (visibleTimePanel == null) {
        break missingId;
      }

      // The root is cast to ConstraintLayout here. If the inflated root has another type, this
      // throws ClassCastException after all lookups have already succeeded.
      return new FragmentNdDueDateBinding((ConstraintLayout) rootView, addTimePanel, amPmSelector,
          buttonsPanel, deleteButton, dueDateCalendar, dueDatePanel, durationComponent,
          durationLayout, durationPicker, durationTV, hourSelector, mainContent, minutesSelector,
          removeTimeBtn, timeComponent, timeLayout, timePanelMeasureLong, timePanelMeasureLongIv,
          timePanelMeasureLongTv, timePanelMeasureShort, timePanelMeasureShortIv, timePanelTV,
          timeZoneLabel, timeZoneLayout, timeZoneTV, view3, visibleTimePanel);
    }
    // getResourceName yields a name of the form package:id/entry, which is more useful in a crash
    // report than the raw integer ID.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
