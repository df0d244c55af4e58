/*
 * Inflates or wraps the reaction token layout and holds references to its icon, its LinearLayout
 * container and its name text. inflate always inflates R.layout.reaction_token detached, adds it
 * to the parent when attachToParent is true, and then calls bind. bind checks the three children
 * in order (icon, container, name) and throws on the first one that is missing, naming its ID. The
 * root must be a FrameLayout.
 */
package net.pellania.androidclient.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import net.pellania.androidclient.R;

public final class ReactionTokenBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final ImageView ndTokenReactionIv;

  @NonNull
  public final LinearLayout ndTokenReactionLl;

  @NonNull
  public final TextView ndTokenReactionNameTv;

  private ReactionTokenBinding(@NonNull FrameLayout rootView, @NonNull ImageView ndTokenReactionIv,
      @NonNull LinearLayout ndTokenReactionLl, @NonNull TextView ndTokenReactionNameTv) {
    this.rootView = rootView;
    this.ndTokenReactionIv = ndTokenReactionIv;
    this.ndTokenReactionLl = ndTokenReactionLl;
    this.ndTokenReactionNameTv = ndTokenReactionNameTv;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ReactionTokenBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ReactionTokenBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false so the parent only provides layout params. Attaching happens in the
    // explicit addView below.
    View root = inflater.inflate(R.layout.reaction_token, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ReactionTokenBinding bind(@NonNull View rootView) {
    int id;
    // A break leaves id pointing at the view that was not found. For example, if the icon exists
    // but the container does not, id is R.id.nd_token_reaction_ll when the block exits.
    missingId: {
      id = R.id.nd_token_reaction_iv;
      ImageView ndTokenReactionIv = ViewBindings.findChildViewById(rootView, id);
      if (ndTokenReactionIv == null) {
        break missingId;
      }

      id = R.id.nd_token_reaction_ll;
      LinearLayout ndTokenReactionLl = ViewBindings.findChildViewById(rootView, id);
      if (ndTokenReactionLl == null) {
        break missingId;
      }

      id = R.id.nd_token_reaction_name_tv;
      TextView ndTokenReactionNameTv = ViewBindings.findChildViewById(rootView, id);
      if (ndTokenReactionNameTv == null) {
        break missingId;
      }

      // Reached only when all three lookups succeeded. The root cast throws ClassCastException if
      // the layout root is not a FrameLayout.
      return new ReactionTokenBinding((FrameLayout) rootView, ndTokenReactionIv, ndTokenReactionLl,
          ndTokenReactionNameTv);
    }
    // Converts the numeric ID into its resource name so that the exception message is readable.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
