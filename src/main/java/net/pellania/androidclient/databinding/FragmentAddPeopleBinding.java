/*
 * Binds the add people fragment layout, whose LinearLayout root holds two included sub-layouts
 * rather than plain widgets. bind finds the root of each include by id and hands it to the
 * matching nested binding's bind, so the two fields are whole bindings for the partners and
 * teammates sections. An error can arise here, when an include root is absent, or inside a nested
 * bind.
 */
package net.pellania.androidclient.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import net.pellania.androidclient.R;

public final class FragmentAddPeopleBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * A nested binding, so its views are reached through the fields of that binding rather than
   * directly on this class.
   */
  @NonNull
  public final AddPeoplePartnersLayoutBinding addPartnersLayout;

  @NonNull
  public final AddPeopleTeammatesLayoutBinding addTeammatesLayout;

  private FragmentAddPeopleBinding(@NonNull LinearLayout rootView,
      @NonNull AddPeoplePartnersLayoutBinding addPartnersLayout,
      @NonNull AddPeopleTeammatesLayoutBinding addTeammatesLayout) {
    this.rootView = rootView;
    this.addPartnersLayout = addPartnersLayout;
    this.addTeammatesLayout = addTeammatesLayout;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentAddPeopleBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentAddPeopleBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated detached, and attached below only when attachToParent is true, which then needs a
    // non-null parent.
    View root = inflater.inflate(R.layout.fragment_add_people, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentAddPeopleBinding bind(@NonNull View rootView) {
    // On a missing view, break out with its id kept for the error message.
    int id;
    missingId: {
      id = R.id.addPartnersLayout;
      // Typed as a plain View, because it is passed on whole to the nested binding's bind.
      View addPartnersLayout = ViewBindings.findChildViewById(rootView, id);
      if (addPartnersLayout == null) {
        break missingId;
      }
      // This runs before the teammates include is looked up. If this nested bind throws, the
      // teammates lookup never happens, so a partners problem is the one reported.
      AddPeoplePartnersLayoutBinding binding_addPartnersLayout = AddPeoplePartnersLayoutBinding.bind(addPartnersLayout);

      id = R.id.addTeammatesLayout;
      View addTeammatesLayout = ViewBindings.findChildViewById(rootView, id);
      if (addTeammatesLayout == null) {
        break missingId;
      }
      // Same pattern as the partners include: the include root found by id becomes a nested
      // binding.
      AddPeopleTeammatesLayoutBinding binding_addTeammatesLayout = AddPeopleTeammatesLayoutBinding.bind(addTeammatesLayout);

      return new FragmentAddPeopleBinding((LinearLayout) rootView, binding_addPartnersLayout,
          binding_addTeammatesLayout);
    }
    // This message covers only a missing include root, e.g. "Missing required view with ID:
    // <package>:id/addTeammatesLayout".
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
