/*
 * Binds the topic-item layout, a ConstraintLayout root with a divider view, an expand image and a
 * title text, to final fields. inflate builds the tree from R.layout.kb_item_topic and hands it to
 * bind. bind resolves the divider, the expand button and the title in that order. It throws on the
 * first one absent, so a returned binding has all three.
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
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import net.pellania.androidclient.R;

public final class KbItemTopicBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final View divider;

  @NonNull
  public final ImageView expandButton;

  @NonNull
  public final TextView topicTitle;

  private KbItemTopicBinding(@NonNull ConstraintLayout rootView, @NonNull View divider,
      @NonNull ImageView expandButton, @NonNull TextView topicTitle) {
    this.rootView = rootView;
    this.divider = divider;
    this.expandButton = expandButton;
    this.topicTitle = topicTitle;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static KbItemTopicBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static KbItemTopicBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated detached so the binding wraps the topic root. It is attached only when requested,
    // with a non-null parent.
    View root = inflater.inflate(R.layout.kb_item_topic, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static KbItemTopicBinding bind(@NonNull View rootView) {
    // id is updated before each lookup. If the expand button is missing, id is R.id.expandButton
    // at the break and the title is never searched.
    int id;
    missingId: {
      id = R.id.divider;
      View divider = ViewBindings.findChildViewById(rootView, id);
      if (divider == null) {
        break missingId;
      }

      id = R.id.expandButton;
      ImageView expandButton = ViewBindings.findChildViewById(rootView, id);
      if (expandButton == null) {
        break missingId;
      }

      id = R.id.topicTitle;
      TextView topicTitle = ViewBindings.findChildViewById(rootView, id);
      if (topicTitle == null) {
        break missingId;
      }

      // Throws ClassCastException if the root is not a ConstraintLayout.
      return new KbItemTopicBinding((ConstraintLayout) rootView, divider, expandButton, topicTitle);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
