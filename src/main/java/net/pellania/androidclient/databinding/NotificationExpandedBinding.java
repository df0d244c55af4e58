/*
 * Holds typed references to the twelve child views of the notification_expanded layout along with
 * its LinearLayout root, so callers can fill them in without repeated findViewById calls.
 * Instances come only from bind. Callers either pass bind an already inflated view or use one of
 * the inflate overloads, which inflate the layout and then call bind. bind resolves every child up
 * front and throws a NullPointerException naming the first absent ID, so any binding that exists
 * has all fields set. The fields are final and the constructor is private, so the set of views
 * cannot change after binding.
 */
package net.pellania.androidclient.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import net.pellania.androidclient.R;

public final class NotificationExpandedBinding implements ViewBinding {
  /**
   * The view passed to bind, cast to LinearLayout; getRoot returns it, and when an inflate
   * overload was used it is the inflated layout root.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView notificationExpandedAuthorTv;

  @NonNull
  public final ImageView notificationExpandedAvatarIv;

  @NonNull
  public final LinearLayout notificationExpandedFile1;

  @NonNull
  public final ImageView notificationExpandedFile1Iv;

  @NonNull
  public final TextView notificationExpandedFile1Tv;

  @NonNull
  public final LinearLayout notificationExpandedFile2;

  @NonNull
  public final ImageView notificationExpandedFile2Iv;

  @NonNull
  public final TextView notificationExpandedFile2Tv;

  @NonNull
  public final LinearLayout notificationExpandedFilesParent;

  @NonNull
  public final TextView notificationExpandedRemainingFilesTv;

  @NonNull
  public final TextView notificationExpandedStatusTv;

  @NonNull
  public final TextView notificationExpandedTextTv;

  /**
   * Private so that every instance goes through bind, which has already checked that each argument
   * is non-null.
   */
  private NotificationExpandedBinding(@NonNull LinearLayout rootView,
      @NonNull TextView notificationExpandedAuthorTv, @NonNull ImageView notificationExpandedAvatarIv,
      @NonNull LinearLayout notificationExpandedFile1, @NonNull ImageView notificationExpandedFile1Iv,
      @NonNull TextView notificationExpandedFile1Tv, @NonNull LinearLayout notificationExpandedFile2,
      @NonNull ImageView notificationExpandedFile2Iv, @NonNull TextView notificationExpandedFile2Tv,
      @NonNull LinearLayout notificationExpandedFilesParent,
      @NonNull TextView notificationExpandedRemainingFilesTv,
      @NonNull TextView notificationExpandedStatusTv, @NonNull TextView notificationExpandedTextTv) {
    this.rootView = rootView;
    this.notificationExpandedAuthorTv = notificationExpandedAuthorTv;
    this.notificationExpandedAvatarIv = notificationExpandedAvatarIv;
    this.notificationExpandedFile1 = notificationExpandedFile1;
    this.notificationExpandedFile1Iv = notificationExpandedFile1Iv;
    this.notificationExpandedFile1Tv = notificationExpandedFile1Tv;
    this.notificationExpandedFile2 = notificationExpandedFile2;
    this.notificationExpandedFile2Iv = notificationExpandedFile2Iv;
    this.notificationExpandedFile2Tv = notificationExpandedFile2Tv;
    this.notificationExpandedFilesParent = notificationExpandedFilesParent;
    this.notificationExpandedRemainingFilesTv = notificationExpandedRemainingFilesTv;
    this.notificationExpandedStatusTv = notificationExpandedStatusTv;
    this.notificationExpandedTextTv = notificationExpandedTextTv;
  }

