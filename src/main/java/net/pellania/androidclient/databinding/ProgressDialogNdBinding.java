/*
 * Binds the progress_dialog_nd layout, which has a LinearLayout root holding a message TextView
 * and a title TextView. bind finds both views once and keeps them in final fields. The inflate
 * overloads inflate the layout and hand its root to bind, which throws a NullPointerException
 * naming the first missing ID.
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

public final class ProgressDialogNdBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView ndProgressDialogMessage;

  @NonNull
  public final TextView ndProgressDialogTitle;

  private ProgressDialogNdBinding(@NonNull LinearLayout rootView,
      @NonNull TextView ndProgressDialogMessage, @NonNull TextView ndProgressDialogTitle) {
    this.rootView = rootView;
    this.ndProgressDialogMessage = ndProgressDialogMessage;
    this.ndProgressDialogTitle = ndProgressDialogTitle;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ProgressDialogNdBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ProgressDialogNdBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is always false here; when attachToParent is true the root is added to parent
    // by hand, so parent must then be non-null.
    View root = inflater.inflate(R.layout.progress_dialog_nd, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ProgressDialogNdBinding bind(@NonNull View rootView) {
    int id;
    // The message view is looked up before the title, so if both are absent the error names the
    // message ID.
    missingId: {
      id = R.id.nd_progress_dialog_message;
      TextView ndProgressDialogMessage = ViewBindings.findChildViewById(rootView, id);
      if (ndProgressDialogMessage == null) {
        break missingId;
      }

      id = R.id.nd_progress_dialog_title;
      TextView ndProgressDialogTitle = ViewBindings.findChildViewById(rootView, id);
      if (ndProgressDialogTitle == null) {
        break missingId;
      }

      // Throws ClassCastException if the root is not a LinearLayout; this happens only after both
      // children were found.
      return new ProgressDialogNdBinding((LinearLayout) rootView, ndProgressDialogMessage,
          ndProgressDialogTitle);
    }
    // getResourceName turns the ID left in id into a readable name for the exception text.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
