/*
 * Gives typed access to the dialog_nd_create_new_list layout: a FrameLayout root and six child
 * views of mixed types. These are an ImageView, a RelativeLayout, a ProgressBar, a
 * HideCursorEditText and two TextViews. inflate builds the tree and passes it to bind, which finds
 * each child by id and casts it to the type of its field. A binding exists only once all six
 * lookups have succeeded.
 */
package net.pellania.androidclient.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import net.pellania.androidclient.R;
import net.pellania.androidclient.ui.view.HideCursorEditText;

public final class DialogNdCreateNewListBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final ImageView ndNewListColorIv;

  @NonNull
  public final RelativeLayout ndNewListColorRl;

  @NonNull
  public final TextView ndNewListErrorEt;

  /**
   * Declared with the HideCursorEditText class from the app's ui.view package. bind requires the
   * view under nd_new_list_et to be an instance of that class.
   */
  @NonNull
  public final HideCursorEditText ndNewListEt;

  @NonNull
  public final ProgressBar ndNewListProgress;

  @NonNull
  public final TextView ndSetListColorTv;

  private DialogNdCreateNewListBinding(@NonNull FrameLayout rootView,
      @NonNull ImageView ndNewListColorIv, @NonNull RelativeLayout ndNewListColorRl,
      @NonNull TextView ndNewListErrorEt, @NonNull HideCursorEditText ndNewListEt,
      @NonNull ProgressBar ndNewListProgress, @NonNull TextView ndSetListColorTv) {
    this.rootView = rootView;
    this.ndNewListColorIv = ndNewListColorIv;
    this.ndNewListColorRl = ndNewListColorRl;
    this.ndNewListErrorEt = ndNewListErrorEt;
    this.ndNewListEt = ndNewListEt;
    this.ndNewListProgress = ndNewListProgress;
    this.ndSetListColorTv = ndSetListColorTv;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogNdCreateNewListBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogNdCreateNewListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // false keeps inflate returning the new root even when parent is given, so bind below receives
    // the layout's own top view.
    View root = inflater.inflate(R.layout.dialog_nd_create_new_list, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogNdCreateNewListBinding bind(@NonNull View rootView) {
    int id;
    // Six lookups follow, each guarded by a null check that breaks out. Because id is reassigned
    // before every lookup, the error always names the view that stopped the sequence. For example,
    // it names nd_new_list_progress when the first four views are present but the ProgressBar is
    // not.
    missingId: {
      id = R.id.nd_new_list_color_iv;
      ImageView ndNewListColorIv = ViewBindings.findChildViewById(rootView, id);
      if (ndNewListColorIv == null) {
        break missingId;
      }

      id = R.id.nd_new_list_color_rl;
      RelativeLayout ndNewListColorRl = ViewBindings.findChildViewById(rootView, id);
      if (ndNewListColorRl == null) {
        break missingId;
      }

      id = R.id.nd_new_list_error_et;
      TextView ndNewListErrorEt = ViewBindings.findChildViewById(rootView, id);
      if (ndNewListErrorEt == null) {
        break missingId;
      }

      id = R.id.nd_new_list_et;
      HideCursorEditText ndNewListEt = ViewBindings.findChildViewById(rootView, id);
      if (ndNewListEt == null) {
        break missingId;
      }

      id = R.id.nd_new_list_progress;
      ProgressBar ndNewListProgress = ViewBindings.findChildViewById(rootView, id);
      if (ndNewListProgress == null) {
        break missingId;
      }

      id = R.id.nd_set_list_color_tv;
      TextView ndSetListColorTv = ViewBindings.findChildViewById(rootView, id);
      if (ndSetListColorTv == null) {
        break missingId;
      }

      // Reached only when all six lookups returned non-null, which matches the @NonNull contract
      // of the fields.
      return new DialogNdCreateNewListBinding((FrameLayout) rootView, ndNewListColorIv,
          ndNewListColorRl, ndNewListErrorEt, ndNewListEt, ndNewListProgress, ndSetListColorTv);
    }
    // Turns the int id back into its resource name so the NullPointerException message is
    // readable.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
