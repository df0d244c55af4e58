/*
 * Binds a header row by showing its title in a text view.
 */
package net.pellania.androidclient.newdesign.multistepworkflow.viewholder;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.ItemTouchHelper;

import net.pellania.androidclient.newdesign.multistepworkflow.model.HeaderData;
import net.pellania.androidclient.service.CacheController;
import net.pellania.common.ItemClickListener;
import net.pellania.common.core.account.AccountKey;

public class HeaderViewHolder extends MultiStepWorkflowViewHolder<HeaderData> {

    private final TextView stepTitle;

    public HeaderViewHolder(View itemView) {
        super(itemView);
        // The item view itself is the title, so the layout root must be a TextView or this cast
        // throws.
        stepTitle = (TextView) itemView;
    }

    @Override
    public void bind(HeaderData entry,
                     ItemTouchHelper dragTouchHelper,
                     View.OnClickListener assigneeClickListener,
                     ItemClickListener<Integer> stepActionClickListener,
                     AccountKey mAccountKey,
                     CacheController mCache) {
        // This calls the one-argument bind, so only the entry is stored. The drag helper and step
        // listener are not kept, so the base onClick never reaches a step listener for header
        // rows.
        super.bind(entry);

        stepTitle.setText(entry.getTitle());
    }
}
