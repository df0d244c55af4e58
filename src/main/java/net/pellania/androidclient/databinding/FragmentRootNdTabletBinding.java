/*
 * Binds the tablet variant of the root layout to typed fields; this variant adds a sliding pane
 * layout, a drawer container and two included side panels. Inflation goes through bind, which
 * casts the root and finds each required child in order. For the two panels, bind hands the found
 * view to each panel's own bind method, so the holder keeps nested bindings instead of raw views.
 * Any missing child stops the process with an exception naming its id.
 */
package net.pellania.androidclient.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import net.pellania.androidclient.R;
import net.pellania.androidclient.ui.view.CrossFadeSlidingPaneLayout;
import net.pellania.androidclient.ui.view.ExpandableFab;

public final class FragmentRootNdTabletBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  /**
   * Same object as rootView, obtained by a cast rather than a lookup.
   */
  @NonNull
  public final FrameLayout flRoot;

  @NonNull
  public final FrameLayout ndFragmentScopeLayout;

  @NonNull
  public final ExpandableFab ndNewTaskFab;

  @NonNull
  public final AppCompatTextView paymentAlertText;

  @NonNull
  public final LinearLayout paymentLayout;

  /**
   * A nested binding built on the view found under sliding_pane_drawer, giving typed access to
   * that panel's children.
   */
  @NonNull
  public final SidePanelBinding slidingPaneDrawer;

  @NonNull
  public final FrameLayout slidingPaneDrawerLayout;

  @NonNull
  public final CrossFadeSlidingPaneLayout slidingPaneLayout;

  /**
   * Likewise a nested binding, built on the view found under sliding_pane_mini_drawer.
   */
  @NonNull
  public final SidePanelMiniBinding slidingPaneMiniDrawer;

  @NonNull
  public final View snackbarAnchor;

  private FragmentRootNdTabletBinding(@NonNull FrameLayout rootView,
      @NonNull FrameLayout flRoot, @NonNull FrameLayout ndFragmentScopeLayout,
      @NonNull ExpandableFab ndNewTaskFab, @NonNull AppCompatTextView paymentAlertText,
      @NonNull LinearLayout paymentLayout, @NonNull SidePanelBinding slidingPaneDrawer,
      @NonNull FrameLayout slidingPaneDrawerLayout,
      @NonNull CrossFadeSlidingPaneLayout slidingPaneLayout,
      @NonNull SidePanelMiniBinding slidingPaneMiniDrawer, @NonNull View snackbarAnchor) {
    this.rootView = rootView;
    this.flRoot = flRoot;
    this.ndFragmentScopeLayout = ndFragmentScopeLayout;
    this.ndNewTaskFab = ndNewTaskFab;
    this.paymentAlertText = paymentAlertText;
    this.paymentLayout = paymentLayout;
    this.slidingPaneDrawer = slidingPaneDrawer;
    this.slidingPaneDrawerLayout = slidingPaneDrawerLayout;
    this.slidingPaneLayout = slidingPaneLayout;
    this.slidingPaneMiniDrawer = slidingPaneMiniDrawer;
    this.snackbarAnchor = snackbarAnchor;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentRootNdTabletBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentRootNdTabletBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates with attachToRoot false so bind receives the layout root; attaching, if requested,
    // happens afterward and needs a non-null parent.
    View root = inflater.inflate(R.layout.fragment_root_nd_tablet, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentRootNdTabletBinding bind(@NonNull View rootView) {
    // On the first missing view, leave the block with its id kept for the error message.
    int id;
    missingId: {
      // Cast before any lookup, so a root that is not a FrameLayout throws ClassCastException
      // before any child is checked.
      FrameLayout flRoot = (FrameLayout) rootView;

      id = R.id.nd_fragment_scope_layout;
      FrameLayout ndFragmentScopeLayout = ViewBindings.findChildViewById(rootView, id);
      if (ndFragmentScopeLayout == null) {
        break missingId;
      }

      id = R.id.nd_new_task_fab;
      ExpandableFab ndNewTaskFab = ViewBindings.findChildViewById(rootView, id);
      if (ndNewTaskFab == null) {
        break missingId;
      }

      id = R.id.payment_alert_text;
      AppCompatTextView paymentAlertText = ViewBindings.findChildViewById(rootView, id);
      if (paymentAlertText == null) {
        break missingId;
      }

      id = R.id.payment_layout;
      LinearLayout paymentLayout = ViewBindings.findChildViewById(rootView, id);
      if (paymentLayout == null) {
        break missingId;
      }

      id = R.id.sliding_pane_drawer;
      // Looked up as a plain View because only the panel binding below uses its structure; the
      // null check means the panel's bind is never handed null.
      View slidingPaneDrawer = ViewBindings.findChildViewById(rootView, id);
      if (slidingPaneDrawer == null) {
        break missingId;
      }
      // Runs before the remaining lookups, so whatever SidePanelBinding.bind does happens before
      // sliding_pane_drawer_layout is checked.
      SidePanelBinding binding_slidingPaneDrawer = SidePanelBinding.bind(slidingPaneDrawer);

      id = R.id.sliding_pane_drawer_layout;
      FrameLayout slidingPaneDrawerLayout = ViewBindings.findChildViewById(rootView, id);
      if (slidingPaneDrawerLayout == null) {
        break missingId;
      }

      id = R.id.sliding_pane_layout;
      CrossFadeSlidingPaneLayout slidingPaneLayout = ViewBindings.findChildViewById(rootView, id);
      if (slidingPaneLayout == null) {
        break missingId;
      }

      id = R.id.sliding_pane_mini_drawer;
      View slidingPaneMiniDrawer = ViewBindings.findChildViewById(rootView, id);
      if (slidingPaneMiniDrawer == null) {
        break missingId;
      }
      // Same step for the mini panel, placed between sliding_pane_layout and snackbarAnchor in the
      // lookup order.
      SidePanelMiniBinding binding_slidingPaneMiniDrawer = SidePanelMiniBinding.bind(slidingPaneMiniDrawer);

      id = R.id.snackbarAnchor;
      View snackbarAnchor = ViewBindings.findChildViewById(rootView, id);
      if (snackbarAnchor == null) {
        break missingId;
      }

      // Passes the nested bindings rather than the raw panel views, and passes the same root
      // object twice, as rootView and as flRoot.
      return new FragmentRootNdTabletBinding((FrameLayout) rootView, flRoot,
          ndFragmentScopeLayout, ndNewTaskFab, paymentAlertText, paymentLayout,
          binding_slidingPaneDrawer, slidingPaneDrawerLayout, slidingPaneLayout,
          binding_slidingPaneMiniDrawer, snackbarAnchor);
    }
    // Only a null from one of this method's own lookups reaches here; the nested bind calls cannot
    // jump to this label.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
