/*
 * Gives typed access to the fragment_remove_org_content layout: a FrameLayout root holding two
 * AppCompatButtons and two TextViews. It can be inflated on its own, or attached to an existing
 * view through bind, as the bottom-sheet binding does with its content view. bind checks the four
 * children in order and throws on the first one missing.
 */
package net.pellania.androidclient.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import net.pellania.androidclient.R;

public final class FragmentRemoveOrgContentBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final AppCompatButton cancelButton;

  @NonNull
  public final AppCompatButton deleteButton;

  @NonNull
  public final TextView infoMessage;

  @NonNull
  public final TextView infoTitle;

  /**
   * Same object as rootView, exposed as a public field. It is never looked up, so it can never be
   * reported missing.
   */
  @NonNull
  public final FrameLayout root;

  private FragmentRemoveOrgContentBinding(@NonNull FrameLayout rootView,
      @NonNull AppCompatButton cancelButton, @NonNull AppCompatButton deleteButton,
      @NonNull TextView infoMessage, @NonNull TextView infoTitle, @NonNull FrameLayout root) {
    this.rootView = rootView;
    this.cancelButton = cancelButton;
    this.deleteButton = deleteButton;
    this.infoMessage = infoMessage;
    this.infoTitle = infoTitle;
    this.root = root;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentRemoveOrgContentBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentRemoveOrgContentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.fragment_remove_org_content, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentRemoveOrgContentBinding bind(@NonNull View rootView) {
    // On a missing view, id holds the id that was not found.
    int id;
    missingId: {
      // Order matters only for reporting: if both buttons are absent, only cancelButton is named.
      id = R.id.cancelButton;
      AppCompatButton cancelButton = ViewBindings.findChildViewById(rootView, id);
      if (cancelButton == null) {
        break missingId;
      }

      id = R.id.deleteButton;
      AppCompatButton deleteButton = ViewBindings.findChildViewById(rootView, id);
      if (deleteButton == null) {
        break missingId;
      }

      id = R.id.infoMessage;
      TextView infoMessage = ViewBindings.findChildViewById(rootView, id);
      if (infoMessage == null) {
        break missingId;
      }

      id = R.id.infoTitle;
      TextView infoTitle = ViewBindings.findChildViewById(rootView, id);
      if (infoTitle == null) {
        break missingId;
      }

      // The root is itself one of the bound views, so it is cast directly instead of searched for.
      // A root of another type throws a ClassCastException here, after the four lookups.
      FrameLayout root = (FrameLayout) rootView;

      // The same root goes in twice, once as the private rootView returned by getRoot and once as
      // the public root field.
      return new FragmentRemoveOrgContentBinding((FrameLayout) rootView, cancelButton, deleteButton,
          infoMessage, infoTitle, root);
    }
    // id still holds whichever of the four lookups returned null, and its resource name becomes
    // the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
