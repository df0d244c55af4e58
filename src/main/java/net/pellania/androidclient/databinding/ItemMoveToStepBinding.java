/*
 * Wraps the single RadioButton inflated from item_move_to_step and exposes it only through
 * getRoot(). bind rejects a null view and casts it, so any other root type throws
 * ClassCastException.
 */
package net.pellania.androidclient.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import net.pellania.androidclient.R;

public final class ItemMoveToStepBinding implements ViewBinding {
  @NonNull
  private final RadioButton rootView;

  private ItemMoveToStepBinding(@NonNull RadioButton rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public RadioButton getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemMoveToStepBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemMoveToStepBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.item_move_to_step, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemMoveToStepBinding bind(@NonNull View rootView) {
    // Checked explicitly because a null cast would otherwise pass and produce a binding whose root
    // is null.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    RadioButton stepItemRadioButton = (RadioButton) rootView;

    return new ItemMoveToStepBinding(stepItemRadioButton);
  }
}
