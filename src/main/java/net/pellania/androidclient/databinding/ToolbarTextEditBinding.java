/*
 * Holds typed references to the views of the toolbar_text_edit layout: a RelativeLayout root, two
 * ImageButtons and a TextView. inflate creates the layout and hands its root to bind. bind
 * resolves the three children by id in a fixed order and throws a NullPointerException naming the
 * first missing one. The views it finds are kept as final fields.
 */
package net.pellania.androidclient.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import net.pellania.androidclient.R;

public final class ToolbarTextEditBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ImageButton ndToolbarTextEditBtnApply;

  @NonNull
  public final ImageButton ndToolbarTextEditBtnBack;

  @NonNull
  public final TextView ndToolbarTextEditTv;

  private ToolbarTextEditBinding(@NonNull RelativeLayout rootView,
      @NonNull ImageButton ndToolbarTextEditBtnApply,
      @NonNull ImageButton ndToolbarTextEditBtnBack, @NonNull TextView ndToolbarTextEditTv) {
    this.rootView = rootView;
    this.ndToolbarTextEditBtnApply = ndToolbarTextEditBtnApply;
    this.ndToolbarTextEditBtnBack = ndToolbarTextEditBtnBack;
    this.ndToolbarTextEditTv = ndToolbarTextEditTv;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ToolbarTextEditBinding inflate(@NonNull LayoutInflater inflater) {
    // Leaves the view detached, with no parent to resolve its layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ToolbarTextEditBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only supplies layout params here; attaching happens separately below. If
    // attachToParent is true and parent is null, the call fails at addView.
    View root = inflater.inflate(R.layout.toolbar_text_edit, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ToolbarTextEditBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // A failed lookup breaks out of this block with id still set to the missing view. For example,
    // if only nd_toolbar_text_edit_tv is absent, the first two lookups succeed and the error names
    // that id.
    missingId: {
      id = R.id.nd_toolbar_text_edit_btn_apply;
      ImageButton ndToolbarTextEditBtnApply = ViewBindings.findChildViewById(rootView, id);
      if (ndToolbarTextEditBtnApply == null) {
        break missingId;
      }

      id = R.id.nd_toolbar_text_edit_btn_back;
      ImageButton ndToolbarTextEditBtnBack = ViewBindings.findChildViewById(rootView, id);
      if (ndToolbarTextEditBtnBack == null) {
        break missingId;
      }

      id = R.id.nd_toolbar_text_edit_tv;
      TextView ndToolbarTextEditTv = ViewBindings.findChildViewById(rootView, id);
      if (ndToolbarTextEditTv == null) {
        break missingId;
      }

      // The cast requires the bound root to be a RelativeLayout; otherwise ClassCastException is
      // thrown after all lookups pass.
      return new ToolbarTextEditBinding((RelativeLayout) rootView, ndToolbarTextEditBtnApply,
          ndToolbarTextEditBtnBack, ndToolbarTextEditTv);
    }
    // getResourceName turns the failed id into its package:type/entry form for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
