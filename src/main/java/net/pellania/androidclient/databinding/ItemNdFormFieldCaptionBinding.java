/*
 * Binds a caption row, a LinearLayout holding an arrow ImageView and two TextViews named for a
 * title and a description. inflate builds the row from its layout and then calls bind, which finds
 * the three children by ID and stores them in final fields, so a caller gets either a fully
 * populated holder or an exception.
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

public final class ItemNdFormFieldCaptionBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView ffExpandableGroupArrow;

  @NonNull
  public final TextView ffExpandableGroupDescriptionTv;

  @NonNull
  public final TextView ffExpandableGroupTitle;

  private ItemNdFormFieldCaptionBinding(@NonNull LinearLayout rootView,
      @NonNull ImageView ffExpandableGroupArrow,
      @NonNull TextView ffExpandableGroupDescriptionTv, @NonNull TextView ffExpandableGroupTitle) {
    this.rootView = rootView;
    this.ffExpandableGroupArrow = ffExpandableGroupArrow;
    this.ffExpandableGroupDescriptionTv = ffExpandableGroupDescriptionTv;
    this.ffExpandableGroupTitle = ffExpandableGroupTitle;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    // Returns the top-level LinearLayout that was handed to bind, the same object rather than a
    // copy.
    return rootView;
  }

  @NonNull
  public static ItemNdFormFieldCaptionBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemNdFormFieldCaptionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent lets the inflater size the row for that container, while false keeps the
    // attach step in the lines below under the attachToParent flag.
    View root = inflater.inflate(R.layout.item_nd_form_field_caption, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemNdFormFieldCaptionBinding bind(@NonNull View rootView) {
    int id;
    // Checks run arrow, description, title; the first miss breaks out and skips the later lookups,
    // and the exception names that ID, so with both text views missing only the description ID is
    // reported.
    missingId: {
      id = R.id.ff_expandable_group_arrow;
      ImageView ffExpandableGroupArrow = ViewBindings.findChildViewById(rootView, id);
      if (ffExpandableGroupArrow == null) {
        break missingId;
      }

      id = R.id.ff_expandable_group_description_tv;
      TextView ffExpandableGroupDescriptionTv = ViewBindings.findChildViewById(rootView, id);
      if (ffExpandableGroupDescriptionTv == null) {
        break missingId;
      }

      id = R.id.ff_expandable_group_title;
      TextView ffExpandableGroupTitle = ViewBindings.findChildViewById(rootView, id);
      if (ffExpandableGroupTitle == null) {
        break missingId;
      }

      return new ItemNdFormFieldCaptionBinding((LinearLayout) rootView, ffExpandableGroupArrow,
          ffExpandableGroupDescriptionTv, ffExpandableGroupTitle);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
