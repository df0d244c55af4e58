/*
 * Holds typed references to the views of the fragment_nd_more_options layout so callers need no
 * repeated id lookups. Callers get an instance in one of two ways: an inflate method inflates that
 * layout and passes the result to bind, or they call bind directly on a view tree that is already
 * inflated. bind resolves every required child id in a fixed order and builds the object through
 * the private constructor only when all of them are present, so every public field is non-null
 * afterwards. A missing child stops the lookup and is reported as a NullPointerException naming
 * that id. A root that is not a CoordinatorLayout fails at the cast instead.
 */
package net.pellania.androidclient.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.CollapsingToolbarLayout;

import net.pellania.androidclient.R;

/**
 * Instances do not change after creation: every reference is final and is set once by the private
 * constructor, which only bind calls.
 */
public final class FragmentNdMoreOptionsBinding implements ViewBinding {
  /**
   * The layout's root is kept private and returned through getRoot, and its type matches the cast
   * applied in bind.
   */
  @NonNull
  private final CoordinatorLayout rootView;

  /**
   * Each public field below refers to one child that bind found under the id with the same name in
   * snake case, for example ndMoreAppbar under R.id.nd_more_appbar.
   */
  @NonNull
  public final AppBarLayout ndMoreAppbar;

  @NonNull
  public final TextView ndMoreEmptyStatusView;

  @NonNull
  public final NestedScrollView ndMoreScrollview;

  @NonNull
  public final TextView ndMoreStatusText;

  @NonNull
  public final Toolbar ndMoreToolbar;

  @NonNull
  public final CollapsingToolbarLayout ndMoreToolbarCollapsing;

  @NonNull
  public final ImageView ndMoreUserBack;

  /**
   * Typed as a plain View, so callers get only View methods; the same holds for the three divider
   * fields.
   */
  @NonNull
  public final View ndMoreUserBackMask;

  @NonNull
  public final ImageView ndMoreUserImage;

  @NonNull
  public final FrameLayout ndMoreUserImageLayout;

  @NonNull
  public final ProgressBar ndMoreUserImagePb;

  @NonNull
  public final TextView ndMoreUserPosition;

  @NonNull
  public final TextView ndOptionsAccountAdd;

  /**
   * Nothing in this class sets an adapter on this list, so the code that uses the binding has to
   * supply one.
   */
  @NonNull
  public final RecyclerView ndOptionsAccounts;

  @NonNull
  public final TextView ndOptionsAddPeople;

  @NonNull
  public final TextView ndOptionsAnnouncementsTextView;

  @NonNull
  public final TextView ndOptionsAppVersion;

  @NonNull
  public final View ndOptionsAppVersionDivider;

  @NonNull
  public final TextView ndOptionsCoworkers;

  @NonNull
  public final TextView ndOptionsFavorites;

  @NonNull
  public final TextView ndOptionsForms;

  @NonNull
  public final View ndOptionsFormsContactsDivider;

  @NonNull
  public final TextView ndOptionsHelp;

  @NonNull
  public final TextView ndOptionsLegal;

  @NonNull
  public final TextView ndOptionsLibrary;

  @NonNull
  public final TextView ndOptionsOrgstructure;

  @NonNull
  public final TextView ndOptionsPartners;

  @NonNull
  public final TextView ndOptionsRate;

  @NonNull
  public final TextView ndOptionsRoles;

  @NonNull
  public final TextView ndOptionsScanQrCode;

  @NonNull
  public final TextView ndOptionsSettings;

  @NonNull
  public final TextView ndOptionsSignout;

  @NonNull
  public final View ndOptionsSignoutDivider;

  @NonNull
  public final TextView ndOptionsSupport;

