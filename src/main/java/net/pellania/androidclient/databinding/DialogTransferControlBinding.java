/*
 * Holds typed references to the transfer-control dialog's views: an apply button, a cancel button
 * and a description text under a LinearLayout root. Both inflate overloads build the layout and
 * end in bind, and bind can also take a root that was inflated elsewhere. bind looks up each
 * required child by id in a fixed order and throws at the first one that is absent, so every field
 * of a returned binding is set.
 */
package net.pellania.androidclient.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import net.pellania.androidclient.R;

public final class DialogTransferControlBinding implements ViewBinding {
  /**
   * Returned by getRoot. It is the same view that was passed to bind, cast to LinearLayout.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button transferControlApply;

  @NonNull
  public final Button transferControlCancel;

  @NonNull
  public final TextView transferControlDescriptionTv;

  private DialogTransferControlBinding(@NonNull LinearLayout rootView,
      @NonNull Button transferControlApply, @NonNull Button transferControlCancel,
      @NonNull TextView transferControlDescriptionTv) {
    this.rootView = rootView;
    this.transferControlApply = transferControlApply;
    this.transferControlCancel = transferControlCancel;
    this.transferControlDescriptionTv = transferControlDescriptionTv;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogTransferControlBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogTransferControlBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent without attaching lets the inflater build layout params that suit the
    // parent's type. Attaching is then done by hand below, so parent must be non-null whenever
    // attachToParent is true.
    View root = inflater.inflate(R.layout.dialog_transfer_control, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogTransferControlBinding bind(@NonNull View rootView) {
    // On a missing view, break out with its id kept for the error message.
    int id;
    missingId: {
      id = R.id.transfer_control_apply;
      Button transferControlApply = ViewBindings.findChildViewById(rootView, id);
      if (transferControlApply == null) {
        break missingId;
      }

      id = R.id.transfer_control_cancel;
      Button transferControlCancel = ViewBindings.findChildViewById(rootView, id);
      if (transferControlCancel == null) {
        break missingId;
      }

      id = R.id.transfer_control_description_tv;
      TextView transferControlDescriptionTv = ViewBindings.findChildViewById(rootView, id);
      if (transferControlDescriptionTv == null) {
        break missingId;
      }

      // The cast throws ClassCastException if bind was given a root that is not a LinearLayout. It
      // runs only after all three children have been found.
      return new DialogTransferControlBinding((LinearLayout) rootView, transferControlApply,
          transferControlCancel, transferControlDescriptionTv);
    }
    // id still holds the last id tried, so the message names the first missing view. For example,
    // a layout without the cancel button gives "Missing required view with ID:
    // <package>:id/transfer_control_cancel".
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
