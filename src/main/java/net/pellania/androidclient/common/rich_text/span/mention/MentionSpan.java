/*
 * Finished mention for a person id, drawn in the primary color without an underline.
 * getNormativeText resolves the person's current name, which MentionHelper.afterTextChanged
 * compares with the covered text to decide whether the span survives an edit. A click is passed to
 * the optional PersonClickListener with the id; without a listener, clicks do nothing.
 */
package net.pellania.androidclient.common.rich_text.span.mention;

import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

import net.pellania.androidclient.data.Person;
import net.pellania.androidclient.newdesign.account.AccountController;
import net.pellania.androidclient.service.CacheController;
import net.pellania.androidclient.ui.view.viewholder.PersonClickListener;
import net.pellania.androidclient.utils.ResourceUtils;
import net.pellania.common.core.account.AccountKey;
import net.pellania.resources.R;

public class MentionSpan extends ClickableSpan implements IdentifiableSpan {
    private final int mId;
    private final PersonClickListener mPersonClickListener;

    public MentionSpan(int id) {
        this(id, null);
    }

    public MentionSpan(int id, PersonClickListener personClickListener) {
        mId = id;
        mPersonClickListener = personClickListener;
    }

    @Override
    public int getId() {
        return mId;
    }

    @Override
    public String getNormativeText(AccountKey accountKey, CacheController cc, AccountController ac) {
        return Person.getName(mId, accountKey, cc, ac);
    }

    @Override
    public void updateDrawState(TextPaint ds) {
        ds.setColor(ResourceUtils.getColor(R.color.primary));
        ds.setUnderlineText(false);
    }

    @Override
    public void onClick(View widget) {
        if (mPersonClickListener != null) {
            mPersonClickListener.onPersonClick(mId);
        }
    }
}
