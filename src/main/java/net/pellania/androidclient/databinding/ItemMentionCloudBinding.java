/*
 * Holds references to the mention cloud item: an avatar image, name and status texts, and four
 * Guidelines, all inside a ConstraintLayout root. inflate feeds the new view to bind, which
 * requires all seven children, including the guidelines. If any is missing, bind throws a
 * NullPointerException naming the first one. The guidelines are public fields, so callers reach
 * them the same way as the content views.
 */
package net.pellania.androidclient.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import net.pellania.androidclient.R;

public final class ItemMentionCloudBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Guidelines count as required children here. Removing one from the layout makes bind fail, even
   * though a Guideline draws nothing.
   */
  @NonNull
  public final Guideline bottomGuideline;

  @NonNull
  public final Guideline endGuideline;

  @NonNull
  public final ImageView mentionAvatarImageView;

  @NonNull
  public final TextView mentionNameTextView;

  @NonNull
  public final TextView mentionStatusTextView;

  @NonNull
  public final Guideline startGuideline;

  @NonNull
  public final Guideline topGuideline;

  private ItemMentionCloudBinding(@NonNull ConstraintLayout rootView,
      @NonNull Guideline bottomGuideline, @NonNull Guideline endGuideline,
      @NonNull ImageView mentionAvatarImageView, @NonNull TextView mentionNameTextView,
      @NonNull TextView mentionStatusTextView, @NonNull Guideline startGuideline,
      @NonNull Guideline topGuideline) {
    this.rootView = rootView;
    this.bottomGuideline = bottomGuideline;
    this.endGuideline = endGuideline;
    this.mentionAvatarImageView = mentionAvatarImageView;
    this.mentionNameTextView = mentionNameTextView;
    this.mentionStatusTextView = mentionStatusTextView;
    this.startGuideline = startGuideline;
    this.topGuideline = topGuideline;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemMentionCloudBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemMentionCloudBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent is used only for layout params. attachToRoot is false so bind gets the
    // ConstraintLayout root, not parent.
    View root = inflater.inflate(R.layout.item_mention_cloud, parent, false);
    if (attachToParent) {
      // A non-null parent is required when attachToParent is true.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemMentionCloudBinding bind(@NonNull View rootView) {
    // Looks up each required child; the first one missing is reported by its ID.
    int id;
    // Lookups run alphabetically by field name: the bottom and end guidelines first, then the
    // avatar, name and status views, then the start and top guidelines. A layout lacking both
    // endGuideline and mentionNameTextView therefore reports endGuideline.
    missingId: {
      id = R.id.bottomGuideline;
      Guideline bottomGuideline = ViewBindings.findChildViewById(rootView, id);
      if (bottomGuideline == null) {
        break missingId;
      }

      id = R.id.endGuideline;
      Guideline endGuideline = ViewBindings.findChildViewById(rootView, id);
      if (endGuideline == null) {
        break missingId;
      }

      id = R.id.mentionAvatarImageView;
      ImageView mentionAvatarImageView = ViewBindings.findChildViewById(rootView, id);
      if (mentionAvatarImageView == null) {
        break missingId;
      }

      id = R.id.mentionNameTextView;
      TextView mentionNameTextView = ViewBindings.findChildViewById(rootView, id);
      if (mentionNameTextView == null) {
        break missingId;
      }

      id = R.id.mentionStatusTextView;
      TextView mentionStatusTextView = ViewBindings.findChildViewById(rootView, id);
      if (mentionStatusTextView == null) {
        break missingId;
      }

      id = R.id.startGuideline;
      Guideline startGuideline = ViewBindings.findChildViewById(rootView, id);
      if (startGuideline == null) {
        break missingId;
      }

      id = R.id.topGuideline;
      Guideline topGuideline = ViewBindings.findChildViewById(rootView, id);
      if (topGuideline == null) {
        break missingId;
      }

      // The cast requires a ConstraintLayout root; otherwise a ClassCastException is thrown after
      // all seven lookups have succeeded.
      return new ItemMentionCloudBinding((ConstraintLayout) rootView, bottomGuideline, endGuideline,
          mentionAvatarImageView, mentionNameTextView, mentionStatusTextView, startGuideline,
          topGuideline);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
