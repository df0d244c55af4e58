/*
 * Collects the views of the form options dialog: a title and four TextView entries for the
 * dashboard, filling the form, the form calendar and tasks from the form, all under a LinearLayout
 * root. Both inflate overloads create the layout and pass its root to bind, which is also the
 * entry point for a root inflated elsewhere. bind resolves the five children by id one after
 * another and throws at the first it cannot find, so no field of a returned binding is null.
 */
package net.pellania.androidclient.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import net.pellania.androidclient.R;

public final class FormOptionsDialogLayoutBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * Declared as TextView, so the view with this id must be a TextView or a subclass of it.
   * Otherwise the assignment in bind throws ClassCastException.
   */
  @NonNull
  public final TextView formOptionsDashboardButton;

  @NonNull
  public final TextView formOptionsFillFormButton;

  @NonNull
  public final TextView formOptionsFormCalendar;

  @NonNull
  public final TextView formOptionsTasksFromFormButton;

  @NonNull
  public final TextView formOptionsTitle;

  private FormOptionsDialogLayoutBinding(@NonNull LinearLayout rootView,
      @NonNull TextView formOptionsDashboardButton, @NonNull TextView formOptionsFillFormButton,
      @NonNull TextView formOptionsFormCalendar,
      @NonNull TextView formOptionsTasksFromFormButton, @NonNull TextView formOptionsTitle) {
    this.rootView = rootView;
    this.formOptionsDashboardButton = formOptionsDashboardButton;
    this.formOptionsFillFormButton = formOptionsFillFormButton;
    this.formOptionsFormCalendar = formOptionsFormCalendar;
    this.formOptionsTasksFromFormButton = formOptionsTasksFromFormButton;
    this.formOptionsTitle = formOptionsTitle;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FormOptionsDialogLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FormOptionsDialogLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The layout is always inflated detached, and parent, if given, only shapes the layout params
    // until the explicit addView. If attachToParent is true and parent is null, addView throws
    // NullPointerException.
    View root = inflater.inflate(R.layout.form_options_dialog_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FormOptionsDialogLayoutBinding bind(@NonNull View rootView) {
    // On a missing view, break out with its id kept for the error message.
    int id;
    // The lookups run in declaration order, from form_options_dashboard_button to
    // form_options_title. When several views are absent, only the first of them in that order is
    // reported.
    missingId: {
      id = R.id.form_options_dashboard_button;
      TextView formOptionsDashboardButton = ViewBindings.findChildViewById(rootView, id);
      if (formOptionsDashboardButton == null) {
        break missingId;
      }

      id = R.id.form_options_fill_form_button;
      TextView formOptionsFillFormButton = ViewBindings.findChildViewById(rootView, id);
      if (formOptionsFillFormButton == null) {
        break missingId;
      }

      id = R.id.form_options_form_calendar;
      TextView formOptionsFormCalendar = ViewBindings.findChildViewById(rootView, id);
      if (formOptionsFormCalendar == null) {
        break missingId;
      }

      id = R.id.form_options_tasks_from_form_button;
      TextView formOptionsTasksFromFormButton = ViewBindings.findChildViewById(rootView, id);
      if (formOptionsTasksFromFormButton == null) {
        break missingId;
      }

      id = R.id.form_options_title;
      TextView formOptionsTitle = ViewBindings.findChildViewById(rootView, id);
      if (formOptionsTitle == null) {
        break missingId;
      }

      // The root must be a LinearLayout, or this cast throws ClassCastException even though all
      // five children were found.
      return new FormOptionsDialogLayoutBinding((LinearLayout) rootView,
          formOptionsDashboardButton, formOptionsFillFormButton, formOptionsFormCalendar,
          formOptionsTasksFromFormButton, formOptionsTitle);
    }
    // getResourceName gives the full package:type/entry name. For example, a missing calendar
    // entry reports "Missing required view with ID: <package>:id/form_options_form_calendar".
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
