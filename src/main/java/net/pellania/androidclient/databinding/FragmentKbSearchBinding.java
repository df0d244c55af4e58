/*
 * Holds typed references to the views of the fragment_kb_search layout, so callers can reach them
 * without their own id lookups. Either inflate overload creates the layout and passes its root to
 * bind. bind looks up six child views by id and stops at the first one that is absent, throwing a
 * NullPointerException that names its resource. An instance is built only when all six are found,
 * and every field is final, so the references stay fixed for the life of the binding.
 */
package net.pellania.androidclient.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.progressindicator.LinearProgressIndicator;

import net.pellania.androidclient.R;
import net.pellania.androidclient.newdesign.new_modal_task.presentation.FixedKeyboardEditText;
import net.pellania.androidclient.ui.view.EmptyListView;

public final class FragmentKbSearchBinding implements ViewBinding {
  /**
   * Root of the inflated layout, exposed only through getRoot; bind casts the view it receives to
   * ConstraintLayout before storing it here.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final Toolbar fragmentToolbar;

  @NonNull
  public final LinearProgressIndicator linearProgressIndicator;

  @NonNull
  public final RecyclerView searchResult;

  @NonNull
  public final FixedKeyboardEditText searchView;

  @NonNull
  public final EmptyListView title;

  @NonNull
  public final ImageButton toolbarCloseButton;

  /**
   * Private, so instances come only from bind, after every child view has been found.
   */
  private FragmentKbSearchBinding(@NonNull ConstraintLayout rootView,
      @NonNull Toolbar fragmentToolbar, @NonNull LinearProgressIndicator linearProgressIndicator,
      @NonNull RecyclerView searchResult, @NonNull FixedKeyboardEditText searchView,
      @NonNull EmptyListView title, @NonNull ImageButton toolbarCloseButton) {
    this.rootView = rootView;
    this.fragmentToolbar = fragmentToolbar;
    this.linearProgressIndicator = linearProgressIndicator;
    this.searchResult = searchResult;
    this.searchView = searchView;
    this.title = title;
    this.toolbarCloseButton = toolbarCloseButton;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentKbSearchBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the inflater has no container to build layout params from, so the root's own
    // layout params from the layout file are not applied.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentKbSearchBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with attach set to false lets the inflater give the root layout params that
    // suit parent, while the call still returns the inflated root. Attaching, if asked for, is
    // done separately below, and in that case parent must not be null.
    View root = inflater.inflate(R.layout.fragment_kb_search, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentKbSearchBinding bind(@NonNull View rootView) {
    // Keeps the id being looked up so a missing view can be named in the exception.
    int id;
    // Each failed lookup breaks out of this block with id still holding that view's id, which
    // skips the return. The checks run in field order, so if several views are missing, the first
    // one checked is reported; for example, with both fragmentToolbar and searchResult absent,
    // fragmentToolbar is named.
    missingId: {
      id = R.id.fragmentToolbar;
      Toolbar fragmentToolbar = ViewBindings.findChildViewById(rootView, id);
      if (fragmentToolbar == null) {
        break missingId;
      }

      id = R.id.linearProgressIndicator;
      LinearProgressIndicator linearProgressIndicator = ViewBindings.findChildViewById(rootView, id);
      if (linearProgressIndicator == null) {
        break missingId;
      }

      id = R.id.searchResult;
      RecyclerView searchResult = ViewBindings.findChildViewById(rootView, id);
      if (searchResult == null) {
        break missingId;
      }

      id = R.id.searchView;
      FixedKeyboardEditText searchView = ViewBindings.findChildViewById(rootView, id);
      if (searchView == null) {
        break missingId;
      }

      id = R.id.title;
      EmptyListView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      id = R.id.toolbarCloseButton;
      ImageButton toolbarCloseButton = ViewBindings.findChildViewById(rootView, id);
      if (toolbarCloseButton == null) {
        break missingId;
      }

      // The cast throws ClassCastException if the root of the layout is not a ConstraintLayout.
      return new FragmentKbSearchBinding((ConstraintLayout) rootView, fragmentToolbar,
          linearProgressIndicator, searchResult, searchView, title, toolbarCloseButton);
    }
    // getResourceName returns the full package:type/entry form, so a missing searchResult would be
    // reported with a name ending in "id/searchResult".
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
