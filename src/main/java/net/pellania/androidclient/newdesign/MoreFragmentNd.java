/*
 * Builds the "more" screen: a collapsing header with the current user's name, position, status and
 * avatar, rows that open other fragments or pass a tab choice to a RootFragment listener, and a
 * list of authorized accounts that can be switched or swiped left to sign out. onCreateView wires
 * every view and, only when the current person is found, creates an EditImagePresenterImpl and an
 * EditImageViewImpl. The fragment then serves as the presenter's view: it forwards drawing calls
 * to EditImageViewImpl and passes results from onActivityResult, onRequestPermissionsResult and
 * broadcast intents in processRawIntent back to the presenter. mSignoutAccountKey survives
 * recreation through the saved-state bundle. mProgressDialog is shown after a status change and
 * closed on UPDATE_PROFILE or in onDestroyView.
 */
package net.pellania.androidclient.newdesign;

import static net.pellania.androidclient.DiExtensionsKt.appComponent;
import static net.pellania.androidclient.DiExtensionsKt.userComponent;
import static net.pellania.androidclient.helpers.Broadcaster.isIntendedRecipient;
import static net.pellania.androidclient.helpers.Broadcaster.isSuccessfulResult;
import static net.pellania.common.core.account.AccountKeyExtKt.currentUrlIsZenvirenBase;

import android.Manifest;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.provider.OpenableColumns;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.annotation.ColorInt;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.core.graphics.ColorUtils;
import androidx.core.view.ViewCompat;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.CollapsingToolbarLayout;

import io.reactivex.disposables.Disposable;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import net.pellania.androidclient.BaseFragmentNd;
import net.pellania.androidclient.common._L;
import net.pellania.androidclient.data.Person;
import net.pellania.androidclient.data.Profile;
import net.pellania.androidclient.helpers.ImageProvider;
import net.pellania.androidclient.helpers.ImageProviderRequest;
import net.pellania.androidclient.helpers.IntentHelper;
import net.pellania.androidclient.helpers.PermissionHelper;
import net.pellania.androidclient.newdesign.account.AccountListAdapterNd;
import net.pellania.androidclient.newdesign.account.DirManager;
import net.pellania.androidclient.newdesign.add_people_parent.AddPeopleParentFragment;
import net.pellania.androidclient.newdesign.contacts.base.ContactsFragment;
import net.pellania.androidclient.newdesign.contacts.roles.view.fragments.RolesFragment;
import net.pellania.androidclient.newdesign.crop_photo.CropAvatarFragment;
import net.pellania.androidclient.newdesign.crop_photo.CropPhotoIntentHelper;
import net.pellania.androidclient.newdesign.edit_profile_images_mvp.ChangeImageDialog;
import net.pellania.androidclient.newdesign.edit_profile_images_mvp.EditImageIntentMapper;
import net.pellania.androidclient.newdesign.edit_profile_images_mvp.EditImagePresenterImpl;
import net.pellania.androidclient.newdesign.edit_profile_images_mvp.EditImageViewImpl;
import net.pellania.androidclient.newdesign.edit_profile_images_mvp.EditPersonImagesContract;
import net.pellania.androidclient.newdesign.favorites.FavoritesFragment;
import net.pellania.androidclient.newdesign.library.library_list.LibraryFragment;
import net.pellania.androidclient.newdesign.lists.announcements.AnnouncementsFragment;
import net.pellania.androidclient.newdesign.qr_code.QrCodeFragment;
import net.pellania.androidclient.newdesign.status_input_mvp.StatusInputFragment;
import net.pellania.androidclient.newdesign.status_input_mvp.StatusInputIntentHelper;
import net.pellania.androidclient.service.IRequestCallback;
import net.pellania.androidclient.service.RequestQueueItem;
import net.pellania.androidclient.ui.fragment.SettingsFragment;
import net.pellania.androidclient.ui.fragment.root.RootFragment;
import net.pellania.androidclient.ui.view.ButtonClickCoolDownWrapper;
import net.pellania.androidclient.ui.view.ToolbarMenuItemClickCooldownWrapper;
import net.pellania.androidclient.ui.view.itemtouchhelper.HorizontalSwipeCallback;
import net.pellania.androidclient.utils.CompatibilityUtils;
import net.pellania.androidclient.utils.DialogUtils;
import net.pellania.androidclient.utils.FragmentUtils;
import net.pellania.androidclient.utils.ResourceUtils;
import net.pellania.androidclient.utils.ServiceDeskUtils;
import net.pellania.androidclient.utils.ViewUtils;
import net.pellania.common.core.account.AccountKey;
import net.pellania.resources.R;

/**
 * Implements EditPersonImagesContract.View, so the presenter built in onCreateView controls avatar
 * editing through the overrides at the end of the class.
 */
public class MoreFragmentNd extends BaseFragmentNd implements EditPersonImagesContract.View {
    /**
     * Created in onCreateView, so it is null before then. updateAccountsList and
     * updateAccountCounters check it for null before they use it.
     */
    private AccountListAdapterNd mAccountListAdapter;
    /**
     * Set only through setOnTabListener. The sign-out, help, legal and support click handlers call
     * it directly, so the owner must set it before those rows can be clicked.
     */
    private RootFragment.OnTabSelectedListener mOnTabListener;
    /**
     * Set only by showProgressDialog. It is cancelled when UPDATE_PROFILE arrives, and it is
     * dismissed and cleared in onDestroyView.
     */
    private ProgressDialog mProgressDialog;

    private TextView mTvStatus;
    private View mEmptyStatusView;
    private ImageView mIvUserAvatar;
    private ImageView mIvUserBackground;
    private View mIvUserBackgroundMask;
    private TextView mTvUserPosition;
    private CollapsingToolbarLayout mToolbarUserName;
    /**
     * Non-null only when the current person was found while onCreateView ran. onViewCreated,
     * onDestroyView and onSaveInstanceState check it for null.
     */
    private EditImagePresenterImpl mEditImagePresenter;
    private EditImageViewImpl mEditImageView;
    private TextView mAnnouncementsTextView;
    private TextView mSupport;
    /**
     * Holds the account waiting for sign-out confirmation. A left swipe sets it, and every dialog
     * outcome clears it. It is written to the bundle under SIGNOUT_ACCOUNT_KEY so that a recreated
     * fragment can show the dialog again.
     */
    private AccountKey mSignoutAccountKey = null;
    private static final String SIGNOUT_ACCOUNT_KEY = "SIGNOUT_ACCOUNT_KEY";

