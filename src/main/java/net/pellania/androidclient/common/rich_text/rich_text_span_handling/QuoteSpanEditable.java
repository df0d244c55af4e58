package net.pellania.androidclient.common.rich_text.rich_text_span_handling;

import android.text.style.LeadingMarginSpan;

import net.pellania.androidclient.utils.ResourceUtils;

/** A quote while a draft is edited: indented. */
public class QuoteSpanEditable extends LeadingMarginSpan.Standard {
    public QuoteSpanEditable() {
        super(ResourceUtils.dpToPx(10));
    }
}
