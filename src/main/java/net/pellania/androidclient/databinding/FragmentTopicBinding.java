/*
 * Holds typed references to the views of the fragment_topic layout, so callers can reach them
 * without repeated lookups. Either inflate overload builds the view tree and hands its root to
 * bind. bind finds each required child by id, wraps the three included layouts in their own
 * bindings, and passes everything to the private constructor. bind can also be called on a tree
 * inflated elsewhere. All fields are final, so a binding stays tied to the one tree it was built
 * from.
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

public final class FragmentTopicBinding implements ViewBinding {
  /**
   * Kept private and typed as ConstraintLayout, and getRoot exposes it; the cast in bind requires
   * the layout's top element to be a ConstraintLayout.
   */
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * A binding for an included layout rather than a raw View; its own fields reach the views inside
   * that include.
   */
  @NonNull
  public final AccessDeniedLayoutBinding accessDeniedView;

  @NonNull
  public final SomeErrorLayoutBinding errorView;

  @NonNull
  public final Toolbar fragmentToolbar;

  @NonNull
  public final KbLoadingLayoutBinding loadingView;

  @NonNull
  public final SwipeRefreshLayout swipeView;

  @NonNull
  public final RecyclerView toolbarButtons;

  @NonNull
  public final ImageButton toolbarLeftButton;

  @NonNull
  public final TextView toolbarTitle;

  @NonNull
  public final RecyclerView topicRecyclerView;

  private FragmentTopicBinding(@NonNull ConstraintLayout rootView,
      @NonNull AccessDeniedLayoutBinding accessDeniedView,
      @NonNull SomeErrorLayoutBinding errorView, @NonNull Toolbar fragmentToolbar,
      @NonNull KbLoadingLayoutBinding loadingView, @NonNull SwipeRefreshLayout swipeView,
      @NonNull RecyclerView toolbarButtons, @NonNull ImageButton toolbarLeftButton,
      @NonNull TextView toolbarTitle, @NonNull RecyclerView topicRecyclerView) {
    this.rootView = rootView;
    this.accessDeniedView = accessDeniedView;
    this.errorView = errorView;
    this.fragmentToolbar = fragmentToolbar;
    this.loadingView = loadingView;
    this.swipeView = swipeView;
    this.toolbarButtons = toolbarButtons;
    this.toolbarLeftButton = toolbarLeftButton;
    this.toolbarTitle = toolbarTitle;
    this.topicRecyclerView = topicRecyclerView;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentTopicBinding inflate(@NonNull LayoutInflater inflater) {
    // Passes a null parent with no attach, so the root gets no layout params from a parent and is
    // returned detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentTopicBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Always inflates with attach false and attaches by hand afterwards, so bind receives the
    // layout's own root rather than the parent that inflate returns when attaching. The parent is
    // still passed so the root's layout params are built for it. If attachToParent is true, parent
    // must be non-null or addView throws NullPointerException.
    View root = inflater.inflate(R.layout.fragment_topic, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentTopicBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // Each step stores the id before its lookup, so a break out of this block leaves id holding
    // the first missing view in field order; views after it are not checked.
    missingId: {
      id = R.id.accessDeniedView;
      View accessDeniedView = ViewBindings.findChildViewById(rootView, id);
      if (accessDeniedView == null) {
        break missingId;
      }
      // The nested bind checks the included layout's own required views and can throw for one of
      // them even though this id was found.
      AccessDeniedLayoutBinding binding_accessDeniedView = AccessDeniedLayoutBinding.bind(accessDeniedView);

      id = R.id.errorView;
      View errorView = ViewBindings.findChildViewById(rootView, id);
      if (errorView == null) {
        break missingId;
      }
      SomeErrorLayoutBinding binding_errorView = SomeErrorLayoutBinding.bind(errorView);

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
      KbLoadingLayoutBinding binding_loadingView = KbLoadingLayoutBinding.bind(loadingView);

      id = R.id.swipeView;
      SwipeRefreshLayout swipeView = ViewBindings.findChildViewById(rootView, id);
      if (swipeView == null) {
        break missingId;
      }

      id = R.id.toolbarButtons;
      RecyclerView toolbarButtons = ViewBindings.findChildViewById(rootView, id);
      if (toolbarButtons == null) {
        break missingId;
      }

      id = R.id.toolbarLeftButton;
      ImageButton toolbarLeftButton = ViewBindings.findChildViewById(rootView, id);
      if (toolbarLeftButton == null) {
        break missingId;
      }

      id = R.id.toolbarTitle;
      TextView toolbarTitle = ViewBindings.findChildViewById(rootView, id);
      if (toolbarTitle == null) {
        break missingId;
      }

      id = R.id.topicRecyclerView;
      RecyclerView topicRecyclerView = ViewBindings.findChildViewById(rootView, id);
      if (topicRecyclerView == null) {
        break missingId;
      }

      // Casting rootView throws ClassCastException if the view passed to bind is not a
      // ConstraintLayout.
      return new FragmentTopicBinding((ConstraintLayout) rootView, binding_accessDeniedView,
          binding_errorView, fragmentToolbar, binding_loadingView, swipeView, toolbarButtons,
          toolbarLeftButton, toolbarTitle, topicRecyclerView);
    }
    // Reached only through a break; getResourceName turns the numeric id into its full resource
    // name so the exception text names the missing view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
