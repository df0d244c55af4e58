/*
 * Binds the keyboard_tab_images layout, rooted in a FrameLayout, to a RecyclerView, a Button and a
 * nested FrameLayout. Both inflate overloads build the view tree and hand it to bind. Bind finds
 * the three ids in order and either returns the holder or throws with the resource name of the
 * first id it could not find. The fields are final and are set once in the private constructor.
 */
package net.pellania.androidclient.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import net.pellania.androidclient.R;

public final class KeyboardTabImagesBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final RecyclerView keyboardTabPhotosPhotosRv;

  @NonNull
  public final Button keyboardTabStorageAllowBtn;

  @NonNull
  public final FrameLayout keyboardTabStorageDeniedFl;

  private KeyboardTabImagesBinding(@NonNull FrameLayout rootView,
      @NonNull RecyclerView keyboardTabPhotosPhotosRv, @NonNull Button keyboardTabStorageAllowBtn,
      @NonNull FrameLayout keyboardTabStorageDeniedFl) {
    this.rootView = rootView;
    this.keyboardTabPhotosPhotosRv = keyboardTabPhotosPhotosRv;
    this.keyboardTabStorageAllowBtn = keyboardTabStorageAllowBtn;
    this.keyboardTabStorageDeniedFl = keyboardTabStorageDeniedFl;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static KeyboardTabImagesBinding inflate(@NonNull LayoutInflater inflater) {
    // Shorthand for inflating with no parent and without attaching.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static KeyboardTabImagesBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attachToParent false lets the parent shape the root's layout params without
    // adding the root to it. The explicit addView below does the attaching, so passing true with a
    // null parent fails there.
    View root = inflater.inflate(R.layout.keyboard_tab_images, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static KeyboardTabImagesBinding bind(@NonNull View rootView) {
    // Any missing view breaks out with its id, which is reported below.
    int id;
    // Order matters here. If keyboard_tab_storage_allow_btn is missing, id keeps that value at the
    // break, the denied FrameLayout is never searched, and only that one name is reported.
    missingId: {
      id = R.id.keyboard_tab_photos_photos_rv;
      RecyclerView keyboardTabPhotosPhotosRv = ViewBindings.findChildViewById(rootView, id);
      if (keyboardTabPhotosPhotosRv == null) {
        break missingId;
      }

      id = R.id.keyboard_tab_storage_allow_btn;
      Button keyboardTabStorageAllowBtn = ViewBindings.findChildViewById(rootView, id);
      if (keyboardTabStorageAllowBtn == null) {
        break missingId;
      }

      id = R.id.keyboard_tab_storage_denied_fl;
      FrameLayout keyboardTabStorageDeniedFl = ViewBindings.findChildViewById(rootView, id);
      if (keyboardTabStorageDeniedFl == null) {
        break missingId;
      }

      // Throws ClassCastException if the layout's root is not a FrameLayout.
      return new KeyboardTabImagesBinding((FrameLayout) rootView, keyboardTabPhotosPhotosRv,
          keyboardTabStorageAllowBtn, keyboardTabStorageDeniedFl);
    }
    String missingId = rootView.getResources().getResourceName(id);
    // Failing here raises a NullPointerException that names the missing id at bind time, rather
    // than leaving a null field to fail later.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
