/*
 * Binds the hint-item layout to final fields so callers need no ID lookups. The layout is a
 * ConstraintLayout root holding a LinearLayout, a RecyclerView and a plain divider View. inflate
 * builds the tree from R.layout.kb_hint_item and calls bind. bind checks hintLayout,
 * hintRecyclerView and vDivider in that order and throws on the first one missing.
 */
package net.pellania.androidclient.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import net.pellania.androidclient.R;

public final class KbHintItemBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final LinearLayout hintLayout;

  @NonNull
  public final RecyclerView hintRecyclerView;

  /**
   * Typed as a plain View, so only View methods are available on it without a cast.
   */
  @NonNull
  public final View vDivider;

  private KbHintItemBinding(@NonNull ConstraintLayout rootView, @NonNull LinearLayout hintLayout,
      @NonNull RecyclerView hintRecyclerView, @NonNull View vDivider) {
    this.rootView = rootView;
    this.hintLayout = hintLayout;
    this.hintRecyclerView = hintRecyclerView;
    this.vDivider = vDivider;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static KbHintItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static KbHintItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // A detached inflate followed by an optional addView keeps the return value the hint item's
    // own root. parent must be non-null when attachToParent is true.
    View root = inflater.inflate(R.layout.kb_hint_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static KbHintItemBinding bind(@NonNull View rootView) {
    // id tracks the current lookup so the error path can report which view was missing. Once one
    // lookup fails, the later ones are skipped.
    int id;
    missingId: {
      id = R.id.hintLayout;
      LinearLayout hintLayout = ViewBindings.findChildViewById(rootView, id);
      if (hintLayout == null) {
        break missingId;
      }

      id = R.id.hintRecyclerView;
      RecyclerView hintRecyclerView = ViewBindings.findChildViewById(rootView, id);
      if (hintRecyclerView == null) {
        break missingId;
      }

      id = R.id.vDivider;
      View vDivider = ViewBindings.findChildViewById(rootView, id);
      if (vDivider == null) {
        break missingId;
      }

      // The root must be a ConstraintLayout or this cast throws.
      return new KbHintItemBinding((ConstraintLayout) rootView, hintLayout, hintRecyclerView,
          vDivider);
    }
    // getResourceName turns the numeric ID into its resource name for the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
