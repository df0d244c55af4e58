/*
 * Binds a ConstraintLayout-rooted layout holding three TextViews, an ImageButton, an ImageView and
 * a LinearLayout. inflate produces the tree, and bind resolves the six children by id into final
 * fields. One binding instance therefore always refers to one set of views. getRoot hands back the
 * ConstraintLayout for adding to a parent.
 */
package net.pellania.androidclient.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import net.pellania.androidclient.R;

public final class TeammateVhLayoutBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final LinearLayout linearLayout2;

  @NonNull
  public final ImageView successLayout;

  @NonNull
  public final ImageButton teammateDeleteEmail;

  @NonNull
  public final TextView teammateEmail;

  @NonNull
  public final TextView teammateErrorMessage;

  @NonNull
  public final TextView teammateName;

  private TeammateVhLayoutBinding(@NonNull ConstraintLayout rootView,
      @NonNull LinearLayout linearLayout2, @NonNull ImageView successLayout,
      @NonNull ImageButton teammateDeleteEmail, @NonNull TextView teammateEmail,
      @NonNull TextView teammateErrorMessage, @NonNull TextView teammateName) {
    this.rootView = rootView;
    this.linearLayout2 = linearLayout2;
    this.successLayout = successLayout;
    this.teammateDeleteEmail = teammateDeleteEmail;
    this.teammateEmail = teammateEmail;
    this.teammateErrorMessage = teammateErrorMessage;
    this.teammateName = teammateName;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static TeammateVhLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static TeammateVhLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater gets parent only for layout params and false for attaching. Attaching happens
    // afterwards through addView, so a null parent with attachToParent true throws
    // NullPointerException.
    View root = inflater.inflate(R.layout.teammate_vh_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static TeammateVhLayoutBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // Lookups run in field order and stop at the first absent child. Because id is set before each
    // lookup, it still holds that child's id when control leaves the block. For example, with
    // linearLayout2 and successLayout present but teammate_delete_email absent, the exception
    // names teammate_delete_email.
    missingId: {
      id = R.id.linearLayout2;
      LinearLayout linearLayout2 = ViewBindings.findChildViewById(rootView, id);
      if (linearLayout2 == null) {
        break missingId;
      }

      id = R.id.successLayout;
      ImageView successLayout = ViewBindings.findChildViewById(rootView, id);
      if (successLayout == null) {
        break missingId;
      }

      id = R.id.teammate_delete_email;
      ImageButton teammateDeleteEmail = ViewBindings.findChildViewById(rootView, id);
      if (teammateDeleteEmail == null) {
        break missingId;
      }

      id = R.id.teammate_email;
      TextView teammateEmail = ViewBindings.findChildViewById(rootView, id);
      if (teammateEmail == null) {
        break missingId;
      }

      id = R.id.teammate_error_message;
      TextView teammateErrorMessage = ViewBindings.findChildViewById(rootView, id);
      if (teammateErrorMessage == null) {
        break missingId;
      }

      id = R.id.teammate_name;
      TextView teammateName = ViewBindings.findChildViewById(rootView, id);
      if (teammateName == null) {
        break missingId;
      }

      // Reached only when all six lookups returned non-null, which keeps the @NonNull fields true.
      // The cast fails with ClassCastException if the root is not a ConstraintLayout.
      return new TeammateVhLayoutBinding((ConstraintLayout) rootView, linearLayout2, successLayout,
          teammateDeleteEmail, teammateEmail, teammateErrorMessage, teammateName);
    }
    // Control falls through here only via a break; the remembered id becomes a resource name for
    // the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
