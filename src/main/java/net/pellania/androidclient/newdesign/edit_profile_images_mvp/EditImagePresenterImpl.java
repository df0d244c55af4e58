/*
 * Runs the screen that changes a person's avatar and an organization logo. It records which image
 * is being picked and from where, decodes the picked image, writes it to a temporary PNG and then
 * works in two server steps: upload the file, then set the uploaded image by its returned id.
 * Control passes from an edit click to a camera or library option, then onImageChosen, then for
 * avatars cropping and onImageCropped, then uploadImage, onImageUploaded and finally
 * onImageChanged. Progress flags, the captured photo uri, the upload time and the avatar size go
 * into a Bundle through saveState and come back through the constructor, so a recreated presenter
 * can show pending progress again.
 */
package net.pellania.androidclient.newdesign.edit_profile_images_mvp;

import android.graphics.Bitmap;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

import net.pellania.androidclient.common._L;
import net.pellania.androidclient.data.Person;
import net.pellania.androidclient.data.Profile;
import net.pellania.androidclient.helpers.ImageProvider;
import net.pellania.androidclient.newdesign.account.AccountController;
import net.pellania.androidclient.newdesign.arch.PresenterBase;
import net.pellania.androidclient.utils.ResourceUtils;
import net.pellania.common.ZenvirenConstants;
import net.pellania.common.core.account.AccountKey;
import net.pellania.resources.R;

public class EditImagePresenterImpl extends PresenterBase<EditPersonImagesContract.View> implements EditPersonImagesContract.Presenter<EditPersonImagesContract.View>
{
    private static final String TAG = "EditImagePresenterImpl";

    /**
     * Marker that the prepare methods return on success; uploadImage treats any other string as
     * the error message to show.
     */
    private static final String SUCCESSFUL_UPLOAD = "Ok.";

    /**
     * Read only in onViewReady, so it must be set before the view is attached to pick between the
     * hide and refresh paths; it is not stored in the state bundle.
     */
    private boolean mCanUserEditOrgSettings;

    private Person mPerson;

    /**
     * Which image is being picked: USER_IS_CHOOSING_NOTHING, _AVATAR or _ORG_LOGO; the camera and
     * library option handlers do nothing while it is NOTHING.
     */
    private int mUserChoosingImageCurrentState;
    /**
     * Source of the current pick, TAKING_PHOTO_TYPE or CHOOSING_PHOTO_FROM_LIBRARY_TYPE, which
     * onRetryChoosingPicture replays.
     */
    private int mChoosingTypeCurrentState;
    /**
     * The two BeingUploaded flags cover the time from a started file upload until onImageUploaded;
     * the two ReqFired flags cover the time from a set request until onImageChanged, and they
     * choose which branch those callbacks take.
     */
    private boolean mIsAvatarBeingUploaded;
    private boolean mIsOrgLogoBeingUploaded;
    private boolean mSetAvatarReqFired;
    private boolean mChangeOrgLogoReqFired;
    /**
     * Uri string the view returns when the camera starts; it is used whenever a result arrives
     * with a null uri.
     */
    private String mCapturedImageUri;
    /**
     * Wall-clock milliseconds of the latest upload start, passed with the upload request and
     * compared in onImageUploaded.
     */
    private long mUploadStartTime;
    /**
     * Side in pixels of the prepared square avatar, between 512 and 1024, sent with setAvatar
     * after the upload; removal sends 0 instead.
     */
    private int mNewAvatarSize;

    private final FileHelper mFileHelper;
    private final RequestHelper mRequestHelper;
    private final AccountController accountController;
    private final AccountKey accountKey;
    private final ImageProvider imageProvider;

    public EditImagePresenterImpl(AccountKey accountKey, 
                                  Person person, 
                                  FileHelper fileHelper,
                                  RequestHelper requestHelper, 
                                  AccountController accountController, 
                                  Bundle savedInstanceState,
                                  ImageProvider imageProvider)
    {
        mNewAvatarSize = 0;
        
        mPerson = person;

        mFileHelper = fileHelper;
        mRequestHelper = requestHelper;
        this.accountController = accountController;
        this.accountKey = accountKey;
        this.imageProvider = imageProvider;
        // A null bundle means a fresh start, where all int states are 0 (NOTHING and NOT_CHOOSING)
        // and all flags are false.
        if (savedInstanceState != null)
        {
            restoreState(savedInstanceState);
        }
    }
    
