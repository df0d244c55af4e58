/*
 * Inflates or wraps the account list item layout and keeps direct references to its child views,
 * so callers can read and change them without repeated lookups. Callers either call inflate, which
 * inflates R.layout.item_holder_account and passes the root to bind, or call bind on a view they
 * already hold. bind looks up each required child by ID in a fixed order and builds the holder
 * only when every lookup succeeds. The first missing view stops the search with an exception that
 * names its ID. Once built, every reference is final and non-null.
 */
package net.pellania.androidclient.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.Barrier;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import net.pellania.androidclient.R;

public final class ItemHolderAccountBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final ImageView active;

  @NonNull
  public final Barrier barrier2;

  @NonNull
  public final TextView itemAccountEmail;

  @NonNull
  public final FrameLayout itemAccountForeground;

  @NonNull
  public final ImageView ivOrg;

  @NonNull
  public final LinearLayout linearLayout3;

  @NonNull
  public final TextView orgName;

  @NonNull
  public final ProgressBar progressBar;

  @NonNull
  public final ConstraintLayout relativeLayout2;

  @NonNull
  public final ImageView remove;

  private ItemHolderAccountBinding(@NonNull FrameLayout rootView, @NonNull ImageView active,
      @NonNull Barrier barrier2, @NonNull TextView itemAccountEmail,
      @NonNull FrameLayout itemAccountForeground, @NonNull ImageView ivOrg,
      @NonNull LinearLayout linearLayout3, @NonNull TextView orgName,
      @NonNull ProgressBar progressBar, @NonNull ConstraintLayout relativeLayout2,
      @NonNull ImageView remove) {
    this.rootView = rootView;
    this.active = active;
    this.barrier2 = barrier2;
    this.itemAccountEmail = itemAccountEmail;
    this.itemAccountForeground = itemAccountForeground;
    this.ivOrg = ivOrg;
    this.linearLayout3 = linearLayout3;
    this.orgName = orgName;
    this.progressBar = progressBar;
    this.relativeLayout2 = relativeLayout2;
    this.remove = remove;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemHolderAccountBinding inflate(@NonNull LayoutInflater inflater) {
    // Shortcut with no parent and no attaching, so the root gets no layout params from a parent.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemHolderAccountBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Always inflates with attachToRoot false, so the parent only supplies layout params. The
    // addView below does the attaching, which lets bind receive the item's own root rather than
    // the parent.
    View root = inflater.inflate(R.layout.item_holder_account, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemHolderAccountBinding bind(@NonNull View rootView) {
    int id;
    // Labeled block: each failed lookup breaks out with id still holding the ID that was being
    // searched. The code after the block uses that value to name the missing view.
    missingId: {
      id = R.id.active;
      ImageView active = ViewBindings.findChildViewById(rootView, id);
      if (active == null) {
        break missingId;
      }

      id = R.id.barrier2;
      Barrier barrier2 = ViewBindings.findChildViewById(rootView, id);
      if (barrier2 == null) {
        break missingId;
      }

      id = R.id.item_account_email;
      TextView itemAccountEmail = ViewBindings.findChildViewById(rootView, id);
      if (itemAccountEmail == null) {
        break missingId;
      }

      // No lookup and no null check here. The cast throws ClassCastException if the root is not a
      // FrameLayout.
      FrameLayout itemAccountForeground = (FrameLayout) rootView;

      id = R.id.ivOrg;
      ImageView ivOrg = ViewBindings.findChildViewById(rootView, id);
      if (ivOrg == null) {
        break missingId;
      }

      id = R.id.linearLayout3;
      LinearLayout linearLayout3 = ViewBindings.findChildViewById(rootView, id);
      if (linearLayout3 == null) {
        break missingId;
      }

      id = R.id.orgName;
      TextView orgName = ViewBindings.findChildViewById(rootView, id);
      if (orgName == null) {
        break missingId;
      }

      id = R.id.progressBar;
      ProgressBar progressBar = ViewBindings.findChildViewById(rootView, id);
      if (progressBar == null) {
        break missingId;
      }

      id = R.id.relativeLayout2;
      ConstraintLayout relativeLayout2 = ViewBindings.findChildViewById(rootView, id);
      if (relativeLayout2 == null) {
        break missingId;
      }

      id = R.id.remove;
      ImageView remove = ViewBindings.findChildViewById(rootView, id);
      if (remove == null) {
        break missingId;
      }

      // Reached only when all nine lookups found a view.
      return new ItemHolderAccountBinding((FrameLayout) rootView, active, barrier2, itemAccountEmail,
          itemAccountForeground, ivOrg, linearLayout3, orgName, progressBar, relativeLayout2,
          remove);
    }
    // getResourceName turns the numeric ID into its full name in package:id/entry form. For
    // example, if only remove is absent, the message ends with id/remove.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
