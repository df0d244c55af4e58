/*
 * Shows task lists as swipeable pages under a tab strip and toolbar, in one of three layouts
 * chosen at run time. In forwarding mode (the arguments carry file-forward info) there are seven
 * pages starting at Inbox, a tablet has five starting at By me, and a phone has six starting at
 * Recent. toPagePosition is the single shift that both the adapter's getItem and the tab listener
 * use to map a pager index onto the position constants, so page contents and tablet toolbar titles
 * stay aligned. The adapter records each instantiated list in mTasksFragments and labels the
 * matching tab, and scroll calls and refreshes then go to whichever list the pager currently
 * shows. Refreshes run on tab selection and on onUserEnter, except for the first onUserEnter after
 * the fragment is rebuilt from saved state.
 */
package net.pellania.androidclient.newdesign;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.view.ViewCompat;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;

import net.pellania.androidclient.BaseFragmentNd;
import net.pellania.androidclient.R;
import net.pellania.androidclient.common._L;
import net.pellania.androidclient.newdesign.task_list.view.TaskListFragment;
import net.pellania.androidclient.ui.view.SimpleToolbar;
import net.pellania.androidclient.utils.FragmentUtils;
import net.pellania.androidclient.utils.ResourceUtils;
import net.pellania.common.core.account.AccountKey;

public class TasksFragmentNd extends BaseFragmentNd implements RootFragmentChild
{
    private static final String TAG = "TasksFragmentNd";

    /**
     * Key under which onSaveInstanceState always stores true, so any instance rebuilt from saved
     * state reads it back as true in onCreateView.
     */
    private static final String IS_TASKS_FRAGMENT_CHANGE_ORIENTATION = "IS_TASKS_FRAGMENT_CHANGE_ORIENTATION";

    // Pane swiping positions, relative to By me:
    private static final int INBOX_FRAGMENT_PAGER_POSITION = -2;
    private static final int RECENT_FRAGMENT_PAGER_POSITION = -1;
    private static final int BY_ME_FRAGMENT_PAGER_POSITION = 0;
    private static final int FOR_ME_FRAGMENT_PAGER_POSITION = 1;
    private static final int ACTIVE_FRAGMENT_PAGER_POSITION = 2;
    private static final int FINISHED_FRAGMENT_PAGER_POSITION = 3;
    private static final int ALL_TASKS_FRAGMENT_PAGER_POSITION = 4;

    /**
     * Page count for a phone, covering Recent through All tasks (-1 to 4); getCount adds one for
     * forwarding mode (Inbox) and drops one on a tablet (no Recent).
     */
    private static final int NUM_OF_PAGER_ITEMS = 6;

    /**
     * Filled by the adapter's instantiateItem and indexed by raw pager position, not by the
     * constants; an entry stays null until its page has been instantiated.
     */
    private TaskListFragment[] mTasksFragments;

    private ForwardInfo mForwardInfo;
    private SimpleToolbar simpleToolbar;
    private ViewPager mTasksViewPager;
    private TabLayout mTabs;

    /**
     * True only between a restore from saved state and the next onUserEnter, which clears it and
     * skips that refresh.
     */
    private boolean mIsAfterChangeOrientation;

    public static TasksFragmentNd newInstance(final AccountKey accountKey)
    {
        final TasksFragmentNd tasksFragmentNd = new TasksFragmentNd();

        tasksFragmentNd.setAccountKey(accountKey);

        return tasksFragmentNd;
    }

    /**
     * Works like the one-argument factory, but when forwardInfo is given it is tagged with this
     * fragment's generated tag and written into its arguments; onCreate and isForwardingFilesMode
     * later read that stored copy.
     */
    public static TasksFragmentNd newInstance(final AccountKey accountKey, @Nullable final ForwardInfo forwardInfo)
    {
        final TasksFragmentNd tasksFragmentNd = TasksFragmentNd.newInstance(accountKey);

        if (forwardInfo != null)
        {
            final String tag = tasksFragmentNd.generateTag();
            forwardInfo.setFragmentTag(tag);
            forwardInfo.saveToBundle(tasksFragmentNd.getArguments());
        }

        return tasksFragmentNd;
    }

