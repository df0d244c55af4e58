/*
 * Binds the vh_contacts_company layout: a LinearLayout root with a name TextView and two
 * ImageViews. The inflate overloads produce the layout and call bind. bind looks up the three
 * children by id, name first, and throws a NullPointerException naming the first missing one. The
 * views it finds end up in final public fields.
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

public final class VhContactsCompanyBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView contactsCompanyNameTv;

  @NonNull
  public final ImageView contactsCompanyOpenedView;

  @NonNull
  public final ImageView contactsCompanyOptionsView;

  /**
   * Private; bind is the only caller and passes views it has already checked for null.
   */
  private VhContactsCompanyBinding(@NonNull LinearLayout rootView,
      @NonNull TextView contactsCompanyNameTv, @NonNull ImageView contactsCompanyOpenedView,
      @NonNull ImageView contactsCompanyOptionsView) {
    this.rootView = rootView;
    this.contactsCompanyNameTv = contactsCompanyNameTv;
    this.contactsCompanyOpenedView = contactsCompanyOpenedView;
    this.contactsCompanyOptionsView = contactsCompanyOptionsView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static VhContactsCompanyBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static VhContactsCompanyBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent argument only shapes layout params. The view is attached through addView only
    // when attachToParent is true, and that path needs a non-null parent.
    View root = inflater.inflate(R.layout.vh_contacts_company, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static VhContactsCompanyBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // Because id is overwritten before each lookup, a break leaves the id of the view that failed.
    // For example, the error names contacts_company_options_view when the first two views were
    // found.
    missingId: {
      id = R.id.contacts_company_name_tv;
      TextView contactsCompanyNameTv = ViewBindings.findChildViewById(rootView, id);
      if (contactsCompanyNameTv == null) {
        break missingId;
      }

      id = R.id.contacts_company_opened_view;
      ImageView contactsCompanyOpenedView = ViewBindings.findChildViewById(rootView, id);
      if (contactsCompanyOpenedView == null) {
        break missingId;
      }

      id = R.id.contacts_company_options_view;
      ImageView contactsCompanyOptionsView = ViewBindings.findChildViewById(rootView, id);
      if (contactsCompanyOptionsView == null) {
        break missingId;
      }

      return new VhContactsCompanyBinding((LinearLayout) rootView, contactsCompanyNameTv,
          contactsCompanyOpenedView, contactsCompanyOptionsView);
    }
    // Runs only after a break. getResourceName renders the int id as a package:type/entry string
    // for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
