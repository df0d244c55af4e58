/*
 * Binds the vh_contacts_department layout: a LinearLayout root holding two TextViews and an
 * ImageView. inflate creates the layout and calls bind. bind looks up the three children by id in
 * the order head, name, opened view, and throws a NullPointerException naming the first one that
 * is absent.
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

public final class VhContactsDepartmentBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView contactsDepartmentHeadTv;

  @NonNull
  public final TextView contactsDepartmentNameTv;

  @NonNull
  public final ImageView contactsLevelOpenedView;

  /**
   * Private; instances come only from bind after every lookup has succeeded.
   */
  private VhContactsDepartmentBinding(@NonNull LinearLayout rootView,
      @NonNull TextView contactsDepartmentHeadTv, @NonNull TextView contactsDepartmentNameTv,
      @NonNull ImageView contactsLevelOpenedView) {
    this.rootView = rootView;
    this.contactsDepartmentHeadTv = contactsDepartmentHeadTv;
    this.contactsDepartmentNameTv = contactsDepartmentNameTv;
    this.contactsLevelOpenedView = contactsLevelOpenedView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static VhContactsDepartmentBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static VhContactsDepartmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The view is inflated unattached. When attachToParent is true it is added to parent
    // afterwards, so parent must then be non-null.
    View root = inflater.inflate(R.layout.vh_contacts_department, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static VhContactsDepartmentBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // Each failed lookup breaks out of this block, and id then names that view. With only
    // contacts_level_opened_view missing, the error cites that id after both text views were
    // found.
    missingId: {
      id = R.id.contacts_department_head_tv;
      TextView contactsDepartmentHeadTv = ViewBindings.findChildViewById(rootView, id);
      if (contactsDepartmentHeadTv == null) {
        break missingId;
      }

      id = R.id.contacts_department_name_tv;
      TextView contactsDepartmentNameTv = ViewBindings.findChildViewById(rootView, id);
      if (contactsDepartmentNameTv == null) {
        break missingId;
      }

      id = R.id.contacts_level_opened_view;
      ImageView contactsLevelOpenedView = ViewBindings.findChildViewById(rootView, id);
      if (contactsLevelOpenedView == null) {
        break missingId;
      }

      // Casting the root to LinearLayout throws ClassCastException if the view passed to bind is
      // any other type.
      return new VhContactsDepartmentBinding((LinearLayout) rootView, contactsDepartmentHeadTv,
          contactsDepartmentNameTv, contactsLevelOpenedView);
    }
    // Runs only after a break and turns id into its resource name for the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
