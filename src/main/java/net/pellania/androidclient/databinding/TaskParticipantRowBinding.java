/*
 * Binds a TableRow layout to typed fields for an ImageView, two TextViews and two LinearLayouts.
 * inflate creates the row and passes it to bind, which looks up each child by id and builds the
 * holder. Callers then read the final public fields and getRoot, all pointing into that one view
 * tree.
 */
package net.pellania.androidclient.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TableRow;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import net.pellania.androidclient.R;

public final class TaskParticipantRowBinding implements ViewBinding {
  @NonNull
  private final TableRow rootView;

  @NonNull
  public final ImageView avatar;

  @NonNull
  public final TextView participantName;

  @NonNull
  public final LinearLayout personLayout;

  @NonNull
  public final LinearLayout stepLayout;

  @NonNull
  public final TextView title;

  /**
   * Reached only from bind after every child lookup succeeded, so no field is ever null.
   */
  private TaskParticipantRowBinding(@NonNull TableRow rootView, @NonNull ImageView avatar,
      @NonNull TextView participantName, @NonNull LinearLayout personLayout,
      @NonNull LinearLayout stepLayout, @NonNull TextView title) {
    this.rootView = rootView;
    this.avatar = avatar;
    this.participantName = participantName;
    this.personLayout = personLayout;
    this.stepLayout = stepLayout;
    this.title = title;
  }

  @Override
  @NonNull
  public TableRow getRoot() {
    return rootView;
  }

  @NonNull
  public static TaskParticipantRowBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static TaskParticipantRowBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.task_participant_row, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static TaskParticipantRowBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // Each step stores its id before the lookup, so a break leaves id naming the view that was
    // missing. For example, if avatar is found but participant_name is not, id equals
    // R.id.participant_name and the message below names it.
    missingId: {
      id = R.id.avatar;
      ImageView avatar = ViewBindings.findChildViewById(rootView, id);
      if (avatar == null) {
        break missingId;
      }

      id = R.id.participant_name;
      TextView participantName = ViewBindings.findChildViewById(rootView, id);
      if (participantName == null) {
        break missingId;
      }

      id = R.id.person_layout;
      LinearLayout personLayout = ViewBindings.findChildViewById(rootView, id);
      if (personLayout == null) {
        break missingId;
      }

      id = R.id.step_layout;
      LinearLayout stepLayout = ViewBindings.findChildViewById(rootView, id);
      if (stepLayout == null) {
        break missingId;
      }

      id = R.id.title;
      TextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      // The root is cast only after all five children are found. A root that is not a TableRow
      // therefore throws ClassCastException rather than the missing-view error.
      return new TaskParticipantRowBinding((TableRow) rootView, avatar, participantName,
          personLayout, stepLayout, title);
    }
    // getResourceName turns the numeric id into its full resource name, so the exception text is
    // readable.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
