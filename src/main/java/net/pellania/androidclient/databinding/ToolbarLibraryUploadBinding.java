/*
 * Wraps the toolbar_library_upload layout so callers get its root RelativeLayout and its two
 * ImageButtons and TextView as typed fields instead of looking them up. Both inflate overloads end
 * in bind, which finds every child by ID before the private constructor runs, so an instance
 * exists only when all three views were found.
 */
package net.pellania.androidclient.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import net.pellania.androidclient.R;

public final class ToolbarLibraryUploadBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ImageButton toolbarLibraryButtonBck;

  @NonNull
  public final ImageButton toolbarLibraryMenu;

  @NonNull
  public final TextView toolbarLibraryTitle;

  /**
   * Private so that bind is the only way to build an instance, and bind passes only views it has
   * already checked for null.
   */
  private ToolbarLibraryUploadBinding(@NonNull RelativeLayout rootView,
      @NonNull ImageButton toolbarLibraryButtonBck, @NonNull ImageButton toolbarLibraryMenu,
      @NonNull TextView toolbarLibraryTitle) {
    this.rootView = rootView;
    this.toolbarLibraryButtonBck = toolbarLibraryButtonBck;
    this.toolbarLibraryMenu = toolbarLibraryMenu;
    this.toolbarLibraryTitle = toolbarLibraryTitle;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ToolbarLibraryUploadBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ToolbarLibraryUploadBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Always inflates with attachToRoot false and attaches afterwards, while parent is still
    // passed so the root gets layout params from it. With attachToParent true and a null parent,
    // the addView call throws NullPointerException.
    View root = inflater.inflate(R.layout.toolbar_library_upload, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ToolbarLibraryUploadBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // id is overwritten before each lookup, so when a break leaves the labelled block it still
    // holds the ID that failed. For example, a layout lacking the menu button ends here with id
    // equal to R.id.toolbar_library_menu.
    missingId: {
      id = R.id.toolbar_library_button_bck;
      ImageButton toolbarLibraryButtonBck = ViewBindings.findChildViewById(rootView, id);
      if (toolbarLibraryButtonBck == null) {
        break missingId;
      }

      id = R.id.toolbar_library_menu;
      ImageButton toolbarLibraryMenu = ViewBindings.findChildViewById(rootView, id);
      if (toolbarLibraryMenu == null) {
        break missingId;
      }

      id = R.id.toolbar_library_title;
      TextView toolbarLibraryTitle = ViewBindings.findChildViewById(rootView, id);
      if (toolbarLibraryTitle == null) {
        break missingId;
      }

      // The cast throws ClassCastException if rootView is not a RelativeLayout, and it runs only
      // after all three children were found.
      return new ToolbarLibraryUploadBinding((RelativeLayout) rootView, toolbarLibraryButtonBck,
          toolbarLibraryMenu, toolbarLibraryTitle);
    }
    // getResourceName returns the package:type/entry form, so the message ends with something like
    // :id/toolbar_library_menu.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
