/*
 * Shows the announcements feed in a RecyclerView, with pull-to-refresh at the top, load-more at
 * the bottom and a floating button that reports how many new announcements there are. It also
 * places an inline comment input row above the keyboard or files tab. The presenter is a ViewModel
 * and makes the decisions; this fragment implements its view contract and passes touches, scrolls,
 * results and broadcasts back to it. The presenter is attached in onStart, cleared in onStop and
 * destroyed only when the fragment is being removed. The fields mIntervalTask, mInputItemView and
 * mKeyboardHeight are shared across the scrolling and keyboard methods.
 */
package net.pellania.androidclient.newdesign.lists.announcements;

import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Rect;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

import java.util.List;
import java.util.concurrent.TimeUnit;

import net.pellania.androidclient.BaseFragmentNd;
import net.pellania.androidclient.DiExtensionsKt;
import net.pellania.androidclient.R;
import net.pellania.androidclient.annotations.LogUserOnScreen;
import net.pellania.androidclient.common.DiffResultWithNewItems;
import net.pellania.androidclient.common._L;
import net.pellania.androidclient.data.Attach;
import net.pellania.androidclient.data.IAttachment;
import net.pellania.androidclient.di.app.AppComponent;
import net.pellania.androidclient.di.user.UserComponent;
import net.pellania.androidclient.helpers.IntentHelper;
import net.pellania.androidclient.helpers.MediaHelper;
import net.pellania.androidclient.helpers.PermissionHelper;
import net.pellania.androidclient.newdesign.PersonInfoFragmentNd;
import net.pellania.androidclient.newdesign.RootFragmentChild;
import net.pellania.androidclient.newdesign.TaskViewBase;
import net.pellania.androidclient.newdesign.adapters.decorations.SpaceItemDecoration;
import net.pellania.androidclient.newdesign.external_files.ExternalFilePresenter;
import net.pellania.androidclient.newdesign.external_files.ExternalFilesPresenterFactory;
import net.pellania.androidclient.newdesign.external_files.ExternalFilesView;
import net.pellania.androidclient.newdesign.lists.announcements.adapter.AnnouncementsAdapter;
import net.pellania.androidclient.newdesign.lists.announcements.entries.AnnouncementsEntry;
import net.pellania.androidclient.ui.bottom_tab.ImeTabBehavior;
import net.pellania.androidclient.ui.keyboard.FilesTab;
import net.pellania.androidclient.ui.keyboard.OnNewAttachListener;
import net.pellania.androidclient.ui.view.SimpleToolbar;
import net.pellania.androidclient.ui.view.swiperefresh.DirectedSwipeRefresh;
import net.pellania.androidclient.ui.view.swiperefresh.RefreshLayoutDirection;
import net.pellania.androidclient.utils.FragmentUtils;
import net.pellania.androidclient.utils.LinkUtils;
import net.pellania.androidclient.utils.ResourceUtils;
import net.pellania.androidclient.utils.ViewUtils;
import net.pellania.common.core.account.AccountKey;

@LogUserOnScreen(screenName = "AnnouncementsFeed")
public class AnnouncementsFragment extends BaseFragmentNd implements RootFragmentChild, AnnouncementsFeedContract.View, ExternalFilesView
{
    private static final String KEY_IS_BACK_BUTTON_ENABLED = "KEY_IS_BACK_ENABLED";
    private static final String TAG = "AnnouncementsFragment";

    /**
     * One view id serves two purposes: onCreateView uses it to find the files tab, and
     * setFilesToAttachShown passes it to ImeTabBehavior.openTab.
     */
    private final int TAB_FILES = R.id.announcements_imagesTab;

    private RecyclerView mRecycler;
    private DirectedSwipeRefresh mRefresher;
    private AnnouncementsAdapter mAdapter;
    private TextView mNewAnnouncementsTitle;
    private AnnouncementsFeedContract.Presenter mPresenter;
    private ExternalFilePresenter mExternalFilePresenter;
    private FilesTab mFilesTab;

    /**
     * Holds the latest IME height from onImeInsetsChanged, which is 0 while the keyboard is
     * closed. attachViewOnScrollComplete keeps polling until this is nonzero.
     */
    private int mKeyboardHeight;
    /**
     * A single Rx subscription shared by showFeed, ensureViewVisible and
     * attachViewOnScrollComplete. Each of them disposes the previous subscription before assigning
     * a new one, so at most one timer or poll is pending, and onStop disposes it.
     */
    private Disposable mIntervalTask;
    private ImeTabBehavior mImeTabBehavior;

