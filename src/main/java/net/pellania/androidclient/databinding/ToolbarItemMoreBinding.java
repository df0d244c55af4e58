/*
 * Binds a layout that consists of one ImageButton, which is both the root and toolbarShareButton.
 * inflate builds it, and bind wraps it without any child lookup.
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

public final class ToolbarItemMoreBinding implements ViewBinding {
  @NonNull
  private final ImageButton rootView;

  @NonNull
  public final ImageButton toolbarShareButton;

  private ToolbarItemMoreBinding(@NonNull ImageButton rootView,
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
  public static ToolbarItemMoreBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ToolbarItemMoreBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passes false so parent gives only layout params. When attachToParent is true, parent must be
    // non-null for addView.
    View root = inflater.inflate(R.layout.toolbar_item_more, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ToolbarItemMoreBinding bind(@NonNull View rootView) {
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // The root is cast directly, so a root that is not an ImageButton throws ClassCastException.
    // Both fields then hold the same object.
    ImageButton toolbarShareButton = (ImageButton) rootView;

    return new ToolbarItemMoreBinding((ImageButton) rootView, toolbarShareButton);
  }
}
