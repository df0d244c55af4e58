/*
 * Wraps the nd_organization_edit_layout view tree, exposing its root LinearLayout and eight public
 * view fields, one of which is the root itself, so callers skip repeated lookups. Both inflate
 * overloads build the tree and pass it to bind, which finds every child by resource id and stops
 * at the first one absent. bind can also be called on a view that is already inflated. An instance
 * never changes after construction.
 */
package net.pellania.androidclient.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import net.pellania.androidclient.R;
import net.pellania.androidclient.ui.view.HideCursorEditText;

public final class NdOrganizationEditLayoutBinding implements ViewBinding {
  /**
   * Same object as ndPersonEditOrganizationLogoMainLayout, since bind passes the root view for
   * both arguments.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout ndPersonEditEmptyOrganizationLogo;

  @NonNull
  public final TextView ndPersonEditOrgLogoHint;

  @NonNull
  public final HideCursorEditText ndPersonEditOrganizationEt;

  @NonNull
  public final LinearLayout ndPersonEditOrganizationEtLayout;

  @NonNull
  public final ImageView ndPersonEditOrganizationLogo;

  @NonNull
  public final RelativeLayout ndPersonEditOrganizationLogoImageLayout;

  /**
   * Not found by a child lookup: bind fills this with the root view itself, cast to LinearLayout.
   */
  @NonNull
  public final LinearLayout ndPersonEditOrganizationLogoMainLayout;

  @NonNull
  public final ProgressBar ndPersonEditOrganizationLogoProgressBar;

  /**
   * Private, so instances come only from bind, after each required view has been found.
   */
  private NdOrganizationEditLayoutBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout ndPersonEditEmptyOrganizationLogo,
      @NonNull TextView ndPersonEditOrgLogoHint, @NonNull HideCursorEditText ndPersonEditOrganizationEt,
      @NonNull LinearLayout ndPersonEditOrganizationEtLayout,
      @NonNull ImageView ndPersonEditOrganizationLogo,
      @NonNull RelativeLayout ndPersonEditOrganizationLogoImageLayout,
      @NonNull LinearLayout ndPersonEditOrganizationLogoMainLayout,
      @NonNull ProgressBar ndPersonEditOrganizationLogoProgressBar) {
    this.rootView = rootView;
    this.ndPersonEditEmptyOrganizationLogo = ndPersonEditEmptyOrganizationLogo;
    this.ndPersonEditOrgLogoHint = ndPersonEditOrgLogoHint;
    this.ndPersonEditOrganizationEt = ndPersonEditOrganizationEt;
    this.ndPersonEditOrganizationEtLayout = ndPersonEditOrganizationEtLayout;
    this.ndPersonEditOrganizationLogo = ndPersonEditOrganizationLogo;
    this.ndPersonEditOrganizationLogoImageLayout = ndPersonEditOrganizationLogoImageLayout;
    this.ndPersonEditOrganizationLogoMainLayout = ndPersonEditOrganizationLogoMainLayout;
    this.ndPersonEditOrganizationLogoProgressBar = ndPersonEditOrganizationLogoProgressBar;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static NdOrganizationEditLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    // Without a parent, the XML root's layout attributes are not resolved against any container,
    // and nothing is attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static NdOrganizationEditLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates with attach set to false so that the new root, not the parent, is returned. The
    // parent is still passed so the root receives LayoutParams generated by that parent.
    View root = inflater.inflate(R.layout.nd_organization_edit_layout, parent, false);
    if (attachToParent) {
      // Attaches manually instead. A true attachToParent with a null parent throws
      // NullPointerException here.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static NdOrganizationEditLayoutBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // Each step assigns id before its lookup, so after a break id still holds the id that failed.
    // For example, if the hint TextView is absent, id equals R.id.nd_person_edit_org_logo_hint
    // when the message is built.
    missingId: {
      id = R.id.nd_person_edit_empty_organization_logo;
      LinearLayout ndPersonEditEmptyOrganizationLogo = ViewBindings.findChildViewById(rootView, id);
      if (ndPersonEditEmptyOrganizationLogo == null) {
        break missingId;
      }

      id = R.id.nd_person_edit_org_logo_hint;
      TextView ndPersonEditOrgLogoHint = ViewBindings.findChildViewById(rootView, id);
      if (ndPersonEditOrgLogoHint == null) {
        break missingId;
      }

      id = R.id.nd_person_edit_organization_et;
      HideCursorEditText ndPersonEditOrganizationEt = ViewBindings.findChildViewById(rootView, id);
      if (ndPersonEditOrganizationEt == null) {
        break missingId;
      }

      id = R.id.nd_person_edit_organization_et_layout;
      LinearLayout ndPersonEditOrganizationEtLayout = ViewBindings.findChildViewById(rootView, id);
      if (ndPersonEditOrganizationEtLayout == null) {
        break missingId;
      }

      id = R.id.nd_person_edit_organization_logo;
      ImageView ndPersonEditOrganizationLogo = ViewBindings.findChildViewById(rootView, id);
      if (ndPersonEditOrganizationLogo == null) {
        break missingId;
      }

      id = R.id.nd_person_edit_organization_logo_image_layout;
      RelativeLayout ndPersonEditOrganizationLogoImageLayout = ViewBindings.findChildViewById(rootView, id);
      if (ndPersonEditOrganizationLogoImageLayout == null) {
        break missingId;
      }

      // The root doubles as the main logo layout. If rootView is not a LinearLayout, this cast
      // throws ClassCastException before the progress bar lookup runs.
      LinearLayout ndPersonEditOrganizationLogoMainLayout = (LinearLayout) rootView;

      id = R.id.nd_person_edit_organization_logo_progress_bar;
      ProgressBar ndPersonEditOrganizationLogoProgressBar = ViewBindings.findChildViewById(rootView, id);
      if (ndPersonEditOrganizationLogoProgressBar == null) {
        break missingId;
      }

      // Reached only when all seven child lookups succeeded.
      return new NdOrganizationEditLayoutBinding((LinearLayout) rootView,
          ndPersonEditEmptyOrganizationLogo, ndPersonEditOrgLogoHint, ndPersonEditOrganizationEt,
          ndPersonEditOrganizationEtLayout, ndPersonEditOrganizationLogo,
          ndPersonEditOrganizationLogoImageLayout, ndPersonEditOrganizationLogoMainLayout,
          ndPersonEditOrganizationLogoProgressBar);
    }
    // getResourceName turns the failed numeric id into its readable resource name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
