/*
 * Keeps direct references to the views of the account list item so callers can fill them in
 * without looking them up again. A binding comes either from inflate, which builds
 * R.layout.item_nd_account and passes the new root to bind, or from calling bind on a root that
 * was already inflated. bind resolves each required child id in a fixed order and throws on the
 * first one it cannot find. As a result, a constructed instance never holds a null field.
 */
package net.pellania.androidclient.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import net.pellania.androidclient.R;

public final class ItemNdAccountBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ImageView itemAccountActive;

  @NonNull
  public final ImageView itemAccountClock;

  @NonNull
  public final RelativeLayout itemAccountContent;

  @NonNull
  public final TextView itemAccountCounter;

  @NonNull
  public final TextView itemAccountEmail;

  /**
   * Not found by id: bind assigns the root view itself here, so this is the same object as
   * rootView.
   */
  @NonNull
  public final RelativeLayout itemAccountForeground;

  @NonNull
  public final TextView itemAccountOrganizationName;

  @NonNull
  public final TextView itemAccountSignedOut;

  private ItemNdAccountBinding(@NonNull RelativeLayout rootView,
      @NonNull ImageView itemAccountActive, @NonNull ImageView itemAccountClock,
      @NonNull RelativeLayout itemAccountContent, @NonNull TextView itemAccountCounter,
      @NonNull TextView itemAccountEmail, @NonNull RelativeLayout itemAccountForeground,
      @NonNull TextView itemAccountOrganizationName, @NonNull TextView itemAccountSignedOut) {
    this.rootView = rootView;
    this.itemAccountActive = itemAccountActive;
    this.itemAccountClock = itemAccountClock;
    this.itemAccountContent = itemAccountContent;
    this.itemAccountCounter = itemAccountCounter;
    this.itemAccountEmail = itemAccountEmail;
    this.itemAccountForeground = itemAccountForeground;
    this.itemAccountOrganizationName = itemAccountOrganizationName;
    this.itemAccountSignedOut = itemAccountSignedOut;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemNdAccountBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root gets no layout params from a container and is left detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemNdAccountBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is always false here. The parent is passed only so the root receives layout
    // params from it, and the view is added by hand below. When attachToParent is true, parent
    // must be non-null or addView throws.
    View root = inflater.inflate(R.layout.item_nd_account, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemNdAccountBinding bind(@NonNull View rootView) {
    int id;
    // id is set before each search, so a break out of this block leaves it holding the view that
    // was not found. For example, if the clock icon is absent, the active icon is found first,
    // then id becomes R.id.item_account_clock, and that name is the one reported.
    missingId: {
      id = R.id.item_account_active;
      ImageView itemAccountActive = ViewBindings.findChildViewById(rootView, id);
      if (itemAccountActive == null) {
        break missingId;
      }

      id = R.id.item_account_clock;
      ImageView itemAccountClock = ViewBindings.findChildViewById(rootView, id);
      if (itemAccountClock == null) {
        break missingId;
      }

      id = R.id.item_account_content;
      RelativeLayout itemAccountContent = ViewBindings.findChildViewById(rootView, id);
      if (itemAccountContent == null) {
        break missingId;
      }

      id = R.id.item_account_counter;
      TextView itemAccountCounter = ViewBindings.findChildViewById(rootView, id);
      if (itemAccountCounter == null) {
        break missingId;
      }

      id = R.id.item_account_email;
      TextView itemAccountEmail = ViewBindings.findChildViewById(rootView, id);
      if (itemAccountEmail == null) {
        break missingId;
      }

      // The foreground is the root itself, so it needs no lookup and cannot be reported missing.
      // The cast throws ClassCastException if the root is not a RelativeLayout.
      RelativeLayout itemAccountForeground = (RelativeLayout) rootView;

      id = R.id.item_account_organization_name;
      TextView itemAccountOrganizationName = ViewBindings.findChildViewById(rootView, id);
      if (itemAccountOrganizationName == null) {
        break missingId;
      }

      id = R.id.item_account_signed_out;
      TextView itemAccountSignedOut = ViewBindings.findChildViewById(rootView, id);
      if (itemAccountSignedOut == null) {
        break missingId;
      }

      return new ItemNdAccountBinding((RelativeLayout) rootView, itemAccountActive,
          itemAccountClock, itemAccountContent, itemAccountCounter, itemAccountEmail,
          itemAccountForeground, itemAccountOrganizationName, itemAccountSignedOut);
    }
    // Reached only through a break. getResourceName turns the numeric id into its
    // package:type/name form for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
