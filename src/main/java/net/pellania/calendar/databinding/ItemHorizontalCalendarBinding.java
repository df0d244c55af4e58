/*
 * Wraps the item_horizontal_calendar layout, whose root is itself the month RecyclerView. inflate
 * builds it unattached, adds it to the parent only on request and hands it to bind, which casts
 * the root and stores the same object as both root and monthRecyclerView.
 */
package net.pellania.calendar.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import net.pellania.calendar.R;

public final class ItemHorizontalCalendarBinding implements ViewBinding {
  @NonNull
  private final RecyclerView rootView;

  @NonNull
  public final RecyclerView monthRecyclerView;

  private ItemHorizontalCalendarBinding(@NonNull RecyclerView rootView,
      @NonNull RecyclerView monthRecyclerView) {
    this.rootView = rootView;
    this.monthRecyclerView = monthRecyclerView;
  }

  @Override
  @NonNull
  public RecyclerView getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemHorizontalCalendarBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemHorizontalCalendarBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // With attachToParent true, parent must be non-null or addView throws NullPointerException.
    View root = inflater.inflate(R.layout.item_horizontal_calendar, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemHorizontalCalendarBinding bind(@NonNull View rootView) {
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // No child lookup is done: the root is the list, and a root of any other type throws
    // ClassCastException here.
    RecyclerView monthRecyclerView = (RecyclerView) rootView;

    return new ItemHorizontalCalendarBinding((RecyclerView) rootView, monthRecyclerView);
  }
}
