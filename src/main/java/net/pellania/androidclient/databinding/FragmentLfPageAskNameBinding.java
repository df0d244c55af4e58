/*
 * Gives typed access to the RelativeLayout root of the fragment_lf_page_ask_name layout and its
 * sixteen required child views. Either inflate overload builds the view tree and passes it to
 * bind, and bind can also be called directly on a tree that is already inflated. bind fetches the
 * children one by one in a fixed order and calls the private constructor only after all sixteen
 * are found, so every public field of a returned binding is non-null. The fields are final, so a
 * binding keeps the same views for its whole life.
 */
package net.pellania.androidclient.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.textfield.TextInputLayout;

import net.pellania.androidclient.R;
import net.pellania.androidclient.newdesign.new_modal_task.presentation.FixedKeyboardEditText;

public final class FragmentLfPageAskNameBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  /**
   * The al_back, al_next and al_progress IDs are also looked up by FragmentLfPageAskOrgBinding;
   * each binding resolves them only within its own root.
   */
  @NonNull
  public final Button alBack;

  @NonNull
  public final Button alNext;

  @NonNull
  public final ProgressBar alProgress;

  @NonNull
  public final ImageView lfAnAvatarIv;

  @NonNull
  public final LinearLayout lfAnAvatarLayout;

  @NonNull
  public final ProgressBar lfAnAvatarPb;

  @NonNull
  public final TextView lfAnAvatarTv;

  /**
   * lfAnFname and lfAnLname are typed as FixedKeyboardEditText. A view of another type under those
   * IDs makes bind throw ClassCastException instead of reporting the view as missing.
   */
  @NonNull
  public final FixedKeyboardEditText lfAnFname;

  @NonNull
  public final TextInputLayout lfAnFnameTil;

  @NonNull
  public final FixedKeyboardEditText lfAnLname;

  @NonNull
  public final TextInputLayout lfAnLnameTil;

  @NonNull
  public final LinearLayout lfAnMarketing;

  @NonNull
  public final CheckBox lfAnMarketingCb;

  @NonNull
  public final LinearLayout lfAnTos;

  @NonNull
  public final CheckBox lfAnTosCb;

  @NonNull
  public final TextView lfAnTosTv;

  private FragmentLfPageAskNameBinding(@NonNull RelativeLayout rootView, @NonNull Button alBack,
      @NonNull Button alNext, @NonNull ProgressBar alProgress, @NonNull ImageView lfAnAvatarIv,
      @NonNull LinearLayout lfAnAvatarLayout, @NonNull ProgressBar lfAnAvatarPb,
      @NonNull TextView lfAnAvatarTv, @NonNull FixedKeyboardEditText lfAnFname,
      @NonNull TextInputLayout lfAnFnameTil, @NonNull FixedKeyboardEditText lfAnLname,
      @NonNull TextInputLayout lfAnLnameTil, @NonNull LinearLayout lfAnMarketing,
      @NonNull CheckBox lfAnMarketingCb, @NonNull LinearLayout lfAnTos,
      @NonNull CheckBox lfAnTosCb, @NonNull TextView lfAnTosTv) {
    this.rootView = rootView;
    this.alBack = alBack;
    this.alNext = alNext;
    this.alProgress = alProgress;
    this.lfAnAvatarIv = lfAnAvatarIv;
    this.lfAnAvatarLayout = lfAnAvatarLayout;
    this.lfAnAvatarPb = lfAnAvatarPb;
    this.lfAnAvatarTv = lfAnAvatarTv;
    this.lfAnFname = lfAnFname;
    this.lfAnFnameTil = lfAnFnameTil;
    this.lfAnLname = lfAnLname;
    this.lfAnLnameTil = lfAnLnameTil;
    this.lfAnMarketing = lfAnMarketing;
    this.lfAnMarketingCb = lfAnMarketingCb;
    this.lfAnTos = lfAnTos;
    this.lfAnTosCb = lfAnTosCb;
    this.lfAnTosTv = lfAnTosTv;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentLfPageAskNameBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates without a parent, so the root is not attached and gets no layout params from a
    // container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentLfPageAskNameBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is always false here, so the inflater returns the layout's own root and not the
    // parent. When attachToParent is true the root is added afterwards, which needs parent to be
    // non-null.
    View root = inflater.inflate(R.layout.fragment_lf_page_ask_name, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentLfPageAskNameBinding bind(@NonNull View rootView) {
    // Each required view is looked up in turn; the first missing one is reported by its ID.
    int id;
    // For example, if the tree has al_back, al_next and al_progress but not lf_an_avatar_iv, the
    // fourth check breaks out with id equal to R.id.lf_an_avatar_iv. The three views already found
    // are dropped, and the exception names lf_an_avatar_iv even if later views are also missing.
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

      id = R.id.lf_an_avatar_iv;
      ImageView lfAnAvatarIv = ViewBindings.findChildViewById(rootView, id);
      if (lfAnAvatarIv == null) {
        break missingId;
      }

      id = R.id.lf_an_avatar_layout;
      LinearLayout lfAnAvatarLayout = ViewBindings.findChildViewById(rootView, id);
      if (lfAnAvatarLayout == null) {
        break missingId;
      }

      id = R.id.lf_an_avatar_pb;
      ProgressBar lfAnAvatarPb = ViewBindings.findChildViewById(rootView, id);
      if (lfAnAvatarPb == null) {
        break missingId;
      }

      id = R.id.lf_an_avatar_tv;
      TextView lfAnAvatarTv = ViewBindings.findChildViewById(rootView, id);
      if (lfAnAvatarTv == null) {
        break missingId;
      }

      id = R.id.lf_an_fname;
      FixedKeyboardEditText lfAnFname = ViewBindings.findChildViewById(rootView, id);
      if (lfAnFname == null) {
        break missingId;
      }

      id = R.id.lf_an_fname_til;
      TextInputLayout lfAnFnameTil = ViewBindings.findChildViewById(rootView, id);
      if (lfAnFnameTil == null) {
        break missingId;
      }

      id = R.id.lf_an_lname;
      FixedKeyboardEditText lfAnLname = ViewBindings.findChildViewById(rootView, id);
      if (lfAnLname == null) {
        break missingId;
      }

      id = R.id.lf_an_lname_til;
      TextInputLayout lfAnLnameTil = ViewBindings.findChildViewById(rootView, id);
      if (lfAnLnameTil == null) {
        break missingId;
      }

      id = R.id.lf_an_marketing;
      LinearLayout lfAnMarketing = ViewBindings.findChildViewById(rootView, id);
      if (lfAnMarketing == null) {
        break missingId;
      }

      id = R.id.lf_an_marketing_cb;
      CheckBox lfAnMarketingCb = ViewBindings.findChildViewById(rootView, id);
      if (lfAnMarketingCb == null) {
        break missingId;
      }

      id = R.id.lf_an_tos;
      LinearLayout lfAnTos = ViewBindings.findChildViewById(rootView, id);
      if (lfAnTos == null) {
        break missingId;
      }

      id = R.id.lf_an_tos_cb;
      CheckBox lfAnTosCb = ViewBindings.findChildViewById(rootView, id);
      if (lfAnTosCb == null) {
        break missingId;
      }

      id = R.id.lf_an_tos_tv;
      TextView lfAnTosTv = ViewBindings.findChildViewById(rootView, id);
      if (lfAnTosTv == null) {
        break missingId;
      }

      // The root is cast to RelativeLayout only after all children are found. A root of the wrong
      // type that also lacks a child therefore reports the missing child, not a
      // ClassCastException.
      return new FragmentLfPageAskNameBinding((RelativeLayout) rootView, alBack, alNext, alProgress,
          lfAnAvatarIv, lfAnAvatarLayout, lfAnAvatarPb, lfAnAvatarTv, lfAnFname, lfAnFnameTil,
          lfAnLname, lfAnLnameTil, lfAnMarketing, lfAnMarketingCb, lfAnTos, lfAnTosCb, lfAnTosTv);
    }
    // Resolving through rootView's resources turns the numeric ID into its package:type/entry
    // name, so the message is readable.
    String missingId = rootView.getResources().getResourceName(id);
    // Throwing here instead of returning null means a caller of bind never needs to null-check the
    // binding.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
