/*
 * Binds the nd_dialog_actions_double layout: a RelativeLayout root with an action button and a
 * cancel button. bind looks up the action button first, then cancel, and throws a
 * NullPointerException naming the first missing one. Otherwise it returns a binding whose two
 * button fields are both non-null.
 */
package net.pellania.androidclient.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import net.pellania.androidclient.R;

public final class NdDialogActionsDoubleBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final Button ndDialogActionDoubleBtnAction;

  @NonNull
  public final Button ndDialogActionDoubleBtnCancel;

  private NdDialogActionsDoubleBinding(@NonNull RelativeLayout rootView,
      @NonNull Button ndDialogActionDoubleBtnAction, @NonNull Button ndDialogActionDoubleBtnCancel) {
    this.rootView = rootView;
    this.ndDialogActionDoubleBtnAction = ndDialogActionDoubleBtnAction;
    this.ndDialogActionDoubleBtnCancel = ndDialogActionDoubleBtnCancel;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static NdDialogActionsDoubleBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates detached, without a parent container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static NdDialogActionsDoubleBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only shapes layout params during inflation. Attaching is done by addView below so
    // that bind gets the inflated root.
    View root = inflater.inflate(R.layout.nd_dialog_actions_double, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static NdDialogActionsDoubleBinding bind(@NonNull View rootView) {
    // On a missing view, id names it for the exception below.
    int id;
    missingId: {
      id = R.id.nd_dialog_action_double_btn_action;
      Button ndDialogActionDoubleBtnAction = ViewBindings.findChildViewById(rootView, id);
      if (ndDialogActionDoubleBtnAction == null) {
        break missingId;
      }

      // Reached only when the action button was found, so a message naming this id means the
      // action button is present.
      id = R.id.nd_dialog_action_double_btn_cancel;
      Button ndDialogActionDoubleBtnCancel = ViewBindings.findChildViewById(rootView, id);
      if (ndDialogActionDoubleBtnCancel == null) {
        break missingId;
      }

      return new NdDialogActionsDoubleBinding((RelativeLayout) rootView, ndDialogActionDoubleBtnAction,
          ndDialogActionDoubleBtnCancel);
    }
    // getResourceName gives the id in package:type/entry form, which the message appends after a
    // fixed prefix.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
