/*
 * Shows and edits the profile of one person, whose id comes from the fragment arguments; the
 * signed-in user's own profile gets extra blocks for status, preferences and push settings.
 * onCreate builds four presenters (images, contact edit, auth code, account disable) and registers
 * fragment-result listeners, and onCreateView fills the form from the Person that cc().getPerson
 * returns. Pressing apply compares each field with that Person and queues an update request
 * holding only the changed values, plus a separate request when the organization name changed.
 * Results come back as broadcasts handled in processRawIntent, or as fragment results and activity
 * results. The presenters drive the UI through the view-interface methods in the second half of
 * the class.
 */
package net.pellania.androidclient.newdesign;

import static net.pellania.androidclient.DiExtensionsKt.appComponent;
import static net.pellania.androidclient.DiExtensionsKt.userComponent;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.provider.OpenableColumns;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RadioGroup;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.lifecycle.ViewModelProvider;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

import net.pellania.androidclient.BaseFragmentNd;
import net.pellania.androidclient.R;
import net.pellania.androidclient.annotations.LogUserOnScreen;
import net.pellania.androidclient.common._L;
import net.pellania.androidclient.data.Catalog;
import net.pellania.androidclient.data.CatalogItem;
import net.pellania.androidclient.data.Person;
import net.pellania.androidclient.helpers.AcHelp;
import net.pellania.androidclient.helpers.Broadcaster;
import net.pellania.androidclient.helpers.ImageProvider;
import net.pellania.androidclient.helpers.IntentHelper;
import net.pellania.androidclient.helpers.TimeHelper;
import net.pellania.androidclient.network.syncV2.rep.DtoMapperKt;
import net.pellania.androidclient.newdesign.CatalogItemSelection.CatalogItemSelectionFragmentNd;
import net.pellania.androidclient.newdesign.account.AccountController;
import net.pellania.androidclient.newdesign.account.DirManager;
import net.pellania.androidclient.newdesign.account_disable.domain.AccountDisablePresenter;
import net.pellania.androidclient.newdesign.account_disable.domain.AccountDisablePresenterFactory;
import net.pellania.androidclient.newdesign.account_disable.presentation.AccountDisableView;
import net.pellania.androidclient.newdesign.account_disable.presentation.ConfirmDeleteAccountBsDialog;
import net.pellania.androidclient.newdesign.account_disable.presentation.ConfirmDeleteAccountDialog;
import net.pellania.androidclient.newdesign.account_disable.presentation.DialogWrapper;
import net.pellania.androidclient.newdesign.account_disable.presentation.RedirectAdminRightsBsDialog;
import net.pellania.androidclient.newdesign.account_disable.presentation.RedirectAdminRightsDialog;
import net.pellania.androidclient.newdesign.account_disable.presentation.SelectPersonBsDialog;
import net.pellania.androidclient.newdesign.arch.PresenterFactory;
import net.pellania.androidclient.newdesign.crop_photo.CropAvatarFragment;
import net.pellania.androidclient.newdesign.crop_photo.CropPhotoIntentHelper;
import net.pellania.androidclient.newdesign.edit_person_mvp.EditPersonContactPresenter;
import net.pellania.androidclient.newdesign.edit_person_mvp.EditPersonPresenterContract;
import net.pellania.androidclient.newdesign.edit_profile_images_mvp.ChangeImageDialog;
import net.pellania.androidclient.newdesign.edit_profile_images_mvp.EditImageIntentMapper;
import net.pellania.androidclient.newdesign.edit_profile_images_mvp.EditImagePresenterImpl;
import net.pellania.androidclient.newdesign.edit_profile_images_mvp.EditImageViewImpl;
import net.pellania.androidclient.newdesign.edit_profile_images_mvp.EditPersonImagesContract;
import net.pellania.androidclient.newdesign.send_code.SendAuthCodePresenter;
import net.pellania.androidclient.newdesign.send_code.SendAuthCodePresenterFactory;
import net.pellania.androidclient.newdesign.send_code.SendAuthCodeView;
import net.pellania.androidclient.newdesign.status_input_mvp.StatusInputFragment;
import net.pellania.androidclient.newdesign.status_input_mvp.StatusInputIntentHelper;
import net.pellania.androidclient.newdesign.task_case.edit_form.FormFieldHelper;
import net.pellania.androidclient.service.IRequestCallback;
import net.pellania.androidclient.service.RequestQueueItem;
import net.pellania.androidclient.utils.CompatibilityUtils;
import net.pellania.androidclient.utils.DialogUtils;
import net.pellania.androidclient.utils.FragmentUtils;
import net.pellania.androidclient.utils.ResourceUtils;
import net.pellania.androidclient.utils.ViewUtils;
import net.pellania.common.Utils;
import net.pellania.common.core.account.AccountKey;

/**
 * The class is the view for all four presenters at once, so their callbacks write to fields that
 * onCreateView sets. Those fields stay null when onCreateView returns early because the Person is
 * missing, which is why most entry points check mPerson first.
 */
