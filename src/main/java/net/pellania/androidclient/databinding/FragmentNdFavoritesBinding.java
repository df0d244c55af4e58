/*
 * Inflates fragment_nd_favorites and binds its list, toolbar, and an empty-state image and text
 * beneath a ConstraintLayout root. Both inflate overloads and direct calls to bind resolve the
 * four children in a fixed order. The first missing child aborts with a NullPointerException
 * naming its id. Callers get one object whose public fields stay fixed for its lifetime.
 */
package net.pellania.androidclient.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import net.pellania.androidclient.R;
import net.pellania.androidclient.ui.view.EmptyListView;

public final class FragmentNdFavoritesBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Required like every other child: bind throws if the layout has no nd_favorites_empty_image,
   * even though the field only exists for the empty state.
   */
  @NonNull
  public final ImageView ndFavoritesEmptyImage;

  /**
   * Looked up as EmptyListView. A view with this id of another type throws ClassCastException on
   * assignment instead of yielding null.
   */
  @NonNull
  public final EmptyListView ndFavoritesEmptyText;

  @NonNull
  public final RecyclerView ndFavoritesRecyclerView;

  @NonNull
  public final Toolbar ndFavoritesToolbar;

  private FragmentNdFavoritesBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageView ndFavoritesEmptyImage, @NonNull EmptyListView ndFavoritesEmptyText,
      @NonNull RecyclerView ndFavoritesRecyclerView, @NonNull Toolbar ndFavoritesToolbar) {
    this.rootView = rootView;
    this.ndFavoritesEmptyImage = ndFavoritesEmptyImage;
    this.ndFavoritesEmptyText = ndFavoritesEmptyText;
    this.ndFavoritesRecyclerView = ndFavoritesRecyclerView;
    this.ndFavoritesToolbar = ndFavoritesToolbar;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentNdFavoritesBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentNdFavoritesBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater never attaches the root itself, and addView runs only when attachToParent is
    // true. parent must then be non-null.
    View root = inflater.inflate(R.layout.fragment_nd_favorites, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentNdFavoritesBinding bind(@NonNull View rootView) {
    // A missing view breaks out with its id, which is reported below.
    int id;
    missingId: {
      // Lookup order is image, text, list, toolbar. If the text and toolbar are both absent, the
      // message names nd_favorites_empty_text.
      id = R.id.nd_favorites_empty_image;
      ImageView ndFavoritesEmptyImage = ViewBindings.findChildViewById(rootView, id);
      if (ndFavoritesEmptyImage == null) {
        break missingId;
      }

      id = R.id.nd_favorites_empty_text;
      EmptyListView ndFavoritesEmptyText = ViewBindings.findChildViewById(rootView, id);
      if (ndFavoritesEmptyText == null) {
        break missingId;
      }

      id = R.id.nd_favorites_recyclerView;
      RecyclerView ndFavoritesRecyclerView = ViewBindings.findChildViewById(rootView, id);
      if (ndFavoritesRecyclerView == null) {
        break missingId;
      }

      id = R.id.nd_favorites_toolbar;
      Toolbar ndFavoritesToolbar = ViewBindings.findChildViewById(rootView, id);
      if (ndFavoritesToolbar == null) {
        break missingId;
      }

      // Reached only when all four lookups return views. The root is cast to ConstraintLayout, and
      // any other type throws ClassCastException.
      return new FragmentNdFavoritesBinding((ConstraintLayout) rootView, ndFavoritesEmptyImage,
          ndFavoritesEmptyText, ndFavoritesRecyclerView, ndFavoritesToolbar);
    }
    // id still holds the value set just before the failing lookup, so its resource name identifies
    // the missing view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
