/*
 * Binds the simple form field layout, a LinearLayout holding a title text and a content text. bind
 * finds both by ID and throws with the resource name of the first missing one; the inflate
 * overloads create the layout and pass it to bind.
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

public final class ItemNdFormFieldSimpleBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView ffSimpleContent;

  @NonNull
  public final TextView ffSimpleTitle;

  private ItemNdFormFieldSimpleBinding(@NonNull LinearLayout rootView,
      @NonNull TextView ffSimpleContent, @NonNull TextView ffSimpleTitle) {
    this.rootView = rootView;
    this.ffSimpleContent = ffSimpleContent;
    this.ffSimpleTitle = ffSimpleTitle;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemNdFormFieldSimpleBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemNdFormFieldSimpleBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only sets layout params; attaching happens through addView and needs a non-null
    // parent.
    View root = inflater.inflate(R.layout.item_nd_form_field_simple, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemNdFormFieldSimpleBinding bind(@NonNull View rootView) {
    int id;
    // Content is looked up before title, so when both are missing the exception names
    // ff_simple_content.
    missingId: {
      id = R.id.ff_simple_content;
      TextView ffSimpleContent = ViewBindings.findChildViewById(rootView, id);
      if (ffSimpleContent == null) {
        break missingId;
      }

      id = R.id.ff_simple_title;
      TextView ffSimpleTitle = ViewBindings.findChildViewById(rootView, id);
      if (ffSimpleTitle == null) {
        break missingId;
      }

      // The root must be a LinearLayout for this cast.
      return new ItemNdFormFieldSimpleBinding((LinearLayout) rootView, ffSimpleContent,
          ffSimpleTitle);
    }
    // Reached only after a break; id is the ID of the first missing view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
