/*
 * Binds the item_calendar_task layout, giving typed fields for a meeting icon, a time text, a
 * title text and a divider inside a ConstraintLayout root. inflate produces the tree and passes
 * its root to bind. bind looks up the four views in field order. It either returns a binding over
 * them or throws NullPointerException naming the first id it could not find.
 */
package net.pellania.androidclient.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import net.pellania.androidclient.R;

public final class ItemCalendarTaskBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView taskMeeting;

  @NonNull
  public final TextView timeWithDuration;

  @NonNull
  public final TextView title;

  /**
   * Held as a plain View, so only View methods such as visibility are available on it without a
   * cast.
   */
  @NonNull
  public final View verticalDivider;

  private ItemCalendarTaskBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageView taskMeeting, @NonNull TextView timeWithDuration, @NonNull TextView title,
      @NonNull View verticalDivider) {
    this.rootView = rootView;
    this.taskMeeting = taskMeeting;
    this.timeWithDuration = timeWithDuration;
    this.title = title;
    this.verticalDivider = verticalDivider;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemCalendarTaskBinding inflate(@NonNull LayoutInflater inflater) {
    // Same as inflate(inflater, null, false): there is no parent, and the returned root is
    // detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemCalendarTaskBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attach is never requested from the inflater; when attachToParent is true the root is added
    // by hand, which requires parent to be non-null.
    View root = inflater.inflate(R.layout.item_calendar_task, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemCalendarTaskBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // If title and verticalDivider were both absent, the break at title leaves id as R.id.title
    // and the divider is never looked up.
    missingId: {
      id = R.id.taskMeeting;
      ImageView taskMeeting = ViewBindings.findChildViewById(rootView, id);
      if (taskMeeting == null) {
        break missingId;
      }

      id = R.id.timeWithDuration;
      TextView timeWithDuration = ViewBindings.findChildViewById(rootView, id);
      if (timeWithDuration == null) {
        break missingId;
      }

      id = R.id.title;
      TextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      id = R.id.verticalDivider;
      View verticalDivider = ViewBindings.findChildViewById(rootView, id);
      if (verticalDivider == null) {
        break missingId;
      }

      // A root that is not a ConstraintLayout fails this cast with ClassCastException.
      return new ItemCalendarTaskBinding((ConstraintLayout) rootView, taskMeeting, timeWithDuration,
          title, verticalDivider);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
