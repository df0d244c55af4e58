/*
 * Wraps the fragment_knowledge_base layout, whose only bound view is its FrameLayout root. Because
 * of that, bind does no id lookups and cannot report a missing child.
 */
package net.pellania.androidclient.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import net.pellania.androidclient.R;

public final class FragmentKnowledgeBaseBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  /**
   * This is the same object as rootView; bind assigns the root to both fields.
   */
  @NonNull
  public final FrameLayout knowledgeRoot;

  private FragmentKnowledgeBaseBinding(@NonNull FrameLayout rootView,
      @NonNull FrameLayout knowledgeRoot) {
    this.rootView = rootView;
    this.knowledgeRoot = knowledgeRoot;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentKnowledgeBaseBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentKnowledgeBaseBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates without attaching, then attaches by hand if asked, so bind always gets the inflated
    // root.
    View root = inflater.inflate(R.layout.fragment_knowledge_base, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentKnowledgeBaseBinding bind(@NonNull View rootView) {
    // Casting null succeeds in Java, so without this check a null root would yield a binding
    // holding nulls.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // Throws ClassCastException if the root of the layout is not a FrameLayout.
    FrameLayout knowledgeRoot = (FrameLayout) rootView;

    return new FragmentKnowledgeBaseBinding((FrameLayout) rootView, knowledgeRoot);
  }
}
