package net.pellania.androidclient.newdesign.new_modal_task.presentation;

import android.content.Context;
import android.util.AttributeSet;
import android.view.inputmethod.InputMethodManager;

import androidx.appcompat.widget.AppCompatEditText;

/**
 * Edit text that takes the focus and reliably opens the soft keyboard. The keyboard request is
 * only honoured once the window has focus, so a call made before that is kept and carried out
 * when the window gains focus.
 */
public class FixedKeyboardEditText extends AppCompatEditText
{
    private boolean mShowKeyboardOnWindowFocus = false;

    public FixedKeyboardEditText(Context context)
    {
        super(context);
    }

    public FixedKeyboardEditText(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    public FixedKeyboardEditText(Context context, AttributeSet attrs, int defStyleAttr)
    {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Requests focus and shows the keyboard now, or as soon as the window gets focus.
     */
    public void focusAndShowKeyboard()
    {
        requestFocus();
        if (hasWindowFocus())
        {
            showKeyboard();
        }
        else
        {
            mShowKeyboardOnWindowFocus = true;
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasWindowFocus)
    {
        super.onWindowFocusChanged(hasWindowFocus);
        if (hasWindowFocus && mShowKeyboardOnWindowFocus)
        {
            mShowKeyboardOnWindowFocus = false;
            if (isFocused())
            {
                // The window has just become focused; the input connection is ready on the next
                // frame.
                post(this::showKeyboard);
            }
        }
    }

    private void showKeyboard()
    {
        if (!isFocused())
        {
            return;
        }
        InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null)
        {
            imm.showSoftInput(this, InputMethodManager.SHOW_IMPLICIT);
        }
    }
}
