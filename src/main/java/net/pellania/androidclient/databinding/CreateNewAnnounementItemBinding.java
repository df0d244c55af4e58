/*
 * Binds the create_new_announement_item layout, a ConstraintLayout root with an avatar ImageView
 * and a TextView. Both inflate overloads build the tree and hand it to bind. bind returns a
 * binding only when both children are found by id, and otherwise throws a NullPointerException
 * with the missing id's resource name.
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

public final class CreateNewAnnounementItemBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView createAnnouncementAvatar;

  @NonNull
  public final TextView createAnnouncementText;

  private CreateNewAnnounementItemBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageView createAnnouncementAvatar, @NonNull TextView createAnnouncementText) {
    this.rootView = rootView;
    this.createAnnouncementAvatar = createAnnouncementAvatar;
    this.createAnnouncementText = createAnnouncementText;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CreateNewAnnounementItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CreateNewAnnounementItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with the parent but without attaching lets the root's layout attributes be
    // resolved against that parent while the call still returns the root. Attaching then happens
    // only through addView below.
    View root = inflater.inflate(R.layout.create_new_announement_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CreateNewAnnounementItemBinding bind(@NonNull View rootView) {
    int id;
    // The avatar is looked up first. If both views are absent, the error names
    // createAnnouncementAvatar, because the block is left at the first null.
    missingId: {
      id = R.id.createAnnouncementAvatar;
      ImageView createAnnouncementAvatar = ViewBindings.findChildViewById(rootView, id);
      if (createAnnouncementAvatar == null) {
        break missingId;
      }

      id = R.id.createAnnouncementText;
      TextView createAnnouncementText = ViewBindings.findChildViewById(rootView, id);
      if (createAnnouncementText == null) {
        break missingId;
      }

      // The root must be a ConstraintLayout for this cast to succeed.
      return new CreateNewAnnounementItemBinding((ConstraintLayout) rootView,
          createAnnouncementAvatar, createAnnouncementText);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
