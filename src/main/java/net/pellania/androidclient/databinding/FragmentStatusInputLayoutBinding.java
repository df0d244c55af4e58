/*
 * Holds typed references to the views of the fragment_status_input_layout layout, whose
 * LinearLayout root contains two buttons, a RecyclerView and several image, text and edit views.
 * Both inflate overloads build the tree and hand its root to bind. bind resolves the seven
 * children by ID in a fixed order and only then calls the private constructor. A missing child
 * ends binding with a NullPointerException naming its resource, so an existing instance has every
 * field set.
 */
package net.pellania.androidclient.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import net.pellania.androidclient.R;
import net.pellania.androidclient.controls.DeleteButtonEditText;

public final class FragmentStatusInputLayoutBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button editStatusApplyButton;

  @NonNull
  public final Button editStatusCancelButton;

  @NonNull
  public final RecyclerView editStatusDefaultStatusesRv;

  @NonNull
  public final ImageView editStatusStatusEmojiDropDownIv;

  @NonNull
  public final EditText editStatusStatusEmojiEt;

  @NonNull
  public final TextView editStatusStatusEmojiTv;

  /**
   * Typed as DeleteButtonEditText, so the lookup in bind returns that type directly; a view of
   * another type at this ID would fail with ClassCastException on assignment.
   */
  @NonNull
  public final DeleteButtonEditText editStatusStatusEt;

  /**
   * Parameters come in the same order bind finds the views; the two Buttons share a type, so
   * swapping them in the call at the end of bind would still compile.
   */
  private FragmentStatusInputLayoutBinding(@NonNull LinearLayout rootView,
      @NonNull Button editStatusApplyButton, @NonNull Button editStatusCancelButton,
      @NonNull RecyclerView editStatusDefaultStatusesRv,
      @NonNull ImageView editStatusStatusEmojiDropDownIv, @NonNull EditText editStatusStatusEmojiEt,
      @NonNull TextView editStatusStatusEmojiTv, @NonNull DeleteButtonEditText editStatusStatusEt) {
    this.rootView = rootView;
    this.editStatusApplyButton = editStatusApplyButton;
    this.editStatusCancelButton = editStatusCancelButton;
    this.editStatusDefaultStatusesRv = editStatusDefaultStatusesRv;
    this.editStatusStatusEmojiDropDownIv = editStatusStatusEmojiDropDownIv;
    this.editStatusStatusEmojiEt = editStatusStatusEmojiEt;
    this.editStatusStatusEmojiTv = editStatusStatusEmojiTv;
    this.editStatusStatusEt = editStatusStatusEt;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentStatusInputLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent means the root's layout attributes produce no layout params; pass one through the
    // three-argument form when it matters.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentStatusInputLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater never attaches; a parent only sets the root's layout params, and a true
    // attachToParent with a null parent throws at addView below.
    View root = inflater.inflate(R.layout.fragment_status_input_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentStatusInputLayoutBinding bind(@NonNull View rootView) {
    // On a missing view, break out with its ID for the error message.
    int id;
    // Lookups stop at the first miss, so with several views absent only the earliest in this
    // order, starting with the apply button's ID, is named.
    missingId: {
      id = R.id.edit_status_apply_button;
      Button editStatusApplyButton = ViewBindings.findChildViewById(rootView, id);
      if (editStatusApplyButton == null) {
        break missingId;
      }

      id = R.id.edit_status_cancel_button;
      Button editStatusCancelButton = ViewBindings.findChildViewById(rootView, id);
      if (editStatusCancelButton == null) {
        break missingId;
      }

      id = R.id.edit_status_default_statuses_rv;
      RecyclerView editStatusDefaultStatusesRv = ViewBindings.findChildViewById(rootView, id);
      if (editStatusDefaultStatusesRv == null) {
        break missingId;
      }

      id = R.id.edit_status_status_emoji_drop_down_iv;
      ImageView editStatusStatusEmojiDropDownIv = ViewBindings.findChildViewById(rootView, id);
      if (editStatusStatusEmojiDropDownIv == null) {
        break missingId;
      }

      id = R.id.edit_status_status_emoji_et;
      EditText editStatusStatusEmojiEt = ViewBindings.findChildViewById(rootView, id);
      if (editStatusStatusEmojiEt == null) {
        break missingId;
      }

      id = R.id.edit_status_status_emoji_tv;
      TextView editStatusStatusEmojiTv = ViewBindings.findChildViewById(rootView, id);
      if (editStatusStatusEmojiTv == null) {
        break missingId;
      }

      id = R.id.edit_status_status_et;
      DeleteButtonEditText editStatusStatusEt = ViewBindings.findChildViewById(rootView, id);
      if (editStatusStatusEt == null) {
        break missingId;
      }

      // The LinearLayout cast runs only after all seven lookups succeed, so a root of another type
      // gives ClassCastException instead of a missing-view error.
      return new FragmentStatusInputLayoutBinding((LinearLayout) rootView, editStatusApplyButton,
          editStatusCancelButton, editStatusDefaultStatusesRv, editStatusStatusEmojiDropDownIv,
          editStatusStatusEmojiEt, editStatusStatusEmojiTv, editStatusStatusEt);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
