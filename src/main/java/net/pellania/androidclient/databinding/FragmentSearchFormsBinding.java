/*
 * Binds a search layout with a RelativeLayout root to its no-results text, result list and
 * toolbar. The inflate methods inflate the layout and pass the root to bind, which requires all
 * three children. It returns the holder when they are found and otherwise throws, naming the first
 * missing id.
 */
package net.pellania.androidclient.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import net.pellania.androidclient.R;

public final class FragmentSearchFormsBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final TextView formsSearchNoResultsTv;

  @NonNull
  public final RecyclerView formsSearchRv;

  @NonNull
  public final Toolbar formsSearchToolbar;

  private FragmentSearchFormsBinding(@NonNull RelativeLayout rootView,
      @NonNull TextView formsSearchNoResultsTv, @NonNull RecyclerView formsSearchRv,
      @NonNull Toolbar formsSearchToolbar) {
    this.rootView = rootView;
    this.formsSearchNoResultsTv = formsSearchNoResultsTv;
    this.formsSearchRv = formsSearchRv;
    this.formsSearchToolbar = formsSearchToolbar;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentSearchFormsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentSearchFormsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot stays false so the returned view is this layout's root; with attachToParent
    // true, parent must be non-null for addView.
    View root = inflater.inflate(R.layout.fragment_search_forms, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentSearchFormsBinding bind(@NonNull View rootView) {
    // On the first missing view, leave the block with its id kept for the error message.
    int id;
    // Checked in the order no-results text, list, toolbar; with the list and toolbar both missing,
    // the message names forms_search_rv.
    missingId: {
      id = R.id.forms_search_no_results_tv;
      TextView formsSearchNoResultsTv = ViewBindings.findChildViewById(rootView, id);
      if (formsSearchNoResultsTv == null) {
        break missingId;
      }

      id = R.id.forms_search_rv;
      RecyclerView formsSearchRv = ViewBindings.findChildViewById(rootView, id);
      if (formsSearchRv == null) {
        break missingId;
      }

      id = R.id.forms_search_toolbar;
      Toolbar formsSearchToolbar = ViewBindings.findChildViewById(rootView, id);
      if (formsSearchToolbar == null) {
        break missingId;
      }

      // The root is cast, not looked up; a root of another class throws ClassCastException here,
      // after all three children were found.
      return new FragmentSearchFormsBinding((RelativeLayout) rootView, formsSearchNoResultsTv,
          formsSearchRv, formsSearchToolbar);
    }
    // id holds the value from the failed lookup, so the message carries that view's full resource
    // name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
