/*
 * Binds the kb_content_item_video layout: a LinearLayout root with four children found by ID,
 * namely a plain View clickView, a ConstraintLayout videoFl, a FrameLayout videoPlaceHolder and a
 * WebView. inflate builds the tree and hands the root to bind, which checks the children in that
 * order and stops at the first one missing. The holder only stores references; it does not
 * configure the WebView or attach listeners.
 */
package net.pellania.androidclient.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import net.pellania.androidclient.R;

public final class KbContentItemVideoBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * Declared as a plain View, so any view class under ID clickView satisfies the lookup.
   */
  @NonNull
  public final View clickView;

  @NonNull
  public final ConstraintLayout videoFl;

  @NonNull
  public final FrameLayout videoPlaceHolder;

  @NonNull
  public final WebView webView;

  private KbContentItemVideoBinding(@NonNull LinearLayout rootView, @NonNull View clickView,
      @NonNull ConstraintLayout videoFl, @NonNull FrameLayout videoPlaceHolder,
      @NonNull WebView webView) {
    this.rootView = rootView;
    this.clickView = clickView;
    this.videoFl = videoFl;
    this.videoPlaceHolder = videoPlaceHolder;
    this.webView = webView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static KbContentItemVideoBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static KbContentItemVideoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attach is false so bind gets the layout root, not parent; the addView below handles
    // attaching.
    View root = inflater.inflate(R.layout.kb_content_item_video, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static KbContentItemVideoBinding bind(@NonNull View rootView) {
    // Each required child is looked up in turn; a missing one breaks out to report its ID.
    int id;
    missingId: {
      id = R.id.clickView;
      View clickView = ViewBindings.findChildViewById(rootView, id);
      if (clickView == null) {
        break missingId;
      }

      id = R.id.videoFl;
      ConstraintLayout videoFl = ViewBindings.findChildViewById(rootView, id);
      if (videoFl == null) {
        break missingId;
      }

      // Example: if clickView and videoFl exist but videoPlaceHolder does not, id is
      // R.id.videoPlaceHolder at the break and webView is never looked up.
      id = R.id.videoPlaceHolder;
      FrameLayout videoPlaceHolder = ViewBindings.findChildViewById(rootView, id);
      if (videoPlaceHolder == null) {
        break missingId;
      }

      id = R.id.webView;
      WebView webView = ViewBindings.findChildViewById(rootView, id);
      if (webView == null) {
        break missingId;
      }

      // Casting the root to LinearLayout throws ClassCastException for any other root type.
      return new KbContentItemVideoBinding((LinearLayout) rootView, clickView, videoFl,
          videoPlaceHolder, webView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
