/*
 * Binds a bottom-sheet layout whose CoordinatorLayout root holds a FrameLayout and a nested
 * content view. The content view is not kept as a plain View. It is wrapped by
 * FragmentRemoveOrgContentBinding.bind, so its buttons and texts are reached through the content
 * field. Binding this sheet therefore also checks every id the content binding requires.
 */
package net.pellania.androidclient.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import net.pellania.androidclient.R;

public final class FragmentRemoveOrgBottomSheetBinding implements ViewBinding {
  @NonNull
  private final CoordinatorLayout rootView;

  @NonNull
  public final FrameLayout backgroundView;

  /**
   * Nested binding; its getRoot is the view found under R.id.content.
   */
  @NonNull
  public final FragmentRemoveOrgContentBinding content;

  private FragmentRemoveOrgBottomSheetBinding(@NonNull CoordinatorLayout rootView,
      @NonNull FrameLayout backgroundView, @NonNull FragmentRemoveOrgContentBinding content) {
    this.rootView = rootView;
    this.backgroundView = backgroundView;
    this.content = content;
  }

  @Override
  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentRemoveOrgBottomSheetBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentRemoveOrgBottomSheetBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.fragment_remove_org_bottom_sheet, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentRemoveOrgBottomSheetBinding bind(@NonNull View rootView) {
    // On a missing view, id holds the id that was not found.
    int id;
    missingId: {
      id = R.id.backgroundView;
      FrameLayout backgroundView = ViewBindings.findChildViewById(rootView, id);
      if (backgroundView == null) {
        break missingId;
      }

      id = R.id.content;
      // Looked up as a plain View because only its presence is checked here; its children are
      // resolved by the nested bind.
      View content = ViewBindings.findChildViewById(rootView, id);
      if (content == null) {
        break missingId;
      }
      // Can throw for an id missing inside the content view. That NullPointerException leaves this
      // method before the outer message is built, so it names the inner id.
      FragmentRemoveOrgContentBinding binding_content = FragmentRemoveOrgContentBinding.bind(content);

      // The CoordinatorLayout cast runs only after both lookups and the nested bind have
      // succeeded.
      return new FragmentRemoveOrgBottomSheetBinding((CoordinatorLayout) rootView, backgroundView,
          binding_content);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
