/*
 * Holds typed references to the views of the R.layout.kb_permissions_content layout in public
 * final fields, plus one nested binding for an included sub-layout. Both inflate overloads build
 * the view tree and pass its root to bind. bind is the only caller of the private constructor, and
 * it can also be used on a tree inflated elsewhere. bind looks up 30 ids in a fixed order. It
 * stops at the first missing one and throws with that id's resource name, so a constructed binding
 * never has an unset field.
 */
package net.pellania.androidclient.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import net.pellania.androidclient.R;

public final class KbPermissionsContentBinding implements ViewBinding {
  /**
   * Root of the layout. It is kept private and returned by getRoot, typed as ConstraintLayout
   * because bind casts the root to that class.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final FrameLayout addPersonItem;

  @NonNull
  public final AppCompatCheckBox cbInheritRights;

  @NonNull
  public final AppCompatCheckBox cbLinkAccess;

  @NonNull
  public final ConstraintLayout companyPermissionsLayout;

  /**
   * This is a binding object rather than a view. bind finds the view with R.id.content and hands
   * it to KbItemAddPersonPermissionBinding.bind, so the included layout's own views are reached
   * through this field.
   */
  @NonNull
  public final KbItemAddPersonPermissionBinding content;

  /**
   * A ConstraintLayout Guideline is a helper view that positions other children. It is still
   * looked up and required like any other view here.
   */
  @NonNull
  public final Guideline glCompanyPermissions;

  /**
   * Field names are the camel-case form of the layout ids. This one comes from
   * R.id.kb_permissions_toolbar, so searching the layout for the field name will not find it.
   */
  @NonNull
  public final RelativeLayout kbPermissionsToolbar;

  @NonNull
  public final RelativeLayout linkAccess;

  /**
   * The four nd_toolbar_selection button and frame fields, and the title field, come from
   * snake-case ids in the same way. Each ImageButton is paired with the FrameLayout that has the
   * matching _frame id.
   */
  @NonNull
  public final ImageButton ndToolbarSelectionBtnApply;

  @NonNull
  public final FrameLayout ndToolbarSelectionBtnApplyFrame;

  @NonNull
  public final ImageButton ndToolbarSelectionBtnClose;

  @NonNull
  public final FrameLayout ndToolbarSelectionBtnCloseFrame;

  @NonNull
  public final TextView ndToolbarSelectionTitle;

  @NonNull
  public final NestedScrollView nestedScrollView;

  @NonNull
  public final ConstraintLayout parentTopic;

  @NonNull
  public final ProgressBar permissionsProgressBar;

  @NonNull
  public final RecyclerView personsRecyclerView;

  @NonNull
  public final FrameLayout shareFrame;

  @NonNull
  public final ImageButton shareIcon;

  @NonNull
  public final RelativeLayout shareLink;

  @NonNull
  public final AppCompatTextView shareUrl;

  @NonNull
  public final View toolbarDivider;

  @NonNull
  public final AppCompatTextView tvCompanyPermissionLevel;

  @NonNull
  public final ConstraintLayout tvCompanyPermissionLevelFrame;

  @NonNull
  public final AppCompatTextView tvLinkAccess;

  @NonNull
  public final AppCompatTextView tvLinkAccessHint;

  @NonNull
  public final AppCompatTextView tvParentTopicHint;

  @NonNull
  public final AppCompatTextView tvParentTopicName;

  @NonNull
  public final AppCompatTextView tvSaveParentRights;

  @NonNull
  public final AppCompatTextView tvTransferRightsHint;

