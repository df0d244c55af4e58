// Stand-in for ViewPagerIndicator (com.viewpagerindicator, not served as a jar): shows the current page's title.
package com.viewpagerindicator;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

/** A centred line with the title of the page the ViewPager shows, kept up to date as pages change. */
public class TitlePageIndicator extends TextView {
    private ViewPager pager;

    public TitlePageIndicator(Context context) {
        this(context, null);
    }

    public TitlePageIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER);
        setSingleLine(true);
    }

    /** Follows pager's pages, starting with the title of initialPosition. */
    public void setViewPager(ViewPager pager, int initialPosition) {
        this.pager = pager;
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                showTitle(position);
            }
        });
        showTitle(initialPosition);
    }

    private void showTitle(int position) {
        PagerAdapter adapter = pager.getAdapter();
        setText(adapter != null && position >= 0 && position < adapter.getCount() ? adapter.getPageTitle(position) : null);
    }
}
