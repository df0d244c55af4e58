/*
 * Shows one person's profile. It takes the person from a Person passed in the arguments or from
 * the local cache, fills the header, contact rows, role chips and vacation block, and then picks
 * one of nine interaction states that decide which task, organisation and partner actions appear.
 * onCreate restores the id and flags, onCreateView binds the views and sends a server request for
 * the person, and updateProfileInfo redraws everything and ends in updatePersonInteractionState.
 * Broadcasts handled in processRawIntent, confirmation dialogs answering through onActivityResult
 * and menu picks arriving as a fragment result all lead back into updateProfileInfo. A progress
 * dialog is opened around the fire, restore, partner-removal and partner-request actions and is
 * closed when one of their result broadcasts arrives.
 */
package net.pellania.androidclient.newdesign;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.text.Layout;
import android.text.TextPaint;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.CallSuper;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.flexbox.FlexDirection;
import com.google.android.flexbox.FlexWrap;
import com.google.android.flexbox.FlexboxLayoutManager;

import java.util.Calendar;
import java.util.List;
import java.util.Objects;

import net.pellania.androidclient.BaseFragmentNd;
import net.pellania.androidclient.P;
import net.pellania.androidclient.R;
import net.pellania.androidclient.annotations.LogUserOnScreen;
import net.pellania.androidclient.common._L;
import net.pellania.androidclient.data.Person;
import net.pellania.androidclient.data.Project;
import net.pellania.androidclient.data.RemoteLogEvent.CommonLogEvent;
import net.pellania.androidclient.data.RemoteLogEvent.CommonLogEventParams;
import net.pellania.androidclient.data.RemoteLogEvent.EventType;
import net.pellania.androidclient.databinding.NdRoleInfoLayoutBinding;
import net.pellania.androidclient.helpers.AcHelp;
import net.pellania.androidclient.helpers.ImageProviderRequest;
import net.pellania.androidclient.helpers.IntentHelper;
import net.pellania.androidclient.helpers.ProjectHelper;
import net.pellania.androidclient.helpers.RemoteLoggingHelper;
import net.pellania.androidclient.helpers.TimeHelper;
import net.pellania.androidclient.network.syncV2.rep.DtoMapperKt;
import net.pellania.androidclient.newdesign.adapters.PersonRolesAdapter;
import net.pellania.androidclient.newdesign.contacts.roles.view.fragments.EditRoleNameFragment;
import net.pellania.androidclient.newdesign.contacts.roles.view.fragments.RoleInfoFragmentChild;
import net.pellania.androidclient.newdesign.data.MenuProfileInfo;
import net.pellania.androidclient.newdesign.search.SearchFragmentNd;
import net.pellania.androidclient.service.IRequestCallback;
import net.pellania.androidclient.service.RequestQueueItem;
import net.pellania.androidclient.utils.FragmentUtils;
import net.pellania.androidclient.utils.ResourceUtils;
import net.pellania.androidclient.utils.person_interaction_dialogs.ConfirmationDialogFragment;
import net.pellania.androidclient.utils.person_interaction_dialogs.MutualProjectsErrorDialog;
import net.pellania.common.core.account.AccountKey;

import static net.pellania.androidclient.DiExtensionsKt.appComponent;
import static net.pellania.androidclient.DiExtensionsKt.userComponent;

/**
 * Фрагмент профиля пользователя
 */
@LogUserOnScreen(screenName = "Person Info")
public class PersonInfoFragmentNd extends BaseFragmentNd {
    private static final String TAG = "PersonInfoFragmentNd";

    /**
     * Argument key for the int id of the viewed person; getPersonId reads it back and onCreate
     * copies it into mPersonId once.
     */
    private static final String PERSON_ID_KEY = "PERSON_ID_KEY";
    /**
     * Argument key for a serialized Person, set by the Person overload of newInstance and
     * overwritten when fresh data arrives with SBT_PERSON_INFO_RECEIVED, so a recreated fragment
     * starts from the latest received copy.
     */
    private static final String FROM_PERSON_KEY = "FROM_PERSON_KEY";
    /**
     * These three keys go only into the saved-instance bundle: onSaveInstanceState writes them and
     * onCreate reads them back, so the partner-request flag, the pending-load flag and the
     * last-action time survive rotation.
     */
    private static final String FRIENDSHIP_REQUEST_SENT_KEY = "FRIENDSHIP_REQUEST_SENT_KEY";
    private static final String PERSON_REQUEST_BEING_SENT_KEY = "PERSON_REQUEST_BEING_SENT_KEY";
    private static final String LAST_ACTION_KEY = "LAST_ACTION_KEY";

    /**
     * Collapsed height of the personality text in lines. Both the first global-layout pass and the
     * recount in updateProfileInfo measure the text with no limit and show the Show more row only
     * when it has more lines than this, for example 9 > 6; a text of exactly 6 lines hides the
     * row.
     */
    public static final int MAX_LINES = 6;

    /**
     * Nine layouts for the action area, chosen on every redraw in updatePersonInteractionState;
     * the Supervisor variants depend on mHasPermissionToEdit, the Requested variant on
     * mIsFriendshipRequestSent, and the chosen value also decides which dialog the REMOVE menu
     * item opens.
     */
    private enum UserInteractionState {
        /* Предполагается, что данная компоновка будет в случае если данными касающимися профиля
         * владеет данный пользователь (когда self id == person id) */
        CurrentUserIsMe,
        /* Руководитель. Выбор для того, кто является руководителем и работает в данной организации */
        CurrentUserIsSupervisorAndViewedUserIsWorking,
        /* Руководитель. Выбор для того, кто является руководителем и работает в данной организации, но уволен или не активирован */
        CurrentUserIsSupervisorAndViewedUserIsBlocked,
        /* Обычный сотрудник которые работает в данной организации */
        CurrentUserIsRegularAndViewedUserIsWorking,
        /* Обычный сотрудник которые работает в данной организации, но уволен или не активирован */
        CurrentUserIsRegularAndViewedUserIsBlocked,
        /* Компоновка для контактов, с которыми еще не установлена дружба, но организация контакта работает */
        ViewedUserIsFromOtherOrgAndWorkingAndFriendshipIsNotRequested,
        /* Компоновка для контактов, с которыми еще не установлена дружба, но заявка уже отправлена */
        ViewedUserIsFromOtherOrgAndWorkingAndFriendshipIsRequested,
        /* Компоновка для контактов, с которыми уже установлена дружба, но организация контакта работает */
        ViewedUserIsFromOtherOrgAndWorkingAndFriendshipIsEstablished,
        /**
         * Set only when the viewed person is fired and belongs to an organisation other than the
         * current user's.
         */
        ViewedUserIsFromOtherOrgAndBlocked,
    }

    private Toolbar mToolbar;

    private boolean mHasPermissionToEdit;
    /**
     * Local note that a partner request went out: set on an Ok REQUEST_FRIENDSHIP result, cleared
     * on an Ok SBT_BREAK_FRIENDSHIP result, and read only when the viewed person is from another
     * organisation, is not fired and is not activated.
     */
    private boolean mIsFriendshipRequestSent;
    /**
     * True from the moment the person request is sent in onCreateView until
     * SBT_PERSON_INFO_RECEIVED arrives; after rotation it brings the loading indicator back
     * without sending a second request.
     */
    private boolean mIsPersonInfoRequestBeingSent;

