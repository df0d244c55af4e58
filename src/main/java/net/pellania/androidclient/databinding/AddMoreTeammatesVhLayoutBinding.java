/*
 * Binds add_more_teammates_vh_layout, a LinearLayout root with one required TextView. bind returns
 * a binding only when that child is found; otherwise it throws an exception naming the id.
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

public final class AddMoreTeammatesVhLayoutBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView addTeammatesAddMoreButton;

  private AddMoreTeammatesVhLayoutBinding(@NonNull LinearLayout rootView,
      @NonNull TextView addTeammatesAddMoreButton) {
    this.rootView = rootView;
    this.addTeammatesAddMoreButton = addTeammatesAddMoreButton;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AddMoreTeammatesVhLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root gets no layout parameters from a container and is not attached
    // anywhere; the caller must add it itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AddMoreTeammatesVhLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.add_more_teammates_vh_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AddMoreTeammatesVhLayoutBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.add_teammates_add_more_button;
      // findChildViewById returns null when no child under the root has this id, and the check
      // below turns that null into the exception.
      TextView addTeammatesAddMoreButton = ViewBindings.findChildViewById(rootView, id);
      if (addTeammatesAddMoreButton == null) {
        break missingId;
      }

      return new AddMoreTeammatesVhLayoutBinding((LinearLayout) rootView,
          addTeammatesAddMoreButton);
    }
    // Only reached by the break above, so id is always add_teammates_add_more_button here.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
