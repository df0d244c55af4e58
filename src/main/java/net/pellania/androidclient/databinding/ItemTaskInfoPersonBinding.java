/*
 * Holds typed references to the root and five child views of the item_task_info_person layout, so
 * callers can reach them without repeated lookups. Both inflate overloads build the view tree and
 * pass its root to bind. bind can also be called directly on a tree that already exists; it finds
 * each child by ID and builds the holder. Every reference is final and set once in the private
 * constructor, so a holder always points at one fixed tree.
 */
package net.pellania.androidclient.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import net.pellania.androidclient.R;

public final class ItemTaskInfoPersonBinding implements ViewBinding {
  /**
   * Root of the tree, returned by getRoot; bind casts the root it receives to RelativeLayout, so
   * any other root type fails there with ClassCastException.
   */
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ImageView taskInfoPersonAvatar;

  @NonNull
  public final TextView taskInfoPersonName;

  @NonNull
  public final ImageButton taskInfoPersonOptions;

  @NonNull
  public final TextView taskInfoPersonPosition;

  @NonNull
  public final ImageView taskInfoPersonState;

  private ItemTaskInfoPersonBinding(@NonNull RelativeLayout rootView,
      @NonNull ImageView taskInfoPersonAvatar, @NonNull TextView taskInfoPersonName,
      @NonNull ImageButton taskInfoPersonOptions, @NonNull TextView taskInfoPersonPosition,
      @NonNull ImageView taskInfoPersonState) {
    this.rootView = rootView;
    this.taskInfoPersonAvatar = taskInfoPersonAvatar;
    this.taskInfoPersonName = taskInfoPersonName;
    this.taskInfoPersonOptions = taskInfoPersonOptions;
    this.taskInfoPersonPosition = taskInfoPersonPosition;
    this.taskInfoPersonState = taskInfoPersonState;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemTaskInfoPersonBinding inflate(@NonNull LayoutInflater inflater) {
    // Passes a null parent and no attach, so the root is built without a parent to derive layout
    // parameters from.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemTaskInfoPersonBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attach is always false here so the returned view is the layout's own root rather than
    // parent; parent, when given, only supplies layout parameters, and attaching is done by hand
    // below.
    View root = inflater.inflate(R.layout.item_task_info_person, parent, false);
    if (attachToParent) {
      // A true attachToParent with a null parent throws NullPointerException here.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemTaskInfoPersonBinding bind(@NonNull View rootView) {
    // Each required child is looked up in turn; a missing one breaks out to report its ID.
    int id;
    missingId: {
      // If avatar and name are found but options is not, id still holds
      // R.id.task_info_person_options at the break, so the exception names that resource and the
      // last two lookups are skipped.
      id = R.id.task_info_person_avatar;
      ImageView taskInfoPersonAvatar = ViewBindings.findChildViewById(rootView, id);
      if (taskInfoPersonAvatar == null) {
        break missingId;
      }

      id = R.id.task_info_person_name;
      TextView taskInfoPersonName = ViewBindings.findChildViewById(rootView, id);
      if (taskInfoPersonName == null) {
        break missingId;
      }

      id = R.id.task_info_person_options;
      ImageButton taskInfoPersonOptions = ViewBindings.findChildViewById(rootView, id);
      if (taskInfoPersonOptions == null) {
        break missingId;
      }

      id = R.id.task_info_person_position;
      TextView taskInfoPersonPosition = ViewBindings.findChildViewById(rootView, id);
      if (taskInfoPersonPosition == null) {
        break missingId;
      }

      id = R.id.task_info_person_state;
      ImageView taskInfoPersonState = ViewBindings.findChildViewById(rootView, id);
      if (taskInfoPersonState == null) {
        break missingId;
      }

      return new ItemTaskInfoPersonBinding((RelativeLayout) rootView, taskInfoPersonAvatar,
          taskInfoPersonName, taskInfoPersonOptions, taskInfoPersonPosition, taskInfoPersonState);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
