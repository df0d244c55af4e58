/*
 * Gives typed access to the views of the fragment_lf_page_type_password layout. These are back,
 * next and reset-password buttons, a progress bar, a TextView, a FixedKeyboardEditText email input
 * and a DeleteButtonEditText password input, each input with its TextInputLayout. inflate creates
 * the tree without attaching it, adds it to the parent only on request, then delegates to bind.
 * bind finds all nine children by id and fails fast with a NullPointerException naming the first
 * id it cannot find. Fields are final and set once in the private constructor, so a binding never
 * changes which views it points to.
 */
package net.pellania.androidclient.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.textfield.TextInputLayout;

import net.pellania.androidclient.R;
import net.pellania.androidclient.controls.DeleteButtonEditText;
import net.pellania.androidclient.newdesign.new_modal_task.presentation.FixedKeyboardEditText;

public final class FragmentLfPageTypePasswordBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final Button alBack;

  @NonNull
  public final Button alNext;

  @NonNull
  public final ProgressBar alProgress;

  @NonNull
  public final Button alResetPassword;

  @NonNull
  public final FixedKeyboardEditText lfEpEmail;

  @NonNull
  public final TextInputLayout lfEpEmailTil;

  @NonNull
  public final TextView lfEpLoginLimit;

  @NonNull
  public final DeleteButtonEditText lfEpPass;

  @NonNull
  public final TextInputLayout lfEpPassPanel;

  private FragmentLfPageTypePasswordBinding(@NonNull RelativeLayout rootView, @NonNull Button alBack,
      @NonNull Button alNext, @NonNull ProgressBar alProgress, @NonNull Button alResetPassword,
      @NonNull FixedKeyboardEditText lfEpEmail, @NonNull TextInputLayout lfEpEmailTil,
      @NonNull TextView lfEpLoginLimit, @NonNull DeleteButtonEditText lfEpPass,
      @NonNull TextInputLayout lfEpPassPanel) {
    this.rootView = rootView;
    this.alBack = alBack;
    this.alNext = alNext;
    this.alProgress = alProgress;
    this.alResetPassword = alResetPassword;
    this.lfEpEmail = lfEpEmail;
    this.lfEpEmailTil = lfEpEmailTil;
    this.lfEpLoginLimit = lfEpLoginLimit;
    this.lfEpPass = lfEpPass;
    this.lfEpPassPanel = lfEpPassPanel;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    // Returns the exact view bind was given, typed as RelativeLayout; every bound field lives
    // somewhere beneath it.
    return rootView;
  }

  @NonNull
  public static FragmentLfPageTypePasswordBinding inflate(@NonNull LayoutInflater inflater) {
    // Same as inflating with no parent and no attaching; the caller gets a detached tree it must
    // add somewhere itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentLfPageTypePasswordBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false keeps the return value the inflated root; the parent, if any, only lends
    // layout parameters.
    View root = inflater.inflate(R.layout.fragment_lf_page_type_password, parent, false);
    if (attachToParent) {
      // With attachToParent true and a null parent, this throws a NullPointerException.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentLfPageTypePasswordBinding bind(@NonNull View rootView) {
    // On a missing view, id holds the id that was not found.
    int id;
    // Setting id before each lookup is what lets the code after the block report the exact missing
    // view. For example, if lf_ep_email is absent, the four earlier lookups succeed, id holds
    // R.id.lf_ep_email at the break, and its name goes into the message.
    missingId: {
      id = R.id.al_back;
      Button alBack = ViewBindings.findChildViewById(rootView, id);
      if (alBack == null) {
        break missingId;
      }

      id = R.id.al_next;
      Button alNext = ViewBindings.findChildViewById(rootView, id);
      if (alNext == null) {
        break missingId;
      }

      id = R.id.al_progress;
      ProgressBar alProgress = ViewBindings.findChildViewById(rootView, id);
      if (alProgress == null) {
        break missingId;
      }

      id = R.id.al_reset_password;
      Button alResetPassword = ViewBindings.findChildViewById(rootView, id);
      if (alResetPassword == null) {
        break missingId;
      }

      id = R.id.lf_ep_email;
      FixedKeyboardEditText lfEpEmail = ViewBindings.findChildViewById(rootView, id);
      if (lfEpEmail == null) {
        break missingId;
      }

      id = R.id.lf_ep_email_til;
      TextInputLayout lfEpEmailTil = ViewBindings.findChildViewById(rootView, id);
      if (lfEpEmailTil == null) {
        break missingId;
      }

      id = R.id.lf_ep_login_limit;
      TextView lfEpLoginLimit = ViewBindings.findChildViewById(rootView, id);
      if (lfEpLoginLimit == null) {
        break missingId;
      }

      id = R.id.lf_ep_pass;
      DeleteButtonEditText lfEpPass = ViewBindings.findChildViewById(rootView, id);
      if (lfEpPass == null) {
        break missingId;
      }

      id = R.id.lf_ep_pass_panel;
      TextInputLayout lfEpPassPanel = ViewBindings.findChildViewById(rootView, id);
      if (lfEpPassPanel == null) {
        break missingId;
      }

      // The root cast comes last, so a wrong root type shows up as a ClassCastException, not as a
      // missing-view error.
      return new FragmentLfPageTypePasswordBinding((RelativeLayout) rootView, alBack, alNext,
          alProgress, alResetPassword, lfEpEmail, lfEpEmailTil, lfEpLoginLimit, lfEpPass,
          lfEpPassPanel);
    }
    // Reached only through a break, so id always holds the id of a lookup that returned null.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
