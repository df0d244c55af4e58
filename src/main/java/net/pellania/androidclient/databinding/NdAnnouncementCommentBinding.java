/*
 * Binds the nd_announcement_comment layout, rooted in a ConstraintLayout, to twelve views: text,
 * image, list and container views plus four Guidelines. Inflation and binding run in sequence,
 * with both inflate overloads ending in bind. Bind resolves the twelve ids in a fixed order and
 * throws with the name of the first missing one. The Guidelines are found and held like every
 * other view, so each must have an id in the layout for binding to succeed. The fields are final
 * and are set once in the private constructor.
 */
package net.pellania.androidclient.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import net.pellania.androidclient.R;

public final class NdAnnouncementCommentBinding implements ViewBinding {
  /**
   * The ConstraintLayout root, returned by getRoot.
   */
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * A FrameLayout container found under the root by the addons id.
   */
  @NonNull
  public final FrameLayout addons;

  @NonNull
  public final ImageView avatar;

  @NonNull
  public final TextView comment;

  @NonNull
  public final TextView date;

  @NonNull
  public final RecyclerView files;

  /**
   * The four Guideline fields are each required by bind, so removing the id of any guideline from
   * the layout makes binding throw.
   */
  @NonNull
  public final Guideline guideline;

  @NonNull
  public final Guideline guideline5;

  @NonNull
  public final Guideline guideline6;

  @NonNull
  public final Guideline guideline7;

  @NonNull
  public final TextView name;

  @NonNull
  public final ImageView unreadMark;

  /**
   * Last in the lookup order, so it is searched only after the other eleven views are found.
   */
  @NonNull
  public final ImageView unsentMark;

  /**
   * Private, and reached only once all twelve views have been found, so every field is non-null.
   */
  private NdAnnouncementCommentBinding(@NonNull ConstraintLayout rootView,
      @NonNull FrameLayout addons, @NonNull ImageView avatar, @NonNull TextView comment,
      @NonNull TextView date, @NonNull RecyclerView files, @NonNull Guideline guideline,
      @NonNull Guideline guideline5, @NonNull Guideline guideline6, @NonNull Guideline guideline7,
      @NonNull TextView name, @NonNull ImageView unreadMark, @NonNull ImageView unsentMark) {
    this.rootView = rootView;
    this.addons = addons;
    this.avatar = avatar;
    this.comment = comment;
    this.date = date;
    this.files = files;
    this.guideline = guideline;
    this.guideline5 = guideline5;
    this.guideline6 = guideline6;
    this.guideline7 = guideline7;
    this.name = name;
    this.unreadMark = unreadMark;
    this.unsentMark = unsentMark;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static NdAnnouncementCommentBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent and without attaching.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static NdAnnouncementCommentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent, when given, only supplies layout params at inflation. Attaching is done
    // separately by addView, which requires parent to be non-null whenever attachToParent is true.
    View root = inflater.inflate(R.layout.nd_announcement_comment, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static NdAnnouncementCommentBinding bind(@NonNull View rootView) {
    // Any missing view breaks out with its id, which is reported below.
    int id;
    // Lookups go in field order, and the first null breaks out with id still set. For example, if
    // guideline6 is missing, the message names guideline6, and guideline7, name, unreadMark and
    // unsentMark are never searched.
    missingId: {
      id = R.id.addons;
      FrameLayout addons = ViewBindings.findChildViewById(rootView, id);
      if (addons == null) {
        break missingId;
      }

      id = R.id.avatar;
      ImageView avatar = ViewBindings.findChildViewById(rootView, id);
      if (avatar == null) {
        break missingId;
      }

      id = R.id.comment;
      TextView comment = ViewBindings.findChildViewById(rootView, id);
      if (comment == null) {
        break missingId;
      }

      id = R.id.date;
      TextView date = ViewBindings.findChildViewById(rootView, id);
      if (date == null) {
        break missingId;
      }

      id = R.id.files;
      RecyclerView files = ViewBindings.findChildViewById(rootView, id);
      if (files == null) {
        break missingId;
      }

      id = R.id.guideline;
      Guideline guideline = ViewBindings.findChildViewById(rootView, id);
      if (guideline == null) {
        break missingId;
      }

      id = R.id.guideline5;
      Guideline guideline5 = ViewBindings.findChildViewById(rootView, id);
      if (guideline5 == null) {
        break missingId;
      }

      id = R.id.guideline6;
      Guideline guideline6 = ViewBindings.findChildViewById(rootView, id);
      if (guideline6 == null) {
        break missingId;
      }

      id = R.id.guideline7;
      Guideline guideline7 = ViewBindings.findChildViewById(rootView, id);
      if (guideline7 == null) {
        break missingId;
      }

      id = R.id.name;
      TextView name = ViewBindings.findChildViewById(rootView, id);
      if (name == null) {
        break missingId;
      }

      id = R.id.unreadMark;
      ImageView unreadMark = ViewBindings.findChildViewById(rootView, id);
      if (unreadMark == null) {
        break missingId;
      }

      id = R.id.unsentMark;
      ImageView unsentMark = ViewBindings.findChildViewById(rootView, id);
      if (unsentMark == null) {
        break missingId;
      }

      // The cast throws ClassCastException unless the layout's root is a ConstraintLayout.
      return new NdAnnouncementCommentBinding((ConstraintLayout) rootView, addons, avatar, comment,
          date, files, guideline, guideline5, guideline6, guideline7, name, unreadMark, unsentMark);
    }
    // getResourceName gives the package:type/entry form of the id left in id, which goes into the
    // exception text.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
