/*
 * Binds the fragment_calendar_choose_month layout: close, next and previous image buttons, a
 * RecyclerView and a year text. inflate builds the view tree, and bind fills the five fields,
 * checking them in declaration order and throwing on the first one not found. The ConstraintLayout
 * root is kept for getRoot. A binding object therefore exists only with every field set.
 */
package net.pellania.androidclient.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import net.pellania.androidclient.R;

public final class FragmentCalendarChooseMonthBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageButton fragmentCalendarChooseMonthCloseButton;

  @NonNull
  public final ImageButton fragmentCalendarChooseMonthNextButton;

  @NonNull
  public final ImageButton fragmentCalendarChooseMonthPreviousButton;

  @NonNull
  public final RecyclerView fragmentCalendarChooseMonthRv;

  @NonNull
  public final TextView fragmentCalendarChooseMonthYearTv;

  /**
   * The constructor is private, so instances come only from bind, which passes a found view for
   * every argument.
   */
  private FragmentCalendarChooseMonthBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageButton fragmentCalendarChooseMonthCloseButton,
      @NonNull ImageButton fragmentCalendarChooseMonthNextButton,
      @NonNull ImageButton fragmentCalendarChooseMonthPreviousButton,
      @NonNull RecyclerView fragmentCalendarChooseMonthRv,
      @NonNull TextView fragmentCalendarChooseMonthYearTv) {
    this.rootView = rootView;
    this.fragmentCalendarChooseMonthCloseButton = fragmentCalendarChooseMonthCloseButton;
    this.fragmentCalendarChooseMonthNextButton = fragmentCalendarChooseMonthNextButton;
    this.fragmentCalendarChooseMonthPreviousButton = fragmentCalendarChooseMonthPreviousButton;
    this.fragmentCalendarChooseMonthRv = fragmentCalendarChooseMonthRv;
    this.fragmentCalendarChooseMonthYearTv = fragmentCalendarChooseMonthYearTv;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentCalendarChooseMonthBinding inflate(@NonNull LayoutInflater inflater) {
    // With a null parent, the root is created without container layout parameters and is not
    // attached anywhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentCalendarChooseMonthBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is kept false here and any requested attach is done by addView. That way bind
    // receives the inflated root itself, rather than the parent the inflater returns when it
    // attaches.
    View root = inflater.inflate(R.layout.fragment_calendar_choose_month, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentCalendarChooseMonthBinding bind(@NonNull View rootView) {
    // Looks up each required view; the first one missing is reported by its ID.
    int id;
    // Labeled block: a break skips the return and falls to the throw below, with id still set to
    // the ID of the view just searched. If the previous button is missing, close and next have
    // already been found, but the message ends in
    // id/fragment_calendar_choose_month_previous_button.
    missingId: {
      id = R.id.fragment_calendar_choose_month_close_button;
      ImageButton fragmentCalendarChooseMonthCloseButton = ViewBindings.findChildViewById(rootView, id);
      if (fragmentCalendarChooseMonthCloseButton == null) {
        break missingId;
      }

      id = R.id.fragment_calendar_choose_month_next_button;
      ImageButton fragmentCalendarChooseMonthNextButton = ViewBindings.findChildViewById(rootView, id);
      if (fragmentCalendarChooseMonthNextButton == null) {
        break missingId;
      }

      id = R.id.fragment_calendar_choose_month_previous_button;
      ImageButton fragmentCalendarChooseMonthPreviousButton = ViewBindings.findChildViewById(rootView, id);
      if (fragmentCalendarChooseMonthPreviousButton == null) {
        break missingId;
      }

      id = R.id.fragment_calendar_choose_month_rv;
      RecyclerView fragmentCalendarChooseMonthRv = ViewBindings.findChildViewById(rootView, id);
      if (fragmentCalendarChooseMonthRv == null) {
        break missingId;
      }

      id = R.id.fragment_calendar_choose_month_year_tv;
      TextView fragmentCalendarChooseMonthYearTv = ViewBindings.findChildViewById(rootView, id);
      if (fragmentCalendarChooseMonthYearTv == null) {
        break missingId;
      }

      // This is reached only when all five lookups returned views; the root cast fails with
      // ClassCastException if the layout root is not a ConstraintLayout.
      return new FragmentCalendarChooseMonthBinding((ConstraintLayout) rootView,
          fragmentCalendarChooseMonthCloseButton, fragmentCalendarChooseMonthNextButton,
          fragmentCalendarChooseMonthPreviousButton, fragmentCalendarChooseMonthRv,
          fragmentCalendarChooseMonthYearTv);
    }
    String missingId = rootView.getResources().getResourceName(id);
    // concat joins the fixed prefix and the resource name. For example, a missing list gives the
    // prefix followed by a name ending in id/fragment_calendar_choose_month_rv.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
