/*
 * Binds the nd_associated_task_viewholder layout: a LinearLayout root with an assignee avatar, a
 * divider, a due-date text, the task text and an unread mark. bind checks the five children in a
 * fixed order and stops at the first one missing. The exception therefore names that first absent
 * id, even if later ones are missing too. inflate and bind both return a binding only when every
 * field is non-null.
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
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import net.pellania.androidclient.R;

public final class NdAssociatedTaskViewholderBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView ndAtvAssigneeAvatar;

  /**
   * Typed as plain View, so any view class the layout uses for this id satisfies the lookup.
   */
  @NonNull
  public final View ndAtvDivider;

  @NonNull
  public final TextView ndAtvTaskDueDate;

  @NonNull
  public final TextView ndAtvTaskText;

  @NonNull
  public final ImageView ndAtvTaskUnreadMark;

  private NdAssociatedTaskViewholderBinding(@NonNull LinearLayout rootView,
      @NonNull ImageView ndAtvAssigneeAvatar, @NonNull View ndAtvDivider,
      @NonNull TextView ndAtvTaskDueDate, @NonNull TextView ndAtvTaskText,
      @NonNull ImageView ndAtvTaskUnreadMark) {
    this.rootView = rootView;
    this.ndAtvAssigneeAvatar = ndAtvAssigneeAvatar;
    this.ndAtvDivider = ndAtvDivider;
    this.ndAtvTaskDueDate = ndAtvTaskDueDate;
    this.ndAtvTaskText = ndAtvTaskText;
    this.ndAtvTaskUnreadMark = ndAtvTaskUnreadMark;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static NdAssociatedTaskViewholderBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates without a parent container, so the root is returned detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static NdAssociatedTaskViewholderBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.nd_associated_task_viewholder, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static NdAssociatedTaskViewholderBinding bind(@NonNull View rootView) {
    // On a missing view, id names it for the exception below.
    int id;
    missingId: {
      // For example, if the avatar is found but nd_atv_divider is not, id still holds
      // nd_atv_divider when that break runs, and its name goes into the message.
      id = R.id.nd_atv_assignee_avatar;
      ImageView ndAtvAssigneeAvatar = ViewBindings.findChildViewById(rootView, id);
      if (ndAtvAssigneeAvatar == null) {
        break missingId;
      }

      id = R.id.nd_atv_divider;
      View ndAtvDivider = ViewBindings.findChildViewById(rootView, id);
      if (ndAtvDivider == null) {
        break missingId;
      }

      id = R.id.nd_atv_task_due_date;
      TextView ndAtvTaskDueDate = ViewBindings.findChildViewById(rootView, id);
      if (ndAtvTaskDueDate == null) {
        break missingId;
      }

      id = R.id.nd_atv_task_text;
      TextView ndAtvTaskText = ViewBindings.findChildViewById(rootView, id);
      if (ndAtvTaskText == null) {
        break missingId;
      }

      id = R.id.nd_atv_task_unread_mark;
      ImageView ndAtvTaskUnreadMark = ViewBindings.findChildViewById(rootView, id);
      if (ndAtvTaskUnreadMark == null) {
        break missingId;
      }

      // The root cast throws ClassCastException if the bound view is not a LinearLayout.
      return new NdAssociatedTaskViewholderBinding((LinearLayout) rootView, ndAtvAssigneeAvatar,
          ndAtvDivider, ndAtvTaskDueDate, ndAtvTaskText, ndAtvTaskUnreadMark);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
