/*
 * Binds a layout whose whole content is a single TextView, which serves both as the root and as
 * the itemNdSplitAddParticipant field.
 */
package net.pellania.androidclient.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import net.pellania.androidclient.R;

public final class ItemNdMultistepAddParticipantBinding implements ViewBinding {
  @NonNull
  private final TextView rootView;

  @NonNull
  public final TextView itemNdSplitAddParticipant;

  private ItemNdMultistepAddParticipantBinding(@NonNull TextView rootView,
      @NonNull TextView itemNdSplitAddParticipant) {
    this.rootView = rootView;
    this.itemNdSplitAddParticipant = itemNdSplitAddParticipant;
  }

  @Override
  @NonNull
  public TextView getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemNdMultistepAddParticipantBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemNdMultistepAddParticipantBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflated root goes to bind, which casts it to TextView, so a different root type fails
    // there with ClassCastException.
    View root = inflater.inflate(R.layout.item_nd_multistep_add_participant, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemNdMultistepAddParticipantBinding bind(@NonNull View rootView) {
    // No child lookup happens here, so the only checks are this null test and the casts below.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // The field and getRoot return the same object, so text set through either reference appears
    // on the same view.
    TextView itemNdSplitAddParticipant = (TextView) rootView;

    return new ItemNdMultistepAddParticipantBinding((TextView) rootView,
        itemNdSplitAddParticipant);
  }
}
