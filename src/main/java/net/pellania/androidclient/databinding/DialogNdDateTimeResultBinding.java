/*
 * Holds typed references into the dialog_nd_date_time_result layout: its ScrollView root and
 * sixteen views beneath it. These views are RelativeLayouts, LinearLayouts, FrameLayouts,
 * ImageViews and TextViews. inflate turns the layout into a view tree and passes the root to bind.
 * bind looks up all sixteen ids in declaration order and stops at the first one it cannot find.
 * The private constructor runs only when every lookup succeeds, so a caller holding a binding can
 * use every field without null checks.
 */
package net.pellania.androidclient.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import net.pellania.androidclient.R;

public final class DialogNdDateTimeResultBinding implements ViewBinding {
  /**
   * The root is a ScrollView, matching the return type of getRoot. bind fails with
   * ClassCastException if it is handed a view of another class.
   */
  @NonNull
  private final ScrollView rootView;

  /**
   * Each field is the view found under the matching snake_case id; for this one that is
   * nd_date_time_dialog_date_rl.
   */
  @NonNull
  public final RelativeLayout ndDateTimeDialogDateRl;

  @NonNull
  public final TextView ndDateTimeDialogDateTv;

  /**
   * The binding holds two ImageViews, this one and ndDateTimeDialogTimeIconIv. The views under
   * their ids must be ImageView instances, or bind throws ClassCastException at the assignment.
   */
  @NonNull
  public final ImageView ndDateTimeDialogDurationClearIv;

  @NonNull
  public final LinearLayout ndDateTimeDialogDurationLl;

  @NonNull
  public final RelativeLayout ndDateTimeDialogDurationRl;

  @NonNull
  public final TextView ndDateTimeDialogDurationTv;

  @NonNull
  public final TextView ndDateTimeDialogPeriodHintTv;

  @NonNull
  public final TextView ndDateTimeDialogSetDurationTv;

  @NonNull
  public final TextView ndDateTimeDialogSetTimeTv;

  @NonNull
  public final ImageView ndDateTimeDialogTimeIconIv;

  @NonNull
  public final LinearLayout ndDateTimeDialogTimeLl;

  @NonNull
  public final RelativeLayout ndDateTimeDialogTimeRl;

  @NonNull
  public final TextView ndDateTimeDialogTimeTv;

  @NonNull
  public final TextView ndDateTimeDialogTimezoneOffsetTv;

  /**
   * The two FrameLayout fields use ids with the nd_dialog_date_time prefix instead of
   * nd_date_time_dialog. Both spellings must exist in the layout for bind to succeed.
   */
  @NonNull
  public final FrameLayout ndDialogDateTimeDurationItem;

  @NonNull
  public final FrameLayout ndDialogDateTimeTimeItem;

