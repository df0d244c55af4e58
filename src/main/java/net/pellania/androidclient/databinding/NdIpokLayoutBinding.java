/*
 * Wraps a layout whose views are inflated straight into a parent supplied by the caller, and
 * exposes the one FilesTab found among that parent's children. The static inflate first adds the
 * layout's views to the parent and then binds against that same parent, so the parent becomes the
 * binding's root. bind can also be called alone on a container that already holds those views.
 */
package net.pellania.androidclient.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import net.pellania.androidclient.R;
import net.pellania.androidclient.ui.keyboard.FilesTab;

/**
 * A view binding that supports direct access to the view hierarchy.
 */
@SuppressWarnings("all")
public final class NdIpokLayoutBinding implements ViewBinding {
  @NonNull
  private final View rootView;

  @NonNull
  public final FilesTab ndTaskImagesTab;

  private NdIpokLayoutBinding(@NonNull View rootView, @NonNull FilesTab ndTaskImagesTab) {
    this.rootView = rootView;
    this.ndTaskImagesTab = ndTaskImagesTab;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static NdIpokLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent) {
    if (parent == null) {
      throw new NullPointerException("parent");
    }
    // With a non-null parent, this two-argument inflate attaches the new views to it. That is why
    // bind is then given parent, and it searches parent's children for the tab.
    inflater.inflate(R.layout.nd_ipok_layout, parent);
    return bind(parent);
  }

  @NonNull
  public static NdIpokLayoutBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // id is set before the search so that, after a break, the exception below names this ID.
      id = R.id.nd_task_imagesTab;
      FilesTab ndTaskImagesTab = ViewBindings.findChildViewById(rootView, id);
      if (ndTaskImagesTab == null) {
        break missingId;
      }

      return new NdIpokLayoutBinding(rootView, ndTaskImagesTab);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
