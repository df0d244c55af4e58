/*
 * Binds the dialog_share_link_content layout, a FrameLayout root with three TextViews, an
 * ImageView, a TopCenterImageView, a Button and a plain View, plus a root field that is the root
 * view itself. The inflate overloads delegate to bind, which looks up seven ids in order. It
 * builds the binding only when all seven are found and otherwise throws a NullPointerException
 * naming the missing one.
 */
package net.pellania.androidclient.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import net.pellania.androidclient.R;
import net.pellania.androidclient.newdesign.TopCenterImageView;

/**
 * A view binding class for the layout named [R.layout.dialog_share_link_content]
 */
public final class DialogShareLinkContentBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final TextView accountCreatedTv;

  @NonNull
  public final ImageView closeButton;

  @NonNull
  public final TextView emailSentToTv;

  @NonNull
  public final TopCenterImageView marginaliaImageView;

  /**
   * Always the same object as rootView: bind fills it from the cast root, not from an id lookup.
   */
  @NonNull
  public final FrameLayout root;

  @NonNull
  public final Button shareLinkButton;

  @NonNull
  public final TextView textView5;

  @NonNull
  public final View view2;

  private DialogShareLinkContentBinding(@NonNull FrameLayout rootView,
      @NonNull TextView accountCreatedTv, @NonNull ImageView closeButton,
      @NonNull TextView emailSentToTv, @NonNull TopCenterImageView marginaliaImageView,
      @NonNull FrameLayout root, @NonNull Button shareLinkButton, @NonNull TextView textView5,
      @NonNull View view2) {
    this.rootView = rootView;
    this.accountCreatedTv = accountCreatedTv;
    this.closeButton = closeButton;
    this.emailSentToTv = emailSentToTv;
    this.marginaliaImageView = marginaliaImageView;
    this.root = root;
    this.shareLinkButton = shareLinkButton;
    this.textView5 = textView5;
    this.view2 = view2;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogShareLinkContentBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogShareLinkContentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Unattached inflation keeps the return value as the layout's FrameLayout root, which bind
    // needs; attaching follows only when asked and then needs a non-null parent.
    View root = inflater.inflate(R.layout.dialog_share_link_content, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogShareLinkContentBinding bind(@NonNull View rootView) {
    // A missing view breaks out with its id so the exception can name it.
    int id;
    // Lookups follow field order, so the root cast below sits between the marginaliaImageView and
    // shareLinkButton checks.
    missingId: {
      id = R.id.accountCreatedTv;
      TextView accountCreatedTv = ViewBindings.findChildViewById(rootView, id);
      if (accountCreatedTv == null) {
        break missingId;
      }

      id = R.id.closeButton;
      ImageView closeButton = ViewBindings.findChildViewById(rootView, id);
      if (closeButton == null) {
        break missingId;
      }

      id = R.id.emailSentToTv;
      TextView emailSentToTv = ViewBindings.findChildViewById(rootView, id);
      if (emailSentToTv == null) {
        break missingId;
      }

      id = R.id.marginaliaImageView;
      TopCenterImageView marginaliaImageView = ViewBindings.findChildViewById(rootView, id);
      if (marginaliaImageView == null) {
        break missingId;
      }

      // No lookup or null check here: findChildViewById only searches below rootView, so the root
      // is taken by casting rootView itself, and a root that is not a FrameLayout throws
      // ClassCastException at this point, before the remaining three lookups.
      FrameLayout root = (FrameLayout) rootView;

      id = R.id.shareLinkButton;
      Button shareLinkButton = ViewBindings.findChildViewById(rootView, id);
      if (shareLinkButton == null) {
        break missingId;
      }

      id = R.id.textView5;
      TextView textView5 = ViewBindings.findChildViewById(rootView, id);
      if (textView5 == null) {
        break missingId;
      }

      id = R.id.view2;
      View view2 = ViewBindings.findChildViewById(rootView, id);
      if (view2 == null) {
        break missingId;
      }

      // rootView is cast again for the rootView argument, so it and root reference one object.
      return new DialogShareLinkContentBinding((FrameLayout) rootView, accountCreatedTv, closeButton,
          emailSentToTv, marginaliaImageView, root, shareLinkButton, textView5, view2);
    }
    // Reached only via break; id names the first of the seven lookups that returned null.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
