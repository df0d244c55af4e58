/*
 * Holds typed references to the four LinearLayout rows of the fragment_kb_menu_content layout
 * (path, permissions, share, versions) and its FrameLayout root. It can be inflated alone or bound
 * to a view inside a larger layout, as FragmentKbMenuBinding does. bind looks up the rows in that
 * order, then uses the cast root for both rootView and root. The first row missing ends binding
 * with a NullPointerException naming its id.
 */
package net.pellania.androidclient.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import net.pellania.androidclient.R;

public final class FragmentKbMenuContentBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final LinearLayout kbPath;

  @NonNull
  public final LinearLayout kbPermissions;

  @NonNull
  public final LinearLayout kbShare;

  @NonNull
  public final LinearLayout kbVersions;

  /**
   * The FrameLayout root itself, the same object getRoot() returns; it is never looked up by id.
   */
  @NonNull
  public final FrameLayout root;

  private FragmentKbMenuContentBinding(@NonNull FrameLayout rootView, @NonNull LinearLayout kbPath,
      @NonNull LinearLayout kbPermissions, @NonNull LinearLayout kbShare,
      @NonNull LinearLayout kbVersions, @NonNull FrameLayout root) {
    this.rootView = rootView;
    this.kbPath = kbPath;
    this.kbPermissions = kbPermissions;
    this.kbShare = kbShare;
    this.kbVersions = kbVersions;
    this.root = root;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentKbMenuContentBinding inflate(@NonNull LayoutInflater inflater) {
    // Same as inflate(inflater, null, false), so the caller must attach getRoot() itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentKbMenuContentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.fragment_kb_menu_content, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentKbMenuContentBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first view that is missing.
    int id;
    missingId: {
      id = R.id.kb_path;
      LinearLayout kbPath = ViewBindings.findChildViewById(rootView, id);
      if (kbPath == null) {
        break missingId;
      }

      id = R.id.kb_permissions;
      LinearLayout kbPermissions = ViewBindings.findChildViewById(rootView, id);
      if (kbPermissions == null) {
        break missingId;
      }

      id = R.id.kb_share;
      LinearLayout kbShare = ViewBindings.findChildViewById(rootView, id);
      if (kbShare == null) {
        break missingId;
      }

      id = R.id.kb_versions;
      LinearLayout kbVersions = ViewBindings.findChildViewById(rootView, id);
      if (kbVersions == null) {
        break missingId;
      }

      // The cast runs after all four lookups, so a root that is not a FrameLayout throws
      // ClassCastException rather than the missing-view error.
      FrameLayout root = (FrameLayout) rootView;

      return new FragmentKbMenuContentBinding((FrameLayout) rootView, kbPath, kbPermissions, kbShare,
          kbVersions, root);
    }
    // For example, if kb_path and kb_permissions are found but kb_share is absent, id is
    // R.id.kb_share and the message names it.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
