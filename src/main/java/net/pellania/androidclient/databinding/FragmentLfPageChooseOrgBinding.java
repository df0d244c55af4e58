/*
 * Gives typed access to fragment_lf_page_choose_org: its RelativeLayout root, a Button, a nested
 * RelativeLayout, a RecyclerView and a NestedScrollView. inflate builds the tree and delegates to
 * bind. bind checks all four children in order before the private constructor stores them, so a
 * binding is never partly filled.
 */
package net.pellania.androidclient.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import net.pellania.androidclient.R;

public final class FragmentLfPageChooseOrgBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final Button alBack;

  /**
   * alBackLayout is a RelativeLayout found under its own ID, separate from the root RelativeLayout
   * returned by getRoot.
   */
  @NonNull
  public final RelativeLayout alBackLayout;

  @NonNull
  public final RecyclerView lfCoOrgsRv;

  @NonNull
  public final NestedScrollView lfCoScrollview;

  private FragmentLfPageChooseOrgBinding(@NonNull RelativeLayout rootView, @NonNull Button alBack,
      @NonNull RelativeLayout alBackLayout, @NonNull RecyclerView lfCoOrgsRv,
      @NonNull NestedScrollView lfCoScrollview) {
    this.rootView = rootView;
    this.alBack = alBack;
    this.alBackLayout = alBackLayout;
    this.lfCoOrgsRv = lfCoOrgsRv;
    this.lfCoScrollview = lfCoScrollview;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentLfPageChooseOrgBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentLfPageChooseOrgBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The layout's own root is returned because attachToRoot is false. Attaching by hand when
    // attachToParent is true needs a non-null parent.
    View root = inflater.inflate(R.layout.fragment_lf_page_choose_org, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentLfPageChooseOrgBinding bind(@NonNull View rootView) {
    // Each required view is looked up in turn; the first missing one is reported by its ID.
    int id;
    // If only lf_co_scrollview were missing, the first three lookups would succeed and the fourth
    // would break with id holding R.id.lf_co_scrollview. The exception would then name that entry.
    missingId: {
      id = R.id.al_back;
      Button alBack = ViewBindings.findChildViewById(rootView, id);
      if (alBack == null) {
        break missingId;
      }

      id = R.id.al_back_layout;
      RelativeLayout alBackLayout = ViewBindings.findChildViewById(rootView, id);
      if (alBackLayout == null) {
        break missingId;
      }

      id = R.id.lf_co_orgs_rv;
      RecyclerView lfCoOrgsRv = ViewBindings.findChildViewById(rootView, id);
      if (lfCoOrgsRv == null) {
        break missingId;
      }

      id = R.id.lf_co_scrollview;
      NestedScrollView lfCoScrollview = ViewBindings.findChildViewById(rootView, id);
      if (lfCoScrollview == null) {
        break missingId;
      }

      // The cast to RelativeLayout runs last and throws ClassCastException for any other root
      // type.
      return new FragmentLfPageChooseOrgBinding((RelativeLayout) rootView, alBack, alBackLayout,
          lfCoOrgsRv, lfCoScrollview);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
