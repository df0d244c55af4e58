/*
 * Binds the blocked_note layout to typed fields for its two buttons, an image and the suspension
 * text. inflate creates the view tree and passes it to bind. bind finds each child in a fixed
 * order and either returns a binding holding all four or throws on the first one absent. The root
 * is kept as a ConstraintLayout for getRoot.
 */
package net.pellania.androidclient.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import net.pellania.androidclient.R;

public final class BlockedNoteBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final Button btChooseAccount;

  @NonNull
  public final Button btContactUs;

  @NonNull
  public final ImageView imageView3;

  @NonNull
  public final TextView tvSuspension;

  private BlockedNoteBinding(@NonNull ConstraintLayout rootView, @NonNull Button btChooseAccount,
      @NonNull Button btContactUs, @NonNull ImageView imageView3, @NonNull TextView tvSuspension) {
    this.rootView = rootView;
    this.btChooseAccount = btChooseAccount;
    this.btContactUs = btContactUs;
    this.imageView3 = imageView3;
    this.tvSuspension = tvSuspension;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static BlockedNoteBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static BlockedNoteBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attachToRoot false and adding the view by hand gives the same tree whether or
    // not a parent is given. A non-null parent still shapes the root's layout parameters.
    View root = inflater.inflate(R.layout.blocked_note, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static BlockedNoteBinding bind(@NonNull View rootView) {
    // Looks up each required view; the first one missing is reported by its ID.
    int id;
    // A break jumps past the return to the code after this block, with id still holding the ID of
    // the view that was not found. For example, if btContactUs is missing, the message ends in
    // id/btContactUs, and imageView3 and tvSuspension are never looked up.
    missingId: {
      id = R.id.btChooseAccount;
      Button btChooseAccount = ViewBindings.findChildViewById(rootView, id);
      if (btChooseAccount == null) {
        break missingId;
      }

      id = R.id.btContactUs;
      Button btContactUs = ViewBindings.findChildViewById(rootView, id);
      if (btContactUs == null) {
        break missingId;
      }

      id = R.id.imageView3;
      ImageView imageView3 = ViewBindings.findChildViewById(rootView, id);
      if (imageView3 == null) {
        break missingId;
      }

      id = R.id.tvSuspension;
      TextView tvSuspension = ViewBindings.findChildViewById(rootView, id);
      if (tvSuspension == null) {
        break missingId;
      }

      // The root cast throws ClassCastException if the layout root is not a ConstraintLayout.
      return new BlockedNoteBinding((ConstraintLayout) rootView, btChooseAccount, btContactUs,
          imageView3, tvSuspension);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
