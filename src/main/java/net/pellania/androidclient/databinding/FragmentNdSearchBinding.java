/*
 * Binds the fragment_nd_search layout in the same way: inflate creates the view tree, and bind
 * finds each required child by id in a fixed order. If a child is missing, bind throws a
 * NullPointerException naming the first one; otherwise the private constructor stores the results
 * in final fields. One entry, toolbarSearchContent, is handed to ToolbarSearchBinding.bind, so
 * callers reach that sub-tree through a second binding object.
 */
package net.pellania.androidclient.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.floatingactionbutton.FloatingActionButton;

import net.pellania.androidclient.R;
import net.pellania.androidclient.ui.view.SlidingRelativeLayout;

public final class FragmentNdSearchBinding implements ViewBinding {
  /**
   * Same object as the view passed to bind, cast to SlidingRelativeLayout, and returned by
   * getRoot.
   */
  @NonNull
  private final SlidingRelativeLayout rootView;

  @NonNull
  public final FloatingActionButton ndSearchCreateFormFab;

  @NonNull
  public final RelativeLayout ndSearchNoRecentSearches;

  @NonNull
  public final ImageView ndSearchNoRecentSearchesImg;

  @NonNull
  public final TextView ndSearchNoRecentSearchesText;

  @NonNull
  public final TextView ndSearchNoResults;

  @NonNull
  public final RecyclerView ndSearchResultRv;

  @NonNull
  public final Toolbar ndToolbarSearch;

  /**
   * Holds a nested binding rather than a View. Its own root is the view that bind found under the
   * toolbarSearchContent id.
   */
  @NonNull
  public final ToolbarSearchBinding toolbarSearchContent;

  /**
   * Called only from bind once every lookup has succeeded. Three parameters are TextView-typed, so
   * their order must stay in step with the fields.
   */
  private FragmentNdSearchBinding(@NonNull SlidingRelativeLayout rootView,
      @NonNull FloatingActionButton ndSearchCreateFormFab,
      @NonNull RelativeLayout ndSearchNoRecentSearches,
      @NonNull ImageView ndSearchNoRecentSearchesImg,
      @NonNull TextView ndSearchNoRecentSearchesText, @NonNull TextView ndSearchNoResults,
      @NonNull RecyclerView ndSearchResultRv, @NonNull Toolbar ndToolbarSearch,
      @NonNull ToolbarSearchBinding toolbarSearchContent) {
    this.rootView = rootView;
    this.ndSearchCreateFormFab = ndSearchCreateFormFab;
    this.ndSearchNoRecentSearches = ndSearchNoRecentSearches;
    this.ndSearchNoRecentSearchesImg = ndSearchNoRecentSearchesImg;
    this.ndSearchNoRecentSearchesText = ndSearchNoRecentSearchesText;
    this.ndSearchNoResults = ndSearchNoResults;
    this.ndSearchResultRv = ndSearchResultRv;
    this.ndToolbarSearch = ndToolbarSearch;
    this.toolbarSearchContent = toolbarSearchContent;
  }

  @Override
  @NonNull
  public SlidingRelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentNdSearchBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * A non-null parent is required when attachToParent is true, since addView is called on it. It
   * is passed to inflate with false only so that the root gets layout params from it.
   */
  @NonNull
  public static FragmentNdSearchBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.fragment_nd_search, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Unlike the person-edit binding, no field here is the root itself; every entry is a descendant
   * that can be reported as missing.
   */
  @NonNull
  public static FragmentNdSearchBinding bind(@NonNull View rootView) {
    // Leaves the block at the first required view that is missing; id then names it.
    int id;
    missingId: {
      id = R.id.nd_search_create_form_fab;
      FloatingActionButton ndSearchCreateFormFab = ViewBindings.findChildViewById(rootView, id);
      if (ndSearchCreateFormFab == null) {
        break missingId;
      }

      id = R.id.nd_search_no_recent_searches;
      RelativeLayout ndSearchNoRecentSearches = ViewBindings.findChildViewById(rootView, id);
      if (ndSearchNoRecentSearches == null) {
        break missingId;
      }

      id = R.id.nd_search_no_recent_searches_img;
      ImageView ndSearchNoRecentSearchesImg = ViewBindings.findChildViewById(rootView, id);
      if (ndSearchNoRecentSearchesImg == null) {
        break missingId;
      }

      id = R.id.nd_search_no_recent_searches_text;
      TextView ndSearchNoRecentSearchesText = ViewBindings.findChildViewById(rootView, id);
      if (ndSearchNoRecentSearchesText == null) {
        break missingId;
      }

      id = R.id.nd_search_no_results;
      TextView ndSearchNoResults = ViewBindings.findChildViewById(rootView, id);
      if (ndSearchNoResults == null) {
        break missingId;
      }

      id = R.id.nd_search_result_rv;
      RecyclerView ndSearchResultRv = ViewBindings.findChildViewById(rootView, id);
      if (ndSearchResultRv == null) {
        break missingId;
      }

      id = R.id.nd_toolbar_search;
      Toolbar ndToolbarSearch = ViewBindings.findChildViewById(rootView, id);
      if (ndToolbarSearch == null) {
        break missingId;
      }

      id = R.id.toolbarSearchContent;
      // Looked up as a plain View because its only use is as the root handed to the nested binding
      // below.
      View toolbarSearchContent = ViewBindings.findChildViewById(rootView, id);
      if (toolbarSearchContent == null) {
        break missingId;
      }
      // Runs only after the null check, so the nested bind always receives a real view, and any
      // failure inside it comes from that binding's own lookups.
      ToolbarSearchBinding binding_toolbarSearchContent = ToolbarSearchBinding.bind(toolbarSearchContent);

      return new FragmentNdSearchBinding((SlidingRelativeLayout) rootView, ndSearchCreateFormFab,
          ndSearchNoRecentSearches, ndSearchNoRecentSearchesImg, ndSearchNoRecentSearchesText,
          ndSearchNoResults, ndSearchResultRv, ndToolbarSearch, binding_toolbarSearchContent);
    }
    // Only reached through a break, so id names the first missing child.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
