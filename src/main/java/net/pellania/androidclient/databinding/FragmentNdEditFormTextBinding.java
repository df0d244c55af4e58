/*
 * Inflates fragment_nd_edit_form_text, whose SlidingRelativeLayout root holds a
 * FormTextInputLayout and a Toolbar, and keeps references to all three. Each inflate path leads to
 * bind. bind resolves both children by id and throws if one is absent, so a returned instance
 * always has both.
 */
package net.pellania.androidclient.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import net.pellania.androidclient.R;
import net.pellania.androidclient.ui.view.SlidingRelativeLayout;
import net.pellania.androidclient.ui.view.form.FormTextInputLayout;

public final class FragmentNdEditFormTextBinding implements ViewBinding {
  /**
   * Typed as SlidingRelativeLayout so getRoot hands it back without a cast at call sites.
   */
  @NonNull
  private final SlidingRelativeLayout rootView;

  @NonNull
  public final FormTextInputLayout ndEditTaskSubjectFragmentInputFtil;

  @NonNull
  public final Toolbar ndEditTaskSubjectFragmentToolbar;

  private FragmentNdEditFormTextBinding(@NonNull SlidingRelativeLayout rootView,
      @NonNull FormTextInputLayout ndEditTaskSubjectFragmentInputFtil,
      @NonNull Toolbar ndEditTaskSubjectFragmentToolbar) {
    this.rootView = rootView;
    this.ndEditTaskSubjectFragmentInputFtil = ndEditTaskSubjectFragmentInputFtil;
    this.ndEditTaskSubjectFragmentToolbar = ndEditTaskSubjectFragmentToolbar;
  }

  @Override
  @NonNull
  public SlidingRelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentNdEditFormTextBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentNdEditFormTextBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The root is attached only by the addView below, if at all. A true attachToParent requires a
    // non-null parent.
    View root = inflater.inflate(R.layout.fragment_nd_edit_form_text, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentNdEditFormTextBinding bind(@NonNull View rootView) {
    // A missing view breaks out with its id, which is reported below.
    int id;
    missingId: {
      // The input layout is checked first, so when both children are missing the error names this
      // id.
      id = R.id.nd_edit_task_subject_fragment_input_ftil;
      FormTextInputLayout ndEditTaskSubjectFragmentInputFtil = ViewBindings.findChildViewById(rootView, id);
      if (ndEditTaskSubjectFragmentInputFtil == null) {
        break missingId;
      }

      id = R.id.nd_edit_task_subject_fragment_toolbar;
      Toolbar ndEditTaskSubjectFragmentToolbar = ViewBindings.findChildViewById(rootView, id);
      if (ndEditTaskSubjectFragmentToolbar == null) {
        break missingId;
      }

      // Runs only after both lookups succeed. A root that is not a SlidingRelativeLayout fails
      // here with ClassCastException.
      return new FragmentNdEditFormTextBinding((SlidingRelativeLayout) rootView,
          ndEditTaskSubjectFragmentInputFtil, ndEditTaskSubjectFragmentToolbar);
    }
    // Resolves the failed id to its resource name so the NullPointerException states which view
    // the layout lacks.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