    /**
     * Registered as a field initializer because registerForActivityResult must be called before
     * the fragment is created. If the permission is granted, QrCodeFragment opens. If it is
     * denied, the toast appears only when shouldShowRequestPermissionRationale returns false,
     * which after a denial means the system will not show the prompt again.
     */
    ActivityResultLauncher<String> cameraPermission =
        registerForActivityResult(new ActivityResultContracts.RequestPermission(), granted -> {
            if (granted) {
                FragmentUtils.openFragment(
                    QrCodeFragment.newInstance(getAccountKey(), true),
                    getParentFragmentManager(),
                    R.animator.nd_slide_in_from_right,
                    R.animator.nd_slide_out_from_left
                );
            } else {
                if (!shouldShowRequestPermissionRationale(Manifest.permission.CAMERA)) {
                    Toast.makeText(requireActivity(), ResourceUtils.string(R.string.no_camera_permission), Toast.LENGTH_SHORT).show();
                }
            }
        });

    private static final String TAG = "MoreFragmentNd";

    /**
     * Fragments need an empty public constructor so the framework can recreate them. newInstance
     * then sets the account key.
     */
    public MoreFragmentNd() {
    }

    @NonNull
    public static MoreFragmentNd newInstance(@NonNull AccountKey accountKey) {
        MoreFragmentNd fragment = new MoreFragmentNd();
        fragment.setAccountKey(accountKey);
        return fragment;
    }

    @Override
    public String generateTag() {
        return generateTagStatic();
    }

