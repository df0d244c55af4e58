/*
 * Binds the audio attachment item layout, whose only required child is the remove button frame.
 * inflate creates R.layout.item_nd_attach_audio and delegates to bind. bind fails with a
 * NullPointerException naming the id when that child is absent.
 */
package net.pellania.androidclient.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import net.pellania.androidclient.R;

public final class ItemNdAttachAudioBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final FrameLayout ndAttachmentRemoveBtn;

  private ItemNdAttachAudioBinding(@NonNull FrameLayout rootView,
      @NonNull FrameLayout ndAttachmentRemoveBtn) {
    this.rootView = rootView;
    this.ndAttachmentRemoveBtn = ndAttachmentRemoveBtn;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemNdAttachAudioBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemNdAttachAudioBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only supplies layout params here. Attaching is done by the addView call, which
    // needs a non-null parent whenever attachToParent is true.
    View root = inflater.inflate(R.layout.item_nd_attach_audio, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemNdAttachAudioBinding bind(@NonNull View rootView) {
    int id;
    // With one lookup, the only id that can reach the throw below is
    // R.id.nd_attachment_remove_btn.
    missingId: {
      id = R.id.nd_attachment_remove_btn;
      FrameLayout ndAttachmentRemoveBtn = ViewBindings.findChildViewById(rootView, id);
      if (ndAttachmentRemoveBtn == null) {
        break missingId;
      }

      // The root must be a FrameLayout, or the cast throws ClassCastException.
      return new ItemNdAttachAudioBinding((FrameLayout) rootView, ndAttachmentRemoveBtn);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
