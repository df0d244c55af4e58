/*
 * Turns a SlidingPaneLayout into a two-state side menu that swaps a full drawer and a compact mini
 * drawer by visibility instead of sliding one over the other. onFinishInflate looks up the menu
 * entries in both drawers and routes their clicks through one cool-down wrapper into onClick,
 * which maps the clicked view to a RootFragment.Tab and hands it to the tab listener. openPane and
 * closePane flip the two drawers, set isOpen and call crossFadeListener directly, which copies the
 * scroll position across and refreshes the private lists. setAccountKey must run before the
 * profile and private-list methods, since it fetches the cache controller and builds the lists
 * adapter. Counter, mark and selection setters keep the full and mini copy of an entry in step.
 */
package net.pellania.androidclient.ui.view;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.slidingpanelayout.widget.SlidingPaneLayout;

import net.pellania.androidclient.DiExtensionsKt;
import net.pellania.androidclient.R;
import net.pellania.androidclient.common._L;
import net.pellania.androidclient.data.Person;
import net.pellania.androidclient.data.Profile;
import net.pellania.androidclient.helpers.ProjectHelper;
import net.pellania.androidclient.newdesign.ProjectsListsSuggestionsAdapterNd;
import net.pellania.androidclient.newdesign.SuggestionListAdapterNd;
import net.pellania.androidclient.newdesign.SuggestionListNd;
import net.pellania.androidclient.service.CacheController;
import net.pellania.androidclient.ui.fragment.root.RootFragment;
import net.pellania.androidclient.utils.AvatarLoader;
import net.pellania.androidclient.utils.ResourceUtils;
import net.pellania.androidclient.utils.ViewUtils;
import net.pellania.common.core.account.AccountKey;

/**
 * The layout is its own click handler, so the full and mini copies of an entry can share one
 * branch in onClick and give the same tab.
 */
public class CrossFadeSlidingPaneLayout extends SlidingPaneLayout implements View.OnClickListener {

    //region [Members]

    private static final String TAG = "CrossFadeSlidingPaneLayout";
    private final float SLIDE_THRESHOLD = 0.05f;

    /**
     * mScrollView scrolls the full drawer and mMiniScrollView the mini one; each switch copies the
     * scroll offset of the drawer being hidden onto the one being shown, so the menu keeps its
     * position.
     */
    private ScrollView mScrollView, mMiniScrollView;
    /**
     * Entries of the full drawer; most have a partner in the mini drawer below, while the support,
     * help, rate, legal and sign-out entries exist only here.
     */
    private View mProfileItem, mInboxItem, mKnowledgeBaseItem, mTasksListItem, mFormsItem, mAnnouncementsItem, mSupportItem, mHelpItem, mRateItem, mLegalItem, mSignOutItem, mFavoritesItem, mLibraryItem, mQRItem, mSettingsItem, mTeammatesItem, mOrgchartItem;
    /**
     * mShowMore and mShowLess toggle mHiddenPart, so only one of the two buttons is visible at a
     * time.
     */
    private View mShowMore, mShowLess, mHiddenPart, mNewTask, mCalendarItem, mByMeItem, mPartnersItem, mAddPeopleItem;
    /**
     * Mini drawer copies of the full entries; mMiniPinItem pairs with mSettingsItem for the
     * Settings tab.
     */
    private View mMiniProfileItem, mMiniInboxItem, mMiniKnowledgeBaseItem, mMiniTasksListItem, mMiniFormsItem, mMiniAnnouncementsItem, mMiniFavoritesItem, mMiniLibraryItem, mMiniQRItem, mMiniPinItem, mMiniTeammatesItem, mMiniOrgchartItem;
    private View mMiniNewTask, mMiniCalendarItem, mMiniByMeItem, mMiniPartnersItem, mMiniAddPeopleItem;

    /**
     * Tab whose entries are drawn selected; setActiveTab reads it to deselect the old entries
     * before it is replaced.
     */
    private RootFragment.Tab mCurrentTab;
    /**
     * isOpen is set only by openPane and closePane and is what isOpen() reports; mPanelIsOpen is
     * set only by crossFadeListener, which those two methods call, so both flags change together.
     */
    private boolean isOpen = false, mPanelIsOpen = false;

    private ImageView mIvUserAvatar, mMiniIvUserAvatar;
    private TextView mTvUserName;
    private TextView mTvUserEmail;

    /**
     * Inbox, lists and profile counters exist in both drawers; only the mini copies get a text
     * size chosen by length.
     */
    private TextView mInboxCounter, mInboxMiniCounter, mProfileCounter, mProfileMiniCounter;
    private TextView mSupportItemTv;
    private ImageView profileWarningMark, mMiniWarningMark;

    private ImageView mAnnouncementsMarkIv, mAnnouncementsMiniMarkIv;

