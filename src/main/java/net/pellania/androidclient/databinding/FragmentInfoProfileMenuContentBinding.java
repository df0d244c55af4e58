/*
 * Holds typed references into the fragment_info_profile_menu_content layout: cancel, edit,
 * new-task, open-tasks and remove-from-org rows, a divider, and the remove label. It can be
 * inflated on its own or, as FragmentInfoProfileMenuBinding does, bound to a view already inside a
 * larger layout. bind checks the seven children in a fixed order, then uses the root for the root
 * field, so rootView and root point to the same FrameLayout. The first missing id ends binding
 * with a NullPointerException that names it.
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
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import net.pellania.androidclient.R;

public final class FragmentInfoProfileMenuContentBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final LinearLayout buttonCancelLl;

  @NonNull
  public final LinearLayout editLl;

  @NonNull
  public final View ndBottomPanelDivider;

  @NonNull
  public final LinearLayout ndPersonInfoNewTaskTextLl;

  @NonNull
  public final LinearLayout ndPersonInfoOpenTasksTextLl;

  @NonNull
  public final LinearLayout removeFromOrgLl;

  @NonNull
  public final TextView removeFromOrgTv;

  /**
   * The FrameLayout root itself, the same object getRoot() returns; it is taken from the cast
   * root, not looked up by id.
   */
  @NonNull
  public final FrameLayout root;

  private FragmentInfoProfileMenuContentBinding(@NonNull FrameLayout rootView,
      @NonNull LinearLayout buttonCancelLl, @NonNull LinearLayout editLl,
      @NonNull View ndBottomPanelDivider, @NonNull LinearLayout ndPersonInfoNewTaskTextLl,
      @NonNull LinearLayout ndPersonInfoOpenTasksTextLl, @NonNull LinearLayout removeFromOrgLl,
      @NonNull TextView removeFromOrgTv, @NonNull FrameLayout root) {
    this.rootView = rootView;
    this.buttonCancelLl = buttonCancelLl;
    this.editLl = editLl;
    this.ndBottomPanelDivider = ndBottomPanelDivider;
    this.ndPersonInfoNewTaskTextLl = ndPersonInfoNewTaskTextLl;
    this.ndPersonInfoOpenTasksTextLl = ndPersonInfoOpenTasksTextLl;
    this.removeFromOrgLl = removeFromOrgLl;
    this.removeFromOrgTv = removeFromOrgTv;
    this.root = root;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentInfoProfileMenuContentBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentInfoProfileMenuContentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // With a non-null parent the inflater uses it only for layout params; the view is added to it
    // below only when attachToParent is true.
    View root = inflater.inflate(R.layout.fragment_info_profile_menu_content, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentInfoProfileMenuContentBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first view that is missing.
    int id;
    missingId: {
      id = R.id.button_cancel_ll;
      LinearLayout buttonCancelLl = ViewBindings.findChildViewById(rootView, id);
      if (buttonCancelLl == null) {
        break missingId;
      }

      id = R.id.edit_ll;
      LinearLayout editLl = ViewBindings.findChildViewById(rootView, id);
      if (editLl == null) {
        break missingId;
      }

      id = R.id.nd_bottom_panel_divider;
      View ndBottomPanelDivider = ViewBindings.findChildViewById(rootView, id);
      if (ndBottomPanelDivider == null) {
        break missingId;
      }

      id = R.id.nd_person_info_new_task_text_ll;
      LinearLayout ndPersonInfoNewTaskTextLl = ViewBindings.findChildViewById(rootView, id);
      if (ndPersonInfoNewTaskTextLl == null) {
        break missingId;
      }

      id = R.id.nd_person_info_open_tasks_text_ll;
      LinearLayout ndPersonInfoOpenTasksTextLl = ViewBindings.findChildViewById(rootView, id);
      if (ndPersonInfoOpenTasksTextLl == null) {
        break missingId;
      }

      id = R.id.remove_from_org_ll;
      LinearLayout removeFromOrgLl = ViewBindings.findChildViewById(rootView, id);
      if (removeFromOrgLl == null) {
        break missingId;
      }

      id = R.id.remove_from_org_tv;
      TextView removeFromOrgTv = ViewBindings.findChildViewById(rootView, id);
      if (removeFromOrgTv == null) {
        break missingId;
      }

      // The cast comes after all seven lookups, so a root of the wrong type is detected only once
      // every child has been found, and it raises ClassCastException rather than the missing-view
      // error.
      FrameLayout root = (FrameLayout) rootView;

      // rootView is cast again for the private field; this value and root name the same object.
      return new FragmentInfoProfileMenuContentBinding((FrameLayout) rootView, buttonCancelLl, editLl,
          ndBottomPanelDivider, ndPersonInfoNewTaskTextLl, ndPersonInfoOpenTasksTextLl,
          removeFromOrgLl, removeFromOrgTv, root);
    }
    // Because lookups run in declaration order, a layout lacking both edit_ll and
    // remove_from_org_tv reports only R.id.edit_ll.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