    /**
     * Row view of the comment input being edited. It is set only after the scroll to that row has
     * settled, and cleared by clearCurrentInput. While it is set, the touch listener forwards
     * touches to it and feed or panel changes re-scroll to it.
     */
    private View mInputItemView;

    /**
     * Files picked in the files tab, or delivered through onActivityResult case 2, reach the
     * presenter through this listener.
     */
    private final OnNewAttachListener mOnNewAttachListener = new OnNewAttachListener()
    {
        @Override
        public void onNewAttach(String displayName, String localUri, Attach.Type type)
        {
            mPresenter.onNewAttachSelected(displayName, localUri, type);
        }
    };

    public static AnnouncementsFragment newInstance(AccountKey accountKey, boolean showBackButton)
    {
        AnnouncementsFragment fragment = new AnnouncementsFragment();
        fragment.setAccountKey(accountKey);
        // requireArguments throws if the fragment has no arguments bundle, so this line needs one
        // to exist after setAccountKey.
        fragment.requireArguments().putBoolean(KEY_IS_BACK_BUTTON_ENABLED, showBackButton);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        AppComponent appCmp = DiExtensionsKt.appComponent(this);
        UserComponent usrCmp = DiExtensionsKt.userComponent(this);

        // The provider is scoped to this fragment, so a re-created view gets the same presenter
        // instance and its state.
        mPresenter = new ViewModelProvider(this, usrCmp.taskListPresenterFactory())
                .get(AnnouncementsPresenter.class);

        mExternalFilePresenter = new ViewModelProvider(this, new ExternalFilesPresenterFactory(
                appCmp.contentResolver(), usrCmp.imageProvider(), true, appCmp.dirManagerTemp()))
                .get(ExternalFilePresenter.class);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState)
    {
        super.onCreateView(inflater, container, savedInstanceState);

        View root = inflater.inflate(R.layout.fragment_nd_announcements, container, false);

        mImeTabBehavior = new ImeTabBehavior((ViewGroup) root, this, DiExtensionsKt.appComponent(this).appSettings().getKeyboardInfo(), root.findViewById(R.id.parent), root.findViewById(R.id.bottomTab));

        SimpleToolbar toolbar = SimpleToolbar.createToolbar(root, R.id.nd_task_list_toolbar);
        mRecycler = root.findViewById(R.id.nd_tasklist_rv);
        mRefresher = root.findViewById(R.id.nd_tasklist_swipe_refresh);
        mNewAnnouncementsTitle = root.findViewById(R.id.nd_tasklist_message);

        mFilesTab = root.findViewById(TAB_FILES);
        mFilesTab.init(this, mOnNewAttachListener, true, getAccountKey(), DiExtensionsKt.appComponent(this).pm());

        mNewAnnouncementsTitle.setOnClickListener(view -> mPresenter.onNewAnnouncementButtonClicked());
        mNewAnnouncementsTitle.setAllCaps(true);
        mNewAnnouncementsTitle.setBackgroundResource(net.pellania.resources.R.drawable.bg_new_announcements);
        final int padding = ResourceUtils.dimensionPixelSize(net.pellania.resources.R.dimen.dp_8);
        mNewAnnouncementsTitle.setPadding(padding * 2, padding, padding * 2, padding);
        // Measuring with UNSPECIFIED specs gives the button a measured height before the first
        // layout pass. hideNewAnnouncementsButton needs that height to slide the button fully out
        // of view.
        mNewAnnouncementsTitle.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        mNewAnnouncementsTitle.setVisibility(View.VISIBLE);
        // The initial translationY is 0, so this call really runs the hide animation and the
        // button starts faded out, slid up and disabled.
        hideNewAnnouncementsButton();

        // If the flag is absent, the back button is shown by default.
        boolean showBackButton = requireArguments().getBoolean(KEY_IS_BACK_BUTTON_ENABLED, true);

        toolbar.setBackVisibility(showBackButton)
                .setBackClickListener(view -> FragmentUtils.pop(AnnouncementsFragment.this))
                .setMoreVisible(false)
                .setTitleText(getResources().getString(net.pellania.resources.R.string.announcements))
                .setVisible(true)
                .setSearchIvClickListener(view -> {
                    // The search screen opens only while the fragment is attached and its manager
                    // has not yet saved state, because a transaction committed after state saving
                    // fails.
                    if (getActivity() != null && isAdded() && !getParentFragmentManager().isStateSaved())
                    {
                        FragmentUtils.openSearchFragment(getAccountKey(), getParentFragmentManager());
                    }
                });

        // A bottom pull loads the next page and any other direction refreshes. Bottom pulls are
        // possible only after canBottomRefresh(true) sets the direction to BOTH.
        mRefresher.setOnRefreshListener((direction) ->
        {
            if (direction == RefreshLayoutDirection.BOTTOM)
            {
                mPresenter.onLoadMore();
            }
            else
            {
                mPresenter.onRefreshTriggered();
            }
        });

        mRecycler.setLayoutManager(new LinearLayoutManager(getActivity()));
        // With no item animator, diff results passed to the adapter apply without change
        // animations, so row positions are final at once for the scroll measurements.
        mRecycler.setItemAnimator(null);

        mAdapter = new AnnouncementsAdapter(
                getAccountKey(),
                (view) -> FragmentUtils.openNewTaskFragment(getAccountKey(), getParentFragmentManager(), true),
                DiExtensionsKt.userComponent(this).avatarLoader(),
                DiExtensionsKt.appComponent(this).ac(),
                DiExtensionsKt.appComponent(this).broadcaster(),
                DiExtensionsKt.userComponent(this).downloadHelper()
        );
        mRecycler.setAdapter(mAdapter);

        mRecycler.addItemDecoration(new SpaceItemDecoration(ResourceUtils.dimension(net.pellania.resources.R.dimen.dp_16), mAdapter));

        // The file presenter follows the view's lifetime and is cleared in onDestroyView. The feed
        // presenter follows onStart and onStop instead.
        mExternalFilePresenter.onViewReady(this);

        return root;
    }

