/*
 * Binds the toolbar_root layout, whose root is a LinearLayout, exposing nineteen child views as
 * public final fields. These are nine ImageButtons, two CheckableImageButtons, one
 * HideCursorEditText, four TextViews and three nested LinearLayouts. The inflate overloads produce
 * the root view, bind resolves each child by ID in a fixed order, and the private constructor
 * stores them. All nineteen are required, so a layout that wants to drop a button must still
 * contain a view with that ID. Visibility does not affect the lookup, so such a view can be hidden
 * but not removed.
 */
package net.pellania.androidclient.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import net.pellania.androidclient.R;
import net.pellania.androidclient.ui.view.CheckableImageButton;
import net.pellania.androidclient.ui.view.HideCursorEditText;

public final class ToolbarRootBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageButton ndToolbarAddFile;

  /**
   * Its type comes from the app's own view package. The lookup in bind casts to this class, so the
   * view under nd_toolbar_btn_pinned_tasks must be a CheckableImageButton or a subclass.
   */
  @NonNull
  public final CheckableImageButton ndToolbarBtnPinnedTasks;

  @NonNull
  public final ImageButton ndToolbarRootBtnAddPeople;

  @NonNull
  public final ImageButton ndToolbarRootBtnApply;

  @NonNull
  public final ImageButton ndToolbarRootBtnBack;

  @NonNull
  public final ImageButton ndToolbarRootBtnFilter;

  @NonNull
  public final ImageButton ndToolbarRootBtnInfo;

  @NonNull
  public final ImageButton ndToolbarRootBtnMore;

  @NonNull
  public final ImageButton ndToolbarRootBtnPlus;

  @NonNull
  public final ImageButton ndToolbarRootBtnSearch;

  /**
   * The declared type is LinearLayout, matching the lookup in bind, so the view with ID
   * nd_toolbar_root_btn_search_fl must be a LinearLayout or a subclass.
   */
  @NonNull
  public final LinearLayout ndToolbarRootBtnSearchFl;

  @NonNull
  public final CheckableImageButton ndToolbarRootBtnSortByDue;

  /**
   * Typed as the app's own HideCursorEditText, so the layout must declare that class or a subclass
   * under nd_toolbar_root_edit_text.
   */
  @NonNull
  public final HideCursorEditText ndToolbarRootEditText;

  @NonNull
  public final LinearLayout ndToolbarRootLl;

  @NonNull
  public final TextView ndToolbarRootSubtitleBottom;

  @NonNull
  public final TextView ndToolbarRootSubtitleLeft;

  @NonNull
  public final TextView ndToolbarRootSubtitleTop;

  @NonNull
  public final TextView ndToolbarRootTitle;

  @NonNull
  public final LinearLayout ndToolbarRootTitleLl;

  /**
   * The parameters follow field order, and bind passes its arguments by position. Eleven of them
   * are ImageButton or CheckableImageButton, so swapping two same-typed parameters on one side
   * only would still compile but bind buttons to the wrong fields.
   */
  private ToolbarRootBinding(@NonNull LinearLayout rootView,
      @NonNull ImageButton ndToolbarAddFile,
      @NonNull CheckableImageButton ndToolbarBtnPinnedTasks,
      @NonNull ImageButton ndToolbarRootBtnAddPeople, @NonNull ImageButton ndToolbarRootBtnApply,
      @NonNull ImageButton ndToolbarRootBtnBack, @NonNull ImageButton ndToolbarRootBtnFilter,
      @NonNull ImageButton ndToolbarRootBtnInfo, @NonNull ImageButton ndToolbarRootBtnMore,
      @NonNull ImageButton ndToolbarRootBtnPlus, @NonNull ImageButton ndToolbarRootBtnSearch,
      @NonNull LinearLayout ndToolbarRootBtnSearchFl,
      @NonNull CheckableImageButton ndToolbarRootBtnSortByDue,
      @NonNull HideCursorEditText ndToolbarRootEditText, @NonNull LinearLayout ndToolbarRootLl,
      @NonNull TextView ndToolbarRootSubtitleBottom,
      @NonNull TextView ndToolbarRootSubtitleLeft,
      @NonNull TextView ndToolbarRootSubtitleTop, @NonNull TextView ndToolbarRootTitle,
      @NonNull LinearLayout ndToolbarRootTitleLl) {
    this.rootView = rootView;
    this.ndToolbarAddFile = ndToolbarAddFile;
    this.ndToolbarBtnPinnedTasks = ndToolbarBtnPinnedTasks;
    this.ndToolbarRootBtnAddPeople = ndToolbarRootBtnAddPeople;
    this.ndToolbarRootBtnApply = ndToolbarRootBtnApply;
    this.ndToolbarRootBtnBack = ndToolbarRootBtnBack;
    this.ndToolbarRootBtnFilter = ndToolbarRootBtnFilter;
    this.ndToolbarRootBtnInfo = ndToolbarRootBtnInfo;
    this.ndToolbarRootBtnMore = ndToolbarRootBtnMore;
    this.ndToolbarRootBtnPlus = ndToolbarRootBtnPlus;
    this.ndToolbarRootBtnSearch = ndToolbarRootBtnSearch;
    this.ndToolbarRootBtnSearchFl = ndToolbarRootBtnSearchFl;
    this.ndToolbarRootBtnSortByDue = ndToolbarRootBtnSortByDue;
    this.ndToolbarRootEditText = ndToolbarRootEditText;
    this.ndToolbarRootLl = ndToolbarRootLl;
    this.ndToolbarRootSubtitleBottom = ndToolbarRootSubtitleBottom;
    this.ndToolbarRootSubtitleLeft = ndToolbarRootSubtitleLeft;
    this.ndToolbarRootSubtitleTop = ndToolbarRootSubtitleTop;
    this.ndToolbarRootTitle = ndToolbarRootTitle;
    this.ndToolbarRootTitleLl = ndToolbarRootTitleLl;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ToolbarRootBinding inflate(@NonNull LayoutInflater inflater) {
    // Shorthand for a null parent with attachToParent false. The caller must add getRoot() to a
    // hierarchy.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ToolbarRootBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // With attachToRoot false, inflate returns the LinearLayout itself rather than the parent,
    // which the cast in bind depends on. Attaching is done in the next step, and a null parent
    // with attachToParent true throws NullPointerException there.
    View root = inflater.inflate(R.layout.toolbar_root, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ToolbarRootBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // Nineteen lookups run in declaration order, and any null breaks out at once. id is reassigned
    // before each lookup, so after a break it names the first missing view, and later lookups
    // never run.
    missingId: {
      id = R.id.nd_toolbar_add_file;
      // findChildViewById searches only below rootView and returns null for a root that is not a
      // ViewGroup. An ID set on the root itself is never found, and with duplicate IDs the match
      // under the earliest child wins.
      ImageButton ndToolbarAddFile = ViewBindings.findChildViewById(rootView, id);
      if (ndToolbarAddFile == null) {
        break missingId;
      }

      id = R.id.nd_toolbar_btn_pinned_tasks;
      // The generic result is cast to the assignment's type. A view with this ID but of another
      // class throws ClassCastException instead of taking the break.
      CheckableImageButton ndToolbarBtnPinnedTasks = ViewBindings.findChildViewById(rootView, id);
      if (ndToolbarBtnPinnedTasks == null) {
        break missingId;
      }

      id = R.id.nd_toolbar_root_btn_add_people;
      ImageButton ndToolbarRootBtnAddPeople = ViewBindings.findChildViewById(rootView, id);
      if (ndToolbarRootBtnAddPeople == null) {
        break missingId;
      }

      id = R.id.nd_toolbar_root_btn_apply;
      ImageButton ndToolbarRootBtnApply = ViewBindings.findChildViewById(rootView, id);
      if (ndToolbarRootBtnApply == null) {
        break missingId;
      }

      id = R.id.nd_toolbar_root_btn_back;
      ImageButton ndToolbarRootBtnBack = ViewBindings.findChildViewById(rootView, id);
      if (ndToolbarRootBtnBack == null) {
        break missingId;
      }

      id = R.id.nd_toolbar_root_btn_filter;
      ImageButton ndToolbarRootBtnFilter = ViewBindings.findChildViewById(rootView, id);
      if (ndToolbarRootBtnFilter == null) {
        break missingId;
      }

      id = R.id.nd_toolbar_root_btn_info;
      ImageButton ndToolbarRootBtnInfo = ViewBindings.findChildViewById(rootView, id);
      if (ndToolbarRootBtnInfo == null) {
        break missingId;
      }

      id = R.id.nd_toolbar_root_btn_more;
      ImageButton ndToolbarRootBtnMore = ViewBindings.findChildViewById(rootView, id);
      if (ndToolbarRootBtnMore == null) {
        break missingId;
      }

      id = R.id.nd_toolbar_root_btn_plus;
      ImageButton ndToolbarRootBtnPlus = ViewBindings.findChildViewById(rootView, id);
      if (ndToolbarRootBtnPlus == null) {
        break missingId;
      }

      id = R.id.nd_toolbar_root_btn_search;
      ImageButton ndToolbarRootBtnSearch = ViewBindings.findChildViewById(rootView, id);
      if (ndToolbarRootBtnSearch == null) {
        break missingId;
      }

      id = R.id.nd_toolbar_root_btn_search_fl;
      LinearLayout ndToolbarRootBtnSearchFl = ViewBindings.findChildViewById(rootView, id);
      if (ndToolbarRootBtnSearchFl == null) {
        break missingId;
      }

      id = R.id.nd_toolbar_root_btn_sort_by_due;
      CheckableImageButton ndToolbarRootBtnSortByDue = ViewBindings.findChildViewById(rootView, id);
      if (ndToolbarRootBtnSortByDue == null) {
        break missingId;
      }

      id = R.id.nd_toolbar_root_edit_text;
      HideCursorEditText ndToolbarRootEditText = ViewBindings.findChildViewById(rootView, id);
      if (ndToolbarRootEditText == null) {
        break missingId;
      }

      // nd_toolbar_root_ll and nd_toolbar_root_title_ll are nested LinearLayouts found by ID. They
      // are distinct from rootView, which is also a LinearLayout but is never looked up.
      id = R.id.nd_toolbar_root_ll;
      LinearLayout ndToolbarRootLl = ViewBindings.findChildViewById(rootView, id);
      if (ndToolbarRootLl == null) {
        break missingId;
      }

      id = R.id.nd_toolbar_root_subtitle_bottom;
      TextView ndToolbarRootSubtitleBottom = ViewBindings.findChildViewById(rootView, id);
      if (ndToolbarRootSubtitleBottom == null) {
        break missingId;
      }

      id = R.id.nd_toolbar_root_subtitle_left;
      TextView ndToolbarRootSubtitleLeft = ViewBindings.findChildViewById(rootView, id);
      if (ndToolbarRootSubtitleLeft == null) {
        break missingId;
      }

      id = R.id.nd_toolbar_root_subtitle_top;
      TextView ndToolbarRootSubtitleTop = ViewBindings.findChildViewById(rootView, id);
      if (ndToolbarRootSubtitleTop == null) {
        break missingId;
      }

      id = R.id.nd_toolbar_root_title;
      TextView ndToolbarRootTitle = ViewBindings.findChildViewById(rootView, id);
      if (ndToolbarRootTitle == null) {
        break missingId;
      }

      id = R.id.nd_toolbar_root_title_ll;
      LinearLayout ndToolbarRootTitleLl = ViewBindings.findChildViewById(rootView, id);
      if (ndToolbarRootTitleLl == null) {
        break missingId;
      }

      // Reached only after all nineteen children were found. The cast throws ClassCastException if
      // the root is not a LinearLayout.
      return new ToolbarRootBinding((LinearLayout) rootView, ndToolbarAddFile,
          ndToolbarBtnPinnedTasks, ndToolbarRootBtnAddPeople, ndToolbarRootBtnApply,
          ndToolbarRootBtnBack, ndToolbarRootBtnFilter, ndToolbarRootBtnInfo,
          ndToolbarRootBtnMore, ndToolbarRootBtnPlus, ndToolbarRootBtnSearch,
          ndToolbarRootBtnSearchFl, ndToolbarRootBtnSortByDue, ndToolbarRootEditText,
          ndToolbarRootLl, ndToolbarRootSubtitleBottom, ndToolbarRootSubtitleLeft,
          ndToolbarRootSubtitleTop, ndToolbarRootTitle, ndToolbarRootTitleLl);
    }
    // The message gives the full resource name of the first missing view. For instance, a layout
    // without the add-file button yields one ending in :id/nd_toolbar_add_file, because that
    // lookup runs first.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
