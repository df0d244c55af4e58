/*
 * Declares the two sides of an MVP pair for editing a person's avatar and an organization logo.
 * The View methods start the camera, image cropping and library picking, and show image, progress,
 * error and option-label states. The Presenter methods receive the user's clicks and the result of
 * each step: an image chosen or shot, then cropped, and finally an uploaded image URL keyed by
 * person id.
 */
package net.pellania.androidclient.newdesign.edit_profile_images_mvp;

import android.net.Uri;

import net.pellania.androidclient.data.Person;
import net.pellania.androidclient.helpers.ImageProvider;
import net.pellania.androidclient.newdesign.arch.MvpContract;
import net.pellania.common.core.account.AccountKey;

public interface EditPersonImagesContract {
    interface View extends MvpContract.View {
        String startTakingPhoto();
        String openCamera();
        void startCroppingPicture(Uri imageUri, AccountKey accountKey);
        void startChoosingImageFromLibrary();

        void updateAvatarState(Uri uri, ImageProvider provider);
        /**
         * Overloaded: one form shows a given image uri through an ImageProvider, and the other
         * builds the avatar from a Person at the given image size.
         */
        void updateAvatarState(Person person, int imageSize);
        void showImageChangeError(String error);
        void showAvatarUpdating(boolean isUpdating);

        void showEditingImageUi(boolean isEditingAvatar, String cameraLabel, String photosLabel);

        void updateOrgLogoState(int imageSize, String url);
        void updateOrgLogoStateEmpty();
        void showOrgLogoUpdating(boolean isUpdating);
        void hideOrgLogoEditingUi();
    }

    interface Presenter<T extends EditPersonImagesContract.View> extends MvpContract.Presenter<T> {
        void onEditAvatarClicked();
        void onEditOrgLogoClicked();

        void onTakePhotoChangeImageOptionClicked();
        void onChooseFromLibraryChangeImageOptionClicked();
        void onRemoveImageChangeImageOptionClicked();

        void onImageChanged(boolean isTakingFromCamera);
        void onImageChosen(boolean isTakingFromCamera, Uri imageUri);
        void onImageCropped(Uri croppedImageUri);
        void onImageUploaded(long personId, String imageUrl);
        void onRetryChoosingPicture();
    }
}
