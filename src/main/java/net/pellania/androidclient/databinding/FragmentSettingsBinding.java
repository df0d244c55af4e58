/*
 * Holds typed references to the views of the fragment_settings layout, mostly switches and text
 * views plus a nested toolbar binding, so callers avoid repeated ID lookups. Both inflate
 * overloads build the tree and hand its root to bind. bind resolves fourteen children by ID in a
 * fixed order, wraps the toolbarContent child in a ToolbarSimpleBinding, and only then calls the
 * private constructor. Since the constructor is private and bind fails on the first missing child
 * with a NullPointerException naming it, an instance always has every view field set.
 */
package net.pellania.androidclient.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Switch;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import net.pellania.androidclient.R;

public final class FragmentSettingsBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final View dSettings;

  @NonNull
  public final ImageView ivOpenLinkSettings;

  @NonNull
  public final Toolbar settingsToolbar;

  @NonNull
  public final Switch swCompressImages;

  @NonNull
  public final Switch swLongTapOptions;

  @NonNull
  public final Switch swShowFullProjects;

  @NonNull
  public final Switch swShowTaskNumber;

  /**
   * Holds the ToolbarSimpleBinding made from the toolbarContent child rather than the child View,
   * unlike the other fields.
   */
  @NonNull
  public final ToolbarSimpleBinding toolbarContent;

  @NonNull
  public final TextView tvDevices;

  @NonNull
  public final TextView tvExternalLinks;

  @NonNull
  public final TextView tvLinkStatus;

  @NonNull
  public final TextView tvLongTapHint;

  @NonNull
  public final TextView tvPin;

  @NonNull
  public final TextView tvTheme;

  /**
   * Takes the views in the same order bind finds them, which is alphabetical by field name. The
   * call at the end of bind must keep this order, because four Switch and six TextView parameters
   * share types and a swap would still compile.
   */
  private FragmentSettingsBinding(@NonNull ConstraintLayout rootView, @NonNull View dSettings,
      @NonNull ImageView ivOpenLinkSettings, @NonNull Toolbar settingsToolbar,
      @NonNull Switch swCompressImages, @NonNull Switch swLongTapOptions,
      @NonNull Switch swShowFullProjects, @NonNull Switch swShowTaskNumber,
      @NonNull ToolbarSimpleBinding toolbarContent, @NonNull TextView tvDevices,
      @NonNull TextView tvExternalLinks, @NonNull TextView tvLinkStatus,
      @NonNull TextView tvLongTapHint, @NonNull TextView tvPin, @NonNull TextView tvTheme) {
    this.rootView = rootView;
    this.dSettings = dSettings;
    this.ivOpenLinkSettings = ivOpenLinkSettings;
    this.settingsToolbar = settingsToolbar;
    this.swCompressImages = swCompressImages;
    this.swLongTapOptions = swLongTapOptions;
    this.swShowFullProjects = swShowFullProjects;
    this.swShowTaskNumber = swShowTaskNumber;
    this.toolbarContent = toolbarContent;
    this.tvDevices = tvDevices;
    this.tvExternalLinks = tvExternalLinks;
    this.tvLinkStatus = tvLinkStatus;
    this.tvLongTapHint = tvLongTapHint;
    this.tvPin = tvPin;
    this.tvTheme = tvTheme;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentSettingsBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent means the root's layout attributes yield no layout params; the three-argument form
    // supplies a parent for that.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentSettingsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater is always told not to attach; the parent is passed only for layout params, and
    // attaching happens below when requested.
    View root = inflater.inflate(R.layout.fragment_settings, parent, false);
    if (attachToParent) {
      // With attachToParent true the parent must be non-null, or this throws a
      // NullPointerException.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentSettingsBinding bind(@NonNull View rootView) {
    // On a missing view, break out with its ID for the error message.
    int id;
    // Lookups stop at the first miss, so with several views absent only the earliest in this
    // order, beginning with dSettings, is named.
    missingId: {
      id = R.id.dSettings;
      View dSettings = ViewBindings.findChildViewById(rootView, id);
      if (dSettings == null) {
        break missingId;
      }

      id = R.id.ivOpenLinkSettings;
      ImageView ivOpenLinkSettings = ViewBindings.findChildViewById(rootView, id);
      if (ivOpenLinkSettings == null) {
        break missingId;
      }

      id = R.id.settings_toolbar;
      Toolbar settingsToolbar = ViewBindings.findChildViewById(rootView, id);
      if (settingsToolbar == null) {
        break missingId;
      }

      id = R.id.swCompressImages;
      Switch swCompressImages = ViewBindings.findChildViewById(rootView, id);
      if (swCompressImages == null) {
        break missingId;
      }

      id = R.id.swLongTapOptions;
      Switch swLongTapOptions = ViewBindings.findChildViewById(rootView, id);
      if (swLongTapOptions == null) {
        break missingId;
      }

      id = R.id.swShowFullProjects;
      Switch swShowFullProjects = ViewBindings.findChildViewById(rootView, id);
      if (swShowFullProjects == null) {
        break missingId;
      }

      id = R.id.swShowTaskNumber;
      Switch swShowTaskNumber = ViewBindings.findChildViewById(rootView, id);
      if (swShowTaskNumber == null) {
        break missingId;
      }

      id = R.id.toolbarContent;
      View toolbarContent = ViewBindings.findChildViewById(rootView, id);
      if (toolbarContent == null) {
        break missingId;
      }
      // The nested binding is built as soon as its view is found, so it exists before the later
      // lookups run and is dropped if any of them fails.
      ToolbarSimpleBinding binding_toolbarContent = ToolbarSimpleBinding.bind(toolbarContent);

      id = R.id.tvDevices;
      TextView tvDevices = ViewBindings.findChildViewById(rootView, id);
      if (tvDevices == null) {
        break missingId;
      }

      id = R.id.tvExternalLinks;
      TextView tvExternalLinks = ViewBindings.findChildViewById(rootView, id);
      if (tvExternalLinks == null) {
        break missingId;
      }

      id = R.id.tvLinkStatus;
      TextView tvLinkStatus = ViewBindings.findChildViewById(rootView, id);
      if (tvLinkStatus == null) {
        break missingId;
      }

      id = R.id.tvLongTapHint;
      TextView tvLongTapHint = ViewBindings.findChildViewById(rootView, id);
      if (tvLongTapHint == null) {
        break missingId;
      }

      id = R.id.tvPin;
      TextView tvPin = ViewBindings.findChildViewById(rootView, id);
      if (tvPin == null) {
        break missingId;
      }

      id = R.id.tvTheme;
      TextView tvTheme = ViewBindings.findChildViewById(rootView, id);
      if (tvTheme == null) {
        break missingId;
      }

      // The root is cast only after all fourteen lookups succeed, so a root of another type fails
      // here with ClassCastException, not a missing-view error.
      return new FragmentSettingsBinding((ConstraintLayout) rootView, dSettings, ivOpenLinkSettings,
          settingsToolbar, swCompressImages, swLongTapOptions, swShowFullProjects, swShowTaskNumber,
          binding_toolbarContent, tvDevices, tvExternalLinks, tvLinkStatus, tvLongTapHint, tvPin,
          tvTheme);
    }
    // getResourceName turns the numeric ID into its package:type/entry name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
