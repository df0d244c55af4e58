/*
 * Binds the fragment_calendar layout to typed fields. The layout holds a toolbar with back and
 * choose-type buttons, title and date texts and a top row. It also holds a month calendar view, a
 * task list with its empty-state text, a progress bar and a floating button for a new form.
 * inflate produces the view tree and hands it to bind, which looks up all eleven children in order
 * and returns a binding only if each one exists; otherwise it throws naming the first absent ID.
 * The ConstraintLayout root is reached through getRoot.
 */
package net.pellania.androidclient.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.floatingactionbutton.FloatingActionButton;

import net.pellania.androidclient.R;
import net.pellania.androidclient.common.calendar_view.CalendarMonthView;

public final class FragmentCalendarBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * CalendarMonthView is a view class in this app's own packages, and bind requires the view with
   * this ID to be of that class.
   */
  @NonNull
  public final CalendarMonthView fragmentCalendarMonthView;

  @NonNull
  public final FloatingActionButton fragmentCalendarNewFormFab;

  @NonNull
  public final TextView fragmentCalendarNoTasksTv;

  @NonNull
  public final ProgressBar fragmentCalendarPb;

  @NonNull
  public final RecyclerView fragmentCalendarTasksRv;

  /**
   * This is the AppCompat Toolbar, not the platform one; a platform Toolbar under this ID would
   * fail the cast in bind.
   */
  @NonNull
  public final Toolbar fragmentCalendarToolbar;

  @NonNull
  public final ImageButton fragmentCalendarToolbarBackButton;

  @NonNull
  public final ImageButton fragmentCalendarToolbarChooseTypeButton;

  @NonNull
  public final TextView fragmentCalendarToolbarDateTv;

  @NonNull
  public final TextView fragmentCalendarToolbarTitleTv;

  @NonNull
  public final LinearLayout fragmentCalendarToolbarTopLayout;

  private FragmentCalendarBinding(@NonNull ConstraintLayout rootView,
      @NonNull CalendarMonthView fragmentCalendarMonthView,
      @NonNull FloatingActionButton fragmentCalendarNewFormFab,
      @NonNull TextView fragmentCalendarNoTasksTv, @NonNull ProgressBar fragmentCalendarPb,
      @NonNull RecyclerView fragmentCalendarTasksRv, @NonNull Toolbar fragmentCalendarToolbar,
      @NonNull ImageButton fragmentCalendarToolbarBackButton,
      @NonNull ImageButton fragmentCalendarToolbarChooseTypeButton,
      @NonNull TextView fragmentCalendarToolbarDateTv,
      @NonNull TextView fragmentCalendarToolbarTitleTv,
      @NonNull LinearLayout fragmentCalendarToolbarTopLayout) {
    this.rootView = rootView;
    this.fragmentCalendarMonthView = fragmentCalendarMonthView;
    this.fragmentCalendarNewFormFab = fragmentCalendarNewFormFab;
    this.fragmentCalendarNoTasksTv = fragmentCalendarNoTasksTv;
    this.fragmentCalendarPb = fragmentCalendarPb;
    this.fragmentCalendarTasksRv = fragmentCalendarTasksRv;
    this.fragmentCalendarToolbar = fragmentCalendarToolbar;
    this.fragmentCalendarToolbarBackButton = fragmentCalendarToolbarBackButton;
    this.fragmentCalendarToolbarChooseTypeButton = fragmentCalendarToolbarChooseTypeButton;
    this.fragmentCalendarToolbarDateTv = fragmentCalendarToolbarDateTv;
    this.fragmentCalendarToolbarTitleTv = fragmentCalendarToolbarTitleTv;
    this.fragmentCalendarToolbarTopLayout = fragmentCalendarToolbarTopLayout;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent, so the root gets no layout parameters from a container and nothing is
   * attached.
   */
  @NonNull
  public static FragmentCalendarBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentCalendarBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The view is inflated detached; the addView below is the only attach step and runs when
    // attachToParent is true.
    View root = inflater.inflate(R.layout.fragment_calendar, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentCalendarBinding bind(@NonNull View rootView) {
    // Looks up each required view; the first one missing is reported by its ID.
    int id;
    // Lookups run top to bottom and stop at the first null. For instance, if fragment_calendar_pb
    // is absent, the month view, floating button and no-tasks text have been found, but they are
    // dropped and the message ends in id/fragment_calendar_pb.
    missingId: {
      id = R.id.fragment_calendar_month_view;
      // findChildViewById searches below rootView, not rootView itself. A view found under this ID
      // but of another class fails with ClassCastException at this assignment rather than taking
      // the missing-ID path.
      CalendarMonthView fragmentCalendarMonthView = ViewBindings.findChildViewById(rootView, id);
      if (fragmentCalendarMonthView == null) {
        break missingId;
      }

      id = R.id.fragment_calendar_new_form_fab;
      FloatingActionButton fragmentCalendarNewFormFab = ViewBindings.findChildViewById(rootView, id);
      if (fragmentCalendarNewFormFab == null) {
        break missingId;
      }

      id = R.id.fragment_calendar_no_tasks_tv;
      TextView fragmentCalendarNoTasksTv = ViewBindings.findChildViewById(rootView, id);
      if (fragmentCalendarNoTasksTv == null) {
        break missingId;
      }

      id = R.id.fragment_calendar_pb;
      ProgressBar fragmentCalendarPb = ViewBindings.findChildViewById(rootView, id);
      if (fragmentCalendarPb == null) {
        break missingId;
      }

      id = R.id.fragment_calendar_tasks_rv;
      RecyclerView fragmentCalendarTasksRv = ViewBindings.findChildViewById(rootView, id);
      if (fragmentCalendarTasksRv == null) {
        break missingId;
      }

      // The toolbar's own children are also looked up from rootView, since the search reaches
      // nested views; they need not be direct children of the root.
      id = R.id.fragment_calendar_toolbar;
      Toolbar fragmentCalendarToolbar = ViewBindings.findChildViewById(rootView, id);
      if (fragmentCalendarToolbar == null) {
        break missingId;
      }

      id = R.id.fragment_calendar_toolbar_back_button;
      ImageButton fragmentCalendarToolbarBackButton = ViewBindings.findChildViewById(rootView, id);
      if (fragmentCalendarToolbarBackButton == null) {
        break missingId;
      }

      id = R.id.fragment_calendar_toolbar_choose_type_button;
      ImageButton fragmentCalendarToolbarChooseTypeButton = ViewBindings.findChildViewById(rootView, id);
      if (fragmentCalendarToolbarChooseTypeButton == null) {
        break missingId;
      }

      id = R.id.fragment_calendar_toolbar_date_tv;
      TextView fragmentCalendarToolbarDateTv = ViewBindings.findChildViewById(rootView, id);
      if (fragmentCalendarToolbarDateTv == null) {
        break missingId;
      }

      id = R.id.fragment_calendar_toolbar_title_tv;
      TextView fragmentCalendarToolbarTitleTv = ViewBindings.findChildViewById(rootView, id);
      if (fragmentCalendarToolbarTitleTv == null) {
        break missingId;
      }

      id = R.id.fragment_calendar_toolbar_top_layout;
      LinearLayout fragmentCalendarToolbarTopLayout = ViewBindings.findChildViewById(rootView, id);
      if (fragmentCalendarToolbarTopLayout == null) {
        break missingId;
      }

      // The root is cast only after every lookup succeeds, so a root of the wrong type shows up as
      // a ClassCastException, not as a missing view.
      return new FragmentCalendarBinding((ConstraintLayout) rootView, fragmentCalendarMonthView,
          fragmentCalendarNewFormFab, fragmentCalendarNoTasksTv, fragmentCalendarPb,
          fragmentCalendarTasksRv, fragmentCalendarToolbar, fragmentCalendarToolbarBackButton,
          fragmentCalendarToolbarChooseTypeButton, fragmentCalendarToolbarDateTv,
          fragmentCalendarToolbarTitleTv, fragmentCalendarToolbarTopLayout);
    }
    // id is definitely assigned here, because every path that leaves the block by break has set it
    // just before the failed lookup.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
