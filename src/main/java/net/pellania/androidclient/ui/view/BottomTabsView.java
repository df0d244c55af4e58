/*
 * Bottom navigation bar with Inbox, Calendar, Lists, Knowledge base and More tabs, along with
 * counters, an unread-support dot and a warning mark. Taps are forwarded to a
 * RootFragment.OnTabSelectedListener, but the highlighted tab changes only through setActiveTab.
 * That method greys out the tab stored in mCurrentTab, highlights and nudges the new one, then
 * records it. setOnlyMoreVisible hides the other tabs and detaches all tab click listeners.
 */
package net.pellania.androidclient.ui.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import net.pellania.androidclient.R;
import net.pellania.androidclient.ui.fragment.root.RootFragment;
import net.pellania.androidclient.utils.ResourceUtils;
import net.pellania.androidclient.utils.ServiceDeskUtils;
import net.pellania.androidclient.utils.ViewUtils;

public class BottomTabsView extends LinearLayout implements View.OnClickListener {
    /**
     * Distance in dp that an activated tab icon starts below its resting place before sliding
     * back.
     */
    private static final float defaultShift = 2;

    private TextView mInboxCounter;
    private TextView mListsCounter;
    private TextView mMoreCounter;
    private View mInboxTab;
    private ImageView mInboxIv;
    private TextView mInboxTv;
    private View mMoreTab;
    private View mListsTab;
    private ImageView mMoreIv;
    private TextView mMoreTv;
    private ImageView mMoreUnreadSupportIv;
    private ImageView mListsIv;
    private TextView mListsTv;
    /**
     * May be null; onClick then ignores taps.
     */
    private RootFragment.OnTabSelectedListener mOnTabSelectedListener;
    /**
     * The tab currently drawn as active; update() greys it out before switching to another tab.
     */
    private RootFragment.Tab mCurrentTab;
    private View mCalendarTab;
    private ImageView mCalendarIv;
    private TextView mCalendarTv;
    private View mKnowledgeTab;
    private ImageView mKnowledgeIv;
    private TextView mKnowledgeTv;
    private ImageView mWarningMark;

    public BottomTabsView(Context context) {
        super(context);

        init();
    }

    public BottomTabsView(Context context, AttributeSet attrs) {
        super(context, attrs);

        init();
    }

