package net.pellania.androidclient.common.rich_text.rich_text_span_handling;

import android.text.style.LeadingMarginSpan;

import net.pellania.androidclient.utils.ResourceUtils;

/** Paragraphs of an unordered list while a draft is edited: indented; the markup writer turns each line into a list item. */
public class UliSpanEditable extends LeadingMarginSpan.Standard {
    public UliSpanEditable() {
        super(ResourceUtils.dpToPx(16));
    }
}
