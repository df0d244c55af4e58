/*
 * Gives typed access to the views of the fragment_nd_add_participants layout, whose top view is a
 * SlidingRelativeLayout. inflate builds the tree and bind looks up seven children by id, including
 * the app's own ActionEditText and ScrollViewMaxHeight views, then passes them to the private
 * constructor. Fields are final and non-null once built; the first child that cannot be found
 * stops bind with a NullPointerException naming its id.
 */
package net.pellania.androidclient.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.core.widget.ContentLoadingProgressBar;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import net.pellania.androidclient.R;
import net.pellania.androidclient.ui.view.ActionEditText;
import net.pellania.androidclient.ui.view.ScrollViewMaxHeight;
import net.pellania.androidclient.ui.view.SlidingRelativeLayout;

public final class FragmentNdAddParticipantsBinding implements ViewBinding {
  @NonNull
  private final SlidingRelativeLayout rootView;

  /**
   * One of two ContentLoadingProgressBar fields; bind finds each under its own id.
   */
  @NonNull
  public final ContentLoadingProgressBar ndAbstractSearchServerCompletionPb;

  @NonNull
  public final ActionEditText ndAddParticipantsEt;

  @NonNull
  public final ContentLoadingProgressBar ndAddParticipantsPb;

  @NonNull
  public final RecyclerView ndAddParticipantsPersonsRv;

  @NonNull
  public final ScrollViewMaxHeight ndAddParticipantsSv;

  /**
   * Typed as plain View, so any view class under this id is accepted, unlike the other fields,
   * which require a specific class.
   */
  @NonNull
  public final View ndParticipantsEtBottomLine;

  @NonNull
  public final Toolbar ndToolbarAddParticipantsFragment;

  private FragmentNdAddParticipantsBinding(@NonNull SlidingRelativeLayout rootView,
      @NonNull ContentLoadingProgressBar ndAbstractSearchServerCompletionPb,
      @NonNull ActionEditText ndAddParticipantsEt,
      @NonNull ContentLoadingProgressBar ndAddParticipantsPb,
      @NonNull RecyclerView ndAddParticipantsPersonsRv,
      @NonNull ScrollViewMaxHeight ndAddParticipantsSv, @NonNull View ndParticipantsEtBottomLine,
      @NonNull Toolbar ndToolbarAddParticipantsFragment) {
    this.rootView = rootView;
    this.ndAbstractSearchServerCompletionPb = ndAbstractSearchServerCompletionPb;
    this.ndAddParticipantsEt = ndAddParticipantsEt;
    this.ndAddParticipantsPb = ndAddParticipantsPb;
    this.ndAddParticipantsPersonsRv = ndAddParticipantsPersonsRv;
    this.ndAddParticipantsSv = ndAddParticipantsSv;
    this.ndParticipantsEtBottomLine = ndParticipantsEtBottomLine;
    this.ndToolbarAddParticipantsFragment = ndToolbarAddParticipantsFragment;
  }

  @Override
  @NonNull
  public SlidingRelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentNdAddParticipantsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentNdAddParticipantsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false, so the parent only supplies layout params; addView then attaches it,
    // which needs a non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.fragment_nd_add_participants, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentNdAddParticipantsBinding bind(@NonNull View rootView) {
    // Held outside the labeled block so the failing id is still known after a break.
    int id;
    missingId: {
      // Each step stores its id before searching, in this order, so the earliest missing view is
      // reported. Example: if the first four views are found and nd_add_participants_sv is absent,
      // the error names nd_add_participants_sv.
      id = R.id.nd_abstract_search_server_completion_pb;
      ContentLoadingProgressBar ndAbstractSearchServerCompletionPb = ViewBindings.findChildViewById(rootView, id);
      if (ndAbstractSearchServerCompletionPb == null) {
        break missingId;
      }

      id = R.id.nd_add_participants_et;
      // The view under this id must be an ActionEditText or a subclass of it, or the assignment
      // throws ClassCastException.
      ActionEditText ndAddParticipantsEt = ViewBindings.findChildViewById(rootView, id);
      if (ndAddParticipantsEt == null) {
        break missingId;
      }

      id = R.id.nd_add_participants_pb;
      ContentLoadingProgressBar ndAddParticipantsPb = ViewBindings.findChildViewById(rootView, id);
      if (ndAddParticipantsPb == null) {
        break missingId;
      }

      id = R.id.nd_add_participants_persons_rv;
      RecyclerView ndAddParticipantsPersonsRv = ViewBindings.findChildViewById(rootView, id);
      if (ndAddParticipantsPersonsRv == null) {
        break missingId;
      }

      id = R.id.nd_add_participants_sv;
      ScrollViewMaxHeight ndAddParticipantsSv = ViewBindings.findChildViewById(rootView, id);
      if (ndAddParticipantsSv == null) {
        break missingId;
      }

      id = R.id.nd_participants_et_bottom_line;
      View ndParticipantsEtBottomLine = ViewBindings.findChildViewById(rootView, id);
      if (ndParticipantsEtBottomLine == null) {
        break missingId;
      }

      id = R.id.nd_toolbar_add_participants_fragment;
      Toolbar ndToolbarAddParticipantsFragment = ViewBindings.findChildViewById(rootView, id);
      if (ndToolbarAddParticipantsFragment == null) {
        break missingId;
      }

      // Reached only after all seven lookups succeed; the top view must be a SlidingRelativeLayout
      // or this cast throws ClassCastException.
      return new FragmentNdAddParticipantsBinding((SlidingRelativeLayout) rootView,
          ndAbstractSearchServerCompletionPb, ndAddParticipantsEt, ndAddParticipantsPb,
          ndAddParticipantsPersonsRv, ndAddParticipantsSv, ndParticipantsEtBottomLine,
          ndToolbarAddParticipantsFragment);
    }
    // Only reached by a break; the resource name puts the missing view's id into readable form.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
