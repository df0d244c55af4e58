/*
 * Binds the activity_new_design2 layout, whose root FrameLayout also serves as the fragment host,
 * to typed fields. inflate builds the view tree and hands it to bind. bind casts the root, looks
 * up the one required child (the progress bar) and wraps both. getRoot returns the same
 * FrameLayout that activityRootFragmentLayout holds.
 */
package net.pellania.androidclient.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.widget.ContentLoadingProgressBar;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import net.pellania.androidclient.R;

public final class ActivityNewDesign2Binding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  /**
   * Same object as rootView: the layout's root FrameLayout is exposed under this name and is not
   * searched for among its children.
   */
  @NonNull
  public final FrameLayout activityRootFragmentLayout;

  @NonNull
  public final ContentLoadingProgressBar mainProgressBar;

  private ActivityNewDesign2Binding(@NonNull FrameLayout rootView,
      @NonNull FrameLayout activityRootFragmentLayout,
      @NonNull ContentLoadingProgressBar mainProgressBar) {
    this.rootView = rootView;
    this.activityRootFragmentLayout = activityRootFragmentLayout;
    this.mainProgressBar = mainProgressBar;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityNewDesign2Binding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityNewDesign2Binding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed only so it can supply layout parameters for the root. Attaching is
    // always left to the addView call below, so the view is added at most once.
    View root = inflater.inflate(R.layout.activity_new_design2, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityNewDesign2Binding bind(@NonNull View rootView) {
    // Looks up each required view; the first one missing is reported by its ID.
    FrameLayout activityRootFragmentLayout = (FrameLayout) rootView;

    int id;
    missingId: {
      id = R.id.mainProgressBar;
      ContentLoadingProgressBar mainProgressBar = ViewBindings.findChildViewById(rootView, id);
      if (mainProgressBar == null) {
        break missingId;
      }

      return new ActivityNewDesign2Binding((FrameLayout) rootView, activityRootFragmentLayout,
          mainProgressBar);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