    private int mPersonId;
    /**
     * Last activity time in epoch milliseconds, parsed from the server answer; it stays 0 until
     * the first answer and is passed unchanged to TimeHelper.getLastActionText.
     */
    private long mLastActionTimeStamp = 0;
    /**
     * Working copy of the displayed person; getViewedPerson fills it from the cache when it is
     * null and replaces it whenever the cache holds a higher objectVersion.
     */
    private Person viewedPerson;
    /**
     * Whether the personality text is shown in full; only the Show more row toggles it.
     */
    private boolean isExpanded = false;

    private ImageView mBackgroundIv, mAvatarIv;

    private TextView mNameTv;
    private View mPositionLayout;
    private TextView mPositionTv;

    private View mDepartmentLayout;
    private TextView mDepartmentTv;

    private TextView mStatusTv;
    private RecyclerView rvRoles;
    private PersonRolesAdapter rvRolesAdapter;

    private View mEmailLl;
    private TextView mEmailTv;
    private View mPhoneMobLl;
    private TextView mPhoneMobTv;
    private View mPhoneWorkLl;
    private TextView mPhoneWorkTv;
    private View mPhoneWorkIv;

    private View mMessengerLl;
    private TextView mMessengerTv;
    private ImageView mMessengerType;

    private ConstraintLayout mPersonalityLl;
    private TextView mPersonalityTv;
    private View mLocationLl;
    private TextView mLocationTv;

    private View mPersonnelNumberLl;
    private TextView mPersonnelNumberTv;

    private View mVacationDaysDateLl;
    private TextView mVacationDaysDateTv;
    private TextView mVacationDaysTv;

    private TextView mLastActionTv;

    private View mPersonInfoLoadingPb;

    private View mNewTaskButton;
    private View mOpenTasksButton;

    private Button mUserInteractionButton;
    private TextView mUserInteractionTv;
    private TextView mAddToContactsDescriptionTv;
    private TextView mRolesTv;
    /**
     * Result of the last updatePersonInteractionState run. It is null until the first run, and
     * while it is null the REMOVE menu item matches none of its branches.
     */
    private UserInteractionState currentUserInteractionState;
    /**
     * Visibilities and action label handed to the bottom-sheet menu by the more button; rebuilt at
     * the end of every updatePersonInteractionState run from the final state of the views.
     */
    private MenuProfileInfo menuProfileInfo;
    /**
     * Set after a broadcast-driven refresh so that the next updateProfileInfo call recounts the
     * personality lines; that call clears it again.
     */
    private boolean isUpdated = false;
    private TextView mShowMoreTv;
    private View mShowMore;
    /**
     * Progress dialog currently on screen, or null; showProgressDialog stores it and
     * hideProgressDialog dismisses and clears it.
     */
    private AlertDialog mProgressDialog;

    /**
     * Builds the fragment from an id only; the person is then read from the cache in
     * getViewedPerson and requested again in onCreateView. The account key goes through
     * setAccountKey rather than into the argument bundle.
     */
    public static PersonInfoFragmentNd newInstance(@NonNull AccountKey accountKey, int personId) {
        Bundle args = new Bundle();
        args.putInt(PERSON_ID_KEY, personId);

        PersonInfoFragmentNd fragment = new PersonInfoFragmentNd();
        fragment.setArguments(args);
        fragment.setAccountKey(accountKey);


        return fragment;
    }

    // создание профиля по объекту Person, опираясь на который, можно сразу начать отображение
    // полученных данных, с последующей их подгрузкой
    public static PersonInfoFragmentNd newInstance(@NonNull AccountKey accountKey, Person fromPerson) {
        // Delegates to the id overload so both entry points share the same argument layout; the
        // extra serialized entry is read back only in onCreate.
        PersonInfoFragmentNd newPersonNdProfile = newInstance(accountKey, fromPerson.id);
        newPersonNdProfile.getArguments().putSerializable(FROM_PERSON_KEY, fromPerson);
        return newPersonNdProfile;
    }

    @Override
    public String generateTag() {
        return super.generateTag();
    }

    @Override
    @CallSuper
    public void onCreate(@Nullable Bundle savedInstanceState) {
        _L.d(TAG, "onCreate");
        super.onCreate(savedInstanceState);

        // The id is copied out of the arguments once; all cache lookups, requests and the
        // self-check below use this field.
        mPersonId = getPersonId();
        // Null when the fragment was built from an id alone; getViewedPerson then fills
        // viewedPerson from the cache.
        Person fromPerson = (Person)getArguments().getSerializable(FROM_PERSON_KEY);
        viewedPerson =  fromPerson;

        if (savedInstanceState != null) {
            /* Статус заявки пытаемся восстановить в любом случае для обоих типов обработки сохраненного состояния */
            mIsFriendshipRequestSent = savedInstanceState.getBoolean(FRIENDSHIP_REQUEST_SENT_KEY);
            mIsPersonInfoRequestBeingSent = savedInstanceState.getBoolean(PERSON_REQUEST_BEING_SENT_KEY);
            mLastActionTimeStamp = savedInstanceState.getLong(LAST_ACTION_KEY);
        }
    }


    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Returns no view at all when the cache is not ready. The view fields then stay null, and
        // the null checks in updateProfileInfo and hidePersonInfoLoading cover broadcasts that
        // still arrive.
        if (cacheIsNotInitialized()) {
            _L.w(TAG, "CacheController is not initialized, skipping");
            return null;
        }

        int toolbarId;
        // Resolved before inflation because the toolbar variant and the visibility of the more
        // button both depend on whether the person is known.
        Person person = getViewedPerson();

        if (person != null) {
            toolbarId = R.id.nd_person_info_toolbar;
        } else {
            toolbarId = R.id.nd_person_info_toolbar_empty;
        }

        View rootView = inflater.inflate(R.layout.nd_person_info_layout, container, false);
        // Only the chosen toolbar is bound; its back button pops this fragment when onBackPressed
        // does not consume the event.
        mToolbar = rootView.findViewById(toolbarId);
        ImageView ivMainToolbar = mToolbar.findViewById(R.id.nd_toolbar_person_info_btn_back);
        ivMainToolbar.setOnClickListener(v -> {
            if (!onBackPressed()) {
                FragmentUtils.pop(this);
            }
        });
        ImageView moreButton = mToolbar.findViewById(R.id.nd_toolbar_person_info_btn_more);
        moreButton.setVisibility(person != null ? View.VISIBLE : View.GONE);

        // Passes menuProfileInfo as it stands at click time; the sheet reports the chosen item
        // back through the fragment result registered further down.
        moreButton.setOnClickListener(v -> FragmentUtils.openFragment(MenuPersonInfoBottomSheet
                .newInstance(getAccountKey(), menuProfileInfo), getFragmentManager(), net.pellania.resources.R.animator.nd_slide_in_from_right, net.pellania.resources.R.animator.nd_slide_out_from_left));

