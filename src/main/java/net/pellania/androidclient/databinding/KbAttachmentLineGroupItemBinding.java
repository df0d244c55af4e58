/*
 * Binds the kb_attachment_line_group_item layout, where a RecyclerView with ID attachmentsList
 * sits below a ConstraintLayout root, unlike KbAttachmentGroupItemBinding whose root is the list
 * itself. inflate passes the new root to bind, which finds the list or throws a
 * NullPointerException naming the missing ID.
 */
package net.pellania.androidclient.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import net.pellania.androidclient.R;

public final class KbAttachmentLineGroupItemBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final RecyclerView attachmentsList;

  private KbAttachmentLineGroupItemBinding(@NonNull ConstraintLayout rootView,
      @NonNull RecyclerView attachmentsList) {
    this.rootView = rootView;
    this.attachmentsList = attachmentsList;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static KbAttachmentLineGroupItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static KbAttachmentLineGroupItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attach stays false here so bind gets the layout root back rather than parent; attaching
    // happens by hand below when requested.
    View root = inflater.inflate(R.layout.kb_attachment_line_group_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static KbAttachmentLineGroupItemBinding bind(@NonNull View rootView) {
    // Each required child is looked up in turn; a missing one breaks out to report its ID.
    int id;
    missingId: {
      // With a single lookup, id can only hold R.id.attachmentsList when the break runs, so that
      // is the name any failure reports.
      id = R.id.attachmentsList;
      RecyclerView attachmentsList = ViewBindings.findChildViewById(rootView, id);
      if (attachmentsList == null) {
        break missingId;
      }

      // The root must be a ConstraintLayout or this cast throws ClassCastException.
      return new KbAttachmentLineGroupItemBinding((ConstraintLayout) rootView, attachmentsList);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
