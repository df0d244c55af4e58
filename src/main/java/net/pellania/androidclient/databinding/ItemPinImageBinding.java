/*
 * Binds an item rooted in a FrameLayout to a single ImageButton, ibPin. inflate builds the layout,
 * attaches it to a parent when asked, then hands it to bind. bind throws with the id's resource
 * name when the button is absent.
 */
package net.pellania.androidclient.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import net.pellania.androidclient.R;

public final class ItemPinImageBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final ImageButton ibPin;

  private ItemPinImageBinding(@NonNull FrameLayout rootView, @NonNull ImageButton ibPin) {
    this.rootView = rootView;
    this.ibPin = ibPin;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemPinImageBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemPinImageBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing the parent with attachToRoot false gives the item the parent's layout params while
    // keeping the item as the returned view.
    View root = inflater.inflate(R.layout.item_pin_image, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemPinImageBinding bind(@NonNull View rootView) {
    // id holds the id under lookup so the message after the block can name it when the break is
    // taken.
    int id;
    missingId: {
      id = R.id.ibPin;
      ImageButton ibPin = ViewBindings.findChildViewById(rootView, id);
      if (ibPin == null) {
        break missingId;
      }

      // This throws ClassCastException if the root is not a FrameLayout.
      return new ItemPinImageBinding((FrameLayout) rootView, ibPin);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
