/*
 * Builds a floating action button that expands into a column of shortcut items and reports the
 * chosen item's payload to an outer listener. Every constructor builds only the new-task item.
 * Each expand rebuilds the column through init(true) from the cache: forms that fit the screen, an
 * optional add-people item, announcement and new-form items, and the new-task item last.
 * mIsExpanded drives toggle, which switches the background transition, item visibility and
 * animations. setAccountKey and setItemClickListener must run before the first expand or click,
 * because init(true) and onItemClicked read accountKey, mCC and the outer listener. Static helpers
 * turn payloads back into actions.
 */
package net.pellania.androidclient.ui.view;

import android.app.Activity;
import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.TransitionDrawable;
import android.os.Bundle;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.Interpolator;
import android.view.animation.OvershootInterpolator;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.android.material.floatingactionbutton.FloatingActionButton;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import net.pellania.androidclient.DiExtensionsKt;
import net.pellania.androidclient.P;
import net.pellania.androidclient.common._L;
import net.pellania.androidclient.data.Form;
import net.pellania.androidclient.data.Person;
import net.pellania.androidclient.data.Project;
import net.pellania.androidclient.helpers.ServerCompletionHelper;
import net.pellania.androidclient.service.CacheController;
import net.pellania.androidclient.utils.ResourceUtils;
import net.pellania.androidclient.utils.TypeCastingUtils;
import net.pellania.androidclient.utils.ViewUtils;
import net.pellania.common.Utils;
import net.pellania.common.core.account.AccountKey;
import net.pellania.resources.R;

public class ExpandableFab extends FrameLayout {

    private static final String TAG = "ExpandableFab";
    private static final String STATE_KEY_IS_EXPANDED = "STATE_KEY_IS_EXPANDED";
    /**
     * Background fade length, new-task fab duration, duration for other items, and the stagger
     * between items and between an item's fab and its label.
     */
    private static final int ANIMATION_DURATION_BACKGROUND = 200;
    private static final int ANIMATION_DURATION_MS_NEW_TASK = 500;
    private static final int ANIMATION_DURATION_MS = 100;
    private static final int ANIMATION_OFFSET_MS = 10;

    /**
     * Flipped only at the end of toggle, so code inside toggle still sees the state before the
     * change.
     */
    private boolean mIsExpanded;
    /**
     * Items in column order; init adds the new-task item last in both branches, so mViews.get(size
     * - 1) is the main button.
     */
    private List<FabItem> mViews;
    /**
     * Kept by the setBackground override; toggle starts its transition on expand and resets it on
     * collapse.
     */
    private TransitionDrawable mBackground;
    private AccountKey accountKey;
    private CacheController mCC;

    private OnItemClickListener mItemClickListenerOuter;
    /**
     * Every item reports clicks here first; onItemClicked decides whether the outer listener hears
     * them.
     */
    private final OnItemClickListener mItemClickListenerInner = this::onItemClicked;

    // magic numbers, constants

    private static final int PAYLOAD_UNDEFINED = 0;
    /**
     * Fixed items use these negative payloads, while form items carry their form id as payload.
     */
    private static final int PAYLOAD_NEW_BLOG = -2;
    private static final int PAYLOAD_NEW_FORM = -3;
    private static final int PAYLOAD_ADD_PEOPLE = -4;
    private static final int PAYLOAD_NEW_TASK =-1;

    public ExpandableFab(@NonNull Context context) {
        super(context);

        // The drawable must be a TransitionDrawable, because the setBackground override casts it.
        setBackground(ResourceUtils.getDrawable(R.drawable.bg_fab));
        // false builds only the new-task item; the full list waits for the first expand.
        init(false);
    }

    public ExpandableFab(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);

