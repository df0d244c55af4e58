/*
 * Wraps the fragment_new_calendar layout so its child views are reached through typed final fields
 * instead of repeated lookups. Callers get an instance from an inflate method, which inflates the
 * layout and hands its root to bind, or they call bind directly on a view already inflated from
 * that layout. bind looks up each required child by id in a fixed order, casts the root to
 * ConstraintLayout, and wraps the included empty-state layout in its own binding. It then passes
 * everything to the private constructor. If any id is absent, bind throws instead of returning a
 * partly filled binding.
 */
package net.pellania.androidclient.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.tabs.TabLayout;

import net.pellania.androidclient.R;
import net.pellania.calendar.CalendarCustomView;

public final class FragmentNewCalendarBinding implements ViewBinding {
  /**
   * The inflated layout root, which getRoot returns; it is the same object as calendarRoot.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageButton addButton;

  @NonNull
  public final ConstraintLayout calendarRoot;

  @NonNull
  public final TabLayout calendarTabLayout;

  @NonNull
  public final CalendarCustomView calendarView;

  @NonNull
  public final View divider;

  @NonNull
  public final ConstraintLayout fragmentCalendarContainer;

  @NonNull
  public final Toolbar fragmentCalendarToolbar;

  @NonNull
  public final FrameLayout fragmentContainerViewTag;

  @NonNull
  public final ImageButton menuButton;

  @NonNull
  public final ImageButton searchButton;

  @NonNull
  public final ImageButton switchPeriodButton;

  @NonNull
  public final LinearLayout tabContainer;

  /**
   * Held as the binding of the included empty-state layout rather than as a bare view, so that
   * layout's own children are reached through this field.
   */
  @NonNull
  public final ItemCalendarEmptyBinding taskListEmptyState;

  @NonNull
  public final RecyclerView taskListRv;

  @NonNull
  public final TextView titleTextView;

  /**
   * Private, so instances come only from bind, after it has found every argument.
   */
  private FragmentNewCalendarBinding(@NonNull ConstraintLayout rootView, @NonNull ImageButton addButton,
      @NonNull ConstraintLayout calendarRoot, @NonNull TabLayout calendarTabLayout,
      @NonNull CalendarCustomView calendarView, @NonNull View divider,
      @NonNull ConstraintLayout fragmentCalendarContainer, @NonNull Toolbar fragmentCalendarToolbar,
      @NonNull FrameLayout fragmentContainerViewTag, @NonNull ImageButton menuButton,
      @NonNull ImageButton searchButton, @NonNull ImageButton switchPeriodButton,
      @NonNull LinearLayout tabContainer, @NonNull ItemCalendarEmptyBinding taskListEmptyState,
      @NonNull RecyclerView taskListRv, @NonNull TextView titleTextView) {
    this.rootView = rootView;
    this.addButton = addButton;
    this.calendarRoot = calendarRoot;
    this.calendarTabLayout = calendarTabLayout;
    this.calendarView = calendarView;
    this.divider = divider;
    this.fragmentCalendarContainer = fragmentCalendarContainer;
    this.fragmentCalendarToolbar = fragmentCalendarToolbar;
    this.fragmentContainerViewTag = fragmentContainerViewTag;
    this.menuButton = menuButton;
    this.searchButton = searchButton;
    this.switchPeriodButton = switchPeriodButton;
    this.tabContainer = tabContainer;
    this.taskListEmptyState = taskListEmptyState;
    this.taskListRv = taskListRv;
    this.titleTextView = titleTextView;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent and without attaching, so the root gets no layout params from a
   * container.
   */
  @NonNull
  public static FragmentNewCalendarBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentNewCalendarBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is always false here, so inflate returns the layout root itself rather than the
    // parent. The parent, when given, still supplies layout params, and attaching is done
    // separately below.
    View root = inflater.inflate(R.layout.fragment_new_calendar, parent, false);
    // When attachToParent is true, parent must be non-null, because it is dereferenced here.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Checks each required child in declaration order, and the first one not found is the one named
   * in the exception. For example, with both divider and menuButton absent, the message names
   * divider.
   */
  @NonNull
  public static FragmentNewCalendarBinding bind(@NonNull View rootView) {
    // id holds the last looked-up view id so a missing view can be reported by name.
    int id;
    // Each failed lookup breaks out of this labelled block, skipping the return and landing on the
    // exception below with id still set to the view that was missing.
    missingId: {
      id = R.id.addButton;
      ImageButton addButton = ViewBindings.findChildViewById(rootView, id);
      if (addButton == null) {
        break missingId;
      }

      // Not looked up by id: the root view itself is cast, so a layout whose root is not a
      // ConstraintLayout fails here with a ClassCastException.
      ConstraintLayout calendarRoot = (ConstraintLayout) rootView;

      id = R.id.calendarTabLayout;
      TabLayout calendarTabLayout = ViewBindings.findChildViewById(rootView, id);
      if (calendarTabLayout == null) {
        break missingId;
      }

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

      id = R.id.fragment_container_view_tag;
      FrameLayout fragmentContainerViewTag = ViewBindings.findChildViewById(rootView, id);
      if (fragmentContainerViewTag == null) {
        break missingId;
      }

      id = R.id.menuButton;
      ImageButton menuButton = ViewBindings.findChildViewById(rootView, id);
      if (menuButton == null) {
        break missingId;
      }

      id = R.id.searchButton;
      ImageButton searchButton = ViewBindings.findChildViewById(rootView, id);
      if (searchButton == null) {
        break missingId;
      }

      id = R.id.switchPeriodButton;
      ImageButton switchPeriodButton = ViewBindings.findChildViewById(rootView, id);
      if (switchPeriodButton == null) {
        break missingId;
      }

      id = R.id.tabContainer;
      LinearLayout tabContainer = ViewBindings.findChildViewById(rootView, id);
      if (tabContainer == null) {
        break missingId;
      }

      id = R.id.taskListEmptyState;
      View taskListEmptyState = ViewBindings.findChildViewById(rootView, id);
      if (taskListEmptyState == null) {
        break missingId;
      }
      // The included layout is found as a plain View and then wrapped by its own binding class
      // before the remaining lookups continue.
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

      // Reached only when every lookup succeeded; rootView is passed both as the root and as
      // calendarRoot.
      return new FragmentNewCalendarBinding((ConstraintLayout) rootView, addButton, calendarRoot,
          calendarTabLayout, calendarView, divider, fragmentCalendarContainer,
          fragmentCalendarToolbar, fragmentContainerViewTag, menuButton, searchButton,
          switchPeriodButton, tabContainer, binding_taskListEmptyState, taskListRv, titleTextView);
    }
    // getResourceName turns the numeric id back into its full resource name for a readable
    // message; it throws if id is not a known resource.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
