/*
 * Wraps the fragment_knowledge_base_bs layout, giving typed access to its ConstraintLayout root
 * and the FrameLayout with ID knowledge_root. Inflation and binding share one path: inflate
 * creates the view tree and hands it to bind. bind checks that the FrameLayout exists before the
 * private constructor stores both views.
 */
package net.pellania.androidclient.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import net.pellania.androidclient.R;

public final class FragmentKnowledgeBaseBsBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final FrameLayout knowledgeRoot;

  private FragmentKnowledgeBaseBsBinding(@NonNull ConstraintLayout rootView,
      @NonNull FrameLayout knowledgeRoot) {
    this.rootView = rootView;
    this.knowledgeRoot = knowledgeRoot;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentKnowledgeBaseBsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentKnowledgeBaseBsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot stays false so the layout's own root is returned for bind. A requested attach
    // happens afterwards through addView and needs a non-null parent.
    View root = inflater.inflate(R.layout.fragment_knowledge_base_bs, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentKnowledgeBaseBsBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.knowledge_root;
      FrameLayout knowledgeRoot = ViewBindings.findChildViewById(rootView, id);
      if (knowledgeRoot == null) {
        break missingId;
      }

      // The root is cast only after the child is found, so a root of another type throws
      // ClassCastException here.
      return new FragmentKnowledgeBaseBsBinding((ConstraintLayout) rootView, knowledgeRoot);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