    public void setCanUserEditOrgSettings(boolean cS_Value)
    {
        mCanUserEditOrgSettings = cS_Value;
    }

    /**
     * Must write every key that restoreState reads; a new state field needs a key in both methods.
     * The person and the org-settings flag are not saved.
     */
    public void saveState(Bundle stateBundle)
    {
        stateBundle.putInt(USER_CHOOSING_IMAGE_CURRENT_STATE, mUserChoosingImageCurrentState);
        stateBundle.putInt(CHOOSING_TYPE_CURRENT_STATE, mChoosingTypeCurrentState);
        stateBundle.putBoolean(AVATAR_BEING_UPLOADED_STATE, mIsAvatarBeingUploaded);
        stateBundle.putBoolean(ORG_LOGO_BEING_UPLOADED_STATE, mIsOrgLogoBeingUploaded);
        stateBundle.putBoolean(SET_AVATAR_REQ_FIRED_STATE, mSetAvatarReqFired);
        stateBundle.putBoolean(CHANGE_ORG_LOGO_REQ_FIRED_STATE, mChangeOrgLogoReqFired);
        stateBundle.putString(CAPTURED_IMAGE_URI, mCapturedImageUri);
        stateBundle.putLong(UPLOAD_START_TIME, mUploadStartTime);
        stateBundle.putInt(NEW_AVATAR_SIZE, mNewAvatarSize);
    }
    
    /**
     * Missing keys come back as 0, false or null, which matches the idle state.
     */
    private void restoreState(Bundle stateBundle)
    {
        mUserChoosingImageCurrentState = stateBundle.getInt(USER_CHOOSING_IMAGE_CURRENT_STATE);
        mChoosingTypeCurrentState = stateBundle.getInt(CHOOSING_TYPE_CURRENT_STATE);
        mIsAvatarBeingUploaded = stateBundle.getBoolean(AVATAR_BEING_UPLOADED_STATE);
        mIsOrgLogoBeingUploaded = stateBundle.getBoolean(ORG_LOGO_BEING_UPLOADED_STATE);
        mSetAvatarReqFired = stateBundle.getBoolean(SET_AVATAR_REQ_FIRED_STATE);
        mChangeOrgLogoReqFired = stateBundle.getBoolean(CHANGE_ORG_LOGO_REQ_FIRED_STATE);
        mCapturedImageUri = stateBundle.getString(CAPTURED_IMAGE_URI);
        mUploadStartTime = stateBundle.getLong(UPLOAD_START_TIME);
        mNewAvatarSize = stateBundle.getInt(NEW_AVATAR_SIZE);
    }

    /**
     * Refreshes both images from current data, then shows progress again for any step still
     * pending, for example after the presenter was rebuilt from a saved bundle.
     */
    @Override
    public void onViewReady(EditPersonImagesContract.View view)
    {
        super.onViewReady(view);

        updateAvatarState();

        if (!mCanUserEditOrgSettings)
        {
            mView.hideOrgLogoEditingUi();
        }
        else
        {
            updateOrgLogoState();
        }

        if (mIsAvatarBeingUploaded || mSetAvatarReqFired)
        {
            mView.showAvatarUpdating(true);
        }

        if (mIsOrgLogoBeingUploaded || mChangeOrgLogoReqFired)
        {
            mView.showOrgLogoUpdating(true);
        }
    }

    /**
     * Deletes the temporary PNG files written by compressBitmap; each getter may return null, so
     * it is checked before exists.
     */
    @Override
    public void onDestroy()
    {
        super.onDestroy();
        if (mFileHelper.getAvatarTemp() != null && mFileHelper.getAvatarTemp().exists())
        {
            mFileHelper.getAvatarTemp().delete();
        }
        if (mFileHelper.getLogoTemp() != null && mFileHelper.getLogoTemp().exists())
        {
            mFileHelper.getLogoTemp().delete();
        }
    }

    /**
     * Sets the target before the options are shown so that later option clicks know which image
     * they change; the first argument tells the view whether an avatar already exists.
     */
    @Override
    public void onEditAvatarClicked()
    {
        mUserChoosingImageCurrentState = USER_IS_CHOOSING_AVATAR;

        mView.showEditingImageUi(mPerson.hasAvatar(accountKey),
                ResourceUtils.string(R.string.nd_person_edit_change_profile_photo),
                null);
    }

