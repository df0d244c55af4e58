/*
 * Binds the two children of fragment_nd_multistep_workflow, a RecyclerView and a Toolbar, under a
 * ConstraintLayout root. inflate hands the inflated layout to bind, which looks up both ids in
 * order. It returns an instance only if both exist and otherwise throws a NullPointerException
 * naming the first missing id.
 */
package net.pellania.androidclient.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import net.pellania.androidclient.R;

public final class FragmentNdMultistepWorkflowBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final RecyclerView ndMultistepRecycler;

  @NonNull
  public final Toolbar ndMultistepToolbar;

  private FragmentNdMultistepWorkflowBinding(@NonNull ConstraintLayout rootView,
      @NonNull RecyclerView ndMultistepRecycler, @NonNull Toolbar ndMultistepToolbar) {
    this.rootView = rootView;
    this.ndMultistepRecycler = ndMultistepRecycler;
    this.ndMultistepToolbar = ndMultistepToolbar;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentNdMultistepWorkflowBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentNdMultistepWorkflowBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates without attaching so root is returned instead of parent; parent, if given, only
    // supplies layout params.
    View root = inflater.inflate(R.layout.fragment_nd_multistep_workflow, parent, false);
    // Requires a non-null parent whenever attachToParent is true.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentNdMultistepWorkflowBinding bind(@NonNull View rootView) {
    int id;
    // Reaching the return inside this block means both lookups succeeded; any null breaks out with
    // id naming the missing view.
    missingId: {
      id = R.id.nd_multistep_recycler;
      RecyclerView ndMultistepRecycler = ViewBindings.findChildViewById(rootView, id);
      if (ndMultistepRecycler == null) {
        break missingId;
      }

      id = R.id.nd_multistep_toolbar;
      Toolbar ndMultistepToolbar = ViewBindings.findChildViewById(rootView, id);
      if (ndMultistepToolbar == null) {
        break missingId;
      }

      // A root that is not a ConstraintLayout fails here with ClassCastException.
      return new FragmentNdMultistepWorkflowBinding((ConstraintLayout) rootView, ndMultistepRecycler,
          ndMultistepToolbar);
    }
    // Example: if only the toolbar is absent, id holds R.id.nd_multistep_toolbar and the message
    // ends with its resource name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