    /**
     * Private lists shown in the full drawer; the adapter stays null until setAccountKey finds an
     * initialized cache controller.
     */
    private SuggestionListNd mSlPrivateLists;
    private ProjectsListsSuggestionsAdapterNd mPrivateListsAdapter;
    private View mPrivateListsParentView;

    /**
     * Cache controller and account obtained in setAccountKey; updateProfileInfo and onPanelOpened
     * read them.
     */
    private CacheController mCC;
    private AccountKey accountKey;
    private RootFragment.OnTabSelectedListener mOnTabSelectedListener;
    private TextView mListsCounter, mListsMiniCounter;
    private SuggestionListAdapterNd.ItemClickListener mPrivateListSelectedListener;

    /**
     * The two child drawers; they stay null until onFinishInflate, and openPane and closePane do
     * nothing and return false while either is null.
     */
    private View fullView, partialView;

    /**
     * Listener that openPane and closePane call by hand after they swap the drawers; onPanelSlide
     * is empty because the drawers switch by visibility rather than by sliding.
     */
    private final SimplePanelSlideListener crossFadeListener = new SimplePanelSlideListener() {
        @Override
        public void onPanelSlide(View panel, float slideOffset) {}

        @Override
        public void onPanelOpened(View panel) {
            // Records the open state before the checks below, so it is set even when the cache
            // controller is not ready.
            mPanelIsOpen = true;
            // Rebuilds the private lists each time the full drawer opens, passing true where
            // setAccountKey passes false; without an initialized controller the old items stay and
            // an error is logged.
            if (CacheController.isInitialized(mCC)) {
                mPrivateListsAdapter.setItems(ProjectHelper.makePrivateLists(mCC, true));
            } else {
                _L.e(TAG, "onPanelOpened: CacheController is not initialized");
            }

            // Carries the mini drawer's scroll offset into the full drawer so the entries line up
            // after the switch.
            mScrollView.scrollTo(mMiniScrollView.getScrollX(), mMiniScrollView.getScrollY());

            // When the active tab is ByMe, Orgchart, Teammates, Partners or Library, the extra
            // section is expanded and show-less is offered; for any other tab the current expand
            // state is left as it is.
            if (mCurrentTab == RootFragment.Tab.ByMe || mCurrentTab == RootFragment.Tab.Orgchart || mCurrentTab == RootFragment.Tab.Teammates || mCurrentTab == RootFragment.Tab.Partners || mCurrentTab == RootFragment.Tab.Library) {
                mShowMore.setVisibility(View.GONE);
                mShowLess.setVisibility(View.VISIBLE);
                mHiddenPart.setVisibility(View.VISIBLE);
            }
        }

        @Override
        public void onPanelClosed(View panel) {
            // Runs both from closePane and from the collapse button, which copies the scroll
            // offset before calling closePane as well.
            mPanelIsOpen = false;
            mMiniScrollView.scrollTo(mScrollView.getScrollX(), mScrollView.getScrollY());
        }
    };

    //endregion

    //region [Constructors]

    public CrossFadeSlidingPaneLayout(Context context) {
        super(context);
    }

    public CrossFadeSlidingPaneLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CrossFadeSlidingPaneLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onFinishInflate() {
        // Children exist only after super.onFinishInflate, so every lookup below must follow it.
        super.onFinishInflate();

        // Looked up from this layout; all other entries are looked up from one of these two, so a
        // missing drawer id stops inflation at the first use.
        fullView = findViewById(R.id.sliding_pane_drawer);
        partialView = findViewById(R.id.sliding_pane_mini_drawer);

        mPrivateListsParentView = fullView.findViewById(R.id.listsParentLayout);

        mSignOutItem = fullView.findViewById(R.id.sidePanelSignOutLl);
        // mPanelIsOpen is set only by crossFadeListener, which is neither registered nor called
        // before this point, so the lists and sign-out entry start hidden on first inflation;
        // onStateRestored shows them again.
        if (!mPanelIsOpen) {
            mPrivateListsParentView.setVisibility(GONE);
            mSignOutItem.setVisibility(GONE);
        }

        mProfileItem = fullView.findViewById(R.id.sidePanelProfileLl);
        mIvUserAvatar = fullView.findViewById(R.id.nd_side_panel_options_user_item_image);
        mTvUserName = fullView.findViewById(R.id.nd_side_panel_options_user_item_name);
        mTvUserEmail = fullView.findViewById(R.id.nd_side_panel_options_user_item_email);

        mInboxItem = fullView.findViewById(R.id.sidePanelInboxLl);
        mFormsItem = fullView.findViewById(R.id.sidePanelFormsLl);
        mAnnouncementsItem = fullView.findViewById(R.id.sidePanelAnnouncementsLl);
        mSupportItem = fullView.findViewById(R.id.sidePanelSupportLl);
        mSupportItemTv = fullView.findViewById(R.id.sidePanelSupportTv);
        mHelpItem = fullView.findViewById(R.id.sidePanelHelpLl);
        mRateItem = fullView.findViewById(R.id.sidePanelRateLl);
        mLegalItem = fullView.findViewById(R.id.sidePanelLegalLl);

        mInboxCounter = fullView.findViewById(R.id.nd_tablet_counter_inbox);
        mListsCounter = fullView.findViewById(R.id.nd_tablet_counter_lists);
        mAnnouncementsMarkIv = fullView.findViewById(R.id.nd_tablet_announcements_mark);
        mProfileCounter = fullView.findViewById(R.id.nd_tablet_counter_profile);
        profileWarningMark = fullView.findViewById(R.id.warningMarkLl);

        mMiniProfileItem = partialView.findViewById(R.id.sidePanelMiniProfileFl);
        mMiniWarningMark = partialView.findViewById(R.id.warningMarkFl);
        mMiniIvUserAvatar = partialView.findViewById(R.id.nd_side_panel_mini_options_user_item_image);

        mMiniInboxItem = partialView.findViewById(R.id.sidePanelMiniInboxFl);
        mMiniFormsItem = partialView.findViewById(R.id.sidePanelMiniFormsFl);
        mMiniAnnouncementsItem = partialView.findViewById(R.id.sidePanelMiniAnnouncementsFl);
        mInboxMiniCounter = partialView.findViewById(R.id.nd_tablet_mini_counter_inbox);
        mListsMiniCounter = partialView.findViewById(R.id.nd_tablet_mini_counter_lists);
        mAnnouncementsMiniMarkIv = partialView.findViewById(R.id.nd_tablet_mini_announcements_mark);
        mProfileMiniCounter = partialView.findViewById(R.id.nd_tablet_mini_counter_profile);

        mKnowledgeBaseItem = fullView.findViewById(R.id.sidePanelKnowledgeBaseLl);
        mMiniKnowledgeBaseItem = partialView.findViewById(R.id.sidePanelMiniKnowledgeBaseLl);

        mTasksListItem = fullView.findViewById(R.id.sidePanelTaskListLl);
        mMiniTasksListItem = partialView.findViewById(R.id.sidePanelMiniTaskListLl);

        mFavoritesItem = fullView.findViewById(R.id.sidePanelFavoritesLl);
        mLibraryItem = fullView.findViewById(R.id.sidePanelLibraryLl);
        mQRItem = fullView.findViewById(R.id.sidePanelQRLl);
        mSettingsItem = fullView.findViewById(R.id.sidePanelPinLl);
        mTeammatesItem = fullView.findViewById(R.id.sidePanelTeammatesLl);
        mOrgchartItem = fullView.findViewById(R.id.sidePanelOrgchartLl);
        mShowMore = fullView.findViewById(R.id.sidePanelMoreLl);
        mShowLess = fullView.findViewById(R.id.sidePanelShowLessLl);
        mHiddenPart = fullView.findViewById(R.id.sidePanelHiddenPartLl);
        mNewTask = fullView.findViewById(R.id.sidePanelAddTask);
        mCalendarItem = fullView.findViewById(R.id.sidePanelCalendarLl);
        mByMeItem = fullView.findViewById(R.id.sidePanelByMeFl);
        mPartnersItem = fullView.findViewById(R.id.sidePanelPartnersLl);
        mAddPeopleItem = fullView.findViewById(R.id.sidePanelAddPeopleLl);

        mScrollView = fullView.findViewById(R.id.sidePanelParentScrollView);

        mMiniFavoritesItem = partialView.findViewById(R.id.sidePanelMiniFavoritesFl);
        mMiniLibraryItem = partialView.findViewById(R.id.sidePanelMiniLibraryFl);
        mMiniQRItem = partialView.findViewById(R.id.sidePanelMiniQRFl);
        mMiniPinItem = partialView.findViewById(R.id.sidePanelMiniPinFl);
        mMiniTeammatesItem = partialView.findViewById(R.id.sidePanelMiniTeammatesFl);
        mMiniOrgchartItem = partialView.findViewById(R.id.sidePanelMiniOrgchartFl);
        mMiniNewTask = partialView.findViewById(R.id.sidePanelMiniAddTask);
        mMiniCalendarItem = partialView.findViewById(R.id.sidePanelMiniCalendarLl);
        mMiniByMeItem = partialView.findViewById(R.id.sidePanelMiniByMeFl);
        mMiniPartnersItem = partialView.findViewById(R.id.sidePanelMiniPartnersFl);
        mMiniAddPeopleItem = partialView.findViewById(R.id.sidePanelMiniAddPeopleFl);

        mMiniScrollView = partialView.findViewById(R.id.sidePanelParentMiniScrollView);

        mSlPrivateLists = fullView.findViewById(R.id.sidePanelPrivateLists);
        // Null item animator, so adapter updates from onPanelOpened redraw the lists at once.
        mSlPrivateLists.setItemAnimator(null);
        final View collapseView = fullView.findViewById(R.id.sidePanelCollapseLl);
        final View expandView = partialView.findViewById(R.id.expandIv);

        // One wrapper instance is shared by every entry below and forwards to onClick, with the
        // cool-down taken from an integer resource in milliseconds.
        final ButtonClickCoolDownWrapper wrapper = new ButtonClickCoolDownWrapper(this, ResourceUtils.getInteger(net.pellania.resources.R.integer.bottom_tabs_click_cool_down_ms));
        mProfileItem.setOnClickListener(wrapper);
        mMiniProfileItem.setOnClickListener(wrapper);
        mInboxItem.setOnClickListener(wrapper);
        mMiniInboxItem.setOnClickListener(wrapper);
        mKnowledgeBaseItem.setOnClickListener(wrapper);
        mMiniKnowledgeBaseItem.setOnClickListener(wrapper);
        mTasksListItem.setOnClickListener(wrapper);
        mMiniTasksListItem.setOnClickListener(wrapper);
        mFormsItem.setOnClickListener(wrapper);
        mMiniFormsItem.setOnClickListener(wrapper);
        mAnnouncementsItem.setOnClickListener(wrapper);
        mMiniAnnouncementsItem.setOnClickListener(wrapper);
        mSupportItem.setOnClickListener(wrapper);
        mHelpItem.setOnClickListener(wrapper);
        mLegalItem.setOnClickListener(wrapper);
        mRateItem.setOnClickListener(wrapper);
        mSignOutItem.setOnClickListener(wrapper);
        mFavoritesItem.setOnClickListener(wrapper);
        mLibraryItem.setOnClickListener(wrapper);
        mQRItem.setOnClickListener(wrapper);
        mSettingsItem.setOnClickListener(wrapper);
        mTeammatesItem.setOnClickListener(wrapper);
        mOrgchartItem.setOnClickListener(wrapper);
        mShowMore.setOnClickListener(wrapper);
        mShowLess.setOnClickListener(wrapper);
        mNewTask.setOnClickListener(wrapper);
        mCalendarItem.setOnClickListener(wrapper);
        mByMeItem.setOnClickListener(wrapper);
        mPartnersItem.setOnClickListener(wrapper);
        mAddPeopleItem.setOnClickListener(wrapper);
        mMiniFavoritesItem.setOnClickListener(wrapper);
        mMiniLibraryItem.setOnClickListener(wrapper);
        mMiniQRItem.setOnClickListener(wrapper);
        mMiniPinItem.setOnClickListener(wrapper);
        mMiniTeammatesItem.setOnClickListener(wrapper);
        mMiniOrgchartItem.setOnClickListener(wrapper);
        mMiniNewTask.setOnClickListener(wrapper);
        mMiniCalendarItem.setOnClickListener(wrapper);
        mMiniByMeItem.setOnClickListener(wrapper);
        mMiniPartnersItem.setOnClickListener(wrapper);
        mMiniAddPeopleItem.setOnClickListener(wrapper);
        collapseView.setOnClickListener(wrapper);
        expandView.setOnClickListener(wrapper);

        // Inbox starts selected; setActiveTab first deselects the current tab, so mCurrentTab is
        // set first to keep that call from receiving null.
        mCurrentTab = RootFragment.Tab.Inbox;
        setActiveTab(mCurrentTab);

        // Registered after every field is assigned, since the listener reads the scroll views and
        // the show-more views.
        setPanelSlideListener(crossFadeListener);

        // isOpen still holds its initial false here, because openPane returns early while the
        // drawers are null, so the mini drawer is shown on inflation.
        if (isOpen) {
            openPane();
        } else {
            closePane();
        }
    }

