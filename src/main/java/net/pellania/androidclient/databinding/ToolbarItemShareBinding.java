/*
 * Binds a layout whose only view is an ImageButton, returned by getRoot and also exposed as
 * toolbarShareButton. inflate builds the view, and bind wraps it with no child lookup.
 */
package net.pellania.androidclient.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import net.pellania.androidclient.R;

public final class ToolbarItemShareBinding implements ViewBinding {
  @NonNull
  private final ImageButton rootView;

  @NonNull
  public final ImageButton toolbarShareButton;

  private ToolbarItemShareBinding(@NonNull ImageButton rootView,
      @NonNull ImageButton toolbarShareButton) {
    this.rootView = rootView;
    this.toolbarShareButton = toolbarShareButton;
  }

  @Override
  @NonNull
  public ImageButton getRoot() {
    return rootView;
  }

  @NonNull
  public static ToolbarItemShareBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ToolbarItemShareBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The view is inflated unattached so parent supplies only layout params. With attachToParent
    // true, addView runs next and parent must not be null.
    View root = inflater.inflate(R.layout.toolbar_item_share, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ToolbarItemShareBinding bind(@NonNull View rootView) {
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // The cast of the root to ImageButton throws ClassCastException for any other view type. Both
    // fields then refer to the same instance.
    ImageButton toolbarShareButton = (ImageButton) rootView;

    return new ToolbarItemShareBinding((ImageButton) rootView, toolbarShareButton);
  }
}
