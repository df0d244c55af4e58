/*
 * A ListView that passes its new width to one registered callback whenever its size changes. The
 * callback runs before the superclass handles the change, and nothing is reported until
 * setCallBack sets it.
 */
package net.pellania.androidclient.controls;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

public class ResizeableListView extends ListView {
    public interface CallBack {
        void onWidthChanged(int width);
    }

    private CallBack _callback = null;

    public ResizeableListView(Context context) {
        this(context, null);
    }

    public ResizeableListView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ResizeableListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh)
    {
        // This fires on every size change, including height-only ones, so the callback can receive
        // the same width again.
        if( _callback != null )
            _callback.onWidthChanged( w );

        super.onSizeChanged(w, h, oldw, oldh);
    }

    public void setCallBack( CallBack cb )
    {
        _callback = cb;
    }
}
