/*
 * Binds the tabbed tasks layout, exposing its tab strip, toolbar, view pager and tab container.
 * inflate creates the tree and hands it to bind, which checks each child id in turn and throws an
 * exception naming the first missing one. The root itself doubles as ndTasksMainLayout, so it must
 * be a SlidingRelativeLayout.
 */
package net.pellania.androidclient.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;

import net.pellania.androidclient.R;
import net.pellania.androidclient.ui.view.SlidingRelativeLayout;

public final class FragmentNdTasksBinding implements ViewBinding {
  @NonNull
  private final SlidingRelativeLayout rootView;

  /**
   * Same object as the private rootView; it comes from the root itself, not from a lookup.
   */
  @NonNull
  public final SlidingRelativeLayout ndTasksMainLayout;

  @NonNull
  public final TabLayout ndTasksTabs;

  @NonNull
  public final Toolbar ndTasksToolbar;

  @NonNull
  public final ViewPager ndTasksViewPager;

  @NonNull
  public final LinearLayout tabContainer;

  private FragmentNdTasksBinding(@NonNull SlidingRelativeLayout rootView,
      @NonNull SlidingRelativeLayout ndTasksMainLayout, @NonNull TabLayout ndTasksTabs,
      @NonNull Toolbar ndTasksToolbar, @NonNull ViewPager ndTasksViewPager,
      @NonNull LinearLayout tabContainer) {
    this.rootView = rootView;
    this.ndTasksMainLayout = ndTasksMainLayout;
    this.ndTasksTabs = ndTasksTabs;
    this.ndTasksToolbar = ndTasksToolbar;
    this.ndTasksViewPager = ndTasksViewPager;
    this.tabContainer = tabContainer;
  }

  @Override
  @NonNull
  public SlidingRelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentNdTasksBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentNdTasksBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot stays false so the layout root, not parent, reaches bind; parent must be
    // non-null when attachToParent is true.
    View root = inflater.inflate(R.layout.fragment_nd_tasks, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentNdTasksBinding bind(@NonNull View rootView) {
    // Each lookup breaks out with the id of the first missing view.
    int id;
    missingId: {
      // Unlike in the other bind methods, this cast runs before any lookup. A root of the wrong
      // type therefore throws ClassCastException before any id is checked, and never reaches the
      // missing-id message.
      SlidingRelativeLayout ndTasksMainLayout = (SlidingRelativeLayout) rootView;
      id = R.id.nd_tasks_tabs;
      TabLayout ndTasksTabs = ViewBindings.findChildViewById(rootView, id);
      if (ndTasksTabs == null) {
        break missingId;
      }

      id = R.id.nd_tasks_toolbar;
      Toolbar ndTasksToolbar = ViewBindings.findChildViewById(rootView, id);
      if (ndTasksToolbar == null) {
        break missingId;
      }

      id = R.id.nd_tasks_view_pager;
      ViewPager ndTasksViewPager = ViewBindings.findChildViewById(rootView, id);
      if (ndTasksViewPager == null) {
        break missingId;
      }

      id = R.id.tabContainer;
      LinearLayout tabContainer = ViewBindings.findChildViewById(rootView, id);
      if (tabContainer == null) {
        break missingId;
      }

      return new FragmentNdTasksBinding((SlidingRelativeLayout) rootView, ndTasksMainLayout,
          ndTasksTabs, ndTasksToolbar, ndTasksViewPager, tabContainer);
    }
    // Example: if both nd_tasks_toolbar and tabContainer are absent, the toolbar is checked
    // earlier, so only its name appears in the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
