/*
 * Binds the fragment_recurring_task layout: a CoordinatorLayout root with a background FrameLayout
 * and a content view whose own children are bound by FragmentRecurringTaskContentBinding. bind
 * finds both children by id and wraps the content view in that nested binding. It fails with an
 * exception naming the first missing id.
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

public final class FragmentRecurringTaskBinding implements ViewBinding {
  @NonNull
  private final CoordinatorLayout rootView;

  @NonNull
  public final FrameLayout backgroundView;

  /**
   * Holds the nested binding built from the view with the content id, not that view itself.
   */
  @NonNull
  public final FragmentRecurringTaskContentBinding content;

  private FragmentRecurringTaskBinding(@NonNull CoordinatorLayout rootView,
      @NonNull FrameLayout backgroundView, @NonNull FragmentRecurringTaskContentBinding content) {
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
  public static FragmentRecurringTaskBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentRecurringTaskBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated detached so that the layout root is what gets bound; a true attachToParent then
    // needs a non-null parent for addView.
    View root = inflater.inflate(R.layout.fragment_recurring_task, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentRecurringTaskBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first view that is not found.
    int id;
    missingId: {
      id = R.id.backgroundView;
      FrameLayout backgroundView = ViewBindings.findChildViewById(rootView, id);
      if (backgroundView == null) {
        break missingId;
      }

      id = R.id.content;
      // Looked up as a plain View because only the nested binding below needs its concrete type.
      View content = ViewBindings.findChildViewById(rootView, id);
      if (content == null) {
        break missingId;
      }
      // Binding of the inner views is handed to the content class, and anything its bind throws
      // propagates unchanged from this method rather than through the message below.
      FragmentRecurringTaskContentBinding binding_children = FragmentRecurringTaskContentBinding.bind(content);

      return new FragmentRecurringTaskBinding((CoordinatorLayout) rootView, backgroundView,
          binding_children);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
