/*
 * Wraps a toolbar view found inside a parent layout and offers chained setters that show or hide
 * its buttons, set title and subtitle text, swap icons, and attach click, checked-change and text
 * listeners. The constructor looks up every child view by id once, from inside the toolbar. Each
 * setter then works on those cached views and returns the same instance. No state is kept beyond
 * the views themselves, so the last call for a view wins, except for text watchers, which add up.
 * The search field also drives the soft keyboard through the input method service.
 */
package net.pellania.androidclient.ui.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.ColorInt;
import androidx.annotation.StringRes;

import net.pellania.androidclient.R;
import net.pellania.androidclient.utils.ResourceUtils;
import net.pellania.androidclient.utils.ViewUtils;

public class SimpleToolbar {

    /**
     * The parent must contain a view with toolbarId, and every other view is looked up inside that
     * toolbar, so ids that sit elsewhere in the parent are not found.
     */
    public static SimpleToolbar createToolbar(View parent, int toolbarId) {
        return new SimpleToolbar(parent, toolbarId);
    }

    private final View mToolbar;

    /**
     * Only the subtitle top and bottom views are null-checked in their setters, so a layout may
     * omit them. The other views are used without a check.
     */
    private final TextView mTitle;
    private final TextView mSubtitleLeft;
    private final TextView mSubtitleTop;
    private final TextView mSubtitleBottom;
    private final LinearLayout mTitleContainer;

    private final ImageView mBackArrowIv;
    private final ImageView mSearchIv;
    private final EditText mSearchEt;
    private final ImageView mMoreIv;
    private final ImageView mAddPeopleIv;

    private final ImageView mAddFileIv;

    /**
     * Toggle buttons whose checked state is set by the state setters below and reported through
     * checked-change listeners.
     */
    private final CheckableImageButton mPinnedTasks;
    private final CheckableImageButton mSortIv;

    private final ImageButton mPlusIb;
    private final ImageButton mFilterIb;
    private final ImageButton mApplyIb;
    private final ImageButton mInfoIb;

    private SimpleToolbar(View view, int toolbarId) {
        // If the id is absent this is null, and the next lookup throws.
        mToolbar = view.findViewById(toolbarId);
        mTitle = mToolbar.findViewById(R.id.nd_toolbar_root_title);
        mSubtitleLeft = mToolbar.findViewById(R.id.nd_toolbar_root_subtitle_left);
        mSubtitleTop = mToolbar.findViewById(R.id.nd_toolbar_root_subtitle_top);
        mSubtitleBottom = mToolbar.findViewById(R.id.nd_toolbar_root_subtitle_bottom);
        mTitleContainer = mToolbar.findViewById(R.id.nd_toolbar_root_ll);

        mBackArrowIv = mToolbar.findViewById(R.id.nd_toolbar_root_btn_back);
        mSearchIv = mToolbar.findViewById(R.id.nd_toolbar_root_btn_search);
        mSearchEt = mToolbar.findViewById(R.id.nd_toolbar_root_edit_text);
        mMoreIv = mToolbar.findViewById(R.id.nd_toolbar_root_btn_more);
        mAddPeopleIv = mToolbar.findViewById(R.id.nd_toolbar_root_btn_add_people);

        mAddFileIv = mToolbar.findViewById(R.id.nd_toolbar_add_file);

        mPinnedTasks = mToolbar.findViewById(R.id.nd_toolbar_btn_pinned_tasks);
        mSortIv = mToolbar.findViewById(R.id.nd_toolbar_root_btn_sort_by_due);

        mPlusIb = mToolbar.findViewById(R.id.nd_toolbar_root_btn_plus);
        mFilterIb = mToolbar.findViewById(R.id.nd_toolbar_root_btn_filter);
        mApplyIb = mToolbar.findViewById(R.id.nd_toolbar_root_btn_apply);
        mInfoIb = mToolbar.findViewById(R.id.nd_toolbar_root_btn_info);
    }