  /**
   * Narrows the ViewBinding return type from View to LinearLayout, so callers get the layout's
   * real root type without casting.
   */
  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static NotificationExpandedBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the root gets no layout parameters from a parent and is not
    // attached anywhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static NotificationExpandedBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Always passes false for attachToRoot, so the inflater returns the layout's own root rather
    // than the parent; the parent is still used to resolve the root's layout attributes, and
    // attachment is done by hand below.
    View root = inflater.inflate(R.layout.notification_expanded, parent, false);
    // When attachToParent is true, parent must not be null, because addView is called on it
    // directly.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static NotificationExpandedBinding bind(@NonNull View rootView) {
    // Set before each lookup, so when a lookup fails it still holds the ID of the view that was
    // missing.
    int id;
    // Any failed lookup breaks out of this labeled block to the error path below, so reaching the
    // return means all twelve views were found. Lookups run in the listed order, so only the first
    // missing ID is reported; if both the avatar and the status view were absent, only the avatar
    // ID is named.
    missingId: {
      id = R.id.notification_expanded_author_tv;
      // ViewBindings.findChildViewById searches beneath rootView rather than matching rootView
      // itself, and returns null when no child has the ID; the declared local type decides what
      // the result is treated as.
      TextView notificationExpandedAuthorTv = ViewBindings.findChildViewById(rootView, id);
      if (notificationExpandedAuthorTv == null) {
        break missingId;
      }

      id = R.id.notification_expanded_avatar_iv;
      ImageView notificationExpandedAvatarIv = ViewBindings.findChildViewById(rootView, id);
      if (notificationExpandedAvatarIv == null) {
        break missingId;
      }

      id = R.id.notification_expanded_file_1;
      LinearLayout notificationExpandedFile1 = ViewBindings.findChildViewById(rootView, id);
      if (notificationExpandedFile1 == null) {
        break missingId;
      }

      id = R.id.notification_expanded_file_1_iv;
      ImageView notificationExpandedFile1Iv = ViewBindings.findChildViewById(rootView, id);
      if (notificationExpandedFile1Iv == null) {
        break missingId;
      }

      id = R.id.notification_expanded_file_1_tv;
      TextView notificationExpandedFile1Tv = ViewBindings.findChildViewById(rootView, id);
      if (notificationExpandedFile1Tv == null) {
        break missingId;
      }

      id = R.id.notification_expanded_file_2;
      LinearLayout notificationExpandedFile2 = ViewBindings.findChildViewById(rootView, id);
      if (notificationExpandedFile2 == null) {
        break missingId;
      }

      id = R.id.notification_expanded_file_2_iv;
      ImageView notificationExpandedFile2Iv = ViewBindings.findChildViewById(rootView, id);
      if (notificationExpandedFile2Iv == null) {
        break missingId;
      }

      id = R.id.notification_expanded_file_2_tv;
      TextView notificationExpandedFile2Tv = ViewBindings.findChildViewById(rootView, id);
      if (notificationExpandedFile2Tv == null) {
        break missingId;
      }

      id = R.id.notification_expanded_files_parent;
      LinearLayout notificationExpandedFilesParent = ViewBindings.findChildViewById(rootView, id);
      if (notificationExpandedFilesParent == null) {
        break missingId;
      }

      id = R.id.notification_expanded_remaining_files_tv;
      TextView notificationExpandedRemainingFilesTv = ViewBindings.findChildViewById(rootView, id);
      if (notificationExpandedRemainingFilesTv == null) {
        break missingId;
      }

      id = R.id.notification_expanded_status_tv;
      TextView notificationExpandedStatusTv = ViewBindings.findChildViewById(rootView, id);
      if (notificationExpandedStatusTv == null) {
        break missingId;
      }

      id = R.id.notification_expanded_text_tv;
      TextView notificationExpandedTextTv = ViewBindings.findChildViewById(rootView, id);
      if (notificationExpandedTextTv == null) {
        break missingId;
      }

      // The cast throws ClassCastException if rootView is not a LinearLayout, and this check comes
      // only after all the children were found.
      return new NotificationExpandedBinding((LinearLayout) rootView, notificationExpandedAuthorTv,
          notificationExpandedAvatarIv, notificationExpandedFile1, notificationExpandedFile1Iv,
          notificationExpandedFile1Tv, notificationExpandedFile2, notificationExpandedFile2Iv,
          notificationExpandedFile2Tv, notificationExpandedFilesParent,
          notificationExpandedRemainingFilesTv, notificationExpandedStatusTv,
          notificationExpandedTextTv);
    }
    // Converts the numeric ID into its resource name, in the package:type/entry form, so the
    // exception message names the absent view.
    String missingId = rootView.getResources().getResourceName(id);
    // Throws instead of returning null, which keeps the @NonNull return contract of bind.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
