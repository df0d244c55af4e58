/*
 * Wraps the views of the fragment_kb_version_item layout: an image, a linear group and two text
 * views. inflate creates the layout and hands its root to bind. bind finds the four children by id
 * in a fixed order and throws a NullPointerException naming the first one that is missing. The
 * root itself must be a ConstraintLayout, or the final cast fails.
 */
package net.pellania.androidclient.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import net.pellania.androidclient.R;

public final class FragmentKbVersionItemBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView currentVersion;

  @NonNull
  public final LinearLayout mainGroup;

  @NonNull
  public final TextView subtitleTv;

  @NonNull
  public final TextView titleTv;

  /**
   * Private; only bind calls it, and only once all four views have been found.
   */
  private FragmentKbVersionItemBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageView currentVersion, @NonNull LinearLayout mainGroup,
      @NonNull TextView subtitleTv, @NonNull TextView titleTv) {
    this.rootView = rootView;
    this.currentVersion = currentVersion;
    this.mainGroup = mainGroup;
    this.subtitleTv = subtitleTv;
    this.titleTv = titleTv;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentKbVersionItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentKbVersionItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent is used here only to shape the root's layout params. Attaching is left to the
    // explicit addView below, so bind always receives the inflated root and never parent itself.
    View root = inflater.inflate(R.layout.fragment_kb_version_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentKbVersionItemBinding bind(@NonNull View rootView) {
    // Keeps the id being looked up so a missing view can be named in the exception.
    int id;
    // The lookups run in the order currentVersion, main_group, subtitleTv, titleTv. If both
    // subtitleTv and titleTv are absent, id still holds the subtitleTv id when the break fires, so
    // that is the name reported.
    missingId: {
      id = R.id.currentVersion;
      ImageView currentVersion = ViewBindings.findChildViewById(rootView, id);
      if (currentVersion == null) {
        break missingId;
      }

      // The layout id main_group differs in spelling from the field mainGroup; this lookup has to
      // use the layout's id.
      id = R.id.main_group;
      LinearLayout mainGroup = ViewBindings.findChildViewById(rootView, id);
      if (mainGroup == null) {
        break missingId;
      }

      id = R.id.subtitleTv;
      TextView subtitleTv = ViewBindings.findChildViewById(rootView, id);
      if (subtitleTv == null) {
        break missingId;
      }

      id = R.id.titleTv;
      TextView titleTv = ViewBindings.findChildViewById(rootView, id);
      if (titleTv == null) {
        break missingId;
      }

      // The cast throws ClassCastException if the inflated root is not a ConstraintLayout.
      return new FragmentKbVersionItemBinding((ConstraintLayout) rootView, currentVersion,
          mainGroup, subtitleTv, titleTv);
    }
    // Resolves the id that was left in place by the failed lookup, giving a readable entry name
    // for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