  /**
   * Only bind calls this constructor, and it passes every argument already checked for null. The
   * argument order must match the call in bind exactly, because several neighbouring parameters
   * share a type and a swap would still compile.
   */
  private KbPermissionsContentBinding(@NonNull ConstraintLayout rootView,
      @NonNull FrameLayout addPersonItem, @NonNull AppCompatCheckBox cbInheritRights,
      @NonNull AppCompatCheckBox cbLinkAccess, @NonNull ConstraintLayout companyPermissionsLayout,
      @NonNull KbItemAddPersonPermissionBinding content,
      @NonNull Guideline glCompanyPermissions, @NonNull RelativeLayout kbPermissionsToolbar,
      @NonNull RelativeLayout linkAccess, @NonNull ImageButton ndToolbarSelectionBtnApply,
      @NonNull FrameLayout ndToolbarSelectionBtnApplyFrame,
      @NonNull ImageButton ndToolbarSelectionBtnClose,
      @NonNull FrameLayout ndToolbarSelectionBtnCloseFrame,
      @NonNull TextView ndToolbarSelectionTitle, @NonNull NestedScrollView nestedScrollView,
      @NonNull ConstraintLayout parentTopic, @NonNull ProgressBar permissionsProgressBar,
      @NonNull RecyclerView personsRecyclerView, @NonNull FrameLayout shareFrame,
      @NonNull ImageButton shareIcon, @NonNull RelativeLayout shareLink,
      @NonNull AppCompatTextView shareUrl, @NonNull View toolbarDivider,
      @NonNull AppCompatTextView tvCompanyPermissionLevel,
      @NonNull ConstraintLayout tvCompanyPermissionLevelFrame,
      @NonNull AppCompatTextView tvLinkAccess, @NonNull AppCompatTextView tvLinkAccessHint,
      @NonNull AppCompatTextView tvParentTopicHint, @NonNull AppCompatTextView tvParentTopicName,
      @NonNull AppCompatTextView tvSaveParentRights,
      @NonNull AppCompatTextView tvTransferRightsHint) {
    this.rootView = rootView;
    this.addPersonItem = addPersonItem;
    this.cbInheritRights = cbInheritRights;
    this.cbLinkAccess = cbLinkAccess;
    this.companyPermissionsLayout = companyPermissionsLayout;
    this.content = content;
    this.glCompanyPermissions = glCompanyPermissions;
    this.kbPermissionsToolbar = kbPermissionsToolbar;
    this.linkAccess = linkAccess;
    this.ndToolbarSelectionBtnApply = ndToolbarSelectionBtnApply;
    this.ndToolbarSelectionBtnApplyFrame = ndToolbarSelectionBtnApplyFrame;
    this.ndToolbarSelectionBtnClose = ndToolbarSelectionBtnClose;
    this.ndToolbarSelectionBtnCloseFrame = ndToolbarSelectionBtnCloseFrame;
    this.ndToolbarSelectionTitle = ndToolbarSelectionTitle;
    this.nestedScrollView = nestedScrollView;
    this.parentTopic = parentTopic;
    this.permissionsProgressBar = permissionsProgressBar;
    this.personsRecyclerView = personsRecyclerView;
    this.shareFrame = shareFrame;
    this.shareIcon = shareIcon;
    this.shareLink = shareLink;
    this.shareUrl = shareUrl;
    this.toolbarDivider = toolbarDivider;
    this.tvCompanyPermissionLevel = tvCompanyPermissionLevel;
    this.tvCompanyPermissionLevelFrame = tvCompanyPermissionLevelFrame;
    this.tvLinkAccess = tvLinkAccess;
    this.tvLinkAccessHint = tvLinkAccessHint;
    this.tvParentTopicHint = tvParentTopicHint;
    this.tvParentTopicName = tvParentTopicName;
    this.tvSaveParentRights = tvSaveParentRights;
    this.tvTransferRightsHint = tvTransferRightsHint;
  }

