package net.pellania.androidclient.common.rich_text.rich_text_span_handling;

import android.text.style.TypefaceSpan;

/** A code block while a draft is edited: monospace text. */
public class CodeSpanEditable extends TypefaceSpan {
    public CodeSpanEditable() {
        super("monospace");
    }
}
