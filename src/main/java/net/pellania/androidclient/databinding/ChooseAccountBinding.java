/*
 * Binds the choose_account layout, which is a single RecyclerView, so there are no children to
 * look up. inflate creates the view, and bind casts it and exposes it as both the root and
 * rvAccounts.
 */
package net.pellania.androidclient.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import net.pellania.androidclient.R;

public final class ChooseAccountBinding implements ViewBinding {
  @NonNull
  private final RecyclerView rootView;

  @NonNull
  public final RecyclerView rvAccounts;

  private ChooseAccountBinding(@NonNull RecyclerView rootView, @NonNull RecyclerView rvAccounts) {
    this.rootView = rootView;
    this.rvAccounts = rvAccounts;
  }

  @Override
  @NonNull
  public RecyclerView getRoot() {
    return rootView;
  }

  @NonNull
  public static ChooseAccountBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ChooseAccountBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.choose_account, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ChooseAccountBinding bind(@NonNull View rootView) {
    // Without this check a null view would cast without error and yield a binding whose fields are
    // null. A non-null view that is not a RecyclerView fails at the cast instead.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    RecyclerView rvAccounts = (RecyclerView) rootView;

    return new ChooseAccountBinding((RecyclerView) rootView, rvAccounts);
  }
}
