/*
 * Binds the article layout, a ConstraintLayout root, to typed fields that mix plain views with
 * bindings for three included sub-layouts. The inflate overloads produce the view tree and send
 * its root to bind. Bind walks eleven ids in a fixed order, and for the access-denied, error and
 * loading ids it finds a plain View and wraps it by calling that layout's own bind before moving
 * on. The first id that cannot be found stops the walk and is reported by resource name; when
 * every id is found, the nested bindings and views are stored together in one object that never
 * changes.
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

import com.google.android.material.floatingactionbutton.FloatingActionButton;

import net.pellania.androidclient.R;

/**
 * Fields typed as other binding classes expose the included layouts as bindings, so their inner
 * views are reached through those objects rather than directly.
 */
public final class FragmentArticleBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Binding for the included access-denied layout; its root is the view found under
   * R.id.accessDeniedView.
   */
  @NonNull
  public final AccessDeniedLayoutBinding accessDeniedView;

  @NonNull
  public final RecyclerView contentRecyclerView;

  @NonNull
  public final SomeErrorLayoutBinding errorView;

  /**
   * Two floating action buttons are held separately and both are required by bind.
   */
  @NonNull
  public final FloatingActionButton fabOpenContentsTable;

  @NonNull
  public final FloatingActionButton fabScrollUp;

  @NonNull
  public final Toolbar fragmentToolbar;

  @NonNull
  public final KbLoadingLayoutBinding loadingView;

  @NonNull
  public final SwipeRefreshLayout swipeView;

  /**
   * Toolbar child views are bound at this level, next to fragmentToolbar, rather than through a
   * nested binding.
   */
  @NonNull
  public final ImageButton toolbarBackButton;

  @NonNull
  public final RecyclerView toolbarButtons;

  @NonNull
  public final TextView toolbarTitle;

  /**
   * Receives the nested bindings, not raw views, for the three included layouts, so bind must wrap
   * them before calling this.
   */
  private FragmentArticleBinding(@NonNull ConstraintLayout rootView,
      @NonNull AccessDeniedLayoutBinding accessDeniedView,
      @NonNull RecyclerView contentRecyclerView, @NonNull SomeErrorLayoutBinding errorView,
      @NonNull FloatingActionButton fabOpenContentsTable,
      @NonNull FloatingActionButton fabScrollUp, @NonNull Toolbar fragmentToolbar,
      @NonNull KbLoadingLayoutBinding loadingView, @NonNull SwipeRefreshLayout swipeView,
      @NonNull ImageButton toolbarBackButton, @NonNull RecyclerView toolbarButtons,
      @NonNull TextView toolbarTitle) {
    this.rootView = rootView;
    this.accessDeniedView = accessDeniedView;
    this.contentRecyclerView = contentRecyclerView;
    this.errorView = errorView;
    this.fabOpenContentsTable = fabOpenContentsTable;
    this.fabScrollUp = fabScrollUp;
    this.fragmentToolbar = fragmentToolbar;
    this.loadingView = loadingView;
    this.swipeView = swipeView;
    this.toolbarBackButton = toolbarBackButton;
    this.toolbarButtons = toolbarButtons;
    this.toolbarTitle = toolbarTitle;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentArticleBinding inflate(@NonNull LayoutInflater inflater) {
    // Delegates with a null parent and no attaching, leaving the caller to place getRoot in a
    // container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentArticleBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false so the returned view is this layout's root, which bind casts to
    // ConstraintLayout.
    View root = inflater.inflate(R.layout.fragment_article, parent, false);
    // Manual attach after inflating; parent must then be non-null because addView is called on it.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentArticleBinding bind(@NonNull View rootView) {
    // Each lookup records its id so that a missing view can be reported by name.
    int id;
    // Label for the shared failure path; each null check breaks here with id set to the id that
    // was not found.
    missingId: {
      id = R.id.accessDeniedView;
      // Looked up as a plain View because it is the root of an included layout, then wrapped by
      // the next step.
      View accessDeniedView = ViewBindings.findChildViewById(rootView, id);
      if (accessDeniedView == null) {
        break missingId;
      }
      // Wraps the include right away, so any failure inside the nested bind happens before the
      // remaining ids here are checked.
      AccessDeniedLayoutBinding binding_accessDeniedView = AccessDeniedLayoutBinding.bind(accessDeniedView);

      id = R.id.contentRecyclerView;
      RecyclerView contentRecyclerView = ViewBindings.findChildViewById(rootView, id);
      if (contentRecyclerView == null) {
        break missingId;
      }

      id = R.id.errorView;
      View errorView = ViewBindings.findChildViewById(rootView, id);
      if (errorView == null) {
        break missingId;
      }
      // Same pattern as the access-denied include: find the include root, then build its binding.
      SomeErrorLayoutBinding binding_errorView = SomeErrorLayoutBinding.bind(errorView);

      id = R.id.fabOpenContentsTable;
      FloatingActionButton fabOpenContentsTable = ViewBindings.findChildViewById(rootView, id);
      if (fabOpenContentsTable == null) {
        break missingId;
      }

      id = R.id.fabScrollUp;
      FloatingActionButton fabScrollUp = ViewBindings.findChildViewById(rootView, id);
      if (fabScrollUp == null) {
        break missingId;
      }

      id = R.id.fragmentToolbar;
      Toolbar fragmentToolbar = ViewBindings.findChildViewById(rootView, id);
      if (fragmentToolbar == null) {
        break missingId;
      }

      id = R.id.loadingView;
      View loadingView = ViewBindings.findChildViewById(rootView, id);
      if (loadingView == null) {
        break missingId;
      }
      // Third and last include wrapped into its own binding, from the view found under
      // R.id.loadingView.
      KbLoadingLayoutBinding binding_loadingView = KbLoadingLayoutBinding.bind(loadingView);

      id = R.id.swipeView;
      SwipeRefreshLayout swipeView = ViewBindings.findChildViewById(rootView, id);
      if (swipeView == null) {
        break missingId;
      }

      id = R.id.toolbarBackButton;
      ImageButton toolbarBackButton = ViewBindings.findChildViewById(rootView, id);
      if (toolbarBackButton == null) {
        break missingId;
      }

      id = R.id.toolbarButtons;
      RecyclerView toolbarButtons = ViewBindings.findChildViewById(rootView, id);
      if (toolbarButtons == null) {
        break missingId;
      }

      id = R.id.toolbarTitle;
      TextView toolbarTitle = ViewBindings.findChildViewById(rootView, id);
      if (toolbarTitle == null) {
        break missingId;
      }

      // Nested bindings go in where their include roots were found, matching the constructor's
      // parameter order.
      return new FragmentArticleBinding((ConstraintLayout) rootView, binding_accessDeniedView,
          contentRecyclerView, binding_errorView, fabOpenContentsTable, fabScrollUp,
          fragmentToolbar, binding_loadingView, swipeView, toolbarBackButton, toolbarButtons,
          toolbarTitle);
    }
    // Reports the first id that broke the walk, for example one ending in toolbarTitle when only
    // the last view is absent.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