        // Unknown person: only the toolbar and the access-denied block are shown, no field is
        // bound and no request is sent, so later broadcasts find null views and return early.
        if (person == null) {
            _L.w(TAG, "onCreateView, person with id = %s is missing from cache", mPersonId);

            mToolbar.setVisibility(View.VISIBLE);
            rootView.setVisibility(View.VISIBLE);
            View accessDeniedLayout = rootView.findViewById(R.id.nd_person_info_access_denied);
            accessDeniedLayout.setVisibility(View.VISIBLE);

        } else {
            Person currentUser = AcHelp.getUser(getAccountKey().getUserId(), cc());
            // Editing is allowed for one's own profile, or for an administrator viewing someone in
            // the same organisation. For example, an admin of org 5 viewing a person of org 7 gets
            // false. This field drives the supervisor branches and the edit menu item in
            // updatePersonInteractionState.
            mHasPermissionToEdit = mPersonId == getAccountKey().getUserId()
                    || currentUser.isAdministrator() && person.orgId == currentUser.orgId;
            mBackgroundIv = rootView.findViewById(R.id.nd_person_info_background_sdv);
            mAvatarIv = rootView.findViewById(R.id.nd_person_info_avatar_sdv);
            View mainInfo = rootView.findViewById(R.id.nd_person_info_main_info_layout);
            View roleInfo = rootView.findViewById(R.id.nd_person_info_role_layout);
            // A role profile is drawn by RoleInfoFragmentChild into the role layout and the
            // regular block is hidden; the regular views are still bound below, so
            // updateProfileInfo runs for roles too.
            if (person.isRole()) {
                RoleInfoFragmentChild.initLayout(this, getAccountKey(), cc(), person.id, NdRoleInfoLayoutBinding.bind(roleInfo));
                roleInfo.setVisibility(View.VISIBLE);
                mainInfo.setVisibility(View.GONE);
            } else {
                roleInfo.setVisibility(View.GONE);
                mainInfo.setVisibility(View.VISIBLE);
            }
            rvRoles = rootView.findViewById(R.id.nd_person_info_roles_rv);
            // Role chips flow left to right and wrap onto new lines; tapping a chip opens a new
            // profile fragment for that role's id in the parent fragment manager.
            rvRoles.setLayoutManager(new FlexboxLayoutManager(requireContext(), FlexDirection.ROW, FlexWrap.WRAP));
            rvRolesAdapter = new PersonRolesAdapter(personId -> {
                FragmentUtils.openFragment(PersonInfoFragmentNd.newInstance(getAccountKey(), personId),
                        getParentFragmentManager(), net.pellania.resources.R.animator.nd_slide_in_from_right, net.pellania.resources.R.animator.nd_slide_out_from_left);
            });
            rvRoles.setAdapter(rvRolesAdapter);
            mRolesTv = rootView.findViewById(R.id.nd_person_info_roles_hint);

            mNameTv = rootView.findViewById(R.id.nd_person_info_person_name_tv);
            mPositionTv = rootView.findViewById(R.id.nd_person_info_position_tv);
            mPositionLayout = rootView.findViewById(R.id.nd_person_info_position_layout);
            mDepartmentTv = rootView.findViewById(R.id.nd_person_info_department_tv);
            mDepartmentLayout = rootView.findViewById(R.id.nd_person_info_department_layout);
            mStatusTv= rootView.findViewById(R.id.nd_person_info_status_tv);

            mEmailLl = rootView.findViewById(R.id.nd_person_info_email_ll);
            mEmailTv = rootView.findViewById(R.id.nd_person_info_email_tv);
            mPhoneMobLl = rootView.findViewById(R.id.nd_person_info_phone_mob_ll);
            mPhoneMobTv = rootView.findViewById(R.id.nd_person_info_phone_mob_tv);
            mPhoneWorkLl = rootView.findViewById(R.id.nd_person_info_phone_work_ll);
            mPhoneWorkTv = rootView.findViewById(R.id.nd_person_info_phone_work_tv);
            mPhoneWorkIv = rootView.findViewById(R.id.nd_person_info_phone_work_iv);

            mMessengerLl = rootView.findViewById(R.id.nd_person_info_messenger_id_ll);
            mMessengerTv = rootView.findViewById(R.id.nd_person_info_messenger_id_tv);
            mMessengerType = rootView.findViewById(R.id.nd_person_info_messenger_type_iv);

            mPersonalityLl = rootView.findViewById(R.id.nd_person_info_personality_ll);
            mPersonalityTv = rootView.findViewById(R.id.nd_person_info_personality_tv);
            // Unlimited while the first layout pass measures the full text; the global-layout
            // listener below clamps it to MAX_LINES afterwards.
            mPersonalityTv.setMaxLines(Integer.MAX_VALUE);
            mShowMoreTv = rootView.findViewById(R.id.showMoreTv);
            mShowMore = rootView.findViewById(R.id.showMoreLl);

            mPersonalityTv.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    // Removed on its first call so the line count is taken once, right after the
                    // first layout with the unlimited limit.
                    mPersonalityTv.getViewTreeObserver().removeOnGlobalLayoutListener(this);

                    // Проверяем количество строк в TextView
                    if (mPersonalityTv.getLineCount() > MAX_LINES) {
                        // Текст занимает более 6 строк, делаем кнопку видимой
                        mShowMore.setVisibility(View.VISIBLE);

                    } else {
                        mShowMore.setVisibility(View.GONE);

                    }
                    mPersonalityTv.setMaxLines(MAX_LINES);

                }
            });

            mLocationLl = rootView.findViewById(R.id.nd_person_info_location_layout);
            mLocationTv = rootView.findViewById(R.id.nd_person_info_location_tv);

            mPersonnelNumberLl = rootView.findViewById(R.id.nd_person_info_personnel_number_ll);
            mPersonnelNumberTv = rootView.findViewById(R.id.nd_person_info_personnel_number_tv);

            mVacationDaysDateLl = rootView.findViewById(R.id.nd_person_info_nd_vacation_ll);
            mVacationDaysDateTv = rootView.findViewById(R.id.nd_person_info_vacation_days_date_tv);
            mVacationDaysTv = rootView.findViewById(R.id.nd_person_info_vacation_days_tv);

            mLastActionTv = rootView.findViewById(R.id.nd_person_info_last_action_tv);

            mPersonInfoLoadingPb = rootView.findViewById(R.id.nd_person_info_loading_pb);

            mAddToContactsDescriptionTv	= rootView.findViewById(R.id.nd_person_info_add_to_contacts_description_tv);
            mUserInteractionButton = rootView.findViewById(R.id.nd_person_info_contacts_button);
            mUserInteractionTv = rootView.findViewById(R.id.nd_person_info_contacts_tv);

            mNewTaskButton = rootView.findViewById(R.id.nd_person_info_new_task_tv);
            mNewTaskButton.setOnClickListener(v -> onCreateTaskButtonClicked());

            mOpenTasksButton = rootView.findViewById(R.id.nd_person_info_open_task_tv);
            mOpenTasksButton.setOnClickListener(v -> onOpenTasksButtonClicked());

            // Click and long-click handlers read each row's text at tap time, so they use whatever
            // updateProfileInfo last wrote into the view.
            mEmailLl.setOnClickListener(v -> IntentHelper.sendEmailIntent(getActivity(), mEmailTv.getText().toString()));
            mPhoneMobLl.setOnClickListener(v -> IntentHelper.sendPhoneCallIntent(getActivity(), mPhoneMobTv.getText().toString()));
            mPhoneWorkLl.setOnClickListener(v -> IntentHelper.sendPhoneCallIntent(getActivity(), mPhoneWorkTv.getText().toString()));
            mShowMore.setOnClickListener(v -> {
                if (!isExpanded) {
                    mPersonalityTv.setMaxLines(Integer.MAX_VALUE);
                    if (canFitInCurrentLine(mPersonalityTv, ResourceUtils.string(net.pellania.resources.R.string.show_less))) {
                        String currentText = mPersonalityTv.getText().toString();
                        currentText += "\n";
                        mPersonalityTv.setText(currentText);
                    }
                    mShowMoreTv.setText(net.pellania.resources.R.string.show_less);
                    isExpanded = true;
                } else {
                    mPersonalityTv.setMaxLines(MAX_LINES);
                    mShowMoreTv.setText(net.pellania.resources.R.string.show_more);
                    isExpanded = false;
                }
            });
            mEmailLl.setOnLongClickListener(v -> {
                copyToClipboard(mEmailTv.getText().toString());
                return true;
            });
            mPhoneMobLl.setOnLongClickListener(v -> {
                copyToClipboard(mPhoneMobTv.getText().toString());
                return true;
            });
            mPhoneWorkLl.setOnLongClickListener(v -> {
                copyToClipboard(mPhoneWorkTv.getText().toString());
                return true;
            });
            mMessengerLl.setOnLongClickListener(v -> {
                copyToClipboard(mMessengerTv.getText().toString());
                return true;
            });
            mPersonalityTv.setOnLongClickListener(v -> {
                copyToClipboard(mPersonalityTv.getText().toString());
                return true;
            });
            mLocationLl.setOnLongClickListener(v -> {
                copyToClipboard(mLocationTv.getText().toString());
                return true;
            });
            mPersonnelNumberLl.setOnLongClickListener(v -> {
                copyToClipboard(mPersonnelNumberTv.getText().toString());
                return true;
            });
            // Menu picks from the bottom sheet arrive as a string under "KEY" and go to
            // onMenuItemClick, together with the person captured when the view was created.
            getParentFragmentManager().setFragmentResultListener("KEY", this, (requestKey, bundle) -> {
                String result = bundle.getString("KEY");
                if (result != null) {
                    onMenuItemClick(result, person);
                }
            });
            if (savedInstanceState == null) {
                /* Обработка экрана для свежевоссозданного фрагмента, когда еще ничего не загружено */
                showPersonInfoLoading();
                // The answer comes back as the SBT_PERSON_INFO_RECEIVED broadcast, which clears
                // the pending flag and hides the indicator.
                appComponent(this).cm().getPerson(getAccountKey(), mPersonId);
                mIsPersonInfoRequestBeingSent = true;
            } else {
                /* Обработка экрана для фрагмента, которому уже вследствии ротации пришел onSavedInstanceState */
                if (mIsPersonInfoRequestBeingSent) {
                    showPersonInfoLoading();
                }
            }
            // Draws whatever is already known from the arguments or the cache while the request is
            // pending.
            updateProfileInfo();
            _L.d(TAG, "onCreateView: view created");
        }
        return rootView;
    }
    /**
     * Handles the four item strings from the bottom sheet. REMOVE opens the same confirmation
     * dialogs as the action text in updatePersonInteractionState, with the same request codes (1
     * block, 2 restore, 0 remove partner), so the answer reaches onActivityResult; in any other
     * state REMOVE does nothing.
     */
    private void onMenuItemClick(String result, Person person) {
        switch (result) {
            case "REMOVE":
                if (currentUserInteractionState == UserInteractionState.CurrentUserIsSupervisorAndViewedUserIsWorking) {
                    ConfirmationDialogFragment fragment = ConfirmationDialogFragment.createBlockUserFragment(person.name(getAccountKey(), appComponent(this).ac()));
                    fragment.setTargetFragment(this, 1);
                    fragment.show(getParentFragmentManager(), ConfirmationDialogFragment.generateTag());
                } else if (currentUserInteractionState == UserInteractionState.CurrentUserIsSupervisorAndViewedUserIsBlocked) {
                    ConfirmationDialogFragment fragment = ConfirmationDialogFragment.createRestoreUserFragment(person.name(getAccountKey(), appComponent(this).ac()));
                    fragment.setTargetFragment(this, 2);
                    fragment.show(getParentFragmentManager(), ConfirmationDialogFragment.generateTag());
                } else if (currentUserInteractionState == UserInteractionState.ViewedUserIsFromOtherOrgAndWorkingAndFriendshipIsEstablished) {
                    ConfirmationDialogFragment fragment = ConfirmationDialogFragment.createRemoveFromFriendsFragment();
                    fragment.setTargetFragment(this, 0);
                    fragment.show(getParentFragmentManager(), ConfirmationDialogFragment.generateTag());
                }
                break;

            case "EDIT":
                // Opens the editor unless the state is saved while another fragment is on top; a
                // role gets the role-name editor, anyone else the full profile editor.
                if (!isStateSaved() || FragmentUtils.isAtTopOfBackStack(this)) {
                    Person roleOfPerson = cc().getPerson(mPersonId);
                    if (roleOfPerson != null && roleOfPerson.isRole()){
                        FragmentUtils.openFragment(
                                EditRoleNameFragment.newInstance(getAccountKey(), mPersonId, 3),
                                getFragmentManager(),
                                net.pellania.resources.R.animator.nd_slide_in_from_right,
                                net.pellania.resources.R.animator.nd_slide_out_from_left);
                    } else {
                        FragmentUtils.openFragment(
                                PersonEditFragmentNd.newInstance(getAccountKey(), mPersonId),
                                getFragmentManager(),
                                net.pellania.resources.R.animator.nd_slide_in_from_right,
                                net.pellania.resources.R.animator.nd_slide_out_from_left);
                    }
                }
                break;
            // NEW_TASK and OPEN_TASKS make the same calls as the new-task and open-tasks buttons.
            case "NEW_TASK":
                FragmentUtils.openNewTaskFragment(getAccountKey(), getFragmentManager(), 0,0, mPersonId);
                break;
            case "OPEN_TASKS":
                FragmentUtils.openFragment(
                        SearchFragmentNd.newInstance(getAccountKey(), mPersonId),
                        getFragmentManager(),
                        net.pellania.resources.R.animator.nd_slide_in_from_right,
                        net.pellania.resources.R.animator.nd_slide_out_from_left);
                break;
        }
    }

    /**
     * Reads the id from the arguments; a missing key gives 0, as Bundle.getInt does without a
     * default.
     */
    public int getPersonId() {
        return getArguments().getInt(PERSON_ID_KEY);
    }

    /**
     * Redraws the profile from getViewedPerson and ends by recomputing the interaction state. It
     * is called from onCreateView and after each relevant broadcast, and it returns at once when
     * the person is unknown or the views were never bound.
     */
    private void updateProfileInfo() {
        Person person = getViewedPerson();


        if (person == null || mAvatarIv == null) return;

        // The avatar image is loaded on every call; the blurred background is reloaded only when
        // the requested URI differs from currentAvatarUri.
        userComponent(this, getAccountKey()).avatarLoader().loadPersonAvatar(mAvatarIv, person);
        Uri requestedUri = null;
        // Background, avatar URI and role chips apply to regular people only; for a role these
        // steps are skipped.
        if (!person.isRole()) {
            if (person.hasAvatar(getAccountKey())
                    && !person.isFired()) {
                // A fired person or one without an avatar leaves requestedUri null, which falls
                // back to a solid colour derived from the id.
                requestedUri = Uri.parse(person.getAvatarUrl(getAccountKey()));
            }

            // First call with an avatar: currentAvatarUri is null, so the colour is painted under
            // the image and the blurred load starts. A later call with the same URI skips both,
            // and one with a new URI loads over the old picture without repainting the colour.
            if (requestedUri == null) {
                currentAvatarUri = null;
                mBackgroundIv.setBackgroundColor(Person.getAvatarColor(person.id, cc()));
            } else if (!Objects.equals(requestedUri, currentAvatarUri)) {
                // если аватар не изменился, то сбрасывать картинку смысла нет

                // нужно показывать цвет фона лишь на заглушке, а в дальнейшем, если картинка по
                // какой-то причине не загрузилась, значит покажется предыдущий аватар и не нужно
                // его перебивать фоновым цветом
                if (currentAvatarUri == null) {
                    mBackgroundIv.setBackgroundColor(Person.getAvatarColor(person.id, cc()));
                }

                currentAvatarUri = requestedUri;
                if (person.hasAvatar(getAccountKey())
                        && !person.isFired()) {
                    userComponent(this).imageProvider()
                            .load(ImageProviderRequest.imageSource(requestedUri)
                                    .blur(2)
                                    .centerCrop()
                                    .into(mBackgroundIv)
                                    .build());
                }
            }
            // Roles linked to this person feed the chips; a null or empty list hides both the
            // chips and their hint, and nothing here shows them again for a later non-empty list.
            List<Person> roles = cc().getRolesOfPerson(person);
            rvRolesAdapter.setRoles(roles);
            if (roles == null || roles.isEmpty()) {
                rvRoles.setVisibility(View.GONE);
                mRolesTv.setVisibility(View.GONE);
            }
        }

        mNameTv.setText(person.name(getAccountKey(), appComponent(this).ac()));



        // Position, department, status, email, work phone and messenger rows are made visible here
        // only when their field has text.
        if (person.positionName != null && !person.positionName.isEmpty()) {
            mPositionLayout.setVisibility(View.VISIBLE);
            mPositionTv.setText(person.positionName);
        }

        if (person.departmentName != null && !person.departmentName.isEmpty()) {
            mDepartmentLayout.setVisibility(View.VISIBLE);
            mDepartmentTv.setText(person.departmentName);
        }

        if (!TextUtils.isEmpty(person.status)) {
            mStatusTv.setVisibility(View.VISIBLE);
            mStatusTv.setText(person.getFullStatus());
        }

        if (person.email != null && !person.email.isEmpty()) {
            mEmailLl.setVisibility(View.VISIBLE);
            mEmailTv.setText(person.email);
        }

        // No mobile number makes the work-phone icon visible; a mobile number shows the mobile row
        // instead.
        if (person.cellPhone == null || person.cellPhone.isEmpty()) {
            mPhoneWorkIv.setVisibility(View.VISIBLE);
        } else {
            mPhoneMobLl.setVisibility(View.VISIBLE);
            mPhoneMobTv.setText(person.cellPhone);
        }

        if (person.workPhone != null && !person.workPhone.isEmpty()) {
            mPhoneWorkLl.setVisibility(View.VISIBLE);
            mPhoneWorkTv.setText(person.workPhone);
        }
        if (person.skype != null && !person.skype.isEmpty()) {
            mMessengerLl.setVisibility(View.VISIBLE);
            // messengerType picks the icon, while the handle text comes from the skype field for
            // every messenger type.
            mMessengerType.setImageResource(getImageResource(person.messengerType));
            mMessengerTv.setText(person.skype);
        }

        /* Проставляем временную метку последней активности */
        String lastActionText = TimeHelper.getLastActionText(mLastActionTimeStamp);
        // A null text from TimeHelper keeps the view's space but hides its content, using
        // INVISIBLE rather than GONE.
        if(lastActionText != null) {
            mLastActionTv.setVisibility(View.VISIBLE);
            mLastActionTv.setText(lastActionText);
        }
        else mLastActionTv.setVisibility(View.INVISIBLE);

        // Location and personality rows are hidden again when their field is empty, so a refresh
        // that clears them removes the row.
        if (person.location != null && !person.location.isEmpty()) {
            mLocationLl.setVisibility(View.VISIBLE);
            mLocationTv.setText(person.location);
        } else {
            mLocationLl.setVisibility(View.GONE);
        }

        if (person.personality != null && !person.personality.isEmpty()) {
            mPersonalityLl.setVisibility(View.VISIBLE);
            mPersonalityTv.setText(person.personality);
        } else {
            mPersonalityLl.setVisibility(View.GONE);
        }
        // After a broadcast refresh the text may have a new length, so the line count is taken
        // with no limit and the previous limit is then put back, which keeps an expanded text
        // expanded.
        if( isUpdated ) {
            int beforeMaxLines = mPersonalityTv.getMaxLines();
            mPersonalityTv.setMaxLines(Integer.MAX_VALUE);
            if (mPersonalityTv.getLineCount() > MAX_LINES) {
                // Текст занимает более 6 строк, делаем кнопку видимой
                mShowMore.setVisibility(View.VISIBLE);
            } else {
                mShowMore.setVisibility(View.GONE);
            }
            mPersonalityTv.setMaxLines(beforeMaxLines);
            isUpdated = false;
        }
        Person currentUser = AcHelp.getUser(getAccountKey().getUserId(), cc());
        // Same rule as mHasPermissionToEdit without the own-profile case: the personnel number is
        // shown only to an administrator of the person's organisation, and only for someone who is
        // not fired.
        boolean isAdministrator = currentUser.isAdministrator() && person.orgId == currentUser.orgId;
        if (person.personnelNumber != null && !person.personnelNumber.isEmpty() && isAdministrator && !person.isFired()) {
            mPersonnelNumberLl.setVisibility(View.VISIBLE);
            mPersonnelNumberTv.setText(person.personnelNumber);
        } else {
            mPersonnelNumberLl.setVisibility(View.GONE);
        }

        // A date of 0 or a day count of -1 hides the block; otherwise the date goes through
        // DtoMapperKt.toCalendar before formatting.
        if (person.vacationDaysDate != 0 && person.vacationDays != -1) {
            mVacationDaysDateLl.setVisibility(View.VISIBLE);
            mVacationDaysDateTv.setText(TimeHelper.getVacationDateFull(DtoMapperKt.toCalendar(person.vacationDaysDate)));
            mVacationDaysTv.setText(TimeHelper.getVacationFormattedDays(person.vacationDays));
        } else {
            mVacationDaysDateLl.setVisibility(View.GONE);
        }

        updatePersonInteractionState(person);
    }

    /**
     * Maps the messenger type code to an icon: 1 to 6 select the named external-source icons,
     * while 0 and any other value use the generic messenger icon.
     */
    private int getImageResource(int messengerType) {

        switch (messengerType) {
            case 0:
                return net.pellania.resources.R.drawable.ic_profile_messenger_id;
            case 1:
                return net.pellania.resources.R.drawable.ic_external_source_telegram;
            case 2:
                return net.pellania.resources.R.drawable.ic_external_source_whatsapp;
            case 3:
                return net.pellania.resources.R.drawable.ic_external_source_vk;
            case 4:
                return net.pellania.resources.R.drawable.ic_external_source_discord;
            case 5:
                return net.pellania.resources.R.drawable.ic_external_source_skype;
            case 6:
                return net.pellania.resources.R.drawable.ic_external_source_viber;
            default:
                return net.pellania.resources.R.drawable.ic_profile_messenger_id;
        }
    }

    // возвращает true, если текст не помещается в последней строке
    private boolean canFitInCurrentLine(TextView textView, String endingText) {
        // Returns false when the view has not been laid out yet. Otherwise it compares the width
        // of the last line plus the measured label against the view width, with both widths cut to
        // whole pixels.
        TextPaint paint = textView.getPaint();
        Layout layout = textView.getLayout();
        if (layout == null) return false;

        int lineEndXPos = (int) layout.getLineWidth(layout.getLineCount() - 1);
        int endTextWidth = (int) paint.measureText(endingText);

        return lineEndXPos + endTextWidth > textView.getWidth();
    }
    /**
     * Saves the three flags read back in onCreate; the person itself is kept in the arguments and
     * the cache, not here.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putBoolean(FRIENDSHIP_REQUEST_SENT_KEY, mIsFriendshipRequestSent);
        outState.putBoolean(PERSON_REQUEST_BEING_SENT_KEY, mIsPersonInfoRequestBeingSent);
        outState.putLong(LAST_ACTION_KEY, mLastActionTimeStamp);
    }

    /**
     * Puts plain text on the clipboard and confirms with a toast; when the system returns no
     * clipboard service it returns without the toast.
     */
    private void copyToClipboard(String text) {
        ClipboardManager clipboard = (ClipboardManager) getActivity().getSystemService(Context.CLIPBOARD_SERVICE);
        if (clipboard == null) {
            return;
        }

        ClipData clip = ClipData.newPlainText("Copied text", text);
        clipboard.setPrimaryClip(clip);
        Toast.makeText(P.getApp(), net.pellania.resources.R.string.nd_copied_to_clipboard, Toast.LENGTH_SHORT).show();
    }


    /**
     * Receives answers from the confirmation dialogs targeted at this fragment; only requestCode
     * is checked, while resultCode and data are not read.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        _L.d(TAG, "onActivityResult: requestCode = %s", requestCode);

        // Code 0, remove partner: if the two users share projects, their names are listed in an
        // error dialog and nothing is sent; otherwise breakFriendship is sent and the progress
        // dialog stays up until a result broadcast arrives.
        if (requestCode == 0) {
            showProgressDialog();
            List<Project> projects = ProjectHelper.getMutualProjectsWithManager(mPersonId, getAccountKey().getUserId(), cc());

            if (projects != null && !projects.isEmpty()) {

                Person currentPerson = cc().getPerson(mPersonId);
                // Returns early when the person is gone from the cache, and closes the progress
                // dialog first.
                if (currentPerson == null) {
                    hideProgressDialog();
                    return;
                }


                // Each name is preceded by a newline, so two projects named A and B give a
                // newline, A, a newline, B.
                StringBuilder sb = new StringBuilder();
                for (Project item: projects) {
                    sb.append("\n").append(item.name);
                }
                MutualProjectsErrorDialog
                        .newInstance(currentPerson.name(getAccountKey(), appComponent(this).ac()), sb.toString())
                        .show(getFragmentManager(), MutualProjectsErrorDialog.generateTag());
                hideProgressDialog();
            } else {
                appComponent(this).cm().breakFriendship(mPersonId, getAccountKey());
            }

        }

        else if (requestCode == 1) {
            // Code 1 fires the person and code 2 restores them; in both cases the progress dialog
            // is closed by hideProgressDialog when any of the four request broadcasts arrives.
            showProgressDialog();
            appComponent(this).cm().firePerson(mPersonId, getAccountKey().getUserId(), getAccountKey());
        } else if (requestCode == 2) {
            showProgressDialog();
            appComponent(this).cm().restorePersonInOrganization(mPersonId, getAccountKey());
        }
    }

    /**
     * Subscribes to nine broadcast actions, each handled by one branch of processRawIntent.
     */
    @Override
    protected void addFilterActions(IntentFilter filter) {
        filter.addAction("UPDATE_TASK");
        filter.addAction("UPDATE_PROFILE");
        filter.addAction("UPDATE_PROFILE_PHOTO");
        filter.addAction("REQUEST_FRIENDSHIP");
        filter.addAction("SBT_BREAK_FRIENDSHIP");
        filter.addAction("FIRE_PERSON");
        filter.addAction("SBT_UPDATE_PERSON_STATUS");
        filter.addAction("SBT_PERSON_INFO_RECEIVED");
        filter.addAction("ROLES_LOADED");
    }

    @Override
    protected void processRawIntent(Intent intent) {
        // Three groups: plain refresh events, results of the four user-triggered requests, and the
        // person-info answer; ROLES_LOADED only redraws.
        if (intent.getAction() == null) {
            return;
        }

        if (intent.getAction().equals("UPDATE_PROFILE")
                || intent.getAction().equals("UPDATE_PROFILE_PHOTO")
                || intent.getAction().equals("UPDATE_TASK")) {
            updateProfileInfo();
            // Set after the redraw, so the line recount runs on the following updateProfileInfo
            // call.
            isUpdated = true;
        } else if (intent.getAction().equals("REQUEST_FRIENDSHIP")
                || intent.getAction().equals("SBT_BREAK_FRIENDSHIP")
                || intent.getAction().equals("SBT_UPDATE_PERSON_STATUS")
                || intent.getAction().equals("FIRE_PERSON")) {
            // The dialog closes whatever the result; the local flags and person copies change only
            // on an Ok status.
            hideProgressDialog();

            IRequestCallback.SbiCallbackArgs args = IRequestCallback.SbiCallbackArgs.unpackSelf(intent);
            if (args != null && args.getResultType() == RequestQueueItem.Status.Ok) {
                if (intent.getAction().equals("REQUEST_FRIENDSHIP")) {
                    /* Запоминаем, что заявка отправлена, чтобы переназначить интеракцию с пользователем */
                    mIsFriendshipRequestSent = true;
                } else if (intent.getAction().equals("SBT_BREAK_FRIENDSHIP")) {
                    /* Сбрасываем статус заявки, чтобы переназначить интеракцию с пользователем */
                    mIsFriendshipRequestSent = false;
                }
                // отправка на сервис и получение результата требует значительного времени, но пользователь
                // ожидает изменения сразу после завершения диалога. Поэтому и мы сразу записываем
                // эти изменения в viewedPerson и в кэш
                if ("FIRE_PERSON".equals(intent.getAction())) {
                    Person.fire(viewedPerson);
                    Person.fire(cc().getPerson(mPersonId));
                }
                if ("SBT_UPDATE_PERSON_STATUS".equals(intent.getAction())) {
                    Person.restore(viewedPerson);
                    Person.restore(cc().getPerson(mPersonId));
                }
                updateProfileInfo();
            }

        } else if (intent.getAction().equals("SBT_PERSON_INFO_RECEIVED")) {
            // Cleared before the result is checked, so a failed load also stops the loading
            // indicator.
            mIsPersonInfoRequestBeingSent = false;
            hidePersonInfoLoading();

            IRequestCallback.SbiCallbackArgs args = IRequestCallback.SbiCallbackArgs.unpackSelf(intent);
            if (args != null) {
                if (args.getResultType() == RequestQueueItem.Status.Ok) {
                    if (args instanceof IRequestCallback.SbiCallbackArgsWithPersonInfo) {
                        IRequestCallback.SbiCallbackArgsWithPersonInfo personInfoArgs = (IRequestCallback.SbiCallbackArgsWithPersonInfo)args;
                        // An answer for a different id is ignored.
                        if (personInfoArgs.getPerson() != null && personInfoArgs.getPerson().id == mPersonId) {
                            // Stored in the arguments so a recreated fragment starts from it; the
                            // redraw right after reads the person through getViewedPerson, which
                            // uses the field and the cache, not the arguments.
                            getArguments().putSerializable(FROM_PERSON_KEY, personInfoArgs.getPerson());
                            // A timestamp that does not parse leaves the previous value in place.
                            Calendar timeStamp = TimeHelper.strToCalendar(personInfoArgs.getLastAction(), false);
                            if (timeStamp != null) {
                                mLastActionTimeStamp = timeStamp.getTimeInMillis();
                            }
                            updateProfileInfo();
                        }
                    }
                }
            }
        } else if (intent.getAction().equals("ROLES_LOADED")) {
            updateProfileInfo();
        }
    }

    /**
     * URI whose blurred image was last requested for the background; null means the background
     * shows the solid fallback colour.
     */
    private Uri currentAvatarUri = null;

    /**
     * The state and the edit item of menuProfileInfo are chosen by mHasPermissionToEdit. Nothing
     * is done after state saving, so dialogs opened from here cannot be shown then.
     */
    private void updatePersonInteractionState(Person person) {
        if (isStateSaved()) return;

        // Needed for the organisation comparisons below; only the own-profile case skips them.
        Person currentUser = AcHelp.getUser(getAccountKey().getUserId(), cc());


        /* Сперва тривиальный случай, когда вьюшные данные относятся к данному пользователю себе. */
        if (mPersonId == getAccountKey().getUserId()) {
            currentUserInteractionState = UserInteractionState.CurrentUserIsMe;
        }
        /* Пользователь уволен или не активирован */
        else if (person.isFired() || person.isNotActivated) {
            // Within this branch the person is fired or not activated, so the same organisation
            // picks the Supervisor or Regular blocked state. Another organisation gives the
            // blocked state only when the person is fired, while one who is only not activated
            // gets a partner-request state.
            if (person.orgId == currentUser.orgId && (person.isFired() || person.isNotActivated)) {
                if (mHasPermissionToEdit) {
                    currentUserInteractionState = UserInteractionState.CurrentUserIsSupervisorAndViewedUserIsBlocked;
                } else {
                    currentUserInteractionState = UserInteractionState.CurrentUserIsRegularAndViewedUserIsBlocked;
                }
            }
            /* Случай, когда человек состоит во внешней организации, но он уже заблокирован */
            else if (person.isFired()) {
                currentUserInteractionState = UserInteractionState.ViewedUserIsFromOtherOrgAndBlocked;
            }
            /* Случай, когда person из другой организации, он не заблокирован и
             * заявка на добавление уже отправлена */
            else if (mIsFriendshipRequestSent) {
                currentUserInteractionState = UserInteractionState.ViewedUserIsFromOtherOrgAndWorkingAndFriendshipIsRequested;
            }
            /* Случай, когда person из другой организации, он не заблокирован.
             * Запросов на добавление не было и в партнерах не состоит */
            else {
                currentUserInteractionState = UserInteractionState.ViewedUserIsFromOtherOrgAndWorkingAndFriendshipIsNotRequested;
            }
        }
        else {
            // Active person: the same organisation splits on edit permission, and any other
            // organisation is treated as an established partner.
            if (person.orgId == currentUser.orgId) {
                if (mHasPermissionToEdit) {
                    currentUserInteractionState = UserInteractionState.CurrentUserIsSupervisorAndViewedUserIsWorking;
                } else {
                    currentUserInteractionState = UserInteractionState.CurrentUserIsRegularAndViewedUserIsWorking;
                }
            }
            else {
                currentUserInteractionState = UserInteractionState.ViewedUserIsFromOtherOrgAndWorkingAndFriendshipIsEstablished;
            }
        }

        // Defaults before the per-state switches: the button listener is cleared and both task
        // buttons and the description texts are made visible, then each case hides what it does
        // not use.
        mUserInteractionButton.setOnClickListener(null);
        mOpenTasksButton.setVisibility(View.VISIBLE);
        mNewTaskButton.setVisibility(View.VISIBLE);
        mUserInteractionTv.setVisibility(View.VISIBLE);
        mAddToContactsDescriptionTv.setVisibility(View.VISIBLE);

        // First of four switches over the same state: visibility, then colours, then labels, then
        // click handlers; a state with no case in a later switch keeps what the views already had.
        switch (currentUserInteractionState) {
            case CurrentUserIsMe:
            case CurrentUserIsRegularAndViewedUserIsWorking:
                /* Ничего не отображаем */
                mUserInteractionButton.setVisibility(View.GONE);
                mUserInteractionTv.setVisibility(View.GONE);
                mAddToContactsDescriptionTv.setVisibility(View.GONE);
                break;
            case CurrentUserIsRegularAndViewedUserIsBlocked:
            case ViewedUserIsFromOtherOrgAndBlocked:
                /* Текст о том, что данный пользователь заблокирован */
                mNewTaskButton.setVisibility(View.GONE);
                mUserInteractionButton.setVisibility(View.GONE);
                mUserInteractionTv.setVisibility(View.GONE);
                mAddToContactsDescriptionTv.setVisibility(View.GONE);
                break;

            case CurrentUserIsSupervisorAndViewedUserIsWorking:
            case ViewedUserIsFromOtherOrgAndWorkingAndFriendshipIsEstablished:
                /* Для руководителей и при работе с пользователями, уже состоящими в партнерах
                 * дружбы - кнока только на удаление */
                mAddToContactsDescriptionTv.setVisibility(View.GONE);
                mUserInteractionButton.setVisibility(View.GONE);
                mUserInteractionTv.setVisibility(View.VISIBLE);
                break;
            case CurrentUserIsSupervisorAndViewedUserIsBlocked:
                /* Ситуация, когда руководитель обращает внимание на заблокированного сотрудника */
                mNewTaskButton.setVisibility(View.GONE);
                mAddToContactsDescriptionTv.setVisibility(View.GONE);
                mUserInteractionButton.setVisibility(View.GONE);
                mUserInteractionTv.setVisibility(View.VISIBLE);
                break;
            case ViewedUserIsFromOtherOrgAndWorkingAndFriendshipIsRequested:
            case ViewedUserIsFromOtherOrgAndWorkingAndFriendshipIsNotRequested:
                /* Для пользователей не являющимися партнерами, а так же с неактивным статусом  */
                mOpenTasksButton.setVisibility(View.GONE);
                mNewTaskButton.setVisibility(View.GONE);
                mUserInteractionButton.setVisibility(View.VISIBLE);
                mUserInteractionTv.setVisibility(View.GONE);
                break;
        }

        switch (currentUserInteractionState) {
            case CurrentUserIsSupervisorAndViewedUserIsWorking:
            case ViewedUserIsFromOtherOrgAndWorkingAndFriendshipIsEstablished:
                mUserInteractionTv.setTextColor(ResourceUtils.getColor(net.pellania.resources.R.color.project_red));
                break;
            case CurrentUserIsSupervisorAndViewedUserIsBlocked:
                mUserInteractionTv.setTextColor(ResourceUtils.getColor(net.pellania.resources.R.color.primary));
                break;
            case ViewedUserIsFromOtherOrgAndWorkingAndFriendshipIsNotRequested:
                mUserInteractionButton.setTextColor(ResourceUtils.getColor(net.pellania.resources.R.color.white));
                mUserInteractionButton.setBackgroundColor(ResourceUtils.getColor(net.pellania.resources.R.color.primary));
                break;
            case ViewedUserIsFromOtherOrgAndWorkingAndFriendshipIsRequested:
                mUserInteractionButton.setTextColor(ResourceUtils.getColor(net.pellania.resources.R.color.white));
                mUserInteractionButton.setBackgroundColor(ResourceUtils.getColor(net.pellania.resources.R.color.primary));
                break;
        }

        switch (currentUserInteractionState) {
            case CurrentUserIsSupervisorAndViewedUserIsWorking:
                mUserInteractionTv.setText(net.pellania.resources.R.string.remove_from_org);
                break;
            case ViewedUserIsFromOtherOrgAndWorkingAndFriendshipIsEstablished:
                mUserInteractionTv.setText(net.pellania.resources.R.string.remove_from_partners);
                break;
            case CurrentUserIsSupervisorAndViewedUserIsBlocked:
                mUserInteractionTv.setText(net.pellania.resources.R.string.restore);
                break;
            case ViewedUserIsFromOtherOrgAndWorkingAndFriendshipIsNotRequested:
                mUserInteractionButton.setText(net.pellania.resources.R.string.add_to_partners);
                break;
            case ViewedUserIsFromOtherOrgAndWorkingAndFriendshipIsRequested:
                mUserInteractionButton.setText(net.pellania.resources.R.string.request_sent);
                break;
        }

        // The action text opens a confirmation dialog with request code 1, 0 or 2, answered in
        // onActivityResult; in the Requested state the button gets no listener, since it was
        // cleared above.
        switch (currentUserInteractionState) {
            case CurrentUserIsSupervisorAndViewedUserIsWorking:
                mUserInteractionTv.setOnClickListener(view -> {
                    ConfirmationDialogFragment fragment = ConfirmationDialogFragment.createBlockUserFragment(person.name(getAccountKey(), appComponent(this).ac()));
                    fragment.setTargetFragment(this, 1);
                    fragment.show(getParentFragmentManager(), ConfirmationDialogFragment.generateTag());
                });
                break;
            case ViewedUserIsFromOtherOrgAndWorkingAndFriendshipIsEstablished:
                mUserInteractionTv.setOnClickListener(view -> {
                    ConfirmationDialogFragment fragment = ConfirmationDialogFragment.createRemoveFromFriendsFragment();
                    fragment.setTargetFragment(this, 0);
                    fragment.show(getParentFragmentManager(), ConfirmationDialogFragment.generateTag());
                });
                break;
            case CurrentUserIsSupervisorAndViewedUserIsBlocked:
                mUserInteractionTv.setOnClickListener(view -> {
                    ConfirmationDialogFragment fragment = ConfirmationDialogFragment.createRestoreUserFragment(person.name(getAccountKey(), appComponent(this).ac()));
                    fragment.setTargetFragment(this, 2);
                    fragment.show(getParentFragmentManager(), ConfirmationDialogFragment.generateTag());
                });
                break;
            case ViewedUserIsFromOtherOrgAndWorkingAndFriendshipIsNotRequested:
                mUserInteractionButton.setOnClickListener(view -> {

                    // The progress dialog is shown only when the person is in the cache and the
                    // request goes out.
                    Person ftp = cc().getPerson(mPersonId);
                    if (ftp != null) {
                        showProgressDialog();
                        appComponent(this).cm().requestFriendship(mPersonId, getAccountKey(), ftp.friendshipRequestToken);
                    }
                    // The invite event is logged on every click, whether or not the request was
                    // sent.
                    CommonLogEvent event = new CommonLogEvent(EventType.INVITE_SENT,
                            new CommonLogEventParams.Builder()
                                    .setInvitationType(CommonLogEventParams.InvitationType.BUSINESS_PARTNER)
                                    .build());
                    RemoteLoggingHelper.logRemoteEvent(event);
                });
                break;
        }

        // Snapshot taken after all switches, so the menu mirrors what the screen shows; the edit
        // item follows mHasPermissionToEdit.
        menuProfileInfo = new MenuProfileInfo(
                mOpenTasksButton.getVisibility(),
                mNewTaskButton.getVisibility(),
                mHasPermissionToEdit ? View.VISIBLE : View.GONE,
                mUserInteractionTv.getVisibility(),
                mUserInteractionTv.getText().toString()
        );
    }

    /**
     * Creates a new indeterminate, cancelable dialog on each call and keeps the newest one in the
     * field; the local variable shadows that field until the last line.
     */
    private void showProgressDialog() {
        Context context = requireContext();
        ProgressDialog mProgressDialog = new ProgressDialog(context, net.pellania.resources.R.style.CommonAlertDialog);

        mProgressDialog.setMessage(ResourceUtils.string(net.pellania.resources.R.string.nd_log_collection_progress_text));
        mProgressDialog.setIndeterminate(true);
        mProgressDialog.setCancelable(true);
        mProgressDialog.setOnCancelListener(DialogInterface::cancel);
        mProgressDialog.show();

        this.mProgressDialog = mProgressDialog;
    }

    /**
     * Does nothing when no dialog is stored, so repeated calls have no effect.
     */
    private void hideProgressDialog() {
        if(mProgressDialog != null) {
            mProgressDialog.dismiss();
            mProgressDialog = null;
        }
    }


    private void showPersonInfoLoading() {
        // Called only from onCreateView after the views are bound, so the indicator view is
        // present here.
        mPersonInfoLoadingPb.setVisibility(View.VISIBLE);
    }

    private void hidePersonInfoLoading() {
        // The null check covers broadcasts that arrive after onCreateView returned without binding
        // views.
        if (mPersonInfoLoadingPb != null) mPersonInfoLoadingPb.setVisibility(View.GONE);
    }

    private Person getViewedPerson() {
        // Merges the argument copy with the cache by objectVersion: with viewedPerson at version 3
        // and the cache at 5, the cached copy replaces it, while an older or missing cache entry
        // leaves it as is. Returns null only when neither source has the person.
        Person lastSavedPerson = cc().getPerson(mPersonId);
        // если фрагмент проинициализирован только id, то заполняем объект из кэша
        if (viewedPerson == null) {
            viewedPerson = lastSavedPerson;
        }
        // а если в кэше появились более актуальные данные, то используем их
        if (lastSavedPerson != null && viewedPerson.objectVersion < lastSavedPerson.objectVersion) {
            viewedPerson = lastSavedPerson;
        }

        return viewedPerson;
    }

    private void onOpenTasksButtonClicked() {
        // Opens the search screen for this person's id; the OPEN_TASKS menu item makes the same
        // call.
        FragmentUtils.openFragment(
                SearchFragmentNd.newInstance(getAccountKey(), mPersonId),
                getFragmentManager(),
                net.pellania.resources.R.animator.nd_slide_in_from_right,
                net.pellania.resources.R.animator.nd_slide_out_from_left);
    }

    private void onCreateTaskButtonClicked() {
        // Opens the new-task screen with this person's id; the NEW_TASK menu item makes the same
        // call.
        FragmentUtils.openNewTaskFragment(getAccountKey(), getFragmentManager(), 0,0, mPersonId);
    }

}