        setBackground(ResourceUtils.getDrawable(R.drawable.bg_fab));
        init(false);
    }

    public ExpandableFab(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        setBackground(ResourceUtils.getDrawable(R.drawable.bg_fab));
        init(false);
    }

    /**
     * If the cache offers five or fewer forms, their ids are used in that order; otherwise the
     * recent-forms ids are used, reversed. For example, three forms yield those three ids, while
     * six switch to the recent list.
     */
    private static int[] getFormsIdsForOptions(CacheController cc) {
        List<Project> orgProjects = (List) ServerCompletionHelper.getFeatureFlagCorrespondingForms(cc, null, 6);
        List<Integer> recentFormIds = new ArrayList<>();

        if (orgProjects.size() <= 5) {
            for (Project project : orgProjects) {
                recentFormIds.add(project.getId());
            }
        } else {
            recentFormIds = cc.getRecentFormsList().getRecentFormsIds();
            Collections.reverse(recentFormIds);
        }

        return TypeCastingUtils.lInteger2aInt(recentFormIds);
    }

    /**
     * Re-expands without animation when the saved flag is true; a false flag leaves the view
     * collapsed.
     */
    public void restoreState(Bundle savedInstanceState) {
        if (savedInstanceState == null) return;
        if ((mIsExpanded = savedInstanceState.getBoolean(STATE_KEY_IS_EXPANDED)) == true) {
            mIsExpanded = false; //because toggle changes it
            // false gives a zero-length background transition and enables the items without
            // running their animations.
            toggle(false);
        }
    }

    public void saveState(Bundle outState) {
        if (outState == null) return;
        outState.putBoolean(STATE_KEY_IS_EXPANDED, mIsExpanded);
    }

    /**
     * Collapses first, so hiding never leaves expanded items on screen; only the new-task fab is
     * then shown or hidden.
     */
    public void setShown(boolean shown) {
        if (mIsExpanded) {
            toggle(); //toggle state to collapsed
        }

        FloatingActionButton fab = mViews.get(mViews.size() - 1).mFab;

        if (shown) {
            fab.show();
        } else {
            fab.hide();
        }
    }

    public void showTaskDraftTip() {
        // Searches the whole window through getRootView; when no such tip layout exists there,
        // nothing happens.
        View taskDraftTipLayout = getRootView().findViewById(net.pellania.androidclient.R.id.task_draft_tip_layout);
        if (taskDraftTipLayout != null) {
            taskDraftTipLayout.setVisibility(View.VISIBLE);

            taskDraftTipLayout.findViewById(net.pellania.androidclient.R.id.task_draft_tip_close).setOnClickListener(view -> {
                taskDraftTipLayout.setVisibility(View.GONE);
            });
        }
    }

    @Override
    public void setBackground(Drawable d) {
        // A non-TransitionDrawable throws ClassCastException here.
        super.setBackground(mBackground = (TransitionDrawable) d);
    }

    private void init(boolean insertNotDefaultItems) {
        // Inflates the layout only when its root container is not yet present, so repeated init
        // calls reuse the same views.
        View rootView = findViewById(net.pellania.androidclient.R.id.nd_expandable_fab_root) != null
                ? this
                : LayoutInflater.from(getContext()).inflate(net.pellania.androidclient.R.layout.expandable_fab, this);
        // setOnClickListener also makes the view clickable, so clickability is reset right after;
        // toggle turns it on while expanded, so a tap on the background collapses the items.
        setOnClickListener(view -> toggle());
        setClickable(false);
        ViewGroup itemsRootContainer = rootView.findViewById(net.pellania.androidclient.R.id.nd_expandable_fab_root);

        /* clear existing views, if any */

        if (0 < itemsRootContainer.getChildCount()) {
            itemsRootContainer.removeAllViews();
        }

        /* recreate views */

        mViews = new ArrayList<>();
        // Created first but added last, so it ends up at the bottom of both the column and mViews.
        final FabItem newTask = getNewTaskItem(getContext(), mItemClickListenerInner);

        if (insertNotDefaultItems) {
            int animOffset = 0;

            // If the cache is not ready, no form item is added, but the fixed items below are
            // still built.
            if (CacheController.isInitialized(mCC)) {
                int[] recentFormIds = getFormsIdsForOptions(mCC);

                if (recentFormIds != null && recentFormIds.length > 0) {
                    // Four slots are kept for the fixed items below; e.g. room for 10 items
                    // allows at most 6 forms.
                    int count = Math.min(recentFormIds.length, calculateAvailableChildrenCount() - 4);
                    // Start offsets count down by ANIMATION_OFFSET_MS: with count 3 the forms
                    // start at 30, 20 and 10 ms, and the fixed items at 0.
                    animOffset = count * ANIMATION_OFFSET_MS;

                    for (int id : recentFormIds) {
                        // The loop stops once count slots are used; when the screen fits four
                        // items or fewer, count is not positive and no form is added.
                        if (count <= 0) break;
                        Form form = mCC.getForm(id, true);

                        // Forms missing from the cache are skipped without using a slot or
                        // stepping the offset.
                        if (form != null) {
                            FabItem item = getFormItem(getContext(), animOffset, mItemClickListenerInner, id, form.name);
                            mViews.add(item);
                            itemsRootContainer.addView(item);
                            animOffset -= ANIMATION_OFFSET_MS;
                            count--;
                        }
                    }
                }
            } else {
                _L.e(TAG, "init: CacheController is not initialized");
            }

            Person user = mCC.getPerson(accountKey.getUserId());
            if (Person.canAddPersons(user, accountKey) && Person.canInvitePeopleToOwnOrganization(accountKey.getUserId(), mCC)) {
                final FabItem addPeopleItem = getAddPeopleItem(getContext(), animOffset, mItemClickListenerInner);
                mViews.add(addPeopleItem);
                itemsRootContainer.addView(addPeopleItem);
            }

            // The fixed items all share the offset left after the form loop.
            final FabItem newBlog = getNewBlogItem(getContext(), animOffset, mItemClickListenerInner);
            mViews.add(newBlog);
            itemsRootContainer.addView(newBlog);

            final FabItem newForm = getNewFormItem(getContext(), animOffset, mItemClickListenerInner);
            mViews.add(newForm);
            itemsRootContainer.addView(newForm);

            int mainActionHeight = ResourceUtils.dimension(R.dimen.nd_expanded_fab_item_height);

            /* add topMargin separately for the last item */

            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, mainActionHeight);
            layoutParams.setMargins(0, ResourceUtils.dimension(R.dimen.dp_16), 0, 0);
            itemsRootContainer.addView(newTask, layoutParams);

        } else {
            /* no default items */

            itemsRootContainer.addView(newTask);
        }

        mViews.add(newTask);
    }

    public void setItemClickListener(OnItemClickListener listener) {
        mItemClickListenerOuter = listener;
    }

    private void toggle() {
        toggle(true);
    }

    /**
     * true animates, with a background cross-fade over ANIMATION_DURATION_BACKGROUND and
     * animateLayout on each item; false skips both. Expanding rebuilds the items first, so the
     * form list matches the cache at that moment.
     */
    private void toggle(boolean collapsing) {
        if (!mIsExpanded) {
            init(true);
        }

        if (!mIsExpanded) {
            mBackground.startTransition(collapsing ? ANIMATION_DURATION_BACKGROUND : 0);
        } else {
            mBackground.resetTransition();
        }

        // Clickable only while expanded; the flag is read here before the flip below.
        setClickable(!mIsExpanded);
        Utils.Collections.forEach(mViews, item -> {
            if (!mIsExpanded) {
                if (collapsing) {
                    item.animateLayout();
                } else {
                    item.setItemEnabled(true);
                }
            } else {
                // Collapsing hides every item except new-task, and every label.
                item.setItemEnabled(false);
            }
        });
        mIsExpanded = !mIsExpanded;
    }

    /**
     * Counts whole item rows that fit in the display height minus the 16dp inset, the fab bottom
     * margin and the status bar. For example, 1920 px minus 48, 48 and 72 leaves 1752, and with
     * 168 px items that gives 10 by integer division, leaving 6 slots for forms.
     */
    private int calculateAvailableChildrenCount() {
        int childHeight = ResourceUtils.dimension(R.dimen.nd_expanded_fab_item_height);
        // The context must be an Activity; any other context throws ClassCastException.
        Activity activity = (Activity) getContext();

        DisplayMetrics displayMetrics = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);

        int availableSpace = displayMetrics.heightPixels -
                ResourceUtils.dimension(R.dimen.dp_16) -  // small insets
                ResourceUtils.dimension(R.dimen.nd_fab_button_margin_bottom) -  // fab margin
                ViewUtils.getStatusBarHeightPx(activity);  // additional inset

        return availableSpace / childHeight;
    }

    private static ColorStateList color(int colorId) {
        return ColorStateList.valueOf(ResourceUtils.getColor(colorId));
    }

    /**
     * With the shortcut allowed, tapping new-task while collapsed only expands, and while expanded
     * it reports the payload and then collapses. Without the shortcut, every tap reports
     * PAYLOAD_NEW_TASK and the fab does not expand from here.
     */
    private void onItemClicked(int id) {
        if (!CacheController.isInitialized(mCC)) {
            _L.e(TAG, "onItemClicked: CacheController is not initialized");
            return;
        }

        FloatingActionButton fab = mViews.get(mViews.size() - 1).mFab;
        if (!fab.isShown()) { // prevent unexpected clicks on fab items when fab is in the "hidden" state
            return;
        }

        if (!DiExtensionsKt.appComponent(this).ac().getUserProfile(accountKey).canUseRecentFormsShortcut()) { // when user can not use shortcut for recent forms immediately start to create a new task
            // mItemClickListenerOuter must already be set here, or the call throws
            // NullPointerException.
            mItemClickListenerOuter.onItemClicked(PAYLOAD_NEW_TASK);
        } else { //  when user can use shortcut for recent forms
            if (mIsExpanded) { // callback for any kind of items is called, when only expanded
                mItemClickListenerOuter.onItemClicked(id);
            }
            toggle(); // and toggling is performed explicitly
        }
    }

    /**
     * Returns true when the press was used to collapse; false lets the caller handle it.
     */
    public boolean onBackPressed() {
        if (!mIsExpanded) {
            return false;
        }
        toggle();
        return true;
    }

    public void setAccountKey(AccountKey accountKey) {
        this.accountKey = accountKey;
        // Takes the cache controller from the user component for this account, replacing any
        // earlier one.
        mCC = DiExtensionsKt.userComponent(this, accountKey).cc();
    }

    /**
     * The only item with SIZE_NORMAL, the primary colour and offset 0; FabItem keys its animation
     * choices off PAYLOAD_NEW_TASK.
     */
    private static FabItem getNewTaskItem(Context context, OnItemClickListener clickListener) {
        ColorStateList colorState = color(R.color.primary);
        return new FabItem(context, PAYLOAD_NEW_TASK, colorState,
                R.drawable.ic_add_white, FloatingActionButton.SIZE_NORMAL, ResourceUtils.string(R.string.new_task), 0,
                clickListener);
    }

    private static FabItem getNewBlogItem(Context context, int animOffset, OnItemClickListener clickListener) {
        ColorStateList colorState = color(R.color.bg_primary);
        return new FabItem(context, PAYLOAD_NEW_BLOG, colorState,
                R.drawable.ic_announcements, FloatingActionButton.SIZE_MINI, ResourceUtils.string(R.string.new_announcement), animOffset,
                clickListener);
    }

    private FabItem getNewFormItem(Context context, int animOffset, OnItemClickListener clickListener) {
        ColorStateList colorState = color(R.color.bg_primary);
        return new FabItem(context, PAYLOAD_NEW_FORM, colorState,
                R.drawable.ic_forms, FloatingActionButton.SIZE_MINI, ResourceUtils.string(R.string.new_form), animOffset,
                clickListener);
    }

    /**
     * Form shortcut: its payload is the form id and its label is the form name.
     */
    private FabItem getFormItem(Context context, int animOffset, OnItemClickListener clickListener, int id, String name) {
        ColorStateList colorState = color(R.color.bg_primary);
        return new FabItem(context, id, colorState,
                R.drawable.ic_forms, FloatingActionButton.SIZE_MINI, name, animOffset,
                clickListener);
    }

    private FabItem getAddPeopleItem(Context context, int animOffset, OnItemClickListener clickListener) {
        ColorStateList colorState = color(R.color.bg_primary);
        return new FabItem(context, PAYLOAD_ADD_PEOPLE, colorState,
                R.drawable.ic_add_person, FloatingActionButton.SIZE_MINI, ResourceUtils.string(R.string.nd_add_person), animOffset,
                clickListener);
    }

    public interface OnItemClickListener
    {
        void onItemClicked(int payload);
    }

    /**
     * One row: a label and a fab inflated from a layout. The constructor stores every value before
     * init, which reads them to fill the views and build both animations.
     */
    private static class FabItem extends FrameLayout {
        private static final Interpolator mNewTakInterpolator = new OvershootInterpolator();
        private static final Interpolator mOthersInterpolator = new AccelerateDecelerateInterpolator();
        TextView mText;
        FloatingActionButton mFab;
        Animation mFabAnimation;
        Animation mTextAnimation;
        ColorStateList mColorStateList;
        int mImageResId;
        int mSize;
        String mTitle;
        int mPayload;
        int mAnimationOffset;
        OnItemClickListener mOnClickListener;

        public FabItem(
                Context context,
                int payload,
                ColorStateList colorStateList,
                int imageResId,
                int size,
                String title,
                int animationOffset,
                OnItemClickListener onClickListener
        ) {
            super(context);
            setClipChildren(false);
            mPayload = payload;
            mColorStateList = colorStateList;
            mImageResId = imageResId;
            mSize = size;
            mTitle = title;
            mAnimationOffset = animationOffset;
            mOnClickListener = onClickListener;
            init();
        }

        protected void init() {
            View rootView = LayoutInflater.from(getContext()).inflate(net.pellania.androidclient.R.layout.layout_expanded_fab_item_nd, this);

            final View root = rootView.findViewById(net.pellania.androidclient.R.id.nd_expanded_fab_item_root);
            // The whole row is the click target, so tapping the label or the fab reports the same
            // payload.
            root.setOnClickListener(view -> {
                mOnClickListener.onItemClicked(mPayload); // callback for all items clicks
            });

            mText = rootView.findViewById(net.pellania.androidclient.R.id.nd_expanded_fab_item_tv);
            mFab = rootView.findViewById(net.pellania.androidclient.R.id.nd_expanded_fab_item_fab);

            mText.setText(mTitle);
            mFab.setSize(mSize);
            mFab.setImageResource(mImageResId);
            mFab.setBackgroundTintList(mColorStateList);

            // New-task uses its own animation resource, 500 ms and an overshoot; other fabs take
            // 100 ms.
            mFabAnimation = makeAnimation(
                    mPayload == PAYLOAD_NEW_TASK ? R.anim.fab_new_task_anim : R.anim.fab_anim,
                    mPayload == PAYLOAD_NEW_TASK ? ANIMATION_DURATION_MS_NEW_TASK : ANIMATION_DURATION_MS,
                    mAnimationOffset,
                    0);

            // The label starts ANIMATION_OFFSET_MS after its fab and ends with it: with offset 30,
            // the fab runs from 30 to 130 ms and the label from 40 to 130 ms.
            mTextAnimation = makeAnimation(
                    R.anim.fab_text_anim,
                    ANIMATION_DURATION_MS,
                    mAnimationOffset,
                    ANIMATION_OFFSET_MS);

            mFabAnimation.setInterpolator(
                    mPayload == PAYLOAD_NEW_TASK ? mNewTakInterpolator : mOthersInterpolator
            );

            mTextAnimation.setInterpolator(mOthersInterpolator);
        }

        /**
         * Loaded with the application context; itemOffset shortens the duration and delays the
         * start by the same amount.
         */
        private static Animation makeAnimation(int animId, int duration, int offset, int itemOffset) {
            final Animation fabAnim = AnimationUtils.loadAnimation(P.getApp(), animId);
            fabAnim.setDuration(duration - itemOffset);
            fabAnim.setStartOffset(offset + itemOffset);

            return fabAnim;
        }

        void setItemEnabled(boolean enabled) {
            // New-task stays visible in both states; only its label is hidden.
            if (mPayload != PAYLOAD_NEW_TASK) {
                setVisibility(enabled ? VISIBLE : GONE);
            }
            mText.setVisibility(enabled ? VISIBLE : GONE);
        }

        void animateLayout() {
            // Makes the row visible before starting the animations, so they play on a shown view.
            setItemEnabled(true);
            mFab.startAnimation(mFabAnimation);
            mText.startAnimation(mTextAnimation);
        }
    }

    /* util methods */

    public static int getSelectedFormId(int payload) {

        // -1 means no form. PAYLOAD_NEW_FORM and PAYLOAD_ADD_PEOPLE are not listed, so they come
        // back unchanged as -3 and -4.
        return  (payload == PAYLOAD_UNDEFINED ||
                payload == PAYLOAD_NEW_TASK ||
                payload == PAYLOAD_NEW_BLOG)
                ?
                -1 : payload;
    }

    public static boolean isAddPeopleSelected(int payload) {
        return  payload == PAYLOAD_ADD_PEOPLE;
    }

    public static boolean isNewBlogSelected(int payload) {
        return  payload == PAYLOAD_NEW_BLOG;
    }

    public static boolean isNewFormSelected(int payload) {
        return  payload == PAYLOAD_NEW_FORM;
    }

    public static boolean isNewTaskSelected(int payload) {
        return  payload == PAYLOAD_NEW_TASK;
    }
}
