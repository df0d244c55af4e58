package net.pellania.androidclient.ui.view.viewholder;

import android.view.View;

import net.pellania.androidclient.ui.entry.form.FormFieldEntryBase;
import net.pellania.androidclient.ui.view.BaseViewHolder;
import net.pellania.androidclient.utils.ViewUtils;

/**
 * The divider under a group of form fields. It shows nothing of its own and takes no clicks; like
 * the fields, it is dimmed while files or a note are being selected.
 */
public class ViewHolderTitleBottomDivider extends BaseViewHolder<FormFieldEntryBase>
{
    public ViewHolderTitleBottomDivider(View itemView)
    {
        super(itemView);
    }

    @Override
    public void onViewHolderBound()
    {
        if (mEntry == null)
            return;
        itemView.setAlpha(ViewUtils.getIsSelectingFilesAlpha(mEntry.getAdapter().isSelectingFiles() || mEntry.getAdapter().isSelectingNote()));
    }
}
