/*
 * Binds the nd_choose_country_code_dialog_layout layout: a ConstraintLayout root holding a
 * RecyclerView list, a search EditText, a LinearLayout, a plain View and a no-results TextView.
 * bind resolves the five children by id in declared order and returns a binding only when all are
 * present. Otherwise it reports the first absent id in a NullPointerException. inflate builds the
 * tree from the layout resource and passes its root to bind, so both entry points share the same
 * checks.
 */
package net.pellania.androidclient.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import net.pellania.androidclient.R;

public final class NdChooseCountryCodeDialogLayoutBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final RecyclerView ndPhoneCodeListRv;

  @NonNull
  public final EditText ndSearchPhoneCodeEdit;

  @NonNull
  public final LinearLayout ndSearchPhoneCodeLayout;

  /**
   * Declared as View, so any view class the layout places under this id satisfies it.
   */
  @NonNull
  public final View ndSearchPhoneCodeView;

  @NonNull
  public final TextView ndSearchPhoneNoResultsView;

  private NdChooseCountryCodeDialogLayoutBinding(@NonNull ConstraintLayout rootView,
      @NonNull RecyclerView ndPhoneCodeListRv, @NonNull EditText ndSearchPhoneCodeEdit,
      @NonNull LinearLayout ndSearchPhoneCodeLayout, @NonNull View ndSearchPhoneCodeView,
      @NonNull TextView ndSearchPhoneNoResultsView) {
    this.rootView = rootView;
    this.ndPhoneCodeListRv = ndPhoneCodeListRv;
    this.ndSearchPhoneCodeEdit = ndSearchPhoneCodeEdit;
    this.ndSearchPhoneCodeLayout = ndSearchPhoneCodeLayout;
    this.ndSearchPhoneCodeView = ndSearchPhoneCodeView;
    this.ndSearchPhoneNoResultsView = ndSearchPhoneNoResultsView;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static NdChooseCountryCodeDialogLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates detached, without a container for layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static NdChooseCountryCodeDialogLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The container only provides layout params during inflation. addView below attaches the root
    // so that bind still receives the inflated root.
    View root = inflater.inflate(R.layout.nd_choose_country_code_dialog_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static NdChooseCountryCodeDialogLayoutBinding bind(@NonNull View rootView) {
    // On a missing view, id names it for the exception below.
    int id;
    // The block always ends in a return, so control leaves it toward the exception only through a
    // break.
    missingId: {
      id = R.id.nd_phone_code_list_rv;
      RecyclerView ndPhoneCodeListRv = ViewBindings.findChildViewById(rootView, id);
      if (ndPhoneCodeListRv == null) {
        break missingId;
      }

      id = R.id.nd_search_phone_code_edit;
      EditText ndSearchPhoneCodeEdit = ViewBindings.findChildViewById(rootView, id);
      if (ndSearchPhoneCodeEdit == null) {
        break missingId;
      }

      // The child search covers every descendant of the root, so how deeply this layout is nested
      // does not matter.
      id = R.id.nd_search_phone_code_layout;
      LinearLayout ndSearchPhoneCodeLayout = ViewBindings.findChildViewById(rootView, id);
      if (ndSearchPhoneCodeLayout == null) {
        break missingId;
      }

      id = R.id.nd_search_phone_code_view;
      View ndSearchPhoneCodeView = ViewBindings.findChildViewById(rootView, id);
      if (ndSearchPhoneCodeView == null) {
        break missingId;
      }

      id = R.id.nd_search_phone_no_results_view;
      TextView ndSearchPhoneNoResultsView = ViewBindings.findChildViewById(rootView, id);
      if (ndSearchPhoneNoResultsView == null) {
        break missingId;
      }

      return new NdChooseCountryCodeDialogLayoutBinding((ConstraintLayout) rootView, ndPhoneCodeListRv,
          ndSearchPhoneCodeEdit, ndSearchPhoneCodeLayout, ndSearchPhoneCodeView,
          ndSearchPhoneNoResultsView);
    }
    // Example: with the list and the search edit present but nd_search_phone_code_layout absent,
    // id holds that layout's id here, and the message ends with its resource name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
