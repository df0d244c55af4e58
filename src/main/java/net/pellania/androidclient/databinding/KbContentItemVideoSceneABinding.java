/*
 * Binds the kb_content_item_video_scene_a layout: a ConstraintLayout root with an ImageView icon,
 * a Material LinearProgressIndicator and an AppCompatTextView loadingText. inflate creates the
 * tree and bind resolves the three children in order. It builds the holder only when all three are
 * present and otherwise throws a NullPointerException naming the first missing ID.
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

public final class KbContentItemVideoSceneABinding implements ViewBinding {
  /**
   * Returned by getRoot, which is the view to add to a container when inflate was called without
   * attaching.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView icon;

  @NonNull
  public final LinearProgressIndicator linearProgressIndicator;

  @NonNull
  public final AppCompatTextView loadingText;

  private KbContentItemVideoSceneABinding(@NonNull ConstraintLayout rootView,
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
  public static KbContentItemVideoSceneABinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent and no attach, so the caller places the returned root itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static KbContentItemVideoSceneABinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attach is false here even when attachToParent is true, so the value returned is the layout
    // root that bind casts to ConstraintLayout.
    View root = inflater.inflate(R.layout.kb_content_item_video_scene_a, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static KbContentItemVideoSceneABinding bind(@NonNull View rootView) {
    // Each required child is looked up in turn; a missing one breaks out to report its ID.
    int id;
    missingId: {
      id = R.id.icon;
      ImageView icon = ViewBindings.findChildViewById(rootView, id);
      if (icon == null) {
        break missingId;
      }

      id = R.id.linearProgressIndicator;
      // Assigned without a type check; a view of another class under this ID fails with
      // ClassCastException rather than the missing-view exception.
      LinearProgressIndicator linearProgressIndicator = ViewBindings.findChildViewById(rootView, id);
      if (linearProgressIndicator == null) {
        break missingId;
      }

      id = R.id.loadingText;
      AppCompatTextView loadingText = ViewBindings.findChildViewById(rootView, id);
      if (loadingText == null) {
        break missingId;
      }

      return new KbContentItemVideoSceneABinding((ConstraintLayout) rootView, icon,
          linearProgressIndicator, loadingText);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