  /**
   * Returns the same root view that bind received, not a copy.
   */
  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent, so the root gets no container layout parameters and is not attached.
   */
  @NonNull
  public static KbPermissionsContentBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static KbPermissionsContentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is passed as false so that bind receives the layout's own root rather than the
    // parent. When a parent is given, it only provides layout parameters here.
    View root = inflater.inflate(R.layout.kb_permissions_content, parent, false);
    // A true attachToParent needs a non-null parent, because addView is called on it directly.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static KbPermissionsContentBinding bind(@NonNull View rootView) {
    // Each lookup records its id so the first missing view can be reported below.
    int id;
    // Each failed lookup breaks out of this labelled block with id still set to the failing
    // resource. Only a full pass reaches the return at the end. For example, if everything up to
    // shareLink is found but shareUrl is missing, id is R.id.shareUrl when the block exits.
    missingId: {
      // Lookups run in this order, which decides which id is reported when several are missing.
      // With both cbLinkAccess and tvTitle-style later ids absent, only cbLinkAccess is named,
      // because it is checked first.
      id = R.id.addPersonItem;
      FrameLayout addPersonItem = ViewBindings.findChildViewById(rootView, id);
      if (addPersonItem == null) {
        break missingId;
      }

      id = R.id.cbInheritRights;
      AppCompatCheckBox cbInheritRights = ViewBindings.findChildViewById(rootView, id);
      if (cbInheritRights == null) {
        break missingId;
      }

      id = R.id.cbLinkAccess;
      AppCompatCheckBox cbLinkAccess = ViewBindings.findChildViewById(rootView, id);
      if (cbLinkAccess == null) {
        break missingId;
      }

      id = R.id.companyPermissionsLayout;
      ConstraintLayout companyPermissionsLayout = ViewBindings.findChildViewById(rootView, id);
      if (companyPermissionsLayout == null) {
        break missingId;
      }

      // The included layout's root is fetched as a plain View, because its concrete type is
      // handled by the nested binding.
      id = R.id.content;
      View content = ViewBindings.findChildViewById(rootView, id);
      if (content == null) {
        break missingId;
      }
      // The nested bind runs immediately, before the remaining lookups. It therefore executes even
      // if a later id turns out to be missing. Any exception it raises leaves this method
      // directly, without going through the message built below.
      KbItemAddPersonPermissionBinding binding_content = KbItemAddPersonPermissionBinding.bind(content);

      id = R.id.glCompanyPermissions;
      Guideline glCompanyPermissions = ViewBindings.findChildViewById(rootView, id);
      if (glCompanyPermissions == null) {
        break missingId;
      }

      // The layout uses a snake-case id here, mapped onto the camel-case field
      // kbPermissionsToolbar.
      id = R.id.kb_permissions_toolbar;
      RelativeLayout kbPermissionsToolbar = ViewBindings.findChildViewById(rootView, id);
      if (kbPermissionsToolbar == null) {
        break missingId;
      }

      id = R.id.linkAccess;
      RelativeLayout linkAccess = ViewBindings.findChildViewById(rootView, id);
      if (linkAccess == null) {
        break missingId;
      }

      // The next five lookups cover the selection toolbar: the apply and close buttons, their
      // surrounding frames, and the title text.
      id = R.id.nd_toolbar_selection_btn_apply;
      ImageButton ndToolbarSelectionBtnApply = ViewBindings.findChildViewById(rootView, id);
      if (ndToolbarSelectionBtnApply == null) {
        break missingId;
      }

      id = R.id.nd_toolbar_selection_btn_apply_frame;
      FrameLayout ndToolbarSelectionBtnApplyFrame = ViewBindings.findChildViewById(rootView, id);
      if (ndToolbarSelectionBtnApplyFrame == null) {
        break missingId;
      }

      id = R.id.nd_toolbar_selection_btn_close;
      ImageButton ndToolbarSelectionBtnClose = ViewBindings.findChildViewById(rootView, id);
      if (ndToolbarSelectionBtnClose == null) {
        break missingId;
      }

      id = R.id.nd_toolbar_selection_btn_close_frame;
      FrameLayout ndToolbarSelectionBtnCloseFrame = ViewBindings.findChildViewById(rootView, id);
      if (ndToolbarSelectionBtnCloseFrame == null) {
        break missingId;
      }

      id = R.id.nd_toolbar_selection_title;
      TextView ndToolbarSelectionTitle = ViewBindings.findChildViewById(rootView, id);
      if (ndToolbarSelectionTitle == null) {
        break missingId;
      }

      // The scroll container is required as well. Its absence is reported under its own id like
      // any other view.
      id = R.id.nestedScrollView;
      NestedScrollView nestedScrollView = ViewBindings.findChildViewById(rootView, id);
      if (nestedScrollView == null) {
        break missingId;
      }

      id = R.id.parentTopic;
      ConstraintLayout parentTopic = ViewBindings.findChildViewById(rootView, id);
      if (parentTopic == null) {
        break missingId;
      }

      id = R.id.permissionsProgressBar;
      ProgressBar permissionsProgressBar = ViewBindings.findChildViewById(rootView, id);
      if (permissionsProgressBar == null) {
        break missingId;
      }

      // The list view only has to exist here. Nothing in this class sets its adapter or layout
      // manager.
      id = R.id.personsRecyclerView;
      RecyclerView personsRecyclerView = ViewBindings.findChildViewById(rootView, id);
      if (personsRecyclerView == null) {
        break missingId;
      }

      id = R.id.shareFrame;
      FrameLayout shareFrame = ViewBindings.findChildViewById(rootView, id);
      if (shareFrame == null) {
        break missingId;
      }

      id = R.id.shareIcon;
      ImageButton shareIcon = ViewBindings.findChildViewById(rootView, id);
      if (shareIcon == null) {
        break missingId;
      }

      id = R.id.shareLink;
      RelativeLayout shareLink = ViewBindings.findChildViewById(rootView, id);
      if (shareLink == null) {
        break missingId;
      }

      id = R.id.shareUrl;
      AppCompatTextView shareUrl = ViewBindings.findChildViewById(rootView, id);
      if (shareUrl == null) {
        break missingId;
      }

      // toolbarDivider is typed as a plain View, so any view class with that id satisfies the
      // lookup.
      id = R.id.toolbarDivider;
      View toolbarDivider = ViewBindings.findChildViewById(rootView, id);
      if (toolbarDivider == null) {
        break missingId;
      }

      id = R.id.tvCompanyPermissionLevel;
      AppCompatTextView tvCompanyPermissionLevel = ViewBindings.findChildViewById(rootView, id);
      if (tvCompanyPermissionLevel == null) {
        break missingId;
      }

      id = R.id.tvCompanyPermissionLevelFrame;
      ConstraintLayout tvCompanyPermissionLevelFrame = ViewBindings.findChildViewById(rootView, id);
      if (tvCompanyPermissionLevelFrame == null) {
        break missingId;
      }

      id = R.id.tvLinkAccess;
      AppCompatTextView tvLinkAccess = ViewBindings.findChildViewById(rootView, id);
      if (tvLinkAccess == null) {
        break missingId;
      }

      id = R.id.tvLinkAccessHint;
      AppCompatTextView tvLinkAccessHint = ViewBindings.findChildViewById(rootView, id);
      if (tvLinkAccessHint == null) {
        break missingId;
      }

      id = R.id.tvParentTopicHint;
      AppCompatTextView tvParentTopicHint = ViewBindings.findChildViewById(rootView, id);
      if (tvParentTopicHint == null) {
        break missingId;
      }

      id = R.id.tvParentTopicName;
      AppCompatTextView tvParentTopicName = ViewBindings.findChildViewById(rootView, id);
      if (tvParentTopicName == null) {
        break missingId;
      }

      id = R.id.tvSaveParentRights;
      AppCompatTextView tvSaveParentRights = ViewBindings.findChildViewById(rootView, id);
      if (tvSaveParentRights == null) {
        break missingId;
      }

      // This is the last lookup. Passing it means all 30 fields have been found, so the
      // constructor below receives no null argument.
      id = R.id.tvTransferRightsHint;
      AppCompatTextView tvTransferRightsHint = ViewBindings.findChildViewById(rootView, id);
      if (tvTransferRightsHint == null) {
        break missingId;
      }

      // The root must itself be a ConstraintLayout, otherwise this cast throws ClassCastException
      // rather than the missing-view exception. binding_content is passed in the content position
      // instead of the raw view.
      return new KbPermissionsContentBinding((ConstraintLayout) rootView, addPersonItem,
          cbInheritRights, cbLinkAccess, companyPermissionsLayout, binding_content,
          glCompanyPermissions, kbPermissionsToolbar, linkAccess, ndToolbarSelectionBtnApply,
          ndToolbarSelectionBtnApplyFrame, ndToolbarSelectionBtnClose,
          ndToolbarSelectionBtnCloseFrame, ndToolbarSelectionTitle, nestedScrollView, parentTopic,
          permissionsProgressBar, personsRecyclerView, shareFrame, shareIcon, shareLink, shareUrl,
          toolbarDivider, tvCompanyPermissionLevel, tvCompanyPermissionLevelFrame, tvLinkAccess,
          tvLinkAccessHint, tvParentTopicHint, tvParentTopicName, tvSaveParentRights,
          tvTransferRightsHint);
    }
    // id still holds the lookup that broke out, and getResourceName converts it to the readable
    // resource name used in the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
