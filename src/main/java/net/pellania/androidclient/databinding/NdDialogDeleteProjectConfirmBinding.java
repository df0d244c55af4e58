/*
 * Gives typed access to the delete-project confirmation dialog layout, whose FrameLayout root
 * holds a progress bar and a text view. Both inflate overloads end in bind, which looks up the two
 * child views by id and passes them to the private constructor. Because only bind calls the
 * constructor, and only after both lookups succeed, each instance holds non-null references to
 * both children. A layout lacking either id makes bind, and so inflate, throw instead of
 * returning.
 */
package net.pellania.androidclient.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import net.pellania.androidclient.R;

public final class NdDialogDeleteProjectConfirmBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final ProgressBar ndDeleteProjectProgress;

  @NonNull
  public final TextView ndDeleteProjectText;

  private NdDialogDeleteProjectConfirmBinding(@NonNull FrameLayout rootView,
      @NonNull ProgressBar ndDeleteProjectProgress, @NonNull TextView ndDeleteProjectText) {
    this.rootView = rootView;
    this.ndDeleteProjectProgress = ndDeleteProjectProgress;
    this.ndDeleteProjectText = ndDeleteProjectText;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static NdDialogDeleteProjectConfirmBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static NdDialogDeleteProjectConfirmBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attachToRoot false makes LayoutInflater return the inflated layout root
    // rather than parent, and bind needs that root; parent still supplies layout params. Attaching
    // happens separately below, so attachToParent true requires a non-null parent.
    View root = inflater.inflate(R.layout.nd_dialog_delete_project_confirm, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static NdDialogDeleteProjectConfirmBinding bind(@NonNull View rootView) {
    // On a missing view, id holds the id that was not found.
    int id;
    // Each failed lookup breaks out of this labeled block to the shared error path, with id still
    // naming the view that was missing. The lookups run in field order, so if both views are
    // absent the progress bar's id is reported.
    missingId: {
      id = R.id.nd_delete_project_progress;
      ProgressBar ndDeleteProjectProgress = ViewBindings.findChildViewById(rootView, id);
      if (ndDeleteProjectProgress == null) {
        break missingId;
      }

      id = R.id.nd_delete_project_text;
      TextView ndDeleteProjectText = ViewBindings.findChildViewById(rootView, id);
      if (ndDeleteProjectText == null) {
        break missingId;
      }

      // This cast throws ClassCastException if the layout root is not a FrameLayout.
      return new NdDialogDeleteProjectConfirmBinding((FrameLayout) rootView, ndDeleteProjectProgress,
          ndDeleteProjectText);
    }
    // getResourceName gives a full name such as package:id/nd_delete_project_text, so the message
    // is readable rather than a raw integer.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
