/*
 * Presenter for the signup name page. It keeps the trimmed names and both consent flags, and
 * enables Next when the terms are accepted and a name is present. On Next it either hands the data
 * to an ask-org step or completes signup on the server. Avatar editing goes to an
 * EditImagePresenterImpl whose file and request helpers call back into this class, so uploads and
 * avatar changes use this page's user id and cookies. Crop results arrive as broadcasts, with the
 * receiver registered in the constructor and unregistered in onDestroy.
 */
package net.pellania.androidclient.loginflow.ui.pages.ask_name;

import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.provider.OpenableColumns;
import android.text.TextUtils;

import java.io.File;
import java.io.IOException;

import net.pellania.androidclient.P;
import net.pellania.androidclient.UrlProvider;
import net.pellania.androidclient.common.schedulers.SchedulerProvider;
import net.pellania.androidclient.data.Person;
import net.pellania.androidclient.data.RemoteLogEvent.CommonLogEvent;
import net.pellania.androidclient.data.RemoteLogEvent.EventType;
import net.pellania.androidclient.helpers.Broadcaster;
import net.pellania.androidclient.helpers.RemoteLoggingHelper;
import net.pellania.androidclient.loginflow.domain.actions.AskNameLoginFlowAction;
import net.pellania.androidclient.loginflow.domain.actions.AskOrgLoginFlowAction;
import net.pellania.androidclient.loginflow.domain.actions.LoginFlowAction;
import net.pellania.androidclient.loginflow.domain.actions.ShowStartLoginFlowAction;
import net.pellania.androidclient.loginflow.domain.error.LoginFlowError;
import net.pellania.androidclient.loginflow.domain.use_cases.AuthorizationUseCaseProvider;
import net.pellania.androidclient.loginflow.ui.navigation.LoginFlowNavigationContract;
import net.pellania.androidclient.loginflow.ui.pages.PageActionHandler;
import net.pellania.androidclient.loginflow.ui.pages.PagesPresenterBase;
import net.pellania.androidclient.newdesign.account.AccountController;
import net.pellania.androidclient.newdesign.account.DirManagerTemp;
import net.pellania.androidclient.newdesign.crop_photo.CropPhotoIntentHelper;
import net.pellania.androidclient.newdesign.edit_profile_images_mvp.EditImagePresenterImpl;
import net.pellania.common.core.account.AccountKey;

public class AskNamePresenterImpl extends PagesPresenterBase<AskNamePageContract.View, AskNameLoginFlowAction> implements AskNamePageContract.Presenter {

    private String mFirstName = "";
    private String mLastName = "";
    /**
     * Starting values stay in use until the view reports a checkbox change. The terms flag starts
     * false, so Next stays disabled until the user ticks it.
     */
    private boolean isMarketingChecked = true;
    private boolean isTosChecked = false;
    /**
     * Holds the last cropped image URI so onImageChanged can show it once the server accepts the
     * avatar.
     */
    private Uri mAvatarUri;

    /**
     * The avatar file lives at the base data dir, then the user id, then avatar.jpg; for example,
     * user 42 gives base/42/avatar.jpg. It stays null when that directory can be neither created
     * nor found.
     */
    private File mAvatarTemp;
    private final BroadcastReceiver mBroadcastReceiver;
    private final EditImagePresenterImpl mEditImagePresenter;
    private final Broadcaster broadcaster;


