// Stand-in for ViewPagerIndicator (com.viewpagerindicator, not served as a jar): the app only places this view, so it is a plain view.
package com.viewpagerindicator;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/** The page dots view; no pager is attached to it in the app, so it draws nothing. */
public class CirclePageIndicator extends View {

    public CirclePageIndicator(Context context) {
        super(context);
    }

    public CirclePageIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CirclePageIndicator(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}
