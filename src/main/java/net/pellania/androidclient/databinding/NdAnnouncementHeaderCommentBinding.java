/*
 * Binds the nd_announcement_header_comment layout, rooted in a ConstraintLayout, to fourteen
 * views. It shares many ids with the plain comment binding, but it adds divider and options and
 * types unreadMark as a TextView rather than an ImageView. Both inflate overloads create the view
 * tree and call bind. Bind resolves the fourteen ids in order and throws with the first missing
 * one's resource name. The resulting holder keeps fixed references to the root and to each view.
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

public final class NdAnnouncementHeaderCommentBinding implements ViewBinding {
  /**
   * The ConstraintLayout root, reachable only through getRoot.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final FrameLayout addons;

  @NonNull
  public final ImageView avatar;

  @NonNull
  public final TextView comment;

  @NonNull
  public final TextView date;

  /**
   * Held as a plain View, so any view class with this id satisfies the lookup.
   */
  @NonNull
  public final View divider;

  @NonNull
  public final RecyclerView files;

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

  /**
   * Looked up after name and before the two mark views, so a missing options id stops the search
   * before unreadMark.
   */
  @NonNull
  public final ImageView options;

  /**
   * A TextView here, so the layout element with the unreadMark id must be a TextView or a
   * subclass, or the assignment in bind throws ClassCastException.
   */
  @NonNull
  public final TextView unreadMark;

  @NonNull
  public final ImageView unsentMark;

  /**
   * Private, so a holder exists only after bind has found all fourteen views.
   */
  private NdAnnouncementHeaderCommentBinding(@NonNull ConstraintLayout rootView,
      @NonNull FrameLayout addons, @NonNull ImageView avatar, @NonNull TextView comment,
      @NonNull TextView date, @NonNull View divider, @NonNull RecyclerView files,
      @NonNull Guideline guideline, @NonNull Guideline guideline5, @NonNull Guideline guideline6,
      @NonNull Guideline guideline7, @NonNull TextView name, @NonNull ImageView options,
      @NonNull TextView unreadMark, @NonNull ImageView unsentMark) {
    this.rootView = rootView;
    this.addons = addons;
    this.avatar = avatar;
    this.comment = comment;
    this.date = date;
    this.divider = divider;
    this.files = files;
    this.guideline = guideline;
    this.guideline5 = guideline5;
    this.guideline6 = guideline6;
    this.guideline7 = guideline7;
    this.name = name;
    this.options = options;
    this.unreadMark = unreadMark;
    this.unsentMark = unsentMark;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static NdAnnouncementHeaderCommentBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates without a parent and without attaching.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static NdAnnouncementHeaderCommentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attaching is never left to the inflater; addView below handles it, and it needs a non-null
    // parent when attachToParent is true.
    View root = inflater.inflate(R.layout.nd_announcement_header_comment, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static NdAnnouncementHeaderCommentBinding bind(@NonNull View rootView) {
    // Any missing view breaks out with its id, which is reported below.
    int id;
    // Each id is tried in field order, and the first null breaks out with that id still in id. For
    // example, with divider absent, the exception names divider, and files and the views after it
    // are not looked up.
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

      id = R.id.divider;
      View divider = ViewBindings.findChildViewById(rootView, id);
      if (divider == null) {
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

      id = R.id.options;
      ImageView options = ViewBindings.findChildViewById(rootView, id);
      if (options == null) {
        break missingId;
      }

      id = R.id.unreadMark;
      TextView unreadMark = ViewBindings.findChildViewById(rootView, id);
      if (unreadMark == null) {
        break missingId;
      }

      id = R.id.unsentMark;
      ImageView unsentMark = ViewBindings.findChildViewById(rootView, id);
      if (unsentMark == null) {
        break missingId;
      }

      // The cast fails with ClassCastException unless the layout's root is a ConstraintLayout.
      return new NdAnnouncementHeaderCommentBinding((ConstraintLayout) rootView, addons, avatar,
          comment, date, divider, files, guideline, guideline5, guideline6, guideline7, name,
          options, unreadMark, unsentMark);
    }
    // Turns the numeric id into its package:type/entry resource name so that the exception
    // identifies the missing view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
