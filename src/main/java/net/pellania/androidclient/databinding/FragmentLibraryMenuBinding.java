/*
 * Binds the fragment_library_menu layout, a CoordinatorLayout root with a background FrameLayout
 * and a content view. The content view is wrapped in its own FragmentLibraryMenuContentBinding.
 * bind first checks that both children exist by id, then passes the content view to the nested
 * binding's bind, and stores the result.
 */
package net.pellania.androidclient.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import net.pellania.androidclient.R;

public final class FragmentLibraryMenuBinding implements ViewBinding {
  @NonNull
  private final CoordinatorLayout rootView;

  @NonNull
  public final FrameLayout backgroundView;

  /**
   * A nested binding rather than a view, so the content's children are reached through it.
   */
  @NonNull
  public final FragmentLibraryMenuContentBinding content;

  private FragmentLibraryMenuBinding(@NonNull CoordinatorLayout rootView,
      @NonNull FrameLayout backgroundView, @NonNull FragmentLibraryMenuContentBinding content) {
    this.rootView = rootView;
    this.backgroundView = backgroundView;
    this.content = content;
  }

  @Override
  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentLibraryMenuBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentLibraryMenuBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates without attaching, then attaches by hand if asked, which needs a non-null parent.
    View root = inflater.inflate(R.layout.fragment_library_menu, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentLibraryMenuBinding bind(@NonNull View rootView) {
    // Keeps the id being looked up so a missing view can be named in the exception.
    int id;
    missingId: {
      id = R.id.backgroundView;
      FrameLayout backgroundView = ViewBindings.findChildViewById(rootView, id);
      if (backgroundView == null) {
        break missingId;
      }

      id = R.id.content;
      // Typed as plain View because it is only handed on to the nested bind; this step checks only
      // that a view with this id exists.
      View content = ViewBindings.findChildViewById(rootView, id);
      if (content == null) {
        break missingId;
      }
      // An exception thrown by the nested bind leaves this method directly, without passing
      // through the missingId handling below.
      FragmentLibraryMenuContentBinding binding_content = FragmentLibraryMenuContentBinding.bind(content);

      // The cast throws ClassCastException if the root of the layout is not a CoordinatorLayout.
      return new FragmentLibraryMenuBinding((CoordinatorLayout) rootView, backgroundView,
          binding_content);
    }
    // Reached only by a break, with id naming whichever of backgroundView or content was missing
    // first.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
