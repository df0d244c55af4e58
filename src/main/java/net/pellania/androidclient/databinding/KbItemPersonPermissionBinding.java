/*
 * Binds the person-permission item, a RelativeLayout root holding an avatar image, a name text and
 * a permission text. inflate builds the tree from R.layout.kb_item_person_permission and calls
 * bind. bind looks up the avatar, then the name, then the permission, and throws naming the first
 * missing one. Otherwise it returns an instance with all three fields set.
 */
package net.pellania.androidclient.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import net.pellania.androidclient.R;

public final class KbItemPersonPermissionBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ImageView personAvatar;

  @NonNull
  public final TextView personName;

  @NonNull
  public final TextView personPermission;

  /**
   * Private, so bind is the only way to get an instance. Every instance therefore comes from a
   * tree in which all three views were found.
   */
  private KbItemPersonPermissionBinding(@NonNull RelativeLayout rootView,
      @NonNull ImageView personAvatar, @NonNull TextView personName,
      @NonNull TextView personPermission) {
    this.rootView = rootView;
    this.personAvatar = personAvatar;
    this.personName = personName;
    this.personPermission = personPermission;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static KbItemPersonPermissionBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static KbItemPersonPermissionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is used for layout params only. Attaching happens afterwards when requested, and
    // requires a non-null parent.
    View root = inflater.inflate(R.layout.kb_item_person_permission, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static KbItemPersonPermissionBinding bind(@NonNull View rootView) {
    // id is assigned before each search, so after a break it identifies the view that was missing.
    // For example, if the name text is absent, id is R.id.person_name and the permission text is
    // never looked up.
    int id;
    missingId: {
      id = R.id.person_avatar;
      ImageView personAvatar = ViewBindings.findChildViewById(rootView, id);
      if (personAvatar == null) {
        break missingId;
      }

      id = R.id.person_name;
      TextView personName = ViewBindings.findChildViewById(rootView, id);
      if (personName == null) {
        break missingId;
      }

      id = R.id.person_permission;
      TextView personPermission = ViewBindings.findChildViewById(rootView, id);
      if (personPermission == null) {
        break missingId;
      }

      // The root must be a RelativeLayout, or this cast throws ClassCastException.
      return new KbItemPersonPermissionBinding((RelativeLayout) rootView, personAvatar, personName,
          personPermission);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