    @Override
    public void onStart()
    {
        super.onStart();

        if (getView() != null && getActivity() != null && getActivity().getWindow() != null)
        {
            // A touch whose raw screen point falls inside the input row is dispatched to that row,
            // and its result decides whether the recycler consumes it. Any other touch returns
            // false and is handled normally.
            mRecycler.setOnTouchListener((v, event) ->
            {
                if (mInputItemView != null && ViewUtils.isPointInsideViewRect(mInputItemView, new Rect(), (int) event.getRawX(), (int) event.getRawY()))
                {
                    return mInputItemView.dispatchTouchEvent(event);
                }

                return false;
            });

            // The presenter gets its view only when the view and the activity window exist.
            // Otherwise it stays detached until the next start.
            mPresenter.onViewReady(this);
        }
    }

    @Override
    public void onResume()
    {
        super.onResume();
        mFilesTab.onResume();
    }

    @Override
    public void onStop()
    {
        super.onStop();

        mRecycler.setOnTouchListener(null);
        // Clearing every scroll listener also drops a pending attach listener and the cancellation
        // listener, so none of them calls a detached presenter.
        mRecycler.clearOnScrollListeners();

        if (mIntervalTask != null)
        {
            mIntervalTask.dispose();
        }

        mPresenter.onViewCleared();

        // isRemoving is true only when the fragment is leaving for good, so a plain stop, for
        // example going to the background, keeps the presenter's state.
        if (isRemoving())
        {
            mPresenter.onDestroy();
        }
    }

