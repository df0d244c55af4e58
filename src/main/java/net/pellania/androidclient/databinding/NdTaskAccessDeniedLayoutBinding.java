/*
 * Inflates or wraps the nd_task_access_denied_layout view tree and exposes its seven required
 * children as final fields: a RecyclerView, two LinearLayouts, three TextViews and a Button. The
 * FrameLayout root sits behind getRoot. Either inflate overload builds the tree and passes it to
 * bind, which finds each child by id in field order and only then calls the private constructor.
 * No instance exists with a null field; instead, the first missing child makes bind throw a
 * NullPointerException naming that id.
 */
package net.pellania.androidclient.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import net.pellania.androidclient.R;

public final class NdTaskAccessDeniedLayoutBinding implements ViewBinding {
  /**
   * Held privately; getRoot returns it typed as FrameLayout, so callers need no cast.
   */
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final RecyclerView ndTaskAccessDeniedAccountRv;

  @NonNull
  public final LinearLayout ndTaskAccessDeniedAccountSwitchLayout;

  @NonNull
  public final TextView ndTaskAccessDeniedAddAccount;

  @NonNull
  public final TextView ndTaskAccessDeniedNoAccountsForTaskId;

  @NonNull
  public final LinearLayout ndTaskAccessDeniedNoAccountsLayout;

  @NonNull
  public final TextView ndTaskAccessDeniedOrgName;

  @NonNull
  public final Button ndTaskAccessDeniedRefresh;

  /**
   * Private, so the only route to an instance is bind, which checks every argument first.
   */
  private NdTaskAccessDeniedLayoutBinding(@NonNull FrameLayout rootView,
      @NonNull RecyclerView ndTaskAccessDeniedAccountRv,
      @NonNull LinearLayout ndTaskAccessDeniedAccountSwitchLayout,
      @NonNull TextView ndTaskAccessDeniedAddAccount,
      @NonNull TextView ndTaskAccessDeniedNoAccountsForTaskId,
      @NonNull LinearLayout ndTaskAccessDeniedNoAccountsLayout,
      @NonNull TextView ndTaskAccessDeniedOrgName, @NonNull Button ndTaskAccessDeniedRefresh) {
    this.rootView = rootView;
    this.ndTaskAccessDeniedAccountRv = ndTaskAccessDeniedAccountRv;
    this.ndTaskAccessDeniedAccountSwitchLayout = ndTaskAccessDeniedAccountSwitchLayout;
    this.ndTaskAccessDeniedAddAccount = ndTaskAccessDeniedAddAccount;
    this.ndTaskAccessDeniedNoAccountsForTaskId = ndTaskAccessDeniedNoAccountsForTaskId;
    this.ndTaskAccessDeniedNoAccountsLayout = ndTaskAccessDeniedNoAccountsLayout;
    this.ndTaskAccessDeniedOrgName = ndTaskAccessDeniedOrgName;
    this.ndTaskAccessDeniedRefresh = ndTaskAccessDeniedRefresh;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static NdTaskAccessDeniedLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    // Same as inflating with a null parent and no attach. The root gets no layout params from its
    // XML layout_ attributes.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static NdTaskAccessDeniedLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attach is always false in this call, so the result is the layout's own root, which bind
    // needs. Attaching happens afterwards through addView, which throws NullPointerException if
    // attachToParent is true and parent is null.
    View root = inflater.inflate(R.layout.nd_task_access_denied_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static NdTaskAccessDeniedLayoutBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing view.
    int id;
    missingId: {
      // Lookup order matters only for the error. If both the add-account text and the refresh
      // button are absent, the break happens at nd_task_access_denied_add_account, and that is the
      // id reported.
      id = R.id.nd_task_access_denied_account_rv;
      RecyclerView ndTaskAccessDeniedAccountRv = ViewBindings.findChildViewById(rootView, id);
      if (ndTaskAccessDeniedAccountRv == null) {
        break missingId;
      }

      id = R.id.nd_task_access_denied_account_switch_layout;
      LinearLayout ndTaskAccessDeniedAccountSwitchLayout = ViewBindings.findChildViewById(rootView, id);
      if (ndTaskAccessDeniedAccountSwitchLayout == null) {
        break missingId;
      }

      id = R.id.nd_task_access_denied_add_account;
      TextView ndTaskAccessDeniedAddAccount = ViewBindings.findChildViewById(rootView, id);
      if (ndTaskAccessDeniedAddAccount == null) {
        break missingId;
      }

      id = R.id.nd_task_access_denied_no_accounts_for_task_id;
      TextView ndTaskAccessDeniedNoAccountsForTaskId = ViewBindings.findChildViewById(rootView, id);
      if (ndTaskAccessDeniedNoAccountsForTaskId == null) {
        break missingId;
      }

      id = R.id.nd_task_access_denied_no_accounts_layout;
      LinearLayout ndTaskAccessDeniedNoAccountsLayout = ViewBindings.findChildViewById(rootView, id);
      if (ndTaskAccessDeniedNoAccountsLayout == null) {
        break missingId;
      }

      id = R.id.nd_task_access_denied_org_name;
      TextView ndTaskAccessDeniedOrgName = ViewBindings.findChildViewById(rootView, id);
      if (ndTaskAccessDeniedOrgName == null) {
        break missingId;
      }

      id = R.id.nd_task_access_denied_refresh;
      // A view with this id whose class is not a Button fails with ClassCastException at this
      // assignment, not with the missing-view exception.
      Button ndTaskAccessDeniedRefresh = ViewBindings.findChildViewById(rootView, id);
      if (ndTaskAccessDeniedRefresh == null) {
        break missingId;
      }

      // The root cast comes last, so a root that is not a FrameLayout is reported only once every
      // child has been found.
      return new NdTaskAccessDeniedLayoutBinding((FrameLayout) rootView,
          ndTaskAccessDeniedAccountRv, ndTaskAccessDeniedAccountSwitchLayout,
          ndTaskAccessDeniedAddAccount, ndTaskAccessDeniedNoAccountsForTaskId,
          ndTaskAccessDeniedNoAccountsLayout, ndTaskAccessDeniedOrgName, ndTaskAccessDeniedRefresh);
    }
    // getResourceName returns the full package:id/entry name used in the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
