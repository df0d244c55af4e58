/*
 * Binds add_people_teammates_layout, exposing six typed children of a LinearLayout root: two
 * description TextViews, a link Button, two LinearLayouts and a ProgressBar. inflate creates the
 * tree from the resource and hands it to bind. bind resolves the six ids one after another, and
 * the first one that is absent ends the search and is named in a NullPointerException. A returned
 * binding therefore always holds all six views.
 */
package net.pellania.androidclient.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import net.pellania.androidclient.R;

public final class AddPeopleTeammatesLayoutBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView addPeopleTeammatesClearLinkDescriptionTv;

  @NonNull
  public final Button addPeopleTeammatesLinkButton;

  @NonNull
  public final TextView addPeopleTeammatesLinkDescriptionTv;

  /**
   * A nested LinearLayout found by id, distinct from the root returned by getRoot.
   */
  @NonNull
  public final LinearLayout addPeopleTeammatesLinkLayout;

  @NonNull
  public final ProgressBar addPeopleTeammatesLoadingPb;

  /**
   * Also a nested LinearLayout found by id, separate from addPeopleTeammatesLinkLayout.
   */
  @NonNull
  public final LinearLayout addPeopleTeammatesShareLinkLayout;

  private AddPeopleTeammatesLayoutBinding(@NonNull LinearLayout rootView,
      @NonNull TextView addPeopleTeammatesClearLinkDescriptionTv,
      @NonNull Button addPeopleTeammatesLinkButton,
      @NonNull TextView addPeopleTeammatesLinkDescriptionTv,
      @NonNull LinearLayout addPeopleTeammatesLinkLayout,
      @NonNull ProgressBar addPeopleTeammatesLoadingPb,
      @NonNull LinearLayout addPeopleTeammatesShareLinkLayout) {
    this.rootView = rootView;
    this.addPeopleTeammatesClearLinkDescriptionTv = addPeopleTeammatesClearLinkDescriptionTv;
    this.addPeopleTeammatesLinkButton = addPeopleTeammatesLinkButton;
    this.addPeopleTeammatesLinkDescriptionTv = addPeopleTeammatesLinkDescriptionTv;
    this.addPeopleTeammatesLinkLayout = addPeopleTeammatesLinkLayout;
    this.addPeopleTeammatesLoadingPb = addPeopleTeammatesLoadingPb;
    this.addPeopleTeammatesShareLinkLayout = addPeopleTeammatesShareLinkLayout;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AddPeopleTeammatesLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    // Passes a null parent with attachToParent false; the root is neither attached nor given
    // container layout parameters.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AddPeopleTeammatesLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.add_people_teammates_layout, parent, false);
    if (attachToParent) {
      // Only safe with a non-null parent; the view is added after inflation so that bind runs on a
      // tree already placed in parent.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AddPeopleTeammatesLayoutBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // Example of the search order: if the first three views exist and
      // add_people_teammates_link_layout does not, the break leaves id set to that fourth id, and
      // the message names it; later ids are never checked.
      id = R.id.add_people_teammates_clear_link_description_tv;
      TextView addPeopleTeammatesClearLinkDescriptionTv = ViewBindings.findChildViewById(rootView, id);
      if (addPeopleTeammatesClearLinkDescriptionTv == null) {
        break missingId;
      }

      id = R.id.add_people_teammates_link_button;
      Button addPeopleTeammatesLinkButton = ViewBindings.findChildViewById(rootView, id);
      if (addPeopleTeammatesLinkButton == null) {
        break missingId;
      }

      id = R.id.add_people_teammates_link_description_tv;
      TextView addPeopleTeammatesLinkDescriptionTv = ViewBindings.findChildViewById(rootView, id);
      if (addPeopleTeammatesLinkDescriptionTv == null) {
        break missingId;
      }

      id = R.id.add_people_teammates_link_layout;
      // The result is assigned to a LinearLayout without a cast check at this site, so a child
      // with this id of another view type fails here with ClassCastException instead of the
      // missing-view error.
      LinearLayout addPeopleTeammatesLinkLayout = ViewBindings.findChildViewById(rootView, id);
      if (addPeopleTeammatesLinkLayout == null) {
        break missingId;
      }

      id = R.id.add_people_teammates_loading_pb;
      ProgressBar addPeopleTeammatesLoadingPb = ViewBindings.findChildViewById(rootView, id);
      if (addPeopleTeammatesLoadingPb == null) {
        break missingId;
      }

      id = R.id.add_people_teammates_share_link_layout;
      LinearLayout addPeopleTeammatesShareLinkLayout = ViewBindings.findChildViewById(rootView, id);
      if (addPeopleTeammatesShareLinkLayout == null) {
        break missingId;
      }

      // The constructor arguments follow the field order, which differs from neither lookup nor
      // field order, so adding a view needs the same position in all three.
      return new AddPeopleTeammatesLayoutBinding((LinearLayout) rootView,
          addPeopleTeammatesClearLinkDescriptionTv, addPeopleTeammatesLinkButton,
          addPeopleTeammatesLinkDescriptionTv, addPeopleTeammatesLinkLayout,
          addPeopleTeammatesLoadingPb, addPeopleTeammatesShareLinkLayout);
    }
    // getResourceName gives the package-qualified name of the id that failed, which is then
    // appended to the fixed message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
