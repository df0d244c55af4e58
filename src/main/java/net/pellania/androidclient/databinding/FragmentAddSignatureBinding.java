/*
 * Binds the views of the add-signature layout to typed fields, so callers reach them without their
 * own id lookups. Either inflate overload turns the layout resource into a view tree and hands its
 * root to bind. Bind looks up six child views by id in a fixed order and builds the binding only
 * when every one is found; otherwise it throws, naming the first id that was missing. The
 * resulting object never changes after construction and refers to the one view tree it was built
 * from.
 */
package net.pellania.androidclient.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import net.pellania.androidclient.R;
import net.pellania.androidclient.utils.drawing_helper.DrawingView;

/**
 * Instances come only from bind, because the constructor is private, and every field is final and
 * set exactly once there.
 */
public final class FragmentAddSignatureBinding implements ViewBinding {
  /**
   * Root of the inflated layout, kept private and exposed only through getRoot.
   */
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ImageButton fragmentAddSignatureCloseButton;

  @NonNull
  public final TextView fragmentAddSignatureConfirmButton;

  @NonNull
  public final ImageButton fragmentAddSignatureDeleteButton;

  @NonNull
  public final TextView fragmentAddSignatureDescriptionView;

  @NonNull
  public final DrawingView fragmentAddSignatureDrawingView;

  @NonNull
  public final Toolbar fragmentAddSignatureToolbar;

  private FragmentAddSignatureBinding(@NonNull RelativeLayout rootView,
      @NonNull ImageButton fragmentAddSignatureCloseButton,
      @NonNull TextView fragmentAddSignatureConfirmButton,
      @NonNull ImageButton fragmentAddSignatureDeleteButton,
      @NonNull TextView fragmentAddSignatureDescriptionView,
      @NonNull DrawingView fragmentAddSignatureDrawingView,
      @NonNull Toolbar fragmentAddSignatureToolbar) {
    this.rootView = rootView;
    this.fragmentAddSignatureCloseButton = fragmentAddSignatureCloseButton;
    this.fragmentAddSignatureConfirmButton = fragmentAddSignatureConfirmButton;
    this.fragmentAddSignatureDeleteButton = fragmentAddSignatureDeleteButton;
    this.fragmentAddSignatureDescriptionView = fragmentAddSignatureDescriptionView;
    this.fragmentAddSignatureDrawingView = fragmentAddSignatureDrawingView;
    this.fragmentAddSignatureToolbar = fragmentAddSignatureToolbar;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentAddSignatureBinding inflate(@NonNull LayoutInflater inflater) {
    // With a null parent the layout root gets no layout params from a container and is not
    // attached anywhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentAddSignatureBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates with attachToRoot false even when attaching, so the returned view is the layout
    // root rather than the parent; a non-null parent only supplies layout params here.
    View root = inflater.inflate(R.layout.fragment_add_signature, parent, false);
    // A true attachToParent requires a non-null parent, because addView is called on it directly.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentAddSignatureBinding bind(@NonNull View rootView) {
    // Each lookup records its id so that a missing view can be reported by name.
    int id;
    // The labeled block is the single failure exit: a null lookup breaks out with id still holding
    // the failing id and skips the constructor call.
    missingId: {
      id = R.id.fragmentAddSignatureCloseButton;
      // findChildViewById searches the views under rootView, not rootView itself, and yields null
      // when no view has the id.
      ImageButton fragmentAddSignatureCloseButton = ViewBindings.findChildViewById(rootView, id);
      if (fragmentAddSignatureCloseButton == null) {
        break missingId;
      }

      id = R.id.fragmentAddSignatureConfirmButton;
      TextView fragmentAddSignatureConfirmButton = ViewBindings.findChildViewById(rootView, id);
      if (fragmentAddSignatureConfirmButton == null) {
        break missingId;
      }

      id = R.id.fragmentAddSignatureDeleteButton;
      ImageButton fragmentAddSignatureDeleteButton = ViewBindings.findChildViewById(rootView, id);
      if (fragmentAddSignatureDeleteButton == null) {
        break missingId;
      }

      id = R.id.fragmentAddSignatureDescriptionView;
      TextView fragmentAddSignatureDescriptionView = ViewBindings.findChildViewById(rootView, id);
      if (fragmentAddSignatureDescriptionView == null) {
        break missingId;
      }

      id = R.id.fragmentAddSignatureDrawingView;
      DrawingView fragmentAddSignatureDrawingView = ViewBindings.findChildViewById(rootView, id);
      if (fragmentAddSignatureDrawingView == null) {
        break missingId;
      }

      id = R.id.fragmentAddSignatureToolbar;
      Toolbar fragmentAddSignatureToolbar = ViewBindings.findChildViewById(rootView, id);
      if (fragmentAddSignatureToolbar == null) {
        break missingId;
      }

      // Reached only after all six lookups returned non-null views.
      return new FragmentAddSignatureBinding((RelativeLayout) rootView,
          fragmentAddSignatureCloseButton, fragmentAddSignatureConfirmButton,
          fragmentAddSignatureDeleteButton, fragmentAddSignatureDescriptionView,
          fragmentAddSignatureDrawingView, fragmentAddSignatureToolbar);
    }
    // getResourceName turns the int id into a name of the form package:id/entry, for example
    // ending in fragmentAddSignatureToolbar when only the toolbar is absent.
    String missingId = rootView.getResources().getResourceName(id);
    // Only the first missing view is reported, since the lookups after it never run.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
