/*
 * Maps one item_nd_person_selection layout onto typed fields: a RelativeLayout root, the
 * personAvatar and personSelected ImageViews, and the personName and personPosition TextViews.
 * Both inflate overloads produce a view tree and pass it to bind. bind finds each child by id and
 * either constructs the binding or throws, so no field is ever null in a returned instance.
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

public final class ItemNdPersonSelectionBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ImageView personAvatar;

  @NonNull
  public final TextView personName;

  @NonNull
  public final TextView personPosition;

  @NonNull
  public final ImageView personSelected;

  private ItemNdPersonSelectionBinding(@NonNull RelativeLayout rootView,
      @NonNull ImageView personAvatar, @NonNull TextView personName,
      @NonNull TextView personPosition, @NonNull ImageView personSelected) {
    this.rootView = rootView;
    this.personAvatar = personAvatar;
    this.personName = personName;
    this.personPosition = personPosition;
    this.personSelected = personSelected;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemNdPersonSelectionBinding inflate(@NonNull LayoutInflater inflater) {
    // Same as inflating with a null parent and no attachment, so the root gets no layout params
    // from a parent.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemNdPersonSelectionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToParent true requires a non-null parent, because addView is called on it directly.
    View root = inflater.inflate(R.layout.item_nd_person_selection, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemNdPersonSelectionBinding bind(@NonNull View rootView) {
    int id;
    // The four lookups run avatar, name, position, selected, and the first that returns null ends
    // the block. So with both position and selected missing, the message names person_position
    // only.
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

      id = R.id.person_position;
      TextView personPosition = ViewBindings.findChildViewById(rootView, id);
      if (personPosition == null) {
        break missingId;
      }

      id = R.id.person_selected;
      ImageView personSelected = ViewBindings.findChildViewById(rootView, id);
      if (personSelected == null) {
        break missingId;
      }

      // Throws ClassCastException if the layout root is not a RelativeLayout.
      return new ItemNdPersonSelectionBinding((RelativeLayout) rootView, personAvatar, personName,
          personPosition, personSelected);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
