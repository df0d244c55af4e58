/*
 * Inflates or wraps the nd_table_cell view tree: a LinearLayout root with a required ImageView and
 * AppCompatTextView, both exposed as final fields. bind checks the image first and then the text,
 * so when both are missing the exception names nd_table_cell_iv.
 */
package net.pellania.androidclient.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import net.pellania.androidclient.R;

public final class NdTableCellBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView ndTableCellIv;

  @NonNull
  public final AppCompatTextView ndTableCellTv;

  private NdTableCellBinding(@NonNull LinearLayout rootView, @NonNull ImageView ndTableCellIv,
      @NonNull AppCompatTextView ndTableCellTv) {
    this.rootView = rootView;
    this.ndTableCellIv = ndTableCellIv;
    this.ndTableCellTv = ndTableCellTv;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static NdTableCellBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent is given, so the root's layout_ attributes produce no layout params until the root
    // is added to a parent.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static NdTableCellBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attaching is left to addView so that bind always receives this layout's root. A true
    // attachToParent with a null parent throws NullPointerException there.
    View root = inflater.inflate(R.layout.nd_table_cell, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static NdTableCellBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing view.
    int id;
    missingId: {
      id = R.id.nd_table_cell_iv;
      ImageView ndTableCellIv = ViewBindings.findChildViewById(rootView, id);
      if (ndTableCellIv == null) {
        break missingId;
      }

      id = R.id.nd_table_cell_tv;
      // The declared type is AppCompatTextView. A view of another class under this id fails with
      // ClassCastException rather than breaking out as missing.
      AppCompatTextView ndTableCellTv = ViewBindings.findChildViewById(rootView, id);
      if (ndTableCellTv == null) {
        break missingId;
      }

      return new NdTableCellBinding((LinearLayout) rootView, ndTableCellIv, ndTableCellTv);
    }
    // Reached only through a break, with id holding the first lookup that returned null.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
