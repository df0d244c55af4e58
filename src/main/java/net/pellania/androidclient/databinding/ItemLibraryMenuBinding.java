/*
 * Binds the views of a library menu version row: author and date text, an ID text, an avatar
 * image, and the root LinearLayout, which is also exposed as versionButton. bind checks four
 * children by ID and takes the button straight from the root. A layout without a LinearLayout root
 * therefore fails with a ClassCastException rather than the missing-ID NullPointerException.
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

public final class ItemLibraryMenuBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView versionAuthorTextView;

  @NonNull
  public final ImageView versionAvatarImageView;

  /**
   * Same object as getRoot(), so listeners or state set through either reference affect one view.
   */
  @NonNull
  public final LinearLayout versionButton;

  @NonNull
  public final TextView versionDateTextView;

  @NonNull
  public final TextView versionIdTextView;

  private ItemLibraryMenuBinding(@NonNull LinearLayout rootView,
      @NonNull TextView versionAuthorTextView, @NonNull ImageView versionAvatarImageView,
      @NonNull LinearLayout versionButton, @NonNull TextView versionDateTextView,
      @NonNull TextView versionIdTextView) {
    this.rootView = rootView;
    this.versionAuthorTextView = versionAuthorTextView;
    this.versionAvatarImageView = versionAvatarImageView;
    this.versionButton = versionButton;
    this.versionDateTextView = versionDateTextView;
    this.versionIdTextView = versionIdTextView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemLibraryMenuBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemLibraryMenuBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attaching is left to the following addView so that bind receives the row root rather than
    // parent.
    View root = inflater.inflate(R.layout.item_library_menu, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemLibraryMenuBinding bind(@NonNull View rootView) {
    // Looks up each required child; the first one missing is reported by its ID.
    int id;
    missingId: {
      id = R.id.versionAuthorTextView;
      TextView versionAuthorTextView = ViewBindings.findChildViewById(rootView, id);
      if (versionAuthorTextView == null) {
        break missingId;
      }

      id = R.id.versionAvatarImageView;
      ImageView versionAvatarImageView = ViewBindings.findChildViewById(rootView, id);
      if (versionAvatarImageView == null) {
        break missingId;
      }

      // The button is the root layout itself.
      LinearLayout versionButton = (LinearLayout) rootView;

      // id is not updated for the button, because that step can never break. It still holds
      // versionAvatarImageView's ID until this assignment.
      id = R.id.versionDateTextView;
      TextView versionDateTextView = ViewBindings.findChildViewById(rootView, id);
      if (versionDateTextView == null) {
        break missingId;
      }

      id = R.id.versionIdTextView;
      TextView versionIdTextView = ViewBindings.findChildViewById(rootView, id);
      if (versionIdTextView == null) {
        break missingId;
      }

      // The root and versionButton arguments are the same object. The cast already ran before the
      // date and ID lookups, so a non-LinearLayout root throws before those lookups happen.
      return new ItemLibraryMenuBinding((LinearLayout) rootView, versionAuthorTextView,
          versionAvatarImageView, versionButton, versionDateTextView, versionIdTextView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
