/*
 * Binds the kb_spoiler_item layout, whose root is a ConstraintLayout, to typed fields for six
 * views found beneath that root. Both inflate overloads build the view tree and pass it to bind.
 * Bind looks up each id in a fixed order and either builds the holder or throws, naming the first
 * id it could not find. Callers then reach the views through the public final fields and reach the
 * root through getRoot; none of these references change after construction.
 */
package net.pellania.androidclient.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import net.pellania.androidclient.R;
import net.pellania.androidclient.knowledge_base.present.content.ContentTextView;

public final class KbSpoilerItemBinding implements ViewBinding {
  /**
   * Root of the inflated tree, kept private and exposed only through getRoot with its
   * ConstraintLayout type.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView emptySpoilerText;

  @NonNull
  public final LinearLayout linearLayout4;

  @NonNull
  public final ImageButton spoilerButton;

  /**
   * Typed as the project's ContentTextView, so the layout element with this id must be that class
   * or a subclass, or the assignment in bind fails with a ClassCastException.
   */
  @NonNull
  public final ContentTextView spoilerHeader;

  @NonNull
  public final LinearLayout spoilerLinearLayout;

  @NonNull
  public final RecyclerView spoilerRecyclerView;

  /**
   * Private, so instances come only from bind, and only after every view has been found.
   */
  private KbSpoilerItemBinding(@NonNull ConstraintLayout rootView,
      @NonNull TextView emptySpoilerText, @NonNull LinearLayout linearLayout4,
      @NonNull ImageButton spoilerButton, @NonNull ContentTextView spoilerHeader,
      @NonNull LinearLayout spoilerLinearLayout, @NonNull RecyclerView spoilerRecyclerView) {
    this.rootView = rootView;
    this.emptySpoilerText = emptySpoilerText;
    this.linearLayout4 = linearLayout4;
    this.spoilerButton = spoilerButton;
    this.spoilerHeader = spoilerHeader;
    this.spoilerLinearLayout = spoilerLinearLayout;
    this.spoilerRecyclerView = spoilerRecyclerView;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static KbSpoilerItemBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the root gets no layout params from a container and is not
    // attached anywhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static KbSpoilerItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // False is passed here even when attaching, so the parent only supplies layout params;
    // attaching happens in addView below, which needs a non-null parent whenever attachToParent is
    // true.
    View root = inflater.inflate(R.layout.kb_spoiler_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static KbSpoilerItemBinding bind(@NonNull View rootView) {
    // Any missing view breaks out with its id, which is reported below.
    int id;
    // Lookups run in field order and stop at the first null. For example, if spoiler_button is
    // absent, id still holds R.id.spoiler_button at the break, and spoilerHeader and the views
    // after it are never searched.
    missingId: {
      id = R.id.emptySpoilerText;
      TextView emptySpoilerText = ViewBindings.findChildViewById(rootView, id);
      if (emptySpoilerText == null) {
        break missingId;
      }

      id = R.id.linearLayout4;
      LinearLayout linearLayout4 = ViewBindings.findChildViewById(rootView, id);
      if (linearLayout4 == null) {
        break missingId;
      }

      id = R.id.spoiler_button;
      ImageButton spoilerButton = ViewBindings.findChildViewById(rootView, id);
      if (spoilerButton == null) {
        break missingId;
      }

      id = R.id.spoilerHeader;
      ContentTextView spoilerHeader = ViewBindings.findChildViewById(rootView, id);
      if (spoilerHeader == null) {
        break missingId;
      }

      id = R.id.spoilerLinearLayout;
      LinearLayout spoilerLinearLayout = ViewBindings.findChildViewById(rootView, id);
      if (spoilerLinearLayout == null) {
        break missingId;
      }

      id = R.id.spoilerRecyclerView;
      RecyclerView spoilerRecyclerView = ViewBindings.findChildViewById(rootView, id);
      if (spoilerRecyclerView == null) {
        break missingId;
      }

      // The cast requires the layout's root to be a ConstraintLayout; any other root type throws
      // ClassCastException here.
      return new KbSpoilerItemBinding((ConstraintLayout) rootView, emptySpoilerText, linearLayout4,
          spoilerButton, spoilerHeader, spoilerLinearLayout, spoilerRecyclerView);
    }
    // getResourceName turns the numeric id into its package:type/entry name, so the message shows
    // a readable id instead of a number.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
