/*
 * Gives typed access to the views of the fragment_structure layout, so a fragment can reach its
 * toolbar, list, refresh container and state panels through fields instead of repeated id lookups.
 * The inflate methods build the view tree from the layout resource and hand its root to bind. bind
 * looks up each required child by resource id, wraps the included sub-layouts in their own binding
 * objects, and passes the results to the private constructor. The first child that cannot be found
 * stops the lookup and raises a NullPointerException naming that id, so an instance exists only
 * when every lookup succeeded.
 */
package net.pellania.androidclient.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import net.pellania.androidclient.R;

public final class FragmentStructureBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final AccessDeniedLayoutBinding accessDeniedView;

  @NonNull
  public final SomeErrorLayoutBinding errorView;

  @NonNull
  public final Toolbar fragmentToolbar;

  @NonNull
  public final KbLoadingLayoutBinding loadingView;

  @NonNull
  public final RecyclerView structureRecyclerView;

  @NonNull
  public final SwipeRefreshLayout swipeView;

  @NonNull
  public final ImageButton toolbarCloseButton;

  @NonNull
  public final ImageButton toolbarSearchButton;

  @NonNull
  public final TextView toolbarTitle;

  private FragmentStructureBinding(@NonNull ConstraintLayout rootView,
      @NonNull AccessDeniedLayoutBinding accessDeniedView,
      @NonNull SomeErrorLayoutBinding errorView, @NonNull Toolbar fragmentToolbar,
      @NonNull KbLoadingLayoutBinding loadingView, @NonNull RecyclerView structureRecyclerView,
      @NonNull SwipeRefreshLayout swipeView, @NonNull ImageButton toolbarCloseButton,
      @NonNull ImageButton toolbarSearchButton, @NonNull TextView toolbarTitle) {
    this.rootView = rootView;
    this.accessDeniedView = accessDeniedView;
    this.errorView = errorView;
    this.fragmentToolbar = fragmentToolbar;
    this.loadingView = loadingView;
    this.structureRecyclerView = structureRecyclerView;
    this.swipeView = swipeView;
    this.toolbarCloseButton = toolbarCloseButton;
    this.toolbarSearchButton = toolbarSearchButton;
    this.toolbarTitle = toolbarTitle;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentStructureBinding inflate(@NonNull LayoutInflater inflater) {
    // With a null parent the inflater has no container to build layout params for the root, and
    // nothing is attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentStructureBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false here keeps the inflater's return value as the layout root rather than the
    // parent; passing parent still lets the root get layout params from it, and attachment, if
    // asked for, is done by hand below.
    View root = inflater.inflate(R.layout.fragment_structure, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentStructureBinding bind(@NonNull View rootView) {
    // id holds the view being looked up, so a missing one can be reported by name.
    int id;
    // Each failed lookup breaks out of this labeled block with id still set to the missing view,
    // falling through to the error path; only a full set of lookups reaches the return inside.
    missingId: {
      id = R.id.accessDeniedView;
      View accessDeniedView = ViewBindings.findChildViewById(rootView, id);
      if (accessDeniedView == null) {
        break missingId;
      }
      // This id marks an included sub-layout, so its root is wrapped by that layout's own binding,
      // which does its own child lookups.
      AccessDeniedLayoutBinding binding_accessDeniedView = AccessDeniedLayoutBinding.bind(accessDeniedView);

      id = R.id.errorView;
      View errorView = ViewBindings.findChildViewById(rootView, id);
      if (errorView == null) {
        break missingId;
      }
      SomeErrorLayoutBinding binding_errorView = SomeErrorLayoutBinding.bind(errorView);

      id = R.id.fragmentToolbar;
      // The lookup is generic, so the declared type here fixes the cast: a view of another class
      // under this id fails with a ClassCastException rather than the missing-view error.
      Toolbar fragmentToolbar = ViewBindings.findChildViewById(rootView, id);
      if (fragmentToolbar == null) {
        break missingId;
      }

      id = R.id.loadingView;
      View loadingView = ViewBindings.findChildViewById(rootView, id);
      if (loadingView == null) {
        break missingId;
      }
      KbLoadingLayoutBinding binding_loadingView = KbLoadingLayoutBinding.bind(loadingView);

      id = R.id.structureRecyclerView;
      RecyclerView structureRecyclerView = ViewBindings.findChildViewById(rootView, id);
      if (structureRecyclerView == null) {
        break missingId;
      }

      id = R.id.swipeView;
      SwipeRefreshLayout swipeView = ViewBindings.findChildViewById(rootView, id);
      if (swipeView == null) {
        break missingId;
      }

      id = R.id.toolbarCloseButton;
      ImageButton toolbarCloseButton = ViewBindings.findChildViewById(rootView, id);
      if (toolbarCloseButton == null) {
        break missingId;
      }

      id = R.id.toolbarSearchButton;
      ImageButton toolbarSearchButton = ViewBindings.findChildViewById(rootView, id);
      if (toolbarSearchButton == null) {
        break missingId;
      }

      id = R.id.toolbarTitle;
      TextView toolbarTitle = ViewBindings.findChildViewById(rootView, id);
      if (toolbarTitle == null) {
        break missingId;
      }

      // The root cast happens only after all children were found, so a root that is not a
      // ConstraintLayout fails here with a ClassCastException.
      return new FragmentStructureBinding((ConstraintLayout) rootView, binding_accessDeniedView,
          binding_errorView, fragmentToolbar, binding_loadingView, structureRecyclerView, swipeView,
          toolbarCloseButton, toolbarSearchButton, toolbarTitle);
    }
    // getResourceName turns the numeric id into its full resource name; if toolbarTitle were the
    // first missing view, the message would end with something like
    // net.pellania.androidclient:id/toolbarTitle.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
