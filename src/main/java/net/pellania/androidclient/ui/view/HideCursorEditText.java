package net.pellania.androidclient.ui.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.widget.EditText;

import net.pellania.androidclient.newdesign.new_modal_task.presentation.FixedKeyboardEditText;

/**
 * Edit text that shows its cursor only while it is being typed into: the cursor is hidden when the
 * field loses focus or when the keyboard is closed with Back, and shown again on the next touch or
 * focus. A listener can take over the Back key that closes the keyboard.
 */
public class HideCursorEditText extends FixedKeyboardEditText
{
    private OnPreImeBackListener mPreImeBackListener;

    public HideCursorEditText(Context context)
    {
        super(context);
        init();
    }

    public HideCursorEditText(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        init();
    }

    public HideCursorEditText(Context context, AttributeSet attrs, int defStyleAttr)
    {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init()
    {
        setCursorVisible(isFocused());
    }

    public void setPreImeBackListener(OnPreImeBackListener listener)
    {
        mPreImeBackListener = listener;
    }

    @Override
    protected void onFocusChanged(boolean focused, int direction, Rect previouslyFocusedRect)
    {
        super.onFocusChanged(focused, direction, previouslyFocusedRect);
        setCursorVisible(focused);
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event)
    {
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN)
        {
            setCursorVisible(true);
        }
        return super.onTouchEvent(event);
    }

    @Override
    public boolean onKeyPreIme(int keyCode, KeyEvent event)
    {
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP)
        {
            // Back while the keyboard is up closes it; the cursor goes with it.
            setCursorVisible(false);
            if (mPreImeBackListener != null)
            {
                mPreImeBackListener.onPreImeBack(this);
                return true;
            }
        }
        return super.onKeyPreIme(keyCode, event);
    }

    /**
     * Called when Back is pressed while the keyboard is shown for this field.
     */
    public interface OnPreImeBackListener
    {
        void onPreImeBack(EditText editText);
    }
}
