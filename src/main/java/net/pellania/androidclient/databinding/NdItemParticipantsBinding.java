/*
 * Binds a layout rooted in a ConstraintLayout and keeps typed references to eight of its
 * descendants: four image views, three text views and one plain view. bind checks the eight IDs in
 * the order the fields are declared. It returns a binding only when each one is present below the
 * root, and otherwise throws a NullPointerException naming the first ID it could not find. Each
 * lookup result is assigned to a typed local, so a view of another class under the same ID fails
 * with ClassCastException rather than giving null.
 */
package net.pellania.androidclient.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import net.pellania.androidclient.R;

/**
 * A view binding that supports direct access to the view hierarchy.
 */
@SuppressWarnings("all")
public final class NdItemParticipantsBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView ivSelectedPerson;

  @NonNull
  public final ImageView ndParticipantApprovalStatus;

  @NonNull
  public final ImageView ndParticipantAvatar;

  @NonNull
  public final TextView ndParticipantDepartmentInfo;

  @NonNull
  public final TextView ndParticipantName;

  @NonNull
  public final ImageView ndParticipantOptions;

  @NonNull
  public final TextView ndParticipantStatus;

  @NonNull
  public final View ndParticipantsHorizontalDivider;

  /**
   * Private, so instances come only from bind, after each view has been checked for null.
   */
  private NdItemParticipantsBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageView ivSelectedPerson, @NonNull ImageView ndParticipantApprovalStatus,
      @NonNull ImageView ndParticipantAvatar, @NonNull TextView ndParticipantDepartmentInfo,
      @NonNull TextView ndParticipantName, @NonNull ImageView ndParticipantOptions,
      @NonNull TextView ndParticipantStatus, @NonNull View ndParticipantsHorizontalDivider) {
    this.rootView = rootView;
    this.ivSelectedPerson = ivSelectedPerson;
    this.ndParticipantApprovalStatus = ndParticipantApprovalStatus;
    this.ndParticipantAvatar = ndParticipantAvatar;
    this.ndParticipantDepartmentInfo = ndParticipantDepartmentInfo;
    this.ndParticipantName = ndParticipantName;
    this.ndParticipantOptions = ndParticipantOptions;
    this.ndParticipantStatus = ndParticipantStatus;
    this.ndParticipantsHorizontalDivider = ndParticipantsHorizontalDivider;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static NdItemParticipantsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static NdItemParticipantsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The root is inflated without being attached. parent only supplies layout params, and
    // attachToParent true with a null parent fails at addView.
    View root = inflater.inflate(R.layout.nd_item_participants, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static NdItemParticipantsBinding bind(@NonNull View rootView) {
    // id always holds the ID of the lookup in progress, so the code after the block can report
    // exactly which one failed.
    int id;
    missingId: {
      // Each step sets id first and then searches only below rootView, not rootView itself. An ID
      // placed on the root would therefore be reported as missing.
      id = R.id.ivSelectedPerson;
      ImageView ivSelectedPerson = ViewBindings.findChildViewById(rootView, id);
      if (ivSelectedPerson == null) {
        break missingId;
      }

      id = R.id.nd_participant_approval_status;
      ImageView ndParticipantApprovalStatus = ViewBindings.findChildViewById(rootView, id);
      if (ndParticipantApprovalStatus == null) {
        break missingId;
      }

      id = R.id.nd_participant_avatar;
      ImageView ndParticipantAvatar = ViewBindings.findChildViewById(rootView, id);
      if (ndParticipantAvatar == null) {
        break missingId;
      }

      id = R.id.nd_participant_department_info;
      TextView ndParticipantDepartmentInfo = ViewBindings.findChildViewById(rootView, id);
      if (ndParticipantDepartmentInfo == null) {
        break missingId;
      }

      id = R.id.nd_participant_name;
      TextView ndParticipantName = ViewBindings.findChildViewById(rootView, id);
      if (ndParticipantName == null) {
        break missingId;
      }

      id = R.id.nd_participant_options;
      ImageView ndParticipantOptions = ViewBindings.findChildViewById(rootView, id);
      if (ndParticipantOptions == null) {
        break missingId;
      }

      id = R.id.nd_participant_status;
      TextView ndParticipantStatus = ViewBindings.findChildViewById(rootView, id);
      if (ndParticipantStatus == null) {
        break missingId;
      }

      id = R.id.nd_participants_horizontal_divider;
      View ndParticipantsHorizontalDivider = ViewBindings.findChildViewById(rootView, id);
      if (ndParticipantsHorizontalDivider == null) {
        break missingId;
      }

      // Reached only when all eight lookups returned views. The root cast throws
      // ClassCastException if the layout's root is not a ConstraintLayout.
      return new NdItemParticipantsBinding((ConstraintLayout) rootView, ivSelectedPerson,
          ndParticipantApprovalStatus, ndParticipantAvatar, ndParticipantDepartmentInfo,
          ndParticipantName, ndParticipantOptions, ndParticipantStatus, ndParticipantsHorizontalDivider);
    }
    // Reached only through a break. For example, if nd_participant_status is missing, the six
    // earlier lookups have passed, the divider is never searched, and the message carries the full
    // resource name of nd_participant_status.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
