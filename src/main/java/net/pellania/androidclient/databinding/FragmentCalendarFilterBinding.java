/*
 * Holds typed references to the views of the fragment_calendar_filter layout: a Toolbar, a
 * RecyclerView, three ImageButtons, an EditText and a TextView. inflate builds the view tree and
 * delegates to bind. bind looks up those seven children under the given root and returns a binding
 * only when all of them exist. Otherwise it stops at the first absent one and throws a
 * NullPointerException carrying that view's resource name.
 */
package net.pellania.androidclient.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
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

public final class FragmentCalendarFilterBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final Toolbar calendarFilterSearchToolbar;

  @NonNull
  public final RecyclerView filterRv;

  @NonNull
  public final ImageButton ndSearchBtn;

  @NonNull
  public final ImageButton ndSearchBtnBack;

  @NonNull
  public final ImageButton ndSearchBtnClear;

  @NonNull
  public final EditText ndSearchTextEt;

  @NonNull
  public final TextView titleTextView;

  /**
   * Only bind calls this, once every lookup has succeeded, so each field is set exactly once to a
   * view found under rootView.
   */
  private FragmentCalendarFilterBinding(@NonNull ConstraintLayout rootView,
      @NonNull Toolbar calendarFilterSearchToolbar, @NonNull RecyclerView filterRv,
      @NonNull ImageButton ndSearchBtn, @NonNull ImageButton ndSearchBtnBack,
      @NonNull ImageButton ndSearchBtnClear, @NonNull EditText ndSearchTextEt,
      @NonNull TextView titleTextView) {
    this.rootView = rootView;
    this.calendarFilterSearchToolbar = calendarFilterSearchToolbar;
    this.filterRv = filterRv;
    this.ndSearchBtn = ndSearchBtn;
    this.ndSearchBtnBack = ndSearchBtnBack;
    this.ndSearchBtnClear = ndSearchBtnClear;
    this.ndSearchTextEt = ndSearchTextEt;
    this.titleTextView = titleTextView;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentCalendarFilterBinding inflate(@NonNull LayoutInflater inflater) {
    // Convenience form that inflates with no parent and no attachment; the caller adds getRoot to
    // a container itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentCalendarFilterBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent lets the layout's root attributes be resolved against it, while the false
    // flag keeps inflate returning the layout root instead of the parent.
    View root = inflater.inflate(R.layout.fragment_calendar_filter, parent, false);
    // Attaching by hand after inflation keeps the same result as inflating attached; a true flag
    // with a null parent fails here.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentCalendarFilterBinding bind(@NonNull View rootView) {
    // Stops at the first missing view and reports its id below.
    int id;
    // The lookups run in the order below, and only the first missing id is reported even if
    // several are absent. For example, with nd_search_btn_clear missing, the toolbar, filterRv and
    // both earlier buttons are found, and the break leaves id set to R.id.nd_search_btn_clear.
    missingId: {
      id = R.id.calendar_filter_search_toolbar;
      Toolbar calendarFilterSearchToolbar = ViewBindings.findChildViewById(rootView, id);
      if (calendarFilterSearchToolbar == null) {
        break missingId;
      }

      id = R.id.filterRv;
      RecyclerView filterRv = ViewBindings.findChildViewById(rootView, id);
      if (filterRv == null) {
        break missingId;
      }

      id = R.id.nd_search_btn;
      ImageButton ndSearchBtn = ViewBindings.findChildViewById(rootView, id);
      if (ndSearchBtn == null) {
        break missingId;
      }

      id = R.id.nd_search_btn_back;
      ImageButton ndSearchBtnBack = ViewBindings.findChildViewById(rootView, id);
      if (ndSearchBtnBack == null) {
        break missingId;
      }

      id = R.id.nd_search_btn_clear;
      ImageButton ndSearchBtnClear = ViewBindings.findChildViewById(rootView, id);
      if (ndSearchBtnClear == null) {
        break missingId;
      }

      id = R.id.nd_search_text_et;
      EditText ndSearchTextEt = ViewBindings.findChildViewById(rootView, id);
      if (ndSearchTextEt == null) {
        break missingId;
      }

      id = R.id.titleTextView;
      TextView titleTextView = ViewBindings.findChildViewById(rootView, id);
      if (titleTextView == null) {
        break missingId;
      }

      // Reached only after all seven lookups; the root must be a ConstraintLayout or this cast
      // throws.
      return new FragmentCalendarFilterBinding((ConstraintLayout) rootView,
          calendarFilterSearchToolbar, filterRv, ndSearchBtn, ndSearchBtnBack, ndSearchBtnClear,
          ndSearchTextEt, titleTextView);
    }
    // id still holds the value from the step that broke out, so the message names exactly that
    // view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
