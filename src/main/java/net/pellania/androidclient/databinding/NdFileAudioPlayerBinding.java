/*
 * Gives typed access to a compact audio player layout: a RelativeLayout root holding a play image,
 * a progress bar and three text views for elapsed time, a divider and total time. The inflate
 * overloads delegate to bind. bind takes the root itself as one of the exposed views and finds the
 * other five by id. The private constructor runs only when every lookup succeeds; otherwise an
 * exception names the first missing id. The binding keeps the views but sets no content on them.
 */
package net.pellania.androidclient.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import net.pellania.androidclient.R;

public final class NdFileAudioPlayerBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final RelativeLayout ndFileAudioLayout;

  @NonNull
  public final ImageView ndFileAudioPlay;

  @NonNull
  public final ProgressBar ndFileAudioProgress;

  @NonNull
  public final TextView ndFileAudioTimeDivider;

  @NonNull
  public final TextView ndFileAudioTimeElapsed;

  @NonNull
  public final TextView ndFileAudioTimeFull;

  private NdFileAudioPlayerBinding(@NonNull RelativeLayout rootView,
      @NonNull RelativeLayout ndFileAudioLayout, @NonNull ImageView ndFileAudioPlay,
      @NonNull ProgressBar ndFileAudioProgress, @NonNull TextView ndFileAudioTimeDivider,
      @NonNull TextView ndFileAudioTimeElapsed, @NonNull TextView ndFileAudioTimeFull) {
    this.rootView = rootView;
    this.ndFileAudioLayout = ndFileAudioLayout;
    this.ndFileAudioPlay = ndFileAudioPlay;
    this.ndFileAudioProgress = ndFileAudioProgress;
    this.ndFileAudioTimeDivider = ndFileAudioTimeDivider;
    this.ndFileAudioTimeElapsed = ndFileAudioTimeElapsed;
    this.ndFileAudioTimeFull = ndFileAudioTimeFull;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static NdFileAudioPlayerBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static NdFileAudioPlayerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attachToRoot false returns the player's own RelativeLayout, which bind needs;
    // parent, if given, only lends layout params until the optional addView below.
    View root = inflater.inflate(R.layout.nd_file_audio_player, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static NdFileAudioPlayerBinding bind(@NonNull View rootView) {
    // On a missing view, id holds the id that was not found.
    int id;
    // id is assigned before every break, so the error path below never reads it unset.
    missingId: {
      // This exposed view is the root itself, obtained by a cast rather than a lookup. A root that
      // is not a RelativeLayout throws ClassCastException here, before any id is checked.
      RelativeLayout ndFileAudioLayout = (RelativeLayout) rootView;

      // Child lookups go in order: play, progress, divider, elapsed and full. The first one
      // missing decides the reported id.
      id = R.id.nd_file_audio_play;
      ImageView ndFileAudioPlay = ViewBindings.findChildViewById(rootView, id);
      if (ndFileAudioPlay == null) {
        break missingId;
      }

      id = R.id.nd_file_audio_progress;
      ProgressBar ndFileAudioProgress = ViewBindings.findChildViewById(rootView, id);
      if (ndFileAudioProgress == null) {
        break missingId;
      }

      id = R.id.nd_file_audio_time_divider;
      TextView ndFileAudioTimeDivider = ViewBindings.findChildViewById(rootView, id);
      if (ndFileAudioTimeDivider == null) {
        break missingId;
      }

      id = R.id.nd_file_audio_time_elapsed;
      TextView ndFileAudioTimeElapsed = ViewBindings.findChildViewById(rootView, id);
      if (ndFileAudioTimeElapsed == null) {
        break missingId;
      }

      // This is the last lookup; if it passes, all five children exist with the declared types.
      id = R.id.nd_file_audio_time_full;
      TextView ndFileAudioTimeFull = ViewBindings.findChildViewById(rootView, id);
      if (ndFileAudioTimeFull == null) {
        break missingId;
      }

      // rootView is passed twice, once as the root and once as ndFileAudioLayout, so both fields
      // refer to the same object.
      return new NdFileAudioPlayerBinding((RelativeLayout) rootView, ndFileAudioLayout,
          ndFileAudioPlay, ndFileAudioProgress, ndFileAudioTimeDivider, ndFileAudioTimeElapsed,
          ndFileAudioTimeFull);
    }
    // Resolves the failing id to a name such as package:id/nd_file_audio_time_full before
    // throwing.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
