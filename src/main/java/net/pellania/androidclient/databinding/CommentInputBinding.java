/*
 * Binds the comment input layout to typed final fields: a text field, buttons for files, recording
 * and send, a button container, and a recycler view of unsent files. inflate builds
 * R.layout.comment_input and passes its ConstraintLayout root to bind. bind looks up all seven
 * required children in field order and throws with the name of the first one that is missing.
 */
package net.pellania.androidclient.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import net.pellania.androidclient.R;
import net.pellania.androidclient.ui.view.HideCursorEditText;

public final class CommentInputBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final LinearLayout buttons;

  /**
   * Found by id under the root and kept apart from rootView, so code that adjusts this inner
   * ConstraintLayout does not touch the root returned by getRoot.
   */
  @NonNull
  public final ConstraintLayout constraintLayout;

  @NonNull
  public final ImageView filesButton;

  /**
   * The text field has the project's HideCursorEditText type. If the layout declares another class
   * for R.id.input, bind throws ClassCastException on assignment.
   */
  @NonNull
  public final HideCursorEditText input;

  @NonNull
  public final ImageView recorderButton;

  @NonNull
  public final ImageView send;

  @NonNull
  public final RecyclerView unsentFiles;

  private CommentInputBinding(@NonNull ConstraintLayout rootView, @NonNull LinearLayout buttons,
      @NonNull ConstraintLayout constraintLayout, @NonNull ImageView filesButton,
      @NonNull HideCursorEditText input, @NonNull ImageView recorderButton, @NonNull ImageView send,
      @NonNull RecyclerView unsentFiles) {
    this.rootView = rootView;
    this.buttons = buttons;
    this.constraintLayout = constraintLayout;
    this.filesButton = filesButton;
    this.input = input;
    this.recorderButton = recorderButton;
    this.send = send;
    this.unsentFiles = unsentFiles;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CommentInputBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CommentInputBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // LayoutInflater uses parent only for layout params. The root is added to parent by hand
    // below, and only when attachToParent is true, which then requires a non-null parent.
    View root = inflater.inflate(R.layout.comment_input, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CommentInputBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // The first lookup that returns null breaks out of the block with id still set to that
      // view's id; the lookups after it are not run.
      id = R.id.buttons;
      LinearLayout buttons = ViewBindings.findChildViewById(rootView, id);
      if (buttons == null) {
        break missingId;
      }

      id = R.id.constraintLayout;
      ConstraintLayout constraintLayout = ViewBindings.findChildViewById(rootView, id);
      if (constraintLayout == null) {
        break missingId;
      }

      id = R.id.filesButton;
      ImageView filesButton = ViewBindings.findChildViewById(rootView, id);
      if (filesButton == null) {
        break missingId;
      }

      id = R.id.input;
      HideCursorEditText input = ViewBindings.findChildViewById(rootView, id);
      if (input == null) {
        break missingId;
      }

      id = R.id.recorderButton;
      ImageView recorderButton = ViewBindings.findChildViewById(rootView, id);
      if (recorderButton == null) {
        break missingId;
      }

      id = R.id.send;
      ImageView send = ViewBindings.findChildViewById(rootView, id);
      if (send == null) {
        break missingId;
      }

      id = R.id.unsentFiles;
      RecyclerView unsentFiles = ViewBindings.findChildViewById(rootView, id);
      if (unsentFiles == null) {
        break missingId;
      }

      // The cast makes getRoot return a ConstraintLayout, and it throws ClassCastException if bind
      // was given a view of another type.
      return new CommentInputBinding((ConstraintLayout) rootView, buttons, constraintLayout,
          filesButton, input, recorderButton, send, unsentFiles);
    }
    // Resolves the missing id into its resource name, for example one ending in id/send, so the
    // NullPointerException shows which view the layout lacks.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
