/*
 * Gives typed access to the file card layout: a RelativeLayout root containing the card body, a
 * downloading overlay with a FileProgressBar, name, extension and size texts, several icons, and a
 * not-actual label with its go-to-actual parts. Both inflate overloads delegate to bind. bind
 * resolves fifteen children by id in a fixed order and reuses the root itself for one more field.
 * The private constructor is reached only when every lookup succeeds, so each field of a returned
 * binding is non-null. A missing id stops construction with an exception naming the first id not
 * found.
 */
package net.pellania.androidclient.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import net.pellania.androidclient.R;
import net.pellania.androidclient.newdesign.FileProgressBar;

public final class NdFileCardBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ImageView bottomArrow;

  /**
   * Declared as plain View, so this lookup accepts a view of any type under that id.
   */
  @NonNull
  public final View goToActualView;

  @NonNull
  public final RelativeLayout ndFcCard;

  @NonNull
  public final RelativeLayout ndFcCardDownloading;

  @NonNull
  public final ImageView ndFcDownloadIconTh;

  /**
   * Holds the project's own FileProgressBar type; the view in the layout must be of that type or a
   * subclass.
   */
  @NonNull
  public final FileProgressBar ndFcDownloadProgress;

  @NonNull
  public final TextView ndFcFileExtension;

  @NonNull
  public final TextView ndFcFileName;

  @NonNull
  public final TextView ndFcFileSize;

  @NonNull
  public final ImageView ndFcPicture;

  @NonNull
  public final ImageView ndFcReferenceIcon;

  @NonNull
  public final ImageView ndFcSelectorIcon;

  @NonNull
  public final ConstraintLayout notActualLabel;

  /**
   * The same object as rootView and the value returned by getRoot().
   */
  @NonNull
  public final RelativeLayout root;

  @NonNull
  public final TextView textGoToActual;

  @NonNull
  public final TextView textNotActual;

  private NdFileCardBinding(@NonNull RelativeLayout rootView, @NonNull ImageView bottomArrow,
      @NonNull View goToActualView, @NonNull RelativeLayout ndFcCard,
      @NonNull RelativeLayout ndFcCardDownloading, @NonNull ImageView ndFcDownloadIconTh,
      @NonNull FileProgressBar ndFcDownloadProgress, @NonNull TextView ndFcFileExtension,
      @NonNull TextView ndFcFileName, @NonNull TextView ndFcFileSize,
      @NonNull ImageView ndFcPicture, @NonNull ImageView ndFcReferenceIcon,
      @NonNull ImageView ndFcSelectorIcon, @NonNull ConstraintLayout notActualLabel,
      @NonNull RelativeLayout root, @NonNull TextView textGoToActual,
      @NonNull TextView textNotActual) {
    this.rootView = rootView;
    this.bottomArrow = bottomArrow;
    this.goToActualView = goToActualView;
    this.ndFcCard = ndFcCard;
    this.ndFcCardDownloading = ndFcCardDownloading;
    this.ndFcDownloadIconTh = ndFcDownloadIconTh;
    this.ndFcDownloadProgress = ndFcDownloadProgress;
    this.ndFcFileExtension = ndFcFileExtension;
    this.ndFcFileName = ndFcFileName;
    this.ndFcFileSize = ndFcFileSize;
    this.ndFcPicture = ndFcPicture;
    this.ndFcReferenceIcon = ndFcReferenceIcon;
    this.ndFcSelectorIcon = ndFcSelectorIcon;
    this.notActualLabel = notActualLabel;
    this.root = root;
    this.textGoToActual = textGoToActual;
    this.textNotActual = textNotActual;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static NdFileCardBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates without a container; the card is returned detached and has no parent-derived layout
    // params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static NdFileCardBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false so this call returns the card's RelativeLayout for bind rather than
    // parent. attachToParent true needs a non-null parent for addView.
    View root = inflater.inflate(R.layout.nd_file_card, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static NdFileCardBinding bind(@NonNull View rootView) {
    // On a missing view, id holds the id that was not found.
    int id;
    // Each lookup sets id before it searches, and breaks out of this block on the first miss. For
    // example, if nd_fc_picture and textNotActual are both absent, the loop stops at nd_fc_picture
    // and only that id is reported.
    missingId: {
      id = R.id.bottomArrow;
      ImageView bottomArrow = ViewBindings.findChildViewById(rootView, id);
      if (bottomArrow == null) {
        break missingId;
      }

      id = R.id.goToActualView;
      // Only a null result breaks here, since the local is typed View and any view type fits.
      View goToActualView = ViewBindings.findChildViewById(rootView, id);
      if (goToActualView == null) {
        break missingId;
      }

      id = R.id.nd_fc_card;
      RelativeLayout ndFcCard = ViewBindings.findChildViewById(rootView, id);
      if (ndFcCard == null) {
        break missingId;
      }

      id = R.id.nd_fc_card_downloading;
      RelativeLayout ndFcCardDownloading = ViewBindings.findChildViewById(rootView, id);
      if (ndFcCardDownloading == null) {
        break missingId;
      }

      id = R.id.nd_fc_download_icon_th;
      ImageView ndFcDownloadIconTh = ViewBindings.findChildViewById(rootView, id);
      if (ndFcDownloadIconTh == null) {
        break missingId;
      }

      id = R.id.nd_fc_download_progress;
      // Assigning the generic result to a FileProgressBar local casts it. A view of another type
      // under this id throws ClassCastException instead of reaching the missing-view path.
      FileProgressBar ndFcDownloadProgress = ViewBindings.findChildViewById(rootView, id);
      if (ndFcDownloadProgress == null) {
        break missingId;
      }

      id = R.id.nd_fc_file_extension;
      TextView ndFcFileExtension = ViewBindings.findChildViewById(rootView, id);
      if (ndFcFileExtension == null) {
        break missingId;
      }

      id = R.id.nd_fc_file_name;
      TextView ndFcFileName = ViewBindings.findChildViewById(rootView, id);
      if (ndFcFileName == null) {
        break missingId;
      }

      id = R.id.nd_fc_file_size;
      TextView ndFcFileSize = ViewBindings.findChildViewById(rootView, id);
      if (ndFcFileSize == null) {
        break missingId;
      }

      id = R.id.nd_fc_picture;
      ImageView ndFcPicture = ViewBindings.findChildViewById(rootView, id);
      if (ndFcPicture == null) {
        break missingId;
      }

      id = R.id.nd_fc_reference_icon;
      ImageView ndFcReferenceIcon = ViewBindings.findChildViewById(rootView, id);
      if (ndFcReferenceIcon == null) {
        break missingId;
      }

      id = R.id.nd_fc_selector_icon;
      ImageView ndFcSelectorIcon = ViewBindings.findChildViewById(rootView, id);
      if (ndFcSelectorIcon == null) {
        break missingId;
      }

      id = R.id.notActualLabel;
      ConstraintLayout notActualLabel = ViewBindings.findChildViewById(rootView, id);
      if (notActualLabel == null) {
        break missingId;
      }

      // Taken from the root by a cast, with no id lookup and no id update, so it can never trigger
      // the missing-view path. It throws ClassCastException only if the root is not a
      // RelativeLayout.
      RelativeLayout root = (RelativeLayout) rootView;

      id = R.id.textGoToActual;
      TextView textGoToActual = ViewBindings.findChildViewById(rootView, id);
      if (textGoToActual == null) {
        break missingId;
      }

      // This is the last lookup; passing it means all fifteen children were found.
      id = R.id.textNotActual;
      TextView textNotActual = ViewBindings.findChildViewById(rootView, id);
      if (textNotActual == null) {
        break missingId;
      }

      // rootView is passed as both the root and the root field, so those two references are always
      // the same object.
      return new NdFileCardBinding((RelativeLayout) rootView, bottomArrow, goToActualView, ndFcCard,
          ndFcCardDownloading, ndFcDownloadIconTh, ndFcDownloadProgress, ndFcFileExtension,
          ndFcFileName, ndFcFileSize, ndFcPicture, ndFcReferenceIcon, ndFcSelectorIcon,
          notActualLabel, root, textGoToActual, textNotActual);
    }
    // Reached only after a break, so id is the failing lookup's id. getResourceName turns it into
    // a name such as package:id/textNotActual for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
