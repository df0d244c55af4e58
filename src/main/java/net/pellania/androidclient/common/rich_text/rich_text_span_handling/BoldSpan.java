package net.pellania.androidclient.common.rich_text.rich_text_span_handling;

import android.graphics.Typeface;
import android.text.style.StyleSpan;

/** Bold text of the older rich text editor; a type of its own so the markup writer finds it by class. */
public class BoldSpan extends StyleSpan {
    public BoldSpan() {
        super(Typeface.BOLD);
    }
}
