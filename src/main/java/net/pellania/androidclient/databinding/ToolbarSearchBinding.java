/*
 * Gives typed access to the views of the toolbar_search layout, so callers use fields instead of
 * looking views up by id. Both inflate overloads build the layout and pass its root to bind. bind
 * looks up seven child views by id in a fixed order and hands them, with the root, to the private
 * constructor. If any lookup fails, bind throws a NullPointerException naming that id, so a
 * binding object exists only when every view was found.
 */
package net.pellania.androidclient.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import net.pellania.androidclient.R;
import net.pellania.androidclient.ui.view.HideCursorEditText;

public final class ToolbarSearchBinding implements ViewBinding {
  /**
   * Returned by getRoot; bind casts the view it receives to LinearLayout, so the layout's root
   * must be of that type.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageButton ndSearchBtnBack;

  @NonNull
  public final FrameLayout ndSearchBtnBackFrame;

  @NonNull
  public final ImageButton ndSearchBtnClear;

  @NonNull
  public final FrameLayout ndSearchBtnClearFrame;

  @NonNull
  public final ProgressBar ndSearchProgressbar;

  @NonNull
  public final HideCursorEditText ndSearchTextEt;

  @NonNull
  public final RecyclerView ndToolbarFilterTokensTv;

  private ToolbarSearchBinding(@NonNull LinearLayout rootView,
      @NonNull ImageButton ndSearchBtnBack, @NonNull FrameLayout ndSearchBtnBackFrame,
      @NonNull ImageButton ndSearchBtnClear, @NonNull FrameLayout ndSearchBtnClearFrame,
      @NonNull ProgressBar ndSearchProgressbar, @NonNull HideCursorEditText ndSearchTextEt,
      @NonNull RecyclerView ndToolbarFilterTokensTv) {
    this.rootView = rootView;
    this.ndSearchBtnBack = ndSearchBtnBack;
    this.ndSearchBtnBackFrame = ndSearchBtnBackFrame;
    this.ndSearchBtnClear = ndSearchBtnClear;
    this.ndSearchBtnClearFrame = ndSearchBtnClearFrame;
    this.ndSearchProgressbar = ndSearchProgressbar;
    this.ndSearchTextEt = ndSearchTextEt;
    this.ndToolbarFilterTokensTv = ndToolbarFilterTokensTv;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ToolbarSearchBinding inflate(@NonNull LayoutInflater inflater) {
    // A null parent with false yields a detached root whose layout params do not come from any
    // container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ToolbarSearchBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is always false here, because LayoutInflater returns the parent instead of the
    // inflated root when asked to attach, and bind needs the root. The parent is still passed so
    // the root can take layout params from it.
    View root = inflater.inflate(R.layout.toolbar_search, parent, false);
    // When attachToParent is true, parent must be non-null; the root is added after the parent's
    // existing children.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ToolbarSearchBinding bind(@NonNull View rootView) {
    int id;
    // Each step stores its id before searching, so when a lookup fails and breaks out of this
    // labeled block, id still holds the id that was not found.
    missingId: {
      id = R.id.nd_search_btn_back;
      ImageButton ndSearchBtnBack = ViewBindings.findChildViewById(rootView, id);
      if (ndSearchBtnBack == null) {
        break missingId;
      }

      id = R.id.nd_search_btn_back_frame;
      FrameLayout ndSearchBtnBackFrame = ViewBindings.findChildViewById(rootView, id);
      if (ndSearchBtnBackFrame == null) {
        break missingId;
      }

      id = R.id.nd_search_btn_clear;
      ImageButton ndSearchBtnClear = ViewBindings.findChildViewById(rootView, id);
      if (ndSearchBtnClear == null) {
        break missingId;
      }

      id = R.id.nd_search_btn_clear_frame;
      FrameLayout ndSearchBtnClearFrame = ViewBindings.findChildViewById(rootView, id);
      if (ndSearchBtnClearFrame == null) {
        break missingId;
      }

      id = R.id.nd_search_progressbar;
      ProgressBar ndSearchProgressbar = ViewBindings.findChildViewById(rootView, id);
      if (ndSearchProgressbar == null) {
        break missingId;
      }

      id = R.id.nd_search_text_et;
      HideCursorEditText ndSearchTextEt = ViewBindings.findChildViewById(rootView, id);
      if (ndSearchTextEt == null) {
        break missingId;
      }

      id = R.id.nd_toolbar_filter_tokens_tv;
      RecyclerView ndToolbarFilterTokensTv = ViewBindings.findChildViewById(rootView, id);
      if (ndToolbarFilterTokensTv == null) {
        break missingId;
      }

      // Reached only when all seven lookups succeeded.
      return new ToolbarSearchBinding((LinearLayout) rootView, ndSearchBtnBack,
          ndSearchBtnBackFrame, ndSearchBtnClear, ndSearchBtnClearFrame, ndSearchProgressbar,
          ndSearchTextEt, ndToolbarFilterTokensTv);
    }
    // For example, if nd_search_btn_clear is absent, the two back-button lookups succeed and id
    // stays at R.id.nd_search_btn_clear, so the message ends with that resource's full name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