    public SimpleToolbar setTitleText(String title) {
        // Null or empty input keeps the previous title instead of clearing it.
        if (title == null || title.isEmpty()) return this;

        mTitle.setText(title);

        return this;
    }

    public SimpleToolbar setTitleVisible(boolean visible) {
        // GONE rather than INVISIBLE, so the title block gives up its space in the row.
        mTitleContainer.setVisibility(visible ? View.VISIBLE : View.GONE);
        return this;
    }

    public SimpleToolbar setTitleLeftVisible(boolean visible) {
        mSubtitleLeft.setVisibility(visible ? View.VISIBLE : View.GONE);
        return this;
    }

    public SimpleToolbar setSubtitleTopText(String title) {
        if (mSubtitleTop == null) return this;

        // Null or empty text hides the line. The old text stays in the view, unseen, until new
        // text arrives.
        if (!TextUtils.isEmpty(title)) {
            mSubtitleTop.setText(title);
            mSubtitleTop.setVisibility(View.VISIBLE);
        } else {
            mSubtitleTop.setVisibility(View.GONE);
        }

        return this;
    }

    public SimpleToolbar setSubtitleBottomText(String title) {
        if (mSubtitleBottom == null) return this;

        if (!TextUtils.isEmpty(title)) {
            mSubtitleBottom.setText(title);
            mSubtitleBottom.setVisibility(View.VISIBLE);
        } else {
            mSubtitleBottom.setVisibility(View.GONE);
        }

        return this;
    }

    public SimpleToolbar updatePrivateListTitleColors(
            @ColorInt int color)
    {
        // Force-dark is allowed only when the colour equals the transparent resource, which is the
        // case where the title falls back to the toolbar colour.
        ViewUtils.setForceDarkThemeAllowed(mTitle, color == ResourceUtils.getColor(net.pellania.resources.R.color.transparent));
        // mutate() gives this title its own drawable state, so setting its colour does not
        // recolour other users of the bg_private_list resource.
        GradientDrawable shape = (GradientDrawable) ResourceUtils.getDrawable(net.pellania.resources.R.drawable.bg_private_list).mutate();
        // Transparent maps to the tool_bar colour, and any other value is used as given. Colours
        // are compared as resolved ARGB ints, so only an exact match to a resource value takes
        // these branches.
        shape.setColor(color == ResourceUtils.getColor(net.pellania.resources.R.color.transparent) ? ResourceUtils.getColor(net.pellania.resources.R.color.tool_bar) : color);
        mTitle.setBackground(shape);

        // tool_bar, project_yellow and transparent (which became tool_bar above) get text_primary;
        // every other colour gets white text.
        if (color == ResourceUtils.getColor(net.pellania.resources.R.color.tool_bar) ||
            color == ResourceUtils.getColor(net.pellania.resources.R.color.project_yellow) ||
            color == ResourceUtils.getColor(net.pellania.resources.R.color.transparent))
        {
            mTitle.setTextColor(ResourceUtils.getColor(net.pellania.resources.R.color.text_primary));
        } else {
            mTitle.setTextColor(ResourceUtils.getColor(net.pellania.resources.R.color.white));
        }

        return this;
    }

    public SimpleToolbar setBackVisibility(boolean visible) {
        mBackArrowIv.setVisibility(visible ? View.VISIBLE : View.GONE);
        // The title container must sit in a LinearLayout, or this cast throws.
        final LinearLayout.LayoutParams layoutParams =
                (LinearLayout.LayoutParams) mTitleContainer.getLayoutParams();
        // Only the left margin changes: 0 when the back arrow sits beside the title, dp_20 when
        // the arrow is gone, so the title keeps an inset. Top, right and bottom margins stay as
        // they were.
        layoutParams.setMargins(visible
                ? 0
                : ResourceUtils.dimension(net.pellania.resources.R.dimen.dp_20),
                layoutParams.topMargin,
                layoutParams.rightMargin,
                layoutParams.bottomMargin
        );
        // Setting the params back makes the view lay out again with the new margin.
        mTitleContainer.setLayoutParams(layoutParams);

        return this;
    }

