/*
 * Binds the vh_contacts_letter layout, a LinearLayout root with one TextView. inflate creates the
 * layout and calls bind, which finds that text view by id or throws a NullPointerException naming
 * the id.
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

public final class VhContactsLetterBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView contactsLetterTv;

  private VhContactsLetterBinding(@NonNull LinearLayout rootView,
      @NonNull TextView contactsLetterTv) {
    this.rootView = rootView;
    this.contactsLetterTv = contactsLetterTv;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static VhContactsLetterBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static VhContactsLetterBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The view is added to parent only when attachToParent is true, which then requires a non-null
    // parent.
    View root = inflater.inflate(R.layout.vh_contacts_letter, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static VhContactsLetterBinding bind(@NonNull View rootView) {
    // With a single child there is no labeled block. One null check both detects the missing view
    // and builds the message from the id's resource name.
    int id = R.id.contacts_letter_tv;
    TextView contactsLetterTv = ViewBindings.findChildViewById(rootView, id);
    if (contactsLetterTv == null) {
      String missingId = rootView.getResources().getResourceName(id);
      throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
    // Throws ClassCastException if the root is not a LinearLayout.
    return new VhContactsLetterBinding((LinearLayout) rootView, contactsLetterTv);
  }
}
