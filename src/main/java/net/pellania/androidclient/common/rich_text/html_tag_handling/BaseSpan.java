package net.pellania.androidclient.common.rich_text.html_tag_handling;

import android.text.TextPaint;
import android.text.style.CharacterStyle;
import android.text.style.LeadingMarginSpan;

import net.pellania.androidclient.utils.ResourceUtils;

/**
 * A list item of rendered mark-up: a character style, so the tag handler applies it like its other
 * spans, that indents its paragraph by the base margin; the list kinds draw their marker in it.
 */
abstract class BaseSpan extends CharacterStyle implements LeadingMarginSpan
{
    @Override
    public void updateDrawState(TextPaint tp) { /*the text itself is not restyled*/ }

    @Override
    public int getLeadingMargin(boolean first)
    {
        return ResourceUtils.dpToPx(8);
    }
}
