/*
 * Binds the vh_contacts_company_big layout: a LinearLayout root with three TextViews. inflate
 * creates the layout, adds it to the parent if asked, and calls bind. bind resolves the text views
 * by id in the order head, member count, name, and stops with a NullPointerException naming the
 * first id it cannot find.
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

public final class VhContactsCompanyBigBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView contactsCompanyBigHeadTv;

  @NonNull
  public final TextView contactsCompanyBigMemberCountTv;

  @NonNull
  public final TextView contactsCompanyBigNameTv;

  private VhContactsCompanyBigBinding(@NonNull LinearLayout rootView,
      @NonNull TextView contactsCompanyBigHeadTv,
      @NonNull TextView contactsCompanyBigMemberCountTv,
      @NonNull TextView contactsCompanyBigNameTv) {
    this.rootView = rootView;
    this.contactsCompanyBigHeadTv = contactsCompanyBigHeadTv;
    this.contactsCompanyBigMemberCountTv = contactsCompanyBigMemberCountTv;
    this.contactsCompanyBigNameTv = contactsCompanyBigNameTv;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static VhContactsCompanyBigBinding inflate(@NonNull LayoutInflater inflater) {
    // Leaves the view detached, with no parent to resolve its layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static VhContactsCompanyBigBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false keeps the inflater from attaching the view; the explicit addView below does
    // that instead. When attachToParent is true, parent must be non-null.
    View root = inflater.inflate(R.layout.vh_contacts_company_big, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static VhContactsCompanyBigBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // A null result breaks past the return with id still on the failed lookup. For instance, if
    // contacts_company_big_member_count_tv is missing, the head lookup has already succeeded and
    // the error names the member count id.
    missingId: {
      id = R.id.contacts_company_big_head_tv;
      TextView contactsCompanyBigHeadTv = ViewBindings.findChildViewById(rootView, id);
      if (contactsCompanyBigHeadTv == null) {
        break missingId;
      }

      id = R.id.contacts_company_big_member_count_tv;
      TextView contactsCompanyBigMemberCountTv = ViewBindings.findChildViewById(rootView, id);
      if (contactsCompanyBigMemberCountTv == null) {
        break missingId;
      }

      id = R.id.contacts_company_big_name_tv;
      TextView contactsCompanyBigNameTv = ViewBindings.findChildViewById(rootView, id);
      if (contactsCompanyBigNameTv == null) {
        break missingId;
      }

      // The root must be a LinearLayout for this cast to succeed.
      return new VhContactsCompanyBigBinding((LinearLayout) rootView, contactsCompanyBigHeadTv,
          contactsCompanyBigMemberCountTv, contactsCompanyBigNameTv);
    }
    // getResourceName renders the failed int id as its package:type/entry name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