    /**
     * Without a profile it returns before setting the target, so option clicks that follow still
     * act on the previous target, if there is one.
     */
    @Override
    public void onEditOrgLogoClicked()
    {
        Profile selectedProfile = accountController.getUserProfile(accountKey);

        if (selectedProfile == null)
        {
            _L.w(TAG, "User profile == null, when trying to edit org logo.");
            return;
        }

        mUserChoosingImageCurrentState = USER_IS_CHOOSING_ORG_LOGO;

        // The hint shows the minimum logo size, 100 by 100 pixels.
        mView.showEditingImageUi(!TextUtils.isEmpty(selectedProfile.orgLogoUrl),
                null,
                ResourceUtils.string(R.string.nd_person_edit_pick_org_logo_hint, MIN_UPLOAD_LOGO_PIXELS,
                MIN_UPLOAD_LOGO_PIXELS));
    }

    /**
     * Keeps the uri returned by the view so that a later camera result with a null uri can be read
     * from it.
     */
    @Override
    public void onTakePhotoChangeImageOptionClicked()
    {
        if (mUserChoosingImageCurrentState == USER_IS_CHOOSING_NOTHING)
        {
            return;
        }

        mChoosingTypeCurrentState = TAKING_PHOTO_TYPE;

        mCapturedImageUri = mView.startTakingPhoto();
    }

    @Override
    public void onChooseFromLibraryChangeImageOptionClicked()
    {
        if (mUserChoosingImageCurrentState == USER_IS_CHOOSING_NOTHING)
        {
            return;
        }

        mChoosingTypeCurrentState = CHOOSING_PHOTO_FROM_LIBRARY_TYPE;

        mView.startChoosingImageFromLibrary();
    }

    /**
     * Removal skips the upload step: it sends the set request with a null id (and size 0 for
     * avatars) and sets the ReqFired flag, so onImageChanged ends the right branch. It does
     * nothing while no target is chosen.
     */
    @Override
    public void onRemoveImageChangeImageOptionClicked()
    {
        if (mUserChoosingImageCurrentState == USER_IS_CHOOSING_AVATAR)
        {
            mSetAvatarReqFired = true;
            mUserChoosingImageCurrentState = USER_IS_CHOOSING_NOTHING;
            
            mView.showAvatarUpdating(true);
            mRequestHelper.setAvatar(0, null, accountKey);
        }
        else if (mUserChoosingImageCurrentState == USER_IS_CHOOSING_ORG_LOGO)
        {
            mChangeOrgLogoReqFired = true;
            mUserChoosingImageCurrentState = USER_IS_CHOOSING_NOTHING;

            mView.showOrgLogoUpdating(true);
            mRequestHelper.setOrgLogo(null, accountKey);
        }
    }

    /**
     * Repeats the last source. Does nothing before any choice or after uploadImage has reset the
     * type to NOT_CHOOSING_PHOTO_TYPE, and the called handlers also return early when no target is
     * set.
     */
    @Override
    public void onRetryChoosingPicture()
    {
        if (mChoosingTypeCurrentState == TAKING_PHOTO_TYPE)
        {
            onTakePhotoChangeImageOptionClicked();
        }
        else if (mChoosingTypeCurrentState == CHOOSING_PHOTO_FROM_LIBRARY_TYPE)
        {
            onChooseFromLibraryChangeImageOptionClicked();
        }
    }

    @Override
    public void onImageChosen(boolean success, Uri imageUri)
    {
        // A cancelled or failed pick clears only the target; the choosing type is kept.
        if (!success)
        {
            mUserChoosingImageCurrentState = USER_IS_CHOOSING_NOTHING;
            return;
        }
        
        // When taking a photo, imageUri will be null and value of mCapturedImageUri will be used 
        if (mUserChoosingImageCurrentState == USER_IS_CHOOSING_AVATAR)
        {
            // If the view is detached when the result arrives, the result is dropped and the
            // target stays AVATAR.
            if (mView == null)
            {
                return;
            }
            // Only a library uri is size-checked; a camera photo, which arrives as a null uri,
            // never is. Avatars go to cropping first, and the cropped image comes back through
            // onImageCropped.
            if (imageUri == null 
                    || !mFileHelper.isMaxFileSizeExceeded(imageUri, MAX_FILE_SIZE))
            {
                if (imageUri == null)
                {
                    mView.startCroppingPicture(Uri.parse(mCapturedImageUri), accountKey);
                }
                else
                {
                    mView.startCroppingPicture(imageUri, accountKey);
                }
            }
            else
            {
                // Shows the limit in megabytes: 34603008 / 1048576 = 33. The target stays AVATAR
                // so the user can pick again.
                mView.showImageChangeError(ResourceUtils.string(R.string.file_size_exceeded_message, MAX_FILE_SIZE / (1024 * 1024)));
            }
        }
        else if (mUserChoosingImageCurrentState == USER_IS_CHOOSING_ORG_LOGO)
        {
            // Org logos skip cropping and go straight to upload.
            uploadImage(imageUri);
        }
    }
    
