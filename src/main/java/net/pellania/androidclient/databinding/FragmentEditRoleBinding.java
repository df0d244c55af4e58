/*
 * Binds the role-editing layout: a ConstraintLayout root with an action button, its FrameLayout
 * background, a hint TextView, two progress bars, an empty-state TextView, a RecyclerView and a
 * Toolbar. inflate builds the tree from R.layout.fragment_edit_role and passes it to bind. bind
 * resolves the eight children by id in constructor order and builds the object only when all are
 * found. The first missing id ends the search and is reported in a NullPointerException, so a
 * returned binding always has every field set.
 */
package net.pellania.androidclient.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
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

public final class FragmentEditRoleBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * The action button is a TextView, and its background is a separate FrameLayout field.
   */
  @NonNull
  public final TextView fragmentEditRoleActionButton;

  @NonNull
  public final FrameLayout fragmentEditRoleActionButtonBackground;

  @NonNull
  public final TextView fragmentEditRoleActionHintText;

  /**
   * A plain ProgressBar, separate from fragmentEditRoleProgressBar, which is a
   * ContentLoadingProgressBar.
   */
  @NonNull
  public final ProgressBar fragmentEditRoleActionProgressBar;

  @NonNull
  public final TextView fragmentEditRoleEmptyViewHolder;

  @NonNull
  public final ContentLoadingProgressBar fragmentEditRoleProgressBar;

  @NonNull
  public final RecyclerView fragmentEditRoleRv;

  /**
   * Shares its id name with the toolbar in FragmentContactsBinding; each bind searches only
   * beneath its own root view, so the two do not clash.
   */
  @NonNull
  public final Toolbar fragmentEditRoleToolbar;

  /**
   * Private; bind passes the eight views in the same order it looked them up.
   */
  private FragmentEditRoleBinding(@NonNull ConstraintLayout rootView,
      @NonNull TextView fragmentEditRoleActionButton,
      @NonNull FrameLayout fragmentEditRoleActionButtonBackground,
      @NonNull TextView fragmentEditRoleActionHintText,
      @NonNull ProgressBar fragmentEditRoleActionProgressBar,
      @NonNull TextView fragmentEditRoleEmptyViewHolder,
      @NonNull ContentLoadingProgressBar fragmentEditRoleProgressBar,
      @NonNull RecyclerView fragmentEditRoleRv, @NonNull Toolbar fragmentEditRoleToolbar) {
    this.rootView = rootView;
    this.fragmentEditRoleActionButton = fragmentEditRoleActionButton;
    this.fragmentEditRoleActionButtonBackground = fragmentEditRoleActionButtonBackground;
    this.fragmentEditRoleActionHintText = fragmentEditRoleActionHintText;
    this.fragmentEditRoleActionProgressBar = fragmentEditRoleActionProgressBar;
    this.fragmentEditRoleEmptyViewHolder = fragmentEditRoleEmptyViewHolder;
    this.fragmentEditRoleProgressBar = fragmentEditRoleProgressBar;
    this.fragmentEditRoleRv = fragmentEditRoleRv;
    this.fragmentEditRoleToolbar = fragmentEditRoleToolbar;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentEditRoleBinding inflate(@NonNull LayoutInflater inflater) {
    // Leaves the root detached and without parent-derived layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentEditRoleBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent only shapes the root's layout params; addView below does the attaching and needs a
    // non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.fragment_edit_role, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentEditRoleBinding bind(@NonNull View rootView) {
    // Stops at the first required view that is missing and reports its id.
    int id;
    missingId: {
      // For example, if fragmentEditRoleActionHintText is missing, the first two lookups succeed,
      // id becomes R.id.fragmentEditRoleActionHintText, and the five lookups after it never run.
      id = R.id.fragmentEditRoleActionButton;
      TextView fragmentEditRoleActionButton = ViewBindings.findChildViewById(rootView, id);
      if (fragmentEditRoleActionButton == null) {
        break missingId;
      }

      id = R.id.fragmentEditRoleActionButtonBackground;
      FrameLayout fragmentEditRoleActionButtonBackground = ViewBindings.findChildViewById(rootView, id);
      if (fragmentEditRoleActionButtonBackground == null) {
        break missingId;
      }

      id = R.id.fragmentEditRoleActionHintText;
      TextView fragmentEditRoleActionHintText = ViewBindings.findChildViewById(rootView, id);
      if (fragmentEditRoleActionHintText == null) {
        break missingId;
      }

      id = R.id.fragmentEditRoleActionProgressBar;
      ProgressBar fragmentEditRoleActionProgressBar = ViewBindings.findChildViewById(rootView, id);
      if (fragmentEditRoleActionProgressBar == null) {
        break missingId;
      }

      id = R.id.fragmentEditRoleEmptyViewHolder;
      TextView fragmentEditRoleEmptyViewHolder = ViewBindings.findChildViewById(rootView, id);
      if (fragmentEditRoleEmptyViewHolder == null) {
        break missingId;
      }

      id = R.id.fragmentEditRoleProgressBar;
      // The generic result is cast to ContentLoadingProgressBar on assignment, so a plain
      // ProgressBar with this id throws ClassCastException instead of breaking out.
      ContentLoadingProgressBar fragmentEditRoleProgressBar = ViewBindings.findChildViewById(rootView, id);
      if (fragmentEditRoleProgressBar == null) {
        break missingId;
      }

      id = R.id.fragmentEditRoleRv;
      RecyclerView fragmentEditRoleRv = ViewBindings.findChildViewById(rootView, id);
      if (fragmentEditRoleRv == null) {
        break missingId;
      }

      id = R.id.fragmentEditRoleToolbar;
      Toolbar fragmentEditRoleToolbar = ViewBindings.findChildViewById(rootView, id);
      if (fragmentEditRoleToolbar == null) {
        break missingId;
      }

      // Reached only after all eight lookups succeed; the cast requires a ConstraintLayout root.
      return new FragmentEditRoleBinding((ConstraintLayout) rootView, fragmentEditRoleActionButton,
          fragmentEditRoleActionButtonBackground, fragmentEditRoleActionHintText,
          fragmentEditRoleActionProgressBar, fragmentEditRoleEmptyViewHolder,
          fragmentEditRoleProgressBar, fragmentEditRoleRv, fragmentEditRoleToolbar);
    }
    // id holds the failing id here, because every successful path returns before this line.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
