/*
 * Binds the add-teammates screen layout, a RelativeLayout root with nine required views, to typed
 * public fields. The inflate overloads turn the layout into a view tree and pass its root to bind,
 * which resolves each view by its snake_case resource id and stores it under a camelCase field
 * name. Bind fails fast: the first id it cannot find ends the lookups, and that id's resource name
 * goes into the thrown message. A binding is tied to the single view tree it was built from and
 * never changes afterwards.
 */
package net.pellania.androidclient.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import net.pellania.androidclient.R;

/**
 * Field names differ from the resource ids, so add_teammates_invites_rv in the layout becomes
 * addTeammatesInvitesRv here.
 */
public final class FragmentAddTeammatesBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final Button addTeammatesAddButton;

  @NonNull
  public final Button addTeammatesCreateButton;

  @NonNull
  public final FrameLayout addTeammatesEndFlowLayout;

  @NonNull
  public final TextView addTeammatesExplanatoryText;

  /**
   * List view for the invites; its adapter and layout manager are not set by this binding.
   */
  @NonNull
  public final RecyclerView addTeammatesInvitesRv;

  @NonNull
  public final ProgressBar addTeammatesProgressBar;

  @NonNull
  public final TextView addTeammatesSkipButton;

  @NonNull
  public final TextView addTeammatesTitle;

  @NonNull
  public final Toolbar addTeammatesToolbar;

  /**
   * Private, so bind is the only place that can build an instance, and it does so only after all
   * nine views are found.
   */
  private FragmentAddTeammatesBinding(@NonNull RelativeLayout rootView,
      @NonNull Button addTeammatesAddButton, @NonNull Button addTeammatesCreateButton,
      @NonNull FrameLayout addTeammatesEndFlowLayout,
      @NonNull TextView addTeammatesExplanatoryText,
      @NonNull RecyclerView addTeammatesInvitesRv, @NonNull ProgressBar addTeammatesProgressBar,
      @NonNull TextView addTeammatesSkipButton, @NonNull TextView addTeammatesTitle,
      @NonNull Toolbar addTeammatesToolbar) {
    this.rootView = rootView;
    this.addTeammatesAddButton = addTeammatesAddButton;
    this.addTeammatesCreateButton = addTeammatesCreateButton;
    this.addTeammatesEndFlowLayout = addTeammatesEndFlowLayout;
    this.addTeammatesExplanatoryText = addTeammatesExplanatoryText;
    this.addTeammatesInvitesRv = addTeammatesInvitesRv;
    this.addTeammatesProgressBar = addTeammatesProgressBar;
    this.addTeammatesSkipButton = addTeammatesSkipButton;
    this.addTeammatesTitle = addTeammatesTitle;
    this.addTeammatesToolbar = addTeammatesToolbar;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentAddTeammatesBinding inflate(@NonNull LayoutInflater inflater) {
    // Delegates with no parent, so the root is created without parent-derived layout params and
    // left unattached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentAddTeammatesBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false keeps inflate returning the layout root itself, which bind needs, rather than
    // the parent.
    View root = inflater.inflate(R.layout.fragment_add_teammates, parent, false);
    // Requires a non-null parent when true, since addView is called on it with no check.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentAddTeammatesBinding bind(@NonNull View rootView) {
    // Each lookup records its id so that a missing view can be reported by name.
    int id;
    // Any failed lookup jumps past the return to the code after this block, carrying the failing
    // id in id.
    missingId: {
      id = R.id.add_teammates_add_button;
      // Returns null rather than throwing when the id is absent, which is what drives the break
      // below.
      Button addTeammatesAddButton = ViewBindings.findChildViewById(rootView, id);
      if (addTeammatesAddButton == null) {
        break missingId;
      }

      id = R.id.add_teammates_create_button;
      Button addTeammatesCreateButton = ViewBindings.findChildViewById(rootView, id);
      if (addTeammatesCreateButton == null) {
        break missingId;
      }

      id = R.id.add_teammates_end_flow_layout;
      FrameLayout addTeammatesEndFlowLayout = ViewBindings.findChildViewById(rootView, id);
      if (addTeammatesEndFlowLayout == null) {
        break missingId;
      }

      id = R.id.add_teammates_explanatory_text;
      TextView addTeammatesExplanatoryText = ViewBindings.findChildViewById(rootView, id);
      if (addTeammatesExplanatoryText == null) {
        break missingId;
      }

      id = R.id.add_teammates_invites_rv;
      RecyclerView addTeammatesInvitesRv = ViewBindings.findChildViewById(rootView, id);
      if (addTeammatesInvitesRv == null) {
        break missingId;
      }

      id = R.id.add_teammates_progress_bar;
      ProgressBar addTeammatesProgressBar = ViewBindings.findChildViewById(rootView, id);
      if (addTeammatesProgressBar == null) {
        break missingId;
      }

      id = R.id.add_teammates_skip_button;
      TextView addTeammatesSkipButton = ViewBindings.findChildViewById(rootView, id);
      if (addTeammatesSkipButton == null) {
        break missingId;
      }

      id = R.id.add_teammates_title;
      TextView addTeammatesTitle = ViewBindings.findChildViewById(rootView, id);
      if (addTeammatesTitle == null) {
        break missingId;
      }

      id = R.id.add_teammates_toolbar;
      Toolbar addTeammatesToolbar = ViewBindings.findChildViewById(rootView, id);
      if (addTeammatesToolbar == null) {
        break missingId;
      }

      // Only reached after all nine lookups succeed, in the order the ids are checked above.
      return new FragmentAddTeammatesBinding((RelativeLayout) rootView, addTeammatesAddButton,
          addTeammatesCreateButton, addTeammatesEndFlowLayout, addTeammatesExplanatoryText,
          addTeammatesInvitesRv, addTeammatesProgressBar, addTeammatesSkipButton, addTeammatesTitle,
          addTeammatesToolbar);
    }
    // The reported name uses the snake_case id, such as an id ending in add_teammates_skip_button
    // when that view is absent, not the camelCase field name.
    String missingId = rootView.getResources().getResourceName(id);
    // Later ids are never examined once one fails, so fixing one missing view can reveal the next
    // on the following run.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
