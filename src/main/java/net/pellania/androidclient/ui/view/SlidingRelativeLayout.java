/*
 * A RelativeLayout whose horizontal and vertical offsets are set as fractions of its own size, so
 * a slide can be set up before the width or height is known. It also consumes every touch it
 * receives. Each fraction is stored, then turned into a pixel translation. While the size is still
 * zero, that step waits for a one-shot pre-draw listener, which applies both stored fractions
 * again after layout.
 */
package net.pellania.androidclient.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewTreeObserver;
import android.widget.RelativeLayout;

import net.pellania.androidclient.common._L;

/**
 * Add animations by {@link #setXFraction(float)} and {@link #setYFraction(float)}
 */
public class SlidingRelativeLayout extends RelativeLayout
{
    /**
     * Stored fractions, kept so the pre-draw pass can apply them again once the view has a size.
     */
    private float xFraction = 0;
    private float yFraction = 0;

    private final ViewTreeObserver.OnPreDrawListener preDrawListener = new ViewTreeObserver.OnPreDrawListener()
    {
        @Override
        public boolean onPreDraw()
        {
            _L.d("XFraction", "onPreDraw, x fraction: %.2f, width: %d", xFraction, getWidth());
            _L.d("XFraction", "onPreDraw, y fraction: %.2f, height: %d", yFraction, getHeight());

            setXFraction(xFraction);
            setYFraction(yFraction);
            // Removing itself makes the listener one-shot; returning true lets this frame draw.
            getViewTreeObserver().removeOnPreDrawListener(this);
            return true;
        }
    };

    public SlidingRelativeLayout(final Context context)
    {
        super(context);
    }

    public SlidingRelativeLayout(final Context context, final AttributeSet attrs)
    {
        super(context, attrs);
    }

    public SlidingRelativeLayout(final Context context, final AttributeSet attrs, final int defStyle)
    {
        super(context, attrs, defStyle);
    }

    public void setXFraction(final float xFraction)
    {
        this.xFraction = xFraction;
        // Zero width means the view has not been laid out yet, so the translation is deferred to
        // the pre-draw pass.
        if (getWidth() == 0)
        {
            if (preDrawListener == null)
            {
                _L.w("XFraction", "preDrawListener is null");
            }

            getViewTreeObserver().addOnPreDrawListener(preDrawListener);
        }
        else
        {
            // Example: width 400 px and fraction -0.5 give translationX -200, shifting the layout
            // left by half its width.
            final float translationX = getWidth() * xFraction;
            setTranslationX(translationX);
        }
    }

    public void setYFraction(final float yFraction)
    {
        this.yFraction = yFraction;
        if (getHeight() == 0)
        {
            if (preDrawListener == null)
            {
                _L.w("YFraction", "preDrawListener is null");
            }

            getViewTreeObserver().addOnPreDrawListener(preDrawListener);
        }
        else
        {
            final float translationY = getHeight() * yFraction;
            setTranslationY(translationY);
        }
    }

    public float getXFraction()
    {
        return this.xFraction;
    }

    public float getYFraction()
    {
        return this.yFraction;
    }

    /**
     * Prohibit "passing through": all touch events are handled here.
     * @return always consumes touch event
     */
    @Override
    public boolean onTouchEvent(MotionEvent event)
    {
        return true;
    }
}