@LogUserOnScreen(screenName = "Edit Profile")
public class PersonEditFragmentNd extends BaseFragmentNd implements DialogWrapper.DialogProvider,
        EditPersonImagesContract.View, EditPersonPresenterContract.EditPersonContactView, SendAuthCodeView, AccountDisableView {
    private static final String TAG = "PersonEditFragmentNd";

    /**
     * Key for the person id in the arguments bundle; if no arguments are set, mPersonId keeps its
     * default of 0.
     */
    private static final String PERSON_ID_KEY = "PERSON_ID_KEY";
    /**
     * Bundle key used both to save mOngoingRequestList in onSaveInstanceState and to read it back
     * in onCreate, so both sides must keep using this same constant.
     */
    private static final String REQUEST_FIRED_LIST_VALUE = "REQUEST_FIRED_LIST_VALUE ";

    /**
     * The four request keys below are passed to the account-disable dialogs and registered as
     * fragment-result listeners in onCreate; each listener also checks that the key it receives
     * matches its own.
     */
    private static final String TASK_TRANSFER_REQUEST_KEY = "TASK_TRANSFER_REQUEST_KEY";
    private static final String RIGHTS_TRANSFER_REQUEST_KEY = "RIGHTS_TRANSFER_REQUEST_KEY";
    private static final String REDIRECT_ADMIN_RIGHTS_REQUEST_KEY = "REDIRECT_ADMIN_RIGHTS_REQUEST_KEY";
    private static final String CONFIRM_DELETE_ACCOUNT_REQUEST_KEY = "CONFIRM_DELETE_ACCOUNT_REQUEST_KEY";

    /**
     * Snapshot of the edited person taken in onCreateView and used as the baseline for the change
     * check in fireEditContactRequest. Null marks the missing state that the click handlers and
     * lifecycle methods test before doing anything.
     */
    private Person mPerson;
    private int mPersonId;
    /**
     * Ids returned by the update requests queued from fireEditContactRequest. It stays null until
     * the first request, survives recreation through the saved state, is pruned in
     * onActivityCreated, and loses an entry when a matching result broadcast arrives.
     */
    private ArrayList<Integer> mOngoingRequestList;
    private EditText mOrganizationEt;
    private EditText mFirstNameEt;
    private EditText mLastNameEt;
    private EditText mDepartmentEt;
    /**
     * Department catalog item chosen on this screen; 0 means nothing was picked, and
     * fireEditContactRequest then leaves the department id out of the request.
     */
    private int mDepartmentId = 0;
    private EditText mPositionEt;
    private EditText mPhoneWorkEt;
    private EditText mPhoneMobEt;
    private EditText mSkypeEt;
    private EditText mLocationEt;
    private TextView mPersonalityCountTv;
    private EditText mPersonalityEt;
    private EditText mPersonnelNumberEt;
    private View mPersonnelNumberLl;
    private ImageView mRemoveStatus;
    private TextView mVacationDaysDate;
    private TextView mVacationDays;
    private View mVacation;
    private EditText mStatusEt;
    private TextView mStatusEmojiTv;
    private EditImagePresenterImpl mEditImagePresenter;
    private EditPersonPresenterContract.Presenter mEditContactPresenter;
    private SendAuthCodePresenter mSendAuthCodePresenter;

    private EditText mEmailEt;
    private TextView mEmailTv;
    private Button mSendCodeButton;
    private Button mDeleteAccountButton;
    private ProgressBar mSendCodeProgressBar;

    private AccountDisablePresenter mAccountDisablePresenter;

    /**
     * Holds either the cancelable dialog from showProgressDialog or the blocking one built in
     * getDialog, so hideProgressDialog and hideBlockingProgress dismiss whichever is open.
     */
    private AlertDialog mProgressDialog;

    /**
     * Dialog id given to DialogWrapper.show; getDialog uses it to tell the blocking progress
     * dialog apart from any other id.
     */
    private static final int BLOCKING_PROGRESSBAR_DIALOG_ID = 1;

    private EditImageViewImpl mEditImageView;
    private RadioGroup rgPushes;
    private ConstraintLayout clPushes;
    private View messengerIdLl;
    /**
     * Messenger type picked in the bottom sheet during this visit; -1 means no pick yet, so the
     * Person's stored messengerType is shown and sent.
     */
    private int messengerType = -1;

    /**
     * The person id goes into the arguments bundle so it survives recreation, while the account
     * key is set through the base-class setter.
     */
    public static PersonEditFragmentNd newInstance(AccountKey accountKey, int personId) {
        Bundle args = new Bundle();
        PersonEditFragmentNd fragment = new PersonEditFragmentNd();
        args.putInt(PERSON_ID_KEY, personId);
        fragment.setArguments(args);
        fragment.setAccountKey(accountKey);
        return fragment;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (mPerson == null) {
            _L.w(TAG, "onActivityResult, person with id = %s is missing from cache", mPersonId);
            return;
        }

        _L.d(TAG, "onActivityResult: requestCode = %s", requestCode);
        if (requestCode == 2 || requestCode == 4) {
            // Passes a success flag and the returned Uri. A cancelled result with no data arrives
            // as false and null.
            mEditImagePresenter.onImageChosen(resultCode == Activity.RESULT_OK,
                    data == null ? null : data.getData());
        } else if (requestCode == 6) {
            // The chosen option is read from an int extra that defaults to -1 when it is absent;
            // -1 ends handling.
            int blockTypeId = data.getIntExtra("CHANGE_IMAGE_CHOSEN_ACTION_TYPE", -1);

            if (blockTypeId == -1) {
                return;
            }

            // Option values 0, 1 and 2 each call one presenter action; any other value is ignored.
            if (blockTypeId == 0) {
                mEditImagePresenter.onTakePhotoChangeImageOptionClicked();
            } else if (blockTypeId == 1) {
                mEditImagePresenter.onChooseFromLibraryChangeImageOptionClicked();
            } else if (blockTypeId == 2) {
                mEditImagePresenter.onRemoveImageChangeImageOptionClicked();
            }
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        _L.d(TAG, "onCreate");
        super.onCreate(savedInstanceState);

        // Without arguments mPersonId stays 0, and the lookup below then uses id 0.
        if (getArguments() != null) {
            mPersonId = getArguments().getInt(PERSON_ID_KEY);
        }

        Person person = cc().getPerson(mPersonId);
        if (person == null || getActivity() == null) {
            return;
        }

        DirManager dirManager = userComponent(this).dirManager();

        // The image presenter is built directly rather than through ViewModelProvider, so a new
        // one is made on every onCreate. It gets savedInstanceState so it can restore what
        // saveState wrote in onSaveInstanceState.
        mEditImagePresenter = new EditImagePresenterImpl(getAccountKey(), person,
                new EditImagePresenterImpl.FileHelper() {

                    @Override
                    public File getAvatarTemp() {
                        return dirManager.getAvatarTemp();
                    }

                    @Override
                    public File getLogoTemp() {
                        return dirManager.getLogoTemp();
                    }

                    @Override
                    public Bitmap getBitmapFromUri(Uri uri) throws IOException {
                        // getActivity is resolved at call time, because the helper lives as long
                        // as the presenter and the activity can change.
                        return MediaStore.Images.Media.getBitmap(getActivity().getContentResolver(), uri);
                    }

                    @Override
                    public boolean isMaxFileSizeExceeded(Uri imageUri, long maxFileSizeKb) {
                        // Reads the SIZE column of the first row and compares it with the given
                        // limit. Any exception, including a null cursor or an empty result, is
                        // caught and reported as not exceeded, so the upload goes ahead.
                        try (Cursor cursor = getContext().getContentResolver().query(imageUri, null, null, null, null)) {
                            int sizeIndex = cursor.getColumnIndex(OpenableColumns.SIZE);
                            cursor.moveToFirst();
                            return cursor.getLong(sizeIndex) > maxFileSizeKb;
                        } catch (Exception e) {
                            //Failed to get this imageUri
                            return false;
                        }
                    }
                },
                new EditImagePresenterImpl.RequestHelper() {

                    @Override
                    public void setAvatar(int diameterInDp, String fileName, AccountKey accountKey1) {
                        // Each request-helper method forwards to appComponent(...).cm() with the
                        // account key the presenter passes in, so the presenter never touches the
                        // component itself.
                        appComponent(PersonEditFragmentNd.this).cm().setAvatar(diameterInDp, fileName, accountKey1);
                    }

                    @Override
                    public void setOrgLogo(String fileName, AccountKey accountKey1) {
                        appComponent(PersonEditFragmentNd.this).cm().setOrgLogo(fileName, accountKey1);
                    }

                    @Override
                    public void uploadNewAvatar(AccountKey accountKey1, long localDateTime) {
                        appComponent(PersonEditFragmentNd.this).cm().uploadNewAvatar(accountKey1, localDateTime, userComponent(PersonEditFragmentNd.this).dirManager());
                    }

                    @Override
                    public void uploadNewOrgLogo(AccountKey accountKey1, long localDateTime) {
                        appComponent(PersonEditFragmentNd.this).cm().uploadNewLogo(accountKey1, localDateTime);
                    }
                },
                appComponent(this).ac(),
                savedInstanceState,
                userComponent(this).imageProvider()
        );

        // ViewModelProvider returns the same presenter instance after a configuration change. The
        // factory is used only when no instance exists yet, so its arguments apply only to the
        // first creation.
        mEditContactPresenter = new ViewModelProvider(this, new PresenterFactory(
                getAccountKey(),
                cc(),
                appComponent(this).cm(),
                userComponent(this).organisationRepository(),
                appComponent(this).dirManagerTemp(),
                appComponent(this).ac(),
                appComponent(this).audioPlayer(),
                appComponent(this).copyToClipboardUseCase(),
                appComponent(this).getSchedulerProvider(),
                appComponent(this).broadcaster(),
                userComponent(this).downloadHelper(),
                userComponent(this).commentDetailsUseCase(),
                appComponent(this).logger()
        )).get(EditPersonContactPresenter.class);

        // The boolean tells the auth-code presenter whether the edited person is the signed-in
        // user, the same test that decides the own-profile layout in onCreateView.
        mSendAuthCodePresenter = new ViewModelProvider(this, new SendAuthCodePresenterFactory(getAccountKey(),
                mPersonId == getAccountKey().getUserId(),
                appComponent(this).ac(),
                appComponent(this).cm(),
                appComponent(this).broadcaster()
        )).get(SendAuthCodePresenter.class);

        mAccountDisablePresenter = new ViewModelProvider(this, new AccountDisablePresenterFactory(
                getAccountKey(),
                userComponent(requireContext(), getAccountKey()).accountDisableRepository(),
                appComponent(requireContext()).appInteractor()
        )).get(AccountDisablePresenter.class);

        // Restores the request ids of an earlier instance; on a fresh start the list stays null
        // until a request is queued.
        if (savedInstanceState != null) {
            mOngoingRequestList = savedInstanceState.getIntegerArrayList(REQUEST_FIRED_LIST_VALUE);
        }

        // Listeners are registered with this fragment as lifecycle owner on the parent manager, so
        // results arrive only while it is started. The chosen person id is read with getInt, which
        // yields 0 if the key is absent.
        getParentFragmentManager().setFragmentResultListener(TASK_TRANSFER_REQUEST_KEY, this, (requestKey, result) -> {
            if (!requestKey.equals(TASK_TRANSFER_REQUEST_KEY)) {
                return;
            }

            int newOwnerId = result.getInt("NEW_TASK_OWNER_ID");
            mAccountDisablePresenter.onTasksNewOwnerSelected(newOwnerId);
        });

        getParentFragmentManager().setFragmentResultListener(RIGHTS_TRANSFER_REQUEST_KEY, this, (requestKey, result) -> {
            if (!requestKey.equals(RIGHTS_TRANSFER_REQUEST_KEY)) {
                return;
            }

            // Same result key name as the task listener, but here the id goes to the rights
            // transfer step of the disable flow.
            int newOwnerId = result.getInt("NEW_TASK_OWNER_ID");
            mAccountDisablePresenter.onRightsNewOwnerSelected(newOwnerId);
        });

        // Only the arrival of the result matters here; its bundle is not read.
        getParentFragmentManager().setFragmentResultListener(REDIRECT_ADMIN_RIGHTS_REQUEST_KEY, this, (requestKey, result) -> {
            if (!requestKey.equals(REDIRECT_ADMIN_RIGHTS_REQUEST_KEY)) {
                return;
            }
            mAccountDisablePresenter.onChooseNewAdminClicked();
        });

        // Confirmation from either the dialog or the bottom-sheet variant reaches this listener,
        // because both are shown with the same key.
        getParentFragmentManager().setFragmentResultListener(CONFIRM_DELETE_ACCOUNT_REQUEST_KEY, this, (requestKey, result) -> {
            if (!requestKey.equals(CONFIRM_DELETE_ACCOUNT_REQUEST_KEY)) {
                return;
            }

            mAccountDisablePresenter.onDisableCompanyAccountClicked();
        });
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (cacheIsNotInitialized()) {
            _L.w(TAG, "CacheController is not initialized, skipping");
            return null;
        }

        // The Person is looked up again here, so the form reflects what cc() holds at view
        // creation rather than at onCreate.
        mPerson = cc().getPerson(mPersonId);

        // A refresh request for the person is sent only on a fresh start, not when the view is
        // rebuilt from saved state.
        if (savedInstanceState == null) {
            appComponent(this).cm().getPerson(getAccountKey(), mPersonId);
        }

        View v = inflater.inflate(R.layout.fragment_nd_person_edit, container, false);

        final Toolbar toolbar = v.findViewById(R.id.nd_person_edit_toolbar);
        final TextView titleTv = toolbar.findViewById(R.id.nd_toolbar_person_edit_title);
        // With no Person the back button just forwards to the activity. Otherwise, if
        // onBackPressed returns false, the keyboard is hidden and this fragment is popped.
        toolbar.findViewById(R.id.nd_toolbar_person_edit_btn_back).setOnClickListener(view -> {
            if (getActivity() == null) {
                return;
            }

            if (mPerson == null) {
                _L.w(TAG, "onBackClick, person with id = %s is missing from cache", mPersonId);

                if (view.getId() == R.id.nd_toolbar_person_edit_btn_back) {
                    getActivity().onBackPressed();
                }
                return;
            }

            if (!onBackPressed()) {
                ViewUtils.hideKeyboard(this);
                FragmentUtils.pop(this);
            }
        });

        final View applyBtn = toolbar.findViewById(R.id.nd_toolbar_person_edit_btn_apply);
        final ScrollView scrollView = v.findViewById(R.id.nd_person_edit_sv);

        // The access-denied panel replaces the form and the apply button. The early return leaves
        // every EditText field null, which is what the mPerson checks elsewhere protect against.
        if (mPerson == null) {
            _L.w(TAG, "onCreateView, person with id = %s is missing from cache", mPersonId);
            v.findViewById(R.id.nd_person_edit_access_denied).setVisibility(View.VISIBLE);
            scrollView.setVisibility(View.GONE);
            applyBtn.setVisibility(View.GONE);
            return v;
        }

        // The apply button is the only path that sends the form, through fireEditContactRequest.
        applyBtn.setOnClickListener(view -> {
            if (getActivity() == null) {
                return;
            }

            if (mPerson == null) {
                _L.w(TAG, "onClick, person with id = %s is missing from cache", mPersonId);
                return;
            }

            fireEditContactRequest();
        });

        mFirstNameEt = v.findViewById(R.id.nd_person_edit_first_name_et);
        mFirstNameEt.setText(mPerson.firstName);
        mLastNameEt = v.findViewById(R.id.nd_person_edit_last_name_et);
        mLastNameEt.setText(mPerson.lastName);

        mOrganizationEt = v.findViewById(R.id.nd_person_edit_organization_et);
        mOrganizationEt.setText(mPerson.orgName(cc()));

        clPushes = v.findViewById(R.id.clPushes);
        // The push block is visible only on one's own profile, but the radio group below is still
        // set for other people and read again on apply.
        boolean myProfile = getAccountKey().getUserId() == mPersonId;
        clPushes.setVisibility(myProfile ? View.VISIBLE : View.GONE);

        rgPushes = v.findViewById(R.id.rgPushes);
        if (mPerson != null) {
            // A setting that matches none of the cases leaves no button checked, so
            // getCheckedRadioButtonId returns -1 and apply sends no push change.
            switch (mPerson.getPushesSetting()) {
                case ALL:
                    rgPushes.check(R.id.rbAllPushes);
                    break;
                case IMPORTANT_ONLY:
                    rgPushes.check(R.id.rbImportantOnly);
                    break;
                case DISABLED:
                    rgPushes.check(R.id.rbPushesDisabled);
                    break;
            }
        }

        ImageView avatarImg = v.findViewById(R.id.nd_person_edit_background_sdv);
        // Tapping the avatar lets the image presenter decide what to show; on another person's
        // profile the view is made unclickable further down.
        avatarImg.setOnClickListener(view -> {
            if (getActivity() == null) {
                return;
            }

            if (mPerson == null) {
                _L.w(TAG, "onClick, person with id = %s is missing from cache", mPersonId);
                return;
            }

            mEditImagePresenter.onEditAvatarClicked();
        });

        View orgLogoLayout = v.findViewById(R.id.nd_person_edit_organization_logo_main_layout);
        orgLogoLayout
                .setOnClickListener(view -> {
                    if (getActivity() == null) {
                        return;
                    }

                    if (mPerson == null) {
                        _L.w(TAG, "onClick, person with id = %s is missing from cache", mPersonId);
                        return;
                    }

                    mEditImagePresenter.onEditOrgLogoClicked();
                });

        // The org logo can be edited only when the Person may edit organization settings and is
        // the signed-in user.
        mEditImagePresenter.setCanUserEditOrgSettings(mPerson.canEditOrganizationSettings() &&
                mPersonId == getAccountKey().getUserId());


        // Wraps the avatar and logo views; the image presenter's update callbacks near the end of
        // the class all delegate to this object.
        mEditImageView = new EditImageViewImpl(
                v.findViewById(R.id.nd_person_edit_avatar_sdv),
                null,
                avatarImg,
                v.findViewById(R.id.nd_person_edit_upload_pb),
                orgLogoLayout,
                v.findViewById(R.id.nd_person_edit_organization_logo),
                v.findViewById(R.id.nd_person_edit_empty_organization_logo),
                v.findViewById(R.id.nd_person_edit_org_logo_hint),
                v.findViewById(R.id.nd_person_edit_organization_logo_image_layout),
                v.findViewById(R.id.nd_person_edit_organization_logo_progress_bar),
                null,
                userComponent(this).avatarLoader(),
                userComponent(this).imageProvider()
        );

        mDepartmentEt = v.findViewById(R.id.nd_person_edit_department_et);
        mDepartmentEt.setText(mPerson.departmentName);
        // The department field is not typed into; a tap opens the catalog picker, which answers
        // with a CATALOG_ITEM_SELECTION_FINISHED broadcast addressed to getUid().
        mDepartmentEt.setOnClickListener((View view) -> {
            if (getActivity() == null) {
                return;
            }

            if (mPerson == null) {
                _L.w(TAG, "onClick, person with id = %s is missing from cache", mPersonId);
                return;
            }

            // Focus is cleared before opening the picker so the keyboard does not stay up over it.
            if (getActivity().getCurrentFocus() != null) {
                ViewUtils.hideKeyboard(view);
                getActivity().getCurrentFocus().clearFocus();
            }

            FragmentUtils.openFragment(CatalogItemSelectionFragmentNd.newInstance(
                    getAccountKey(), cc().getDepartmentsCatalogId(),
                    ResourceUtils.string(net.pellania.resources.R.string.Departments),
                    getUid()),
                    getParentFragmentManager(),
                    net.pellania.resources.R.animator.nd_slide_in_from_right,
                    net.pellania.resources.R.animator.nd_slide_back_out_right);
        });

        mPositionEt = v.findViewById(R.id.nd_person_edit_position_et);
        mPositionEt.setText(mPerson.positionName);
        mPhoneWorkEt = v.findViewById(R.id.nd_person_edit_work_phone_et);
        mPhoneWorkEt.setText(mPerson.workPhone);
        mPhoneMobEt = v.findViewById(R.id.nd_person_edit_mobile_phone_et);
        mPhoneMobEt.setText(mPerson.cellPhone);
        mSkypeEt = v.findViewById(R.id.nd_person_edit_messenger_et);
        mSkypeEt.setText(mPerson.skype);

        mVacation = v.findViewById(R.id.nd_person_edit_vacation_ll);
        mVacationDaysDate = v.findViewById(R.id.nd_person_info_vacation_days_date_tv);
        mVacationDaysDate.setText(TimeHelper.getVacationDateFull(DtoMapperKt.toCalendar(mPerson.vacationDaysDate)));
        mVacationDays = v.findViewById(R.id.nd_person_edit_vacation_days_et);
        mVacationDays.setText(TimeHelper.getVacationFormattedDays(mPerson.vacationDays));

        // The vacation block needs both values set: vacationDays 12 with vacationDaysDate 0 hides
        // it, and -1 days hides it whatever the date.
        mVacation.setVisibility(mPerson.vacationDays != -1 && mPerson.vacationDaysDate != 0 ? View.VISIBLE : View.GONE);

        mPersonnelNumberEt = v.findViewById(R.id.nd_person_edit_personnel_number_et);
        mPersonnelNumberEt.setText(mPerson.personnelNumber);
        mPersonnelNumberLl = v.findViewById(R.id.nd_person_edit_personnel_number_ll);
        // A personnel number is shown only when it is non-empty, and the next check can only hide
        // it again.
        mPersonnelNumberLl.setVisibility(!TextUtils.isEmpty(mPerson.personnelNumber) ? View.VISIBLE : View.GONE);
        Person user = AcHelp.getUser(getAccountKey().getUserId(), cc());

        // Only an administrator from the same organization as the edited person sees the field.
        // For example, an admin viewing someone from another org gets it hidden even when a number
        // exists.
        if (!user.isAdministrator() || mPerson.orgId != user.orgId) {
            mPersonnelNumberLl.setVisibility(View.GONE);
        }

        mLocationEt = v.findViewById(R.id.nd_person_edit_location_et);
        mLocationEt.setText(mPerson.location);

        mPersonalityCountTv = v.findViewById(R.id.nd_person_edit_personality_count_tv);
        // The first count uses the string-resource format with the stored length, or 0 for a null
        // personality; after any edit the TextWatcher below writes the count instead.
        int countSymbols = mPerson.personality != null ? mPerson.personality.length() : 0;
        mPersonalityCountTv.setText(String.format(ResourceUtils.string(net.pellania.resources.R.string.nd_personality_count), countSymbols));
        mPersonalityEt = v.findViewById(R.id.nd_person_edit_personality_et);
        mPersonalityEt.setText(mPerson.personality);

        //allow scrolling in scrollview and in editText at the same time
        mPersonalityEt.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // While a finger is on the personality field, the parent ScrollView is told not to
                // intercept, so the field scrolls its own text; releasing on ACTION_UP gives
                // scrolling back to the parent.
                if (v.getId() == R.id.nd_person_edit_personality_et) {
                    v.getParent().requestDisallowInterceptTouchEvent(true);
                    switch (event.getAction() & MotionEvent.ACTION_MASK) {
                        case MotionEvent.ACTION_UP:
                            v.getParent().requestDisallowInterceptTouchEvent(false);
                            break;
                    }
                }
                // Returning false lets the EditText still process the touch normally, for cursor
                // placement and text selection.
                return false;
            }
        });

        mPersonalityEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Shows the current length against a limit of 1000, for example "250/1000" after
                // typing 250 characters.
                mPersonalityCountTv.setText(String.format("%s/1000", mPersonalityEt.length()));
            }
        });

        mEmailEt = v.findViewById(R.id.nd_person_edit_email_et);
        mEmailEt.setText(mPerson.email);

        View preferencesLl = v.findViewById(R.id.nd_person_edit_preferences_ll);

        // The send-code button is handed to the auth-code presenter, whose callbacks further down
        // change its text, enabled state and visibility.
        mSendCodeButton = v.findViewById(R.id.nd_person_edit_send_code_to_email_tv);
        mSendCodeButton.setOnClickListener(view -> {
            if (getActivity() == null) {
                return;
            }

            if (mPerson == null) {
                _L.w(TAG, "onClick, person with id = %s is missing from cache", mPersonId);
                return;
            }

            mSendAuthCodePresenter.onSendButtonClick();
        });

        mDeleteAccountButton = v.findViewById(R.id.deleteAccountButton);
        mDeleteAccountButton.setOnClickListener(view -> {
            if (getActivity() == null) {
                return;
            }

            if (mPerson == null) {
                _L.w(TAG, "onClick, person with id = %s is missing from cache", mPersonId);
                return;
            }

            mAccountDisablePresenter.onDeleteAccountButtonClicked();
        });

        // Visibility depends on whether the edited person is an administrator, not on who is
        // viewing.
        if (mPerson.isAdministrator()) {
            mDeleteAccountButton.setVisibility(View.VISIBLE);
        } else {
            mDeleteAccountButton.setVisibility(View.GONE);
        }

        mEmailTv = v.findViewById(R.id.nd_person_edit_email_tv);
        mEmailTv.setText(mPerson.email);

        mSendCodeProgressBar = v.findViewById(R.id.nd_person_edit_send_code_progressbar);

        mStatusEmojiTv = v.findViewById(R.id.nd_person_edit_status_emoji_tv);
        mStatusEt = v.findViewById(R.id.nd_person_edit_status_et);
        setStatusText(mPerson);

        // All three status views open the same picker through onStatusClick.
        mStatusEt.setOnClickListener(this::onStatusClick);
        mStatusEmojiTv.setOnClickListener(this::onStatusClick);
        v.findViewById(R.id.nd_person_edit_status_emoji_drop_down_iv).setOnClickListener(this::onStatusClick);

        mRemoveStatus = v.findViewById(R.id.nd_person_edit_status_remove_iv);
        // Clearing the status only resets the two views; the empty status reaches the server only
        // on apply, through getStatus.
        mRemoveStatus.setOnClickListener(view -> {
            if (getActivity() == null) {
                return;
            }

            if (mPerson == null) {
                _L.w(TAG, "onClick, person with id = %s is missing from cache", mPersonId);
                return;
            }

            mStatusEmojiTv.setText("");
            mStatusEmojiTv.setBackground(ResourceUtils.getDrawable(net.pellania.resources.R.drawable.ic_smile));
            mStatusEt.setText("");
        });

        messengerIdLl = v.findViewById(R.id.nd_person_edit_messenger_id_emoji_ll);
        messengerIdLl.setOnClickListener(view -> {
            if (getActivity() == null) {
                return;
            }

            if (mPerson == null) {
                _L.w(TAG, "messengerIdLl, onClick, person with id = %s is missing from cache", mPersonId);
                return;
            }

            // The sheet opens on the current choice: the local pick if there is one, otherwise the
            // stored messenger type.
            FragmentUtils.openFragment(
                    MessengerIdBottomSheet.newInstance(messengerType == -1 ? mPerson.messengerType : messengerType),
                    getParentFragmentManager(),
                    net.pellania.resources.R.animator.nd_slide_in_from_right,
                    net.pellania.resources.R.animator.nd_slide_out_from_left);
        });

        setMessengerImage(v, mPerson.messengerType);

        // A pick only updates the local field and icon; it is sent on apply. Registering the same
        // key again on a rebuilt view replaces the earlier listener.
        getParentFragmentManager().setFragmentResultListener("ACTION_MESSENGER_ID_CHOSEN", this, (requestKey, result) -> {
            messengerType = result.getInt("ACTION_MESSENGER_ID_CHOSEN");
            setMessengerImage(v, messengerType);
        });

        // Own profile shows preferences and status with the own-profile title. For anyone else
        // those are hidden and the avatar cannot be tapped.
        if (mPersonId == getAccountKey().getUserId()) {
            preferencesLl.setVisibility(View.VISIBLE);
            v.findViewById(R.id.nd_person_edit_status_rl).setVisibility(View.VISIBLE);
            titleTv.setText(ResourceUtils.string(net.pellania.resources.R.string.nd_person_edit_edit_your_profile));
        } else {
            preferencesLl.setVisibility(View.GONE);
            v.findViewById(R.id.nd_person_edit_status_rl).setVisibility(View.GONE);
            avatarImg.setClickable(false);
            titleTv.setText(ResourceUtils.string(net.pellania.resources.R.string.nd_person_edit_edit_contact));

            final AccountController controller = appComponent(this).ac();

            // In portrait only, the title switches between the edit-contact string while the
            // avatar is on screen and the person's name once it scrolls away. The equality checks
            // skip setText when the title is already correct, because this runs on every scroll
            // step.
            if (getActivity() != null && getActivity().getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
                scrollView.setOnScrollChangeListener((view, scrollX, scrollY, oldScrollX, oldScrollY) -> {
                    final Rect scrollBounds = new Rect();
                    if (avatarImg.getGlobalVisibleRect(scrollBounds)) {
                        if (titleTv.getText().equals(ResourceUtils.string(net.pellania.resources.R.string.nd_person_edit_edit_contact))) {
                            return;
                        }

                        titleTv.setText(ResourceUtils.string(net.pellania.resources.R.string.nd_person_edit_edit_contact));
                    } else {
                        if (titleTv.getText().equals(mPerson.name(getAccountKey(), controller))) {
                            return;
                        }

                        titleTv.setText(mPerson.name(getAccountKey(), controller));
                    }
                });
            }
        }

        return v;
    }

    /**
     * Maps messenger types 0 to 6 to their icons on the view found under the given root. Any other
     * value, such as -1, leaves the current background as it is.
     */
    private void setMessengerImage(View v, int messengerType) {
        TextView messengerEmojiTv = v.findViewById(R.id.nd_person_edit_messenger_id_emoji_tv);

        switch (messengerType) {
            case 0:
                messengerEmojiTv.setBackground(ResourceUtils.getDrawable(net.pellania.resources.R.drawable.ic_profile_messenger_id));
                break;
            case 1:
                messengerEmojiTv.setBackground(ResourceUtils.getDrawable(net.pellania.resources.R.drawable.ic_external_source_telegram));
                break;
            case 2:
                messengerEmojiTv.setBackground(ResourceUtils.getDrawable(net.pellania.resources.R.drawable.ic_external_source_whatsapp));
                break;
            case 3:
                messengerEmojiTv.setBackground(ResourceUtils.getDrawable(net.pellania.resources.R.drawable.ic_external_source_vk));
                break;
            case 4:
                messengerEmojiTv.setBackground(ResourceUtils.getDrawable(net.pellania.resources.R.drawable.ic_external_source_discord));
                break;
            case 5:
                messengerEmojiTv.setBackground(ResourceUtils.getDrawable(net.pellania.resources.R.drawable.ic_external_source_skype));
                break;
            case 6:
                messengerEmojiTv.setBackground(ResourceUtils.getDrawable(net.pellania.resources.R.drawable.ic_external_source_viber));
                break;
        }
    }

    @Override
    public boolean onBackPressed() {
        // Only logs the missing-person case; the result always comes from the base class.
        if (mPerson == null) {
            _L.w(TAG, "onBackPressed, person with id = %s is missing from cache", mPersonId);
        }

        return super.onBackPressed();
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        if (mPerson == null) {
            _L.w(TAG, "onSaveInstanceState, person with id = %s is missing from cache", mPersonId);
            super.onSaveInstanceState(outState);
            return;
        }

        _L.d(TAG, "onSaveInstanceState");
        outState.putIntegerArrayList(REQUEST_FIRED_LIST_VALUE, mOngoingRequestList);

        mEditImagePresenter.saveState(outState);
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onResume() {
        _L.d(TAG, "onResume");
        super.onResume();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        if (mPerson == null) {
            _L.w(TAG, "onViewCreated, person with id = %s is missing from cache", mPersonId);
            return;
        }

        mEditImagePresenter.onViewReady(this);
        mEditContactPresenter.onViewReady(this);
        mSendAuthCodePresenter.onViewReady(this);
        mAccountDisablePresenter.onViewReady(this);
    }

    @Override
    public void onDestroyView() {
        if (cacheIsNotInitialized()) {
            _L.w(TAG, "CacheController is not initialized, skipping");
            super.onDestroyView();
            return;
        }

        if (mPerson == null) {
            _L.w(TAG, "onDestroyView, person with id = %s is missing from cache", mPersonId);
            super.onDestroyView();
            return;
        }

        _L.d(TAG, "onDestroyView");
        // The progress dialog is dismissed before the presenters detach, so it does not outlive
        // the view.
        hideProgressDialog();
        mEditContactPresenter.onViewCleared();
        mEditImagePresenter.onViewCleared();
        mSendAuthCodePresenter.onViewCleared();
        hideKeyboard();
        super.onDestroyView();
    }

    /**
     * Opens the status picker tied to getUid(); its choice comes back as an ACTION_STATUS_CHOSEN
     * broadcast handled in processRawIntent.
     */
    private void onStatusClick(View v) {
        if (getActivity() == null) {
            return;
        }

        if (mPerson == null) {
            _L.w(TAG, "onClick, person with id = %s is missing from cache", mPersonId);
            return;
        }

        StatusInputFragment.newInstance(getAccountKey(), getUid()).show(getParentFragmentManager(), null);
    }

    @Override
    public void showTransferTaskDialog() {
        // The selection dialog reports back under TASK_TRANSFER_REQUEST_KEY, which the listener in
        // onCreate passes to the presenter.
        SelectPersonBsDialog.showTaskTransferDialog(getAccountKey(), mPerson.name(getAccountKey(), appComponent(this).ac()), mPerson.orgId, this, TASK_TRANSFER_REQUEST_KEY);
    }

    @Override
    public void showTransferRightsDialog() {
        SelectPersonBsDialog.showRightsTransferDialog(getAccountKey(), mPerson.name(getAccountKey(), appComponent(this).ac()), mPerson.orgId, this, RIGHTS_TRANSFER_REQUEST_KEY);
    }

    @Override
    public void showRedirectAdminRightsDialog() {
        // Tablets get a regular dialog and phones a bottom sheet; both answer under the same
        // request key.
        if (ResourceUtils.isTablet()) {
            RedirectAdminRightsDialog.show(this, REDIRECT_ADMIN_RIGHTS_REQUEST_KEY);
        } else {
            RedirectAdminRightsBsDialog.show(this, REDIRECT_ADMIN_RIGHTS_REQUEST_KEY);
        }
    }

    @Override
    public void showConfirmDeleteAccountDialog() {
        if (ResourceUtils.isTablet()) {
            ConfirmDeleteAccountDialog.show(this, CONFIRM_DELETE_ACCOUNT_REQUEST_KEY);
        } else {
            ConfirmDeleteAccountBsDialog.show(this, CONFIRM_DELETE_ACCOUNT_REQUEST_KEY);
        }
    }

    @Override
    public Dialog getDialog(int id) {
        if (id == BLOCKING_PROGRESSBAR_DIALOG_ID)
            return mProgressDialog = buildBlockingProgressDialog();
        else
            return DialogUtils.showProgressDialog(requireContext());
    }

    /**
     * Builds a change-only copy of the person. Every editable field of the copy is first nulled or
     * zeroed, and then only the values that differ from mPerson are written back. Status is not
     * cleared, so the copy carries the old status when it is unchanged.
     */
    private void fireEditContactRequest() {
        Person pe = new Person(mPerson);
        pe.firstName = pe.lastName = null;
        pe.orgId = 0;
        pe.departmentName = null;
        pe.departmentId = 0;
        pe.positionName = null;
        pe.cellPhone = null;
        pe.workPhone = null;
        pe.skype = null;
        pe.location = null;
        pe.personality = null;
        pe.personnelNumber = null;
        pe.messengerType = 0;

        boolean personHasChangedProfile = false;
        boolean organizationHasChanged = false;

        String firstName = mFirstNameEt.getText().toString();
        // Each text field is compared by equals against the stored value. A stored null therefore
        // counts as changed even when the box is empty: null versus "" sends "".
        if (!firstName.equals(mPerson.firstName)) {
            pe.firstName = firstName;
            personHasChangedProfile = true;
        }

        String lastName = mLastNameEt.getText().toString();
        if (!lastName.equals(mPerson.lastName)) {
            pe.lastName = lastName;
            personHasChangedProfile = true;
        }

        String status = getStatus();
        if (!status.equals(mPerson.status)) {
            pe.status = status;
            personHasChangedProfile = true;
        }

        // A department id is sent only when one was picked here and it differs from the stored
        // one.
        if (mDepartmentId != 0 && mDepartmentId != mPerson.departmentId) {
            pe.departmentId = mDepartmentId;
            personHasChangedProfile = true;
        }

        // An organization name change goes through its own request. Only a flag is set here, and
        // the Person's existing org id is copied into the copy.
        String orgName = mOrganizationEt.getText().toString();
        if (!orgName.equals(mPerson.orgName(cc()))) {
            pe.orgId = mPerson.orgId;
            organizationHasChanged = true;
        }

        String departmentName = mDepartmentEt.getText().toString();
        if (!departmentName.equals(mPerson.departmentName)) {
            // A catalog pick in processRawIntent sets both this text and mDepartmentId, so both
            // usually change together; a text-only difference still sends the name.
            pe.departmentName = departmentName;
            personHasChangedProfile = true;
        }

        String position = mPositionEt.getText().toString();
        if (!position.equals(mPerson.positionName)) {
            pe.positionName = position;
            personHasChangedProfile = true;
        }

        String mobilePhone = mPhoneMobEt.getText().toString();
        if (!mobilePhone.equals(mPerson.cellPhone)) {
            pe.cellPhone = mobilePhone;
            personHasChangedProfile = true;
        }

        String workPhone = mPhoneWorkEt.getText().toString();
        if (!workPhone.equals(mPerson.workPhone)) {
            pe.workPhone = workPhone;
            personHasChangedProfile = true;
        }

        String skype = mSkypeEt.getText().toString();
        if (!skype.equals(mPerson.skype)) {
            pe.skype = skype;
            personHasChangedProfile = true;
        }

        int messengerType = this.messengerType;
        // -1 means nothing was picked; the copy otherwise keeps the 0 written above.
        if (messengerType != -1 && messengerType != mPerson.messengerType) {
            pe.messengerType = this.messengerType;
            personHasChangedProfile = true;
        }


        String location = mLocationEt.getText().toString();
        if (!location.equals(mPerson.location)) {
            pe.location = location;
            personHasChangedProfile = true;
        }

        String personality = mPersonalityEt.getText().toString();
        if (!personality.equals(mPerson.personality)) {
            pe.personality = personality;
            personHasChangedProfile = true;
        }

        String personnelNumber = mPersonnelNumberEt.getText().toString();
        if (!personnelNumber.equals(mPerson.personnelNumber)) {
            pe.personnelNumber = personnelNumber;
            personHasChangedProfile = true;
        }

        // At most one branch runs. mPerson is updated right away as well, so reopening the
        // settings on this screen shows the new choice before the server replies.
        int checkedPushSettingRb = rgPushes.getCheckedRadioButtonId();
        Person.Pushes currentPushesSetting = mPerson.getPushesSetting();

        if (checkedPushSettingRb == R.id.rbAllPushes && currentPushesSetting != Person.Pushes.ALL) {
            pe.setPushesSetting(Person.Pushes.ALL);
            mPerson.setPushesSetting(Person.Pushes.ALL);
            personHasChangedProfile = true;
        } else if (checkedPushSettingRb == R.id.rbImportantOnly && currentPushesSetting != Person.Pushes.IMPORTANT_ONLY) {
            pe.setPushesSetting(Person.Pushes.IMPORTANT_ONLY);
            mPerson.setPushesSetting(Person.Pushes.IMPORTANT_ONLY);
            personHasChangedProfile = true;
        } else if (checkedPushSettingRb == R.id.rbPushesDisabled && currentPushesSetting != Person.Pushes.DISABLED) {
            pe.setPushesSetting(Person.Pushes.DISABLED);
            mPerson.setPushesSetting(Person.Pushes.DISABLED);
            personHasChangedProfile = true;
        }

        // With no change at all the screen just closes. Otherwise one or two requests are queued:
        // editing only the phone sends updateProfile, editing only the org name sends setOrgName,
        // and editing both sends both.
        if (!organizationHasChanged && !personHasChangedProfile) {
            if (getParentFragmentManager() != null) {
                getParentFragmentManager().popBackStack();
            }
        } else {
            if (personHasChangedProfile) {
                if (mOngoingRequestList == null) {
                    mOngoingRequestList = new ArrayList<>();
                }

                // The returned request id is kept so the matching result broadcast can remove it
                // in processRawIntent.
                mOngoingRequestList.add(appComponent(this).cm().updateProfile(pe, getAccountKey()));
            }

            if (organizationHasChanged) {
                if (mOngoingRequestList == null) {
                    mOngoingRequestList = new ArrayList<>();
                }
                mOngoingRequestList.add(appComponent(this).cm().setOrgName(orgName, getAccountKey()));
            }

            // The contact presenter is told after the requests have been queued.
            mEditContactPresenter.onConfirmButtonClick();
        }
    }

    @Override
    protected void addFilterActions(IntentFilter intentFilter) {
        intentFilter.addAction("UPDATE_PROFILE");
        intentFilter.addAction("SBT_PERSON_INFO_RECEIVED");
        intentFilter.addAction("SBT_CHANGE_SETTINGS");
        intentFilter.addAction("NEW_IMAGE_UPLOADED");
        intentFilter.addAction("UPDATE_PROFILE_PHOTO");
        intentFilter.addAction("SBT_UPDATE_ORG_LOGO");
        intentFilter.addAction("CATALOG_ITEM_SELECTION_FINISHED");
        intentFilter.addAction("ACTION_CROP_IMAGE_CROPPED");
        intentFilter.addAction("ACTION_CROP_RETRY_CHOOSING_PICTURE");
        intentFilter.addAction("ACTION_STATUS_CHOSEN");
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        if (!Utils.Collections.isEmpty(mOngoingRequestList)) {
            ArrayList<Integer> pendingRequestIds = new ArrayList<>();

            for (int i = 0; i < mOngoingRequestList.size(); i++) {
                int id = mOngoingRequestList.get(i);

                if (appComponent(this).cm().doesRequestQueueContainRequest(id)) {
                    pendingRequestIds.add(id);
                }
            }

            mOngoingRequestList = pendingRequestIds;
        }
    }

    @Override
    protected void processRawIntent(@NonNull Intent intent) {
        if (mPerson == null) {
            _L.w(TAG, "processRawIntent, person with id = %s is missing from cache", mPersonId);
            return;
        }

        _L.d(TAG, "processRawIntent, intent: %s", intent);
        String action = intent.getAction();

        if (action == null) {
            return;
        }

        mEditContactPresenter.onIntentReceive(intent);

        if (action.equals("UPDATE_PROFILE") || action.equals("SBT_CHANGE_SETTINGS")) {
            // Without callback args there is nothing to match, and neither the pop nor the toast
            // happens.
            IRequestCallback.SbiCallbackArgs args = IRequestCallback.SbiCallbackArgs.unpackSelf(intent);
            if (args == null) {
                return;
            }

            if (mOngoingRequestList != null) {
                // Removes only the first matching id by index.
                for (int index = 0; index < mOngoingRequestList.size(); index++) {
                    if (mOngoingRequestList.get(index) == args.getRequestId()) {
                        mOngoingRequestList.remove(index);
                        break;
                    }
                }
            }

            // The pop or toast depends only on the result status, not on whether the id was found
            // in the list. Ok closes the screen; any other status shows the no-connection toast.
            if (args.getResultType() == RequestQueueItem.Status.Ok && getParentFragmentManager() != null) {
                getParentFragmentManager().popBackStack();
            } else {
                showNoConnectionToast();
            }
        } else if (action.equals("NEW_IMAGE_UPLOADED")) {
            // The upload start time and temp file name let the image presenter match this upload
            // against the one it started.
            long serverSideAvatarUploadStartTime = EditImageIntentMapper.unpackUploadedImageStartTime(intent);
            String avatarTempFileName = EditImageIntentMapper.unpackUploadedImageGuid(intent);

            mEditImagePresenter.onImageUploaded(serverSideAvatarUploadStartTime, avatarTempFileName);
        } else if (action.equals("UPDATE_PROFILE_PHOTO") || action.equals("SBT_UPDATE_ORG_LOGO")) {
            // Re-reads the Person stored under the account's own user id and hands it to the image
            // presenter before reporting the result; missing callback args count as an error.
            mPerson = cc().getPerson(getAccountKey().getUserId());
            mEditImagePresenter.setPerson(mPerson);
            IRequestCallback.SbiCallbackArgs args = IRequestCallback.SbiCallbackArgs.unpackSelf(intent);
            boolean hasErrors = args == null || args.getResultType() != RequestQueueItem.Status.Ok;

            mEditImagePresenter.onImageChanged(!hasErrors);
        } else if (action.equals("CATALOG_ITEM_SELECTION_FINISHED")) {
            // Picker results addressed to another fragment instance are ignored.
            if (!Broadcaster.isIntendedRecipient(intent, getUid())) {
                return;
            }

            CatalogItem item = CatalogItemSelectionFragmentNd.getCatalogItem(intent);

            if (item == null) {
                return;
            }

            Catalog catalog = cc().getCatalog(item.catalogId);
            if (catalog == null) {
                _L.w(TAG, "processRawIntent: catalog is null, catalogId=%d", item.catalogId);
            }

            // The catalog may be missing, in which case null settings and column ids are passed.
            // The first non-empty value among the sorted columns becomes the department text.
            String[] values = FormFieldHelper.getSortedCatalogItemColumnValues(
                    item,
                    FormFieldHelper.getHiddenColumnPositions(catalog == null ? null : catalog.getSettings(),
                            catalog == null ? null : catalog.workflowColumnIds),
                    catalog == null ? null : catalog.getSettings());

            for (String value : values) {
                if (!"".equals(value)) {
                    mDepartmentEt.setText(value);
                    break;
                }
            }

            // The id is stored even when every column value is empty and the text stays unchanged.
            mDepartmentId = item.id;
        } else if (action.equals("ACTION_CROP_IMAGE_CROPPED")) {
            if (!Broadcaster.isIntendedRecipient(intent, getUid())) {
                return;
            }

            String croppedImageUri = CropPhotoIntentHelper.unpackCroppedImageUri(intent);

            // A null URI is ignored, so the image presenter is not called.
            if (croppedImageUri != null) {
                mEditImagePresenter.onImageCropped(Uri.parse(croppedImageUri));
            }
        } else if (action.equals("ACTION_CROP_RETRY_CHOOSING_PICTURE")) {
            if (!Broadcaster.isIntendedRecipient(intent, getUid())) {
                return;
            }

            mEditImagePresenter.onRetryChoosingPicture();
        } else if (action.equals("ACTION_STATUS_CHOSEN")) {
            if (!Broadcaster.isIntendedRecipient(intent, getUid())) {
                return;
            }

            // A temporary Person only carries the chosen status into setStatusText, which splits
            // it into emoji and text for the two views.
            Person person = new Person();
            person.status = StatusInputIntentHelper.unpackStatus(intent);
            setStatusText(person);
        }
    }

    @Override
    public void showSendCodeInfoDialog(String email) {
        // Nothing is shown once the fragment state has been saved, so no dialog is added to the
        // manager after that point.
        if (isStateSaved()) {
            return;
        }

        DialogUtils.showInfoDialog(
                getParentFragmentManager(),
                ResourceUtils.string(net.pellania.resources.R.string.code_sent),
                email,
                net.pellania.resources.R.string.ok);
    }

    @Override
    public void setSendCodeButtonText(String text) {
        mSendCodeButton.setText(text);
    }

    @Override
    public void setSendCodeButtonEnabledState(boolean isEnabled) {
        mSendCodeButton.setEnabled(isEnabled);
    }

    @Override
    public void setUserEmail(String userEmail) {
        mEmailTv.setText(userEmail);
    }

    @Override
    public void showToast(int toastTextRes) {
        Toast.makeText(getContext(), toastTextRes, Toast.LENGTH_LONG).show();
    }

    @Override
    public void setSendCodeProgressBarVisibility(boolean isVisible) {
        mSendCodeProgressBar.setVisibility(isVisible ? View.VISIBLE : View.GONE);
    }

    @Override
    public void setSendCodeButtonVisibilityState(boolean isVisible) {
        mSendCodeButton.setVisibility(isVisible ? View.VISIBLE : View.GONE);
    }

    @Override
    public void setAuthBlockVisibilityState(boolean isVisible) {
        // The view can already be gone when the presenter calls back; then nothing changes.
        if (getView() == null) {
            return;
        }

        // Showing or hiding the auth block toggles its label, its row, the button and the progress
        // bar together; the separate setters above adjust the button and bar individually later.
        getView().findViewById(R.id.nd_person_edit_authentication_tv).setVisibility(isVisible ? View.VISIBLE : View.GONE);
        getView().findViewById(R.id.nd_person_edit_send_code_ll).setVisibility(isVisible ? View.VISIBLE : View.GONE);
        mSendCodeButton.setVisibility(isVisible ? View.VISIBLE : View.GONE);
        mSendCodeProgressBar.setVisibility(isVisible ? View.VISIBLE : View.GONE);
    }

    @Override
    public void showNoConnectionToast() {
        Toast.makeText(getActivity(), ResourceUtils.string(net.pellania.resources.R.string.noconnection_title), Toast.LENGTH_LONG).show();
    }

    @Override
    public void showEditingImageUi(boolean isAvatarChanging, String removeActionTitle, String removeActionDescription) {
        if (getParentFragmentManager() == null) {
            return;
        }

        // Request code 6 on the target fragment makes the dialog's chosen option come back through
        // onActivityResult.
        ChangeImageDialog d = ChangeImageDialog.newInstance(isAvatarChanging, removeActionTitle, removeActionDescription);
        d.show(getParentFragmentManager(), ChangeImageDialog.generateTag());
        d.setTargetFragment(this, 6);
    }

    @Override
    public String startTakingPhoto() {
        return CompatibilityUtils.takePhoto(this);
    }

    @Override
    public String openCamera() {
        return CompatibilityUtils.openCamera(this);
    }

    @Override
    public void startChoosingImageFromLibrary() {
        IntentHelper.startChoosingImageFromLibrary(this);
    }

    @Override
    public void startCroppingPicture(Uri imageUri, AccountKey accountKey) {
        // The cropper is tied to getUid(), so its ACTION_CROP_* broadcasts pass the
        // isIntendedRecipient checks in processRawIntent.
        FragmentUtils.openFragment(
                CropAvatarFragment.newInstance(getAccountKey(), getUid(), imageUri),
                getParentFragmentManager(),
                net.pellania.resources.R.anim.slide_in_right,
                net.pellania.resources.R.anim.slide_out_right);
    }

    @Override
    public void showImageChangeError(String errorMessage) {
        // At most one ErrorDialog is shown, found by its tag, and none once state has been saved.
        if (!isStateSaved() && getParentFragmentManager() != null
                && getParentFragmentManager().findFragmentByTag(ErrorDialog.FRAGMENT_TAG) == null) {
            ErrorDialog.newInstance(errorMessage).show(getParentFragmentManager(), ErrorDialog.FRAGMENT_TAG);
        }
    }

    @Override
    public void showAccountDisableFailedError() {
        // Uses the same tag as showImageChangeError, so an image error already on screen also
        // blocks this one.
        if (!isStateSaved() && getParentFragmentManager() != null
                && getParentFragmentManager().findFragmentByTag(ErrorDialog.FRAGMENT_TAG) == null) {
            ErrorDialog.newInstance(ResourceUtils.string(net.pellania.resources.R.string.unknown_error)).show(getParentFragmentManager(), ErrorDialog.FRAGMENT_TAG);
        }
    }

    @Override
    public void updateOrgLogoState(int logoWidth, String logoUrl) {
        mEditImageView.updateOrgLogoState(logoWidth, logoUrl);
    }

    @Override
    public void updateOrgLogoStateEmpty() {
        mEditImageView.updateOrgLogoStateEmpty();
    }

    @Override
    public void updateAvatarState(Uri cropPictureUri, ImageProvider imageProvider) {
        mEditImageView.updateAvatarState(cropPictureUri, imageProvider);
    }

    @Override
    public void updateAvatarState(Person person, int avatarWidth) {
        mEditImageView.updateAvatarState(person, avatarWidth);
    }

    @Override
    public void hideOrgLogoEditingUi() {
        mEditImageView.hideOrgLogoEditingUi();
    }

    @Override
    public void showAvatarUpdating(boolean isUploading) {
        mEditImageView.showAvatarUpdating(isUploading);
    }

    @Override
    public void showOrgLogoUpdating(boolean isUpdating) {
        mEditImageView.showOrgLogoUpdating(isUpdating);
    }

    /**
     * The message is optional: a null message leaves the key out, getString then returns null, and
     * the dialog shows only its title.
     */
    public static class ErrorDialog extends BaseDialogFragmentNd {
        private static final String ERROR_MESSAGE = "ERROR_MESSAGE";
        private static final String FRAGMENT_TAG = "ErrorDialog";

        private static ErrorDialog newInstance(String errorMessage) {
            Bundle args = new Bundle();

            if (errorMessage != null) {
                args.putString(ERROR_MESSAGE, errorMessage);
            }

            ErrorDialog fragment = new ErrorDialog();
            fragment.setArguments(args);
            return fragment;
        }

        @Override
        public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
            Bundle args = getArguments();

            return new AlertDialog.Builder(getActivity(), net.pellania.resources.R.style.CommonAlertDialog)
                    .setTitle(net.pellania.resources.R.string.error)
                    .setMessage(args != null ? args.getString(ERROR_MESSAGE) : null)
                    .setNegativeButton(android.R.string.ok, (dialog, which) -> dismiss())
                    .create();
        }
    }

    @Override
    public void showProgressDialog() {
        ProgressDialog dialog = new ProgressDialog(requireContext(), net.pellania.resources.R.style.CommonAlertDialog);
        dialog.setTitle("");
        dialog.setMessage(ResourceUtils.string(net.pellania.resources.R.string.nd_log_collection_progress_text));
        dialog.setIndeterminate(true);
        dialog.setCancelable(true);
        dialog.setOnCancelListener(di -> mEditContactPresenter.onCanceledProgressDialogClick());
        dialog.show();

        mProgressDialog = dialog;
    }

    @Override
    public void hideProgressDialog() {
        if (mProgressDialog != null) {
            mProgressDialog.dismiss();
            mProgressDialog = null;
        }
    }

    @Override
    public void showBlockingProgress() {
        // The dialog itself is created when DialogWrapper calls back into getDialog with the
        // blocking id.
        DialogWrapper.show(this, BLOCKING_PROGRESSBAR_DIALOG_ID, false);
    }

    /**
     * Non-cancelable progress dialog
     */
    public ProgressDialog buildBlockingProgressDialog() {
        // Shows the same message and style as the cancelable dialog, but has no cancel listener
        // because the user cannot dismiss it.
        ProgressDialog dialog = new ProgressDialog(getContext(), net.pellania.resources.R.style.CommonAlertDialog);
        dialog.setTitle("");
        dialog.setMessage(ResourceUtils.string(net.pellania.resources.R.string.nd_log_collection_progress_text));
        dialog.setIndeterminate(true);
        dialog.setCancelable(false);
        dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);

        return dialog;
    }

    @Override
    public void hideBlockingProgress() {
        // Both kinds of progress dialog share mProgressDialog, so one dismiss covers both.
        hideProgressDialog();
    }

    @Override
    public void hideKeyboard() {
        if (getActivity() == null) {
            return;
        }

        // Focus is cleared before the keyboard is hidden; with no focused view, nothing is done.
        View focusedView = getActivity().getCurrentFocus();

        if (focusedView == null) {
            return;
        }

        focusedView.clearFocus();
        ViewUtils.hideKeyboard(focusedView);
    }

    /**
     * Joins emoji and text into the status that fireEditContactRequest compares. Text without an
     * emoji gets a fixed prefix string in front; with both empty the result is "", which clears
     * the status.
     */
    private String getStatus() {
        String emoji = String.valueOf(mStatusEmojiTv.getText());
        String text = String.valueOf(mStatusEt.getText());

        if (TextUtils.isEmpty(emoji) && !TextUtils.isEmpty(text)) {
            return "\uD83D\uDCCC" + text;
        }

        return emoji + text;
    }

    /**
     * An empty emoji shows the placeholder smile drawable with no text. A set emoji shows as text
     * with the background removed.
     */
    private void setStatusText(Person person) {
        String emoji = person.getStatusEmoji();

        if (TextUtils.isEmpty(emoji)) {
            mStatusEmojiTv.setText("");
            mStatusEmojiTv.setBackground(ResourceUtils.getDrawable(net.pellania.resources.R.drawable.ic_smile));
        } else {
            mStatusEmojiTv.setText(emoji);
            mStatusEmojiTv.setBackground(null);
        }

        mStatusEt.setText(person.getStatusText());
    }

    @Override
    protected boolean shouldCloseSidePanelOnEnterAnimationEnd() {
        return true;
    }
}
