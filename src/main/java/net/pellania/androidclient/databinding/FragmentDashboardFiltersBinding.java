/*
 * Binds the dashboard-filters layout: a LinearLayout root with a clear Button, an inner
 * LinearLayout, a RecyclerView and a Toolbar. inflate builds the tree from
 * R.layout.fragment_dashboard_filters and calls bind. bind finds the four children by id in order
 * and returns a binding only when every lookup succeeds. It throws on the first miss, so callers
 * never see a partly filled instance.
 */
package net.pellania.androidclient.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import net.pellania.androidclient.R;

public final class FragmentDashboardFiltersBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button fragmentDashboardFiltersClearButton;

  /**
   * A separate field from rootView, found by id rather than taken from the root, though both are
   * LinearLayouts.
   */
  @NonNull
  public final LinearLayout fragmentDashboardFiltersLayout;

  @NonNull
  public final RecyclerView fragmentDashboardFiltersRv;

  @NonNull
  public final Toolbar fragmentDashboardFiltersToolbar;

  /**
   * Private; reached only from bind after all four views were found.
   */
  private FragmentDashboardFiltersBinding(@NonNull LinearLayout rootView,
      @NonNull Button fragmentDashboardFiltersClearButton,
      @NonNull LinearLayout fragmentDashboardFiltersLayout,
      @NonNull RecyclerView fragmentDashboardFiltersRv,
      @NonNull Toolbar fragmentDashboardFiltersToolbar) {
    this.rootView = rootView;
    this.fragmentDashboardFiltersClearButton = fragmentDashboardFiltersClearButton;
    this.fragmentDashboardFiltersLayout = fragmentDashboardFiltersLayout;
    this.fragmentDashboardFiltersRv = fragmentDashboardFiltersRv;
    this.fragmentDashboardFiltersToolbar = fragmentDashboardFiltersToolbar;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentDashboardFiltersBinding inflate(@NonNull LayoutInflater inflater) {
    // Same as the three-argument inflate with a null parent and no attaching.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentDashboardFiltersBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent only supplies layout params; attaching is done by addView below and requires a
    // non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.fragment_dashboard_filters, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentDashboardFiltersBinding bind(@NonNull View rootView) {
    // Stops at the first required view that is missing and reports its id.
    int id;
    missingId: {
      // Each step stores the id before the lookup, so a break leaves the failing id in place. If
      // the clear button is present but the layout is not, id ends as
      // R.id.fragment_dashboard_filters_layout.
      id = R.id.fragment_dashboard_filters_clear_button;
      Button fragmentDashboardFiltersClearButton = ViewBindings.findChildViewById(rootView, id);
      if (fragmentDashboardFiltersClearButton == null) {
        break missingId;
      }

      id = R.id.fragment_dashboard_filters_layout;
      // This lookup needs the view with this id to be a LinearLayout; another class throws
      // ClassCastException on assignment.
      LinearLayout fragmentDashboardFiltersLayout = ViewBindings.findChildViewById(rootView, id);
      if (fragmentDashboardFiltersLayout == null) {
        break missingId;
      }

      id = R.id.fragment_dashboard_filters_rv;
      RecyclerView fragmentDashboardFiltersRv = ViewBindings.findChildViewById(rootView, id);
      if (fragmentDashboardFiltersRv == null) {
        break missingId;
      }

      id = R.id.fragment_dashboard_filters_toolbar;
      Toolbar fragmentDashboardFiltersToolbar = ViewBindings.findChildViewById(rootView, id);
      if (fragmentDashboardFiltersToolbar == null) {
        break missingId;
      }

      // The cast requires the layout's root to be a LinearLayout.
      return new FragmentDashboardFiltersBinding((LinearLayout) rootView,
          fragmentDashboardFiltersClearButton, fragmentDashboardFiltersLayout,
          fragmentDashboardFiltersRv, fragmentDashboardFiltersToolbar);
    }
    // getResourceName maps the failing numeric id to its resource name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
