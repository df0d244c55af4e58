/*
 * Wraps the vh_contacts_add_teammate layout, whose root is a single TextView with no children
 * looked up. inflate creates that view and passes it to bind, which only checks for null and
 * casts.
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

public final class VhContactsAddTeammateBinding implements ViewBinding {
  @NonNull
  private final TextView rootView;

  private VhContactsAddTeammateBinding(@NonNull TextView rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public TextView getRoot() {
    return rootView;
  }

  @NonNull
  public static VhContactsAddTeammateBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static VhContactsAddTeammateBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.vh_contacts_add_teammate, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static VhContactsAddTeammateBinding bind(@NonNull View rootView) {
    // This check catches callers that pass null despite the annotation. It throws
    // NullPointerException with the message rootView.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // Throws ClassCastException if the view is not a TextView.
    return new VhContactsAddTeammateBinding((TextView) rootView);
  }
}
