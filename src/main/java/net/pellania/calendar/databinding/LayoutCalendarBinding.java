/*
 * Binds the seven required child views of the layout_calendar layout. Unlike the item bindings,
 * the layout is inflated straight into a parent supplied by the caller, and that parent then
 * serves as the root passed to bind. bind looks up each view by id in a fixed order. It either
 * returns a binding holding all of them or throws a NullPointerException naming the first id that
 * is missing.
 */
package net.pellania.calendar.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.NumberPicker;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatImageButton;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import net.pellania.calendar.R;

public final class LayoutCalendarBinding implements ViewBinding {
  @NonNull
  private final View rootView;

  @NonNull
  public final RecyclerView calendarRecyclerView;

  @NonNull
  public final NumberPicker monthSelector;

  @NonNull
  public final AppCompatImageButton nextPeriodButton;

  @NonNull
  public final AppCompatImageButton prevPeriodButton;

  @NonNull
  public final AppCompatButton selectDayButton;

  @NonNull
  public final RecyclerView weeksRecyclerView;

  @NonNull
  public final NumberPicker yearSelector;

  private LayoutCalendarBinding(@NonNull View rootView,
      @NonNull RecyclerView calendarRecyclerView, @NonNull NumberPicker monthSelector,
      @NonNull AppCompatImageButton nextPeriodButton,
      @NonNull AppCompatImageButton prevPeriodButton, @NonNull AppCompatButton selectDayButton,
      @NonNull RecyclerView weeksRecyclerView, @NonNull NumberPicker yearSelector) {
    this.rootView = rootView;
    this.calendarRecyclerView = calendarRecyclerView;
    this.monthSelector = monthSelector;
    this.nextPeriodButton = nextPeriodButton;
    this.prevPeriodButton = prevPeriodButton;
    this.selectDayButton = selectDayButton;
    this.weeksRecyclerView = weeksRecyclerView;
    this.yearSelector = yearSelector;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutCalendarBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent) {
    // The parent is required because the layout's views are added to it and then searched for in
    // it.
    if (parent == null) {
      throw new NullPointerException("parent");
    }
    // Inflating with a non-null parent and no attach flag adds the layout to parent, so parent
    // itself is passed to bind and becomes the stored root.
    inflater.inflate(R.layout.layout_calendar, parent);
    return bind(parent);
  }

  @NonNull
  public static LayoutCalendarBinding bind(@NonNull View rootView) {
    int id;
    // Each lookup writes its id before searching, so when a view is missing, the break leaves id
    // holding that view's id. The order here sets which name is reported if several are absent.
    missingId: {
      id = R.id.calendarRecyclerView;
      RecyclerView calendarRecyclerView = ViewBindings.findChildViewById(rootView, id);
      if (calendarRecyclerView == null) {
        break missingId;
      }

      id = R.id.monthSelector;
      NumberPicker monthSelector = ViewBindings.findChildViewById(rootView, id);
      if (monthSelector == null) {
        break missingId;
      }

      id = R.id.nextPeriodButton;
      AppCompatImageButton nextPeriodButton = ViewBindings.findChildViewById(rootView, id);
      if (nextPeriodButton == null) {
        break missingId;
      }

      id = R.id.prevPeriodButton;
      AppCompatImageButton prevPeriodButton = ViewBindings.findChildViewById(rootView, id);
      if (prevPeriodButton == null) {
        break missingId;
      }

      id = R.id.selectDayButton;
      AppCompatButton selectDayButton = ViewBindings.findChildViewById(rootView, id);
      if (selectDayButton == null) {
        break missingId;
      }

      id = R.id.weeksRecyclerView;
      RecyclerView weeksRecyclerView = ViewBindings.findChildViewById(rootView, id);
      if (weeksRecyclerView == null) {
        break missingId;
      }

      id = R.id.yearSelector;
      NumberPicker yearSelector = ViewBindings.findChildViewById(rootView, id);
      if (yearSelector == null) {
        break missingId;
      }

      // Reached only when all seven lookups succeeded; the root is kept as a plain View with no
      // cast.
      return new LayoutCalendarBinding(rootView, calendarRecyclerView, monthSelector,
          nextPeriodButton, prevPeriodButton, selectDayButton, weeksRecyclerView, yearSelector);
    }
    // id is the first one whose lookup failed, so the message names exactly that view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
