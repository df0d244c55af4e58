/*
 * Gives typed access to the views of the fragment_nd_announcements layout, whose top view is a
 * FrameLayout. bind finds eight children by id, among them a SlidingRelativeLayout under the id
 * parent that is a child of that FrameLayout, not the top view itself. The found views go to the
 * private constructor and are held in final fields. If any child is missing, bind throws a
 * NullPointerException naming the first id not found.
 */
package net.pellania.androidclient.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import net.pellania.androidclient.R;
import net.pellania.androidclient.ui.keyboard.FilesTab;
import net.pellania.androidclient.ui.view.EmptyListView;
import net.pellania.androidclient.ui.view.SlidingRelativeLayout;
import net.pellania.androidclient.ui.view.swiperefresh.DirectedSwipeRefresh;

public final class FragmentNdAnnouncementsBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final FilesTab announcementsImagesTab;

  @NonNull
  public final FrameLayout bottomTab;

  @NonNull
  public final Toolbar ndTaskListToolbar;

  @NonNull
  public final EmptyListView ndTasklistEmptyView;

  @NonNull
  public final TextView ndTasklistMessage;

  @NonNull
  public final RecyclerView ndTasklistRv;

  @NonNull
  public final DirectedSwipeRefresh ndTasklistSwipeRefresh;

  /**
   * A descendant found by id, so unlike getRoot it does not return the FrameLayout at the top.
   */
  @NonNull
  public final SlidingRelativeLayout parent;

  private FragmentNdAnnouncementsBinding(@NonNull FrameLayout rootView,
      @NonNull FilesTab announcementsImagesTab, @NonNull FrameLayout bottomTab,
      @NonNull Toolbar ndTaskListToolbar, @NonNull EmptyListView ndTasklistEmptyView,
      @NonNull TextView ndTasklistMessage, @NonNull RecyclerView ndTasklistRv,
      @NonNull DirectedSwipeRefresh ndTasklistSwipeRefresh,
      @NonNull SlidingRelativeLayout parent) {
    this.rootView = rootView;
    this.announcementsImagesTab = announcementsImagesTab;
    this.bottomTab = bottomTab;
    this.ndTaskListToolbar = ndTaskListToolbar;
    this.ndTasklistEmptyView = ndTasklistEmptyView;
    this.ndTasklistMessage = ndTasklistMessage;
    this.ndTasklistRv = ndTasklistRv;
    this.ndTasklistSwipeRefresh = ndTasklistSwipeRefresh;
    this.parent = parent;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentNdAnnouncementsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentNdAnnouncementsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated with attachToRoot false; the parent only provides layout params, and addView below
    // attaches it, so it must be non-null if attachToParent is true.
    View root = inflater.inflate(R.layout.fragment_nd_announcements, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentNdAnnouncementsBinding bind(@NonNull View rootView) {
    // Outside the labeled block so the id of the failed lookup remains available after a break.
    int id;
    missingId: {
      // Lookups set id first and run in this order, so only the earliest missing view is reported.
      // Example: if announcements_imagesTab and bottomTab are found but nd_task_list_toolbar is
      // absent, id holds R.id.nd_task_list_toolbar at the break.
      id = R.id.announcements_imagesTab;
      FilesTab announcementsImagesTab = ViewBindings.findChildViewById(rootView, id);
      if (announcementsImagesTab == null) {
        break missingId;
      }

      id = R.id.bottomTab;
      FrameLayout bottomTab = ViewBindings.findChildViewById(rootView, id);
      if (bottomTab == null) {
        break missingId;
      }

      id = R.id.nd_task_list_toolbar;
      Toolbar ndTaskListToolbar = ViewBindings.findChildViewById(rootView, id);
      if (ndTaskListToolbar == null) {
        break missingId;
      }

      id = R.id.nd_tasklist_empty_view;
      EmptyListView ndTasklistEmptyView = ViewBindings.findChildViewById(rootView, id);
      if (ndTasklistEmptyView == null) {
        break missingId;
      }

      id = R.id.nd_tasklist_message;
      TextView ndTasklistMessage = ViewBindings.findChildViewById(rootView, id);
      if (ndTasklistMessage == null) {
        break missingId;
      }

      id = R.id.nd_tasklist_rv;
      RecyclerView ndTasklistRv = ViewBindings.findChildViewById(rootView, id);
      if (ndTasklistRv == null) {
        break missingId;
      }

      id = R.id.nd_tasklist_swipe_refresh;
      DirectedSwipeRefresh ndTasklistSwipeRefresh = ViewBindings.findChildViewById(rootView, id);
      if (ndTasklistSwipeRefresh == null) {
        break missingId;
      }

      id = R.id.parent;
      // Searched for like the other children, so the top view is not a match for this id.
      SlidingRelativeLayout parent = ViewBindings.findChildViewById(rootView, id);
      if (parent == null) {
        break missingId;
      }

      // Reached only when all eight lookups returned a view; the top view is cast to FrameLayout
      // here.
      return new FragmentNdAnnouncementsBinding((FrameLayout) rootView, announcementsImagesTab,
          bottomTab, ndTaskListToolbar, ndTasklistEmptyView, ndTasklistMessage, ndTasklistRv,
          ndTasklistSwipeRefresh, parent);
    }
    // Only after a break: getResourceName gives the message a readable name for the missing id.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
