/*
 * Wraps the bottom sheet layout for deleting an account, which holds a person list, a search bar,
 * a progress bar, an empty-results view and a delete button, and exposes each view through a typed
 * final field. The two inflate methods build the view tree from
 * R.layout.bottom_sheet_redirect_and_delete_account and pass its root to bind. bind looks up every
 * required child by id and stops at the first one that is missing. Callers use either inflate, or
 * bind on a view they already inflated, and then read the public fields or call getRoot to get the
 * view to show.
 */
package net.pellania.androidclient.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.button.MaterialButton;

import net.pellania.androidclient.R;
import net.pellania.androidclient.ui.view.HideCursorEditText;

public final class BottomSheetRedirectAndDeleteAccountBinding implements ViewBinding {
  /**
   * Kept private and returned only through getRoot, so callers get the root with its exact
   * CoordinatorLayout type and cannot reassign it.
   */
  @NonNull
  private final CoordinatorLayout rootView;

  /**
   * Every public view field is final and set once by the private constructor, so a binding always
   * points at the views found when bind ran; inflating the layout again needs a new binding.
   */
  @NonNull
  public final FrameLayout backgroundView;

  @NonNull
  public final ImageButton closeButton;

  @NonNull
  public final MaterialButton deleteAccountButton;

  @NonNull
  public final View listDividerBottom;

  @NonNull
  public final View listDividerTop;

  @NonNull
  public final ImageView ndSearchNoRecentSearchesImg;

  @NonNull
  public final TextView ndSearchNoRecentSearchesText;

  @NonNull
  public final ProgressBar ndSearchProgressbar;

  @NonNull
  public final ImageButton ndSelectionFragmentBtnClear;

  @NonNull
  public final FrameLayout ndSelectionFragmentClearFrame;

  @NonNull
  public final FrameLayout ndSelectionFragmentCloseFrame;

  /**
   * The search field uses the project's own HideCursorEditText type. If the layout declares a
   * different class for this id, the assignment in bind throws ClassCastException instead of
   * returning null.
   */
  @NonNull
  public final HideCursorEditText ndSelectionFragmentSearchEt;

  @NonNull
  public final ImageView ndSelectionFragmentSearchIv;

  @NonNull
  public final NestedScrollView nestedScrollView;

  @NonNull
  public final RelativeLayout noSearchResultsView;

  @NonNull
  public final RecyclerView personsRecyclerView;

  @NonNull
  public final RelativeLayout searchBar;

  @NonNull
  public final AppCompatTextView tvPersonDeleteTitle;

  @NonNull
  public final TextView tvTransferTasksHint;

  private BottomSheetRedirectAndDeleteAccountBinding(@NonNull CoordinatorLayout rootView,
      @NonNull FrameLayout backgroundView, @NonNull ImageButton closeButton,
      @NonNull MaterialButton deleteAccountButton, @NonNull View listDividerBottom,
      @NonNull View listDividerTop, @NonNull ImageView ndSearchNoRecentSearchesImg,
      @NonNull TextView ndSearchNoRecentSearchesText, @NonNull ProgressBar ndSearchProgressbar,
      @NonNull ImageButton ndSelectionFragmentBtnClear,
      @NonNull FrameLayout ndSelectionFragmentClearFrame,
      @NonNull FrameLayout ndSelectionFragmentCloseFrame,
      @NonNull HideCursorEditText ndSelectionFragmentSearchEt,
      @NonNull ImageView ndSelectionFragmentSearchIv, @NonNull NestedScrollView nestedScrollView,
      @NonNull RelativeLayout noSearchResultsView, @NonNull RecyclerView personsRecyclerView,
      @NonNull RelativeLayout searchBar, @NonNull AppCompatTextView tvPersonDeleteTitle,
      @NonNull TextView tvTransferTasksHint) {
    this.rootView = rootView;
    this.backgroundView = backgroundView;
    this.closeButton = closeButton;
    this.deleteAccountButton = deleteAccountButton;
    this.listDividerBottom = listDividerBottom;
    this.listDividerTop = listDividerTop;
    this.ndSearchNoRecentSearchesImg = ndSearchNoRecentSearchesImg;
    this.ndSearchNoRecentSearchesText = ndSearchNoRecentSearchesText;
    this.ndSearchProgressbar = ndSearchProgressbar;
    this.ndSelectionFragmentBtnClear = ndSelectionFragmentBtnClear;
    this.ndSelectionFragmentClearFrame = ndSelectionFragmentClearFrame;
    this.ndSelectionFragmentCloseFrame = ndSelectionFragmentCloseFrame;
    this.ndSelectionFragmentSearchEt = ndSelectionFragmentSearchEt;
    this.ndSelectionFragmentSearchIv = ndSelectionFragmentSearchIv;
    this.nestedScrollView = nestedScrollView;
    this.noSearchResultsView = noSearchResultsView;
    this.personsRecyclerView = personsRecyclerView;
    this.searchBar = searchBar;
    this.tvPersonDeleteTitle = tvPersonDeleteTitle;
    this.tvTransferTasksHint = tvTransferTasksHint;
  }

