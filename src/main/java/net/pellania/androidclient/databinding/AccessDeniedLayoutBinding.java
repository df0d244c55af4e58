/*
 * Gives typed access to the two required views of the access_denied_layout resource. inflate
 * builds the view tree and passes it to bind, which looks up each child by id. bind returns a
 * binding only when every lookup succeeds, so a returned instance never holds a null view. The
 * root must be a ConstraintLayout, because bind casts it.
 */
package net.pellania.androidclient.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import net.pellania.androidclient.R;

public final class AccessDeniedLayoutBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView loadingImage;

  @NonNull
  public final TextView ndPersonInfoAccessDeniedText;

  /**
   * Private, so instances come only from bind after both children have been found.
   */
  private AccessDeniedLayoutBinding(@NonNull ConstraintLayout rootView, @NonNull ImageView loadingImage,
      @NonNull TextView ndPersonInfoAccessDeniedText) {
    this.rootView = rootView;
    this.loadingImage = loadingImage;
    this.ndPersonInfoAccessDeniedText = ndPersonInfoAccessDeniedText;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AccessDeniedLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AccessDeniedLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false so that inflate returns this layout's own root rather than the parent;
    // the parent still supplies layout parameters, and attaching is done below, which needs a
    // non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.access_denied_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AccessDeniedLayoutBinding bind(@NonNull View rootView) {
    int id;
    // Each failed lookup breaks out of this labelled block while id still holds the id that
    // failed, so the code after the block can report it.
    missingId: {
      id = R.id.loadingImage;
      ImageView loadingImage = ViewBindings.findChildViewById(rootView, id);
      if (loadingImage == null) {
        break missingId;
      }

      id = R.id.nd_person_info_access_denied_text;
      TextView ndPersonInfoAccessDeniedText = ViewBindings.findChildViewById(rootView, id);
      if (ndPersonInfoAccessDeniedText == null) {
        break missingId;
      }

      return new AccessDeniedLayoutBinding((ConstraintLayout) rootView, loadingImage,
          ndPersonInfoAccessDeniedText);
    }
    // Turns the failed numeric id into its resource name, so the exception message names the
    // missing view rather than a bare number.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