    //endregion

    //region [Personal]
    public void updateProfileInfo() {
        // Needs setAccountKey to have supplied mCC and accountKey; without an initialized
        // controller the avatars, name, email and knowledge base entries keep their current state.
        if (!CacheController.isInitialized(mCC)) {
            _L.e(TAG, "updateProfileInfo: CacheController is not initialized");
            return;
        }
        Person p = mCC.getPerson(accountKey.getUserId());
        // With no cached person for the user id, the avatars and name are left unchanged while the
        // email and knowledge base entries below are still updated.
        if (p != null) {
            AvatarLoader avatarLoader = DiExtensionsKt.userComponent(getContext(), accountKey).avatarLoader();
            avatarLoader.loadPersonAvatar(mIvUserAvatar, p);
            avatarLoader.loadPersonAvatar(mMiniIvUserAvatar, p);
            mTvUserName.setText(p.name(accountKey, DiExtensionsKt.appComponent(getContext()).ac()));
        }

        final Profile profile = DiExtensionsKt.appComponent(this).ac().getUserProfile(accountKey);
        if (profile != null) {
            mTvUserEmail.setText(profile.eMail);
        }

        // Shows or hides the knowledge base entry in both drawers, so the entry never appears in
        // only one of them.
        if (Profile.hasKnowledgeBaseFlag(profile)) {
            mMiniKnowledgeBaseItem.setVisibility(VISIBLE);
            mKnowledgeBaseItem.setVisibility(VISIBLE);
        } else {
            mMiniKnowledgeBaseItem.setVisibility(GONE);
            mKnowledgeBaseItem.setVisibility(GONE);
        }
    }