    @Override
    public void onImageCropped(Uri imageUri)
    {
        uploadImage(imageUri);
    }

    @Override
    public void onImageUploaded(long requestStartTime, String uploadedPictureGuid)
    {
        // Drops results from an earlier upload: if a second upload started with a newer time, a
        // late reply that carries the first time is ignored.
        if (requestStartTime != mUploadStartTime)
        {
            return;
        }

        // A null id means the upload failed, which resets the pending state and shows the generic
        // error.
        if (uploadedPictureGuid == null)
        {
            finishEditingImageWithError(ResourceUtils.string(R.string.error_while_uploading_an_image));
            return;
        }

        // The avatar branch is checked first; if neither flag is set, for example after an error
        // reset, the result is ignored.
        if (mIsAvatarBeingUploaded)
        {
            mIsAvatarBeingUploaded = false;
            mSetAvatarReqFired = true;
            mRequestHelper.setAvatar(mNewAvatarSize, uploadedPictureGuid, accountKey);
        }
        else if (mIsOrgLogoBeingUploaded)
        {
            mIsOrgLogoBeingUploaded = false;
            mChangeOrgLogoReqFired = true;
            mRequestHelper.setOrgLogo(uploadedPictureGuid, accountKey);
        }
    }
    
    @Override
    public void onImageChanged(boolean success)
    {
        // A failed set request is handled the same way as a failed upload.
        if (!success)
        {
            finishEditingImageWithError(ResourceUtils.string(R.string.error_while_uploading_an_image));
            return;
        }

        // When both set requests are pending, the first success finishes the avatar one.
        if (mSetAvatarReqFired)
        {
            mSetAvatarReqFired = false;
            mView.showAvatarUpdating(false);
            updateAvatarState();
        }
        else if (mChangeOrgLogoReqFired)
        {
            mChangeOrgLogoReqFired = false;
            mView.showOrgLogoUpdating(false);
            updateOrgLogoState();
        }
    }
    
    /**
     * Does not refresh the view; the new person is shown on the next updateAvatarState.
     */
    public void setPerson(Person person)
    {
        mPerson = person;
    }

    /**
     * Stores the camera uri just as onTakePhotoChangeImageOptionClicked does; with no view the
     * earlier uri stays.
     */
    public void onPermissionGranted()
    {
        if (mView != null)
        {
            mCapturedImageUri = mView.openCamera();
        }
    }

