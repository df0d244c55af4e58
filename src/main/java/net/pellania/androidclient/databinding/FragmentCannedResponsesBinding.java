/*
 * Holds typed references to the views of the fragment_canned_responses layout, a ConstraintLayout
 * containing eight looked-up children. One of them is of the app's own HideCursorEditText type.
 * inflate builds the tree and passes its root to bind, and bind can also be called on an existing
 * tree. bind resolves the children in order and builds an instance only when each is present.
 * Otherwise it throws a NullPointerException naming the first missing id.
 */
package net.pellania.androidclient.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import net.pellania.androidclient.R;
import net.pellania.androidclient.ui.view.HideCursorEditText;

public final class FragmentCannedResponsesBinding implements ViewBinding {
  /**
   * Returned by getRoot; holds the same view that bind received, cast to ConstraintLayout.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView closeButton;

  @NonNull
  public final LinearLayout linearLayout4;

  @NonNull
  public final FrameLayout ndSearchBtnClearFrame;

  /**
   * Declared as the app's HideCursorEditText, so the view found under this id must be of that
   * class, not only an EditText.
   */
  @NonNull
  public final HideCursorEditText ndSelectionFragmentSearchEt;

  @NonNull
  public final ImageView ndSelectionFragmentSearchIv;

  @NonNull
  public final RecyclerView parentCannedResponsesRecyclerView;

  @NonNull
  public final RelativeLayout relativeLayout3;

  @NonNull
  public final TextView titleText;

  /**
   * Private so that instances come only from bind, which passes views it has already checked for
   * null.
   */
  private FragmentCannedResponsesBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageView closeButton, @NonNull LinearLayout linearLayout4,
      @NonNull FrameLayout ndSearchBtnClearFrame,
      @NonNull HideCursorEditText ndSelectionFragmentSearchEt,
      @NonNull ImageView ndSelectionFragmentSearchIv,
      @NonNull RecyclerView parentCannedResponsesRecyclerView,
      @NonNull RelativeLayout relativeLayout3, @NonNull TextView titleText) {
    this.rootView = rootView;
    this.closeButton = closeButton;
    this.linearLayout4 = linearLayout4;
    this.ndSearchBtnClearFrame = ndSearchBtnClearFrame;
    this.ndSelectionFragmentSearchEt = ndSelectionFragmentSearchEt;
    this.ndSelectionFragmentSearchIv = ndSelectionFragmentSearchIv;
    this.parentCannedResponsesRecyclerView = parentCannedResponsesRecyclerView;
    this.relativeLayout3 = relativeLayout3;
    this.titleText = titleText;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentCannedResponsesBinding inflate(@NonNull LayoutInflater inflater) {
    // Shorthand for inflating with no parent and no attachment.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentCannedResponsesBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated unattached so the return value is the layout root; when attachToParent is true,
    // parent must be non-null for the addView below.
    View root = inflater.inflate(R.layout.fragment_canned_responses, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentCannedResponsesBinding bind(@NonNull View rootView) {
    // Stops at the first missing view and reports its id below.
    int id;
    // id is set before each lookup, so on break it names the failing view. With relativeLayout3
    // missing, the first six lookups succeed, the seventh returns null, and control jumps past the
    // block with id equal to R.id.relativeLayout3.
    missingId: {
      id = R.id.closeButton;
      ImageView closeButton = ViewBindings.findChildViewById(rootView, id);
      if (closeButton == null) {
        break missingId;
      }

      id = R.id.linearLayout4;
      LinearLayout linearLayout4 = ViewBindings.findChildViewById(rootView, id);
      if (linearLayout4 == null) {
        break missingId;
      }

      id = R.id.nd_search_btn_clear_frame;
      FrameLayout ndSearchBtnClearFrame = ViewBindings.findChildViewById(rootView, id);
      if (ndSearchBtnClearFrame == null) {
        break missingId;
      }

      id = R.id.nd_selection_fragment_search_et;
      // The typed result of findChildViewById is cast to HideCursorEditText on assignment, so a
      // different view class under this id throws ClassCastException rather than reaching the null
      // check.
      HideCursorEditText ndSelectionFragmentSearchEt = ViewBindings.findChildViewById(rootView, id);
      if (ndSelectionFragmentSearchEt == null) {
        break missingId;
      }

      id = R.id.nd_selection_fragment_search_iv;
      ImageView ndSelectionFragmentSearchIv = ViewBindings.findChildViewById(rootView, id);
      if (ndSelectionFragmentSearchIv == null) {
        break missingId;
      }

      id = R.id.parentCannedResponsesRecyclerView;
      RecyclerView parentCannedResponsesRecyclerView = ViewBindings.findChildViewById(rootView, id);
      if (parentCannedResponsesRecyclerView == null) {
        break missingId;
      }

      id = R.id.relativeLayout3;
      RelativeLayout relativeLayout3 = ViewBindings.findChildViewById(rootView, id);
      if (relativeLayout3 == null) {
        break missingId;
      }

      id = R.id.titleText;
      TextView titleText = ViewBindings.findChildViewById(rootView, id);
      if (titleText == null) {
        break missingId;
      }

      // Reached only after all eight children were found; a root that is not a ConstraintLayout
      // makes this cast throw.
      return new FragmentCannedResponsesBinding((ConstraintLayout) rootView, closeButton,
          linearLayout4, ndSearchBtnClearFrame, ndSelectionFragmentSearchEt,
          ndSelectionFragmentSearchIv, parentCannedResponsesRecyclerView, relativeLayout3,
          titleText);
    }
    // The id left by the failing step is turned into its resource name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
