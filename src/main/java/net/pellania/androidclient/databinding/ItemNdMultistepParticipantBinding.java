/*
 * Holds the views of one item_nd_multistep_participant layout: a ConstraintLayout root with
 * participantIcon, participantName and participantReorder. Instances come only from bind, reached
 * directly or through either inflate overload. bind resolves the three children in order and
 * either returns a complete binding or throws, so holders of an instance can use every field
 * without null checks.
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

public final class ItemNdMultistepParticipantBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView participantIcon;

  @NonNull
  public final TextView participantName;

  @NonNull
  public final ImageView participantReorder;

  private ItemNdMultistepParticipantBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageView participantIcon, @NonNull TextView participantName,
      @NonNull ImageView participantReorder) {
    this.rootView = rootView;
    this.participantIcon = participantIcon;
    this.participantName = participantName;
    this.participantReorder = participantReorder;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemNdMultistepParticipantBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemNdMultistepParticipantBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attachToRoot false returns the inflated view itself, not the parent. That is
    // the reference bind needs, and attaching is then done separately with addView.
    View root = inflater.inflate(R.layout.item_nd_multistep_participant, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemNdMultistepParticipantBinding bind(@NonNull View rootView) {
    int id;
    // Each step assigns id before the lookup, so a break leaves the failing id in place. For a
    // layout lacking only participant_reorder, id ends as that resource and the message names it.
    missingId: {
      id = R.id.participant_icon;
      ImageView participantIcon = ViewBindings.findChildViewById(rootView, id);
      if (participantIcon == null) {
        break missingId;
      }

      id = R.id.participant_name;
      TextView participantName = ViewBindings.findChildViewById(rootView, id);
      if (participantName == null) {
        break missingId;
      }

      id = R.id.participant_reorder;
      ImageView participantReorder = ViewBindings.findChildViewById(rootView, id);
      if (participantReorder == null) {
        break missingId;
      }

      return new ItemNdMultistepParticipantBinding((ConstraintLayout) rootView, participantIcon,
          participantName, participantReorder);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