  /**
   * Returns the same CoordinatorLayout instance that bind received, which is what a dialog or
   * fragment adds to its window.
   */
  @Override
  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent and never attaches, so any layout params declared on the layout's root
   * element are ignored by LayoutInflater.
   */
  @NonNull
  public static BottomSheetRedirectAndDeleteAccountBinding inflate(
      @NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static BottomSheetRedirectAndDeleteAccountBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed only so LayoutInflater can build layout params from it, with
    // attachToRoot always false. With true, inflate would return the parent instead of the new
    // root, and bind would then search the wrong tree.
    View root = inflater.inflate(R.layout.bottom_sheet_redirect_and_delete_account, parent, false);
    // When attachToParent is true, parent must not be null, or this addView call throws
    // NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static BottomSheetRedirectAndDeleteAccountBinding bind(@NonNull View rootView) {
    // Holds the id of the lookup being tried, so after a break it still names the view that was
    // not found.
    int id;
    // Breaking out of this labelled block skips the constructor and goes straight to the error
    // path below it.
    missingId: {
      // Lookups run in a fixed order and the first missing one ends the search. For example, if
      // closeButton is absent, id stays R.id.closeButton and the later ids are never checked, so
      // only that one view is reported.
      id = R.id.backgroundView;
      FrameLayout backgroundView = ViewBindings.findChildViewById(rootView, id);
      if (backgroundView == null) {
        break missingId;
      }

      id = R.id.closeButton;
      ImageButton closeButton = ViewBindings.findChildViewById(rootView, id);
      if (closeButton == null) {
        break missingId;
      }

      id = R.id.deleteAccountButton;
      MaterialButton deleteAccountButton = ViewBindings.findChildViewById(rootView, id);
      if (deleteAccountButton == null) {
        break missingId;
      }

      id = R.id.listDividerBottom;
      View listDividerBottom = ViewBindings.findChildViewById(rootView, id);
      if (listDividerBottom == null) {
        break missingId;
      }

      id = R.id.listDividerTop;
      View listDividerTop = ViewBindings.findChildViewById(rootView, id);
      if (listDividerTop == null) {
        break missingId;
      }

      id = R.id.nd_search_no_recent_searches_img;
      ImageView ndSearchNoRecentSearchesImg = ViewBindings.findChildViewById(rootView, id);
      if (ndSearchNoRecentSearchesImg == null) {
        break missingId;
      }

      id = R.id.nd_search_no_recent_searches_text;
      TextView ndSearchNoRecentSearchesText = ViewBindings.findChildViewById(rootView, id);
      if (ndSearchNoRecentSearchesText == null) {
        break missingId;
      }

      id = R.id.nd_search_progressbar;
      ProgressBar ndSearchProgressbar = ViewBindings.findChildViewById(rootView, id);
      if (ndSearchProgressbar == null) {
        break missingId;
      }

      id = R.id.nd_selection_fragment_btn_clear;
      ImageButton ndSelectionFragmentBtnClear = ViewBindings.findChildViewById(rootView, id);
      if (ndSelectionFragmentBtnClear == null) {
        break missingId;
      }

      id = R.id.nd_selection_fragment_clear_frame;
      FrameLayout ndSelectionFragmentClearFrame = ViewBindings.findChildViewById(rootView, id);
      if (ndSelectionFragmentClearFrame == null) {
        break missingId;
      }

      id = R.id.nd_selection_fragment_close_frame;
      FrameLayout ndSelectionFragmentCloseFrame = ViewBindings.findChildViewById(rootView, id);
      if (ndSelectionFragmentCloseFrame == null) {
        break missingId;
      }

      id = R.id.nd_selection_fragment_search_et;
      HideCursorEditText ndSelectionFragmentSearchEt = ViewBindings.findChildViewById(rootView, id);
      if (ndSelectionFragmentSearchEt == null) {
        break missingId;
      }

      id = R.id.nd_selection_fragment_search_iv;
      ImageView ndSelectionFragmentSearchIv = ViewBindings.findChildViewById(rootView, id);
      if (ndSelectionFragmentSearchIv == null) {
        break missingId;
      }

      id = R.id.nestedScrollView;
      NestedScrollView nestedScrollView = ViewBindings.findChildViewById(rootView, id);
      if (nestedScrollView == null) {
        break missingId;
      }

      id = R.id.noSearchResultsView;
      RelativeLayout noSearchResultsView = ViewBindings.findChildViewById(rootView, id);
      if (noSearchResultsView == null) {
        break missingId;
      }

      id = R.id.personsRecyclerView;
      RecyclerView personsRecyclerView = ViewBindings.findChildViewById(rootView, id);
      if (personsRecyclerView == null) {
        break missingId;
      }

      id = R.id.search_bar;
      RelativeLayout searchBar = ViewBindings.findChildViewById(rootView, id);
      if (searchBar == null) {
        break missingId;
      }

      id = R.id.tvPersonDeleteTitle;
      AppCompatTextView tvPersonDeleteTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvPersonDeleteTitle == null) {
        break missingId;
      }

      id = R.id.tvTransferTasksHint;
      TextView tvTransferTasksHint = ViewBindings.findChildViewById(rootView, id);
      if (tvTransferTasksHint == null) {
        break missingId;
      }

      // The cast throws ClassCastException if the given view is not a CoordinatorLayout, even when
      // every child lookup succeeded.
      return new BottomSheetRedirectAndDeleteAccountBinding((CoordinatorLayout) rootView,
          backgroundView, closeButton, deleteAccountButton, listDividerBottom, listDividerTop,
          ndSearchNoRecentSearchesImg, ndSearchNoRecentSearchesText, ndSearchProgressbar,
          ndSelectionFragmentBtnClear, ndSelectionFragmentClearFrame, ndSelectionFragmentCloseFrame,
          ndSelectionFragmentSearchEt, ndSelectionFragmentSearchIv, nestedScrollView,
          noSearchResultsView, personsRecyclerView, searchBar, tvPersonDeleteTitle,
          tvTransferTasksHint);
    }
    // getResourceName turns the numeric id into a readable name of the form package:id/entry, for
    // example ending in id/closeButton. If the id is not known to these resources, this call
    // throws instead.
    String missingId = rootView.getResources().getResourceName(id);
    // An unchecked exception is used, so callers need no try block; a layout that lacks a required
    // view fails as soon as it is bound.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
