/*
 * Wraps an inflated search-form-link layout and keeps typed references to its toolbar, progress
 * bar, empty-list text and recycler view, so callers never look views up by id themselves. Both
 * inflate overloads end in bind. bind resolves every required child once and either builds the
 * holder, whose fields never change afterwards, or throws an exception naming the first view it
 * could not find. The ConstraintLayout root is kept private and reached through getRoot, while the
 * public parent field is that same root object under another name.
 */
package net.pellania.androidclient.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.widget.ContentLoadingProgressBar;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import net.pellania.androidclient.R;

public final class FragmentNdSearchFormLinkBinding implements ViewBinding {
  /**
   * Private, and reached only through getRoot; typed as ConstraintLayout so callers get the
   * concrete class without a cast.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView emptyListTextView;

  @NonNull
  public final RecyclerView formLinksRecyclerView;

  /**
   * Same object as rootView: bind takes it from a cast of the root rather than a lookup, so the
   * layout needs no separate id for it.
   */
  @NonNull
  public final ConstraintLayout parent;

  @NonNull
  public final ContentLoadingProgressBar progressBar;

  @NonNull
  public final Toolbar toolbar;

  private FragmentNdSearchFormLinkBinding(@NonNull ConstraintLayout rootView,
      @NonNull TextView emptyListTextView, @NonNull RecyclerView formLinksRecyclerView,
      @NonNull ConstraintLayout parent, @NonNull ContentLoadingProgressBar progressBar,
      @NonNull Toolbar toolbar) {
    this.rootView = rootView;
    this.emptyListTextView = emptyListTextView;
    this.formLinksRecyclerView = formLinksRecyclerView;
    this.parent = parent;
    this.progressBar = progressBar;
    this.toolbar = toolbar;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentNdSearchFormLinkBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * With attachToParent true, parent must be non-null, or the addView call below throws
   * NullPointerException.
   */
  @NonNull
  public static FragmentNdSearchFormLinkBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent but not attaching lets the inflater build layout params from the container;
    // attaching, when asked, happens as a separate step afterwards.
    View root = inflater.inflate(R.layout.fragment_nd_search_form_link, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentNdSearchFormLinkBinding bind(@NonNull View rootView) {
    // A missing view breaks out of the block, leaving its id for the error message.
    int id;
    missingId: {
      id = R.id.emptyListTextView;
      TextView emptyListTextView = ViewBindings.findChildViewById(rootView, id);
      if (emptyListTextView == null) {
        break missingId;
      }

      id = R.id.formLinksRecyclerView;
      RecyclerView formLinksRecyclerView = ViewBindings.findChildViewById(rootView, id);
      if (formLinksRecyclerView == null) {
        break missingId;
      }

      // No lookup for this one: the root itself is cast, so a root of another type fails with
      // ClassCastException, but only after the first two children were found.
      ConstraintLayout parent = (ConstraintLayout) rootView;

      id = R.id.progressBar;
      ContentLoadingProgressBar progressBar = ViewBindings.findChildViewById(rootView, id);
      if (progressBar == null) {
        break missingId;
      }

      id = R.id.toolbar;
      Toolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      return new FragmentNdSearchFormLinkBinding((ConstraintLayout) rootView, emptyListTextView,
          formLinksRecyclerView, parent, progressBar, toolbar);
    }
    // getResourceName turns the numeric id back into its package:type/name form, so the message
    // names the layout entry that was absent, for example the toolbar's id when only that view is
    // missing.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
