/*
 * Binds the vh_organization layout: a LinearLayout root with two ImageViews and two TextViews
 * reached by public fields. Either inflate overload inflates the layout and passes the root to
 * bind. bind looks up the four children in a fixed order and throws, naming the first one it
 * cannot find. Once all four are present, it builds the binding, whose getRoot returns the top
 * LinearLayout for the caller to place.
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
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import net.pellania.androidclient.R;

public final class VhOrganizationBinding implements ViewBinding {
  /**
   * The top view, private and returned by getRoot as a LinearLayout.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView organizationVhLogo;

  @NonNull
  public final ImageView organizationVhLogoBg;

  @NonNull
  public final TextView organizationVhOrgDescriptionTv;

  @NonNull
  public final TextView organizationVhOrgNameTv;

  /**
   * Called only from bind with four non-null children, so every field is safe to use without null
   * checks.
   */
  private VhOrganizationBinding(@NonNull LinearLayout rootView,
      @NonNull ImageView organizationVhLogo, @NonNull ImageView organizationVhLogoBg,
      @NonNull TextView organizationVhOrgDescriptionTv,
      @NonNull TextView organizationVhOrgNameTv) {
    this.rootView = rootView;
    this.organizationVhLogo = organizationVhLogo;
    this.organizationVhLogoBg = organizationVhLogoBg;
    this.organizationVhOrgDescriptionTv = organizationVhOrgDescriptionTv;
    this.organizationVhOrgNameTv = organizationVhOrgNameTv;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static VhOrganizationBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static VhOrganizationBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Keeps attach false so root is the inflated LinearLayout and parent only supplies layout
    // params.
    View root = inflater.inflate(R.layout.vh_organization, parent, false);
    // attachToParent true requires a non-null parent, since addView is called on it.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Example: if organization_vh_logo and organization_vh_logo_bg are found but
   * organization_vh_org_description_tv is not, id holds R.id.organization_vh_org_description_tv on
   * leaving the block, and the exception names it; organization_vh_org_name_tv is never searched.
   */
  @NonNull
  public static VhOrganizationBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing view.
    int id;
    // id is updated before every lookup, so after a break it identifies the view that was missing.
    missingId: {
      id = R.id.organization_vh_logo;
      ImageView organizationVhLogo = ViewBindings.findChildViewById(rootView, id);
      if (organizationVhLogo == null) {
        break missingId;
      }

      id = R.id.organization_vh_logo_bg;
      ImageView organizationVhLogoBg = ViewBindings.findChildViewById(rootView, id);
      if (organizationVhLogoBg == null) {
        break missingId;
      }

      id = R.id.organization_vh_org_description_tv;
      TextView organizationVhOrgDescriptionTv = ViewBindings.findChildViewById(rootView, id);
      if (organizationVhOrgDescriptionTv == null) {
        break missingId;
      }

      id = R.id.organization_vh_org_name_tv;
      TextView organizationVhOrgNameTv = ViewBindings.findChildViewById(rootView, id);
      if (organizationVhOrgNameTv == null) {
        break missingId;
      }

      // The cast requires a LinearLayout root and throws ClassCastException for any other type.
      return new VhOrganizationBinding((LinearLayout) rootView, organizationVhLogo,
          organizationVhLogoBg, organizationVhOrgDescriptionTv, organizationVhOrgNameTv);
    }
    // Turns the numeric id into its package:type/entry name so the message is readable.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
