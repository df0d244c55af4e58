package net.pellania.androidclient.newdesign.contacts.roles.view;

import android.content.Context;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * Single-line text view that shows a text followed by a suffix and, when both do not fit, shortens
 * the text with an ellipsis so the suffix always stays whole, e.g. "Sales departm… (5)".
 */
public class TrimmedTextView extends AppCompatTextView
{
    private CharSequence mFullText;
    private CharSequence mSuffix;
    private boolean mSettingTrimmedText = false;

    public TrimmedTextView(Context context)
    {
        super(context);
        setSingleLine(true);
        setEllipsize(TextUtils.TruncateAt.END);
    }

    public TrimmedTextView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        setSingleLine(true);
        setEllipsize(TextUtils.TruncateAt.END);
    }

    public TrimmedTextView(Context context, AttributeSet attrs, int defStyleAttr)
    {
        super(context, attrs, defStyleAttr);
        setSingleLine(true);
        setEllipsize(TextUtils.TruncateAt.END);
    }

    /**
     * Shows text followed by suffix; only text is shortened when space runs out.
     */
    public void setText(CharSequence text, CharSequence suffix)
    {
        mFullText = text == null ? "" : text;
        mSuffix = suffix == null ? "" : suffix;
        applyTrimmedText(getWidth());
    }

    @Override
    public void setText(CharSequence text, BufferType type)
    {
        if (!mSettingTrimmedText)
        {
            // A plain text replaces a text-with-suffix pair.
            mFullText = null;
            mSuffix = null;
        }
        super.setText(text, type);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh)
    {
        super.onSizeChanged(w, h, oldw, oldh);
        if (w != oldw && mFullText != null)
        {
            post(() -> applyTrimmedText(getWidth()));
        }
    }

    private void applyTrimmedText(int width)
    {
        if (mFullText == null)
        {
            return;
        }
        CharSequence shown = mFullText;
        int available = width - getCompoundPaddingLeft() - getCompoundPaddingRight();
        if (available > 0)
        {
            float suffixWidth = getPaint().measureText(mSuffix, 0, mSuffix.length());
            shown = TextUtils.ellipsize(mFullText, getPaint(), Math.max(0f, available - suffixWidth), TextUtils.TruncateAt.END);
        }
        mSettingTrimmedText = true;
        try
        {
            setText(new SpannableStringBuilder(shown).append(mSuffix));
        }
        finally
        {
            mSettingTrimmedText = false;
        }
    }
}
