/*
 * Shows a date separator row in the comment feed, dimming it during file or note selection and
 * tinting its background for unread entries.
 */
package net.pellania.androidclient.ui.view.viewholder;

import android.view.View;
import android.widget.TextView;

import net.pellania.androidclient.R;
import net.pellania.androidclient.ui.entry.comment.DateEntry;
import net.pellania.androidclient.ui.view.BaseViewHolder;
import net.pellania.androidclient.utils.ViewUtils;

public class ViewHolderDate extends BaseViewHolder
{
    public TextView tvDate;

    public ViewHolderDate(View itemView)
    {
        super(itemView);

        tvDate = itemView.findViewById(R.id.nd_comment_date);
    }

    @Override
    public void bind(Object item)
    {
        // The cast assumes only DateEntry items are bound here; the label is the entry's toString.
        DateEntry entry = (DateEntry) item;
        tvDate.setText(entry.toString());
        tvDate.setAlpha(ViewUtils.getIsSelectingFilesAlpha(entry.getAdapter().isSelectingFiles()
                || entry.getAdapter().isSelectingNote()));
        itemView.setBackgroundResource(entry.markAsUnread
                ? net.pellania.resources.R.color.unread_note_background
                : net.pellania.resources.R.color.transparent);
    }
}