    public void setOnTabSelectedListener(RootFragment.OnTabSelectedListener listener) {
        mOnTabSelectedListener = listener;
    }

    public RootFragment.Tab getActiveTab() {
        return mCurrentTab;
    }

    /**
     * Marks the entries for a tab in both drawers; Support and SignOut have only a full entry, and
     * tabs with no case here, such as Help, Legal, Rate and NewTask, change nothing.
     */
    private void updateTab(RootFragment.Tab tab, boolean isSelected) {

        switch (tab) {
            case ProfileTab:
                mProfileItem.setSelected(isSelected);
                mMiniProfileItem.setSelected(isSelected);
                return;
            case Inbox:
                mInboxItem.setSelected(isSelected);
                mMiniInboxItem.setSelected(isSelected);
                return;
            case Lists:
                mTasksListItem.setSelected(isSelected);
                mMiniTasksListItem.setSelected(isSelected);
                return;
            case KnowledgeBase:
                mKnowledgeBaseItem.setSelected(isSelected);
                mMiniKnowledgeBaseItem.setSelected(isSelected);
                return;
            case Forms:
                mFormsItem.setSelected(isSelected);
                mMiniFormsItem.setSelected(isSelected);
                return;
            case Announcements:
                mAnnouncementsItem.setSelected(isSelected);
                mMiniAnnouncementsItem.setSelected(isSelected);
                return;
            case Support:
                mSupportItem.setSelected(isSelected);
                return;
            case SignOut:
                mSignOutItem.setSelected(isSelected);
                return;
            case PrivateList:
                // Private lists are rows in the adapter, so selection goes through it using the
                // last selected project id instead of a view flag; this needs the adapter built by
                // setAccountKey.
                if (isSelected) {
                    final int id = DiExtensionsKt.appComponent(this).pm().getLastSelectedProjectId();
                    mPrivateListsAdapter.setSelectedProjectId(id);
                } else {
                    mPrivateListsAdapter.clearSelection();
                }
                return;
            case Favorites:
                mFavoritesItem.setSelected(isSelected);
                mMiniFavoritesItem.setSelected(isSelected);
                return;
            case Library:
                mLibraryItem.setSelected(isSelected);
                mMiniLibraryItem.setSelected(isSelected);
                return;
            case QR:
                mQRItem.setSelected(isSelected);
                mMiniQRItem.setSelected(isSelected);
                return;
            case Settings:
                mSettingsItem.setSelected(isSelected);
                mMiniPinItem.setSelected(isSelected);
                return;
            case Teammates:
                mTeammatesItem.setSelected(isSelected);
                mMiniTeammatesItem.setSelected(isSelected);
                return;
            case Orgchart:
                mOrgchartItem.setSelected(isSelected);
                mMiniOrgchartItem.setSelected(isSelected);
                return;
            case Calendar:
                mCalendarItem.setSelected(isSelected);
                mMiniCalendarItem.setSelected(isSelected);
                return;
            case ByMe:
                mByMeItem.setSelected(isSelected);
                mMiniByMeItem.setSelected(isSelected);
                return;
            case Partners:
                mPartnersItem.setSelected(isSelected);
                mMiniPartnersItem.setSelected(isSelected);
                return;
            case AddPeople:
                mAddPeopleItem.setSelected(isSelected);
                mMiniAddPeopleItem.setSelected(isSelected);
                return;
        }
    }

