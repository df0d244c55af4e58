/*
 * Wraps the video-scene loading layout so callers get its views through final fields instead of ID
 * lookups. The layout is a ConstraintLayout root holding an icon, a linear progress indicator and
 * a loading text. Either inflate overload builds the view tree from
 * R.layout.kb_content_item_video_scene_loading and passes it to bind. bind can also be called
 * directly on a tree inflated elsewhere. It finds each child by ID and throws as soon as one is
 * absent, so a returned instance always holds all three views.
 */
package net.pellania.androidclient.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.progressindicator.LinearProgressIndicator;

import net.pellania.androidclient.R;

public final class KbContentItemVideoSceneLoadingBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView icon;

  @NonNull
  public final LinearProgressIndicator linearProgressIndicator;

  @NonNull
  public final AppCompatTextView loadingText;

  private KbContentItemVideoSceneLoadingBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageView icon, @NonNull LinearProgressIndicator linearProgressIndicator,
      @NonNull AppCompatTextView loadingText) {
    this.rootView = rootView;
    this.icon = icon;
    this.linearProgressIndicator = linearProgressIndicator;
    this.loadingText = loadingText;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static KbContentItemVideoSceneLoadingBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent and no attach, so the root stays detached and gets no layout params
    // from a container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static KbContentItemVideoSceneLoadingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is used only to build the root's layout params. Attaching is a separate step, so
    // the returned binding always wraps the inflated root and not the parent. When attachToParent
    // is true, parent must be non-null or addView throws.
    View root = inflater.inflate(R.layout.kb_content_item_video_scene_loading, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static KbContentItemVideoSceneLoadingBinding bind(@NonNull View rootView) {
    // id always holds the ID last searched for. After a break, it therefore names the first
    // missing view. The lookups run icon, then progress indicator, then text, and stop at the
    // first null.
    int id;
    missingId: {
      id = R.id.icon;
      ImageView icon = ViewBindings.findChildViewById(rootView, id);
      if (icon == null) {
        break missingId;
      }

      id = R.id.linearProgressIndicator;
      LinearProgressIndicator linearProgressIndicator = ViewBindings.findChildViewById(rootView, id);
      if (linearProgressIndicator == null) {
        break missingId;
      }

      id = R.id.loadingText;
      AppCompatTextView loadingText = ViewBindings.findChildViewById(rootView, id);
      if (loadingText == null) {
        break missingId;
      }

      // The layout's root must be a ConstraintLayout, or this cast throws ClassCastException.
      return new KbContentItemVideoSceneLoadingBinding((ConstraintLayout) rootView, icon,
          linearProgressIndicator, loadingText);
    }
    // This is reached only through a break. The numeric ID is turned into its resource name for
    // the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