    public SimpleToolbar setBackClickListener(View.OnClickListener l) {
        // Replaces any listener set earlier, as the other click setters here do.
        mBackArrowIv.setOnClickListener(l);
        return this;
    }

    public SimpleToolbar setMoreVisible(boolean visible) {
        mMoreIv.setVisibility(visible ? View.VISIBLE : View.GONE);
        return this;
    }

    public SimpleToolbar setMoreClickListener(View.OnClickListener l) {
        mMoreIv.setOnClickListener(l);
        return this;
    }

    public SimpleToolbar setAddPeopleVisible(boolean visible) {
        mAddPeopleIv.setVisibility(visible ? View.VISIBLE : View.GONE);
        return this;
    }

    public SimpleToolbar setAddPeopleClickListener(View.OnClickListener l) {
        mAddPeopleIv.setOnClickListener(l);
        return this;
    }

    public SimpleToolbar setAddFileVisible(boolean visible) {
        mAddFileIv.setVisibility(visible ? View.VISIBLE : View.GONE);
        return this;
    }

    public SimpleToolbar setAddFileClickListener(View.OnClickListener l) {
        mAddFileIv.setOnClickListener(l);
        return this;
    }

    public SimpleToolbar setSearchIvClickListener(View.OnClickListener l) {
        mSearchIv.setOnClickListener(l);
        return this;
    }

    /**
     * Private version of setPlusOnClickListener without chaining.
     */
    private void setPlusButtonClickListener(View.OnClickListener l) {
        mPlusIb.setOnClickListener(l);
    }

    public SimpleToolbar setSearchTextWatcher(TextWatcher textWatcher) {
        // Adds rather than replaces. Each call registers another watcher, and all of them fire on
        // every edit, including the one clearSearchEt makes.
        mSearchEt.addTextChangedListener(textWatcher);
        return this;
    }

    /**
     * Gives the due-sort toggle a checked-change listener rather than a plain click listener.
     */
    public SimpleToolbar setSortClickListener(CheckableImageButton.OnCheckedChangeListener listener) {
        mSortIv.setOnCheckedChangeListener(listener);
        return this;
    }

    public SimpleToolbar setPinnedTasksClickListener(CheckableImageButton.OnCheckedChangeListener listener) {
        mPinnedTasks.setOnCheckedChangeListener(listener);
        return this;
    }

    public SimpleToolbar setSearchIvVisible(boolean visible) {
        mSearchIv.setVisibility(visible ? View.VISIBLE : View.GONE);
        return this;
    }


    public SimpleToolbar setPlusButtonVisible(boolean visible) {
        mPlusIb.setVisibility(visible ? View.VISIBLE : View.GONE);
        return this;
    }

    public SimpleToolbar setSearchIvDrawable(Drawable drawable) {
        mSearchIv.setImageDrawable(drawable);
        return this;
    }

    public SimpleToolbar setSearchEtVisible(boolean visible) {
        mSearchEt.setVisibility(visible ? View.VISIBLE : View.GONE);
        return this;
    }

    /**
     * The flag means focus, not visibility: true focuses the field and asks for the keyboard, and
     * false drops focus and hides the keyboard. Without the input method service, focus is left
     * unchanged as well.
     */
    public SimpleToolbar setSearchEtFocused(boolean visible) {
        InputMethodManager imm = (InputMethodManager) mSearchEt.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if  (imm == null) return this;

        if (visible) {
            mSearchEt.requestFocus();
            // SHOW_IMPLICIT marks the request as not made explicitly by the user.
            imm.showSoftInput(mSearchEt, InputMethodManager.SHOW_IMPLICIT);
        } else {
            mSearchEt.clearFocus();
            // Hiding goes through the field's window token, so it only has an effect while the
            // field is attached to a window.
            imm.hideSoftInputFromWindow(mSearchEt.getWindowToken(), 0);
        }
        return this;
    }

