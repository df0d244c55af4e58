/*
 * Gives typed access to a search-result item: a ConstraintLayout root with three texts for
 * ancestors, content and title. inflate builds the tree from R.layout.kb_item_search_result and
 * passes it to bind. bind finds ancestorsView, contentTv and titleTv in that order and throws
 * naming the first one it cannot find.
 */
package net.pellania.androidclient.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import net.pellania.androidclient.R;

public final class KbItemSearchResultBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView ancestorsView;

  @NonNull
  public final TextView contentTv;

  @NonNull
  public final TextView titleTv;

  /**
   * Only bind calls this, so each instance holds views that bind has already checked for null.
   */
  private KbItemSearchResultBinding(@NonNull ConstraintLayout rootView,
      @NonNull TextView ancestorsView, @NonNull TextView contentTv, @NonNull TextView titleTv) {
    this.rootView = rootView;
    this.ancestorsView = ancestorsView;
    this.contentTv = contentTv;
    this.titleTv = titleTv;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static KbItemSearchResultBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static KbItemSearchResultBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating detached keeps the return value the result item's root, whether or not it is
    // attached. attachToParent true requires a non-null parent.
    View root = inflater.inflate(R.layout.kb_item_search_result, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static KbItemSearchResultBinding bind(@NonNull View rootView) {
    // id tracks the lookup in progress. When a break exits the block, id names the missing view,
    // and the remaining lookups are skipped.
    int id;
    missingId: {
      id = R.id.ancestorsView;
      TextView ancestorsView = ViewBindings.findChildViewById(rootView, id);
      if (ancestorsView == null) {
        break missingId;
      }

      id = R.id.contentTv;
      TextView contentTv = ViewBindings.findChildViewById(rootView, id);
      if (contentTv == null) {
        break missingId;
      }

      id = R.id.titleTv;
      TextView titleTv = ViewBindings.findChildViewById(rootView, id);
      if (titleTv == null) {
        break missingId;
      }

      // The root must be a ConstraintLayout or the cast throws.
      return new KbItemSearchResultBinding((ConstraintLayout) rootView, ancestorsView, contentTv,
          titleTv);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
