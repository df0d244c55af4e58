package net.pellania.androidclient.common.rich_text.html_tag_handling;

import android.text.TextPaint;
import android.text.style.CharacterStyle;
import android.text.style.LeadingMarginSpan;

import net.pellania.androidclient.utils.ResourceUtils;

/**
 * A display span of a list item: it leaves the text as it is and indents the item by a base
 * margin, which the list kinds widen for their marker.
 */
abstract class BaseSpan extends CharacterStyle implements LeadingMarginSpan
{
    @Override
    public void updateDrawState(TextPaint tp) { /*keep this empty*/ }

    @Override
    public int getLeadingMargin(boolean first)
    {
        return ResourceUtils.dpToPx(8);
    }
}
