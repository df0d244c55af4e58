/*
 * Binds the fragment_library layout, whose root is a SlidingRelativeLayout holding an empty-state
 * group, a message, a list, a DirectedSwipeRefresh and a toolbar. inflate creates the layout and
 * passes the root to bind. bind looks up the five children by id, stopping at the first one
 * missing with a NullPointerException that names it. It then stores the root twice, as rootView
 * and as the parent field.
 */
package net.pellania.androidclient.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import net.pellania.androidclient.R;
import net.pellania.androidclient.ui.view.SlidingRelativeLayout;
import net.pellania.androidclient.ui.view.swiperefresh.DirectedSwipeRefresh;

public final class FragmentLibraryBinding implements ViewBinding {
  @NonNull
  private final SlidingRelativeLayout rootView;

  @NonNull
  public final LinearLayout libraryEmptyView;

  @NonNull
  public final TextView libraryMessage;

  @NonNull
  public final RecyclerView libraryRv;

  @NonNull
  public final DirectedSwipeRefresh librarySwipeRefresh;

  @NonNull
  public final Toolbar libraryToolbar;

  /**
   * Not a child lookup: this is the root itself, the same object that getRoot returns.
   */
  @NonNull
  public final SlidingRelativeLayout parent;

  /**
   * Private; reached only from bind after all five children are found.
   */
  private FragmentLibraryBinding(@NonNull SlidingRelativeLayout rootView,
      @NonNull LinearLayout libraryEmptyView, @NonNull TextView libraryMessage,
      @NonNull RecyclerView libraryRv, @NonNull DirectedSwipeRefresh librarySwipeRefresh,
      @NonNull Toolbar libraryToolbar, @NonNull SlidingRelativeLayout parent) {
    this.rootView = rootView;
    this.libraryEmptyView = libraryEmptyView;
    this.libraryMessage = libraryMessage;
    this.libraryRv = libraryRv;
    this.librarySwipeRefresh = librarySwipeRefresh;
    this.libraryToolbar = libraryToolbar;
    this.parent = parent;
  }

  @Override
  @NonNull
  public SlidingRelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentLibraryBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentLibraryBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent only supplies layout params here. Attaching is done by the addView below, which needs
    // a non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.fragment_library, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentLibraryBinding bind(@NonNull View rootView) {
    // Keeps the id being looked up so a missing view can be named in the exception.
    int id;
    // Lookups run in field order. For example, if library_rv and library_toolbar are both missing,
    // the break happens at library_rv, and that id is the one reported.
    missingId: {
      id = R.id.library_empty_view;
      LinearLayout libraryEmptyView = ViewBindings.findChildViewById(rootView, id);
      if (libraryEmptyView == null) {
        break missingId;
      }

      id = R.id.library_message;
      TextView libraryMessage = ViewBindings.findChildViewById(rootView, id);
      if (libraryMessage == null) {
        break missingId;
      }

      id = R.id.library_rv;
      RecyclerView libraryRv = ViewBindings.findChildViewById(rootView, id);
      if (libraryRv == null) {
        break missingId;
      }

      id = R.id.library_swipe_refresh;
      DirectedSwipeRefresh librarySwipeRefresh = ViewBindings.findChildViewById(rootView, id);
      if (librarySwipeRefresh == null) {
        break missingId;
      }

      id = R.id.library_toolbar;
      Toolbar libraryToolbar = ViewBindings.findChildViewById(rootView, id);
      if (libraryToolbar == null) {
        break missingId;
      }

      // The cast comes after all five lookups, so a missing child is reported before a wrong root
      // type would be; a root that is not a SlidingRelativeLayout throws ClassCastException here.
      SlidingRelativeLayout parent = (SlidingRelativeLayout) rootView;

      return new FragmentLibraryBinding((SlidingRelativeLayout) rootView, libraryEmptyView,
          libraryMessage, libraryRv, librarySwipeRefresh, libraryToolbar, parent);
    }
    // Turns the id left by the failed lookup into its full resource name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
