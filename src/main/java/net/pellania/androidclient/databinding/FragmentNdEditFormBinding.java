/*
 * Inflates fragment_nd_edit_form and binds ten of its children to public final fields of one
 * object. They include a toolbar, two RecyclerViews, a progress bar, a loading frame and a bottom
 * tab area. Callers use either inflate overload or bind an existing tree; both routes meet in
 * bind, which resolves the children in a fixed order. bind then passes them, with the FrameLayout
 * root, to the private constructor. No field is reassigned after construction, so each one keeps
 * pointing at the view found during bind.
 */
package net.pellania.androidclient.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.core.widget.ContentLoadingProgressBar;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.appbar.AppBarLayout;

import net.pellania.androidclient.R;
import net.pellania.androidclient.ui.keyboard.FilesTab;
import net.pellania.androidclient.ui.view.SlidingRelativeLayout;

public final class FragmentNdEditFormBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final FrameLayout bottomTab;

  @NonNull
  public final SlidingRelativeLayout bottomTabContent;

  @NonNull
  public final FilesTab imagesTab;

  /**
   * Bound from the id nd_abstract_search_server_completion_pb. Ids written in snake_case appear
   * here in camelCase, so searching for the field name will not find the layout id.
   */
  @NonNull
  public final ContentLoadingProgressBar ndAbstractSearchServerCompletionPb;

  @NonNull
  public final AppBarLayout ndClearDraftCollapsingAbl;

  @NonNull
  public final FrameLayout ndFragmentEditFormLoading;

  @NonNull
  public final RecyclerView ndFragmentEditFormParticipantsRv;

  @NonNull
  public final RecyclerView ndFragmentEditFormRv;

  @NonNull
  public final FrameLayout ndPersonEditAccessDenied;

  @NonNull
  public final Toolbar ndToolbarEditForm;

  private FragmentNdEditFormBinding(@NonNull FrameLayout rootView,
      @NonNull FrameLayout bottomTab, @NonNull SlidingRelativeLayout bottomTabContent,
      @NonNull FilesTab imagesTab,
      @NonNull ContentLoadingProgressBar ndAbstractSearchServerCompletionPb,
      @NonNull AppBarLayout ndClearDraftCollapsingAbl,
      @NonNull FrameLayout ndFragmentEditFormLoading,
      @NonNull RecyclerView ndFragmentEditFormParticipantsRv,
      @NonNull RecyclerView ndFragmentEditFormRv, @NonNull FrameLayout ndPersonEditAccessDenied,
      @NonNull Toolbar ndToolbarEditForm) {
    this.rootView = rootView;
    this.bottomTab = bottomTab;
    this.bottomTabContent = bottomTabContent;
    this.imagesTab = imagesTab;
    this.ndAbstractSearchServerCompletionPb = ndAbstractSearchServerCompletionPb;
    this.ndClearDraftCollapsingAbl = ndClearDraftCollapsingAbl;
    this.ndFragmentEditFormLoading = ndFragmentEditFormLoading;
    this.ndFragmentEditFormParticipantsRv = ndFragmentEditFormParticipantsRv;
    this.ndFragmentEditFormRv = ndFragmentEditFormRv;
    this.ndPersonEditAccessDenied = ndPersonEditAccessDenied;
    this.ndToolbarEditForm = ndToolbarEditForm;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentNdEditFormBinding inflate(@NonNull LayoutInflater inflater) {
    // Delegates with a null parent and attachToParent false, so parent.addView never runs on null.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentNdEditFormBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent while never letting the inflater attach leaves attaching to attachToParent
    // alone, yet parent still supplies layout params for the root.
    View root = inflater.inflate(R.layout.fragment_nd_edit_form, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentNdEditFormBinding bind(@NonNull View rootView) {
    // A missing view breaks out with its id, which is reported below.
    int id;
    missingId: {
      // Ids are set one at a time, each before its lookup. The labeled block is left at the first
      // null, and id then names that view for the exception below.
      id = R.id.bottomTab;
      FrameLayout bottomTab = ViewBindings.findChildViewById(rootView, id);
      if (bottomTab == null) {
        break missingId;
      }

      id = R.id.bottomTabContent;
      SlidingRelativeLayout bottomTabContent = ViewBindings.findChildViewById(rootView, id);
      if (bottomTabContent == null) {
        break missingId;
      }

      id = R.id.imagesTab;
      // findChildViewById returns a generic view type that is cast on assignment. A view with this
      // id but an unrelated type fails with ClassCastException rather than coming back as null.
      FilesTab imagesTab = ViewBindings.findChildViewById(rootView, id);
      if (imagesTab == null) {
        break missingId;
      }

      id = R.id.nd_abstract_search_server_completion_pb;
      ContentLoadingProgressBar ndAbstractSearchServerCompletionPb = ViewBindings.findChildViewById(rootView, id);
      if (ndAbstractSearchServerCompletionPb == null) {
        break missingId;
      }

      id = R.id.nd_clear_draft_collapsing_abl;
      AppBarLayout ndClearDraftCollapsingAbl = ViewBindings.findChildViewById(rootView, id);
      if (ndClearDraftCollapsingAbl == null) {
        break missingId;
      }

      id = R.id.nd_fragment_edit_form_loading;
      FrameLayout ndFragmentEditFormLoading = ViewBindings.findChildViewById(rootView, id);
      if (ndFragmentEditFormLoading == null) {
        break missingId;
      }

      id = R.id.nd_fragment_edit_form_participants_rv;
      RecyclerView ndFragmentEditFormParticipantsRv = ViewBindings.findChildViewById(rootView, id);
      if (ndFragmentEditFormParticipantsRv == null) {
        break missingId;
      }

      id = R.id.nd_fragment_edit_form_rv;
      RecyclerView ndFragmentEditFormRv = ViewBindings.findChildViewById(rootView, id);
      if (ndFragmentEditFormRv == null) {
        break missingId;
      }

      id = R.id.nd_person_edit_access_denied;
      FrameLayout ndPersonEditAccessDenied = ViewBindings.findChildViewById(rootView, id);
      if (ndPersonEditAccessDenied == null) {
        break missingId;
      }

      id = R.id.nd_toolbar_edit_form;
      Toolbar ndToolbarEditForm = ViewBindings.findChildViewById(rootView, id);
      if (ndToolbarEditForm == null) {
        break missingId;
      }

      // Reached only when all ten lookups succeed. The root is cast to FrameLayout, which throws
      // ClassCastException for any other root type.
      return new FragmentNdEditFormBinding((FrameLayout) rootView, bottomTab, bottomTabContent,
          imagesTab, ndAbstractSearchServerCompletionPb, ndClearDraftCollapsingAbl,
          ndFragmentEditFormLoading, ndFragmentEditFormParticipantsRv, ndFragmentEditFormRv,
          ndPersonEditAccessDenied, ndToolbarEditForm);
    }
    // Only the last assigned id reaches here. If nd_fragment_edit_form_rv is missing, the message
    // names it and the two later lookups are skipped.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