    @Override
    public void onCreate(@Nullable final Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        // Read back from the arguments written by newInstance; it is passed to phone lists and to
        // the search screen.
        mForwardInfo = ForwardInfo.restoreFromBundle(getArguments());
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, @Nullable final Bundle savedInstanceState)
    {
        _L.d(TAG, "onCreateView");

        // When the cache is not ready, no view is returned and none of the pager, tab or toolbar
        // setup below takes place.
        if (cacheIsNotInitialized())
        {
            _L.w(TAG, "CacheController is not initialized, skipping");
            return null;
        }

        super.onCreateView(inflater, container, savedInstanceState);

        final View rootView = inflater.inflate(R.layout.fragment_nd_tasks, container, false);

        // The initial title matches page 0 of each layout: the choose-task prompt when forwarding,
        // By me on a tablet, and a general Tasks title on a phone.
        simpleToolbar = SimpleToolbar.createToolbar(rootView, R.id.nd_tasks_toolbar)
                .setTitleText(ResourceUtils.string(isForwardingFilesMode() ? net.pellania.resources.R.string.choose_task : ResourceUtils.isTablet() ? net.pellania.resources.R.string.by_me : net.pellania.resources.R.string.tasks))
                .setTitleLeftVisible(ResourceUtils.isTablet())
                .setMoreVisible(false)
                .setBackVisibility(isForwardingFilesMode())
                .setSearchIvClickListener(v -> FragmentUtils.openSearchFragment(getAccountKey(), getFragmentManager(), mForwardInfo))
                .setBackClickListener(v -> getActivity().onBackPressed());

        mTasksViewPager = (ViewPager) rootView.findViewById(R.id.nd_tasks_view_pager);
        // FragmentPagerAdapter names its fragments from the pager's view id and the item position,
        // so a second pager with the same id would pick up the other pager's lists; a generated id
        // keeps the two sets apart.
        if (isForwardingFilesMode())
        {
            //this means that we have twin of tasks pager, so we need to split his'es id;
            mTasksViewPager.setId(ViewCompat.generateViewId());
        }

        final TasksViewPagerAdapter adapter = new TasksViewPagerAdapter(getFragmentManager());
        mTasksViewPager.setAdapter(adapter);
        // A limit of count - 1 keeps every page alive, so instantiateItem runs for all positions,
        // every tab gets its label and every mTasksFragments slot is filled.
        mTasksViewPager.setOffscreenPageLimit(adapter.getCount() - 1);

        mTabs = rootView.findViewById(R.id.nd_tasks_tabs);
        // One plain tab is added per page; instantiateItem later looks each tab up by the same
        // index to set its label, so the tab count must equal getCount.
        for (int i = 0; i < adapter.getCount(); i++)
        {
            mTabs.addTab(mTabs.newTab());
        }

        mTasksFragments = new TaskListFragment[adapter.getCount()];
        if (savedInstanceState != null)
        {
            mIsAfterChangeOrientation = savedInstanceState.getBoolean(IS_TASKS_FRAGMENT_CHANGE_ORIENTATION, false);
        }

        // Swipes move the selected tab through this listener, and the tab listener below then
        // moves the pager, so a change in either one keeps both in step.
        mTasksViewPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(mTabs));
        mTabs.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener()
        {
            @Override
            public void onTabSelected(final TabLayout.Tab tab)
            {
                final int position = tab.getPosition();
                // Only on a tablet is the toolbar title swapped per page; for example, tablet tab
                // 1 maps to 1, For me. On a phone the initial title stays.
                if (ResourceUtils.isTablet())
                {
                    // The title switch uses the same shift as getItem, so tab titles and page
                    // contents are matched with the same offset.
                    switch (toPagePosition(position))
                    {
                        case RECENT_FRAGMENT_PAGER_POSITION:
                            simpleToolbar.setTitleText(ResourceUtils.string(net.pellania.resources.R.string.recent));
                            break;

                        case INBOX_FRAGMENT_PAGER_POSITION:
                            simpleToolbar.setTitleText(ResourceUtils.string(net.pellania.resources.R.string.inbox));
                            break;

                        case BY_ME_FRAGMENT_PAGER_POSITION:
                            simpleToolbar.setTitleText(ResourceUtils.string(net.pellania.resources.R.string.by_me));
                            break;

                        case FOR_ME_FRAGMENT_PAGER_POSITION:
                            simpleToolbar.setTitleText(ResourceUtils.string(net.pellania.resources.R.string.for_me));
                            break;

                        case ACTIVE_FRAGMENT_PAGER_POSITION:
                            simpleToolbar.setTitleText(ResourceUtils.string(net.pellania.resources.R.string.active));
                            break;

                        case FINISHED_FRAGMENT_PAGER_POSITION:
                            simpleToolbar.setTitleText(ResourceUtils.string(net.pellania.resources.R.string.finished));
                            break;

                        case ALL_TASKS_FRAGMENT_PAGER_POSITION:
                            simpleToolbar.setTitleText(ResourceUtils.string(net.pellania.resources.R.string.all_tasks));
                            break;
                    }
                }

                mTasksViewPager.setCurrentItem(tab.getPosition());
                // This is not a forced refresh: the current list reloads only if refreshIfObsolete
                // decides it should, and only while this fragment is visible.
                onRefresh(false, false);
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) { }

            @Override
            public void onTabReselected(TabLayout.Tab tab) { }
        });

        return rootView;
    }

    @Override
    public void onSaveInstanceState(@NonNull final Bundle outState)
    {
        super.onSaveInstanceState(outState);

        // True is stored on every save, so any recreation from this state skips its first
        // onUserEnter refresh.
        outState.putBoolean(IS_TASKS_FRAGMENT_CHANGE_ORIENTATION, true);
    }

    //region RootFragmentChild
    @Override
    public void stopScroll()
    {
        // Each of the three RootFragmentChild methods delegates to the list under the current
        // pager index, looked up in mTasksFragments.
        getCurrentTaskListFragment().stopScroll();
    }

    @Override
    public void scrollToStart()
    {
        getCurrentTaskListFragment().scrollToStart();
    }

    @Override
    public boolean isAtStartOfList()
    {
        return getCurrentTaskListFragment().isAtStartOfList();
    }
    //endregion

    private void onRefresh(final boolean force, final boolean onUserEnter)
    {
        _L.d(TAG, "onRefresh");

        // A tab change passes onUserEnter = false and so refreshes only a visible fragment;
        // onUserEnter passes true and refreshes even while this fragment is not visible.
        if (!isVisible() && !onUserEnter)
        {
            return;
        }

        // In forwarding mode the Inbox page (pager index 0) is never refreshed from here.
        if (isCurrentTaskListInbox())
        {
            return;
        }

        final TaskListFragment taskListFragment = getCurrentTaskListFragment();
        // Null when the current page has not been instantiated yet.
        if (taskListFragment == null)
        {
            return;
        }

        if (force)
        {
            taskListFragment.onRefresh();
        }
        else
        {
            taskListFragment.refreshIfObsolete();
        }
    }

    @Override
    public void onUserEnter()
    {
        _L.d(TAG, "onUserEnter");

        // The restore flag is consumed once: only the first onUserEnter after a restore returns
        // early.
        if (mIsAfterChangeOrientation)
        {
            //cause we dont wont refresh whole fragment after orientation was changed
            mIsAfterChangeOrientation = false;
            return;
        }

        // Outside forwarding mode, entering while the fragment is hidden resets the pager
        // selection before the refresh below.
        final boolean needToResetToSelectedTask = !isVisible() && !isForwardingFilesMode();
        if (needToResetToSelectedTask)
        {
            mTasksViewPager.setCurrentItem(RECENT_FRAGMENT_PAGER_POSITION);
        }

        onRefresh(false, true);
    }

    private TaskListFragment getCurrentTaskListFragment()
    {
        return mTasksFragments[mTasksViewPager.getCurrentItem()];
    }

    private boolean isCurrentTaskListInbox()
    {
        // In forwarding mode pager index 0 maps through toPagePosition to -2, the Inbox page.
        return isForwardingFilesMode() && mTasksViewPager.getCurrentItem() == 0;
    }

    private boolean isForwardingFilesMode()
    {
        // Read from the arguments on each call rather than cached, so it can be used before
        // onCreate has run.
        return ForwardInfo.containsFileForwardInfo(getArguments());
    }

    /**
     * Shifts a pager index onto the constants, which are relative to By me. Forwarding subtracts
     * 2, so pager 0 maps to -2 (Inbox); a phone subtracts 1, so pager 0 maps to -1 (Recent); a
     * tablet keeps the index, so pager 0 is By me.
     */
    private int toPagePosition(int position)
    {
        if (isForwardingFilesMode()) return position - 2;
        return ResourceUtils.isTablet() ? position : position - 1;
    }

    /**
     * Builds the list for each pager index through toPagePosition, then stores each list and
     * labels its tab as the list is instantiated.
     */
    public class TasksViewPagerAdapter extends FragmentPagerAdapter
    {
        private TasksViewPagerAdapter(final FragmentManager fm)
        {
            super(fm);
        }

        @Override
        public int getCount()
        {
            // Forwarding gives 6 + 1 = 7 pages (-2 to 4), a tablet 6 - 1 = 5 (0 to 4) and a phone
            // 6 (-1 to 4); with the shifts in toPagePosition, every index lands on a case in
            // getItem.
            return TasksFragmentNd.this.isForwardingFilesMode() ? NUM_OF_PAGER_ITEMS + 1 : (ResourceUtils.isTablet() ? NUM_OF_PAGER_ITEMS - 1 : NUM_OF_PAGER_ITEMS);
        }

        @Override
        public TaskListFragment getItem(int position)
        {
            // The pager index is shifted onto the constants by toPagePosition. An index that maps
            // to no case returns null.
            switch (toPagePosition(position))
            {
                case RECENT_FRAGMENT_PAGER_POSITION:
                    // In every case, tablets build inbound lists without mForwardInfo, even in
                    // forwarding mode, while other devices pass it to newInstance; the numeric
                    // argument differs per case and is passed through as is.
                    return ResourceUtils.isTablet() ?
                            TaskListFragment.newInboundInstance(getAccountKey(), 2) :
                            TaskListFragment.newInstance(getAccountKey(), 2, mForwardInfo);

                case INBOX_FRAGMENT_PAGER_POSITION:
                    return ResourceUtils.isTablet() ?
                            TaskListFragment.newInboundInstance(getAccountKey(), 6) :
                            TaskListFragment.newInstance(getAccountKey(), 6, mForwardInfo);

                case BY_ME_FRAGMENT_PAGER_POSITION:
                    return ResourceUtils.isTablet() ?
                            TaskListFragment.newInboundInstance(getAccountKey(), 1) :
                            TaskListFragment.newInstance(getAccountKey(), 1, mForwardInfo);

                case FOR_ME_FRAGMENT_PAGER_POSITION:
                    return ResourceUtils.isTablet() ?
                            TaskListFragment.newInboundInstance(getAccountKey(), -4) :
                            TaskListFragment.newInstance(getAccountKey(), -4, mForwardInfo);

                case ACTIVE_FRAGMENT_PAGER_POSITION:
                    return ResourceUtils.isTablet() ?
                            TaskListFragment.newInboundInstance(getAccountKey(), -2) :
                            TaskListFragment.newInstance(getAccountKey(), -2, mForwardInfo);

                case FINISHED_FRAGMENT_PAGER_POSITION:
                    return ResourceUtils.isTablet() ?
                            TaskListFragment.newInboundInstance(getAccountKey(), -3) :
                            TaskListFragment.newInstance(getAccountKey(), -3, mForwardInfo);

                case ALL_TASKS_FRAGMENT_PAGER_POSITION:
                    return ResourceUtils.isTablet() ?
                            TaskListFragment.newInboundInstance(getAccountKey(), 3) :
                            TaskListFragment.newInstance(getAccountKey(), 3, mForwardInfo);
            }

            return null;
        }

        @Override
        @SuppressWarnings("RestrictedApi")
        public Object instantiateItem(final ViewGroup container, final int position)
        {
            // super returns the fragment the FragmentManager already holds under this pager's name
            // when there is one, and otherwise calls getItem, so after recreation the slot may
            // hold a restored fragment.
            mTasksFragments[position] = (TaskListFragment) super.instantiateItem(container, position);
            _L.d(TAG, "instantiateItem: %s", mTasksFragments[position].getHeaderText());

            // The tab label is the list's own header text, so tab labels come from the lists
            // rather than from the position constants.
            View tabView = LayoutInflater.from(getContext()).inflate(R.layout.tab_add_people_item, null);
            ((TextView) tabView.findViewById(R.id.text1)).setText(mTasksFragments[position].getHeaderText());
            // This relies on a tab existing at this index, which the loop in onCreateView
            // provides.
            mTabs.getTabAt(position).setCustomView(tabView);

            return mTasksFragments[position];
        }
    }
}
