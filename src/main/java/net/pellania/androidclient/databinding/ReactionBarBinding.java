/*
 * Binds the reaction_bar layout, which has a ConstraintLayout root with four ImageView buttons and
 * two LinearLayouts. The inflate overloads inflate the layout and pass its root to bind. bind
 * resolves all six children at once, in alphabetical order of their IDs, and throws a
 * NullPointerException naming the first one that is absent. After a successful bind every field is
 * non-null and final.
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
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import net.pellania.androidclient.R;

public final class ReactionBarBinding implements ViewBinding {
  /**
   * The view bind received, cast to ConstraintLayout; getRoot returns it.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView acknowledgeReactionButton;

  @NonNull
  public final ImageView approveReactionButton;

  @NonNull
  public final LinearLayout ndReactionBackground;

  @NonNull
  public final LinearLayout ndReactionBarLinearLayout;

  @NonNull
  public final ImageView rejectReactionButton;

  @NonNull
  public final ImageView unsubscribeReactionButton;

  private ReactionBarBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageView acknowledgeReactionButton, @NonNull ImageView approveReactionButton,
      @NonNull LinearLayout ndReactionBackground, @NonNull LinearLayout ndReactionBarLinearLayout,
      @NonNull ImageView rejectReactionButton, @NonNull ImageView unsubscribeReactionButton) {
    this.rootView = rootView;
    this.acknowledgeReactionButton = acknowledgeReactionButton;
    this.approveReactionButton = approveReactionButton;
    this.ndReactionBackground = ndReactionBackground;
    this.ndReactionBarLinearLayout = ndReactionBarLinearLayout;
    this.rejectReactionButton = rejectReactionButton;
    this.unsubscribeReactionButton = unsubscribeReactionButton;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ReactionBarBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent is supplied, so the inflated root is neither attached nor given layout parameters
    // from a parent.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ReactionBarBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is always false; when attachment is requested, addView below does it, and that
    // needs a non-null parent.
    View root = inflater.inflate(R.layout.reaction_bar, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ReactionBarBinding bind(@NonNull View rootView) {
    int id;
    // A failed lookup breaks out of this block with id still set to the missing view's ID, so the
    // return at the end is reached only when all six views were found.
    missingId: {
      id = R.id.acknowledge_reaction_button;
      ImageView acknowledgeReactionButton = ViewBindings.findChildViewById(rootView, id);
      if (acknowledgeReactionButton == null) {
        break missingId;
      }

      id = R.id.approve_reaction_button;
      ImageView approveReactionButton = ViewBindings.findChildViewById(rootView, id);
      if (approveReactionButton == null) {
        break missingId;
      }

      id = R.id.nd_reaction_background;
      LinearLayout ndReactionBackground = ViewBindings.findChildViewById(rootView, id);
      if (ndReactionBackground == null) {
        break missingId;
      }

      id = R.id.nd_reaction_bar_linear_layout;
      LinearLayout ndReactionBarLinearLayout = ViewBindings.findChildViewById(rootView, id);
      if (ndReactionBarLinearLayout == null) {
        break missingId;
      }

      id = R.id.reject_reaction_button;
      ImageView rejectReactionButton = ViewBindings.findChildViewById(rootView, id);
      if (rejectReactionButton == null) {
        break missingId;
      }

      id = R.id.unsubscribe_reaction_button;
      ImageView unsubscribeReactionButton = ViewBindings.findChildViewById(rootView, id);
      if (unsubscribeReactionButton == null) {
        break missingId;
      }

      // The cast throws ClassCastException if the layout's root is not a ConstraintLayout.
      return new ReactionBarBinding((ConstraintLayout) rootView, acknowledgeReactionButton,
          approveReactionButton, ndReactionBackground, ndReactionBarLinearLayout,
          rejectReactionButton, unsubscribeReactionButton);
    }
    // Builds the error text from the resource name of id; for example, it names the reject
    // button's ID when that is the first one absent.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
