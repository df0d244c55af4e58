/*
 * Exposes the article-item layout, a FrameLayout root with a title text and a divider view, as
 * final fields. inflate builds the tree from R.layout.kb_item_article and calls bind. bind finds
 * articleTitle and then divider by ID, and throws naming the first one absent.
 */
package net.pellania.androidclient.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import net.pellania.androidclient.R;

public final class KbItemArticleBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final TextView articleTitle;

  @NonNull
  public final View divider;

  private KbItemArticleBinding(@NonNull FrameLayout rootView, @NonNull TextView articleTitle,
      @NonNull View divider) {
    this.rootView = rootView;
    this.articleTitle = articleTitle;
    this.divider = divider;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static KbItemArticleBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static KbItemArticleBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent gives layout params only. The root is attached afterwards when attachToParent is
    // true, which needs a non-null parent.
    View root = inflater.inflate(R.layout.kb_item_article, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static KbItemArticleBinding bind(@NonNull View rootView) {
    // id is set before each search, so on a break it names the view that was not found.
    int id;
    missingId: {
      id = R.id.articleTitle;
      TextView articleTitle = ViewBindings.findChildViewById(rootView, id);
      if (articleTitle == null) {
        break missingId;
      }

      id = R.id.divider;
      View divider = ViewBindings.findChildViewById(rootView, id);
      if (divider == null) {
        break missingId;
      }

      // The cast requires a FrameLayout root; any other root type throws here.
      return new KbItemArticleBinding((FrameLayout) rootView, articleTitle, divider);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
