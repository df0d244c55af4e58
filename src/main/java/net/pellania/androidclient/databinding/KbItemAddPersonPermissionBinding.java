/*
 * Holds the views of the add-person permission item: a ConstraintLayout root with an add icon and
 * a participant name text. inflate creates the tree from R.layout.kb_item_add_person_permission
 * and passes it to bind. bind resolves the two children by ID. It throws a NullPointerException
 * naming the first one not found.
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

public final class KbItemAddPersonPermissionBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView ivAddIcon;

  /**
   * Bound to R.id.nd_participant_name. The layout ID uses underscores while the field uses camel
   * case, so search for the underscore form when editing the layout.
   */
  @NonNull
  public final TextView ndParticipantName;

  private KbItemAddPersonPermissionBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageView ivAddIcon, @NonNull TextView ndParticipantName) {
    this.rootView = rootView;
    this.ivAddIcon = ivAddIcon;
    this.ndParticipantName = ndParticipantName;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static KbItemAddPersonPermissionBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static KbItemAddPersonPermissionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The root is inflated detached, using the parent only for layout params, and is added
    // afterwards if requested. A null parent with attachToParent true throws at addView.
    View root = inflater.inflate(R.layout.kb_item_add_person_permission, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static KbItemAddPersonPermissionBinding bind(@NonNull View rootView) {
    // If ivAddIcon is missing, id still holds R.id.ivAddIcon when the block is left. The name
    // lookup below then reports that view, and the name text is never searched.
    int id;
    missingId: {
      id = R.id.ivAddIcon;
      ImageView ivAddIcon = ViewBindings.findChildViewById(rootView, id);
      if (ivAddIcon == null) {
        break missingId;
      }

      id = R.id.nd_participant_name;
      TextView ndParticipantName = ViewBindings.findChildViewById(rootView, id);
      if (ndParticipantName == null) {
        break missingId;
      }

      // The root must be a ConstraintLayout, or the cast throws ClassCastException.
      return new KbItemAddPersonPermissionBinding((ConstraintLayout) rootView, ivAddIcon,
          ndParticipantName);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
