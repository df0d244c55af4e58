/*
 * Inflates or wraps the nd_suggestion_list view tree, whose RelativeLayout root holds one required
 * RecyclerView exposed as ndSuggestionsRv. Both inflate overloads defer to bind. bind finds the
 * list by id and either builds the binding or throws NullPointerException naming the missing id.
 */
package net.pellania.androidclient.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import net.pellania.androidclient.R;

public final class NdSuggestionListBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final RecyclerView ndSuggestionsRv;

  private NdSuggestionListBinding(@NonNull RelativeLayout rootView,
      @NonNull RecyclerView ndSuggestionsRv) {
    this.rootView = rootView;
    this.ndSuggestionsRv = ndSuggestionsRv;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static NdSuggestionListBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static NdSuggestionListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated without attaching, so the root and not the parent is returned. The parent only
    // supplies layout params, and addView attaches when asked, which needs a non-null parent.
    View root = inflater.inflate(R.layout.nd_suggestion_list, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static NdSuggestionListBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing view.
    int id;
    missingId: {
      id = R.id.nd_suggestions_rv;
      RecyclerView ndSuggestionsRv = ViewBindings.findChildViewById(rootView, id);
      if (ndSuggestionsRv == null) {
        break missingId;
      }

      // The root is cast only once the list has been found. A root of any other type throws
      // ClassCastException here.
      return new NdSuggestionListBinding((RelativeLayout) rootView, ndSuggestionsRv);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
