/*
 * Holds typed references to the views of the fragment_qr_code_scanner layout, whose
 * ConstraintLayout root contains a camera PreviewView, a border view over it, a toolbar, a loader,
 * and success and error panels inside a result container. inflate inflates the layout and passes
 * its root to bind, which finds all seven children by id and builds the object. The first child
 * not found stops the lookup with an exception naming its id.
 */
package net.pellania.androidclient.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.camera.view.PreviewView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import net.pellania.androidclient.R;

public final class FragmentQrCodeScannerBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final LinearLayout loader;

  @NonNull
  public final PreviewView previewView;

  /**
   * Typed as a plain View, so any view class carrying this id satisfies the lookup.
   */
  @NonNull
  public final View qrBorderBox;

  @NonNull
  public final LinearLayout scanError;

  @NonNull
  public final Toolbar scanQrCodeToolbar;

  @NonNull
  public final ConstraintLayout scanResult;

  @NonNull
  public final LinearLayout scanSuccess;

  private FragmentQrCodeScannerBinding(@NonNull ConstraintLayout rootView,
      @NonNull LinearLayout loader, @NonNull PreviewView previewView, @NonNull View qrBorderBox,
      @NonNull LinearLayout scanError, @NonNull Toolbar scanQrCodeToolbar,
      @NonNull ConstraintLayout scanResult, @NonNull LinearLayout scanSuccess) {
    this.rootView = rootView;
    this.loader = loader;
    this.previewView = previewView;
    this.qrBorderBox = qrBorderBox;
    this.scanError = scanError;
    this.scanQrCodeToolbar = scanQrCodeToolbar;
    this.scanResult = scanResult;
    this.scanSuccess = scanSuccess;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentQrCodeScannerBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent is used, so the root gets no layout params from a container until a caller adds it
    // to one.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentQrCodeScannerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates detached so the returned view is the layout root, not the parent. Attaching is done
    // below only on request, which then needs a non-null parent.
    View root = inflater.inflate(R.layout.fragment_qr_code_scanner, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentQrCodeScannerBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first view that is not found.
    int id;
    missingId: {
      id = R.id.loader;
      LinearLayout loader = ViewBindings.findChildViewById(rootView, id);
      if (loader == null) {
        break missingId;
      }

      id = R.id.previewView;
      PreviewView previewView = ViewBindings.findChildViewById(rootView, id);
      if (previewView == null) {
        break missingId;
      }

      id = R.id.qrBorderBox;
      View qrBorderBox = ViewBindings.findChildViewById(rootView, id);
      if (qrBorderBox == null) {
        break missingId;
      }

      id = R.id.scanError;
      LinearLayout scanError = ViewBindings.findChildViewById(rootView, id);
      if (scanError == null) {
        break missingId;
      }

      id = R.id.scan_qr_code_toolbar;
      Toolbar scanQrCodeToolbar = ViewBindings.findChildViewById(rootView, id);
      if (scanQrCodeToolbar == null) {
        break missingId;
      }

      id = R.id.scanResult;
      ConstraintLayout scanResult = ViewBindings.findChildViewById(rootView, id);
      if (scanResult == null) {
        break missingId;
      }

      id = R.id.scanSuccess;
      LinearLayout scanSuccess = ViewBindings.findChildViewById(rootView, id);
      if (scanSuccess == null) {
        break missingId;
      }

      // The cast requires the passed view to be a ConstraintLayout; any other root throws
      // ClassCastException here, after all lookups have passed.
      return new FragmentQrCodeScannerBinding((ConstraintLayout) rootView, loader, previewView,
          qrBorderBox, scanError, scanQrCodeToolbar, scanResult, scanSuccess);
    }
    // Runs only after a break, with id still set to the view that was missing.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
