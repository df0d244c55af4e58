/*
 * Binds the sign-out layout, a RelativeLayout root holding one required ProgressBar. inflate
 * builds the tree and calls bind. bind either returns a binding holding both views or throws,
 * naming the absent view.
 */
package net.pellania.androidclient.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import net.pellania.androidclient.R;

public final class FragmentLfPageSignoutBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ProgressBar alProgress;

  private FragmentLfPageSignoutBinding(@NonNull RelativeLayout rootView,
      @NonNull ProgressBar alProgress) {
    this.rootView = rootView;
    this.alProgress = alProgress;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentLfPageSignoutBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent: no container layout parameters, no attachment.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentLfPageSignoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // With attachToParent true, addView below needs a non-null parent.
    View root = inflater.inflate(R.layout.fragment_lf_page_signout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentLfPageSignoutBinding bind(@NonNull View rootView) {
    int id;
    // With only one lookup, a break here always reports al_progress.
    missingId: {
      id = R.id.al_progress;
      ProgressBar alProgress = ViewBindings.findChildViewById(rootView, id);
      if (alProgress == null) {
        break missingId;
      }

      // The cast throws ClassCastException if the root is not a RelativeLayout.
      return new FragmentLfPageSignoutBinding((RelativeLayout) rootView, alProgress);
    }
    String missingId = rootView.getResources().getResourceName(id);
    // The message carries the resource name of the absent view.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
