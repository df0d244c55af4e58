/*
 * Binds the sign-in options layout, exposing eight child views and its RelativeLayout root.
 * inflate creates the tree and delegates to bind. bind finds each child by ID in field order and
 * throws with the name of the first one it cannot find. Only a fully resolved tree reaches the
 * private constructor, so no field of a returned binding is null.
 */
package net.pellania.androidclient.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import net.pellania.androidclient.R;

public final class FragmentLfPageShowOptionsBinding implements ViewBinding {
  /**
   * Root of the layout, returned by getRoot typed as RelativeLayout.
   */
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final Button alBack;

  @NonNull
  public final ProgressBar alProgress;

  @NonNull
  public final Button alRequestCode;

  @NonNull
  public final ImageView alShowoptionsImage;

  @NonNull
  public final TextView alShowoptionsText;

  @NonNull
  public final TextView alShowoptionsTitle;

  @NonNull
  public final Button alTypePassword;

  @NonNull
  public final Button bSaml;

  /**
   * Only bind calls this, after checking every argument. The several Button parameters must stay
   * in the same order as in bind, or fields would point at the wrong buttons.
   */
  private FragmentLfPageShowOptionsBinding(@NonNull RelativeLayout rootView,
      @NonNull Button alBack, @NonNull ProgressBar alProgress, @NonNull Button alRequestCode,
      @NonNull ImageView alShowoptionsImage, @NonNull TextView alShowoptionsText,
      @NonNull TextView alShowoptionsTitle, @NonNull Button alTypePassword, @NonNull Button bSaml) {
    this.rootView = rootView;
    this.alBack = alBack;
    this.alProgress = alProgress;
    this.alRequestCode = alRequestCode;
    this.alShowoptionsImage = alShowoptionsImage;
    this.alShowoptionsText = alShowoptionsText;
    this.alShowoptionsTitle = alShowoptionsTitle;
    this.alTypePassword = alTypePassword;
    this.bSaml = bSaml;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentLfPageShowOptionsBinding inflate(@NonNull LayoutInflater inflater) {
    // Calls the full overload with no parent and no attachment.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentLfPageShowOptionsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is only a source of layout parameters here. Attachment happens in the addView
    // call, which dereferences parent whenever attachToParent is true.
    View root = inflater.inflate(R.layout.fragment_lf_page_show_options, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentLfPageShowOptionsBinding bind(@NonNull View rootView) {
    int id;
    // Each failed lookup breaks out of this block with id still set to the view that was not
    // found.
    missingId: {
      id = R.id.al_back;
      Button alBack = ViewBindings.findChildViewById(rootView, id);
      if (alBack == null) {
        break missingId;
      }

      id = R.id.al_progress;
      ProgressBar alProgress = ViewBindings.findChildViewById(rootView, id);
      if (alProgress == null) {
        break missingId;
      }

      id = R.id.al_request_code;
      Button alRequestCode = ViewBindings.findChildViewById(rootView, id);
      if (alRequestCode == null) {
        break missingId;
      }

      id = R.id.al_showoptions_image;
      ImageView alShowoptionsImage = ViewBindings.findChildViewById(rootView, id);
      if (alShowoptionsImage == null) {
        break missingId;
      }

      id = R.id.al_showoptions_text;
      TextView alShowoptionsText = ViewBindings.findChildViewById(rootView, id);
      if (alShowoptionsText == null) {
        break missingId;
      }

      id = R.id.al_showoptions_title;
      TextView alShowoptionsTitle = ViewBindings.findChildViewById(rootView, id);
      if (alShowoptionsTitle == null) {
        break missingId;
      }

      id = R.id.al_type_password;
      Button alTypePassword = ViewBindings.findChildViewById(rootView, id);
      if (alTypePassword == null) {
        break missingId;
      }

      // Its ID is looked up like the others and is required just the same; a layout without it
      // fails bind.
      id = R.id.bSaml;
      Button bSaml = ViewBindings.findChildViewById(rootView, id);
      if (bSaml == null) {
        break missingId;
      }

      // Reached only when all eight lookups succeed. The cast throws ClassCastException if the
      // root is not a RelativeLayout.
      return new FragmentLfPageShowOptionsBinding((RelativeLayout) rootView, alBack, alProgress,
          alRequestCode, alShowoptionsImage, alShowoptionsText, alShowoptionsTitle, alTypePassword,
          bSaml);
    }
    // getResourceName gives the ID's readable name, so the message tells which required view is
    // absent.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
