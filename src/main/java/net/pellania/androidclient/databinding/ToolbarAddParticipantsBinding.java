/*
 * Binds a RelativeLayout made of an ImageView, an ImageButton, two FrameLayouts, a TextView, an
 * ActionEditText and a ScrollViewMaxHeight. inflate builds the tree and bind resolves the seven
 * children by id into final public fields. Callers work through those fields and add getRoot to
 * the screen. Each binding stays tied to the one tree it was created from.
 */
package net.pellania.androidclient.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import net.pellania.androidclient.R;
import net.pellania.androidclient.ui.view.ActionEditText;
import net.pellania.androidclient.ui.view.ScrollViewMaxHeight;

public final class ToolbarAddParticipantsBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ImageView ndAddParticipantsApplyBtn;

  @NonNull
  public final FrameLayout ndAddParticipantsApplyBtnFrame;

  @NonNull
  public final ImageButton ndAddParticipantsBackBtn;

  @NonNull
  public final FrameLayout ndAddParticipantsBackBtnFrame;

  @NonNull
  public final TextView ndAddParticipantsTv;

  @NonNull
  public final ActionEditText ndToolbarAddParticipantsEt;

  @NonNull
  public final ScrollViewMaxHeight ndToolbarAddParticipantsSv;

  /**
   * Private, so instances exist only through bind, which passes every child non-null.
   */
  private ToolbarAddParticipantsBinding(@NonNull RelativeLayout rootView,
      @NonNull ImageView ndAddParticipantsApplyBtn,
      @NonNull FrameLayout ndAddParticipantsApplyBtnFrame,
      @NonNull ImageButton ndAddParticipantsBackBtn,
      @NonNull FrameLayout ndAddParticipantsBackBtnFrame, @NonNull TextView ndAddParticipantsTv,
      @NonNull ActionEditText ndToolbarAddParticipantsEt,
      @NonNull ScrollViewMaxHeight ndToolbarAddParticipantsSv) {
    this.rootView = rootView;
    this.ndAddParticipantsApplyBtn = ndAddParticipantsApplyBtn;
    this.ndAddParticipantsApplyBtnFrame = ndAddParticipantsApplyBtnFrame;
    this.ndAddParticipantsBackBtn = ndAddParticipantsBackBtn;
    this.ndAddParticipantsBackBtnFrame = ndAddParticipantsBackBtnFrame;
    this.ndAddParticipantsTv = ndAddParticipantsTv;
    this.ndToolbarAddParticipantsEt = ndToolbarAddParticipantsEt;
    this.ndToolbarAddParticipantsSv = ndToolbarAddParticipantsSv;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ToolbarAddParticipantsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ToolbarAddParticipantsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The layout is inflated against parent for its layout params but not attached. addView runs
    // afterwards only when attachToParent is true, and then parent must not be null.
    View root = inflater.inflate(R.layout.toolbar_add_participants, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ToolbarAddParticipantsBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // The seven lookups run in declared order, each recording its id first, so the first missing
    // child decides the message. With the apply button and its frame present but
    // nd_add_participants_back_btn absent, id stays at R.id.nd_add_participants_back_btn when the
    // block is left.
    missingId: {
      id = R.id.nd_add_participants_apply_btn;
      ImageView ndAddParticipantsApplyBtn = ViewBindings.findChildViewById(rootView, id);
      if (ndAddParticipantsApplyBtn == null) {
        break missingId;
      }

      id = R.id.nd_add_participants_apply_btn_frame;
      FrameLayout ndAddParticipantsApplyBtnFrame = ViewBindings.findChildViewById(rootView, id);
      if (ndAddParticipantsApplyBtnFrame == null) {
        break missingId;
      }

      id = R.id.nd_add_participants_back_btn;
      ImageButton ndAddParticipantsBackBtn = ViewBindings.findChildViewById(rootView, id);
      if (ndAddParticipantsBackBtn == null) {
        break missingId;
      }

      id = R.id.nd_add_participants_back_btn_frame;
      FrameLayout ndAddParticipantsBackBtnFrame = ViewBindings.findChildViewById(rootView, id);
      if (ndAddParticipantsBackBtnFrame == null) {
        break missingId;
      }

      id = R.id.nd_add_participants_tv;
      TextView ndAddParticipantsTv = ViewBindings.findChildViewById(rootView, id);
      if (ndAddParticipantsTv == null) {
        break missingId;
      }

      id = R.id.nd_toolbar_add_participants_et;
      // The result is assigned to ActionEditText. A view with this id of another type throws
      // ClassCastException here instead of taking the missing-view path.
      ActionEditText ndToolbarAddParticipantsEt = ViewBindings.findChildViewById(rootView, id);
      if (ndToolbarAddParticipantsEt == null) {
        break missingId;
      }

      id = R.id.nd_toolbar_add_participants_sv;
      // The same typed assignment applies to ScrollViewMaxHeight: this id must resolve to that
      // class or a subclass.
      ScrollViewMaxHeight ndToolbarAddParticipantsSv = ViewBindings.findChildViewById(rootView, id);
      if (ndToolbarAddParticipantsSv == null) {
        break missingId;
      }

      // The RelativeLayout cast comes last, after every child has been found.
      return new ToolbarAddParticipantsBinding((RelativeLayout) rootView, ndAddParticipantsApplyBtn,
          ndAddParticipantsApplyBtnFrame, ndAddParticipantsBackBtn, ndAddParticipantsBackBtnFrame,
          ndAddParticipantsTv, ndToolbarAddParticipantsEt, ndToolbarAddParticipantsSv);
    }
    // The saved id is turned into its resource name before the exception is thrown, so a partial
    // binding is never returned.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
