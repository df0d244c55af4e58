/*
 * Inflates fragment_nd_due_date_timezone and exposes its search field and time zone list under a
 * ConstraintLayout root. Both inflate overloads end in bind, which looks up the two children by id
 * and throws if either is absent.
 */
package net.pellania.androidclient.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import net.pellania.androidclient.R;
import net.pellania.androidclient.controls.DeleteButtonEditText;

public final class FragmentNdDueDateTimezoneBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final DeleteButtonEditText searchEt;

  @NonNull
  public final RecyclerView timeZoneRv;

  private FragmentNdDueDateTimezoneBinding(@NonNull ConstraintLayout rootView,
      @NonNull DeleteButtonEditText searchEt, @NonNull RecyclerView timeZoneRv) {
    this.rootView = rootView;
    this.searchEt = searchEt;
    this.timeZoneRv = timeZoneRv;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentNdDueDateTimezoneBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentNdDueDateTimezoneBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates without attaching, then adds the root to parent only on request. A true
    // attachToParent with a null parent fails at addView.
    View root = inflater.inflate(R.layout.fragment_nd_due_date_timezone, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentNdDueDateTimezoneBinding bind(@NonNull View rootView) {
    // A missing view breaks out with its id, which is reported below.
    int id;
    missingId: {
      // If searchEt is missing, the timeZoneRv lookup never runs, so only the first absent view is
      // ever reported.
      id = R.id.searchEt;
      DeleteButtonEditText searchEt = ViewBindings.findChildViewById(rootView, id);
      if (searchEt == null) {
        break missingId;
      }

      id = R.id.timeZoneRv;
      RecyclerView timeZoneRv = ViewBindings.findChildViewById(rootView, id);
      if (timeZoneRv == null) {
        break missingId;
      }

      // The root is cast rather than looked up. A root of another type throws ClassCastException
      // instead of the missing-view error.
      return new FragmentNdDueDateTimezoneBinding((ConstraintLayout) rootView, searchEt, timeZoneRv);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