    public AskNamePresenterImpl(
            PageActionHandler pageActionHandler,
            AuthorizationUseCaseProvider useCases,
            SchedulerProvider schedulers,
            final ContentResolver contentResolver,
            Bundle startArguments,
            DirManagerTemp dirManagerTemp,
            UrlProvider urlProvider,
            AccountController accountController,
            AccountController secondaryAccountController,
            Broadcaster broadcaster) {
        super(LoginFlowNavigationContract.Page.Name, pageActionHandler, useCases, schedulers, startArguments);

        this.broadcaster = broadcaster;

        int userId = mAction.getUserId();
        File userDir = new File(dirManagerTemp.getBaseDataDir() + File.separator + userId);
        if (userDir.mkdirs() || userDir.isDirectory()) {
            mAvatarTemp = new File(userDir + File.separator + "avatar.jpg");
        }

        AccountKey accountKey = accountController.getFirstAccount(userId).getAccountKey();
        // The delegate runs the shared avatar pick, crop, upload and set flow. Its helpers supply
        // the temp file and bitmaps and send the network steps back to this presenter's use cases.
        mEditImagePresenter = new EditImagePresenterImpl(accountKey, new Person(),
                new EditImagePresenterImpl.FileHelper() {
                    @Override
                    public File getAvatarTemp() {
                        return mAvatarTemp;
                    }

                    @Override
                    public File getLogoTemp() {
                        // No logo temp file exists, because this page edits only the avatar.
                        return null;
                    }

                    @Override
                    public Bitmap getBitmapFromUri(Uri uri) throws IOException {
                        return MediaStore.Images.Media.getBitmap(contentResolver, uri);
                    }

                    @Override
                    public boolean isMaxFileSizeExceeded(Uri imageUri, long expectedMaxFileSize) {
                        long fileSize;

                        // Reads the size column from the content provider. If anything fails, such
                        // as a null cursor or an unreadable column, the method reports the limit
                        // as not exceeded.
                        try(Cursor cursor = contentResolver.query(imageUri, null, null, null, null)) {
                            int sizeIndex = cursor.getColumnIndex(OpenableColumns.SIZE);
                            cursor.moveToFirst();
                            fileSize = cursor.getLong(sizeIndex);
                        } catch (Exception e) {
                            return false;
                        }

                        return fileSize > expectedMaxFileSize;
                    }
                }, new EditImagePresenterImpl.RequestHelper() {
                    @Override
                    public void setAvatar(int size, String guid, AccountKey accountKey) {
                        // Argument order differs from the helper signature: the guid comes first
                        // here.
                        AskNamePresenterImpl.this.setAvatar(guid, size);
                    }

                    @Override
                    public void uploadNewAvatar(AccountKey accountKey, long uploadStartTime) {
                        AskNamePresenterImpl.this.uploadNewAvatar(uploadStartTime);
                    }

                    @Override
                    public void setOrgLogo(String guid, AccountKey accountKey) {
                        //No-op
                    }

                    @Override
                    public void uploadNewOrgLogo(AccountKey accountKey, long uploadStartTime) {
                        //No-op
                    }
                }, accountController, null, P.getUserComponentStatic(accountKey).imageProvider());

        // Routes broadcasts from the crop screen into onIntentReceived.
        mBroadcastReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                onIntentReceived(intent);
            }
        };
        final IntentFilter filter = new IntentFilter();
        filter.addAction("NEW_IMAGE_UPLOADED");
        filter.addAction("UPDATE_PROFILE_PHOTO");
        filter.addAction("ACTION_CROP_IMAGE_CROPPED");
        filter.addAction("ACTION_CROP_RETRY_CHOOSING_PICTURE");
        broadcaster.registerReceiver(mBroadcastReceiver, filter);
    }

    @Override
    public void onViewReady(AskNamePageContract.View view) {
        super.onViewReady(view);
        // The delegate needs the same view to drive the avatar widgets and dialogs.
        mEditImagePresenter.onViewReady(view);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregisters the receiver added in the constructor, so no broadcast reaches a destroyed
        // presenter.
        broadcaster.unregisterReceiver(mBroadcastReceiver);
    }

    @Override
    public void onNextClicked() {
        // When an organisation name is still needed, no request is made here. The collected names,
        // the marketing flag and the cookies move on to the ask-org step.
        if(mAction.isMustAskOrgName()) {
            final AskOrgLoginFlowAction action = new AskOrgLoginFlowAction(
                    mAction.getBaseUrl(),
                    mFirstName,
                    mLastName,
                    isMarketingChecked,
                    mAction.getUserId(),
                    mAction.getCookieValue(),
                    mAction.getPersonCookieValue());
            onNewAction(action);
        }
        else {
            // Otherwise signup completes on the server, with results observed on the main
            // scheduler and the subscription held in mDisposables.
            mDisposables.add(mUseCases.completeSignUpWithUserName(
                    mAction.getBaseUrl(),
                    mAction.getUserId(),
                    mFirstName,
                    mLastName,
                    isMarketingChecked,
                    mAction.getCookieValue(),
                    mAction.getPersonCookieValue()).launch()
                    .observeOn(mSchedulers.main())
                    .doOnSubscribe(d ->
                    {
                        // Locks the form and shows progress as soon as the request is subscribed,
                        // so Next cannot fire twice.
                        mView.setNextButtonEnabled(false);
                        mView.setInputEnabled(false);
                        mView.setProgressVisible(true);
                    })
                    .doOnEvent((a, e) ->
                    {
                        // doOnEvent runs on success and on error alike. It unlocks the form only
                        // while a view is still attached.
                        if (mView == null)
                            return;

                        mView.setNextButtonEnabled(true);
                        mView.setInputEnabled(true);
                        mView.setProgressVisible(false);
                    }).subscribe(action -> {
                // On success a sign-up event is logged remotely before moving to the returned next
                // action.
                RemoteLoggingHelper.logRemoteEvent(new CommonLogEvent(EventType.SIGN_UP));
                onNewAction(action);
            }, this::onError));
        }
    }

    @Override
    public void onFirstNameChanged(String newFirstName) {
        mFirstName = newFirstName.trim();
        onNameChanged();
    }

    @Override
    public void onLastNameChanged(String newLastName) {
        mLastName = newLastName.trim();
        onNameChanged();
    }

    @Override
    public void onMarketingFlagChanged(boolean flag) {
        isMarketingChecked = flag;
    }

    @Override
    public void onTosFlagChanged(boolean flag) {
        isTosChecked = flag;
        onNameChanged();
    }

    @Override
    public void onErrorPositiveButtonClicked() {
        super.onErrorPositiveButtonClicked();
        // Confirming the error dialog retries Next with the same names and flags.
        onNextClicked();
    }

    @Override
    protected AskNameLoginFlowAction recoverStartAction(Bundle raw) {
        return AskNameLoginFlowAction.deserialize(raw);
    }

    @Override
    public boolean onBackPressed() {
        // Back always returns to the start page and consumes the event.
        onNewAction(new ShowStartLoginFlowAction(true));
        return true;
    }

    private void onNameChanged() {
        // Example: first name "  " trims to empty, and if the last name is also empty Next stays
        // disabled. First name "Ann" with the terms ticked enables it. The marketing flag plays no
        // part.
        mView.setNextButtonEnabled(isTosChecked && (!TextUtils.isEmpty(mFirstName) || !TextUtils.isEmpty(mLastName)));
    }

    private String getCookieValue() {
        // Builds a cookie string of two name=value pairs joined by "; ", taking the values from
        // the current action.
        return ".pyrusauth=" + mAction.getCookieValue() + "; .pyrusperson=" + mAction.getPersonCookieValue();
    }

    private void uploadNewAvatar(long uploadStartTime) {
        // Uploads the temp avatar file with the cookie string. The returned start time and picture
        // guid go to onImageUploaded, which forwards them to the delegate.
        mDisposables.add(mUseCases.uploadFile(mAction.getUserId(), mAvatarTemp, getCookieValue(), uploadStartTime).launch()
                .observeOn(mSchedulers.main())
                .subscribe(a ->
                {
                    if(a.getActionType() != LoginFlowAction.Type.UploadFile) {
                        // A result of any type other than an upload is reported as an unknown
                        // login-flow error.
                        onError(new LoginFlowError(LoginFlowError.Type.Unknown));
                    }

                    onImageUploaded(a.getUploadStartTime(), a.getUploadedPictureGuid());
                }, this::onError)
        );
    }

    private void setAvatar(String guid, int size) {
        // Applies an uploaded picture guid at the given size. The boolean result goes to
        // onImageChanged.
        mDisposables.add(mUseCases.setAvatar(
                mAction.getBaseUrl(),
                mAction.getUserId(),
                mAction.getCookieValue(),
                mAction.getPersonCookieValue(),
                guid,
                size
        ).launch()
                .observeOn(mSchedulers.main())
                .subscribe(this::onImageChanged, this :: onError));
    }

    private void onIntentReceived(Intent intent) {
        final String action = intent.getAction();
        // Broadcasts without an action are ignored.
        if (action == null) {
            return;
        }
        switch (action) {
            case "ACTION_CROP_RETRY_CHOOSING_PICTURE":
                // Crop broadcasts are acted on only when addressed to this class's simple name,
                // the same name AskName passes to the crop screen.
                if (Broadcaster.isIntendedRecipient(intent, getClass().getSimpleName())) {
                    onRetryChoosingPicture();
                }
                break;
            case "ACTION_CROP_IMAGE_CROPPED":
                if (Broadcaster.isIntendedRecipient(intent, getClass().getSimpleName())) {
                    final String croppedImageUri = CropPhotoIntentHelper.unpackCroppedImageUri(intent);
                    // A crop broadcast without a result URI is ignored.
                    if (croppedImageUri != null) {
                        onImageCropped(Uri.parse(croppedImageUri));
                    }
                }
                break;
        }
    }

    @Override
    public void onEditAvatarClicked() {
        // The image-editing callbacks below are forwarded unchanged to the delegate, except that
        // onImageCropped and onImageChanged also do local work.
        mEditImagePresenter.onEditAvatarClicked();
    }

    @Override
    public void onEditOrgLogoClicked() {
        mEditImagePresenter.onEditOrgLogoClicked();
    }

    @Override
    public void onTakePhotoChangeImageOptionClicked() {
        mEditImagePresenter.onTakePhotoChangeImageOptionClicked();
    }

    @Override
    public void onChooseFromLibraryChangeImageOptionClicked() {
        mEditImagePresenter.onChooseFromLibraryChangeImageOptionClicked();
    }

    @Override
    public void onRemoveImageChangeImageOptionClicked() {
        mEditImagePresenter.onRemoveImageChangeImageOptionClicked();
    }

    @Override
    public void onRetryChoosingPicture() {
        mEditImagePresenter.onRetryChoosingPicture();
    }

    @Override
    public void onImageChosen(boolean ok, Uri imageUri) {
        mEditImagePresenter.onImageChosen(ok, imageUri);
    }

    @Override
    public void onImageCropped(Uri imageUri) {
        // The cropped URI is stored before delegating so a later successful onImageChanged can
        // display it.
        mAvatarUri = imageUri;
        mEditImagePresenter.onImageCropped(imageUri);
    }

    @Override
    public void onImageUploaded(long photoUploadStartTime, String pictureHash) {
        mEditImagePresenter.onImageUploaded(photoUploadStartTime, pictureHash);
    }

    @Override
    public void onImageChanged(boolean ok) {
        mEditImagePresenter.onImageChanged(ok);

        if (ok) {
            // After a successful change, the view shows the locally cropped image through the
            // image provider of the user's first account.
            mView.updateAvatarState(mAvatarUri, P.getUserComponentStatic(P.ac().getFirstAccount(mAction.getUserId()).getAccountKey()).imageProvider());
        }
    }
}
