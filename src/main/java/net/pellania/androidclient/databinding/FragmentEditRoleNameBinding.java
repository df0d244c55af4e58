/*
 * Connects the fragment_edit_role_name layout to typed references, so callers reach the avatar
 * image, the name field, the hint, the toolbar and the nested toolbar content without looking up
 * ids themselves. Either inflate overload creates the layout and passes its root to bind. bind
 * looks up each required child by id in a fixed order and builds the holder only when every one is
 * found. The toolbarContent child is wrapped by ToolbarPersonEditBinding.bind, so that nested bind
 * runs inside this one. A missing child ends binding with a NullPointerException naming the
 * resource, so a returned instance never holds a null view.
 */
package net.pellania.androidclient.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import net.pellania.androidclient.R;

public final class FragmentEditRoleNameBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView editRoleNameAvatarIV;

  @NonNull
  public final EditText editRoleNameET;

  @NonNull
  public final TextView editRoleNameHint;

  @NonNull
  public final Toolbar editRoleNameToolbar;

  /**
   * Holder for the nested toolbar layout, made by ToolbarPersonEditBinding.bind from the view
   * found under R.id.toolbarContent rather than the raw view.
   */
  @NonNull
  public final ToolbarPersonEditBinding toolbarContent;

  private FragmentEditRoleNameBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageView editRoleNameAvatarIV, @NonNull EditText editRoleNameET,
      @NonNull TextView editRoleNameHint, @NonNull Toolbar editRoleNameToolbar,
      @NonNull ToolbarPersonEditBinding toolbarContent) {
    this.rootView = rootView;
    this.editRoleNameAvatarIV = editRoleNameAvatarIV;
    this.editRoleNameET = editRoleNameET;
    this.editRoleNameHint = editRoleNameHint;
    this.editRoleNameToolbar = editRoleNameToolbar;
    this.toolbarContent = toolbarContent;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentEditRoleNameBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent and without attaching, so the caller must add getRoot() to a
    // container itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentEditRoleNameBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Always passes false, so the parent only supplies layout params during inflation; attaching,
    // if asked for, is done separately by addView below.
    View root = inflater.inflate(R.layout.fragment_edit_role_name, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentEditRoleNameBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first view that is missing.
    int id;
    missingId: {
      id = R.id.editRoleNameAvatarIV;
      ImageView editRoleNameAvatarIV = ViewBindings.findChildViewById(rootView, id);
      if (editRoleNameAvatarIV == null) {
        break missingId;
      }

      id = R.id.editRoleNameET;
      EditText editRoleNameET = ViewBindings.findChildViewById(rootView, id);
      if (editRoleNameET == null) {
        break missingId;
      }

      id = R.id.editRoleNameHint;
      TextView editRoleNameHint = ViewBindings.findChildViewById(rootView, id);
      if (editRoleNameHint == null) {
        break missingId;
      }

      id = R.id.editRoleNameToolbar;
      Toolbar editRoleNameToolbar = ViewBindings.findChildViewById(rootView, id);
      if (editRoleNameToolbar == null) {
        break missingId;
      }

      id = R.id.toolbarContent;
      View toolbarContent = ViewBindings.findChildViewById(rootView, id);
      if (toolbarContent == null) {
        break missingId;
      }
      ToolbarPersonEditBinding binding_toolbarContent = ToolbarPersonEditBinding.bind(toolbarContent);

      // The root is cast to ConstraintLayout only here, after all lookups, so a root of another
      // type throws ClassCastException rather than the missing-view error.
      return new FragmentEditRoleNameBinding((ConstraintLayout) rootView, editRoleNameAvatarIV,
          editRoleNameET, editRoleNameHint, editRoleNameToolbar, binding_toolbarContent);
    }
    // Reached only through a break, with id still holding the last id tried; for example, if the
    // avatar is found but editRoleNameET is absent, the message names R.id.editRoleNameET.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
