/*
 * Binds a layout made of a single ImageButton, which serves as both the root and
 * toolbarShareButton. inflate creates it, and bind wraps it with no child lookup.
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

public final class ToolbarItemSearchBinding implements ViewBinding {
  @NonNull
  private final ImageButton rootView;

  @NonNull
  public final ImageButton toolbarShareButton;

  private ToolbarItemSearchBinding(@NonNull ImageButton rootView,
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
  public static ToolbarItemSearchBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ToolbarItemSearchBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent is used only for layout params here; addView afterwards attaches the view and needs a
    // non-null parent if attachToParent is true.
    View root = inflater.inflate(R.layout.toolbar_item_search, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ToolbarItemSearchBinding bind(@NonNull View rootView) {
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // The root view is cast straight to ImageButton, throwing ClassCastException for any other
    // root type. getRoot and toolbarShareButton end up as one object.
    ImageButton toolbarShareButton = (ImageButton) rootView;

    return new ToolbarItemSearchBinding((ImageButton) rootView, toolbarShareButton);
  }
}
