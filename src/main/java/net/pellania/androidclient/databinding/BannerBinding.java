/*
 * Binds the banner layout. Three AppCompatTextViews under a ConstraintLayout root are exposed as
 * action, cancel and title. inflate creates the tree and bind resolves the three ids in that
 * order. The first id not found is named in a NullPointerException, so a returned binding always
 * carries all three views.
 */
package net.pellania.androidclient.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import net.pellania.androidclient.R;

public final class BannerBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final AppCompatTextView action;

  @NonNull
  public final AppCompatTextView cancel;

  @NonNull
  public final AppCompatTextView title;

  /**
   * Private; bind passes views that have already passed the null checks.
   */
  private BannerBinding(@NonNull ConstraintLayout rootView, @NonNull AppCompatTextView action,
      @NonNull AppCompatTextView cancel, @NonNull AppCompatTextView title) {
    this.rootView = rootView;
    this.action = action;
    this.cancel = cancel;
    this.title = title;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static BannerBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static BannerBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // attachToRoot is false so that the banner's own root comes back and bind can cast it;
    // attaching is handled by the branch below.
    View root = inflater.inflate(R.layout.banner, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static BannerBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // The ids action, cancel and title are short generic names, and findChildViewById returns
      // whichever matching child it finds under this root.
      id = R.id.action;
      AppCompatTextView action = ViewBindings.findChildViewById(rootView, id);
      if (action == null) {
        break missingId;
      }

      id = R.id.cancel;
      AppCompatTextView cancel = ViewBindings.findChildViewById(rootView, id);
      if (cancel == null) {
        break missingId;
      }

      id = R.id.title;
      // title is looked up last, so a banner missing every view reports only action.
      AppCompatTextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      // Fails with ClassCastException if the banner's root is not a ConstraintLayout, even though
      // all three children were found.
      return new BannerBinding((ConstraintLayout) rootView, action, cancel, title);
    }
    // id holds whichever of the three lookups broke out of the labelled block.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
