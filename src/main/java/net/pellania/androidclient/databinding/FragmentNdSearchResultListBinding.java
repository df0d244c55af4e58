/*
 * Binds the search-result-list layout, whose root is a SlidingRelativeLayout, to typed fields for
 * its empty-list view, progress bar, recycler view and toolbar. inflate builds the view tree from
 * the layout resource and hands the root to bind. bind fetches the four children in field order
 * and stops at the first one that is absent. A successful bind returns an object whose fields are
 * all final, so a fragment can keep it for as long as its view lives and read the widgets
 * directly.
 */
package net.pellania.androidclient.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import net.pellania.androidclient.R;
import net.pellania.androidclient.ui.view.EmptyListView;
import net.pellania.androidclient.ui.view.SlidingRelativeLayout;

public final class FragmentNdSearchResultListBinding implements ViewBinding {
  /**
   * The root keeps its custom SlidingRelativeLayout type; getRoot narrows the interface's View
   * return to this type, so callers can use its own methods without casting.
   */
  @NonNull
  private final SlidingRelativeLayout rootView;

  @NonNull
  public final EmptyListView ndFormsListEmptyView;

  @NonNull
  public final ProgressBar ndSearchResultListProgressbar;

  @NonNull
  public final RecyclerView ndSearchResultListRv;

  @NonNull
  public final Toolbar ndSearchResultListToolbar;

  private FragmentNdSearchResultListBinding(@NonNull SlidingRelativeLayout rootView,
      @NonNull EmptyListView ndFormsListEmptyView,
      @NonNull ProgressBar ndSearchResultListProgressbar,
      @NonNull RecyclerView ndSearchResultListRv, @NonNull Toolbar ndSearchResultListToolbar) {
    this.rootView = rootView;
    this.ndFormsListEmptyView = ndFormsListEmptyView;
    this.ndSearchResultListProgressbar = ndSearchResultListProgressbar;
    this.ndSearchResultListRv = ndSearchResultListRv;
    this.ndSearchResultListToolbar = ndSearchResultListToolbar;
  }

  @Override
  @NonNull
  public SlidingRelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentNdSearchResultListBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no container: the root gets no layout params from a parent and is attached
    // nowhere until the caller adds it.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentNdSearchResultListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only supplies layout params here; it is attached afterwards only if asked, and
    // attachToParent true with a null parent fails at addView.
    View root = inflater.inflate(R.layout.fragment_nd_search_result_list, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentNdSearchResultListBinding bind(@NonNull View rootView) {
    // A missing view breaks out of the block, leaving its id for the error message.
    int id;
    missingId: {
      // Children are resolved in this order, so when several are absent the exception names
      // whichever comes first, for example the empty view before the toolbar.
      id = R.id.nd_forms_list_empty_view;
      EmptyListView ndFormsListEmptyView = ViewBindings.findChildViewById(rootView, id);
      if (ndFormsListEmptyView == null) {
        break missingId;
      }

      id = R.id.nd_search_result_list_progressbar;
      ProgressBar ndSearchResultListProgressbar = ViewBindings.findChildViewById(rootView, id);
      if (ndSearchResultListProgressbar == null) {
        break missingId;
      }

      id = R.id.nd_search_result_list_rv;
      RecyclerView ndSearchResultListRv = ViewBindings.findChildViewById(rootView, id);
      if (ndSearchResultListRv == null) {
        break missingId;
      }

      id = R.id.nd_search_result_list_toolbar;
      Toolbar ndSearchResultListToolbar = ViewBindings.findChildViewById(rootView, id);
      if (ndSearchResultListToolbar == null) {
        break missingId;
      }

      // The root is cast only after all four children were found, so a root of another type fails
      // with ClassCastException rather than with the missing-view message.
      return new FragmentNdSearchResultListBinding((SlidingRelativeLayout) rootView,
          ndFormsListEmptyView, ndSearchResultListProgressbar, ndSearchResultListRv,
          ndSearchResultListToolbar);
    }
    // The numeric id is turned back into its resource name, so the failure points at the layout
    // entry rather than at a bare integer.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
