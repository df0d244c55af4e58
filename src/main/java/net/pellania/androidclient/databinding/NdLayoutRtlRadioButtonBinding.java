/*
 * Binds a layout rooted in a LinearLayout with a RadioButton and a TextView below it. Inflation
 * passes through bind, which finds the radio button and then the title. It throws a
 * NullPointerException naming the first missing ID, and otherwise wraps both views with the root.
 */
package net.pellania.androidclient.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import net.pellania.androidclient.R;

/**
 * A view binding that supports direct access to the view hierarchy.
 */
@SuppressWarnings("all")
public final class NdLayoutRtlRadioButtonBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final RadioButton rtlRadioRadioBtn;

  @NonNull
  public final TextView rtlRadioTitle;

  private NdLayoutRtlRadioButtonBinding(@NonNull LinearLayout rootView,
      @NonNull RadioButton rtlRadioRadioBtn, @NonNull TextView rtlRadioTitle) {
    this.rootView = rootView;
    this.rtlRadioRadioBtn = rtlRadioRadioBtn;
    this.rtlRadioTitle = rtlRadioTitle;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static NdLayoutRtlRadioButtonBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static NdLayoutRtlRadioButtonBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent only supplies layout params. Attaching is done by the addView below, which requires a
    // non-null parent whenever attachToParent is true.
    View root = inflater.inflate(R.layout.nd_layout_rtl_radio_button, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static NdLayoutRtlRadioButtonBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // Looked up first, so if both views are missing the message names this ID.
      id = R.id.rtl_radio_radioBtn;
      // The search covers only the root's descendants. A view under this ID that is not a
      // RadioButton causes ClassCastException on assignment.
      RadioButton rtlRadioRadioBtn = ViewBindings.findChildViewById(rootView, id);
      if (rtlRadioRadioBtn == null) {
        break missingId;
      }

      // Reached only after the radio button was found, so a failure here names the title ID.
      id = R.id.rtl_radio_title;
      TextView rtlRadioTitle = ViewBindings.findChildViewById(rootView, id);
      if (rtlRadioTitle == null) {
        break missingId;
      }

      // The cast throws ClassCastException if the root is not a LinearLayout.
      return new NdLayoutRtlRadioButtonBinding((LinearLayout) rootView, rtlRadioRadioBtn,
          rtlRadioTitle);
    }
    // id holds the ID of the lookup that failed when control reaches here.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
