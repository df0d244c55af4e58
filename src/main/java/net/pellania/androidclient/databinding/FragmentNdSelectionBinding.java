/*
 * Holds typed references to every view in the selection screen's layout: a search row with text
 * field, icon and clear button; a results list with its own progress bar and no-results text; an
 * error panel with icon, text and button; and a toolbar. The root is a SlidingRelativeLayout.
 * Either inflate method creates the view tree and passes it to bind. bind checks all sixteen
 * children in a fixed order and builds the holder only when every one exists; otherwise it throws
 * and nothing partial is returned. Because every field is final and non-null, code using the
 * binding can touch any of these widgets without null checks.
 */
package net.pellania.androidclient.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.core.widget.ContentLoadingProgressBar;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import net.pellania.androidclient.R;
import net.pellania.androidclient.ui.view.HideCursorEditText;
import net.pellania.androidclient.ui.view.SlidingRelativeLayout;

public final class FragmentNdSelectionBinding implements ViewBinding {
  /**
   * Private and returned by getRoot, whose return type is narrowed to SlidingRelativeLayout so
   * callers avoid a cast.
   */
  @NonNull
  private final SlidingRelativeLayout rootView;

  /**
   * Kept as ContentLoadingProgressBar rather than a plain ProgressBar, so callers can use that
   * subclass's own show and hide methods; the screen's other progress bar below is a plain
   * ProgressBar.
   */
  @NonNull
  public final ContentLoadingProgressBar ndAbstractSearchServerCompletionPb;

  @NonNull
  public final ImageButton ndSelectionFragmentBtnClear;

  @NonNull
  public final FrameLayout ndSelectionFragmentClearFrame;

  @NonNull
  public final RelativeLayout ndSelectionFragmentContentRl;

  @NonNull
  public final Button ndSelectionFragmentErrorBtn;

  @NonNull
  public final ImageView ndSelectionFragmentErrorIv;

  @NonNull
  public final LinearLayout ndSelectionFragmentErrorLl;

  @NonNull
  public final TextView ndSelectionFragmentErrorTv;

  @NonNull
  public final RecyclerView ndSelectionFragmentItemsRv;

  @NonNull
  public final TextView ndSelectionFragmentNoResultsTv;

  @NonNull
  public final ProgressBar ndSelectionFragmentPb;

  /**
   * Typed as the project's HideCursorEditText, so any methods it adds over EditText are reachable
   * without casting.
   */
  @NonNull
  public final HideCursorEditText ndSelectionFragmentSearchEt;

  @NonNull
  public final ImageView ndSelectionFragmentSearchIv;

  @NonNull
  public final RelativeLayout ndSelectionFragmentSearchRl;

  @NonNull
  public final Toolbar ndSelectionFragmentToolbar;

  /**
   * Plain View with no narrower type, so only the base View methods are available through it.
   */
  @NonNull
  public final View view;

  /**
   * Only bind calls this, after every lookup has succeeded, which is what makes each non-null
   * annotation hold.
   */
  private FragmentNdSelectionBinding(@NonNull SlidingRelativeLayout rootView,
      @NonNull ContentLoadingProgressBar ndAbstractSearchServerCompletionPb,
      @NonNull ImageButton ndSelectionFragmentBtnClear,
      @NonNull FrameLayout ndSelectionFragmentClearFrame,
      @NonNull RelativeLayout ndSelectionFragmentContentRl, @NonNull Button ndSelectionFragmentErrorBtn,
      @NonNull ImageView ndSelectionFragmentErrorIv,
      @NonNull LinearLayout ndSelectionFragmentErrorLl,
      @NonNull TextView ndSelectionFragmentErrorTv, @NonNull RecyclerView ndSelectionFragmentItemsRv,
      @NonNull TextView ndSelectionFragmentNoResultsTv, @NonNull ProgressBar ndSelectionFragmentPb,
      @NonNull HideCursorEditText ndSelectionFragmentSearchEt,
      @NonNull ImageView ndSelectionFragmentSearchIv,
      @NonNull RelativeLayout ndSelectionFragmentSearchRl, @NonNull Toolbar ndSelectionFragmentToolbar,
      @NonNull View view) {
    this.rootView = rootView;
    this.ndAbstractSearchServerCompletionPb = ndAbstractSearchServerCompletionPb;
    this.ndSelectionFragmentBtnClear = ndSelectionFragmentBtnClear;
    this.ndSelectionFragmentClearFrame = ndSelectionFragmentClearFrame;
    this.ndSelectionFragmentContentRl = ndSelectionFragmentContentRl;
    this.ndSelectionFragmentErrorBtn = ndSelectionFragmentErrorBtn;
    this.ndSelectionFragmentErrorIv = ndSelectionFragmentErrorIv;
    this.ndSelectionFragmentErrorLl = ndSelectionFragmentErrorLl;
    this.ndSelectionFragmentErrorTv = ndSelectionFragmentErrorTv;
    this.ndSelectionFragmentItemsRv = ndSelectionFragmentItemsRv;
    this.ndSelectionFragmentNoResultsTv = ndSelectionFragmentNoResultsTv;
    this.ndSelectionFragmentPb = ndSelectionFragmentPb;
    this.ndSelectionFragmentSearchEt = ndSelectionFragmentSearchEt;
    this.ndSelectionFragmentSearchIv = ndSelectionFragmentSearchIv;
    this.ndSelectionFragmentSearchRl = ndSelectionFragmentSearchRl;
    this.ndSelectionFragmentToolbar = ndSelectionFragmentToolbar;
    this.view = view;
  }

