/*
 * Binds the share dialog bottom sheet layout, which holds a recycler view of apps, a copy button
 * with its icon, a divider and two text views, to typed final fields. inflate builds the view tree
 * from R.layout.bottom_sheet_share_dialog and hands the root to bind. bind looks up each child by
 * id, stops at the first one missing, and reports it by resource name. layoutBottomSheet and
 * getRoot return the same CoordinatorLayout instance.
 */
package net.pellania.androidclient.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import net.pellania.androidclient.R;

public final class BottomSheetShareDialogBinding implements ViewBinding {
  /**
   * Private and read only through getRoot; it holds the same object as layoutBottomSheet.
   */
  @NonNull
  private final CoordinatorLayout rootView;

  @NonNull
  public final RecyclerView appsRecyclerView;

  @NonNull
  public final LinearLayout copyButton;

  @NonNull
  public final ImageView copyImageView;

  @NonNull
  public final View divider1;

  /**
   * Not a separate child view: bind fills it with the root view itself, so code that holds the
   * binding can reach the root by this name as well as by getRoot.
   */
  @NonNull
  public final CoordinatorLayout layoutBottomSheet;

  @NonNull
  public final TextView shareTextView;

  @NonNull
  public final AppCompatTextView titleTextView;

  private BottomSheetShareDialogBinding(@NonNull CoordinatorLayout rootView,
      @NonNull RecyclerView appsRecyclerView, @NonNull LinearLayout copyButton,
      @NonNull ImageView copyImageView, @NonNull View divider1,
      @NonNull CoordinatorLayout layoutBottomSheet, @NonNull TextView shareTextView,
      @NonNull AppCompatTextView titleTextView) {
    this.rootView = rootView;
    this.appsRecyclerView = appsRecyclerView;
    this.copyButton = copyButton;
    this.copyImageView = copyImageView;
    this.divider1 = divider1;
    this.layoutBottomSheet = layoutBottomSheet;
    this.shareTextView = shareTextView;
    this.titleTextView = titleTextView;
  }

  @Override
  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static BottomSheetShareDialogBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static BottomSheetShareDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only supplies layout params. Attaching is done separately below, because
    // inflating with attach set to true would return the parent rather than the new root that bind
    // needs.
    View root = inflater.inflate(R.layout.bottom_sheet_share_dialog, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static BottomSheetShareDialogBinding bind(@NonNull View rootView) {
    int id;
    // Each lookup writes its id first, so when a break leaves this block, id names the first view
    // that was not found.
    missingId: {
      id = R.id.appsRecyclerView;
      RecyclerView appsRecyclerView = ViewBindings.findChildViewById(rootView, id);
      if (appsRecyclerView == null) {
        break missingId;
      }

      id = R.id.copyButton;
      LinearLayout copyButton = ViewBindings.findChildViewById(rootView, id);
      if (copyButton == null) {
        break missingId;
      }

      id = R.id.copyImageView;
      ImageView copyImageView = ViewBindings.findChildViewById(rootView, id);
      if (copyImageView == null) {
        break missingId;
      }

      id = R.id.divider1;
      View divider1 = ViewBindings.findChildViewById(rootView, id);
      if (divider1 == null) {
        break missingId;
      }

      // Taken straight from rootView instead of looked up, so there is no null check here. The
      // cast throws ClassCastException if the view passed to bind is not a CoordinatorLayout.
      CoordinatorLayout layoutBottomSheet = (CoordinatorLayout) rootView;

      id = R.id.shareTextView;
      TextView shareTextView = ViewBindings.findChildViewById(rootView, id);
      if (shareTextView == null) {
        break missingId;
      }

      id = R.id.titleTextView;
      AppCompatTextView titleTextView = ViewBindings.findChildViewById(rootView, id);
      if (titleTextView == null) {
        break missingId;
      }

      // Reached only when all five lookups found their views, so every field the constructor sets
      // is non-null.
      return new BottomSheetShareDialogBinding((CoordinatorLayout) rootView, appsRecyclerView,
          copyButton, copyImageView, divider1, layoutBottomSheet, shareTextView, titleTextView);
    }
    // Converts the missing numeric id into its resource name, so the exception names the view, for
    // example one ending in id/shareTextView.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
