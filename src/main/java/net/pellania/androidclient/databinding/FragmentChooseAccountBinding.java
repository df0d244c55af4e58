/*
 * Holds typed references to the two children of the fragment_choose_account layout: a RecyclerView
 * and the app's BottomTabsView, under a ConstraintLayout root. inflate builds the tree and passes
 * it to bind, which looks up both views by id. bind returns a binding only when both are present,
 * and otherwise throws a NullPointerException naming the first missing one.
 */
package net.pellania.androidclient.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import net.pellania.androidclient.R;
import net.pellania.androidclient.ui.view.BottomTabsView;

public final class FragmentChooseAccountBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final RecyclerView accounts;

  /**
   * Written with the fully qualified name but the same class as the imported BottomTabsView used
   * in bind.
   */
  @NonNull
  public final net.pellania.androidclient.ui.view.BottomTabsView bottomTabs;

  private FragmentChooseAccountBinding(@NonNull ConstraintLayout rootView,
      @NonNull RecyclerView accounts,
      @NonNull net.pellania.androidclient.ui.view.BottomTabsView bottomTabs) {
    this.rootView = rootView;
    this.accounts = accounts;
    this.bottomTabs = bottomTabs;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentChooseAccountBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentChooseAccountBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated unattached so bind receives the layout root; a true attachToParent then adds it to
    // parent, which must not be null.
    View root = inflater.inflate(R.layout.fragment_choose_account, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentChooseAccountBinding bind(@NonNull View rootView) {
    // Stops at the first missing view and reports its id below.
    int id;
    // accounts is checked first, so if both views are missing the exception names accounts. The
    // cast to ConstraintLayout happens only after both lookups succeed.
    missingId: {
      id = R.id.accounts;
      RecyclerView accounts = ViewBindings.findChildViewById(rootView, id);
      if (accounts == null) {
        break missingId;
      }

      id = R.id.bottomTabs;
      BottomTabsView bottomTabs = ViewBindings.findChildViewById(rootView, id);
      if (bottomTabs == null) {
        break missingId;
      }

      return new FragmentChooseAccountBinding((ConstraintLayout) rootView, accounts, bottomTabs);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
