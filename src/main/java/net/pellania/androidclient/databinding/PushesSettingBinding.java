/*
 * Binds the pushes_setting layout, whose ConstraintLayout root contains a radio group, three radio
 * buttons and five TextViews. bind looks up these nine children in a fixed order and throws a
 * NullPointerException naming the first missing ID. The inflate overloads inflate the layout first
 * and then call bind. clPushes is never looked up: it is the root view itself, so clPushes and
 * getRoot return the same object.
 */
package net.pellania.androidclient.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import net.pellania.androidclient.R;

public final class PushesSettingBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Refers to the same ConstraintLayout object as rootView, because bind assigns the root to it.
   */
  @NonNull
  public final ConstraintLayout clPushes;

  @NonNull
  public final RadioButton rbAllPushes;

  @NonNull
  public final RadioButton rbImportantOnly;

  @NonNull
  public final RadioButton rbPushesDisabled;

  @NonNull
  public final RadioGroup rgPushes;

  @NonNull
  public final TextView tvAllTasksTitle;

  @NonNull
  public final TextView tvImportantTasksHint;

  @NonNull
  public final TextView tvImportantTasksTitle;

  @NonNull
  public final TextView tvNothingTitle;

  @NonNull
  public final TextView tvPushPolicy;

  private PushesSettingBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout clPushes, @NonNull RadioButton rbAllPushes,
      @NonNull RadioButton rbImportantOnly, @NonNull RadioButton rbPushesDisabled,
      @NonNull RadioGroup rgPushes, @NonNull TextView tvAllTasksTitle,
      @NonNull TextView tvImportantTasksHint, @NonNull TextView tvImportantTasksTitle,
      @NonNull TextView tvNothingTitle, @NonNull TextView tvPushPolicy) {
    this.rootView = rootView;
    this.clPushes = clPushes;
    this.rbAllPushes = rbAllPushes;
    this.rbImportantOnly = rbImportantOnly;
    this.rbPushesDisabled = rbPushesDisabled;
    this.rgPushes = rgPushes;
    this.tvAllTasksTitle = tvAllTasksTitle;
    this.tvImportantTasksHint = tvImportantTasksHint;
    this.tvImportantTasksTitle = tvImportantTasksTitle;
    this.tvNothingTitle = tvNothingTitle;
    this.tvPushPolicy = tvPushPolicy;
  }

  /**
   * Narrows the return type to ConstraintLayout, so callers can use the root's layout API without
   * a cast.
   */
  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PushesSettingBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PushesSettingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is always false, and the root is added by hand when asked, which requires a
    // non-null parent in that case.
    View root = inflater.inflate(R.layout.pushes_setting, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PushesSettingBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // The root doubles as clPushes, so this cast runs before any lookup; a root of another type
      // fails here with ClassCastException, not with the missing-ID error.
      ConstraintLayout clPushes = (ConstraintLayout) rootView;

      // id is set just before each lookup so that, after a break, the error path reports the view
      // that was not found.
      id = R.id.rbAllPushes;
      RadioButton rbAllPushes = ViewBindings.findChildViewById(rootView, id);
      if (rbAllPushes == null) {
        break missingId;
      }

      id = R.id.rbImportantOnly;
      RadioButton rbImportantOnly = ViewBindings.findChildViewById(rootView, id);
      if (rbImportantOnly == null) {
        break missingId;
      }

      id = R.id.rbPushesDisabled;
      RadioButton rbPushesDisabled = ViewBindings.findChildViewById(rootView, id);
      if (rbPushesDisabled == null) {
        break missingId;
      }

      // The group is looked up after the buttons. bind only checks that each ID exists under the
      // root, not that the buttons sit inside the group.
      id = R.id.rgPushes;
      RadioGroup rgPushes = ViewBindings.findChildViewById(rootView, id);
      if (rgPushes == null) {
        break missingId;
      }

      id = R.id.tvAllTasksTitle;
      TextView tvAllTasksTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvAllTasksTitle == null) {
        break missingId;
      }

      id = R.id.tvImportantTasksHint;
      TextView tvImportantTasksHint = ViewBindings.findChildViewById(rootView, id);
      if (tvImportantTasksHint == null) {
        break missingId;
      }

      id = R.id.tvImportantTasksTitle;
      TextView tvImportantTasksTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvImportantTasksTitle == null) {
        break missingId;
      }

      id = R.id.tvNothingTitle;
      TextView tvNothingTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvNothingTitle == null) {
        break missingId;
      }

      id = R.id.tvPushPolicy;
      TextView tvPushPolicy = ViewBindings.findChildViewById(rootView, id);
      if (tvPushPolicy == null) {
        break missingId;
      }

      // rootView is cast again here, which yields the same object already stored in clPushes.
      return new PushesSettingBinding((ConstraintLayout) rootView, clPushes, rbAllPushes,
          rbImportantOnly, rbPushesDisabled, rgPushes, tvAllTasksTitle, tvImportantTasksHint,
          tvImportantTasksTitle, tvNothingTitle, tvPushPolicy);
    }
    // getResourceName maps the stored ID to its resource name for the exception text.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
