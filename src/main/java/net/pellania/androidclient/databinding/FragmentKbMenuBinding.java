/*
 * Binds the fragment_kb_menu layout, a CoordinatorLayout root with a background FrameLayout and a
 * content view. bind finds both children in order and wraps the content view with
 * FragmentKbMenuContentBinding.bind, so callers reach the menu rows through content. A missing
 * child aborts with a NullPointerException naming its id.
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

public final class FragmentKbMenuBinding implements ViewBinding {
  @NonNull
  private final CoordinatorLayout rootView;

  @NonNull
  public final FrameLayout backgroundView;

  /**
   * Nested holder whose getRoot() returns the view found at R.id.content.
   */
  @NonNull
  public final FragmentKbMenuContentBinding content;

  private FragmentKbMenuBinding(@NonNull CoordinatorLayout rootView,
      @NonNull FrameLayout backgroundView, @NonNull FragmentKbMenuContentBinding content) {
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
  public static FragmentKbMenuBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentKbMenuBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.fragment_kb_menu, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentKbMenuBinding bind(@NonNull View rootView) {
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
      // The content view must be a FrameLayout holding all four menu rows, since the nested bind
      // checks them and then casts its root.
      FragmentKbMenuContentBinding binding_content = FragmentKbMenuContentBinding.bind(content);

      // The root is cast to CoordinatorLayout only after both children are found; another root
      // type throws ClassCastException.
      return new FragmentKbMenuBinding((CoordinatorLayout) rootView, backgroundView, binding_content);
    }
    // If backgroundView is missing, content is never looked up, and the message names
    // R.id.backgroundView.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
