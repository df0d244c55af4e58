/*
 * Shows a form field's value as read-only text under its title. When the entry has no content the
 * text view stays visible but empty, with a background marking an empty field. Deleted fields use
 * a secondary text color. Note fields hide their title and turn links in the text into clickable
 * spans, handled by the link click handler passed to the constructor.
 */
package net.pellania.androidclient.ui.view.viewholder;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import net.pellania.androidclient.DiExtensionsKt;
import net.pellania.androidclient.R;
import net.pellania.androidclient.common._L;
import net.pellania.androidclient.data.FormField;
import net.pellania.androidclient.data.Profile;
import net.pellania.androidclient.ui.view.LinkClickHandlerBase;
import net.pellania.androidclient.utils.LinkUtils;
import net.pellania.androidclient.utils.ResourceUtils;
import net.pellania.common.core.account.AccountKeyExtKt;

public class ViewHolderFormFieldText extends ViewHolderFormFieldBase
{
    private static final String TAG = "ViewHolderFormFieldText";

    private final LinkClickHandlerBase mLinkClickHandler;
    private final TextView mTvContent;

    public ViewHolderFormFieldText(ViewGroup parent, LinkClickHandlerBase linkClickHandler)
    {
        super(parent, R.layout.item_nd_form_field_simple);
        mTitleTv = itemView.findViewById(R.id.ff_simple_title);
        mTvContent = itemView.findViewById(R.id.ff_simple_content);
        mLinkClickHandler = linkClickHandler;
    }

    @Override
    public void bind(Object entry)
    {
        super.bind(entry);

        _L.d(TAG, "bind, entry: %s", mEntry);

        // A null result is treated as an empty field; an empty string still takes the filled
        // branch.
        String content = mEntry.getContentAsString();

        if (content != null)
        {
            mTvContent.setVisibility(View.VISIBLE);
            mTvContent.setText(content);
            // Deleted fields are drawn in the secondary text color so they read as inactive.
            mTvContent.setTextColor(mEntry.formField.deleted
                    ? ResourceUtils.getColor(net.pellania.resources.R.color.text_h2)
                    : ResourceUtils.getColor(net.pellania.resources.R.color.text_primary));
            mTvContent.setBackgroundResource(net.pellania.resources.R.drawable.bg_transparent);
        }
        else
        {
            mTvContent.setVisibility(View.VISIBLE);
            mTvContent.setText("");
            mTvContent.setBackgroundResource(net.pellania.resources.R.drawable.bg_nd_form_field_empty);
        }

        // this field type shows no title and gets clickable links
        if (mEntry.formField.typeId == FormField.FT_NOTE)
        {
            mTitleTv.setVisibility(View.GONE);
            // Links are resolved against the base URL of the entry's account, and the current
            // user's profile flag decides whether external links get a warning.
            LinkUtils.assignLinkSpannables(mTvContent, AccountKeyExtKt.baseUrl(mEntry.getAdapter().getAccountKey()), mLinkClickHandler,
                    Profile.hasExternalSourceWarningFlag(DiExtensionsKt.appComponent(getView()).ac().getUserProfile(mEntry.getAdapter().getAccountKey())), mEntry.getAdapter().ac());
        }
        else
        {
            // Must be reset here because recycled holders may have hidden the title for a note
            // field.
            mTitleTv.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void setAlphaForContent(float alpha)
    {
        super.setAlphaForContent(alpha);
        // Dims the value text as well as the parts the base class handles.
        mTvContent.setAlpha(alpha);
    }
}
