/*
 * Binds the fragment_info_profile_menu layout, whose CoordinatorLayout root holds a background
 * FrameLayout and a content view. bind finds the two children in order and wraps the content view
 * with FragmentInfoProfileMenuContentBinding.bind, so the resulting holder reaches the menu rows
 * through content. A missing child stops binding with a NullPointerException naming its id.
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

public final class FragmentInfoProfileMenuBinding implements ViewBinding {
  @NonNull
  private final CoordinatorLayout rootView;

  @NonNull
  public final FrameLayout backgroundView;

  /**
   * Nested holder whose getRoot() returns the view found at R.id.content.
   */
  @NonNull
  public final FragmentInfoProfileMenuContentBinding content;

  private FragmentInfoProfileMenuBinding(@NonNull CoordinatorLayout rootView,
      @NonNull FrameLayout backgroundView,
      @NonNull FragmentInfoProfileMenuContentBinding content) {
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
  public static FragmentInfoProfileMenuBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentInfoProfileMenuBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.fragment_info_profile_menu, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentInfoProfileMenuBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first view that is missing.
    int id;
    missingId: {
      id = R.id.backgroundView;
      FrameLayout backgroundView = ViewBindings.findChildViewById(rootView, id);
      if (backgroundView == null) {
        break missingId;
      }

      id = R.id.content;
      View content = ViewBindings.findChildViewById(rootView, id);
      if (content == null) {
        break missingId;
      }
      // The content view must be a FrameLayout, because the nested bind casts its root to that
      // type after checking its own seven children.
      FragmentInfoProfileMenuContentBinding binding_content = FragmentInfoProfileMenuContentBinding.bind(content);

      return new FragmentInfoProfileMenuBinding((CoordinatorLayout) rootView, backgroundView,
          binding_content);
    }
    // If backgroundView is missing, content is never looked up, and the message names
    // R.id.backgroundView.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
