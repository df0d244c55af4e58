/*
 * Binds the fragment_nd_due_date_parent layout, whose CoordinatorLayout root holds a FrameLayout
 * and an included layout under R.id.content. bind finds both children, wraps the included view in
 * a FragmentNdDueDateParentContentBinding, and only then builds this binding. A missing child ends
 * in a NullPointerException naming its ID.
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

public final class FragmentNdDueDateParentBinding implements ViewBinding {
  @NonNull
  private final CoordinatorLayout rootView;

  @NonNull
  public final FrameLayout backgroundView;

  /**
   * Holds a nested binding rather than a view, so the included layout's views are reached through
   * this field's own members.
   */
  @NonNull
  public final FragmentNdDueDateParentContentBinding content;

  private FragmentNdDueDateParentBinding(@NonNull CoordinatorLayout rootView,
      @NonNull FrameLayout backgroundView, @NonNull FragmentNdDueDateParentContentBinding content) {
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
  public static FragmentNdDueDateParentBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentNdDueDateParentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToParent is false for the inflater so that it returns the layout's root. Attaching
    // happens through addView, and a null parent then throws a NullPointerException.
    View root = inflater.inflate(R.layout.fragment_nd_due_date_parent, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentNdDueDateParentBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.backgroundView;
      FrameLayout backgroundView = ViewBindings.findChildViewById(rootView, id);
      if (backgroundView == null) {
        break missingId;
      }

      id = R.id.content;
      // Found as a plain View because it is handed on to the nested binding's bind instead of
      // being stored directly.
      View content = ViewBindings.findChildViewById(rootView, id);
      if (content == null) {
        break missingId;
      }
      // Runs only after the content view is known to exist. Any check on the included layout's own
      // children is left to that class's bind.
      FragmentNdDueDateParentContentBinding binding_content = FragmentNdDueDateParentContentBinding.bind(content);

      // Throws ClassCastException if the root is not a CoordinatorLayout.
      return new FragmentNdDueDateParentBinding((CoordinatorLayout) rootView, backgroundView,
          binding_content);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
