/*
 * Base view holder for workflow rows. bind stores the row, a drag helper and a step click
 * listener, and the click handler and the drag touch listener use them later. Clicks report the
 * row's step, and touches on a handle start a drag.
 */
package net.pellania.androidclient.newdesign.multistepworkflow.viewholder;

import android.view.MotionEvent;
import android.view.View;

import androidx.recyclerview.widget.ItemTouchHelper;

import net.pellania.androidclient.helpers.VibratorHelper;
import net.pellania.androidclient.newdesign.multistepworkflow.model.MultiStepWorkflowData;
import net.pellania.androidclient.service.CacheController;
import net.pellania.androidclient.ui.view.BaseViewHolder;
import net.pellania.common.ItemClickListener;
import net.pellania.common.core.account.AccountKey;

public abstract class MultiStepWorkflowViewHolder<T extends MultiStepWorkflowData> extends BaseViewHolder<T> {

    private ItemTouchHelper dragTouchHelper;
    private ItemClickListener<Integer> stepClickListener;

    public MultiStepWorkflowViewHolder(View itemView) {
        super(itemView);
        // The holder is its own click listener. Subclasses may replace it on each bind, as the
        // participant holder does.
        itemView.setOnClickListener(this);
    }

    /**
     * The assignee listener, account key and cache are not used here. They are passed on for
     * subclasses that override this method.
     */
    public void bind(T entry,
                     ItemTouchHelper dragTouchHelper,
                     View.OnClickListener assigneeClickListener,
                     ItemClickListener<Integer> stepClickListener,
                     AccountKey mAccountKey,
                     CacheController mCache) {
        super.bind(entry);
        this.dragTouchHelper = dragTouchHelper;
        this.stepClickListener = stepClickListener;
    }

    @Override
    public void onClick(View v) {
        if (mEntry.isClickable() && stepClickListener != null) {
            // The step may be null for rows without one, and it is passed on unchanged.
            stepClickListener.onItemClicked(mEntry.getStep());
        }
    }

    protected View.OnTouchListener getTouchListener() {
        return (v, event) -> {
            int action = event.getActionMasked();
            switch (action) {
                // The drag starts on the first touch rather than after a long press. Returning
                // false leaves the event unconsumed for the view.
                case MotionEvent.ACTION_DOWN:
                    if (dragTouchHelper != null) {
                        dragTouchHelper.startDrag(this);
                        VibratorHelper.shortVibration();
                    }
                    break;
            }
            return false;
        };
    }
}
