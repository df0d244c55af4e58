/*
 * Binds the item_choose_account_add layout, a FrameLayout root holding an inner ConstraintLayout
 * with a text and an image button. inflate builds the tree and calls bind, which looks up the
 * three child views by id and returns the binding. If a view is missing, bind throws
 * NullPointerException with the first missing id's name instead. The mainAdd field is the root
 * itself rather than a child.
 */
package net.pellania.androidclient.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import net.pellania.androidclient.R;

public final class ItemChooseAccountAddBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final TextView addAccount;

  @NonNull
  public final ImageButton button;

  @NonNull
  public final ConstraintLayout containerAdd;

  /**
   * Refers to the same FrameLayout object as rootView; bind sets it from the root, so getRoot()
   * and mainAdd return the same view.
   */
  @NonNull
  public final FrameLayout mainAdd;

  private ItemChooseAccountAddBinding(@NonNull FrameLayout rootView, @NonNull TextView addAccount,
      @NonNull ImageButton button, @NonNull ConstraintLayout containerAdd,
      @NonNull FrameLayout mainAdd) {
    this.rootView = rootView;
    this.addAccount = addAccount;
    this.button = button;
    this.containerAdd = containerAdd;
    this.mainAdd = mainAdd;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemChooseAccountAddBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemChooseAccountAddBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attach is left false here; with attachToParent true the root is added to parent afterwards,
    // so parent must then be non-null.
    View root = inflater.inflate(R.layout.item_choose_account_add, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemChooseAccountAddBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // The lookups run in the order addAccount, button, containerAdd, and only the first missing
    // one is reported.
    missingId: {
      id = R.id.addAccount;
      TextView addAccount = ViewBindings.findChildViewById(rootView, id);
      if (addAccount == null) {
        break missingId;
      }

      id = R.id.button;
      ImageButton button = ViewBindings.findChildViewById(rootView, id);
      if (button == null) {
        break missingId;
      }

      id = R.id.containerAdd;
      ConstraintLayout containerAdd = ViewBindings.findChildViewById(rootView, id);
      if (containerAdd == null) {
        break missingId;
      }

      // Taken from the root instead of looked up, so it cannot be missing and id is not changed
      // here.
      FrameLayout mainAdd = (FrameLayout) rootView;

      return new ItemChooseAccountAddBinding((FrameLayout) rootView, addAccount, button, containerAdd,
          mainAdd);
    }
    // Turns the id left by the break into its resource name for the NullPointerException message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
