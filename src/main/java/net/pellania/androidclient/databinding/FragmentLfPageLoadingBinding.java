/*
 * Gives typed access to fragment_lf_page_loading: its ConstraintLayout root, a
 * LinearProgressIndicator and an ImageView. inflate creates the tree and passes it to bind. bind
 * looks up al_progress_bar and then ivLoadingLogo, builds the binding only if both exist, and
 * otherwise throws naming the first one missing.
 */
package net.pellania.androidclient.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.progressindicator.LinearProgressIndicator;

import net.pellania.androidclient.R;

public final class FragmentLfPageLoadingBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final LinearProgressIndicator alProgressBar;

  @NonNull
  public final ImageView ivLoadingLogo;

  private FragmentLfPageLoadingBinding(@NonNull ConstraintLayout rootView,
      @NonNull LinearProgressIndicator alProgressBar, @NonNull ImageView ivLoadingLogo) {
    this.rootView = rootView;
    this.alProgressBar = alProgressBar;
    this.ivLoadingLogo = ivLoadingLogo;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentLfPageLoadingBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent is given, so the root is not attached and gets no layout params from a container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentLfPageLoadingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot stays false so the layout's own root comes back for bind. attachToParent true
    // needs parent to be non-null for addView.
    View root = inflater.inflate(R.layout.fragment_lf_page_loading, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentLfPageLoadingBinding bind(@NonNull View rootView) {
    // Each required view is looked up in turn; the first missing one is reported by its ID.
    int id;
    missingId: {
      id = R.id.al_progress_bar;
      LinearProgressIndicator alProgressBar = ViewBindings.findChildViewById(rootView, id);
      if (alProgressBar == null) {
        break missingId;
      }

      id = R.id.ivLoadingLogo;
      ImageView ivLoadingLogo = ViewBindings.findChildViewById(rootView, id);
      if (ivLoadingLogo == null) {
        break missingId;
      }

      // Both children have been found by this point. The ConstraintLayout cast is the last check
      // and throws ClassCastException for any other root type.
      return new FragmentLfPageLoadingBinding((ConstraintLayout) rootView, alProgressBar,
          ivLoadingLogo);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
