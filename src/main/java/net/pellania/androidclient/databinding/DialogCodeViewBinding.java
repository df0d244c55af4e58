/*
 * Binds the dialog_code_view layout, a ConstraintLayout root with a code TextView, a hide button
 * and an info message TextView. The inflate overloads create the tree and call bind. bind looks
 * each view up by id in that order and fails with a NullPointerException naming the first one not
 * found.
 */
package net.pellania.androidclient.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import net.pellania.androidclient.R;

public final class DialogCodeViewBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView code;

  @NonNull
  public final AppCompatButton hideButton;

  @NonNull
  public final TextView infoMessage;

  private DialogCodeViewBinding(@NonNull ConstraintLayout rootView, @NonNull TextView code,
      @NonNull AppCompatButton hideButton, @NonNull TextView infoMessage) {
    this.rootView = rootView;
    this.code = code;
    this.hideButton = hideButton;
    this.infoMessage = infoMessage;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogCodeViewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogCodeViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The root is never attached by inflate itself; it is added to parent only when attachToParent
    // is true, which then needs a non-null parent.
    View root = inflater.inflate(R.layout.dialog_code_view, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogCodeViewBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // Because id is reassigned before every lookup, the resource name built after the block
      // always matches the view whose lookup returned null.
      id = R.id.code;
      TextView code = ViewBindings.findChildViewById(rootView, id);
      if (code == null) {
        break missingId;
      }

      id = R.id.hideButton;
      AppCompatButton hideButton = ViewBindings.findChildViewById(rootView, id);
      if (hideButton == null) {
        break missingId;
      }

      id = R.id.infoMessage;
      TextView infoMessage = ViewBindings.findChildViewById(rootView, id);
      if (infoMessage == null) {
        break missingId;
      }

      // The constructor is private, so inflate and bind are the only ways to get an instance. The
      // cast requires a ConstraintLayout root.
      return new DialogCodeViewBinding((ConstraintLayout) rootView, code, hideButton, infoMessage);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
