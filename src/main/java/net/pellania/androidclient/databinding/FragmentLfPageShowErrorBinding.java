/*
 * Binds the error page layout, whose root is a RelativeLayout, to four typed child views. inflate
 * builds the tree and calls bind. bind checks that each child exists, throws with the missing
 * view's name otherwise, and builds the instance only when all four are found.
 */
package net.pellania.androidclient.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import net.pellania.androidclient.R;

public final class FragmentLfPageShowErrorBinding implements ViewBinding {
  /**
   * The tree's root. getRoot returns it as RelativeLayout, matching the cast in bind.
   */
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ImageView alShowErrorImage;

  @NonNull
  public final TextView alShowErrorText;

  @NonNull
  public final TextView alShowErrorTitle;

  @NonNull
  public final Button alStartOver;

  private FragmentLfPageShowErrorBinding(@NonNull RelativeLayout rootView,
      @NonNull ImageView alShowErrorImage, @NonNull TextView alShowErrorText,
      @NonNull TextView alShowErrorTitle, @NonNull Button alStartOver) {
    this.rootView = rootView;
    this.alShowErrorImage = alShowErrorImage;
    this.alShowErrorText = alShowErrorText;
    this.alShowErrorTitle = alShowErrorTitle;
    this.alStartOver = alStartOver;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentLfPageShowErrorBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent, so no layout parameters are taken from a container and nothing is attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentLfPageShowErrorBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attaching is handled by addView below. With attachToParent true, the parent must not be
    // null.
    View root = inflater.inflate(R.layout.fragment_lf_page_show_error, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentLfPageShowErrorBinding bind(@NonNull View rootView) {
    int id;
    // id is set before each lookup, so a break leaves it pointing at the first absent view.
    missingId: {
      id = R.id.al_show_error_image;
      ImageView alShowErrorImage = ViewBindings.findChildViewById(rootView, id);
      if (alShowErrorImage == null) {
        break missingId;
      }

      id = R.id.al_show_error_text;
      TextView alShowErrorText = ViewBindings.findChildViewById(rootView, id);
      if (alShowErrorText == null) {
        break missingId;
      }

      id = R.id.al_show_error_title;
      TextView alShowErrorTitle = ViewBindings.findChildViewById(rootView, id);
      if (alShowErrorTitle == null) {
        break missingId;
      }

      id = R.id.al_start_over;
      Button alStartOver = ViewBindings.findChildViewById(rootView, id);
      if (alStartOver == null) {
        break missingId;
      }

      // The cast requires the layout root to be a RelativeLayout; any other type throws
      // ClassCastException here.
      return new FragmentLfPageShowErrorBinding((RelativeLayout) rootView, alShowErrorImage,
          alShowErrorText, alShowErrorTitle, alStartOver);
    }
    // Turns the ID into a readable resource name for the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
