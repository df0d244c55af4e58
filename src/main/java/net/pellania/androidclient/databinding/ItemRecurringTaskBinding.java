/*
 * Binds the item_recurring_task layout: a FrameLayout root holding a ConstraintLayout background,
 * three TextViews and a SwitchCompat. Either inflate overload builds the view tree and hands it to
 * bind. bind looks up every child by id and only then constructs the binding, so a binding it
 * returns never has a missing view.
 */
package net.pellania.androidclient.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.SwitchCompat;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import net.pellania.androidclient.R;

/**
 * Recurring task item layout
 */
public final class ItemRecurringTaskBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final ConstraintLayout recurringTaskBackground;

  @NonNull
  public final TextView recurringTaskName;

  @NonNull
  public final TextView recurringTaskNext;

  @NonNull
  public final TextView recurringTaskRule;

  @NonNull
  public final SwitchCompat recurringTaskSwitch;

  private ItemRecurringTaskBinding(@NonNull FrameLayout rootView,
      @NonNull ConstraintLayout recurringTaskBackground, @NonNull TextView recurringTaskName,
      @NonNull TextView recurringTaskNext, @NonNull TextView recurringTaskRule,
      @NonNull SwitchCompat recurringTaskSwitch) {
    this.rootView = rootView;
    this.recurringTaskBackground = recurringTaskBackground;
    this.recurringTaskName = recurringTaskName;
    this.recurringTaskNext = recurringTaskNext;
    this.recurringTaskRule = recurringTaskRule;
    this.recurringTaskSwitch = recurringTaskSwitch;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemRecurringTaskBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemRecurringTaskBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The false attach flag keeps inflate returning the new root instead of parent; attaching
    // happens afterwards by addView, which needs a non-null parent.
    View root = inflater.inflate(R.layout.item_recurring_task, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemRecurringTaskBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // The labeled block runs the lookups in a fixed order. Any miss breaks out with id still
    // holding the id that failed, so the code after the block can report it.
    missingId: {
      id = R.id.recurringTaskBackground;
      ConstraintLayout recurringTaskBackground = ViewBindings.findChildViewById(rootView, id);
      if (recurringTaskBackground == null) {
        break missingId;
      }

      id = R.id.recurringTaskName;
      TextView recurringTaskName = ViewBindings.findChildViewById(rootView, id);
      if (recurringTaskName == null) {
        // Example: if the background is found but recurringTaskName is not, id stays
        // R.id.recurringTaskName and the exception names that view; the later views are not looked
        // up.
        break missingId;
      }

      id = R.id.recurringTaskNext;
      TextView recurringTaskNext = ViewBindings.findChildViewById(rootView, id);
      if (recurringTaskNext == null) {
        break missingId;
      }

      id = R.id.recurringTaskRule;
      TextView recurringTaskRule = ViewBindings.findChildViewById(rootView, id);
      if (recurringTaskRule == null) {
        break missingId;
      }

      id = R.id.recurringTaskSwitch;
      SwitchCompat recurringTaskSwitch = ViewBindings.findChildViewById(rootView, id);
      if (recurringTaskSwitch == null) {
        break missingId;
      }

      // Reached only when all five lookups succeed; the cast requires rootView to be a FrameLayout
      // and throws ClassCastException otherwise.
      return new ItemRecurringTaskBinding((FrameLayout) rootView, recurringTaskBackground,
          recurringTaskName, recurringTaskNext, recurringTaskRule, recurringTaskSwitch);
    }
    // getResourceName turns the numeric id into its package:type/entry name, so the message shows
    // which view is absent.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
