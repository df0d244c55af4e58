/*
 * Binds the add-teammate form layout, a ConstraintLayout root with ten required child views, to
 * typed public fields. Inflation goes through the two inflate overloads into bind, and bind can
 * also be called directly on a view tree that is already inflated. Bind checks the children one at
 * a time in a fixed order and gives up at the first one that is absent, reporting it by resource
 * name. Each text input has its input view and its TextInputLayout held as separate fields, so
 * hint or error state and the entered text are reached through different fields.
 */
package net.pellania.androidclient.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

import net.pellania.androidclient.R;
import net.pellania.androidclient.newdesign.new_modal_task.presentation.FixedKeyboardEditText;

/**
 * Immutable after construction: all fields are final and filled once by the private constructor
 * from bind.
 */
public final class FragmentAddTeammateBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final Button addTeammateAddButton;

  @NonNull
  public final CheckBox addTeammateAdminCheckbox;

  /**
   * Typed as the project's FixedKeyboardEditText rather than TextInputEditText like the name
   * fields, so bind fails with ClassCastException if the layout declares a different class for
   * this id.
   */
  @NonNull
  public final FixedKeyboardEditText addTeammateEmail;

  @NonNull
  public final TextInputLayout addTeammateEmailLayout;

  @NonNull
  public final TextInputEditText addTeammateFirstName;

  @NonNull
  public final TextInputLayout addTeammateFirstNameLayout;

  @NonNull
  public final TextInputEditText addTeammateLastName;

  @NonNull
  public final TextInputLayout addTeammateLastNameLayout;

  @NonNull
  public final ProgressBar addTeammateProgressBar;

  /**
   * A layout Guideline is required too; removing it from the layout makes every bind call throw,
   * even though it holds no content.
   */
  @NonNull
  public final Guideline guideline;

  /**
   * Argument order must match the call in bind, since several parameters share a type and a swap
   * would still compile.
   */
  private FragmentAddTeammateBinding(@NonNull ConstraintLayout rootView,
      @NonNull Button addTeammateAddButton, @NonNull CheckBox addTeammateAdminCheckbox,
      @NonNull FixedKeyboardEditText addTeammateEmail,
      @NonNull TextInputLayout addTeammateEmailLayout,
      @NonNull TextInputEditText addTeammateFirstName,
      @NonNull TextInputLayout addTeammateFirstNameLayout,
      @NonNull TextInputEditText addTeammateLastName,
      @NonNull TextInputLayout addTeammateLastNameLayout,
      @NonNull ProgressBar addTeammateProgressBar, @NonNull Guideline guideline) {
    this.rootView = rootView;
    this.addTeammateAddButton = addTeammateAddButton;
    this.addTeammateAdminCheckbox = addTeammateAdminCheckbox;
    this.addTeammateEmail = addTeammateEmail;
    this.addTeammateEmailLayout = addTeammateEmailLayout;
    this.addTeammateFirstName = addTeammateFirstName;
    this.addTeammateFirstNameLayout = addTeammateFirstNameLayout;
    this.addTeammateLastName = addTeammateLastName;
    this.addTeammateLastNameLayout = addTeammateLastNameLayout;
    this.addTeammateProgressBar = addTeammateProgressBar;
    this.guideline = guideline;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentAddTeammateBinding inflate(@NonNull LayoutInflater inflater) {
    // Convenience overload for callers that only need the tree, such as a fragment that returns
    // getRoot from its view creation.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentAddTeammateBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent, when present, only shapes the root's layout params because attachToRoot is false
    // here.
    View root = inflater.inflate(R.layout.fragment_add_teammate, parent, false);
    // Attaching is done by hand so that root stays the inflated layout and not the parent; parent
    // must be non-null when this flag is true.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentAddTeammateBinding bind(@NonNull View rootView) {
    // Each lookup records its id so that a missing view can be reported by name.
    int id;
    // Breaking out of this block is the only way to reach the exception below; a normal pass
    // always returns.
    missingId: {
      id = R.id.addTeammateAddButton;
      // The result is assigned to the declared type unchecked, so a view of another class under
      // this id fails with ClassCastException rather than the missing-id exception.
      Button addTeammateAddButton = ViewBindings.findChildViewById(rootView, id);
      if (addTeammateAddButton == null) {
        break missingId;
      }

      id = R.id.addTeammateAdminCheckbox;
      CheckBox addTeammateAdminCheckbox = ViewBindings.findChildViewById(rootView, id);
      if (addTeammateAdminCheckbox == null) {
        break missingId;
      }

      id = R.id.addTeammateEmail;
      FixedKeyboardEditText addTeammateEmail = ViewBindings.findChildViewById(rootView, id);
      if (addTeammateEmail == null) {
        break missingId;
      }

      id = R.id.addTeammateEmailLayout;
      TextInputLayout addTeammateEmailLayout = ViewBindings.findChildViewById(rootView, id);
      if (addTeammateEmailLayout == null) {
        break missingId;
      }

      id = R.id.addTeammateFirstName;
      TextInputEditText addTeammateFirstName = ViewBindings.findChildViewById(rootView, id);
      if (addTeammateFirstName == null) {
        break missingId;
      }

      id = R.id.addTeammateFirstNameLayout;
      TextInputLayout addTeammateFirstNameLayout = ViewBindings.findChildViewById(rootView, id);
      if (addTeammateFirstNameLayout == null) {
        break missingId;
      }

      id = R.id.addTeammateLastName;
      TextInputEditText addTeammateLastName = ViewBindings.findChildViewById(rootView, id);
      if (addTeammateLastName == null) {
        break missingId;
      }

      id = R.id.addTeammateLastNameLayout;
      TextInputLayout addTeammateLastNameLayout = ViewBindings.findChildViewById(rootView, id);
      if (addTeammateLastNameLayout == null) {
        break missingId;
      }

      id = R.id.addTeammateProgressBar;
      ProgressBar addTeammateProgressBar = ViewBindings.findChildViewById(rootView, id);
      if (addTeammateProgressBar == null) {
        break missingId;
      }

      id = R.id.guideline;
      Guideline guideline = ViewBindings.findChildViewById(rootView, id);
      if (guideline == null) {
        break missingId;
      }

      // All ten references are non-null at this point because each null case broke out above.
      return new FragmentAddTeammateBinding((ConstraintLayout) rootView, addTeammateAddButton,
          addTeammateAdminCheckbox, addTeammateEmail, addTeammateEmailLayout, addTeammateFirstName,
          addTeammateFirstNameLayout, addTeammateLastName, addTeammateLastNameLayout,
          addTeammateProgressBar, guideline);
    }
    // id is always the last one assigned before the break, so the message names exactly the view
    // that was missing, for example an id ending in guideline if only that one is absent.
    String missingId = rootView.getResources().getResourceName(id);
    // Thrown as NullPointerException, so callers that catch it cannot tell it apart from other
    // null errors except by the message.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