    @Override
    public void onDestroyView()
    {
        mExternalFilePresenter.onViewCleared();
        mImeTabBehavior.closeTab();
        super.onDestroyView();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        // Request code 1 goes to the external-file presenter and code 2 goes to the attach-file
        // helper with the files tab. Other codes are ignored and super is not called.
        switch (requestCode)
        {
            case 1:
            {
                mExternalFilePresenter.onNewAttachReceived(requestCode, resultCode, data, requireContext());
                break;
            }
            case 2:
            {
                IntentHelper.handleAttachFileIntent(requestCode, resultCode, data, mFilesTab, requireContext(), mOnNewAttachListener);
                break;
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults)
    {
        // Android passes empty arrays when a permission request is interrupted, so the result is
        // logged and dropped instead of being handled.
        if (permissions.length == 0 || grantResults.length == 0)
        {
            _L.e(
                    TAG,
                    "unexpected parameters in the onRequestPermissionsResult callback. fragment: %s, requestCode: %s, permissions: %s, grantResults: %s",
                    this, requestCode, permissions, grantResults
            );

            return;
        }

        PermissionHelper.handlePermissionResults(
                this,
                requestCode,
                permissions,
                grantResults,
                () -> mFilesTab.onPermissionGranted(requestCode),
                DiExtensionsKt.appComponent(this).pm()
        );
    }

    @Override
    public void showFeed(DiffResultWithNewItems<AnnouncementsEntry> newItems)
    {
        // When the input row is active, the new items may shift it, so after a 50 ms single-shot
        // delay on the main thread the list is scrolled to bring it back. Any earlier timer or
        // poll is disposed first.
        mAdapter.setItems(newItems);

        if (mInputItemView != null)
        {
            if (mIntervalTask != null)
            {
                mIntervalTask.dispose();
            }

            mIntervalTask = Observable.timer(50, TimeUnit.MILLISECONDS)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(ticks ->
                    {
                        if (mInputItemView != null)
                        {
                            scrollVerticallyBy(getScrollAmountToItem(mInputItemView));
                        }
                    });
        }
    }

    @Override
    public void showPersonInfo(int personId)
    {
        // Same guard as the search button: no transaction is attempted while the fragment is
        // detached or state is already saved.
        if (getActivity() != null && isAdded() && !getParentFragmentManager().isStateSaved())
        {
            FragmentUtils.openFragment(
                    PersonInfoFragmentNd.newInstance(getAccountKey(), personId),
                    getParentFragmentManager(),
                    net.pellania.resources.R.animator.nd_slide_in_from_right,
                    net.pellania.resources.R.animator.nd_slide_out_from_left
            );
        }
    }

    @Override
    public void showTask(String taskIdString)
    {
        LinkUtils.LinkHandler(requireContext(), getAccountKey(), cc()).getTaskLinkClickListener().onLinkClicked(taskIdString);
    }

    @Override
    public void openHttpLink(String link)
    {
        LinkUtils.handleHttpLink(getContext(), link);
    }

    @Override
    public void writeToEmail(String email)
    {
        LinkUtils.handleEmailLink(getActivity(), email);
    }

    @Override
    public void dialNumber(String phone)
    {
        LinkUtils.handlePhoneLink(getActivity(), phone);
    }

    @Override
    public void openForm(String formId)
    {
        LinkUtils.handleFormLink(getAccountKey(), requireActivity(), formId, cc());
    }

    @Override
    public void showFileGallery(List<? extends IAttachment> attachmentsToOpen, IAttachment currentAttachment)
    {
        TaskViewBase.openGallery(currentAttachment, attachmentsToOpen, getAccountKey(), this);
    }

    @Override
    public void attachViewToKeyboard(int adapterPosition)
    {
        if (mIntervalTask != null)
        {
            mIntervalTask.dispose();
        }

        View v = ViewUtils.getItemViewForAdapterPosition(mRecycler, adapterPosition);

        if (v != null)
        {
            attachViewOnScrollComplete(v);
        }
    }

    @Override
    public void scrollVerticallyBy(int dy)
    {
        mRecycler.smoothScrollBy(0, dy);
    }

    @Override
    public void assignCancellationScrollListener()
    {
        mRecycler.addOnScrollListener(mCancellationScrollListener);
    }

    @Override
    public void clearCancellationScrollListener()
    {
        mRecycler.removeOnScrollListener(mCancellationScrollListener);
    }

    @Override
    public void hideKeyboard()
    {
        ViewUtils.hideKeyboard(this);
    }

    /**
     * If the row is already bound, the presenter is told at once. Otherwise the list jumps to the
     * position and a 50 ms poll waits until the row's view exists.
     */
    @Override
    public void ensureViewVisible(int adapterPosition)
    {
        View itemView = ViewUtils.getItemViewForAdapterPosition(mRecycler, adapterPosition);
        if (itemView != null)
        {
            mPresenter.onViewVisibilityEnsured();
        }
        else
        {
            mRecycler.scrollToPosition(adapterPosition);

            if (mIntervalTask != null)
            {
                mIntervalTask.dispose();
            }

            // The lambda reads mIntervalTask safely: this code and the observeOn callback both run
            // on the main thread, so the field is assigned before the first tick arrives.
            mIntervalTask = Observable.interval(50, TimeUnit.MILLISECONDS)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe((ticks) ->
                    {
                        View v = ViewUtils.getItemViewForAdapterPosition(mRecycler, adapterPosition);
                        _L.d(TAG, "itemView %s", v);
                        if (v != null)
                        {
                            // The poll is disposed before the presenter is notified. If the
                            // presenter's callback starts a new task, for example through
                            // attachViewToKeyboard, that new task is not the one disposed here.
                            mIntervalTask.dispose();
                            mPresenter.onViewVisibilityEnsured();
                        }
                    });
        }
    }

    @Override
    public void setFilesToAttachShown(boolean shownAttachSelector)
    {
        if (shownAttachSelector)
        {
            mImeTabBehavior.openTab(TAB_FILES);
        }
        else
        {
            // Closing the panel changes how much height the list has, so the active input row is
            // scrolled back into place.
            mImeTabBehavior.closeTab();

            if (mInputItemView != null)
            {
                scrollVerticallyBy(getScrollAmountToItem(mInputItemView));
            }
        }
    }

    @Override
    protected void onImeInsetsChanged(int imeHeight, boolean isImeOpened)
    {
        // The height is stored even when the keyboard closes, which resets it to 0.
        mKeyboardHeight = imeHeight;

        if (mImeTabBehavior != null)
        {
            mImeTabBehavior.onImeInsertChanged(isImeOpened, imeHeight);
        }
    }

    @Override
    public void setSelectedFilesInGallery(List<MediaHelper.AttachEntry> selectedItems)
    {
        mFilesTab.setImageSelection(selectedItems);
    }

    @Override
    public void hideRefresher()
    {
        mRefresher.setRefreshing(false);
    }

    @Override
    public void showNewAnnouncementsButton(int count)
    {
        // count is passed both as the plural quantity and as the format argument, so the text
        // shows the number itself.
        mNewAnnouncementsTitle.setText(ResourceUtils.getQuantityString(net.pellania.resources.R.plurals.new_announcements, count, count));

        mNewAnnouncementsTitle.setEnabled(true);
        // The button fades in and slides back to its resting translationY of 0 over 100 ms.
        mNewAnnouncementsTitle.animate()
                .setDuration(100L)
                .alpha(1.f)
                .translationY(0.f)
                .setInterpolator(new AccelerateDecelerateInterpolator())
                .start();
    }

    @Override
    public void hideNewAnnouncementsButton()
    {
        mNewAnnouncementsTitle.setEnabled(false);

        // The hide animation starts only from the resting position of translationY 0. For example,
        // with a measured height of 40 px and 16 dp equal to 48 px, the button slides to -88 px.
        if (mNewAnnouncementsTitle.getTranslationY() == 0.f)
        {
            mNewAnnouncementsTitle.animate()
                    .setDuration(100L)
                    .alpha(0.f)
                    .translationY(-mNewAnnouncementsTitle.getMeasuredHeight() - ResourceUtils.dimensionPixelSize(net.pellania.resources.R.dimen.dp_16))
                    .setInterpolator(new AccelerateDecelerateInterpolator())
                    .start();
        }
    }

    @Override
    public void onUserEnter()
    {
    }

    @Override
    public void scrollToStart()
    {
    }

    @Override
    public void scrollToTop()
    {
        mRecycler.smoothScrollToPosition(0);
    }

    @Override
    public void clearCurrentInput()
    {
        mInputItemView = null;
    }

    @Override
    public boolean isAtStartOfList()
    {
        return false;
    }

    @Override
    public void stopScroll()
    {
    }

    @Override
    public void canBottomRefresh(boolean canBottomRefresh)
    {
        // BOTH lets a bottom pull trigger onLoadMore. TOP allows only the refresh pull.
        mRefresher.setDirection(canBottomRefresh ? RefreshLayoutDirection.BOTH : RefreshLayoutDirection.TOP);
    }

    @Override
    public void copyLinkToClipboard(String link)
    {
        if (getActivity() == null)
        {
            return;
        }
        // The "task" string is used as the clipboard label for the copied link.
        ViewUtils.copyToClipboard(getActivity(), link, ResourceUtils.string(net.pellania.resources.R.string.task), net.pellania.resources.R.string.copied2clipboard);
    }

    @Override
    public boolean onBackPressed()
    {
        return mPresenter.onBackPressed();
    }

    @Override
    public void onHiddenChanged(boolean hidden)
    {
        super.onHiddenChanged(hidden);

        if (hidden)
        {
            mPresenter.onCancelEditing();
        }
    }

    @Override
    protected void addFilterActions(IntentFilter intentFilter)
    {
        super.addFilterActions(intentFilter);
        // When this broadcast arrives and another fragment sits above this one, processRawIntent
        // cancels comment editing.
        intentFilter.addAction("SBT_BACK_STACK_CHANGED");
    }

    @Override
    protected void processRawIntent(Intent intent)
    {
        String action = intent.getAction();

        // Intents without an action are dropped before super sees them.
        if (action == null)
        {
            return;
        }

        super.processRawIntent(intent);

        if ("SBT_BACK_STACK_CHANGED".equals(intent.getAction()) && !FragmentUtils.isAtTopOfBackStack(this))
        {
            mPresenter.onCancelEditing();
        }
    }

    @Override
    public void addNewAttach(MediaHelper.AttachEntry item)
    {
        mPresenter.onNewAttachSelected(item.name, item.localUri, item.type);
    }

    @Override
    public void showToast(int stringRes)
    {
        Toast.makeText(getContext(), stringRes, Toast.LENGTH_LONG).show();
    }

    /**
     * Polls every 50 ms until the keyboard height is nonzero. It then stops polling,
     * smooth-scrolls so the row's bottom sits at the visible edge, and adds a one-shot scroll
     * listener. A user drag during that scroll cancels editing. When the scroll goes idle, the row
     * becomes mInputItemView and the presenter is told editing can begin.
     */
    private void attachViewOnScrollComplete(View itemView)
    {
        if (mIntervalTask != null)
        {
            mIntervalTask.dispose();
        }

        mIntervalTask = Observable.interval(50, TimeUnit.MILLISECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Long>()
                {
                    @Override
                    public void accept(Long aLong)
                    {
                        if (mKeyboardHeight == 0)
                        {
                            // The keyboard has not reported its height yet, so the scroll target
                            // is not known and the poll waits for the next tick.
                            return;
                        }

                        mIntervalTask.dispose();

                        int dy = getScrollAmountToItem(itemView);

                        mRecycler.smoothScrollBy(0, dy);

                        mRecycler.addOnScrollListener(new RecyclerView.OnScrollListener()
                        {
                            @Override
                            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState)
                            {
                                // The user grabbed the list during the automatic scroll, so the
                                // listener removes itself and editing is cancelled.
                                if (newState == RecyclerView.SCROLL_STATE_DRAGGING)
                                {
                                    mRecycler.removeOnScrollListener(this);
                                    mPresenter.onCancelEditing();
                                }

                                // After a drag the state is DRAGGING, so this return also stops
                                // the idle branch from running.
                                if (newState != RecyclerView.SCROLL_STATE_IDLE)
                                {
                                    return;
                                }

                                mInputItemView = itemView;

                                mRecycler.removeOnScrollListener(this);
                                mPresenter.onReadyToEditComment();
                            }
                        });
                    }
                });
    }

    /**
     * Returns how far to scroll so the row's bottom lines up with the visible bottom. It adds the
     * gap between the bottom of the fragment container's parent and the bottom of the grandparent.
     * Example: row bottom 1500, recycler height 1200, grandparent height 2000, parent bottom 1600
     * gives a gap of 400 and dy = 1500 - 1200 + 400 = 700. It returns 0 while the view or activity
     * is missing.
     */
    private int getScrollAmountToItem(View itemView)
    {
        if (getView() == null || getActivity() == null)
        {
            return 0;
        }

        int toolbarContainerHeight = ((View) getView().getParent().getParent()).getHeight();
        int rvTopToActivityContainerHeight = toolbarContainerHeight - ((View) getView().getParent()).getBottom();
        return itemView.getBottom() - mRecycler.getHeight() + rvTopToActivityContainerHeight;
    }

    /**
     * The presenter adds and removes this listener through assignCancellationScrollListener and
     * clearCancellationScrollListener. Scrolls that are not user drags, such as smoothScrollBy,
     * are ignored. The first drag removes the listener, zeroes the recycler's padding and cancels
     * editing.
     */
    @NonNull
    private final RecyclerView.OnScrollListener mCancellationScrollListener = new RecyclerView.OnScrollListener()
    {
        @Override
        public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy)
        {
            if (recyclerView.getScrollState() != RecyclerView.SCROLL_STATE_DRAGGING)
            {
                return;
            }

            mRecycler.removeOnScrollListener(this);
            mRecycler.setPadding(0, 0, 0, 0);
            mPresenter.onCancelEditing();
        }
    };
}