    /**
     * The old tab is deselected before the new one is selected, so reselecting the current tab,
     * say Inbox to Inbox, clears and then sets the flag and the entry ends selected; in the other
     * order it would end cleared.
     */
    public void setActiveTab(RootFragment.Tab tab) {
        updateTab(mCurrentTab, false);
        updateTab(tab, true);
        mCurrentTab = tab;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.sidePanelSupportLl) {
            // Clears the unread reply mark on the support label before the Support tab is
            // reported.
            ViewUtils.hideUnreadSupportReplyMark(mSupportItemTv);
            mOnTabSelectedListener.onTabSelected(RootFragment.Tab.Support, true);

        } else if (id == R.id.sidePanelHelpLl) {
            mOnTabSelectedListener.onTabSelected(RootFragment.Tab.Help, true);

        } else if (id == R.id.sidePanelLegalLl) {
            mOnTabSelectedListener.onTabSelected(RootFragment.Tab.Legal, true);

        } else if (id == R.id.sidePanelRateLl) {
            mOnTabSelectedListener.onTabSelected(RootFragment.Tab.Rate, true);

        } else if (id == R.id.sidePanelSignOutLl) {
            mOnTabSelectedListener.onTabSelected(RootFragment.Tab.SignOut, true);

        } else if (id == R.id.sidePanelInboxLl || id == R.id.sidePanelMiniInboxFl) {
            mOnTabSelectedListener.onTabSelected(RootFragment.Tab.Inbox, true);

        } else if (id == R.id.sidePanelTaskListLl || id == R.id.sidePanelMiniTaskListLl) {
            mOnTabSelectedListener.onTabSelected(RootFragment.Tab.Lists, true);

        } else if (id == R.id.sidePanelKnowledgeBaseLl || id == R.id.sidePanelMiniKnowledgeBaseLl) {
            mOnTabSelectedListener.onTabSelected(RootFragment.Tab.KnowledgeBase, true);

        } else if (id == R.id.sidePanelAnnouncementsLl || id == R.id.sidePanelMiniAnnouncementsFl) {
            mOnTabSelectedListener.onTabSelected(RootFragment.Tab.Announcements, true);

        } else if (id == R.id.sidePanelFormsLl || id == R.id.sidePanelMiniFormsFl) {
            mOnTabSelectedListener.onTabSelected(RootFragment.Tab.Forms, true);
        } else if (id == R.id.sidePanelCollapseLl) {
            // Copies the full drawer's scroll offset to the mini drawer before closing; closePane
            // repeats the same copy through onPanelClosed.
            mMiniScrollView.scrollTo(mScrollView.getScrollX(), mScrollView.getScrollY());
            closePane();
        } else if (v.getId() == R.id.expandIv) {
            mScrollView.scrollTo(mMiniScrollView.getScrollX(), mMiniScrollView.getScrollY());
            openPane();
        } else if (v.getId() == mProfileItem.getId() || v.getId() == mMiniProfileItem.getId()) {
            mOnTabSelectedListener.onTabSelected(RootFragment.Tab.ProfileTab, true);

        } else if (v == mFavoritesItem || v == mMiniFavoritesItem) {
            mOnTabSelectedListener.onTabSelected(RootFragment.Tab.Favorites, true);

        } else if (v == mLibraryItem || v == mMiniLibraryItem) {
            mOnTabSelectedListener.onTabSelected(RootFragment.Tab.Library, true);

        } else if (v == mQRItem || v == mMiniQRItem) {
            mOnTabSelectedListener.onTabSelected(RootFragment.Tab.QR, true);

        } else if (v == mSettingsItem || v == mMiniPinItem) {
            mOnTabSelectedListener.onTabSelected(RootFragment.Tab.Settings, true);

        } else if (v == mTeammatesItem || v == mMiniTeammatesItem) {
            mOnTabSelectedListener.onTabSelected(RootFragment.Tab.Teammates, true);

        } else if (v == mOrgchartItem || v == mMiniOrgchartItem) {
            mOnTabSelectedListener.onTabSelected(RootFragment.Tab.Orgchart, true);

        } else if (v == mShowMore) {
            mShowMore.setVisibility(View.GONE);
            mShowLess.setVisibility(View.VISIBLE);
            mHiddenPart.setVisibility(View.VISIBLE);
        } else if (v == mShowLess) {
            mShowMore.setVisibility(View.VISIBLE);
            mShowLess.setVisibility(View.GONE);
            mHiddenPart.setVisibility(View.GONE);
        } else if (v == mNewTask || v == mMiniNewTask) {
            mOnTabSelectedListener.onTabSelected(RootFragment.Tab.NewTask, true);

        } else if (v == mCalendarItem || v == mMiniCalendarItem) {
            mOnTabSelectedListener.onTabSelected(RootFragment.Tab.Calendar, true);

        } else if (v == mByMeItem || v == mMiniByMeItem) {
            mOnTabSelectedListener.onTabSelected(RootFragment.Tab.ByMe, true);

        } else if (v == mPartnersItem || v == mMiniPartnersItem) {
            mOnTabSelectedListener.onTabSelected(RootFragment.Tab.Partners, true);

        } else if (v == mAddPeopleItem || v == mMiniAddPeopleItem) {
            mOnTabSelectedListener.onTabSelected(RootFragment.Tab.AddPeople, true);

        }
    }

    /**
     * Both counters get the same text, while only the mini counter gets a length-based size; for
     * example "1234" has length 4 and takes the two-step smaller dimension.
     */
    public void setInboxCountersText(String text) {
        mInboxCounter.setText(text);
        mInboxMiniCounter.setText(text);
        mInboxMiniCounter.setTextSize(TypedValue.COMPLEX_UNIT_PX, calculateCounterTextSize(text.length()));
    }

    /**
     * INVISIBLE rather than GONE keeps the counters' space in the layout while hidden.
     */
    public void setInboxCountersVisibility(boolean isVisible) {
        mInboxMiniCounter.setVisibility(isVisible ? VISIBLE : INVISIBLE);
        mInboxCounter.setVisibility(isVisible ? VISIBLE : INVISIBLE);
    }

    public void setListsCountersText(String text) {
        mListsCounter.setText(text);
        mListsMiniCounter.setText(text);
        mListsMiniCounter.setTextSize(TypedValue.COMPLEX_UNIT_PX, calculateCounterTextSize(text.length()));
    }

    public void setListsCountersVisibility(boolean isVisible) {
        mListsMiniCounter.setVisibility(isVisible ? VISIBLE : INVISIBLE);
        mListsCounter.setVisibility(isVisible ? VISIBLE : INVISIBLE);
    }

    public void setProfileCounterText(String text) {
        mProfileCounter.setText(text);
        mProfileMiniCounter.setText(text);
        mProfileMiniCounter.setTextSize(TypedValue.COMPLEX_UNIT_PX, calculateCounterTextSize(text.length()));
    }

    /**
     * Unlike the inbox and lists counters, the profile counter uses GONE and so frees its space
     * when hidden.
     */
    public void setProfileCounterVisibility(boolean isVisible) {
        mProfileCounter.setVisibility(isVisible ? VISIBLE : GONE);
        mProfileMiniCounter.setVisibility(isVisible ? VISIBLE : GONE);
    }

    public void setWarningMarkVisibility(boolean isVisible) {
        profileWarningMark.setVisibility(isVisible ? VISIBLE : GONE);
        mMiniWarningMark.setVisibility(isVisible ? VISIBLE : GONE);
    }

    public void setAnnouncementsDotCounterVisibility(boolean isVisible) {
        mAnnouncementsMarkIv.setVisibility(isVisible ? VISIBLE : GONE);
        mAnnouncementsMiniMarkIv.setVisibility(isVisible ? VISIBLE : GONE);
    }

    /**
     * The support mark lives only on the full drawer's label, so the mini drawer has nothing to
     * update.
     */
    public void setUnreadSupportReplyMarkVisibility(boolean isVisible) {
        if (isVisible) {
            ViewUtils.showUnreadSupportReplyMark(mSupportItemTv);
        } else {
            ViewUtils.hideUnreadSupportReplyMark(mSupportItemTv);
        }
    }

    /**
     * Chooses the size from the character count: "99" (2) gives the common size, "999" (3) the
     * one-step smaller size, and "1000" (4) or longer the two-step smaller size; 0 or 1 also give
     * the common size.
     */
    private float calculateCounterTextSize(int counterLength) {
        float textSize;
        if (counterLength > 3) {
            textSize = getResources().getDimension(net.pellania.resources.R.dimen.nd_counter_text_size_2p_smaller);
        } else if (counterLength > 2) {
            textSize = getResources().getDimension(net.pellania.resources.R.dimen.nd_counter_text_size_1p_smaller);
        } else {
            textSize = getResources().getDimension(net.pellania.resources.R.dimen.nd_counter_text_size_common);
        }
        return textSize;
    }

    /**
     * Needs the adapter from setAccountKey; the listener goes to the adapter, which reports row
     * clicks on the private lists.
     */
    public void setOnPrivateListsSelectedListener(SuggestionListAdapterNd.ItemClickListener listener) {
        mPrivateListSelectedListener = listener;
        mPrivateListsAdapter.setItemClickListener(listener);
    }

    /**
     * Shows the full-drawer-only entries and opens, or hides them and closes, so the entries that
     * onFinishInflate hid come back only on the full path.
     */
    public void onStateRestored(boolean useFullView) {
        if (useFullView) {
            mPrivateListsParentView.setVisibility(VISIBLE);
            mSignOutItem.setVisibility(VISIBLE);
            mRateItem.setVisibility(VISIBLE);
            mSupportItem.setVisibility(VISIBLE);
            mHelpItem.setVisibility(VISIBLE);
            mLegalItem.setVisibility(VISIBLE);

            openPane();
        } else {
            mPrivateListsParentView.setVisibility(GONE);
            mSignOutItem.setVisibility(GONE);
            mRateItem.setVisibility(GONE);
            mSupportItem.setVisibility(GONE);
            mHelpItem.setVisibility(GONE);
            mLegalItem.setVisibility(GONE);

            closePane();
        }
    }

    public void setAddPeopleButtonVisibility(boolean isVisible) {
        mAddPeopleItem.setVisibility(isVisible ? VISIBLE : GONE);
        mMiniAddPeopleItem.setVisibility(isVisible ? VISIBLE : GONE);
    }

    /**
     * Marks a private list row by project id without changing mCurrentTab.
     */
    public void updatePrivateListSelection(int projectId) {
        mPrivateListsAdapter.setSelectedProjectId(projectId);
    }

    @Override
    public boolean onInterceptTouchEvent(final MotionEvent ev) {
        // Never intercepts a gesture that the base layout would not intercept, so this method can
        // only narrow interception.
        if (!super.onInterceptTouchEvent(ev)) {
            return false;
        }

        // With the full drawer open, every gesture the base layout would take is intercepted.
        if (mPanelIsOpen) {
            return true;
        }

        // Raw screen coordinates are used, so the hit test does not depend on which child received
        // the event.
        final int x = (int) ev.getRawX();
        final int y = (int) ev.getRawY();

        // One Rect is reused as scratch space by every hit test in the call below.
        final Rect rect = new Rect();

        // While closed, the layout declines the gesture when a scroll container under the touch
        // point can still scroll horizontally toward its start, leaving that drag to the inner
        // view.
        return !ViewUtils.hasSubViewSatisfyingConditions(this,
                view -> ViewUtils.isPointInsideViewRect(view, rect, x, y) && view.isScrollContainer() && view.canScrollHorizontally(-1),
                viewGroup -> ViewUtils.isPointInsideViewRect(viewGroup, rect, x, y));
    }

    /**
     * Animates only mini drawer views: the avatar, the inbox counter and the announcements mark.
     */
    public void startLoadingAnimation() {
        ViewUtils.assignStartAnimation(mMiniIvUserAvatar);
        ViewUtils.assignStartAnimation(mInboxMiniCounter);
        ViewUtils.assignStartAnimation(mAnnouncementsMiniMarkIv);
    }

    @Override
    public boolean isOpen() {
        return isOpen;
    }

    @Override
    public boolean closePane() {
        // Before inflation there are no drawers to swap, so the call returns false and leaves
        // isOpen unchanged.
        if (partialView == null || fullView == null) return false;

        partialView.setVisibility(View.VISIBLE);
        fullView.setVisibility(View.GONE);

        isOpen = false;

        // Called directly because no slide happens, so the listener would not be told otherwise.
        crossFadeListener.onPanelClosed(this);
        return true;
    }

    @Override
    public boolean openPane() {
        if (partialView == null || fullView == null) return false;

        partialView.setVisibility(View.GONE);
        fullView.setVisibility(View.VISIBLE);

        isOpen = true;

        // Called directly after isOpen is set, which rebuilds the private lists and may expand the
        // extra section.
        crossFadeListener.onPanelOpened(this);
        return true;
    }

    /**
     * Must run after inflation, because it writes to the forms entries and the private lists view.
     * An uninitialized controller is only logged, leaving the forms entries and the adapter
     * untouched.
     */
    public void setAccountKey(AccountKey value) {
        accountKey = value;
        mCC = DiExtensionsKt.userComponent(this, accountKey).cc();
        if (!CacheController.isInitialized(mCC)) {
            _L.e(TAG, "setCurrentUserId: CacheController is not initialized");
        } else {
            mFormsItem.setVisibility(View.VISIBLE);
            mMiniFormsItem.setVisibility(View.VISIBLE);

            // Built with the private lists from makePrivateLists(mCC, false); onPanelOpened later
            // replaces those items with the true variant.
            mPrivateListsAdapter = new ProjectsListsSuggestionsAdapterNd(
                    accountKey,
                    mCC,
                    DiExtensionsKt.appComponent(this).ac(),
                    DiExtensionsKt.userComponent(this, accountKey).imageProvider(),
                    ProjectHelper.makePrivateLists(mCC, false),
                    null,
                    true,
                    DiExtensionsKt.userComponent(this, accountKey).avatarLoader(),
                    DiExtensionsKt.userComponent(this, accountKey).formDataCalculatorFactory(),
                    DiExtensionsKt.appComponent(this).broadcaster(),
                    DiExtensionsKt.userComponent(this, accountKey).downloadHelper()
            );
            mSlPrivateLists.setAdapter(mPrivateListsAdapter);
            // Profile data is loaded once the controller and account key are both set, since
            // updateProfileInfo reads both.
            updateProfileInfo();
        }
    }
    //endregion
}