  /**
   * Private, so bind is the only way to build an instance. It stores its arguments without
   * checking them and relies on bind having already rejected nulls.
   */
  private FragmentNdMoreOptionsBinding(@NonNull CoordinatorLayout rootView,
      @NonNull AppBarLayout ndMoreAppbar, @NonNull TextView ndMoreEmptyStatusView,
      @NonNull NestedScrollView ndMoreScrollview, @NonNull TextView ndMoreStatusText,
      @NonNull Toolbar ndMoreToolbar, @NonNull CollapsingToolbarLayout ndMoreToolbarCollapsing,
      @NonNull ImageView ndMoreUserBack, @NonNull View ndMoreUserBackMask,
      @NonNull ImageView ndMoreUserImage, @NonNull FrameLayout ndMoreUserImageLayout,
      @NonNull ProgressBar ndMoreUserImagePb, @NonNull TextView ndMoreUserPosition,
      @NonNull TextView ndOptionsAccountAdd, @NonNull RecyclerView ndOptionsAccounts,
      @NonNull TextView ndOptionsAddPeople, @NonNull TextView ndOptionsAnnouncementsTextView,
      @NonNull TextView ndOptionsAppVersion, @NonNull View ndOptionsAppVersionDivider,
      @NonNull TextView ndOptionsCoworkers, @NonNull TextView ndOptionsFavorites,
      @NonNull TextView ndOptionsForms, @NonNull View ndOptionsFormsContactsDivider,
      @NonNull TextView ndOptionsHelp, @NonNull TextView ndOptionsLegal,
      @NonNull TextView ndOptionsLibrary, @NonNull TextView ndOptionsOrgstructure,
      @NonNull TextView ndOptionsPartners, @NonNull TextView ndOptionsRate,
      @NonNull TextView ndOptionsRoles, @NonNull TextView ndOptionsScanQrCode,
      @NonNull TextView ndOptionsSettings, @NonNull TextView ndOptionsSignout,
      @NonNull View ndOptionsSignoutDivider, @NonNull TextView ndOptionsSupport) {
    this.rootView = rootView;
    this.ndMoreAppbar = ndMoreAppbar;
    this.ndMoreEmptyStatusView = ndMoreEmptyStatusView;
    this.ndMoreScrollview = ndMoreScrollview;
    this.ndMoreStatusText = ndMoreStatusText;
    this.ndMoreToolbar = ndMoreToolbar;
    this.ndMoreToolbarCollapsing = ndMoreToolbarCollapsing;
    this.ndMoreUserBack = ndMoreUserBack;
    this.ndMoreUserBackMask = ndMoreUserBackMask;
    this.ndMoreUserImage = ndMoreUserImage;
    this.ndMoreUserImageLayout = ndMoreUserImageLayout;
    this.ndMoreUserImagePb = ndMoreUserImagePb;
    this.ndMoreUserPosition = ndMoreUserPosition;
    this.ndOptionsAccountAdd = ndOptionsAccountAdd;
    this.ndOptionsAccounts = ndOptionsAccounts;
    this.ndOptionsAddPeople = ndOptionsAddPeople;
    this.ndOptionsAnnouncementsTextView = ndOptionsAnnouncementsTextView;
    this.ndOptionsAppVersion = ndOptionsAppVersion;
    this.ndOptionsAppVersionDivider = ndOptionsAppVersionDivider;
    this.ndOptionsCoworkers = ndOptionsCoworkers;
    this.ndOptionsFavorites = ndOptionsFavorites;
    this.ndOptionsForms = ndOptionsForms;
    this.ndOptionsFormsContactsDivider = ndOptionsFormsContactsDivider;
    this.ndOptionsHelp = ndOptionsHelp;
    this.ndOptionsLegal = ndOptionsLegal;
    this.ndOptionsLibrary = ndOptionsLibrary;
    this.ndOptionsOrgstructure = ndOptionsOrgstructure;
    this.ndOptionsPartners = ndOptionsPartners;
    this.ndOptionsRate = ndOptionsRate;
    this.ndOptionsRoles = ndOptionsRoles;
    this.ndOptionsScanQrCode = ndOptionsScanQrCode;
    this.ndOptionsSettings = ndOptionsSettings;
    this.ndOptionsSignout = ndOptionsSignout;
    this.ndOptionsSignoutDivider = ndOptionsSignoutDivider;
    this.ndOptionsSupport = ndOptionsSupport;
  }

