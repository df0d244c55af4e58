/*
 * Gives typed access to the fragment_inbox layout: a following counter text, a FrameLayout
 * container, a TabLayout, a tab container LinearLayout and a toolbar, all under a ConstraintLayout
 * root. Both inflate overloads end in bind, which requires all five children before building the
 * holder; the first missing id aborts with a NullPointerException naming it. Fields are final and
 * set once in the private constructor, so a holder stays tied to the view tree it was bound to.
 */
package net.pellania.androidclient.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.tabs.TabLayout;

import net.pellania.androidclient.R;

public final class FragmentInboxBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView followingCounter;

  /**
   * Looked up under R.id.fragment_container_view_tag; the field name is the camel-case form of
   * that id.
   */
  @NonNull
  public final FrameLayout fragmentContainerViewTag;

  @NonNull
  public final TabLayout inboxTabLayout;

  @NonNull
  public final LinearLayout tabContainer;

  @NonNull
  public final Toolbar toolbar;

  private FragmentInboxBinding(@NonNull ConstraintLayout rootView,
      @NonNull TextView followingCounter, @NonNull FrameLayout fragmentContainerViewTag,
      @NonNull TabLayout inboxTabLayout, @NonNull LinearLayout tabContainer,
      @NonNull Toolbar toolbar) {
    this.rootView = rootView;
    this.followingCounter = followingCounter;
    this.fragmentContainerViewTag = fragmentContainerViewTag;
    this.inboxTabLayout = inboxTabLayout;
    this.tabContainer = tabContainer;
    this.toolbar = toolbar;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentInboxBinding inflate(@NonNull LayoutInflater inflater) {
    // Same as inflate(inflater, null, false): nothing is attached, and with no parent the inflater
    // creates no parent layout params for the root.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentInboxBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.fragment_inbox, parent, false);
    // The inflater was told not to attach, so attaching happens here; parent must be non-null
    // whenever attachToParent is true.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentInboxBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first view that is missing.
    int id;
    missingId: {
      id = R.id.followingCounter;
      TextView followingCounter = ViewBindings.findChildViewById(rootView, id);
      if (followingCounter == null) {
        break missingId;
      }

      id = R.id.fragment_container_view_tag;
      FrameLayout fragmentContainerViewTag = ViewBindings.findChildViewById(rootView, id);
      if (fragmentContainerViewTag == null) {
        break missingId;
      }

      id = R.id.inboxTabLayout;
      TabLayout inboxTabLayout = ViewBindings.findChildViewById(rootView, id);
      if (inboxTabLayout == null) {
        break missingId;
      }

      id = R.id.tabContainer;
      LinearLayout tabContainer = ViewBindings.findChildViewById(rootView, id);
      if (tabContainer == null) {
        break missingId;
      }

      id = R.id.toolbar;
      Toolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      // Only reached when every lookup succeeded, so every field of the result is non-null; the
      // root cast happens here, last.
      return new FragmentInboxBinding((ConstraintLayout) rootView, followingCounter,
          fragmentContainerViewTag, inboxTabLayout, tabContainer, toolbar);
    }
    // id is the one whose lookup returned null, since each step sets id before searching.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