  /**
   * Takes the sixteen views in declaration order. Being private, it is called only from bind in
   * this class, so bind is the only path that fills the fields.
   */
  private DialogNdDateTimeResultBinding(@NonNull ScrollView rootView,
      @NonNull RelativeLayout ndDateTimeDialogDateRl, @NonNull TextView ndDateTimeDialogDateTv,
      @NonNull ImageView ndDateTimeDialogDurationClearIv,
      @NonNull LinearLayout ndDateTimeDialogDurationLl,
      @NonNull RelativeLayout ndDateTimeDialogDurationRl,
      @NonNull TextView ndDateTimeDialogDurationTv,
      @NonNull TextView ndDateTimeDialogPeriodHintTv,
      @NonNull TextView ndDateTimeDialogSetDurationTv, @NonNull TextView ndDateTimeDialogSetTimeTv,
      @NonNull ImageView ndDateTimeDialogTimeIconIv, @NonNull LinearLayout ndDateTimeDialogTimeLl,
      @NonNull RelativeLayout ndDateTimeDialogTimeRl, @NonNull TextView ndDateTimeDialogTimeTv,
      @NonNull TextView ndDateTimeDialogTimezoneOffsetTv,
      @NonNull FrameLayout ndDialogDateTimeDurationItem,
      @NonNull FrameLayout ndDialogDateTimeTimeItem) {
    this.rootView = rootView;
    this.ndDateTimeDialogDateRl = ndDateTimeDialogDateRl;
    this.ndDateTimeDialogDateTv = ndDateTimeDialogDateTv;
    this.ndDateTimeDialogDurationClearIv = ndDateTimeDialogDurationClearIv;
    this.ndDateTimeDialogDurationLl = ndDateTimeDialogDurationLl;
    this.ndDateTimeDialogDurationRl = ndDateTimeDialogDurationRl;
    this.ndDateTimeDialogDurationTv = ndDateTimeDialogDurationTv;
    this.ndDateTimeDialogPeriodHintTv = ndDateTimeDialogPeriodHintTv;
    this.ndDateTimeDialogSetDurationTv = ndDateTimeDialogSetDurationTv;
    this.ndDateTimeDialogSetTimeTv = ndDateTimeDialogSetTimeTv;
    this.ndDateTimeDialogTimeIconIv = ndDateTimeDialogTimeIconIv;
    this.ndDateTimeDialogTimeLl = ndDateTimeDialogTimeLl;
    this.ndDateTimeDialogTimeRl = ndDateTimeDialogTimeRl;
    this.ndDateTimeDialogTimeTv = ndDateTimeDialogTimeTv;
    this.ndDateTimeDialogTimezoneOffsetTv = ndDateTimeDialogTimezoneOffsetTv;
    this.ndDialogDateTimeDurationItem = ndDialogDateTimeDurationItem;
    this.ndDialogDateTimeTimeItem = ndDialogDateTimeTimeItem;
  }

