/*
 * Binds the toolbar_simple layout: a RelativeLayout root holding a back FrameLayout and a title
 * TextView. The inflate overloads produce the root and call bind, which finds both children by id
 * and throws a NullPointerException naming the first one it cannot find.
 */
package net.pellania.androidclient.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import net.pellania.androidclient.R;

public final class ToolbarSimpleBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final FrameLayout ndSimpleToolbarBackFl;

  @NonNull
  public final TextView ndSimpleToolbarTitleTv;

  private ToolbarSimpleBinding(@NonNull RelativeLayout rootView,
      @NonNull FrameLayout ndSimpleToolbarBackFl, @NonNull TextView ndSimpleToolbarTitleTv) {
    this.rootView = rootView;
    this.ndSimpleToolbarBackFl = ndSimpleToolbarBackFl;
    this.ndSimpleToolbarTitleTv = ndSimpleToolbarTitleTv;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ToolbarSimpleBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ToolbarSimpleBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The root is not attached here, so the result stays the layout root; adding it to the parent
    // happens in the next step.
    View root = inflater.inflate(R.layout.toolbar_simple, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ToolbarSimpleBinding bind(@NonNull View rootView) {
    int id;
    // id is set before each search, so after a break it names the child that was not found.
    missingId: {
      id = R.id.nd_simple_toolbar_back_fl;
      FrameLayout ndSimpleToolbarBackFl = ViewBindings.findChildViewById(rootView, id);
      if (ndSimpleToolbarBackFl == null) {
        break missingId;
      }

      id = R.id.nd_simple_toolbar_title_tv;
      TextView ndSimpleToolbarTitleTv = ViewBindings.findChildViewById(rootView, id);
      if (ndSimpleToolbarTitleTv == null) {
        break missingId;
      }

      return new ToolbarSimpleBinding((RelativeLayout) rootView, ndSimpleToolbarBackFl,
          ndSimpleToolbarTitleTv);
    }
    // With the back frame present but the title missing, id is R.id.nd_simple_toolbar_title_tv and
    // the message names that resource.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
