/*
 * Binds the add partners fragment layout: a LinearLayout root containing a RecyclerView list and
 * an appcompat Toolbar. Both inflate overloads create the layout and finish in bind, which looks
 * up the two children by id in order and throws at the first one missing, so both fields are set
 * on any binding returned.
 */
package net.pellania.androidclient.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import net.pellania.androidclient.R;

public final class FragmentAddPartnersBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final RecyclerView fragmentAddPartnersRv;

  /**
   * This is the androidx.appcompat Toolbar. The view with this id must be that class or a subclass
   * of it, or the assignment in bind throws ClassCastException.
   */
  @NonNull
  public final Toolbar fragmentAddPartnersToolbar;

  private FragmentAddPartnersBinding(@NonNull LinearLayout rootView,
      @NonNull RecyclerView fragmentAddPartnersRv, @NonNull Toolbar fragmentAddPartnersToolbar) {
    this.rootView = rootView;
    this.fragmentAddPartnersRv = fragmentAddPartnersRv;
    this.fragmentAddPartnersToolbar = fragmentAddPartnersToolbar;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentAddPartnersBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentAddPartnersBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated detached, with parent used only for its layout params. A true attachToParent with a
    // null parent throws NullPointerException at addView.
    View root = inflater.inflate(R.layout.fragment_add_partners, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentAddPartnersBinding bind(@NonNull View rootView) {
    // On a missing view, break out with its id kept for the error message.
    int id;
    missingId: {
      // The RecyclerView is looked up before the Toolbar, so a layout missing both reports the
      // list first.
      id = R.id.fragment_add_partners_rv;
      RecyclerView fragmentAddPartnersRv = ViewBindings.findChildViewById(rootView, id);
      if (fragmentAddPartnersRv == null) {
        break missingId;
      }

      id = R.id.fragment_add_partners_toolbar;
      Toolbar fragmentAddPartnersToolbar = ViewBindings.findChildViewById(rootView, id);
      if (fragmentAddPartnersToolbar == null) {
        break missingId;
      }

      // Throws ClassCastException if the root given to bind is not a LinearLayout.
      return new FragmentAddPartnersBinding((LinearLayout) rootView, fragmentAddPartnersRv,
          fragmentAddPartnersToolbar);
    }
    // For example, a missing toolbar gives "Missing required view with ID:
    // <package>:id/fragment_add_partners_toolbar".
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
