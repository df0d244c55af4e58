/*
 * Binds a layout whose only view is a TextView root, exposed both as getRoot() and as
 * libraryItemProjectName. bind performs no ID lookups. It rejects null and casts the root, so a
 * layout whose top element is not a TextView throws ClassCastException.
 */
package net.pellania.androidclient.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import net.pellania.androidclient.R;

public final class ItemLibraryProjectBinding implements ViewBinding {
  @NonNull
  private final TextView rootView;

  @NonNull
  public final TextView libraryItemProjectName;

  private ItemLibraryProjectBinding(@NonNull TextView rootView,
      @NonNull TextView libraryItemProjectName) {
    this.rootView = rootView;
    this.libraryItemProjectName = libraryItemProjectName;
  }

  @Override
  @NonNull
  public TextView getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemLibraryProjectBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemLibraryProjectBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.item_library_project, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemLibraryProjectBinding bind(@NonNull View rootView) {
    // The explicit check is needed because casting null succeeds in Java. Without it, a binding
    // holding null views would be returned.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    TextView libraryItemProjectName = (TextView) rootView;

    return new ItemLibraryProjectBinding((TextView) rootView, libraryItemProjectName);
  }
}
