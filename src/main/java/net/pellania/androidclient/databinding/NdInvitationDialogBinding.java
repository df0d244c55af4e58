/*
 * Binds the nd_invitation_dialog layout: a LinearLayout root with a title, a message, an emails
 * text view, a ScrollView and top and bottom dividers. Both inflate overloads inflate the layout
 * and pass its root to bind. bind resolves the six children by ID in a fixed order and stops at
 * the first one it cannot find. It then throws a NullPointerException naming that ID. On success
 * it calls the private constructor, which stores each reference once in a final field.
 */
package net.pellania.androidclient.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import net.pellania.androidclient.R;

public final class NdInvitationDialogBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * The two dividers are typed as plain View, so any view class with these IDs satisfies the
   * lookup.
   */
  @NonNull
  public final View ndInvitationDialogDividerBot;

  @NonNull
  public final View ndInvitationDialogDividerTop;

  @NonNull
  public final TextView ndInvitationDialogEmails;

  @NonNull
  public final TextView ndInvitationDialogMessage;

  /**
   * Scroll container in the layout, held so callers can control its scrolling directly.
   */
  @NonNull
  public final ScrollView ndInvitationDialogScroll;

  @NonNull
  public final TextView ndInvitationDialogTitle;

  /**
   * Called only from bind, once all six lookups have returned non-null views.
   */
  private NdInvitationDialogBinding(@NonNull LinearLayout rootView,
      @NonNull View ndInvitationDialogDividerBot, @NonNull View ndInvitationDialogDividerTop,
      @NonNull TextView ndInvitationDialogEmails, @NonNull TextView ndInvitationDialogMessage,
      @NonNull ScrollView ndInvitationDialogScroll, @NonNull TextView ndInvitationDialogTitle) {
    this.rootView = rootView;
    this.ndInvitationDialogDividerBot = ndInvitationDialogDividerBot;
    this.ndInvitationDialogDividerTop = ndInvitationDialogDividerTop;
    this.ndInvitationDialogEmails = ndInvitationDialogEmails;
    this.ndInvitationDialogMessage = ndInvitationDialogMessage;
    this.ndInvitationDialogScroll = ndInvitationDialogScroll;
    this.ndInvitationDialogTitle = ndInvitationDialogTitle;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static NdInvitationDialogBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflating with no parent leaves the root's layout_* attributes unapplied.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static NdInvitationDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false so the returned view is the dialog's own root, which bind needs.
    // Attaching to parent happens afterwards when requested.
    View root = inflater.inflate(R.layout.nd_invitation_dialog, parent, false);
    if (attachToParent) {
      // parent must not be null when attachToParent is true, or this throws a
      // NullPointerException.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static NdInvitationDialogBinding bind(@NonNull View rootView) {
    // Carries the ID of the lookup in progress, so the code after the block can report which view
    // was missing.
    int id;
    // Lookups run bottom divider, top divider, emails, message, scroll, title. The first null
    // breaks out, and the later views are not checked.
    missingId: {
      id = R.id.nd_invitation_dialog_divider_bot;
      View ndInvitationDialogDividerBot = ViewBindings.findChildViewById(rootView, id);
      if (ndInvitationDialogDividerBot == null) {
        break missingId;
      }

      id = R.id.nd_invitation_dialog_divider_top;
      View ndInvitationDialogDividerTop = ViewBindings.findChildViewById(rootView, id);
      if (ndInvitationDialogDividerTop == null) {
        break missingId;
      }

      id = R.id.nd_invitation_dialog_emails;
      TextView ndInvitationDialogEmails = ViewBindings.findChildViewById(rootView, id);
      if (ndInvitationDialogEmails == null) {
        break missingId;
      }

      id = R.id.nd_invitation_dialog_message;
      TextView ndInvitationDialogMessage = ViewBindings.findChildViewById(rootView, id);
      if (ndInvitationDialogMessage == null) {
        break missingId;
      }

      id = R.id.nd_invitation_dialog_scroll;
      ScrollView ndInvitationDialogScroll = ViewBindings.findChildViewById(rootView, id);
      if (ndInvitationDialogScroll == null) {
        break missingId;
      }

      id = R.id.nd_invitation_dialog_title;
      TextView ndInvitationDialogTitle = ViewBindings.findChildViewById(rootView, id);
      if (ndInvitationDialogTitle == null) {
        break missingId;
      }

      // The root must be a LinearLayout, or the cast throws ClassCastException even after every
      // child was found.
      return new NdInvitationDialogBinding((LinearLayout) rootView, ndInvitationDialogDividerBot,
          ndInvitationDialogDividerTop, ndInvitationDialogEmails, ndInvitationDialogMessage,
          ndInvitationDialogScroll, ndInvitationDialogTitle);
    }
    // For example, if nd_invitation_dialog_emails is absent, both dividers were found first, id
    // holds the emails ID, and the exception message names that resource.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
