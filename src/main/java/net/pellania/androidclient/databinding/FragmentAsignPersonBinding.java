/*
 * Holds typed references to the views of the fragment_asign_person layout, so callers reach them
 * without doing their own id lookups. Both inflate overloads inflate that layout and pass its root
 * to bind, and bind can also be called on a tree inflated elsewhere. bind finds seven required
 * children by id in a fixed order. It then builds an instance through the private constructor, or
 * throws a NullPointerException naming the first id it could not find.
 */
package net.pellania.androidclient.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.constraintlayout.widget.Barrier;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.widget.ContentLoadingProgressBar;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import net.pellania.androidclient.R;
import net.pellania.androidclient.newdesign.new_modal_task.presentation.FixedKeyboardEditText;

public final class FragmentAsignPersonBinding implements ViewBinding {
  /**
   * Layout root, kept private and reached through getRoot; it is the view given to bind, cast to
   * ConstraintLayout.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final Barrier bottomBarrier;

  @NonNull
  public final AppCompatButton cancelEditParticipants;

  @NonNull
  public final TextView emptyViewHolderTextView;

  @NonNull
  public final FixedKeyboardEditText participantsEditText;

  @NonNull
  public final TextView participantsHint;

  @NonNull
  public final ContentLoadingProgressBar participantsProgressBar;

  @NonNull
  public final RecyclerView participantsRecyclerView;

  private FragmentAsignPersonBinding(@NonNull ConstraintLayout rootView,
      @NonNull Barrier bottomBarrier, @NonNull AppCompatButton cancelEditParticipants,
      @NonNull TextView emptyViewHolderTextView, @NonNull FixedKeyboardEditText participantsEditText,
      @NonNull TextView participantsHint, @NonNull ContentLoadingProgressBar participantsProgressBar,
      @NonNull RecyclerView participantsRecyclerView) {
    this.rootView = rootView;
    this.bottomBarrier = bottomBarrier;
    this.cancelEditParticipants = cancelEditParticipants;
    this.emptyViewHolderTextView = emptyViewHolderTextView;
    this.participantsEditText = participantsEditText;
    this.participantsHint = participantsHint;
    this.participantsProgressBar = participantsProgressBar;
    this.participantsRecyclerView = participantsRecyclerView;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentAsignPersonBinding inflate(@NonNull LayoutInflater inflater) {
    // With a null parent the layout root gets no LayoutParams from a container; whatever code
    // later adds the root to a parent supplies them.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentAsignPersonBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The root is always inflated unattached, so inflate returns the layout root itself, which is
    // what bind needs; attachment is done just below, and then parent must not be null.
    View root = inflater.inflate(R.layout.fragment_asign_person, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentAsignPersonBinding bind(@NonNull View rootView) {
    // Stops at the first missing view and reports its id below.
    int id;
    // Each step stores its id before the lookup, so after a break id names the view that failed.
    // If participantsHint is absent, the first four lookups succeed and the code below runs with
    // id equal to R.id.participantsHint.
    missingId: {
      id = R.id.bottom_barrier;
      Barrier bottomBarrier = ViewBindings.findChildViewById(rootView, id);
      if (bottomBarrier == null) {
        break missingId;
      }

      id = R.id.cancelEditParticipants;
      AppCompatButton cancelEditParticipants = ViewBindings.findChildViewById(rootView, id);
      if (cancelEditParticipants == null) {
        break missingId;
      }

      id = R.id.emptyViewHolderTextView;
      TextView emptyViewHolderTextView = ViewBindings.findChildViewById(rootView, id);
      if (emptyViewHolderTextView == null) {
        break missingId;
      }

      id = R.id.participantsEditText;
      FixedKeyboardEditText participantsEditText = ViewBindings.findChildViewById(rootView, id);
      if (participantsEditText == null) {
        break missingId;
      }

      id = R.id.participantsHint;
      TextView participantsHint = ViewBindings.findChildViewById(rootView, id);
      if (participantsHint == null) {
        break missingId;
      }

      id = R.id.participantsProgressBar;
      ContentLoadingProgressBar participantsProgressBar = ViewBindings.findChildViewById(rootView, id);
      if (participantsProgressBar == null) {
        break missingId;
      }

      id = R.id.participantsRecyclerView;
      RecyclerView participantsRecyclerView = ViewBindings.findChildViewById(rootView, id);
      if (participantsRecyclerView == null) {
        break missingId;
      }

      // Reached only when all seven views were found; the cast throws ClassCastException if
      // rootView is not a ConstraintLayout.
      return new FragmentAsignPersonBinding((ConstraintLayout) rootView, bottomBarrier,
          cancelEditParticipants, emptyViewHolderTextView, participantsEditText, participantsHint,
          participantsProgressBar, participantsRecyclerView);
    }
    // getResourceName turns the integer id into its full package:id/entry name, so the message
    // shows a name ending in id/participantsHint rather than a number.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
