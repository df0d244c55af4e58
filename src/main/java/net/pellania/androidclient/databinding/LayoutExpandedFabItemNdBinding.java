/*
 * Binds the layout_expanded_fab_item_nd layout, rooted in a LinearLayout, to six views: a
 * FloatingActionButton, its FrameLayout, a second LinearLayout, a TextView, an ImageButton and one
 * more LinearLayout. The inflate overloads create the tree and delegate to bind. Bind resolves
 * each id in declaration order and throws with the first missing id's resource name. Once built,
 * the holder only hands out the same view references it was constructed with.
 */
package net.pellania.androidclient.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.floatingactionbutton.FloatingActionButton;

import net.pellania.androidclient.R;

public final class LayoutExpandedFabItemNdBinding implements ViewBinding {
  /**
   * Root of the layout, returned by getRoot and never replaced.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final FloatingActionButton ndExpandedFabItemFab;

  @NonNull
  public final FrameLayout ndExpandedFabItemFabFl;

  /**
   * Looked up beneath rootView by its own id and stored separately from rootView, which is the
   * reference getRoot returns.
   */
  @NonNull
  public final LinearLayout ndExpandedFabItemRoot;

  @NonNull
  public final TextView ndExpandedFabItemTv;

  @NonNull
  public final ImageButton taskDraftTipClose;

  @NonNull
  public final LinearLayout taskDraftTipLayout;

  /**
   * Private, so every instance passes through bind's null checks first.
   */
  private LayoutExpandedFabItemNdBinding(@NonNull LinearLayout rootView,
      @NonNull FloatingActionButton ndExpandedFabItemFab,
      @NonNull FrameLayout ndExpandedFabItemFabFl, @NonNull LinearLayout ndExpandedFabItemRoot,
      @NonNull TextView ndExpandedFabItemTv, @NonNull ImageButton taskDraftTipClose,
      @NonNull LinearLayout taskDraftTipLayout) {
    this.rootView = rootView;
    this.ndExpandedFabItemFab = ndExpandedFabItemFab;
    this.ndExpandedFabItemFabFl = ndExpandedFabItemFabFl;
    this.ndExpandedFabItemRoot = ndExpandedFabItemRoot;
    this.ndExpandedFabItemTv = ndExpandedFabItemTv;
    this.taskDraftTipClose = taskDraftTipClose;
    this.taskDraftTipLayout = taskDraftTipLayout;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutExpandedFabItemNdBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent is given, so the root's layout params are not resolved against any container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutExpandedFabItemNdBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed only for layout params, with attaching left to addView below. When
    // attachToParent is true, parent must be non-null or addView throws.
    View root = inflater.inflate(R.layout.layout_expanded_fab_item_nd, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutExpandedFabItemNdBinding bind(@NonNull View rootView) {
    // Any missing view breaks out with its id, which is reported below.
    int id;
    // Six lookups run in sequence, and the first null ends the search. For example, with
    // task_draft_tip_close missing, id equals R.id.task_draft_tip_close at the break, and
    // task_draft_tip_layout is never checked.
    missingId: {
      id = R.id.nd_expanded_fab_item_fab;
      FloatingActionButton ndExpandedFabItemFab = ViewBindings.findChildViewById(rootView, id);
      if (ndExpandedFabItemFab == null) {
        break missingId;
      }

      id = R.id.nd_expanded_fab_item_fab_fl;
      FrameLayout ndExpandedFabItemFabFl = ViewBindings.findChildViewById(rootView, id);
      if (ndExpandedFabItemFabFl == null) {
        break missingId;
      }

      id = R.id.nd_expanded_fab_item_root;
      LinearLayout ndExpandedFabItemRoot = ViewBindings.findChildViewById(rootView, id);
      if (ndExpandedFabItemRoot == null) {
        break missingId;
      }

      id = R.id.nd_expanded_fab_item_tv;
      TextView ndExpandedFabItemTv = ViewBindings.findChildViewById(rootView, id);
      if (ndExpandedFabItemTv == null) {
        break missingId;
      }

      id = R.id.task_draft_tip_close;
      ImageButton taskDraftTipClose = ViewBindings.findChildViewById(rootView, id);
      if (taskDraftTipClose == null) {
        break missingId;
      }

      id = R.id.task_draft_tip_layout;
      LinearLayout taskDraftTipLayout = ViewBindings.findChildViewById(rootView, id);
      if (taskDraftTipLayout == null) {
        break missingId;
      }

      // The cast assumes the layout's root is a LinearLayout; any other type throws
      // ClassCastException.
      return new LayoutExpandedFabItemNdBinding((LinearLayout) rootView, ndExpandedFabItemFab,
          ndExpandedFabItemFabFl, ndExpandedFabItemRoot, ndExpandedFabItemTv, taskDraftTipClose,
          taskDraftTipLayout);
    }
    // Converts the id left in id into its package:type/entry name for the exception text.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