    /**
     * Static so callers can find this fragment by tag without having an instance.
     */
    public static String generateTagStatic() {
        return FragmentUtils.generateTag(MoreFragmentNd.class);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Returns no view when the cache is not initialized. In that case none of the view fields
        // below are assigned.
        if (cacheIsNotInitialized()) {
            _L.w(TAG, "CacheController is not initialized, skipping");
            return null;
        }
        View v = inflater.inflate(net.pellania.androidclient.R.layout.fragment_nd_more_options, container, false);

        // Uses the bottom-tabs cooldown instead of the default delay from createCooldownListener,
        // so repeated taps within that interval are ignored.
        v.findViewById(net.pellania.androidclient.R.id.nd_options_rate).setOnClickListener(new ButtonClickCoolDownWrapper(
            v1 -> DialogUtils.showRateTheAppDialog(getAccountKey(), getParentFragmentManager()),
            ResourceUtils.getInteger(R.integer.bottom_tabs_click_cool_down_ms)
            )
        );

        // Made visible here, but adjustItemsVisibilityForTablet runs later in this method and
        // hides it on tablets.
        View formsView = v.findViewById(net.pellania.androidclient.R.id.nd_options_forms);
        formsView.setOnClickListener(v1 -> FragmentUtils.openFormListFragment(getAccountKey(), getParentFragmentManager()));
        formsView.setVisibility(View.VISIBLE);

        mAnnouncementsTextView = v.findViewById(net.pellania.androidclient.R.id.nd_options_announcements_text_view);
        mAnnouncementsTextView.setOnClickListener(ButtonClickCoolDownWrapper.createCooldownListener(
                v1 -> FragmentUtils.openFragment(
                        AnnouncementsFragment.newInstance(getAccountKey(), true),
                        getParentFragmentManager(),
                        R.animator.nd_slide_in_from_right,
                        R.animator.nd_slide_out_from_left
                )
        ));
        // Sets the announcements badge once the text view exists. updateAccountCounters refreshes
        // it when counter broadcasts arrive.
        updateAnnouncementsCounter();

        v.findViewById(net.pellania.androidclient.R.id.nd_options_favorites).setOnClickListener(ButtonClickCoolDownWrapper.createCooldownListener(
            v1 -> FragmentUtils.openFragment(FavoritesFragment.newInstance(getAccountKey()), getParentFragmentManager(), R.anim.slide_in_right, R.anim.slide_out_right)
        ));
        // contacts list types: 1 - coworkers, 2 - org structure, 0 - partners
        v.findViewById(net.pellania.androidclient.R.id.nd_options_coworkers).setOnClickListener(ButtonClickCoolDownWrapper.createCooldownListener(
            v1 -> FragmentUtils.openFragment(ContactsFragment.newInstance(getAccountKey(),
                1), getParentFragmentManager(), R.anim.slide_in_right, R.anim.slide_out_right)
        ));
        v.findViewById(net.pellania.androidclient.R.id.nd_options_orgstructure).setOnClickListener(ButtonClickCoolDownWrapper.createCooldownListener(
            v1 -> FragmentUtils.openFragment(ContactsFragment.newInstance(getAccountKey(),
                2), getParentFragmentManager(), R.anim.slide_in_right, R.anim.slide_out_right)
        ));
        v.findViewById(net.pellania.androidclient.R.id.nd_options_roles).setOnClickListener(ButtonClickCoolDownWrapper.createCooldownListener(
                v1 -> FragmentUtils.openFragment(RolesFragment.newInstance(getAccountKey()), getParentFragmentManager(), R.anim.slide_in_right, R.anim.slide_out_right)
        ));
        v.findViewById(net.pellania.androidclient.R.id.nd_options_library).setOnClickListener(ButtonClickCoolDownWrapper.createCooldownListener(
                v1 -> FragmentUtils.openFragment(LibraryFragment.newInstance(getAccountKey()), getParentFragmentManager(), R.anim.slide_in_right, R.anim.slide_out_right)
        ));
        v.findViewById(net.pellania.androidclient.R.id.nd_options_partners).setOnClickListener(ButtonClickCoolDownWrapper.createCooldownListener(
            v1 -> FragmentUtils.openFragment(ContactsFragment.newInstance(getAccountKey(),
                0), getParentFragmentManager(), R.anim.slide_in_right, R.anim.slide_out_right)
        ));
        v.findViewById(net.pellania.androidclient.R.id.nd_options_settings).setOnClickListener(ButtonClickCoolDownWrapper.createCooldownListener(
            v1 -> FragmentUtils.openFragment(SettingsFragment.newInstance(getAccountKey()),
                    getParentFragmentManager(),
                    R.animator.nd_slide_in_from_right,
                    R.animator.nd_slide_out_from_left
            )
        ));

        v.findViewById(net.pellania.androidclient.R.id.nd_options_add_people).setOnClickListener(ButtonClickCoolDownWrapper.createCooldownListener(
                v1 -> {
                    // Reads the invite permission at click time. If the current person is missing,
                    // the flag passed to AddPeopleParentFragment is false.
                    Person person = cc().getPerson(getAccountKey().getUserId());
                    FragmentUtils.openFragment(
                            AddPeopleParentFragment.newInstance(getAccountKey(), person != null && person.canInviteToOwnOrg()),
                            getParentFragmentManager(),
                            R.anim.slide_in_right,
                            R.anim.slide_out_right);
                }
        ));


        // Sign-out, help, legal and support are not opened here. The tab listener receives the
        // matching RootFragment.Tab with false as the second argument.
        v.findViewById(net.pellania.androidclient.R.id.nd_options_signout).setOnClickListener(ButtonClickCoolDownWrapper.createCooldownListener(v1 ->
                        mOnTabListener.onTabSelected(RootFragment.Tab.SignOut, false))
        );

        v.findViewById(net.pellania.androidclient.R.id.nd_options_help).setOnClickListener(ButtonClickCoolDownWrapper.createCooldownListener(v1 ->
            mOnTabListener.onTabSelected(RootFragment.Tab.Help, false))
        );

        v.findViewById(net.pellania.androidclient.R.id.nd_options_legal).setOnClickListener(ButtonClickCoolDownWrapper.createCooldownListener(v1 ->
            mOnTabListener.onTabSelected(RootFragment.Tab.Legal, false))
        );
        mSupport = v.findViewById(net.pellania.androidclient.R.id.nd_options_support);
        // Stored in mSupport so that setUnreadSupportReplyMarkVisibility can add or remove the
        // unread mark on this row. Clicks use a 600 ms cooldown.
        mSupport.setOnClickListener(new ButtonClickCoolDownWrapper(v1 -> {
                    mOnTabListener.onTabSelected(RootFragment.Tab.Support, false);
                }, ResourceUtils.getInteger(R.integer.click_cool_down_600_ms)
            )
        );

        // The offset listener set up in toolbarInit reads mIvUserAvatar, mTvStatus,
        // mEmptyStatusView, mTvUserPosition and mIvUserBackgroundMask. These are assigned just
        // below, so they must be set before the first offset callback runs.
        toolbarInit(v);

        mToolbarUserName = v.findViewById(net.pellania.androidclient.R.id.nd_more_toolbar_collapsing);

        mIvUserAvatar = v.findViewById(net.pellania.androidclient.R.id.nd_more_user_image);
        mIvUserBackground = v.findViewById(net.pellania.androidclient.R.id.nd_more_user_back);
        mIvUserBackgroundMask = v.findViewById(net.pellania.androidclient.R.id.nd_more_user_back_mask);
        mTvStatus = v.findViewById(net.pellania.androidclient.R.id.nd_more_status_text);
        mEmptyStatusView = v.findViewById(net.pellania.androidclient.R.id.nd_more_empty_status_view);
        // The status text and the empty-status placeholder open the same StatusInputFragment. The
        // chosen status is handled as ACTION_STATUS_CHOSEN in processRawIntent.
        mTvStatus.setOnClickListener(view -> {
            StatusInputFragment.newInstance(getAccountKey(), getUid())
                    .show(getParentFragmentManager(), null);
        });
        mEmptyStatusView.setOnClickListener(view -> {
            StatusInputFragment.newInstance(getAccountKey(), getUid())
                    .show(getParentFragmentManager(), null);
        });

        mTvUserPosition = v.findViewById(net.pellania.androidclient.R.id.nd_more_user_position);

        // Must run after the header views above are found, because it writes to all of them.
        updateProfileInfo();

        View qrScan = v.findViewById(net.pellania.androidclient.R.id.nd_options_scan_qr_code);
        qrScan.setOnClickListener(v1 -> {
            // If the user has already denied the camera once and a rationale is due, only the
            // toast is shown. Otherwise the launcher asks for the permission, and its callback
            // decides what happens next.
            if (shouldShowRequestPermissionRationale(Manifest.permission.CAMERA)) {
                Toast.makeText(requireActivity(), ResourceUtils.string(R.string.no_camera_permission), Toast.LENGTH_SHORT).show();
            } else {
                cameraPermission.launch(Manifest.permission.CAMERA);
            }
        });
        // The scan row is shown when the user profile has either version of QR-code login, and is
        // removed otherwise.
        qrScan.setVisibility(
            Profile.hasQrCodeLogin(appComponent(this).ac().getUserProfile(getAccountKey()))
            || Profile.hasQrCodeLoginV2(appComponent(this).ac().getUserProfile(getAccountKey()))
            ? View.VISIBLE : View.GONE
        );

        RecyclerView accountsView = v.findViewById(net.pellania.androidclient.R.id.nd_options_accounts);
        // Nested scrolling is off so the account list does not scroll by itself inside the
        // scrolling parent.
        ViewCompat.setNestedScrollingEnabled(accountsView, false);
        accountsView.setLayoutManager(new LinearLayoutManager(getActivity()));
        // Tapping the account that is already active does nothing. Any other account is passed to
        // changeAccount.
        mAccountListAdapter = new AccountListAdapterNd(getAccountKey(), account -> {
            if (account.getAccountKey().equals(getAccountKey())) return;
            appComponent(this).appInteractor().changeAccount(account.getAccountKey());
        }, userComponent(this).fileCheckInteractor(), appComponent(this).getInboxUnreadCountUseCase());
        // Fills the adapter before it is attached. updateAccountsList only applies items when
        // mAccountListAdapter is non-null, which it is from this point on.
        updateAccountsList();
        accountsView.setAdapter(mAccountListAdapter);

        addSwipeToSignout(accountsView);

        accountsView.setVisibility(View.VISIBLE);

        View addAccount = v.findViewById(net.pellania.androidclient.R.id.nd_options_account_add);
        addAccount.setOnClickListener(ButtonClickCoolDownWrapper.createCooldownListener(
                v1 -> appComponent(this).appInteractor().addAccount(null, null)
        ));
        addAccount.setVisibility(View.VISIBLE);

        // Runs after every row's listener and default visibility are set, so its choices override
        // the VISIBLE values set above.
        adjustItemsVisibilityForTablet(v);

        // Restores a pending sign-out from before recreation and shows its confirmation dialog
        // again.
        if (savedInstanceState != null) {
            mSignoutAccountKey = savedInstanceState.getParcelable(SIGNOUT_ACCOUNT_KEY);

            if (mSignoutAccountKey != null) {
                showSignoutDialog();
            }
        }

        TextView tvAppName = v.findViewById(net.pellania.androidclient.R.id.nd_options_app_version);
        // The same version string is shown in the label and copied to the clipboard on long press.
        // Returning true marks the long press as consumed.
        tvAppName.setText(ResourceUtils.string(R.string.nd_version, "4.234.029"));
        tvAppName.setOnLongClickListener(
            view -> {
                ViewUtils.copyToClipboard(requireActivity(),
                    "4.234.029",
                    ResourceUtils.string(R.string.nd_version),
                    R.string.nd_version_copied);
                return true;
            }

        );

        // Without a current person, the image presenter and edit view are not created, and no
        // click listener is set on the avatar.
        Person person = cc().getPerson(getAccountKey().getUserId());

        if (person == null) {
            return v;
        }

        DirManager dirManager = userComponent(this).dirManager();

        // FileHelper gives the presenter temp files from DirManager, bitmap decoding and a size
        // check. RequestHelper passes avatar and logo requests to cm().
        mEditImagePresenter = new EditImagePresenterImpl(
                getAccountKey(),
                person,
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
                        return MediaStore.Images.Media.getBitmap(getActivity().getContentResolver(), uri);
                    }

                    @Override
                    public boolean isMaxFileSizeExceeded(Uri imageUri, long maxFileSize) {
                        // Reads the SIZE column of the first row. For example, a size of 5,000,000
                        // against a maxFileSize of 4,000,000 returns true. Any exception,
                        // including a null cursor, returns false, so the file is treated as within
                        // the limit.
                        try (Cursor returnCursor = getContext().getContentResolver().query(imageUri, null, null, null, null)) {
                            int index = returnCursor.getColumnIndex(OpenableColumns.SIZE);
                            returnCursor.moveToFirst();
                            return returnCursor.getLong(index) > maxFileSize;
                        } catch (Exception ignore) {
                            return false;
                        }
                    }
                },
                new EditImagePresenterImpl.RequestHelper() {
                    @Override
                    public void setAvatar(int userId, String type, AccountKey accountKey) {
                        appComponent(MoreFragmentNd.this).cm().setAvatar(userId, type, accountKey);
                    }

                    @Override
                    public void setOrgLogo(String type, AccountKey accountKey) {
                        appComponent(MoreFragmentNd.this).cm().setOrgLogo(type, accountKey);
                    }

                    @Override
                    public void uploadNewAvatar(AccountKey accountKey, long uploadStartTime) {
                        // The upload uses the fragment's own account key, the given start time and
                        // a DirManager from the user component.
                        appComponent(MoreFragmentNd.this).cm().uploadNewAvatar(
                                getAccountKey(),
                                uploadStartTime,
                                userComponent(MoreFragmentNd.this).dirManager()
                        );
                    }

                    @Override
                    public void uploadNewOrgLogo(AccountKey accountKey, long uploadStartTime) {
                        appComponent(MoreFragmentNd.this).cm().uploadNewLogo(
                                getAccountKey(),
                                uploadStartTime
                        );
                    }
                },
                appComponent(this).ac(),
                savedInstanceState,
                userComponent(this).imageProvider()
        );

        // Copies the person's permission to edit organization settings into the presenter, which
        // uses it for its logo editing.
        mEditImagePresenter.setCanUserEditOrgSettings(person.canEditOrganizationSettings());

        // Only the avatar, background and progress-bar slots get views here. All other view slots
        // are passed null.
        mEditImageView = new EditImageViewImpl(
                mIvUserAvatar,
                null,
                mIvUserBackground,
                v.findViewById(net.pellania.androidclient.R.id.nd_more_user_image_pb),
                null,
                null,
                null,
                null,
                null,
                null,
                null,
                userComponent(this).avatarLoader(),
                userComponent(this).imageProvider()
        );

        mIvUserAvatar.setOnClickListener(v1 -> mEditImagePresenter.onEditAvatarClicked());

        return v;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (mEditImagePresenter != null) {
            // The presenter is attached only after the view exists. onDestroyView detaches it with
            // onViewCleared.
            mEditImagePresenter.onViewReady(this);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        if (mEditImagePresenter != null) {
            // Detaches the presenter so it no longer calls into the destroyed views.
            mEditImagePresenter.onViewCleared();
        }

        if (mProgressDialog != null) {
            // Closes a progress dialog still open from a status update, so it does not outlive the
            // view.
            mProgressDialog.dismiss();
            mProgressDialog = null;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Returns early when the current person is absent from the cache, before any presenter
        // call.
        if (cc().getPerson(getAccountKey().getUserId()) == null) {
            _L.w(TAG, "onActivityResult, current user is missing from cache", getAccountKey().getUserId());
            return;
        }

        _L.d(TAG, "onActivityResult: requestCode = %s", requestCode);
        switch (requestCode) {
            // image chosen from the library or taken with the camera
            case 2:
            case 4:
                mEditImagePresenter.onImageChosen(resultCode == Activity.RESULT_OK, data == null ? null : data.getData());
                break;

            // action chosen in ChangeImageDialog
            case 6:
                // Defaults to -1 when the extra is missing, and -1 returns at once. 0 means take a
                // photo, 1 means choose from the library, 2 means remove the image. Other values
                // are ignored.
                int chosenActionType =
                        data.getIntExtra(
                            "CHANGE_IMAGE_CHOSEN_ACTION_TYPE",
                                -1
                        );

                if (chosenActionType == -1)
                    return;

                if (chosenActionType == 0)
                    mEditImagePresenter.onTakePhotoChangeImageOptionClicked();
                else if (chosenActionType == 1)
                    mEditImagePresenter.onChooseFromLibraryChangeImageOptionClicked();
                else if (chosenActionType == 2)
                    mEditImagePresenter.onRemoveImageChangeImageOptionClicked();

                break;
        }
    }

    /**
     * On tablets most rows are removed. Add-people also needs a current person who can invite to
     * their own organization. Partners also needs currentUrlIsZenvirenBase. For example, on a
     * phone with a person who can invite, add-people is VISIBLE, and partners is VISIBLE only if
     * the URL check passes.
     */
    private void adjustItemsVisibilityForTablet(View view) {
        Person currentPerson = cc().getPerson(getAccountKey().getUserId());

        int visibility = ResourceUtils.isTablet() ? View.GONE : View.VISIBLE;
        int addPeopleVisibility = (!ResourceUtils.isTablet() && currentPerson != null && currentPerson.canInviteToOwnOrg()) ? View.VISIBLE : View.GONE;
        int partnersVisibility = (currentUrlIsZenvirenBase(getAccountKey()) && !ResourceUtils.isTablet()) ? View.VISIBLE : View.GONE;

        view.findViewById(net.pellania.androidclient.R.id.nd_options_forms).setVisibility(visibility);
        
        View addPeople = view.findViewById(net.pellania.androidclient.R.id.nd_options_add_people);

        if (currentUrlIsZenvirenBase(getAccountKey())) {
            addPeople.setVisibility(addPeopleVisibility);
        } else {
            addPeople.setVisibility((!ResourceUtils.isTablet() && currentPerson != null && currentPerson.canInviteToOwnOrg()) ? View.VISIBLE : View.GONE);
        }

        view.findViewById(net.pellania.androidclient.R.id.nd_options_forms_contacts_divider).setVisibility(visibility);
        view.findViewById(net.pellania.androidclient.R.id.nd_options_support).setVisibility(visibility);
        view.findViewById(net.pellania.androidclient.R.id.nd_options_help).setVisibility(visibility);
        view.findViewById(net.pellania.androidclient.R.id.nd_options_legal).setVisibility(visibility);
        view.findViewById(net.pellania.androidclient.R.id.nd_options_rate).setVisibility(visibility);
        view.findViewById(net.pellania.androidclient.R.id.nd_options_signout_divider).setVisibility(visibility);
        view.findViewById(net.pellania.androidclient.R.id.nd_options_signout).setVisibility(visibility);
        view.findViewById(net.pellania.androidclient.R.id.nd_options_app_version_divider).setVisibility(visibility);
        view.findViewById(net.pellania.androidclient.R.id.nd_options_favorites).setVisibility(visibility);
        view.findViewById(net.pellania.androidclient.R.id.nd_options_coworkers).setVisibility(visibility);
        view.findViewById(net.pellania.androidclient.R.id.nd_options_roles).setVisibility(visibility);
        view.findViewById(net.pellania.androidclient.R.id.nd_options_library).setVisibility(visibility);

        view.findViewById(net.pellania.androidclient.R.id.nd_options_partners).setVisibility(partnersVisibility);
    }

    private void toolbarInit(View rootView) {
        Toolbar toolbar = rootView.findViewById(net.pellania.androidclient.R.id.nd_more_toolbar);
        // The menu's edit-profile item opens PersonEditFragmentNd for the current user, and its
        // search item opens search. Every click returns true after going through the cooldown
        // wrapper.
        toolbar.inflateMenu(R.menu.nd_more);
        toolbar.setOnMenuItemClickListener(new ToolbarMenuItemClickCooldownWrapper((MenuItem menuItem) -> {
            int itemId = menuItem.getItemId();
            if (itemId == R.id.nd_more_edit_profile) {
                FragmentUtils.openFragment(PersonEditFragmentNd.newInstance(getAccountKey(), getAccountKey().getUserId()), getParentFragmentManager(), R.animator.nd_slide_in_from_right, R.animator.nd_slide_out_from_left);
            } else if (itemId == R.id.nd_more_search) {
                FragmentUtils.openSearchFragment(getAccountKey(), getParentFragmentManager());
            }
            return true;
        }));

        AppBarLayout appBarLayout = rootView.findViewById(net.pellania.androidclient.R.id.nd_more_appbar);

        appBarLayout.addOnOffsetChangedListener((AppBarLayout.OnOffsetChangedListener) (appBarLayout1, verticalOffset) -> {
            // k is 0 when the bar is fully expanded and 1 when it is fully collapsed. For an
            // offset of -150 with a scroll range of 300, k is 0.5: the icon tint is halfway
            // between white and icons_toolbar, the header views are at 0.5 alpha, and the mask is
            // halfway between the two colors.
            float k = Math.abs((float) verticalOffset) / appBarLayout1.getTotalScrollRange();

            @ColorInt int colorWhite = Color.WHITE;
            @ColorInt int toolbarColor = appBarLayout1.getContext().getResources().getColor(R.color.icons_toolbar);
            @ColorInt int colorToolbar = ColorUtils.blendARGB(colorWhite, toolbarColor, k);

            Menu menu = toolbar.getMenu();

            for (int i = 0; i < menu.size(); i++) {
                MenuItem item = menu.getItem(i);
                // Tints every menu icon, so each item in nd_more needs an icon.
                item.getIcon().setTint(colorToolbar);
            }

            float kInverted = 1 - k;
            // The header content fades out as the bar collapses, the reverse of the tint.
            mIvUserAvatar.setAlpha(kInverted);
            mTvStatus.setAlpha(kInverted);
            mEmptyStatusView.setAlpha(kInverted);
            mTvUserPosition.setAlpha(kInverted);

            @ColorInt int colorBlack = ResourceUtils.getColor(R.color.color_black_04);
            @ColorInt int colorPrimary = ResourceUtils.getColor(R.color.tool_bar);

            // Mask color: color_black_04 when expanded, blending toward the tool_bar color as the
            // bar collapses.
            int maskColor = ColorUtils.blendARGB(colorBlack, colorPrimary, k);

            mIvUserBackgroundMask.setBackgroundColor(maskColor);
        });
    }

    private void addSwipeToSignout(@NonNull RecyclerView recyclerView) {
        // Only left swipes are handled, painted with the error color and the log-out label. The
        // swipe does not sign out directly; it only asks for confirmation.
        new ItemTouchHelper(
                new HorizontalSwipeCallback.Builder()
                .addSwipePaintingSupplyForSwipe(
                        ItemTouchHelper.LEFT,
                        // sign out the account at the swiped position
                        adapterPosition -> {
                            // Maps the swiped adapter position to the adapter's current item list
                            // and stores that account's key for the dialog.
                            AccountListAdapterNd.Account account = mAccountListAdapter.getItems().get(adapterPosition);
                            mSignoutAccountKey = account.getAccountKey();

                            showSignoutDialog();
                        },
                        ResourceUtils.getColor(R.color.error),
                        ResourceUtils.string(R.string.log_out),
                        ResourceUtils.getColor(R.color.white)
                )
                .build()
        ).attachToRecyclerView(recyclerView);
    }

    private void showSignoutDialog() {
        // Logs out the stored account and rebuilds the list. Every dialog outcome clears the
        // stored key afterward.
        final DialogInterface.OnClickListener okListener = (dialog, which) -> {
            if (mSignoutAccountKey != null) {
                _L.d(TAG, "app state, logoutUser, dialog ok. UserId: %s", mSignoutAccountKey);

                appComponent(this).appInteractor().logoutUser(mSignoutAccountKey, false);

                this.updateAccountsList();
            }

            clearSignoutUserId();
        };

        final DialogInterface.OnClickListener cancelListener = (dialog, which) -> {
            // Redraws the rows so the swiped row returns to its normal state after the user backs
            // out.
            mAccountListAdapter.notifyDataSetChanged(); // refresh account recycler view to refresh item state
            clearSignoutUserId();
        };

        final DialogInterface.OnCancelListener onCancelListener = dialog -> {
            mAccountListAdapter.notifyDataSetChanged(); // refresh account recycler view to refresh item state
            clearSignoutUserId();
        };

        // If sync events or push notes exist, the dialog uses a different title and message that
        // mention them. The buttons are the same either way.
        boolean hasSyncEvents = userComponent(this).fileCheckInteractor().hasSyncEventsOrPushNotes();
        DialogUtils.showYesNoDialog(
                getActivity(),
                hasSyncEvents ? R.string.nd_logout_has_sync_title : R.string.nd_options_logout,
                hasSyncEvents ? R.string.nd_logout_has_sync_message : R.string.nd_log_out_confirm,
                R.string.log_out,
                android.R.string.cancel,
                okListener,
                cancelListener,
                onCancelListener );
    }

    private void clearSignoutUserId() {
        mSignoutAccountKey = null;
    }

    /**
     * Fills the header from the cached person and the user profile. It returns early when the
     * person is missing, and leaves out the title-margin step when the profile is missing.
     */
    private void updateProfileInfo() {
        Person currentPerson = cc().getPerson(getAccountKey().getUserId());

        if (currentPerson == null) {
            return;
        }

        Profile currentProfile = appComponent(this).ac().getUserProfile(getAccountKey());

        mToolbarUserName.setTitle(
                currentPerson.name(currentProfile)
        );

        // INVISIBLE keeps the space of an empty position line, unlike GONE.
        if (!currentPerson.positionName.isEmpty()) {
            mTvUserPosition.setVisibility(View.VISIBLE);
            mTvUserPosition.setText(currentPerson.positionName);
        } else {
            mTvUserPosition.setVisibility(View.INVISIBLE);
        }

        // The background and its mask are aligned to the bottom of whichever status view is
        // showing, so the header grows or shrinks with it.
        boolean isStatusNotEmpty = !TextUtils.isEmpty(currentPerson.status);
        if (isStatusNotEmpty) {
            mTvStatus.setVisibility(View.VISIBLE);
            mEmptyStatusView.setVisibility(View.GONE);
            mTvStatus.setText(currentPerson.getFullStatus());

            ((RelativeLayout.LayoutParams) mIvUserBackgroundMask.getLayoutParams())
                    .addRule(RelativeLayout.ALIGN_BOTTOM, net.pellania.androidclient.R.id.nd_more_status_text);
            ((RelativeLayout.LayoutParams) mIvUserBackground.getLayoutParams())
                    .addRule(RelativeLayout.ALIGN_BOTTOM, net.pellania.androidclient.R.id.nd_more_status_text);
        } else {
            mTvStatus.setVisibility(View.GONE);
            mEmptyStatusView.setVisibility(View.VISIBLE);

            ((RelativeLayout.LayoutParams) mIvUserBackgroundMask.getLayoutParams())
                    .addRule(RelativeLayout.ALIGN_BOTTOM, net.pellania.androidclient.R.id.nd_more_empty_status_view);
            ((RelativeLayout.LayoutParams) mIvUserBackground.getLayoutParams())
                    .addRule(RelativeLayout.ALIGN_BOTTOM, net.pellania.androidclient.R.id.nd_more_empty_status_view);
        }

        userComponent(this).avatarLoader().loadPersonAvatar(mIvUserAvatar, currentPerson);

        // Starts with a flat color derived from the person's id. If the person has an avatar, it
        // is replaced by the blurred avatar below.
        mIvUserBackground.setImageDrawable(new ColorDrawable(
                Person.getAvatarColor(currentPerson.id, cc())
        ));

        if (currentPerson.hasAvatar(getAccountKey())) {
            ImageProvider imageProvider = userComponent(this).imageProvider();

            // Loads the avatar URL twice: once as a circle crop for the avatar view, and once
            // center-cropped and blurred for the background.
            imageProvider.load(
                    ImageProviderRequest.imageSource(Uri.parse(currentPerson.getAvatarUrl(getAccountKey())))
                            .cropCircle()
                            .into(mIvUserAvatar)
                            .build()
            );

            imageProvider.load(
                    ImageProviderRequest.imageSource(Uri.parse(currentPerson.getAvatarUrl(getAccountKey())))
                            .centerCrop()
                            .blur(2)
                            .into(mIvUserBackground)
                            .build()
            );
        }

        Profile profile = appComponent(this).ac().getUserProfile(getAccountKey());

        if (profile == null) {
            return;
        }

        // No position means the expanded title gets the big top margin. When a position exists,
        // the title gets the small margin and the position line gets its own small top margin.
        if (TextUtils.isEmpty(currentPerson.positionName)) {
            mToolbarUserName.setExpandedTitleMarginTop(ResourceUtils.dimension(R.dimen.nd_more_toolbar_title_top_big_margin));
        } else {
            mToolbarUserName.setExpandedTitleMarginTop(ResourceUtils.dimension(R.dimen.nd_more_toolbar_title_top_small_margin));
            ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) mTvUserPosition.getLayoutParams();
            params.topMargin = ResourceUtils.dimension(R.dimen.nd_more_toolbar_small_margin);
            mTvUserPosition.setLayoutParams(params);
        }
    }

    @Override
    public void onPause() {
        _L.d(TAG, "onPause");
        super.onPause();
    }
    /**
     * Set in onStart and disposed in onStop, so support-reply updates arrive only while the
     * fragment is started.
     */
    private Disposable disposable;

    @Override
    public void onStart() {
        _L.d(TAG, "onStart");
        super.onStart();
        // Each support reply toggles the unread mark on the support row, based on whether it has
        // unread comments.
        disposable = userComponent(this).serviceDeskRepository().getSdReplyObservable().subscribe(reply -> {
            boolean unreadCommentsExists = reply.hasUnreadComments();
            setUnreadSupportReplyMarkVisibility(unreadCommentsExists);
        });
    }

    @Override
    public void onStop() {
        _L.d(TAG, "onStop");
        super.onStop();
        if (disposable != null)  disposable.dispose();
    }

    @Override
    public void onResume() {
        _L.d(TAG, "onResume");
        super.onResume();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Accepts only request code 2 with non-empty permissions and results. Anything else is
        // logged and dropped. When the permission is granted, PermissionHelper calls the
        // presenter's onPermissionGranted.
        if (requestCode != 2
                || permissions.length == 0
                || grantResults.length == 0) {
            _L.e(TAG,
                    "unexpected parameters in the onRequestPermissionsResult callback. fragment: %s, requestCode: %s, permissions: %s, grantResults: %s",
                    this, requestCode, permissions, grantResults);
            return;
        }

        PermissionHelper.handlePermissionResults(
                this,
                requestCode,
                permissions,
                grantResults,
                () -> mEditImagePresenter.onPermissionGranted(),
                appComponent(this).pm());
    }

    @Override
    protected void addFilterActions(IntentFilter ifilter) {
        // Every action added here is dispatched in processRawIntent. isPermittedToHandle
        // additionally accepts some of them even when the base check refuses.
        super.addFilterActions(ifilter);
        ifilter.addAction("CHANGE_PROJECT");
        ifilter.addAction("UPDATE_PROFILE_PHOTO");
        ifilter.addAction("UPDATE_PROFILE");
        ifilter.addAction("SBT_UPDATE_ORG_LOGO");
        ifilter.addAction("SBT_CHANGE_SETTINGS");
        ifilter.addAction("GOT_SYNC");
        ifilter.addAction("INBOX_COUNTERS_UPDATED");
        ifilter.addAction("TASK_READ");
        ifilter.addAction("DELETE_TASK");
        ifilter.addAction("SBT_PUSH_NOTE_RECEIVED");
        ifilter.addAction("UPDATE_TASKLIST");
        ifilter.addAction("INVALIDATE_ACCOUNTS");
        ifilter.addAction("ADD_NOTE");
        ifilter.addAction("CREATE_TASK");

        ifilter.addAction("ACTION_CROP_IMAGE_CROPPED");
        ifilter.addAction("NEW_IMAGE_UPLOADED");
        ifilter.addAction("ACTION_CROP_RETRY_CHOOSING_PICTURE");

        ifilter.addAction("ACTION_STATUS_CHOSEN");
    }

    @Override
    protected void processRawIntent(Intent intent) {
        super.processRawIntent(intent);

        // Intents with no action are ignored, because every branch below compares the action.
        if (intent == null) return;
        if (intent.getAction() == null) return;

        // May be null. Only the CHANGE_PROJECT and photo or logo branches read it.
        IRequestCallback.SbiCallbackArgs callbackArgs = IRequestCallback.SbiCallbackArgs.unpackSelf(intent);

        if (intent.getAction().equals("CHANGE_PROJECT")) {
            if (callbackArgs == null) return;
            if (callbackArgs.getResultType() == RequestQueueItem.Status.Ok) {
                // On a successful project change, the fragment refreshes itself by calling
                // onHiddenChanged(false).
                onHiddenChanged(false);
            }

        } else if (intent.getAction().equals("UPDATE_PROFILE")) {
            // Closes the progress dialog opened after a status change, then redraws the header
            // with the updated person.
            if (mProgressDialog != null) {
                mProgressDialog.cancel();
            }

            updateProfileInfo();

        } else if (intent.getAction().equals("NEW_IMAGE_UPLOADED")) {
            mEditImagePresenter.onImageUploaded(
                    EditImageIntentMapper.unpackUploadedImageStartTime(intent),
                    EditImageIntentMapper.unpackUploadedImageGuid(intent)
            );

        } else if (intent.getAction().equals("UPDATE_PROFILE_PHOTO")
                || intent.getAction().equals("SBT_UPDATE_ORG_LOGO")) {
            Person person = cc().getPerson(getAccountKey().getUserId());

            if (person == null) {
                return;
            }

            // Gives the presenter the latest cached person before reporting whether the image
            // change succeeded.
            mEditImagePresenter.setPerson(person);
            mEditImagePresenter.onImageChanged(isSuccessfulResult(callbackArgs));

        } else if (intent.getAction().equals("ACTION_CROP_IMAGE_CROPPED")) {
            String croppedImageUri = CropPhotoIntentHelper.unpackCroppedImageUri(intent);

            if (croppedImageUri != null) {
                mEditImagePresenter.onImageCropped(Uri.parse(croppedImageUri));
            }

        } else if (intent.getAction().equals("ACTION_CROP_RETRY_CHOOSING_PICTURE")) {
            // Retry broadcasts are handled only by the fragment whose uid the intent names.
            if (!isIntendedRecipient(intent, getUid())) {
                return;
            }

            mEditImagePresenter.onRetryChoosingPicture();

        } else if (intent.getAction().equals("SBT_CHANGE_SETTINGS")
                || "INVALIDATE_ACCOUNTS".equals(intent.getAction())) {

            // Settings changes and account invalidation rebuild the whole account list from the
            // authorized keys.
            updateAccountsList();

        }  else if (intent.getAction().equalsIgnoreCase("GOT_SYNC")
                || "INBOX_COUNTERS_UPDATED".equals(intent.getAction())
                || "TASK_READ".equals(intent.getAction())
                || "DELETE_TASK".equals(intent.getAction())
                || "SBT_PUSH_NOTE_RECEIVED".equals(intent.getAction())
                || "UPDATE_TASKLIST".equals(intent.getAction())
                || "ADD_NOTE".equals(intent.getAction())
                || "CREATE_TASK".equals(intent.getAction())) {

            updateAccountCounters();

        } else if ("ACTION_STATUS_CHOSEN".equals(intent.getAction())) {
            if (!isIntendedRecipient(intent, getUid())) {
                return;
            }

            // Skips the update if the current person is missing, if the intent names another uid,
            // or if the status has not changed. This way no request is sent and no dialog is shown
            // for the same status.
            Person selectedPerson = cc().getPerson(getAccountKey().getUserId());
            if (selectedPerson == null) return;

            // Edits a new Person built from the cached one rather than the cached object. The
            // header keeps the old status until UPDATE_PROFILE triggers updateProfileInfo.
            Person person = new Person(selectedPerson);

            String newStatus = StatusInputIntentHelper.unpackStatus(intent);
            if  (person.status.equals(newStatus)) return;

            person.status = newStatus;

            appComponent(this).cm().updateProfile(person, getAccountKey());
            // The dialog blocks the screen until UPDATE_PROFILE cancels it or the view is
            // destroyed.
            showProgressDialog();
        }
    }

    private void showProgressDialog() {
        // Indeterminate and not cancelable, so the user cannot dismiss it. It is stored so that
        // other code can close it.
        ProgressDialog dialog = new ProgressDialog(getContext(), R.style.CommonAlertDialog);
        dialog.setTitle("");
        dialog.setMessage(ResourceUtils.string(R.string.nd_log_collection_progress_text));
        dialog.setIndeterminate(true);
        dialog.setCancelable(false);
        dialog.show();

        mProgressDialog = dialog;
    }

    private void updateAccountCounters() {
        // Redraws the account rows so their counters refresh, then refreshes the announcements
        // badge.
        if (mAccountListAdapter != null) {
            mAccountListAdapter.notifyDataSetChanged();
        }
        updateAnnouncementsCounter();
    }

    private void updateAnnouncementsCounter() {
        // Before onCreateView has run, the text view is null and there is nothing to update.
        if (mAnnouncementsTextView == null) {
            return;
        }

        boolean isThereNewAnnouncement = userComponent(this).taskListCalculatorFactory().create().isThereNewAnnouncement();

        // When there is a new announcement, the unread drawable is placed at the end of the text
        // and the text turns bold. Otherwise the end drawable is removed and the text is normal
        // weight.
        mAnnouncementsTextView.setCompoundDrawablesWithIntrinsicBounds(
                ResourceUtils.getDrawable(R.drawable.ic_announcements),
                null,
                isThereNewAnnouncement ? ServiceDeskUtils.getUnreadSupportReplyDrawable() : null,
                null
        );

        mAnnouncementsTextView.setTypeface(null, isThereNewAnnouncement ? Typeface.BOLD : Typeface.NORMAL);
    }

    /**
     * Builds one item for each authorized key that has a profile, keeping the key order. For
     * example, three keys where one has no profile give two items and one warning.
     */
    private void updateAccountsList() {
        List<AccountListAdapterNd.Account> accounts = new ArrayList<>();

        List<AccountKey> authorizedAccountKeys = appComponent(this).ac().getAuthorizedAccountKeys();

        for(AccountKey authorizedAccountKey : authorizedAccountKeys) {
            Profile profile = appComponent(this).ac().getUserProfile(authorizedAccountKey);

            if (profile == null) {
                _L.w(TAG, "updateAccountsList: profile is null, AccountKey=%s, authorized accounts=%s",
                        authorizedAccountKey, authorizedAccountKeys.size());
                continue;
            }

            accounts.add(new AccountListAdapterNd.Account(profile, authorizedAccountKey));
        }

        if (mAccountListAdapter != null) {
            mAccountListAdapter.setItems(accounts);
        }
    }

    public void setOnTabListener(RootFragment.OnTabSelectedListener onTabListener) {
        mOnTabListener = onTabListener;
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        // The key is written even when it is null. The restore in onCreateView shows the dialog
        // only for a non-null key.
        outState.putParcelable(SIGNOUT_ACCOUNT_KEY, mSignoutAccountKey);

        if (mEditImagePresenter != null) {
            mEditImagePresenter.saveState(outState);
        }

        super.onSaveInstanceState(outState);
    }

    /**
     * Accepts the listed actions even when the base class refuses them. Any other intent depends
     * on the base class alone.
     */
    @Override
    protected boolean isPermittedToHandle(Intent intent) {
        return super.isPermittedToHandle(intent)
                || intent != null && ("GOT_SYNC".equalsIgnoreCase(intent.getAction())
                || "TASK_READ".equals(intent.getAction())
                || "SBT_PUSH_NOTE_RECEIVED".equals(intent.getAction())
                || "UPDATE_TASKLIST".equals(intent.getAction())
                || "UPDATE_PROFILE".equals(intent.getAction()));
    }

    public void setUnreadSupportReplyMarkVisibility(boolean isVisible) {
        if (isVisible){
            // Called from the support-reply subscription each time a reply arrives.
            ViewUtils.showUnreadSupportReplyMark(mSupport);
        }else {
            ViewUtils.hideUnreadSupportReplyMark(mSupport);
        }

    }

    @Override
    public String openCamera() {
        return CompatibilityUtils.openCamera(this);
    }

    @Override
    public void showEditingImageUi(boolean canDeleteImage, String imageType, String author) {
        // Opens ChangeImageDialog with this fragment as its target. Request code 6 sends its
        // chosen action to case 6 of onActivityResult.
        if (getParentFragmentManager() == null) return;

        ChangeImageDialog dialog = ChangeImageDialog.newInstance(canDeleteImage, imageType, author);
        dialog.show(getParentFragmentManager(), ChangeImageDialog.generateTag());
        dialog.setTargetFragment(this, 6);
    }

    @Override
    public String startTakingPhoto() {
        return CompatibilityUtils.takePhoto(this);
    }

    @Override
    public void startChoosingImageFromLibrary() {
        IntentHelper.startChoosingImageFromLibrary(this);
    }

    @Override
    public void startCroppingPicture(Uri fileUri, AccountKey accountKey) {
        // The crop screen opens for the fragment's own account key and uid, not for the accountKey
        // argument.
        FragmentUtils.openFragment(
                CropAvatarFragment.newInstance(getAccountKey(), getUid(), fileUri),
                getParentFragmentManager(),
                R.anim.slide_in_right,
                R.anim.slide_out_right
        );
    }

    @Override
    public void hideOrgLogoEditingUi() {
        // This and the methods that follow pass presenter calls straight to mEditImageView, which
        // exists only when the current person was found in onCreateView.
        mEditImageView.hideOrgLogoEditingUi();
    }

    @Override
    public void showAvatarUpdating(boolean updating) {
        mEditImageView.showAvatarUpdating(updating);
    }

    @Override
    public void showOrgLogoUpdating(boolean updating) {
        mEditImageView.showOrgLogoUpdating(updating);
    }

    @Override
    public void updateAvatarState(Uri fileUri, ImageProvider imageProvider) {
        mEditImageView.updateAvatarState(fileUri, imageProvider);
    }

    @Override
    public void updateAvatarState(Person person, int userId) {
        mEditImageView.updateAvatarState(person, userId);
    }

    @Override
    public void updateOrgLogoState(int orgId, String imageUri) {
        mEditImageView.updateOrgLogoState(orgId, imageUri);
    }

    @Override
    public void updateOrgLogoStateEmpty() {
        mEditImageView.updateOrgLogoStateEmpty();
    }

    @Override
    public void showImageChangeError(String errorMessage) {
        // Shows the presenter's error message as a long toast.
        Toast.makeText(getContext(), errorMessage, Toast.LENGTH_LONG).show();
    }
}
