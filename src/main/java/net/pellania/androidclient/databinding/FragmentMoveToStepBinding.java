/*
 * Gives typed access to the views of the fragment_move_to_step layout, rooted at a
 * ConstraintLayout. inflate creates the tree and passes its top view to bind, which requires seven
 * children by id and fills the final fields through the private constructor. A binding therefore
 * never holds a null view; if any lookup fails, bind throws a NullPointerException naming the
 * first missing id.
 */
package net.pellania.androidclient.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.Barrier;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.widget.NestedScrollView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import net.pellania.androidclient.R;

public final class FragmentMoveToStepBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * A ConstraintLayout Barrier has an id like any view, so bind looks it up and requires it the
   * same way.
   */
  @NonNull
  public final Barrier barrier;

  @NonNull
  public final Button moveToStepButton;

  @NonNull
  public final FrameLayout moveToStepButtonBg;

  @NonNull
  public final ImageButton moveToStepClose;

  @NonNull
  public final RadioGroup moveToStepRadioGroup;

  @NonNull
  public final NestedScrollView moveToStepScroll;

  @NonNull
  public final TextView moveToStepTitle;

  private FragmentMoveToStepBinding(@NonNull ConstraintLayout rootView, @NonNull Barrier barrier,
      @NonNull Button moveToStepButton, @NonNull FrameLayout moveToStepButtonBg,
      @NonNull ImageButton moveToStepClose, @NonNull RadioGroup moveToStepRadioGroup,
      @NonNull NestedScrollView moveToStepScroll, @NonNull TextView moveToStepTitle) {
    this.rootView = rootView;
    this.barrier = barrier;
    this.moveToStepButton = moveToStepButton;
    this.moveToStepButtonBg = moveToStepButtonBg;
    this.moveToStepClose = moveToStepClose;
    this.moveToStepRadioGroup = moveToStepRadioGroup;
    this.moveToStepScroll = moveToStepScroll;
    this.moveToStepTitle = moveToStepTitle;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentMoveToStepBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentMoveToStepBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Always inflated with attachToRoot false; attaching happens through addView, which needs a
    // non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.fragment_move_to_step, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentMoveToStepBinding bind(@NonNull View rootView) {
    // Lives outside the labeled block so its last value survives a break.
    int id;
    missingId: {
      // Lookups run in a fixed order and each sets id first, so the first missing view is the one
      // reported. Example: with barrier and move_to_step_button found but move_to_step_button_bg
      // absent, id holds R.id.move_to_step_button_bg when the block exits.
      id = R.id.barrier;
      Barrier barrier = ViewBindings.findChildViewById(rootView, id);
      if (barrier == null) {
        break missingId;
      }

      id = R.id.move_to_step_button;
      Button moveToStepButton = ViewBindings.findChildViewById(rootView, id);
      if (moveToStepButton == null) {
        break missingId;
      }

      id = R.id.move_to_step_button_bg;
      FrameLayout moveToStepButtonBg = ViewBindings.findChildViewById(rootView, id);
      if (moveToStepButtonBg == null) {
        break missingId;
      }

      id = R.id.move_to_step_close;
      ImageButton moveToStepClose = ViewBindings.findChildViewById(rootView, id);
      if (moveToStepClose == null) {
        break missingId;
      }

      id = R.id.move_to_step_radioGroup;
      RadioGroup moveToStepRadioGroup = ViewBindings.findChildViewById(rootView, id);
      if (moveToStepRadioGroup == null) {
        break missingId;
      }

      id = R.id.move_to_step_scroll;
      NestedScrollView moveToStepScroll = ViewBindings.findChildViewById(rootView, id);
      if (moveToStepScroll == null) {
        break missingId;
      }

      id = R.id.move_to_step_title;
      TextView moveToStepTitle = ViewBindings.findChildViewById(rootView, id);
      if (moveToStepTitle == null) {
        break missingId;
      }

      // Reached only when all seven lookups found a view; the cast throws ClassCastException if
      // the top view is not a ConstraintLayout.
      return new FragmentMoveToStepBinding((ConstraintLayout) rootView, barrier, moveToStepButton,
          moveToStepButtonBg, moveToStepClose, moveToStepRadioGroup, moveToStepScroll,
          moveToStepTitle);
    }
    // Only reached by a break; getResourceName turns the stored id into a readable resource name
    // for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
