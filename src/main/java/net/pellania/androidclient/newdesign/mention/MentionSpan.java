/*
 * Styles a mention of a person id as clickable text in a fixed color without underline, and passes
 * clicks to an optional listener as the id. Its normative text is the person's name from the
 * cache, so MentionHelper.afterTextChanged drops the span once the covered text differs.
 */
package net.pellania.androidclient.newdesign.mention;

import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

import net.pellania.androidclient.R;
import net.pellania.androidclient.data.Person;
import net.pellania.androidclient.service.CacheController;
import net.pellania.androidclient.ui.view.viewholder.ViewHolderComment;
import net.pellania.androidclient.utils.ResourceUtils;

public class MentionSpan extends ClickableSpan implements IdentifiableSpan
{
    private int mId;

    private ViewHolderComment.PersonClickListener mPersonClickListener;

    public MentionSpan(final int mId)
    {
        this(mId, null);
    }

    public MentionSpan(final int mId, final ViewHolderComment.PersonClickListener mPersonClickListener)
    {
        this.mId = mId;
        this.mPersonClickListener = mPersonClickListener;
    }

    public int getId()
    {
        return mId;
    }

    /**
     * MentionSpanFactory covers exactly this name, without the trailing space, so the comparison
     * holds right after completion.
     */
    public String getNormativeText(final CacheController controller)
    {
        return Person.getName(mId, controller);
    }

    @Override
    public void updateDrawState(TextPaint textPaint)
    {
        textPaint.setColor(ResourceUtils.getColor(R.color.nd_green_foreground_color));
        textPaint.setUnderlineText(false);
    }

    @Override
    public void onClick(View widget)
    {
        if (mPersonClickListener != null)
        {
            mPersonClickListener.onPersonClick(mId);
        }
    }
}