    /**
     * errorMessage starts as the generic error, so every caught exception except OutOfMemoryError
     * keeps it. Only a prepare method can replace it with SUCCESSFUL_UPLOAD, so with no target set
     * the call also ends in the error path.
     */
    private void uploadImage(Uri imageUri)
    {
        String errorMessage = ResourceUtils.string(R.string.error_while_uploading_an_image);
        try
        {
            Bitmap newAvatarBitmap = mFileHelper.getBitmapFromUri(
                    imageUri == null ? Uri.parse(mCapturedImageUri) : imageUri);
            // Progress is shown before preparing, so that the error path, which hides it again,
            // leaves the view consistent.
            if (mUserChoosingImageCurrentState == USER_IS_CHOOSING_AVATAR)
            {
                mView.showAvatarUpdating(true);
                errorMessage = prepareAndUploadNewAvatar(newAvatarBitmap);
            }
            else if (mUserChoosingImageCurrentState == USER_IS_CHOOSING_ORG_LOGO)
            {
                mView.showOrgLogoUpdating(true);
                errorMessage = prepareAndUploadNewOrgLogo(newAvatarBitmap);
            }
        }
        catch (IOException e)
        {
            _L.e(TAG, e, "onImageChosen: Error. Message: %s. Cause: %s", e.getMessage(), e.getCause());
        }
        catch (OutOfMemoryError e)
        {
            _L.w(TAG, e, "onImageChosen:  Error: %s", e.toString());
            errorMessage = ResourceUtils.string(R.string.nd_person_edit_choose_smaller_file);
        }
        catch (Exception e)
        {
            _L.w(TAG, e, "onImageChosen:  Error: %s", e.toString());
        }

        // On any failure the captured photo uri is dropped and the pending state for that image is
        // reset.
        if (!errorMessage.equals(SUCCESSFUL_UPLOAD))
        {
            mCapturedImageUri = null;
            finishEditingImageWithError(errorMessage);
            return;
        }

        // The upload flag is set only after the prepare method has returned success; both pick
        // states are then cleared, so option clicks are ignored until the next edit click.
        if (mUserChoosingImageCurrentState == USER_IS_CHOOSING_AVATAR)
        {
            mIsAvatarBeingUploaded = true;
        }
        else if (mUserChoosingImageCurrentState == USER_IS_CHOOSING_ORG_LOGO)
        {
            mIsOrgLogoBeingUploaded = true;
        }
        mUserChoosingImageCurrentState = USER_IS_CHOOSING_NOTHING;
        mChoosingTypeCurrentState = NOT_CHOOSING_PHOTO_TYPE;
    }

    /**
     * Cuts a centred square whose side is the shorter edge (the input bitmap is recycled), then
     * keeps the side within 512 to 1024. For example, 3000x2000 becomes a 2000 square scaled to
     * 1024, 300x400 becomes a 300 square scaled up to 512, and an 800 square stays 800.
     */
    private String prepareAndUploadNewAvatar(Bitmap newAvatarBitmap)
    {
        Bitmap scaledNewAvatarBitmap;
        final int dimension = Math.min(newAvatarBitmap.getWidth(), newAvatarBitmap.getHeight());
        Bitmap croppedNewAvatarBitmap = ThumbnailUtils.extractThumbnail(newAvatarBitmap, dimension, dimension, 
                ThumbnailUtils.OPTIONS_RECYCLE_INPUT);
        int smallValue = 512;
        int height = croppedNewAvatarBitmap.getHeight();
        if (height < smallValue)
        {
            scaledNewAvatarBitmap = Bitmap.createScaledBitmap(croppedNewAvatarBitmap, smallValue, smallValue, true);
        }
        else if (height > 1024)
        {
            scaledNewAvatarBitmap = Bitmap.createScaledBitmap(croppedNewAvatarBitmap, 1024, 1024, true);
        }
        else
        {
            // createBitmap can return the same instance for an immutable source, which is why the
            // identity check follows.
            scaledNewAvatarBitmap = Bitmap.createBitmap(croppedNewAvatarBitmap);
        }
        // Recycles only when a separate bitmap was produced; otherwise it would destroy the bitmap
        // that is about to be saved.
        if (scaledNewAvatarBitmap != croppedNewAvatarBitmap)
        {
            croppedNewAvatarBitmap.recycle();
        }
        else
        {
            _L.w(TAG, "prepareAndUploadNewAvatar, attempt of recycling the resulting bitmap, recycling cancelled. UserAgent: %s", ZenvirenConstants.USER_AGENT);
        }
        if (scaledNewAvatarBitmap == null)
        {
            return ResourceUtils.string(R.string.error_while_uploading_an_image);
        }

        // Stored here so that onImageUploaded can send it with setAvatar later.
        mNewAvatarSize = scaledNewAvatarBitmap.getHeight();

        boolean errorSaving = compressBitmap(scaledNewAvatarBitmap, mFileHelper.getAvatarTemp());

        if (errorSaving)
        {
            return ResourceUtils.string(R.string.error_while_uploading_an_image);
        }

        // The time is taken right before the request, so it identifies this upload in
        // onImageUploaded.
        mUploadStartTime = System.currentTimeMillis();
        mRequestHelper.uploadNewAvatar(accountKey, this.mUploadStartTime);
        // After the bitmap has been written to the temp file it is no longer used here.
        scaledNewAvatarBitmap.recycle();
        
        return SUCCESSFUL_UPLOAD;
    }

