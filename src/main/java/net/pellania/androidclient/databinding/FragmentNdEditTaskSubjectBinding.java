/*
 * Inflates fragment_nd_edit_task_subject and binds its toolbar, a ScrollView and an ActionEditText
 * beneath a SlidingRelativeLayout root. Both inflate overloads and direct calls to bind go through
 * the same lookup sequence. Any missing child stops construction with a NullPointerException
 * naming its id.
 */
package net.pellania.androidclient.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import net.pellania.androidclient.R;
import net.pellania.androidclient.ui.view.ActionEditText;
import net.pellania.androidclient.ui.view.SlidingRelativeLayout;

public final class FragmentNdEditTaskSubjectBinding implements ViewBinding {
  @NonNull
  private final SlidingRelativeLayout rootView;

  /**
   * Bound from nd_edit_task_subject_fragment_toolbar, the same id the edit form text binding uses
   * for its toolbar, so code written for one layout's toolbar id also matches the other.
   */
  @NonNull
  public final Toolbar ndEditTaskSubjectFragmentToolbar;

  @NonNull
  public final ScrollView ndTaskEditSubjectContentSv;

  @NonNull
  public final ActionEditText ndTaskNewSubjectEt;

  private FragmentNdEditTaskSubjectBinding(@NonNull SlidingRelativeLayout rootView,
      @NonNull Toolbar ndEditTaskSubjectFragmentToolbar,
      @NonNull ScrollView ndTaskEditSubjectContentSv, @NonNull ActionEditText ndTaskNewSubjectEt) {
    this.rootView = rootView;
    this.ndEditTaskSubjectFragmentToolbar = ndEditTaskSubjectFragmentToolbar;
    this.ndTaskEditSubjectContentSv = ndTaskEditSubjectContentSv;
    this.ndTaskNewSubjectEt = ndTaskNewSubjectEt;
  }

  @Override
  @NonNull
  public SlidingRelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentNdEditTaskSubjectBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentNdEditTaskSubjectBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attaching is done by addView rather than by the inflater. A true attachToParent needs a
    // non-null parent.
    View root = inflater.inflate(R.layout.fragment_nd_edit_task_subject, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentNdEditTaskSubjectBinding bind(@NonNull View rootView) {
    // A missing view breaks out with its id, which is reported below.
    int id;
    missingId: {
      // Lookups run toolbar, scroll view, edit text. The first one that returns null ends the
      // block with id still set to it.
      id = R.id.nd_edit_task_subject_fragment_toolbar;
      Toolbar ndEditTaskSubjectFragmentToolbar = ViewBindings.findChildViewById(rootView, id);
      if (ndEditTaskSubjectFragmentToolbar == null) {
        break missingId;
      }

      id = R.id.nd_task_edit_subject_content_sv;
      ScrollView ndTaskEditSubjectContentSv = ViewBindings.findChildViewById(rootView, id);
      if (ndTaskEditSubjectContentSv == null) {
        break missingId;
      }

      // When only the edit text is missing, the two earlier lookups have already succeeded, and
      // the message names nd_task_new_subject_et.
      id = R.id.nd_task_new_subject_et;
      ActionEditText ndTaskNewSubjectEt = ViewBindings.findChildViewById(rootView, id);
      if (ndTaskNewSubjectEt == null) {
        break missingId;
      }

      // The root is cast to SlidingRelativeLayout. Any other root type throws ClassCastException
      // here instead of the missing-view error.
      return new FragmentNdEditTaskSubjectBinding((SlidingRelativeLayout) rootView,
          ndEditTaskSubjectFragmentToolbar, ndTaskEditSubjectContentSv, ndTaskNewSubjectEt);
    }
    // id holds the last value assigned before the break, which is the one whose lookup returned
    // null.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
