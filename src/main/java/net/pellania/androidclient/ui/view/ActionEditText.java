package net.pellania.androidclient.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;

import androidx.appcompat.widget.AppCompatEditText;

/**
 * Multi-line edit text whose keyboard shows its IME action (Done, Next...) instead of the Enter
 * key. A multi-line field normally asks the keyboard for Enter; this field keeps wrapping its text
 * over several lines while the action key finishes the input.
 */
public class ActionEditText extends AppCompatEditText
{
    public ActionEditText(Context context)
    {
        super(context);
    }

    public ActionEditText(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    public ActionEditText(Context context, AttributeSet attrs, int defStyleAttr)
    {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public InputConnection onCreateInputConnection(EditorInfo outAttrs)
    {
        InputConnection connection = super.onCreateInputConnection(outAttrs);
        // Turn the action key back on, which multi-line input switches off.
        outAttrs.imeOptions &= ~EditorInfo.IME_FLAG_NO_ENTER_ACTION;
        if ((outAttrs.imeOptions & EditorInfo.IME_MASK_ACTION) == EditorInfo.IME_ACTION_UNSPECIFIED)
        {
            outAttrs.imeOptions |= EditorInfo.IME_ACTION_DONE;
        }
        return connection;
    }
}