  @Override
  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates with a null parent, so the root gets no layout params from a parent and is not
   * attached anywhere.
   */
  @NonNull
  public static FragmentNdMoreOptionsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentNdMoreOptionsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false lets the inflater use parent only to build layout params. Attaching happens
    // below, so root stays the layout's own root view rather than parent, which inflate would
    // return if asked to attach.
    View root = inflater.inflate(R.layout.fragment_nd_more_options, parent, false);
    // When attachToParent is true, parent must be non-null because addView is called on it
    // directly.
    if (attachToParent) {
      parent.addView(root);
    }
    // If a child is missing, bind throws even after root has already been added to parent.
    return bind(root);
  }

  @NonNull
  public static FragmentNdMoreOptionsBinding bind(@NonNull View rootView) {
    // Holds the id currently being looked up; after a break it still names the view that was not
    // found, which the error path below relies on.
    int id;
    // The labeled block lets each failed check jump to the error path with a single break.
    // Reaching the return inside it means all 34 children were found.
    missingId: {
      id = R.id.nd_more_appbar;
      // The lookup searches the views under rootView, so a view with this id must sit below the
      // root for the check to pass.
      AppBarLayout ndMoreAppbar = ViewBindings.findChildViewById(rootView, id);
      // Checks run in field order and stop at the first null, so only the first missing id is
      // reported even if later ones are also absent.
      if (ndMoreAppbar == null) {
        break missingId;
      }

      id = R.id.nd_more_empty_status_view;
      // The assignment casts the result to TextView, so a view with this id but of another type
      // fails with ClassCastException rather than taking the break.
      TextView ndMoreEmptyStatusView = ViewBindings.findChildViewById(rootView, id);
      if (ndMoreEmptyStatusView == null) {
        break missingId;
      }

      id = R.id.nd_more_scrollview;
      NestedScrollView ndMoreScrollview = ViewBindings.findChildViewById(rootView, id);
      if (ndMoreScrollview == null) {
        break missingId;
      }

      id = R.id.nd_more_status_text;
      TextView ndMoreStatusText = ViewBindings.findChildViewById(rootView, id);
      if (ndMoreStatusText == null) {
        break missingId;
      }

      id = R.id.nd_more_toolbar;
      Toolbar ndMoreToolbar = ViewBindings.findChildViewById(rootView, id);
      if (ndMoreToolbar == null) {
        break missingId;
      }

      id = R.id.nd_more_toolbar_collapsing;
      CollapsingToolbarLayout ndMoreToolbarCollapsing = ViewBindings.findChildViewById(rootView, id);
      if (ndMoreToolbarCollapsing == null) {
        break missingId;
      }

      id = R.id.nd_more_user_back;
      ImageView ndMoreUserBack = ViewBindings.findChildViewById(rootView, id);
      if (ndMoreUserBack == null) {
        break missingId;
      }

      id = R.id.nd_more_user_back_mask;
      // Looked up as a plain View, so any view type carrying this id passes.
      View ndMoreUserBackMask = ViewBindings.findChildViewById(rootView, id);
      if (ndMoreUserBackMask == null) {
        break missingId;
      }

      id = R.id.nd_more_user_image;
      ImageView ndMoreUserImage = ViewBindings.findChildViewById(rootView, id);
      if (ndMoreUserImage == null) {
        break missingId;
      }

      id = R.id.nd_more_user_image_layout;
      FrameLayout ndMoreUserImageLayout = ViewBindings.findChildViewById(rootView, id);
      if (ndMoreUserImageLayout == null) {
        break missingId;
      }

      id = R.id.nd_more_user_image_pb;
      ProgressBar ndMoreUserImagePb = ViewBindings.findChildViewById(rootView, id);
      if (ndMoreUserImagePb == null) {
        break missingId;
      }

      id = R.id.nd_more_user_position;
      TextView ndMoreUserPosition = ViewBindings.findChildViewById(rootView, id);
      if (ndMoreUserPosition == null) {
        break missingId;
      }

      id = R.id.nd_options_account_add;
      TextView ndOptionsAccountAdd = ViewBindings.findChildViewById(rootView, id);
      if (ndOptionsAccountAdd == null) {
        break missingId;
      }

      id = R.id.nd_options_accounts;
      // The same type rule applies here: a view with this id that is not a RecyclerView fails at
      // the assignment.
      RecyclerView ndOptionsAccounts = ViewBindings.findChildViewById(rootView, id);
      if (ndOptionsAccounts == null) {
        break missingId;
      }

      id = R.id.nd_options_add_people;
      TextView ndOptionsAddPeople = ViewBindings.findChildViewById(rootView, id);
      if (ndOptionsAddPeople == null) {
        break missingId;
      }

      id = R.id.nd_options_announcements_text_view;
      TextView ndOptionsAnnouncementsTextView = ViewBindings.findChildViewById(rootView, id);
      if (ndOptionsAnnouncementsTextView == null) {
        break missingId;
      }

      id = R.id.nd_options_app_version;
      TextView ndOptionsAppVersion = ViewBindings.findChildViewById(rootView, id);
      if (ndOptionsAppVersion == null) {
        break missingId;
      }

      id = R.id.nd_options_app_version_divider;
      View ndOptionsAppVersionDivider = ViewBindings.findChildViewById(rootView, id);
      if (ndOptionsAppVersionDivider == null) {
        break missingId;
      }

      id = R.id.nd_options_coworkers;
      TextView ndOptionsCoworkers = ViewBindings.findChildViewById(rootView, id);
      if (ndOptionsCoworkers == null) {
        break missingId;
      }

      id = R.id.nd_options_favorites;
      TextView ndOptionsFavorites = ViewBindings.findChildViewById(rootView, id);
      if (ndOptionsFavorites == null) {
        break missingId;
      }

      id = R.id.nd_options_forms;
      TextView ndOptionsForms = ViewBindings.findChildViewById(rootView, id);
      if (ndOptionsForms == null) {
        break missingId;
      }

      id = R.id.nd_options_forms_contacts_divider;
      View ndOptionsFormsContactsDivider = ViewBindings.findChildViewById(rootView, id);
      if (ndOptionsFormsContactsDivider == null) {
        break missingId;
      }

      id = R.id.nd_options_help;
      TextView ndOptionsHelp = ViewBindings.findChildViewById(rootView, id);
      if (ndOptionsHelp == null) {
        break missingId;
      }

      id = R.id.nd_options_legal;
      TextView ndOptionsLegal = ViewBindings.findChildViewById(rootView, id);
      if (ndOptionsLegal == null) {
        break missingId;
      }

      id = R.id.nd_options_library;
      TextView ndOptionsLibrary = ViewBindings.findChildViewById(rootView, id);
      if (ndOptionsLibrary == null) {
        break missingId;
      }

      id = R.id.nd_options_orgstructure;
      TextView ndOptionsOrgstructure = ViewBindings.findChildViewById(rootView, id);
      if (ndOptionsOrgstructure == null) {
        break missingId;
      }

      id = R.id.nd_options_partners;
      TextView ndOptionsPartners = ViewBindings.findChildViewById(rootView, id);
      if (ndOptionsPartners == null) {
        break missingId;
      }

      id = R.id.nd_options_rate;
      TextView ndOptionsRate = ViewBindings.findChildViewById(rootView, id);
      if (ndOptionsRate == null) {
        break missingId;
      }

      id = R.id.nd_options_roles;
      TextView ndOptionsRoles = ViewBindings.findChildViewById(rootView, id);
      if (ndOptionsRoles == null) {
        break missingId;
      }

      id = R.id.nd_options_scan_qr_code;
      TextView ndOptionsScanQrCode = ViewBindings.findChildViewById(rootView, id);
      if (ndOptionsScanQrCode == null) {
        break missingId;
      }

      id = R.id.nd_options_settings;
      TextView ndOptionsSettings = ViewBindings.findChildViewById(rootView, id);
      if (ndOptionsSettings == null) {
        break missingId;
      }

      id = R.id.nd_options_signout;
      TextView ndOptionsSignout = ViewBindings.findChildViewById(rootView, id);
      if (ndOptionsSignout == null) {
        break missingId;
      }

      id = R.id.nd_options_signout_divider;
      View ndOptionsSignoutDivider = ViewBindings.findChildViewById(rootView, id);
      if (ndOptionsSignoutDivider == null) {
        break missingId;
      }

      id = R.id.nd_options_support;
      TextView ndOptionsSupport = ViewBindings.findChildViewById(rootView, id);
      if (ndOptionsSupport == null) {
        break missingId;
      }

      // The cast assumes the root is a CoordinatorLayout; given any other root type, bind fails
      // here with ClassCastException after every lookup has passed.
      return new FragmentNdMoreOptionsBinding((CoordinatorLayout) rootView, ndMoreAppbar,
          ndMoreEmptyStatusView, ndMoreScrollview, ndMoreStatusText, ndMoreToolbar,
          ndMoreToolbarCollapsing, ndMoreUserBack, ndMoreUserBackMask, ndMoreUserImage,
          ndMoreUserImageLayout, ndMoreUserImagePb, ndMoreUserPosition, ndOptionsAccountAdd,
          ndOptionsAccounts, ndOptionsAddPeople, ndOptionsAnnouncementsTextView, ndOptionsAppVersion,
          ndOptionsAppVersionDivider, ndOptionsCoworkers, ndOptionsFavorites, ndOptionsForms,
          ndOptionsFormsContactsDivider, ndOptionsHelp, ndOptionsLegal, ndOptionsLibrary,
          ndOptionsOrgstructure, ndOptionsPartners, ndOptionsRate, ndOptionsRoles,
          ndOptionsScanQrCode, ndOptionsSettings, ndOptionsSignout, ndOptionsSignoutDivider,
          ndOptionsSupport);
    }
    // Example: if nd_more_scrollview is absent, the first two checks pass and the third breaks
    // with id set to R.id.nd_more_scrollview, which getResourceName turns into its
    // package:id/nd_more_scrollview name. The local String shares its name with the label, which
    // Java keeps in a separate namespace.
    String missingId = rootView.getResources().getResourceName(id);
    // Thrown instead of returning null, so callers never receive a partly filled binding.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