    /**
     * Keeps the logo's own size, making a copy and recycling the input when the copy is a separate
     * bitmap; the only size rule is the minimum side.
     */
    private String prepareAndUploadNewOrgLogo(Bitmap newAvatarBitmap)
    {
        Bitmap scaledNewAvatarBitmap;
        scaledNewAvatarBitmap = Bitmap.createBitmap(newAvatarBitmap);
        
        if (scaledNewAvatarBitmap != newAvatarBitmap)
        {
            newAvatarBitmap.recycle();
        }
        else
        {
            _L.w(TAG, "prepareAndUploadNewOrgLogo, attempt of recycling the resulting bitmap, recycling cancelled. UserAgent: %s", ZenvirenConstants.USER_AGENT);
        }
        if (scaledNewAvatarBitmap == null)
        {
            return ResourceUtils.string(R.string.error_while_uploading_an_image);
        }

        // Either side under 100 pixels rejects the logo, for example 120x90, and the hint with the
        // required size is returned.
        if (scaledNewAvatarBitmap.getWidth() < MIN_UPLOAD_LOGO_PIXELS
                || scaledNewAvatarBitmap.getHeight() < MIN_UPLOAD_LOGO_PIXELS)
        {
            return ResourceUtils.string(R.string.nd_person_edit_pick_org_logo_hint, MIN_UPLOAD_LOGO_PIXELS,
                    MIN_UPLOAD_LOGO_PIXELS);
        }

        boolean errorSaving = compressBitmap(scaledNewAvatarBitmap, mFileHelper.getLogoTemp());

        if (errorSaving)
        {
            return ResourceUtils.string(R.string.error_while_uploading_an_image);
        }

        mUploadStartTime = System.currentTimeMillis();
        mRequestHelper.uploadNewOrgLogo(accountKey, this.mUploadStartTime);
        scaledNewAvatarBitmap.recycle();
        
        return SUCCESSFUL_UPLOAD;
    }
    
    /**
     * Writes the bitmap as PNG, which is lossless, so the quality value 50 has no effect. It
     * returns true on failure. A failure to close the stream is logged but does not set the error
     * flag.
     */
    private boolean compressBitmap(Bitmap bitmap, File imageTemp)
    {
        OutputStream out = null;
        boolean errorSaving = false;
        try
        {
            out = new FileOutputStream(imageTemp);
            bitmap.compress(Bitmap.CompressFormat.PNG, 50, out);
            out.flush();
        }
        catch (FileNotFoundException e)
        {
            e.printStackTrace();
            errorSaving = true;
        }
        catch (IOException e)
        {
            e.printStackTrace();
            errorSaving = true;
        }
        catch (IllegalStateException e)
        {
            // We have a few crashes where newAvatarBitmap occasionally has been recycled before compressing,
            // but the cause is not obvious from code
            errorSaving = true;
            _L.e(TAG, e, "compressBitmap, IllegalStateException. We have a few crashes "
                    + "https://crash-reports.example/issues/1"
                    + "where newAvatarBitmap occasionally has been recycled before compressing, but the cause is not obvious from code");
        }
        finally
        {
            if (out != null)
            {
                try
                {
                    out.close();
                }
                catch (IOException e)
                {
                    e.printStackTrace();
                    _L.e(TAG, e, "compressBitmap: failed to write new photo to local storage, error message : &s, caused by: %s", e.getMessage(), e.getCause());
                }
            }
        }
        
        return errorSaving;
    }

    /**
     * Resets whichever image was in progress, with the avatar checked first, and refreshes it from
     * current data. The message is shown even when neither branch matches.
     */
    private void finishEditingImageWithError(String errorMessage)
    {
        if (mUserChoosingImageCurrentState == USER_IS_CHOOSING_AVATAR
                || mIsAvatarBeingUploaded
                || mSetAvatarReqFired)
        {
            mUserChoosingImageCurrentState = USER_IS_CHOOSING_NOTHING;
            mIsAvatarBeingUploaded = false;
            mSetAvatarReqFired = false;
            mView.showAvatarUpdating(false);
            updateAvatarState();
        }
        else if (mUserChoosingImageCurrentState == USER_IS_CHOOSING_ORG_LOGO
                || mIsOrgLogoBeingUploaded
                || mChangeOrgLogoReqFired)
        {
            mUserChoosingImageCurrentState = USER_IS_CHOOSING_NOTHING;
            mIsOrgLogoBeingUploaded = false;
            mChangeOrgLogoReqFired = false;
            mView.showOrgLogoUpdating(false);
            updateOrgLogoState();
        }

        mView.showImageChangeError(errorMessage);
    }

