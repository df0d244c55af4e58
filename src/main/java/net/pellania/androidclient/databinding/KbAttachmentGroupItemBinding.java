/*
 * Wraps the kb_attachment_group_item layout, whose root is itself the RecyclerView, so bind does
 * no child lookup and getRoot and attachmentsList return the same object.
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

public final class KbAttachmentGroupItemBinding implements ViewBinding {
  @NonNull
  private final RecyclerView rootView;

  @NonNull
  public final RecyclerView attachmentsList;

  private KbAttachmentGroupItemBinding(@NonNull RecyclerView rootView,
      @NonNull RecyclerView attachmentsList) {
    this.rootView = rootView;
    this.attachmentsList = attachmentsList;
  }

  @Override
  @NonNull
  public RecyclerView getRoot() {
    return rootView;
  }

  @NonNull
  public static KbAttachmentGroupItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static KbAttachmentGroupItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.kb_attachment_group_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static KbAttachmentGroupItemBinding bind(@NonNull View rootView) {
    // The only failure bind reports itself; a non-null root of any other class fails later at the
    // RecyclerView cast with ClassCastException.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // No ID lookup: the root is reused as attachmentsList, so code treating the two as different
    // views acts on one and the same list.
    RecyclerView attachmentsList = (RecyclerView) rootView;

    return new KbAttachmentGroupItemBinding((RecyclerView) rootView, attachmentsList);
  }
}