    public BottomTabsView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        init();
    }

    private void init() {
        View parent = inflate(getContext(), R.layout.view_bottom_tabs, this);

        // A single ButtonClickCoolDownWrapper instance, built with the
        // bottom_tabs_click_cool_down_ms interval, is shared by every tab, so all tab clicks pass
        // through the same wrapper object before reaching onClick.
        View.OnClickListener defaultOnClickListenerInstance = new ButtonClickCoolDownWrapper(this,
                ResourceUtils.getInteger(net.pellania.resources.R.integer.bottom_tabs_click_cool_down_ms));

        mInboxTab = parent.findViewById(R.id.nd_tab_inbox);
        mInboxTab.setOnClickListener(defaultOnClickListenerInstance);

        mMoreTab = parent.findViewById(R.id.nd_tab_more);
        mMoreTab.setOnClickListener(defaultOnClickListenerInstance);

        mListsTab = parent.findViewById(R.id.nd_tab_lists);
        mListsTab.setOnClickListener(defaultOnClickListenerInstance);

        mInboxIv = parent.findViewById(R.id.nd_tab_inbox_image);
        mInboxTv = parent.findViewById(R.id.nd_tab_inbox_text);

        mMoreIv = parent.findViewById(R.id.nd_tab_more_image);
        mMoreTv = parent.findViewById(R.id.nd_tab_more_text);
        mMoreUnreadSupportIv = parent.findViewById(R.id.nd_more_support_unread);

        mListsIv = parent.findViewById(R.id.nd_tab_lists_image);
        mListsTv = parent.findViewById(R.id.nd_tab_lists_text);

        mInboxCounter = parent.findViewById(R.id.nd_counter_inbox);
        mListsCounter = parent.findViewById(R.id.nd_counter_lists);
        mMoreCounter = parent.findViewById(R.id.nd_counter_more);
        mWarningMark = parent.findViewById(R.id.warning_mark);

        // Inbox is the initial value, so the first setActiveTab call greys out Inbox before
        // highlighting the requested tab.
        mCurrentTab = RootFragment.Tab.Inbox;
        mMoreUnreadSupportIv.setImageDrawable(ServiceDeskUtils.getUnreadSupportReplyDrawable());

        mCalendarTab = parent.findViewById(R.id.nd_tab_calendar);
        mCalendarTab.setOnClickListener(defaultOnClickListenerInstance);

        mCalendarIv = parent.findViewById(R.id.nd_tab_calendar_image);
        mCalendarTv = parent.findViewById(R.id.nd_tab_calendar_text);

        mKnowledgeTab = parent.findViewById(R.id.nd_tab_knowledge_base);
        mKnowledgeTab.setOnClickListener(defaultOnClickListenerInstance);

        mKnowledgeIv = parent.findViewById(R.id.nd_tab_knowledge_base_image);
        mKnowledgeTv = parent.findViewById(R.id.nd_tab_knowledge_base_text);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
    }

    private void doAnimate(View v) {
        // Converts the dp shift to pixels for the current screen; for example, 2dp at a density of
        // 3 gives 6px.
        float dp = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                defaultShift, getResources().getDisplayMetrics());

        // Moves the view from the pixel shift back to 0 on the y axis over 200 ms, and fillAfter
        // keeps the final position.
        Animation animation = new TranslateAnimation(Animation.ABSOLUTE, 0,
                Animation.ABSOLUTE, 0,
                Animation.ABSOLUTE, dp,
                Animation.ABSOLUTE, 0);
        animation.setDuration(200);
        animation.setFillAfter(true);
        v.setAnimation(animation);
    }

    public void setMoreDotMarkVisibility(boolean visibility) {
        mMoreUnreadSupportIv.setVisibility(visibility ? VISIBLE : GONE);
    }

    public void setMoreCounterText(String text) {
        mMoreCounter.setText(text);
    }

    public void setMoreCounterVisibility(boolean visible) {
        // INVISIBLE keeps the counter's space in the layout, unlike the inbox and lists counters,
        // which use GONE.
        mMoreCounter.setVisibility(visible ? VISIBLE : INVISIBLE);
    }

    public void setWarningMarkVisibility(boolean visible) {
        // Uses INVISIBLE, so hiding the mark does not shift the surrounding views.
        mWarningMark.setVisibility(visible ? VISIBLE : INVISIBLE);
    }

    public void setInboxCounterVisibility(boolean visible) {
        mInboxCounter.setVisibility(visible ? VISIBLE : GONE);
    }

    public void setInboxCounterText(String text) {
        mInboxCounter.setText(text);
    }

    public void setListsCounterVisibility(boolean visible) {
        mListsCounter.setVisibility(visible ? VISIBLE : GONE);
    }

    public void setListsCounterText(String text) {
        mListsCounter.setText(text);
    }

    public void setKnowledgeBaseVisibility(Boolean knowledgeBaseFlag) {
        // The Boolean is unboxed here, so a null argument throws.
        mKnowledgeTab.setVisibility(knowledgeBaseFlag ? VISIBLE : GONE);
    }

    public void setOnTabSelectedListener(RootFragment.OnTabSelectedListener onTabSelectedListener) {
        mOnTabSelectedListener = onTabSelectedListener;
    }


    public void setActiveTab(RootFragment.Tab tab) {
        // Calling this with the tab that is already active greys it out and then highlights it
        // again, which replays the icon animation.
        update(tab);
    }


    public RootFragment.Tab getActiveTab() {
        return mCurrentTab;
    }

    private void updateTab(ImageView tabIv, TextView tabTv,
            int resAvIdActive, int resAvIdInactive, boolean active) {
        // An active tab gets the primary icon, the primary text colour and the slide animation; an
        // inactive tab gets the grey icon and the text_h1 colour with no animation.
        if (active) {
            tabIv.setImageResource(resAvIdActive);
            doAnimate(tabIv);
            tabTv.setTextColor(ResourceUtils.getColor(net.pellania.resources.R.color.primary));
        } else {
            tabIv.setImageResource(resAvIdInactive);
            tabTv.setTextColor(ResourceUtils.getColor(net.pellania.resources.R.color.text_h1));
        }
    }

    private void updateTab(RootFragment.Tab tabId, boolean active) {
        // Each tab maps to its own icon and label views and its primary and grey drawables; an
        // enum value not listed here is left unchanged.
        switch (tabId) {
            case Inbox:
                updateTab(mInboxIv, mInboxTv,
                        net.pellania.resources.R.drawable.ic_inbox_primary,
                        net.pellania.resources.R.drawable.ic_inbox_gray, active);
                break;

            case Calendar:
                updateTab(mCalendarIv, mCalendarTv,
                        net.pellania.resources.R.drawable.ic_calendar_primary,
                        net.pellania.resources.R.drawable.ic_calendar_gray, active);
                break;

            case More:
                updateTab(mMoreIv, mMoreTv,
                        net.pellania.resources.R.drawable.ic_more_primary,
                        net.pellania.resources.R.drawable.ic_more_gray, active);
                break;

            case KnowledgeBase:
                updateTab(mKnowledgeIv, mKnowledgeTv,
                        net.pellania.resources.R.drawable.ic_knowledge_base_primary,
                        net.pellania.resources.R.drawable.ic_knowledge_base_gray, active);
                break;

            case Lists:
                updateTab(mListsIv, mListsTv,
                        net.pellania.resources.R.drawable.ic_lists_primary,
                        net.pellania.resources.R.drawable.ic_lists_gray, active);
                break;
        }
    }

    private void update(RootFragment.Tab tabId) {
        // The old tab is greyed out before the new one is highlighted, so when both are the same
        // tab it ends up active.
        updateTab(mCurrentTab, false);
        updateTab(tabId, true);

        mCurrentTab = tabId;
    }

    public void startLoadingAnimation() {
        // Only the inbox label, the more label and the inbox counter get the loading animation.
        ViewUtils.assignStartAnimation(mInboxTv);
        ViewUtils.assignStartAnimation(mMoreTv);
        ViewUtils.assignStartAnimation(mInboxCounter);
    }


    @Override
    public void onClick(View view) {
        if (mOnTabSelectedListener == null) {
            return;
        }

        // The tab is resolved from the clicked view's id; a view with any other id is ignored.
        if (view.getId() == R.id.nd_tab_inbox) {
            mOnTabSelectedListener.onTabSelected(RootFragment.Tab.Inbox, true);
        } else if (view.getId() == R.id.nd_tab_calendar) {
            mOnTabSelectedListener.onTabSelected(RootFragment.Tab.Calendar, true);
        } else if (view.getId() == R.id.nd_tab_more) {
            mOnTabSelectedListener.onTabSelected(RootFragment.Tab.More, true);
        } else if (view.getId() == R.id.nd_tab_knowledge_base) {
            mOnTabSelectedListener.onTabSelected(RootFragment.Tab.KnowledgeBase, true);
        } else if (view.getId() == R.id.nd_tab_lists) {
            mOnTabSelectedListener.onTabSelected(RootFragment.Tab.Lists, true);
        }
    }

    public void setOnMoreLongClickListener(OnLongClickListener onMoreLongClickListener) {
        mMoreTab.setOnLongClickListener(onMoreLongClickListener);
    }

    /**
     * Every tab loses its click listener, so the More long-click listener set separately is its
     * only remaining input; with knowledgeBaseFlag true the knowledge tab keeps its slot as
     * INVISIBLE, otherwise it collapses as GONE.
     */
    public void setOnlyMoreVisible(boolean knowledgeBaseFlag) {
        mInboxTab.setOnClickListener(null);
        mInboxTab.setVisibility(View.INVISIBLE);
        mCalendarTab.setOnClickListener(null);
        mCalendarTab.setVisibility(View.INVISIBLE);
        mKnowledgeTab.setOnClickListener(null);
        mKnowledgeTab.setVisibility(knowledgeBaseFlag ? INVISIBLE : GONE);
        mListsTab.setOnClickListener(null);
        mListsTab.setVisibility(INVISIBLE);
        mMoreTab.setOnClickListener(null);
        // More drops its background and switches to a white icon and label at the selected text
        // size.
        mMoreTab.setBackground(null);
        mMoreIv.setImageResource(net.pellania.resources.R.drawable.ic_more_white);
        mMoreTv.setTextColor(Color.WHITE);
        mMoreTv.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                getResources().getDimension(net.pellania.resources.R.dimen.nd_tasklist_button_text_font_selected_size));
    }
}
