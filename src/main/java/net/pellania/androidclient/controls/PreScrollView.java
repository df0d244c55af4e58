package net.pellania.androidclient.controls;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.widget.ScrollView;

/**
 * Scroll view that reports the fling direction and the end of a fling.
 */
public class PreScrollView extends ScrollView {
    private int _isFling = 0;
    private OnScrollListener _onScrollListener;

    public interface OnScrollListener {
        void onDownScroll();

        void onUpScroll();

        void onEndScroll();
    }

    public PreScrollView(final Context context) {
        super(context);
    }

    public PreScrollView(final Context context, final AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onLayout(final boolean changed, final int l, final int t, final int r, final int b) {
        super.onLayout(changed, l, t, r, b);
    }

    @Override
    public int getSolidColor() {
        return Color.rgb(48, 48, 48);
    }

    @Override
    public void fling(final int velocityY) {
        super.fling(velocityY);
        // A nonzero velocity marks a fling in progress until onScrollChanged detects its end and
        // clears it.
        this._isFling = velocityY;
        // Positive velocity reports onDownScroll and negative reports onUpScroll. Zero reports
        // neither.
        if (velocityY != 0 && _onScrollListener != null) {
            if (velocityY > 0)
                _onScrollListener.onDownScroll();
            else
                _onScrollListener.onUpScroll();
        }
    }

    @Override
    protected void onScrollChanged(final int l, final int t, final int oldl, final int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        // Offsets are ints, so under 0.5 means the offset did not move. Reaching the bottom (the
        // content's height less the view's) or the top also ends the fling.
        if (this._isFling != 0
                && (Math.abs(t - oldt) < 0.5f || t >= getChildAt(0).getMeasuredHeight() - getMeasuredHeight() || t == 0)) {
            if (_onScrollListener != null) {
                _onScrollListener.onEndScroll();
            }
            // Cleared so onEndScroll fires only once per fling.
            _isFling = 0;
        }

    }

    public OnScrollListener getOnEndScrollListener() {
        return _onScrollListener;
    }

    public void setOnScrollListener(final OnScrollListener onScrollListener) {
        _onScrollListener = onScrollListener;
    }
}
