/*
 * Wraps a layout whose top view is itself the show-all button, so binding needs no child lookups.
 * bind casts the given view to AppCompatButton and exposes it twice, as the root and as
 * showAllButton, and inflate creates the view and passes it to bind.
 */
package net.pellania.androidclient.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.viewbinding.ViewBinding;

import net.pellania.androidclient.R;

public final class ItemNdFormFieldShowAllButtonBinding implements ViewBinding {
  @NonNull
  private final AppCompatButton rootView;

  @NonNull
  public final AppCompatButton showAllButton;

  private ItemNdFormFieldShowAllButtonBinding(@NonNull AppCompatButton rootView,
      @NonNull AppCompatButton showAllButton) {
    this.rootView = rootView;
    this.showAllButton = showAllButton;
  }

  @Override
  @NonNull
  public AppCompatButton getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemNdFormFieldShowAllButtonBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemNdFormFieldShowAllButtonBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.item_nd_form_field_show_all_button, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemNdFormFieldShowAllButtonBinding bind(@NonNull View rootView) {
    // Checked explicitly because there is no child lookup that would fail first; the message names
    // the parameter.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // Both fields refer to this same object; a root of another type throws ClassCastException
    // here.
    AppCompatButton showAllButton = (AppCompatButton) rootView;

    return new ItemNdFormFieldShowAllButtonBinding((AppCompatButton) rootView, showAllButton);
  }
}
