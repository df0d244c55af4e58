/*
 * Binds item_role, whose root view is a Material Chip; the chip is both the root and cRole, so
 * bind needs no child lookups.
 */
package net.pellania.androidclient.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.google.android.material.chip.Chip;

import net.pellania.androidclient.R;

/**
 * Role chip item
 */
public final class ItemRoleBinding implements ViewBinding {
  @NonNull
  private final Chip rootView;

  @NonNull
  public final Chip cRole;

  private ItemRoleBinding(@NonNull Chip rootView, @NonNull Chip cRole) {
    this.rootView = rootView;
    this.cRole = cRole;
  }

  @Override
  @NonNull
  public Chip getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemRoleBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemRoleBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.item_role, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemRoleBinding bind(@NonNull View rootView) {
    // The explicit check turns a null argument into a NullPointerException named rootView, since
    // the NonNull annotation is not enforced at runtime.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // Any root that is not a Chip makes this cast throw ClassCastException before a binding is
    // created.
    Chip cRole = (Chip) rootView;

    return new ItemRoleBinding((Chip) rootView, cRole);
  }
}
