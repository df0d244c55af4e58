/*
 * Binds the nd_participants_input view tree, rooted at a RelativeLayout, exposing its views as
 * final fields, including a nested ItemNdTokenBinding for the token row. inflate builds the tree
 * and delegates to bind. bind looks up each view by id in a fixed order and throws a
 * NullPointerException naming the first one missing. The nested binding is created during the same
 * pass, so the outer instance is complete when returned.
 */
package net.pellania.androidclient.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import net.pellania.androidclient.R;
import net.pellania.androidclient.ui.view.ActionEditText;
import net.pellania.androidclient.ui.view.ScrollViewMaxHeight;

public final class NdParticipantsInputBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final TextView ndTaskNewMultistepCount;

  @NonNull
  public final RelativeLayout ndTaskNewMultistepLayout;

  /**
   * Holds a nested binding rather than a view; its root is the view found under
   * nd_task_new_multistep_token.
   */
  @NonNull
  public final ItemNdTokenBinding ndTaskNewMultistepToken;

  /**
   * Same object as rootView, because bind passes the root for both.
   */
  @NonNull
  public final RelativeLayout ndTaskNewParticipants;

  @NonNull
  public final ActionEditText ndTaskNewParticipantsEt;

  @NonNull
  public final ImageButton ndTaskNewParticipantsSplit;

  @NonNull
  public final ScrollViewMaxHeight ndTaskNewParticipantsSv;

  @NonNull
  public final View ndTaskNewParticipantsTopPanelDivider;

  private NdParticipantsInputBinding(@NonNull RelativeLayout rootView,
      @NonNull TextView ndTaskNewMultistepCount,
      @NonNull RelativeLayout ndTaskNewMultistepLayout,
      @NonNull ItemNdTokenBinding ndTaskNewMultistepToken,
      @NonNull RelativeLayout ndTaskNewParticipants,
      @NonNull ActionEditText ndTaskNewParticipantsEt,
      @NonNull ImageButton ndTaskNewParticipantsSplit,
      @NonNull ScrollViewMaxHeight ndTaskNewParticipantsSv,
      @NonNull View ndTaskNewParticipantsTopPanelDivider) {
    this.rootView = rootView;
    this.ndTaskNewMultistepCount = ndTaskNewMultistepCount;
    this.ndTaskNewMultistepLayout = ndTaskNewMultistepLayout;
    this.ndTaskNewMultistepToken = ndTaskNewMultistepToken;
    this.ndTaskNewParticipants = ndTaskNewParticipants;
    this.ndTaskNewParticipantsEt = ndTaskNewParticipantsEt;
    this.ndTaskNewParticipantsSplit = ndTaskNewParticipantsSplit;
    this.ndTaskNewParticipantsSv = ndTaskNewParticipantsSv;
    this.ndTaskNewParticipantsTopPanelDivider = ndTaskNewParticipantsTopPanelDivider;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static NdParticipantsInputBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent: nothing is attached and no container supplies LayoutParams.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static NdParticipantsInputBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attach is false so the root is returned; parent only supplies LayoutParams. Attaching is
    // then done by hand, which throws NullPointerException if attachToParent is true and parent is
    // null.
    View root = inflater.inflate(R.layout.nd_participants_input, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static NdParticipantsInputBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // id is updated before every lookup, so after a break it names the failing view. For example,
    // a missing split button leaves id at R.id.nd_task_new_participants_split.
    missingId: {
      id = R.id.nd_task_new_multistep_count;
      TextView ndTaskNewMultistepCount = ViewBindings.findChildViewById(rootView, id);
      if (ndTaskNewMultistepCount == null) {
        break missingId;
      }

      id = R.id.nd_task_new_multistep_layout;
      RelativeLayout ndTaskNewMultistepLayout = ViewBindings.findChildViewById(rootView, id);
      if (ndTaskNewMultistepLayout == null) {
        break missingId;
      }

      id = R.id.nd_task_new_multistep_token;
      // Fetched as a plain View because only the nested binding built from it is stored.
      View ndTaskNewMultistepToken = ViewBindings.findChildViewById(rootView, id);
      if (ndTaskNewMultistepToken == null) {
        break missingId;
      }
      // Not guarded by the missingId block, so anything thrown by the nested bind propagates
      // straight out of this method.
      ItemNdTokenBinding binding_ndTaskNewMultistepToken = ItemNdTokenBinding.bind(ndTaskNewMultistepToken);

      // The root serves as the participants layout. If it is not a RelativeLayout, this cast
      // throws ClassCastException.
      RelativeLayout ndTaskNewParticipants = (RelativeLayout) rootView;

      id = R.id.nd_task_new_participants_et;
      ActionEditText ndTaskNewParticipantsEt = ViewBindings.findChildViewById(rootView, id);
      if (ndTaskNewParticipantsEt == null) {
        break missingId;
      }

      id = R.id.nd_task_new_participants_split;
      ImageButton ndTaskNewParticipantsSplit = ViewBindings.findChildViewById(rootView, id);
      if (ndTaskNewParticipantsSplit == null) {
        break missingId;
      }

      id = R.id.nd_task_new_participants_sv;
      ScrollViewMaxHeight ndTaskNewParticipantsSv = ViewBindings.findChildViewById(rootView, id);
      if (ndTaskNewParticipantsSv == null) {
        break missingId;
      }

      id = R.id.nd_task_new_participants_top_panel_divider;
      View ndTaskNewParticipantsTopPanelDivider = ViewBindings.findChildViewById(rootView, id);
      if (ndTaskNewParticipantsTopPanelDivider == null) {
        break missingId;
      }

      // Reached only when all seven lookups, the token included, succeeded.
      return new NdParticipantsInputBinding((RelativeLayout) rootView, ndTaskNewMultistepCount,
          ndTaskNewMultistepLayout, binding_ndTaskNewMultistepToken, ndTaskNewParticipants,
          ndTaskNewParticipantsEt, ndTaskNewParticipantsSplit, ndTaskNewParticipantsSv,
          ndTaskNewParticipantsTopPanelDivider);
    }
    // Converts the failed id to its resource name. A missing view is reported as an unchecked
    // NullPointerException.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
