/*
 * Holds typed references to the views of the fragment_profile_messenger_id_menu_content layout.
 * Its root is a FrameLayout holding one ConstraintLayout row and icon for each messenger, plus a
 * not-selected choice. Callers get an instance through either inflate overload, which inflates the
 * layout and hands its root to bind, or by calling bind directly on a view already inflated from
 * that layout. bind looks up every child by id in a fixed order and builds the object only once
 * all of them are found; the first missing id ends the lookup with an exception naming it.
 */
package net.pellania.androidclient.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import net.pellania.androidclient.R;

/**
 * Instances come only from bind, since the constructor is private, so none of the final fields is
 * null once an object exists.
 */
public final class FragmentProfileMessengerIdMenuContentBinding implements ViewBinding {
  /**
   * The top view of the inflated layout, returned by getRoot; it is the same object as the public
   * root field.
   */
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final ImageView currentMessengerDiscordIv;

  @NonNull
  public final ImageView currentMessengerNotSelectedIv;

  @NonNull
  public final ImageView currentMessengerSkypeIv;

  @NonNull
  public final ImageView currentMessengerTelegram;

  @NonNull
  public final ImageView currentMessengerViberIv;

  @NonNull
  public final ImageView currentMessengerVkIv;

  @NonNull
  public final ImageView currentMessengerWhatsappIv;

  /**
   * Изображение дискорда.
   */
  @NonNull
  public final ImageView discordIv;

  @NonNull
  public final ImageView imageView;

  @NonNull
  public final ConstraintLayout messengerDiscordCl;

  @NonNull
  public final ConstraintLayout messengerNotSelectedCl;

  @NonNull
  public final ConstraintLayout messengerSkypeCl;

  @NonNull
  public final ConstraintLayout messengerTelegramCl;

  @NonNull
  public final ConstraintLayout messengerViberCl;

  @NonNull
  public final ConstraintLayout messengerVkCl;

  @NonNull
  public final ConstraintLayout messengerWhatsAppCl;

  @NonNull
  public final ImageView notSelectedIv;

  /**
   * Set from a cast of the view passed to bind, not from an id lookup, so it is the same object as
   * rootView.
   */
  @NonNull
  public final FrameLayout root;

  /**
   * Изображение скайпа.
   */
  @NonNull
  public final ImageView skypeIv;

  /**
   * Изображение вайбера.
   */
  @NonNull
  public final ImageView viberIv;

  @NonNull
  public final ImageView vkIv;

  @NonNull
  public final ImageView whatsappIv;