    /**
     * Shows the logo from the profile's url when there is one, or else the empty state. With no
     * profile the view is left as it is.
     */
    private void updateOrgLogoState()
    {
        Profile selectedProfile = accountController.getUserProfile(accountKey);

        if (selectedProfile == null)
        {
            _L.w(TAG, "User profile == null, when trying to update org logo.");
            return;
        }

        if (!TextUtils.isEmpty(selectedProfile.orgLogoUrl))
        {
            mView.updateOrgLogoState(accountKey.getUserId(), selectedProfile.getOrgLogoUrl(accountKey));
        }
        else
        {
            mView.updateOrgLogoStateEmpty();
        }
    }

    /**
     * Bundle keys, each used by both saveState and restoreState.
     */
    private static final String CHANGE_ORG_LOGO_REQ_FIRED_STATE = "CHANGE_ORG_LOGO_REQ_FIRED_STATE";
    private static final String ORG_LOGO_BEING_UPLOADED_STATE = "ORG_LOGO_BEING_UPLOADED_STATE";
    private static final String SET_AVATAR_REQ_FIRED_STATE = "SET_AVATAR_REQ_FIRED_STATE";
    private static final String AVATAR_BEING_UPLOADED_STATE = "AVATAR_BEING_UPLOADED_STATE";
    private static final String CHOOSING_TYPE_CURRENT_STATE = "CHOOSING_TYPE_CURRENT_STATE";
    private static final String USER_CHOOSING_IMAGE_CURRENT_STATE = "USER_CHOOSING_IMAGE_CURRENT_STATE";
    private static final String CAPTURED_IMAGE_URI = "CAPTURED_IMAGE_URI";
    private static final String UPLOAD_START_TIME = "UPLOAD_START_TIME";
    private static final String NEW_AVATAR_SIZE = "NEW_AVATAR_SIZE";

    /**
     * Both "nothing" codes are 0, so a new presenter or a bundle without these keys starts idle.
     */
    private static final int TAKING_PHOTO_TYPE = 1;
    private static final int CHOOSING_PHOTO_FROM_LIBRARY_TYPE = 2;
    private static final int NOT_CHOOSING_PHOTO_TYPE = 0;
    private static final int USER_IS_CHOOSING_NOTHING = 0;
    private static final int USER_IS_CHOOSING_AVATAR = 1;
    private static final int USER_IS_CHOOSING_ORG_LOGO = 2;

    /**
     * Minimum logo side in pixels, also used in the hint text.
     */
    private static final int MIN_UPLOAD_LOGO_PIXELS = 100;
    private static final long MAX_FILE_SIZE = 33 * 1024 * 1024; // 34603008 bytes _ 33Mb

    /**
     * Always passes the person and the user id; the avatar uri and the image provider are passed
     * only when the person has an avatar.
     */
    private void updateAvatarState()
    {
        mView.updateAvatarState(mPerson, accountKey.getUserId());
        if (mPerson.hasAvatar(accountKey))
        {
            mView.updateAvatarState(Uri.parse(mPerson.getAvatarUrl(accountKey)), imageProvider);
        }
    }

    /**
     * Image input and output for the presenter: it decodes a uri to a bitmap, checks file size,
     * and supplies the temp files that compressBitmap writes and onDestroy deletes.
     */
    public interface FileHelper
    {
        Bitmap getBitmapFromUri(Uri imageUri) throws IOException;

        boolean isMaxFileSizeExceeded(Uri imageUri, long maxSize);

        File getAvatarTemp();

        File getLogoTemp();
    }

    /**
     * Server requests for the presenter. The presenter accepts an upload result in onImageUploaded
     * only if it carries the time that was passed here, and it finishes set requests in
     * onImageChanged.
     */
    public interface RequestHelper
    {
        void uploadNewOrgLogo(AccountKey accountKey, long requestStartTime);

        void uploadNewAvatar(AccountKey accountKey, long requestStartTime);

        void setOrgLogo(String orgLogoNewGuid, AccountKey accountKey);

        void setAvatar(int avatarSize, String newAvatarImageGuid, AccountKey accountKey);
    }
}
