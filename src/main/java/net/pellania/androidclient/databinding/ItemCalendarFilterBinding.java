/*
 * Binds the item_calendar_filter layout, a checkbox, an icon and a title text in a LinearLayout
 * root. inflate builds the tree and calls bind, which finds the three views by id in that order
 * and passes them to the private constructor. If any view is absent, bind throws
 * NullPointerException naming the first one missing. The fields are final, so one binding always
 * refers to the views of a single inflated row.
 */
package net.pellania.androidclient.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import net.pellania.androidclient.R;

public final class ItemCalendarFilterBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * The lookup result is assigned to this type, so a view with this id of another class fails with
   * ClassCastException in bind.
   */
  @NonNull
  public final AppCompatCheckBox filterCheckbox;

  @NonNull
  public final ImageView filterIconImageView;

  @NonNull
  public final TextView filterTitleTextView;

  private ItemCalendarFilterBinding(@NonNull LinearLayout rootView,
      @NonNull AppCompatCheckBox filterCheckbox, @NonNull ImageView filterIconImageView,
      @NonNull TextView filterTitleTextView) {
    this.rootView = rootView;
    this.filterCheckbox = filterCheckbox;
    this.filterIconImageView = filterIconImageView;
    this.filterTitleTextView = filterTitleTextView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemCalendarFilterBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemCalendarFilterBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed only for layout params; the addView below runs only when attachToParent
    // is true and needs a non-null parent.
    View root = inflater.inflate(R.layout.item_calendar_filter, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemCalendarFilterBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // id is reassigned before every lookup, so on a break it names the view that was not found.
    missingId: {
      id = R.id.filterCheckbox;
      AppCompatCheckBox filterCheckbox = ViewBindings.findChildViewById(rootView, id);
      if (filterCheckbox == null) {
        break missingId;
      }

      id = R.id.filterIconImageView;
      ImageView filterIconImageView = ViewBindings.findChildViewById(rootView, id);
      if (filterIconImageView == null) {
        break missingId;
      }

      id = R.id.filterTitleTextView;
      TextView filterTitleTextView = ViewBindings.findChildViewById(rootView, id);
      if (filterTitleTextView == null) {
        break missingId;
      }

      return new ItemCalendarFilterBinding((LinearLayout) rootView, filterCheckbox, filterIconImageView,
          filterTitleTextView);
    }
    // Converts the numeric id into its resource name for the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
