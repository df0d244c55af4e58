/*
 * Binds the fragment_calendar_menu layout: a CoordinatorLayout root holding a FrameLayout and a
 * nested content view. The nested view is wrapped in its own FragmentCalendarMenuContentBinding.
 * bind checks both direct children and then delegates the nested one's children to that binding's
 * bind. A missing view at either level ends in a NullPointerException naming its id.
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

public final class FragmentCalendarMenuBinding implements ViewBinding {
  @NonNull
  private final CoordinatorLayout rootView;

  @NonNull
  public final FrameLayout backgroundView;

  /**
   * A nested binding rather than a single view; its own fields give access to the views inside the
   * content element.
   */
  @NonNull
  public final FragmentCalendarMenuContentBinding content;

  private FragmentCalendarMenuBinding(@NonNull CoordinatorLayout rootView,
      @NonNull FrameLayout backgroundView, @NonNull FragmentCalendarMenuContentBinding content) {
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
  public static FragmentCalendarMenuBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentCalendarMenuBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.fragment_calendar_menu, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentCalendarMenuBinding bind(@NonNull View rootView) {
    // Stops at the first missing view and reports its id below.
    int id;
    missingId: {
      id = R.id.backgroundView;
      FrameLayout backgroundView = ViewBindings.findChildViewById(rootView, id);
      if (backgroundView == null) {
        break missingId;
      }

      id = R.id.content;
      // Fetched as a plain View because only its presence is checked here; its type is checked by
      // the nested bind.
      View content = ViewBindings.findChildViewById(rootView, id);
      if (content == null) {
        break missingId;
      }
      // The nested bind checks its own fourteen children and casts content to FrameLayout. A
      // failure there throws its own NullPointerException naming an id inside content, not one
      // from this layout.
      FragmentCalendarMenuContentBinding binding_content = FragmentCalendarMenuContentBinding.bind(content);

      // Built only once both direct children and the whole nested binding exist; the root must be
      // a CoordinatorLayout.
      return new FragmentCalendarMenuBinding((CoordinatorLayout) rootView, backgroundView,
          binding_content);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
