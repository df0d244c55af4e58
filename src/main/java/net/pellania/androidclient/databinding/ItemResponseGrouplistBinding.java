/*
 * Binds the item_response_grouplist layout: a LinearLayout root with a name TextView, three
 * ImageViews, a nested LinearLayout and a divider View. Inflation always ends in bind, which
 * resolves the six children one after another and builds the binding only when each is present.
 * Otherwise it throws, naming the first id it could not find.
 */
package net.pellania.androidclient.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import net.pellania.androidclient.R;

/**
 * Fields are public and final, so callers read the views directly and cannot swap them after bind.
 */
public final class ItemResponseGrouplistBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView cannedResponseGroupNameTv;

  @NonNull
  public final ImageView cannedResponseOpenedView;

  @NonNull
  public final LinearLayout linearLayoutGroup;

  @NonNull
  public final ImageView resposeGroupNesting;

  @NonNull
  public final ImageView resposeGrouplistNesting;

  /**
   * Kept as a plain View, so any widget type at that id is accepted.
   */
  @NonNull
  public final View vDivider;

  private ItemResponseGrouplistBinding(@NonNull LinearLayout rootView,
      @NonNull TextView cannedResponseGroupNameTv,
      @NonNull ImageView cannedResponseOpenedView, @NonNull LinearLayout linearLayoutGroup,
      @NonNull ImageView resposeGroupNesting, @NonNull ImageView resposeGrouplistNesting,
      @NonNull View vDivider) {
    this.rootView = rootView;
    this.cannedResponseGroupNameTv = cannedResponseGroupNameTv;
    this.cannedResponseOpenedView = cannedResponseOpenedView;
    this.linearLayoutGroup = linearLayoutGroup;
    this.resposeGroupNesting = resposeGroupNesting;
    this.resposeGrouplistNesting = resposeGrouplistNesting;
    this.vDivider = vDivider;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemResponseGrouplistBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemResponseGrouplistBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Supplying parent while not attaching gives the root LayoutParams that match the parent type;
    // attachToParent true with a null parent fails at addView.
    View root = inflater.inflate(R.layout.item_response_grouplist, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemResponseGrouplistBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // The order of lookups decides which id is reported when several are absent. With both nesting
    // images missing, only respose_group_nesting is named, because the break happens before
    // respose_grouplist_nesting is tried.
    missingId: {
      id = R.id.canned_response_group_name_tv;
      TextView cannedResponseGroupNameTv = ViewBindings.findChildViewById(rootView, id);
      if (cannedResponseGroupNameTv == null) {
        break missingId;
      }

      id = R.id.canned_response_opened_view;
      ImageView cannedResponseOpenedView = ViewBindings.findChildViewById(rootView, id);
      if (cannedResponseOpenedView == null) {
        break missingId;
      }

      id = R.id.linear_layout_group;
      LinearLayout linearLayoutGroup = ViewBindings.findChildViewById(rootView, id);
      if (linearLayoutGroup == null) {
        break missingId;
      }

      id = R.id.respose_group_nesting;
      ImageView resposeGroupNesting = ViewBindings.findChildViewById(rootView, id);
      if (resposeGroupNesting == null) {
        break missingId;
      }

      id = R.id.respose_grouplist_nesting;
      ImageView resposeGrouplistNesting = ViewBindings.findChildViewById(rootView, id);
      if (resposeGrouplistNesting == null) {
        break missingId;
      }

      id = R.id.vDivider;
      View vDivider = ViewBindings.findChildViewById(rootView, id);
      if (vDivider == null) {
        break missingId;
      }

      // The cast assumes the layout root is a LinearLayout; linearLayoutGroup is a separate,
      // nested LinearLayout found by id, not the root.
      return new ItemResponseGrouplistBinding((LinearLayout) rootView, cannedResponseGroupNameTv,
          cannedResponseOpenedView, linearLayoutGroup, resposeGroupNesting, resposeGrouplistNesting,
          vDivider);
    }
    // id here always equals the lookup that broke the block, since each step assigns id before
    // searching.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