    public SimpleToolbar clearSearchEt() {
        // Registered text watchers see this as an edit to empty text.
        mSearchEt.setText("");
        return this;
    }

    public View getToolbar() {
        return mToolbar;
    }

    public SimpleToolbar setTitleEllipsis(TextUtils.TruncateAt ellipsize) {
        // Ellipsizing needs a single line, so one is forced here, and it stays on afterwards.
        mTitle.setSingleLine();
        mTitle.setEllipsize(ellipsize);
        return this;
    }

    public SimpleToolbar setVisible(boolean visible) {
        // Hides the whole toolbar. Child visibility flags are kept and apply again when the
        // toolbar is shown.
        mToolbar.setVisibility(visible ? View.VISIBLE : View.GONE);
        return this;
    }

    public SimpleToolbar setBackButtonIconArrow() {
        // Swaps only the icon; the click listener set earlier stays.
        mBackArrowIv.setImageResource(net.pellania.resources.R.drawable.ic_arrow_back_t);
        return this;
    }

    public SimpleToolbar setBackButtonIconCross() {
        mBackArrowIv.setImageResource(net.pellania.resources.R.drawable.ic_close_t);
        return this;
    }

    public SimpleToolbar setDueSortToggleButtonState(boolean state) {
        // Sets the toggle's checked state from outside. The pinned-tasks setter below does the
        // same for its toggle.
        mSortIv.setChecked(state);
        return this;
    }

    public SimpleToolbar setPinnedTasksToggleButtonState(boolean state) {
        mPinnedTasks.setChecked(state);
        return this;
    }

    public SimpleToolbar setDueSortVisible(boolean visible) {
        mSortIv.setVisibility(visible ? View.VISIBLE : View.GONE);
        return this;
    }

    public SimpleToolbar setPinnedTasksVisible(boolean visible) {
        mPinnedTasks.setVisibility(visible ? View.VISIBLE : View.GONE);
        return this;
    }

    public SimpleToolbar setSearchHintText(@StringRes int text) {
        mSearchEt.setHint(text);
        return this;
    }

    /**
     * Same effect as setPlusButtonVisible.
     */
    public SimpleToolbar setPlusVisible(boolean isVisible) {
        mPlusIb.setVisibility(isVisible ? View.VISIBLE : View.GONE);
        return this;
    }

    public SimpleToolbar setPlusOnClickListener(View.OnClickListener listener) {
        mPlusIb.setOnClickListener(listener);
        return this;
    }

    public SimpleToolbar setFilterVisible(boolean isVisible) {
        mFilterIb.setVisibility(isVisible ? View.VISIBLE : View.GONE);
        return this;
    }

    public SimpleToolbar setFilterApplied(boolean isApplied) {
        // Picks ic_filter_primary when a filter is applied and ic_filter_t otherwise. The click
        // listener is untouched.
        mFilterIb.setImageResource(isApplied ? net.pellania.resources.R.drawable.ic_filter_primary : net.pellania.resources.R.drawable.ic_filter_t);
        return this;
    }

    public SimpleToolbar setFilterOnClickListener(View.OnClickListener listener) {
        mFilterIb.setOnClickListener(listener);
        return this;
    }

    public SimpleToolbar setApplyVisible(boolean isVisible) {
        mApplyIb.setVisibility(isVisible ? View.VISIBLE : View.GONE);
        return this;
    }

    public SimpleToolbar setApplyOnClickListener(View.OnClickListener listener) {
        mApplyIb.setOnClickListener(listener);
        return this;
    }

    public SimpleToolbar setInfoVisible(boolean isVisible) {
        mInfoIb.setVisibility(isVisible ? View.VISIBLE : View.GONE);
        return this;
    }

    public SimpleToolbar setInfoOnClickListener(View.OnClickListener listener) {
        mInfoIb.setOnClickListener(listener);
        return this;
    }

    public String getSearchText() {
        // Returns the live field content, which is an empty string after clearSearchEt.
        return mSearchEt.getText().toString();
    }
}
