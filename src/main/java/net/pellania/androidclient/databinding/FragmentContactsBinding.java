/*
 * Binds the contacts layout: a LinearLayout root holding two TextViews, two progress bars of
 * different types, a RecyclerView, a Toolbar and a FrameLayout. inflate creates the tree for
 * R.layout.fragment_contacts and passes it to bind. bind resolves the seven children by id in a
 * fixed order and builds the object only when all of them are found. The constructor is private
 * and bind throws at the first miss, so every public field of a returned instance refers to a view
 * in the same tree as getRoot.
 */
package net.pellania.androidclient.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.core.widget.ContentLoadingProgressBar;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import net.pellania.androidclient.R;

public final class FragmentContactsBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView fragmentContactsEmptyListView;

  @NonNull
  public final TextView fragmentContactsEmptyRoleListPlaceHolder;

  @NonNull
  public final ProgressBar fragmentContactsPb;

  @NonNull
  public final RecyclerView fragmentContactsRv;

  @NonNull
  public final Toolbar fragmentEditRoleToolbar;

  /**
   * Typed as ContentLoadingProgressBar, unlike fragmentContactsPb, which is a plain ProgressBar,
   * so the two fields expose different methods.
   */
  @NonNull
  public final ContentLoadingProgressBar fragmentRoleProgressBar;

  /**
   * Declared as a FrameLayout, not a ProgressBar, so code using it gets only FrameLayout and View
   * methods.
   */
  @NonNull
  public final FrameLayout requestProgressBar;

  /**
   * Only bind calls this, and it passes the views in the same order it looked them up.
   */
  private FragmentContactsBinding(@NonNull LinearLayout rootView,
      @NonNull TextView fragmentContactsEmptyListView,
      @NonNull TextView fragmentContactsEmptyRoleListPlaceHolder,
      @NonNull ProgressBar fragmentContactsPb, @NonNull RecyclerView fragmentContactsRv,
      @NonNull Toolbar fragmentEditRoleToolbar,
      @NonNull ContentLoadingProgressBar fragmentRoleProgressBar,
      @NonNull FrameLayout requestProgressBar) {
    this.rootView = rootView;
    this.fragmentContactsEmptyListView = fragmentContactsEmptyListView;
    this.fragmentContactsEmptyRoleListPlaceHolder = fragmentContactsEmptyRoleListPlaceHolder;
    this.fragmentContactsPb = fragmentContactsPb;
    this.fragmentContactsRv = fragmentContactsRv;
    this.fragmentEditRoleToolbar = fragmentEditRoleToolbar;
    this.fragmentRoleProgressBar = fragmentRoleProgressBar;
    this.requestProgressBar = requestProgressBar;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentContactsBinding inflate(@NonNull LayoutInflater inflater) {
    // Gives a detached root with no parent-derived layout params; the caller attaches it later, if
    // at all.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentContactsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only shapes the root's layout params here; the addView below does the attaching
    // and needs a non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.fragment_contacts, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentContactsBinding bind(@NonNull View rootView) {
    // Stops at the first required view that is missing and reports its id.
    int id;
    missingId: {
      // Lookups run in constructor order. For example, if fragment_contacts_rv is absent, the
      // first three lookups succeed, id becomes R.id.fragment_contacts_rv, and the break skips the
      // three lookups after it.
      id = R.id.fragment_contacts_empty_list_view;
      TextView fragmentContactsEmptyListView = ViewBindings.findChildViewById(rootView, id);
      if (fragmentContactsEmptyListView == null) {
        break missingId;
      }

      id = R.id.fragment_contacts_empty_role_list_place_holder;
      TextView fragmentContactsEmptyRoleListPlaceHolder = ViewBindings.findChildViewById(rootView, id);
      if (fragmentContactsEmptyRoleListPlaceHolder == null) {
        break missingId;
      }

      id = R.id.fragment_contacts_pb;
      ProgressBar fragmentContactsPb = ViewBindings.findChildViewById(rootView, id);
      if (fragmentContactsPb == null) {
        break missingId;
      }

      id = R.id.fragment_contacts_rv;
      RecyclerView fragmentContactsRv = ViewBindings.findChildViewById(rootView, id);
      if (fragmentContactsRv == null) {
        break missingId;
      }

      id = R.id.fragmentEditRoleToolbar;
      Toolbar fragmentEditRoleToolbar = ViewBindings.findChildViewById(rootView, id);
      if (fragmentEditRoleToolbar == null) {
        break missingId;
      }

      id = R.id.fragmentRoleProgressBar;
      // The generic result is cast to the declared type on assignment, so a view with this id of
      // another class throws ClassCastException instead of returning null.
      ContentLoadingProgressBar fragmentRoleProgressBar = ViewBindings.findChildViewById(rootView, id);
      if (fragmentRoleProgressBar == null) {
        break missingId;
      }

      id = R.id.request_progress_bar;
      FrameLayout requestProgressBar = ViewBindings.findChildViewById(rootView, id);
      if (requestProgressBar == null) {
        break missingId;
      }

      // Reached only after all seven lookups succeed; the cast requires the layout's root to be a
      // LinearLayout.
      return new FragmentContactsBinding((LinearLayout) rootView, fragmentContactsEmptyListView,
          fragmentContactsEmptyRoleListPlaceHolder, fragmentContactsPb, fragmentContactsRv,
          fragmentEditRoleToolbar, fragmentRoleProgressBar, requestProgressBar);
    }
    // getResourceName turns the numeric id back into its resource name so the message is readable.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