  /**
   * Stores each view as given. bind passes them in the same order as the fields, so adding or
   * removing an id in the layout means changing the fields, this constructor and bind together.
   */
  private FragmentProfileMessengerIdMenuContentBinding(@NonNull FrameLayout rootView,
      @NonNull ImageView currentMessengerDiscordIv, @NonNull ImageView currentMessengerNotSelectedIv,
      @NonNull ImageView currentMessengerSkypeIv, @NonNull ImageView currentMessengerTelegram,
      @NonNull ImageView currentMessengerViberIv, @NonNull ImageView currentMessengerVkIv,
      @NonNull ImageView currentMessengerWhatsappIv, @NonNull ImageView discordIv,
      @NonNull ImageView imageView, @NonNull ConstraintLayout messengerDiscordCl,
      @NonNull ConstraintLayout messengerNotSelectedCl, @NonNull ConstraintLayout messengerSkypeCl,
      @NonNull ConstraintLayout messengerTelegramCl, @NonNull ConstraintLayout messengerViberCl,
      @NonNull ConstraintLayout messengerVkCl, @NonNull ConstraintLayout messengerWhatsAppCl,
      @NonNull ImageView notSelectedIv, @NonNull FrameLayout root, @NonNull ImageView skypeIv,
      @NonNull ImageView viberIv, @NonNull ImageView vkIv, @NonNull ImageView whatsappIv) {
    this.rootView = rootView;
    this.currentMessengerDiscordIv = currentMessengerDiscordIv;
    this.currentMessengerNotSelectedIv = currentMessengerNotSelectedIv;
    this.currentMessengerSkypeIv = currentMessengerSkypeIv;
    this.currentMessengerTelegram = currentMessengerTelegram;
    this.currentMessengerViberIv = currentMessengerViberIv;
    this.currentMessengerVkIv = currentMessengerVkIv;
    this.currentMessengerWhatsappIv = currentMessengerWhatsappIv;
    this.discordIv = discordIv;
    this.imageView = imageView;
    this.messengerDiscordCl = messengerDiscordCl;
    this.messengerNotSelectedCl = messengerNotSelectedCl;
    this.messengerSkypeCl = messengerSkypeCl;
    this.messengerTelegramCl = messengerTelegramCl;
    this.messengerViberCl = messengerViberCl;
    this.messengerVkCl = messengerVkCl;
    this.messengerWhatsAppCl = messengerWhatsAppCl;
    this.notSelectedIv = notSelectedIv;
    this.root = root;
    this.skypeIv = skypeIv;
    this.viberIv = viberIv;
    this.vkIv = vkIv;
    this.whatsappIv = whatsappIv;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentProfileMessengerIdMenuContentBinding inflate(
      @NonNull LayoutInflater inflater) {
    // Inflates without a parent, so the root gets no layout params from a container, and the
    // caller must add it to a view tree itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentProfileMessengerIdMenuContentBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is always false here so that inflate returns the layout's own root rather than
    // the parent. When a parent is given, it is still used to build the root's layout params, and
    // attaching is done by hand below.
    View root = inflater.inflate(R.layout.fragment_profile_messenger_id_menu_content, parent, false);
    if (attachToParent) {
      // Reached only when attachToParent is true, so parent must then be non-null or this call
      // throws.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentProfileMessengerIdMenuContentBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first view that is not found.
    int id;
    // Each step stores its id in id before searching, so after a break id holds exactly the view
    // that was not found. If the first three icons exist but currentMessengerTelegram does not, id
    // equals R.id.currentMessengerTelegram when control leaves the block.
    missingId: {
      id = R.id.current_messenger_discord_iv;
      // findChildViewById searches the children of rootView and returns null when no view has this
      // id; the declared ImageView type is assumed from the layout, not checked here.
      ImageView currentMessengerDiscordIv = ViewBindings.findChildViewById(rootView, id);
      if (currentMessengerDiscordIv == null) {
        break missingId;
      }

      id = R.id.current_messenger_not_selected_iv;
      ImageView currentMessengerNotSelectedIv = ViewBindings.findChildViewById(rootView, id);
      if (currentMessengerNotSelectedIv == null) {
        break missingId;
      }

      id = R.id.current_messenger_skype_iv;
      ImageView currentMessengerSkypeIv = ViewBindings.findChildViewById(rootView, id);
      if (currentMessengerSkypeIv == null) {
        break missingId;
      }

      id = R.id.currentMessengerTelegram;
      ImageView currentMessengerTelegram = ViewBindings.findChildViewById(rootView, id);
      if (currentMessengerTelegram == null) {
        break missingId;
      }

      id = R.id.current_messenger_viber_iv;
      ImageView currentMessengerViberIv = ViewBindings.findChildViewById(rootView, id);
      if (currentMessengerViberIv == null) {
        break missingId;
      }

      id = R.id.current_messenger_vk_iv;
      ImageView currentMessengerVkIv = ViewBindings.findChildViewById(rootView, id);
      if (currentMessengerVkIv == null) {
        break missingId;
      }

      id = R.id.current_messenger_whatsapp_iv;
      ImageView currentMessengerWhatsappIv = ViewBindings.findChildViewById(rootView, id);
      if (currentMessengerWhatsappIv == null) {
        break missingId;
      }

      id = R.id.discord_iv;
      ImageView discordIv = ViewBindings.findChildViewById(rootView, id);
      if (discordIv == null) {
        break missingId;
      }

      id = R.id.imageView;
      ImageView imageView = ViewBindings.findChildViewById(rootView, id);
      if (imageView == null) {
        break missingId;
      }

      id = R.id.messengerDiscordCl;
      ConstraintLayout messengerDiscordCl = ViewBindings.findChildViewById(rootView, id);
      if (messengerDiscordCl == null) {
        break missingId;
      }

      id = R.id.messengerNotSelectedCl;
      ConstraintLayout messengerNotSelectedCl = ViewBindings.findChildViewById(rootView, id);
      if (messengerNotSelectedCl == null) {
        break missingId;
      }

      id = R.id.messengerSkypeCl;
      ConstraintLayout messengerSkypeCl = ViewBindings.findChildViewById(rootView, id);
      if (messengerSkypeCl == null) {
        break missingId;
      }

      id = R.id.messengerTelegramCl;
      ConstraintLayout messengerTelegramCl = ViewBindings.findChildViewById(rootView, id);
      if (messengerTelegramCl == null) {
        break missingId;
      }

      id = R.id.messengerViberCl;
      ConstraintLayout messengerViberCl = ViewBindings.findChildViewById(rootView, id);
      if (messengerViberCl == null) {
        break missingId;
      }

      id = R.id.messengerVkCl;
      ConstraintLayout messengerVkCl = ViewBindings.findChildViewById(rootView, id);
      if (messengerVkCl == null) {
        break missingId;
      }

      id = R.id.messengerWhatsAppCl;
      ConstraintLayout messengerWhatsAppCl = ViewBindings.findChildViewById(rootView, id);
      if (messengerWhatsAppCl == null) {
        break missingId;
      }

      id = R.id.not_selected_iv;
      ImageView notSelectedIv = ViewBindings.findChildViewById(rootView, id);
      if (notSelectedIv == null) {
        break missingId;
      }

      // No lookup is done for root because it is the view passed in, so this step cannot fail and
      // does not update id.
      FrameLayout root = (FrameLayout) rootView;

      id = R.id.skype_iv;
      ImageView skypeIv = ViewBindings.findChildViewById(rootView, id);
      if (skypeIv == null) {
        break missingId;
      }

      id = R.id.viber_iv;
      ImageView viberIv = ViewBindings.findChildViewById(rootView, id);
      if (viberIv == null) {
        break missingId;
      }

      id = R.id.vk_iv;
      ImageView vkIv = ViewBindings.findChildViewById(rootView, id);
      if (vkIv == null) {
        break missingId;
      }

      id = R.id.whatsapp_iv;
      ImageView whatsappIv = ViewBindings.findChildViewById(rootView, id);
      if (whatsappIv == null) {
        break missingId;
      }

      // Reached only when every lookup above returned a view.
      return new FragmentProfileMessengerIdMenuContentBinding((FrameLayout) rootView,
          currentMessengerDiscordIv, currentMessengerNotSelectedIv, currentMessengerSkypeIv,
          currentMessengerTelegram, currentMessengerViberIv, currentMessengerVkIv,
          currentMessengerWhatsappIv, discordIv, imageView, messengerDiscordCl,
          messengerNotSelectedCl, messengerSkypeCl, messengerTelegramCl, messengerViberCl,
          messengerVkCl, messengerWhatsAppCl, notSelectedIv, root, skypeIv, viberIv, vkIv,
          whatsappIv);
    }
    // Runs only after a break, turning the numeric id into its full resource name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