  @Override
  @NonNull
  public ScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogNdDateTimeResultBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent and no attachment. The returned root is detached, and the caller
    // must add it to a container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogNdDateTimeResultBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // When a parent is given, it only shapes the root's layout params here. Attaching waits for
    // the explicit addView below, and passing false keeps the return value as the inflated
    // ScrollView, not parent.
    View root = inflater.inflate(R.layout.dialog_nd_date_time_result, parent, false);
    // If attachToParent is true, parent must be non-null, because addView is called on it
    // directly.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogNdDateTimeResultBinding bind(@NonNull View rootView) {
    // id is declared outside the labeled block so that, after any break, the throw can report
    // which lookup failed.
    int id;
    // Sixteen guarded lookups follow in a fixed sequence. A failure at any step jumps past the
    // constructor call to the code after the block.
    missingId: {
      id = R.id.nd_date_time_dialog_date_rl;
      RelativeLayout ndDateTimeDialogDateRl = ViewBindings.findChildViewById(rootView, id);
      if (ndDateTimeDialogDateRl == null) {
        break missingId;
      }

      id = R.id.nd_date_time_dialog_date_tv;
      TextView ndDateTimeDialogDateTv = ViewBindings.findChildViewById(rootView, id);
      if (ndDateTimeDialogDateTv == null) {
        break missingId;
      }

      id = R.id.nd_date_time_dialog_duration_clear_iv;
      ImageView ndDateTimeDialogDurationClearIv = ViewBindings.findChildViewById(rootView, id);
      if (ndDateTimeDialogDurationClearIv == null) {
        break missingId;
      }

      id = R.id.nd_date_time_dialog_duration_ll;
      LinearLayout ndDateTimeDialogDurationLl = ViewBindings.findChildViewById(rootView, id);
      if (ndDateTimeDialogDurationLl == null) {
        break missingId;
      }

      id = R.id.nd_date_time_dialog_duration_rl;
      RelativeLayout ndDateTimeDialogDurationRl = ViewBindings.findChildViewById(rootView, id);
      if (ndDateTimeDialogDurationRl == null) {
        break missingId;
      }

      // Example: if the layout has the first five views but no nd_date_time_dialog_duration_tv,
      // this check breaks with id still set to that id. The lookups for the remaining ten views
      // never run.
      id = R.id.nd_date_time_dialog_duration_tv;
      TextView ndDateTimeDialogDurationTv = ViewBindings.findChildViewById(rootView, id);
      if (ndDateTimeDialogDurationTv == null) {
        break missingId;
      }

      id = R.id.nd_date_time_dialog_period_hint_tv;
      TextView ndDateTimeDialogPeriodHintTv = ViewBindings.findChildViewById(rootView, id);
      if (ndDateTimeDialogPeriodHintTv == null) {
        break missingId;
      }

      id = R.id.nd_date_time_dialog_set_duration_tv;
      TextView ndDateTimeDialogSetDurationTv = ViewBindings.findChildViewById(rootView, id);
      if (ndDateTimeDialogSetDurationTv == null) {
        break missingId;
      }

      id = R.id.nd_date_time_dialog_set_time_tv;
      TextView ndDateTimeDialogSetTimeTv = ViewBindings.findChildViewById(rootView, id);
      if (ndDateTimeDialogSetTimeTv == null) {
        break missingId;
      }

      id = R.id.nd_date_time_dialog_time_icon_iv;
      ImageView ndDateTimeDialogTimeIconIv = ViewBindings.findChildViewById(rootView, id);
      if (ndDateTimeDialogTimeIconIv == null) {
        break missingId;
      }

      id = R.id.nd_date_time_dialog_time_ll;
      LinearLayout ndDateTimeDialogTimeLl = ViewBindings.findChildViewById(rootView, id);
      if (ndDateTimeDialogTimeLl == null) {
        break missingId;
      }

      id = R.id.nd_date_time_dialog_time_rl;
      RelativeLayout ndDateTimeDialogTimeRl = ViewBindings.findChildViewById(rootView, id);
      if (ndDateTimeDialogTimeRl == null) {
        break missingId;
      }

      id = R.id.nd_date_time_dialog_time_tv;
      TextView ndDateTimeDialogTimeTv = ViewBindings.findChildViewById(rootView, id);
      if (ndDateTimeDialogTimeTv == null) {
        break missingId;
      }

      id = R.id.nd_date_time_dialog_timezone_offset_tv;
      TextView ndDateTimeDialogTimezoneOffsetTv = ViewBindings.findChildViewById(rootView, id);
      if (ndDateTimeDialogTimezoneOffsetTv == null) {
        break missingId;
      }

      // The last two lookups use the nd_dialog_date_time prefix. A miss here means all fourteen
      // earlier views were found.
      id = R.id.nd_dialog_date_time_duration_item;
      FrameLayout ndDialogDateTimeDurationItem = ViewBindings.findChildViewById(rootView, id);
      if (ndDialogDateTimeDurationItem == null) {
        break missingId;
      }

      id = R.id.nd_dialog_date_time_time_item;
      FrameLayout ndDialogDateTimeTimeItem = ViewBindings.findChildViewById(rootView, id);
      if (ndDialogDateTimeTimeItem == null) {
        break missingId;
      }

      // Reached only after every lookup returned non-null. The root cast happens last, so a root
      // that is not a ScrollView still fails here even when all its children are present.
      return new DialogNdDateTimeResultBinding((ScrollView) rootView, ndDateTimeDialogDateRl,
          ndDateTimeDialogDateTv, ndDateTimeDialogDurationClearIv, ndDateTimeDialogDurationLl,
          ndDateTimeDialogDurationRl, ndDateTimeDialogDurationTv, ndDateTimeDialogPeriodHintTv,
          ndDateTimeDialogSetDurationTv, ndDateTimeDialogSetTimeTv, ndDateTimeDialogTimeIconIv,
          ndDateTimeDialogTimeLl, ndDateTimeDialogTimeRl, ndDateTimeDialogTimeTv,
          ndDateTimeDialogTimezoneOffsetTv, ndDialogDateTimeDurationItem, ndDialogDateTimeTimeItem);
    }
    // getResourceName maps the int id to its package:type/entry name. The message then ends in,
    // for example, id/nd_dialog_date_time_time_item when that view is absent.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
