/*
 * Binds the fragment_new_new_task_participants layout: a CoordinatorLayout root that holds a
 * background FrameLayout and a content view, with content wrapped in its own nested binding.
 * inflate passes the new root to bind, which finds both children by ID and hands the content view
 * to FragmentNewNewTaskParticipantsContentBinding.bind before building the instance.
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

public final class FragmentNewNewTaskParticipantsBinding implements ViewBinding {
  @NonNull
  private final CoordinatorLayout rootView;

  @NonNull
  public final FrameLayout backgroundView;

  /**
   * A nested binding instead of a raw view; the views inside content are reached through its
   * fields.
   */
  @NonNull
  public final FragmentNewNewTaskParticipantsContentBinding content;

  private FragmentNewNewTaskParticipantsBinding(@NonNull CoordinatorLayout rootView,
      @NonNull FrameLayout backgroundView,
      @NonNull FragmentNewNewTaskParticipantsContentBinding content) {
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
  public static FragmentNewNewTaskParticipantsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentNewNewTaskParticipantsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.fragment_new_new_task_participants, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentNewNewTaskParticipantsBinding bind(@NonNull View rootView) {
    // Looks up each required child in turn; the first missing one is reported by its ID.
    int id;
    missingId: {
      id = R.id.backgroundView;
      FrameLayout backgroundView = ViewBindings.findChildViewById(rootView, id);
      if (backgroundView == null) {
        break missingId;
      }

      id = R.id.content;
      // Found as a plain View because only its subtree matters here; the nested bind below
      // resolves the views inside it.
      View content = ViewBindings.findChildViewById(rootView, id);
      if (content == null) {
        break missingId;
      }
      // Nothing here catches errors, so any exception from the nested bind leaves this method
      // unchanged, and no instance of this binding is created.
      FragmentNewNewTaskParticipantsContentBinding binding_content = FragmentNewNewTaskParticipantsContentBinding.bind(content);

      // rootView must be a CoordinatorLayout, or this cast throws ClassCastException after both
      // lookups have succeeded.
      return new FragmentNewNewTaskParticipantsBinding((CoordinatorLayout) rootView,
          backgroundView, binding_content);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
