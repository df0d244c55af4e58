/*
 * Wraps the views of the R.layout.kb_path_content layout in typed final fields, so callers reach
 * them without doing their own id lookups. Both inflate overloads build the view tree and pass its
 * root to bind. bind is the only caller of the private constructor, and it can also be called
 * directly on a tree inflated elsewhere. bind looks up seven ids in a fixed order and stops at the
 * first one that is absent, so a binding is only created once every field has been found.
 */
package net.pellania.androidclient.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import net.pellania.androidclient.R;

public final class KbPathContentBinding implements ViewBinding {
  /**
   * Root of the inflated layout. It is private and exposed through getRoot, whose ConstraintLayout
   * return type depends on the cast made in bind.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageButton btnClose;

  @NonNull
  public final FrameLayout btnCloseFrame;

  @NonNull
  public final ConstraintLayout kbPathToolbar;

  @NonNull
  public final NestedScrollView nestedScrollView;

  @NonNull
  public final RecyclerView rvPath;

  @NonNull
  public final View toolbarDivider;

  @NonNull
  public final TextView txtPathTitle;

  private KbPathContentBinding(@NonNull ConstraintLayout rootView, @NonNull ImageButton btnClose,
      @NonNull FrameLayout btnCloseFrame, @NonNull ConstraintLayout kbPathToolbar,
      @NonNull NestedScrollView nestedScrollView, @NonNull RecyclerView rvPath,
      @NonNull View toolbarDivider, @NonNull TextView txtPathTitle) {
    this.rootView = rootView;
    this.btnClose = btnClose;
    this.btnCloseFrame = btnCloseFrame;
    this.kbPathToolbar = kbPathToolbar;
    this.nestedScrollView = nestedScrollView;
    this.rvPath = rvPath;
    this.toolbarDivider = toolbarDivider;
    this.txtPathTitle = txtPathTitle;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent, so the root gets no layout parameters from a container and is not
   * attached to any view.
   */
  @NonNull
  public static KbPathContentBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static KbPathContentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is passed as false, so this returns the layout's own root rather than the
    // parent. A given parent only supplies layout parameters, and attaching happens separately
    // below.
    View root = inflater.inflate(R.layout.kb_path_content, parent, false);
    // parent must be non-null whenever attachToParent is true, because it is dereferenced here.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static KbPathContentBinding bind(@NonNull View rootView) {
    // Each lookup records its id so the first missing view can be reported below.
    int id;
    // When every lookup succeeds, control falls through to the return at the end of the block. A
    // break skips that return and leaves id holding the lookup that failed. For example, if the
    // first four views are found but rvPath is not, id is R.id.rvPath and the exception below
    // names that id.
    missingId: {
      id = R.id.btnClose;
      ImageButton btnClose = ViewBindings.findChildViewById(rootView, id);
      if (btnClose == null) {
        break missingId;
      }

      id = R.id.btnCloseFrame;
      FrameLayout btnCloseFrame = ViewBindings.findChildViewById(rootView, id);
      if (btnCloseFrame == null) {
        break missingId;
      }

      id = R.id.kbPathToolbar;
      ConstraintLayout kbPathToolbar = ViewBindings.findChildViewById(rootView, id);
      if (kbPathToolbar == null) {
        break missingId;
      }

      id = R.id.nestedScrollView;
      NestedScrollView nestedScrollView = ViewBindings.findChildViewById(rootView, id);
      if (nestedScrollView == null) {
        break missingId;
      }

      id = R.id.rvPath;
      RecyclerView rvPath = ViewBindings.findChildViewById(rootView, id);
      if (rvPath == null) {
        break missingId;
      }

      id = R.id.toolbarDivider;
      View toolbarDivider = ViewBindings.findChildViewById(rootView, id);
      if (toolbarDivider == null) {
        break missingId;
      }

      id = R.id.txtPathTitle;
      TextView txtPathTitle = ViewBindings.findChildViewById(rootView, id);
      if (txtPathTitle == null) {
        break missingId;
      }

      // The layout root itself must be a ConstraintLayout, otherwise this cast throws
      // ClassCastException instead of the missing-view exception.
      return new KbPathContentBinding((ConstraintLayout) rootView, btnClose, btnCloseFrame,
          kbPathToolbar, nestedScrollView, rvPath, toolbarDivider, txtPathTitle);
    }
    // getResourceName turns the numeric id into its readable resource name for the exception
    // message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
