/*
 * Binds the fragment_nd_assign_to layout to typed fields. inflate builds the view tree from the
 * layout resource. bind then looks up a ContentLoadingProgressBar, a RecyclerView and a Toolbar
 * beneath the root and passes them, with the root, to the private constructor. The constructor
 * runs only after all three lookups succeed, so an instance never holds a null view. A missing
 * view instead ends in a NullPointerException that names its resource ID.
 */
package net.pellania.androidclient.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.core.widget.ContentLoadingProgressBar;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import net.pellania.androidclient.R;
import net.pellania.androidclient.ui.view.SlidingRelativeLayout;

public final class FragmentNdAssignToBinding implements ViewBinding {
  @NonNull
  private final SlidingRelativeLayout rootView;

  @NonNull
  public final ContentLoadingProgressBar ndAbstractSearchServerCompletionPb;

  @NonNull
  public final RecyclerView ndAssignToPersonsRv;

  @NonNull
  public final Toolbar ndToolbarAssignToFragment;

  private FragmentNdAssignToBinding(@NonNull SlidingRelativeLayout rootView,
      @NonNull ContentLoadingProgressBar ndAbstractSearchServerCompletionPb,
      @NonNull RecyclerView ndAssignToPersonsRv, @NonNull Toolbar ndToolbarAssignToFragment) {
    this.rootView = rootView;
    this.ndAbstractSearchServerCompletionPb = ndAbstractSearchServerCompletionPb;
    this.ndAssignToPersonsRv = ndAssignToPersonsRv;
    this.ndToolbarAssignToFragment = ndToolbarAssignToFragment;
  }

  @Override
  @NonNull
  public SlidingRelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentNdAssignToBinding inflate(@NonNull LayoutInflater inflater) {
    // With a null parent, the inflater has no container to turn the root's layout_ attributes into
    // layout params, so the root gets none until something adds it to a parent.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentNdAssignToBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attachToParent false returns the layout's own root rather than parent, which
    // is what bind needs. Passing parent still lets the inflater build matching layout params. The
    // later addView does the attaching and needs a non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.fragment_nd_assign_to, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentNdAssignToBinding bind(@NonNull View rootView) {
    int id;
    // Each step stores its ID in id before the lookup, so a break leaves id on the first view that
    // came back null. For example, if the progress bar is found but the list is not, id holds
    // nd_assign_to_persons_rv.
    missingId: {
      id = R.id.nd_abstract_search_server_completion_pb;
      ContentLoadingProgressBar ndAbstractSearchServerCompletionPb = ViewBindings.findChildViewById(rootView, id);
      if (ndAbstractSearchServerCompletionPb == null) {
        break missingId;
      }

      id = R.id.nd_assign_to_persons_rv;
      RecyclerView ndAssignToPersonsRv = ViewBindings.findChildViewById(rootView, id);
      if (ndAssignToPersonsRv == null) {
        break missingId;
      }

      id = R.id.nd_toolbar_assign_to_fragment;
      Toolbar ndToolbarAssignToFragment = ViewBindings.findChildViewById(rootView, id);
      if (ndToolbarAssignToFragment == null) {
        break missingId;
      }

      // Throws ClassCastException if the inflated root is not a SlidingRelativeLayout.
      return new FragmentNdAssignToBinding((SlidingRelativeLayout) rootView,
          ndAbstractSearchServerCompletionPb, ndAssignToPersonsRv, ndToolbarAssignToFragment);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
