/*
 * Binds the nd_comment_item layout, whose root is itself the only view: a TextView exposed both
 * through getRoot and as ndTaskCommentItem. With no children to look up, bind only checks for null
 * and casts.
 */
package net.pellania.androidclient.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import net.pellania.androidclient.R;

public final class NdCommentItemBinding implements ViewBinding {
  @NonNull
  private final TextView rootView;

  @NonNull
  public final TextView ndTaskCommentItem;

  private NdCommentItemBinding(@NonNull TextView rootView, @NonNull TextView ndTaskCommentItem) {
    this.rootView = rootView;
    this.ndTaskCommentItem = ndTaskCommentItem;
  }

  @Override
  @NonNull
  public TextView getRoot() {
    return rootView;
  }

  @NonNull
  public static NdCommentItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static NdCommentItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.nd_comment_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static NdCommentItemBinding bind(@NonNull View rootView) {
    // There is no id lookup whose failure could be reported, so a null root is caught explicitly
    // and reported by parameter name.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // A root of another view class throws ClassCastException here.
    TextView ndTaskCommentItem = (TextView) rootView;

    return new NdCommentItemBinding((TextView) rootView, ndTaskCommentItem);
  }
}
