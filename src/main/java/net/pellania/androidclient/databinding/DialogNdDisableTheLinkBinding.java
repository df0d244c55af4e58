/*
 * Binds the dialog_nd_disable_the_link layout and exposes its LinearLayout root, two nested
 * LinearLayouts and one TextView. inflate creates the tree from the layout, and bind finds the
 * three children by id. If a child is absent, bind fails with the name of the first one it could
 * not find.
 */
package net.pellania.androidclient.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import net.pellania.androidclient.R;

public final class DialogNdDisableTheLinkBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * Typed as LinearLayout, so the view under nd_dialog_disable_the_link_fl must be one, or the
   * assignment in bind throws ClassCastException.
   */
  @NonNull
  public final LinearLayout ndDialogDisableTheLinkFl;

  @NonNull
  public final LinearLayout ndDialogDisableTheLinkNoticeLl;

  /**
   * Its id, nd_dialog_disable_the_link_textView, mixes camel case into a snake_case name, and bind
   * looks it up under exactly that spelling.
   */
  @NonNull
  public final TextView ndDialogDisableTheLinkTextView;

  private DialogNdDisableTheLinkBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout ndDialogDisableTheLinkFl,
      @NonNull LinearLayout ndDialogDisableTheLinkNoticeLl,
      @NonNull TextView ndDialogDisableTheLinkTextView) {
    this.rootView = rootView;
    this.ndDialogDisableTheLinkFl = ndDialogDisableTheLinkFl;
    this.ndDialogDisableTheLinkNoticeLl = ndDialogDisableTheLinkNoticeLl;
    this.ndDialogDisableTheLinkTextView = ndDialogDisableTheLinkTextView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogNdDisableTheLinkBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogNdDisableTheLinkBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Always false here, so the inflater returns the new root. The attach flag is honoured by the
    // addView call that follows, which needs a non-null parent.
    View root = inflater.inflate(R.layout.dialog_nd_disable_the_link, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogNdDisableTheLinkBinding bind(@NonNull View rootView) {
    int id;
    // Three lookups, each setting id first. If only the notice layout is missing, the first lookup
    // succeeds, the second breaks, and the message names nd_dialog_disable_the_link_notice_ll.
    missingId: {
      id = R.id.nd_dialog_disable_the_link_fl;
      LinearLayout ndDialogDisableTheLinkFl = ViewBindings.findChildViewById(rootView, id);
      if (ndDialogDisableTheLinkFl == null) {
        break missingId;
      }

      id = R.id.nd_dialog_disable_the_link_notice_ll;
      LinearLayout ndDialogDisableTheLinkNoticeLl = ViewBindings.findChildViewById(rootView, id);
      if (ndDialogDisableTheLinkNoticeLl == null) {
        break missingId;
      }

      id = R.id.nd_dialog_disable_the_link_textView;
      TextView ndDialogDisableTheLinkTextView = ViewBindings.findChildViewById(rootView, id);
      if (ndDialogDisableTheLinkTextView == null) {
        break missingId;
      }

      return new DialogNdDisableTheLinkBinding((LinearLayout) rootView, ndDialogDisableTheLinkFl,
          ndDialogDisableTheLinkNoticeLl, ndDialogDisableTheLinkTextView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