  @Override
  @NonNull
  public SlidingRelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentNdSelectionBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no container, so the root gets no parent layout params and stays detached
    // until the caller adds it.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentNdSelectionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false here even when attaching is requested; parent is used only for layout
    // params, and the addView below does the attaching, which needs a non-null parent when
    // attachToParent is true.
    View root = inflater.inflate(R.layout.fragment_nd_selection, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentNdSelectionBinding bind(@NonNull View rootView) {
    // A missing view breaks out of the block, leaving its id for the error message.
    int id;
    missingId: {
      // Lookups run in the same order as the fields, so when several views are absent the reported
      // id is the earliest in this sequence, for example the server completion bar before the
      // toolbar.
      id = R.id.nd_abstract_search_server_completion_pb;
      // The result is cast to the variable's type through a generic return, so a view with the
      // right id but a different class fails with ClassCastException, not with the missing-view
      // error.
      ContentLoadingProgressBar ndAbstractSearchServerCompletionPb = ViewBindings.findChildViewById(rootView, id);
      if (ndAbstractSearchServerCompletionPb == null) {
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

      id = R.id.nd_selection_fragment_content_rl;
      RelativeLayout ndSelectionFragmentContentRl = ViewBindings.findChildViewById(rootView, id);
      if (ndSelectionFragmentContentRl == null) {
        break missingId;
      }

      id = R.id.nd_selection_fragment_error_btn;
      Button ndSelectionFragmentErrorBtn = ViewBindings.findChildViewById(rootView, id);
      if (ndSelectionFragmentErrorBtn == null) {
        break missingId;
      }

      id = R.id.nd_selection_fragment_error_iv;
      ImageView ndSelectionFragmentErrorIv = ViewBindings.findChildViewById(rootView, id);
      if (ndSelectionFragmentErrorIv == null) {
        break missingId;
      }

      id = R.id.nd_selection_fragment_error_ll;
      LinearLayout ndSelectionFragmentErrorLl = ViewBindings.findChildViewById(rootView, id);
      if (ndSelectionFragmentErrorLl == null) {
        break missingId;
      }

      id = R.id.nd_selection_fragment_error_tv;
      TextView ndSelectionFragmentErrorTv = ViewBindings.findChildViewById(rootView, id);
      if (ndSelectionFragmentErrorTv == null) {
        break missingId;
      }

      id = R.id.nd_selection_fragment_items_rv;
      RecyclerView ndSelectionFragmentItemsRv = ViewBindings.findChildViewById(rootView, id);
      if (ndSelectionFragmentItemsRv == null) {
        break missingId;
      }

      id = R.id.nd_selection_fragment_no_results_tv;
      TextView ndSelectionFragmentNoResultsTv = ViewBindings.findChildViewById(rootView, id);
      if (ndSelectionFragmentNoResultsTv == null) {
        break missingId;
      }

      id = R.id.nd_selection_fragment_pb;
      ProgressBar ndSelectionFragmentPb = ViewBindings.findChildViewById(rootView, id);
      if (ndSelectionFragmentPb == null) {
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

      id = R.id.nd_selection_fragment_search_rl;
      RelativeLayout ndSelectionFragmentSearchRl = ViewBindings.findChildViewById(rootView, id);
      if (ndSelectionFragmentSearchRl == null) {
        break missingId;
      }

      id = R.id.nd_selection_fragment_toolbar;
      Toolbar ndSelectionFragmentToolbar = ViewBindings.findChildViewById(rootView, id);
      if (ndSelectionFragmentToolbar == null) {
        break missingId;
      }

      // Even this untyped view must be present; it is checked like the others and can end the
      // block the same way.
      id = R.id.view;
      View view = ViewBindings.findChildViewById(rootView, id);
      if (view == null) {
        break missingId;
      }

      // Reached only when all sixteen lookups succeeded; the root is cast last, so a root that is
      // not a SlidingRelativeLayout throws ClassCastException only after every child was found.
      return new FragmentNdSelectionBinding((SlidingRelativeLayout) rootView,
          ndAbstractSearchServerCompletionPb, ndSelectionFragmentBtnClear,
          ndSelectionFragmentClearFrame, ndSelectionFragmentContentRl, ndSelectionFragmentErrorBtn,
          ndSelectionFragmentErrorIv, ndSelectionFragmentErrorLl, ndSelectionFragmentErrorTv,
          ndSelectionFragmentItemsRv, ndSelectionFragmentNoResultsTv, ndSelectionFragmentPb,
          ndSelectionFragmentSearchEt, ndSelectionFragmentSearchIv, ndSelectionFragmentSearchRl,
          ndSelectionFragmentToolbar, view);
    }
    // The id left from the last lookup is converted to its package:type/name resource name, so the
    // message shows which entry is absent from the layout.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
