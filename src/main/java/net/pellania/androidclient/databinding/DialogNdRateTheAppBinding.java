/*
 * Binds the rate-the-app dialog layout, a FrameLayout root with nine required children: cancel and
 * rate Buttons, a RelativeLayout, a feedback EditText, a SlidingRelativeLayout, a Toolbar, a
 * RatingBar and two LinearLayouts. The inflate overloads inflate the layout and hand its root to
 * bind. bind looks the nine ids up one after another and constructs the binding only when none is
 * null. A missing view stops the lookups at that point and surfaces as a NullPointerException
 * carrying the resource name of that id.
 */
package net.pellania.androidclient.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import net.pellania.androidclient.R;
import net.pellania.androidclient.ui.view.SlidingRelativeLayout;

/**
 * A view binding class for the layout named [R.layout.dialog_nd_rate_the_app]
 */
public final class DialogNdRateTheAppBinding implements ViewBinding {
  /**
   * The root is a FrameLayout; bind casts the incoming view to this type, so a layout with any
   * other root fails there.
   */
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final Button ndDialogRateBtnCancel;

  @NonNull
  public final Button ndDialogRateBtnRate;

  @NonNull
  public final RelativeLayout ndDialogRateBtnsParent;

  @NonNull
  public final EditText ndDialogRateFeedbackEt;

  @NonNull
  public final SlidingRelativeLayout ndDialogRateFeedbackParentSlr;

  @NonNull
  public final Toolbar ndDialogRateFeedbackToolbar;

  @NonNull
  public final RatingBar ndDialogRateRatingBar;

  @NonNull
  public final LinearLayout ndDialogRateRatingChooserLl;

  @NonNull
  public final LinearLayout ndDialogRateRatingFl;

  /**
   * Private and fed only from bind, so all nine fields are non-null for the life of the binding.
   */
  private DialogNdRateTheAppBinding(@NonNull FrameLayout rootView, @NonNull Button ndDialogRateBtnCancel,
      @NonNull Button ndDialogRateBtnRate, @NonNull RelativeLayout ndDialogRateBtnsParent,
      @NonNull EditText ndDialogRateFeedbackEt,
      @NonNull SlidingRelativeLayout ndDialogRateFeedbackParentSlr,
      @NonNull Toolbar ndDialogRateFeedbackToolbar, @NonNull RatingBar ndDialogRateRatingBar,
      @NonNull LinearLayout ndDialogRateRatingChooserLl, @NonNull LinearLayout ndDialogRateRatingFl) {
    this.rootView = rootView;
    this.ndDialogRateBtnCancel = ndDialogRateBtnCancel;
    this.ndDialogRateBtnRate = ndDialogRateBtnRate;
    this.ndDialogRateBtnsParent = ndDialogRateBtnsParent;
    this.ndDialogRateFeedbackEt = ndDialogRateFeedbackEt;
    this.ndDialogRateFeedbackParentSlr = ndDialogRateFeedbackParentSlr;
    this.ndDialogRateFeedbackToolbar = ndDialogRateFeedbackToolbar;
    this.ndDialogRateRatingBar = ndDialogRateRatingBar;
    this.ndDialogRateRatingChooserLl = ndDialogRateRatingChooserLl;
    this.ndDialogRateRatingFl = ndDialogRateRatingFl;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogNdRateTheAppBinding inflate(@NonNull LayoutInflater inflater) {
    // Shortcut for a root with no parent container and no attaching.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogNdRateTheAppBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates without attaching so the return value is the FrameLayout root bind expects; when
    // attachToParent is true, parent must be non-null because addView is called on it next.
    View root = inflater.inflate(R.layout.dialog_nd_rate_the_app, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogNdRateTheAppBinding bind(@NonNull View rootView) {
    // A missing view breaks out with its id so the exception can name it.
    int id;
    // Nine lookups in the constructor's parameter order; for example, if the rating bar is
    // missing, the six before it succeed and the last two ids are never searched.
    missingId: {
      id = R.id.nd_dialog_rate_btn_cancel;
      Button ndDialogRateBtnCancel = ViewBindings.findChildViewById(rootView, id);
      if (ndDialogRateBtnCancel == null) {
        break missingId;
      }

      id = R.id.nd_dialog_rate_btn_rate;
      Button ndDialogRateBtnRate = ViewBindings.findChildViewById(rootView, id);
      if (ndDialogRateBtnRate == null) {
        break missingId;
      }

      id = R.id.nd_dialog_rate_btns_parent;
      RelativeLayout ndDialogRateBtnsParent = ViewBindings.findChildViewById(rootView, id);
      if (ndDialogRateBtnsParent == null) {
        break missingId;
      }

      id = R.id.nd_dialog_rate_feedback_et;
      EditText ndDialogRateFeedbackEt = ViewBindings.findChildViewById(rootView, id);
      if (ndDialogRateFeedbackEt == null) {
        break missingId;
      }

      id = R.id.nd_dialog_rate_feedback_parent_slr;
      // findChildViewById returns whatever type is asked for, so if this id belongs to a view of
      // another class the assignment throws ClassCastException rather than reaching the null
      // check.
      SlidingRelativeLayout ndDialogRateFeedbackParentSlr = ViewBindings.findChildViewById(rootView, id);
      if (ndDialogRateFeedbackParentSlr == null) {
        break missingId;
      }

      id = R.id.nd_dialog_rate_feedback_toolbar;
      // This is the androidx Toolbar, so the view under this id must be that class, not the
      // platform android.widget.Toolbar.
      Toolbar ndDialogRateFeedbackToolbar = ViewBindings.findChildViewById(rootView, id);
      if (ndDialogRateFeedbackToolbar == null) {
        break missingId;
      }

      id = R.id.nd_dialog_rate_rating_bar;
      RatingBar ndDialogRateRatingBar = ViewBindings.findChildViewById(rootView, id);
      if (ndDialogRateRatingBar == null) {
        break missingId;
      }

      id = R.id.nd_dialog_rate_rating_chooser_ll;
      LinearLayout ndDialogRateRatingChooserLl = ViewBindings.findChildViewById(rootView, id);
      if (ndDialogRateRatingChooserLl == null) {
        break missingId;
      }

      id = R.id.nd_dialog_rate_rating_fl;
      LinearLayout ndDialogRateRatingFl = ViewBindings.findChildViewById(rootView, id);
      if (ndDialogRateRatingFl == null) {
        break missingId;
      }

      // The FrameLayout cast on rootView happens only after all nine children were found.
      return new DialogNdRateTheAppBinding((FrameLayout) rootView, ndDialogRateBtnCancel,
          ndDialogRateBtnRate, ndDialogRateBtnsParent, ndDialogRateFeedbackEt,
          ndDialogRateFeedbackParentSlr, ndDialogRateFeedbackToolbar, ndDialogRateRatingBar,
          ndDialogRateRatingChooserLl, ndDialogRateRatingFl);
    }
    // id still holds the failed lookup's id, and getResourceName renders it as a
    // package:type/entry string for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
