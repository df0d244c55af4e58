/*
 * A checkbox that moves through three integer states on each click instead of toggling: 0 shows a
 * tinted background, 1 is checked and -1 is unchecked. Each change, whether by click or by
 * setState, redraws through _showState and then notifies the single listener.
 */
package net.pellania.androidclient.controls;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.widget.CheckBox;

public class TriStateCheckBox extends CheckBox {

    public static interface OnStateChangeListener {
        public void onStateChanged(View view);
    }

    // 0 - none,
    // 1 - check,
    // -1 - remove
    private int _state = 0;
    private OnStateChangeListener _listener = null;

    public TriStateCheckBox(Context context) {
        super(context);
    }

    public TriStateCheckBox(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public TriStateCheckBox(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean performClick() {
        // The cycle runs 0 to 1 to -1 and back to 0. Any other value stored by setState becomes 0
        // on the next click.
        if (_state == 0) {
            _state = 1;
        } else if (_state == 1) {
            _state = -1;
        } else {
            _state = 0;
        }

        _showState();

        // The superclass is never called, so CheckBox's own toggle and click listeners do not run.
        return true;
    }

    public void setState(int state) {
        _state = state;
        _showState();
    }

    public int getState() {
        return _state;
    }

    private void _showState() {
        if (_state == 0) {
            setBackgroundColor(Color.argb(50, 60, 0, 0));
        } else if (_state == 1) {
            setChecked(true);
            setBackgroundColor(Color.argb(0, 0, 0, 0));
        } else {
            setChecked(false);
            setBackgroundColor(Color.argb(0, 0, 0, 0));
        }

        if (_listener != null) {
            _listener.onStateChanged(this);
        }
    }

    public void setOnStateChangeListener(OnStateChangeListener listener) {
        _listener = listener;
    }
}
