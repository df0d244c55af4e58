/*
 * Binds the choose_month_vh layout, whose whole content is one TextView. bind casts the inflated
 * view and stores it both as the root and as chooseMonthTv, so there are no children to find and
 * no missing-ID error to report.
 */
package net.pellania.androidclient.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import net.pellania.androidclient.R;

public final class ChooseMonthVhBinding implements ViewBinding {
  @NonNull
  private final TextView rootView;

  @NonNull
  public final TextView chooseMonthTv;

  private ChooseMonthVhBinding(@NonNull TextView rootView, @NonNull TextView chooseMonthTv) {
    this.rootView = rootView;
    this.chooseMonthTv = chooseMonthTv;
  }

  @Override
  @NonNull
  public TextView getRoot() {
    return rootView;
  }

  @NonNull
  public static ChooseMonthVhBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ChooseMonthVhBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The root is inflated detached and added to parent only when attachToParent is true. A parent
    // passed here still provides the root's layout parameters.
    View root = inflater.inflate(R.layout.choose_month_vh, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ChooseMonthVhBinding bind(@NonNull View rootView) {
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    TextView chooseMonthTv = (TextView) rootView;

    return new ChooseMonthVhBinding((TextView) rootView, chooseMonthTv);
  }
}
