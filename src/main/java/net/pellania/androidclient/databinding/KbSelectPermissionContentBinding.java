/*
 * Gives typed access to the views of the R.layout.kb_select_permission_content layout through
 * public final fields. The inflate overloads create the view tree and pass it to bind, which is
 * the only caller of the private constructor. bind checks six ids in a fixed order and throws,
 * naming the first missing id, before any binding is built.
 */
package net.pellania.androidclient.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import net.pellania.androidclient.R;

public final class KbSelectPermissionContentBinding implements ViewBinding {
  /**
   * Layout root. It is returned by getRoot as a ConstraintLayout because bind casts it to that
   * class.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final FrameLayout close;

  @NonNull
  public final ImageButton iconClose;

  @NonNull
  public final RelativeLayout permissionsToolbar;

  @NonNull
  public final RecyclerView rvPermissions;

  @NonNull
  public final View toolbarDivider;

  @NonNull
  public final TextView tvTitle;

  /**
   * Only bind calls this constructor, after confirming every view argument is present.
   */
  private KbSelectPermissionContentBinding(@NonNull ConstraintLayout rootView,
      @NonNull FrameLayout close, @NonNull ImageButton iconClose,
      @NonNull RelativeLayout permissionsToolbar, @NonNull RecyclerView rvPermissions,
      @NonNull View toolbarDivider, @NonNull TextView tvTitle) {
    this.rootView = rootView;
    this.close = close;
    this.iconClose = iconClose;
    this.permissionsToolbar = permissionsToolbar;
    this.rvPermissions = rvPermissions;
    this.toolbarDivider = toolbarDivider;
    this.tvTitle = tvTitle;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static KbSelectPermissionContentBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static KbSelectPermissionContentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false for attachToRoot makes inflate return the layout's root rather than the
    // parent, which is the view bind expects.
    View root = inflater.inflate(R.layout.kb_select_permission_content, parent, false);
    // A true attachToParent requires a non-null parent, because addView is called on it.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static KbSelectPermissionContentBinding bind(@NonNull View rootView) {
    // Each lookup records its id so the first missing view can be reported below.
    int id;
    // A break leaves id pointing at the failed lookup and skips the return. For example, if close
    // and iconClose are found but permissionsToolbar is missing, the exception names
    // R.id.permissionsToolbar.
    missingId: {
      id = R.id.close;
      FrameLayout close = ViewBindings.findChildViewById(rootView, id);
      if (close == null) {
        break missingId;
      }

      id = R.id.iconClose;
      ImageButton iconClose = ViewBindings.findChildViewById(rootView, id);
      if (iconClose == null) {
        break missingId;
      }

      id = R.id.permissionsToolbar;
      RelativeLayout permissionsToolbar = ViewBindings.findChildViewById(rootView, id);
      if (permissionsToolbar == null) {
        break missingId;
      }

      id = R.id.rvPermissions;
      RecyclerView rvPermissions = ViewBindings.findChildViewById(rootView, id);
      if (rvPermissions == null) {
        break missingId;
      }

      id = R.id.toolbarDivider;
      View toolbarDivider = ViewBindings.findChildViewById(rootView, id);
      if (toolbarDivider == null) {
        break missingId;
      }

      id = R.id.tvTitle;
      TextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      // The layout root must be a ConstraintLayout, otherwise this cast throws ClassCastException
      // instead of the missing-view exception.
      return new KbSelectPermissionContentBinding((ConstraintLayout) rootView, close, iconClose,
          permissionsToolbar, rvPermissions, toolbarDivider, tvTitle);
    }
    // Converts the failing numeric id into its resource name for the exception text.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
