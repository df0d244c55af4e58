/*
 * Inflates fragment_nd_edit_tasklist and binds its RecyclerView and Toolbar under a LinearLayout
 * root. Both inflate overloads lead to bind, which looks up the two children by id. The root
 * itself is stored twice, once as rootView and once as the public field parent.
 */
package net.pellania.androidclient.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import net.pellania.androidclient.R;

public final class FragmentNdEditTasklistBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final RecyclerView editTasksRecyclerView;

  @NonNull
  public final Toolbar editTasksToolbar;

  /**
   * Refers to the same LinearLayout as rootView and getRoot. It is unrelated to the parent
   * argument of inflate.
   */
  @NonNull
  public final LinearLayout parent;

  private FragmentNdEditTasklistBinding(@NonNull LinearLayout rootView,
      @NonNull RecyclerView editTasksRecyclerView, @NonNull Toolbar editTasksToolbar,
      @NonNull LinearLayout parent) {
    this.rootView = rootView;
    this.editTasksRecyclerView = editTasksRecyclerView;
    this.editTasksToolbar = editTasksToolbar;
    this.parent = parent;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentNdEditTasklistBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentNdEditTasklistBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Here parent is the ViewGroup argument, not the field. It is used for layout params and, when
    // attachToParent is true, must be non-null for addView.
    View root = inflater.inflate(R.layout.fragment_nd_edit_tasklist, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentNdEditTasklistBinding bind(@NonNull View rootView) {
    // A missing view breaks out with its id, which is reported below.
    int id;
    missingId: {
      // The RecyclerView is checked before the toolbar, so if both are absent the error names
      // editTasksRecyclerView.
      id = R.id.editTasksRecyclerView;
      RecyclerView editTasksRecyclerView = ViewBindings.findChildViewById(rootView, id);
      if (editTasksRecyclerView == null) {
        break missingId;
      }

      id = R.id.editTasksToolbar;
      Toolbar editTasksToolbar = ViewBindings.findChildViewById(rootView, id);
      if (editTasksToolbar == null) {
        break missingId;
      }

      // Taken from the root rather than searched for, because findChildViewById looks only below
      // the root. A non-LinearLayout root throws ClassCastException here.
      LinearLayout parent = (LinearLayout) rootView;

      // The same root object fills both the rootView and parent parameters.
      return new FragmentNdEditTasklistBinding((LinearLayout) rootView, editTasksRecyclerView,
          editTasksToolbar, parent);
    }
    // Turns the failed id into its resource name for the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
