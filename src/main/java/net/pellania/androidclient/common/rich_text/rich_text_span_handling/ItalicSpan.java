package net.pellania.androidclient.common.rich_text.rich_text_span_handling;

import android.graphics.Typeface;
import android.text.style.StyleSpan;

/** Italic text of the older rich text editor; a type of its own so the markup writer finds it by class. */
public class ItalicSpan extends StyleSpan {
    public ItalicSpan() {
        super(Typeface.ITALIC);
    }
}
