/*
 * Shows a multi-step workflow as one flat RecyclerView list of headers, participants and
 * add-participant rows, each tagged with an optional step number, and lets the user drag
 * participants between steps and swipe them away. Every change follows one path: copy the current
 * list, let MultiStepWorkflowHelper mutate mItems in place, then diff the copy against the result
 * so RecyclerView animates only what changed. The ItemTouchHelper and its Callback share mItems
 * with the adapter and call back into the private mutators. The item list can be written to a
 * Bundle with saveState and read back by the Bundle constructor under the same key.
 */
package net.pellania.androidclient.newdesign.multistepworkflow;

import android.graphics.Canvas;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.core.view.ViewCompat;
import androidx.recyclerview.widget.DiffUtil;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import net.pellania.androidclient.R;
import net.pellania.androidclient.factory.FormDataCalculatorFactory;
import net.pellania.androidclient.helpers.Broadcaster;
import net.pellania.androidclient.helpers.DownloadHelper;
import net.pellania.androidclient.helpers.ImageProvider;
import net.pellania.androidclient.newdesign.account.AccountController;
import net.pellania.androidclient.newdesign.adapters.AdapterWithCacheNd;
import net.pellania.androidclient.newdesign.multistepworkflow.model.MultiStepWorkflowData;
import net.pellania.androidclient.newdesign.multistepworkflow.model.ParticipantData;
import net.pellania.androidclient.newdesign.multistepworkflow.viewholder.AddParticipantViewHolder;
import net.pellania.androidclient.newdesign.multistepworkflow.viewholder.HeaderViewHolder;
import net.pellania.androidclient.newdesign.multistepworkflow.viewholder.MultiStepWorkflowViewHolder;
import net.pellania.androidclient.newdesign.multistepworkflow.viewholder.ParticipantViewHolder;
import net.pellania.androidclient.service.CacheController;
import net.pellania.androidclient.ui.fragment.TaskParticipantsController;
import net.pellania.androidclient.utils.AvatarLoader;
import net.pellania.androidclient.utils.ResourceUtils;
import net.pellania.common.ItemClickListener;
import net.pellania.common.core.account.AccountKey;

public class MultiStepWorkflowAdapter extends AdapterWithCacheNd<MultiStepWorkflowViewHolder> {
    /**
     * These values must match what each item returns from getItemViewType, because the adapter
     * picks the holder from them and getParticipants casts every VIEWTYPE_PARTICIPANT item to
     * ParticipantData.
     */
    public static final int VIEWTYPE_PARTICIPANT        = 0;
    public static final int VIEWTYPE_ADD_PARTICIPANT    = 1;
    public static final int VIEWTYPE_HEADER             = 2;

    private static final String PARTICIPANT_IDS_KEY             = "PARTICIPANT_IDS_KEY";

    /**
     * Owned and mutated in place by this adapter and MultiStepWorkflowHelper; items whose step is
     * null sit outside any step, and getAssigneeId reads the participant among them as the
     * assignee.
     */
    private final ArrayList<MultiStepWorkflowData> mItems;
    private final ItemClickListener<Integer> mAddParticipantClickListener;
    private final View.OnClickListener mAssigneeClickListener;
    private final boolean mWatchersAreAllowed;

    public MultiStepWorkflowAdapter(ArrayList<MultiStepWorkflowData> items,
                                    ItemClickListener<Integer> addParticipantClickListener,
                                    View.OnClickListener assigneeClickListener,
                                    AccountKey accountKey,
                                    CacheController cacheController,
                                    boolean watchersAreAllowed,
                                    AccountController accountController,
                                    ImageProvider imageProvider,
                                    AvatarLoader avatarLoader,
                                    FormDataCalculatorFactory formDataCalculatorFactory,
                                    Broadcaster broadcaster,
                                    DownloadHelper downloadHelper) {
        super(accountKey, cacheController, accountController, imageProvider, avatarLoader, formDataCalculatorFactory, broadcaster, downloadHelper);
        mItems = items;
        mAddParticipantClickListener = addParticipantClickListener;
        mAssigneeClickListener = assigneeClickListener;
        mWatchersAreAllowed = watchersAreAllowed;
    }

    /**
     * Restores the list stored by saveState under PARTICIPANT_IDS_KEY; the fragment argument is
     * accepted because it serves as the add-participant click listener.
     */
    public MultiStepWorkflowAdapter(Bundle savedInstanceState,
                                    MultiStepWorkflowFragmentNd addParticipantClickListener,
                                    View.OnClickListener assigneeClickListener,
                                    AccountKey accountKey,
                                    CacheController cacheController,
                                    boolean watchersAreAllowed,
                                    AccountController accountController,
                                    ImageProvider imageProvider,
                                    AvatarLoader avatarLoader,
                                    FormDataCalculatorFactory formDataCalculatorFactory,
                                    Broadcaster broadcaster,
                                    DownloadHelper downloadHelper) {
        this(savedInstanceState.getParcelableArrayList(PARTICIPANT_IDS_KEY),
                addParticipantClickListener,
                assigneeClickListener,
                accountKey,
                cacheController,
                watchersAreAllowed,
                accountController,
                imageProvider,
                avatarLoader,
                formDataCalculatorFactory,
                broadcaster,
                downloadHelper);
    }

    @NonNull
    @Override
    public MultiStepWorkflowViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());

        // An unknown view type falls through to null, so every item must report one of the three
        // VIEWTYPE values.
        switch (viewType) {
            case VIEWTYPE_PARTICIPANT:
                return new ParticipantViewHolder(
                        inflater.inflate(R.layout.item_nd_multistep_participant, parent, false),
                        avatarLoader,
                        ac);
            case VIEWTYPE_ADD_PARTICIPANT:
                return new AddParticipantViewHolder(
                        inflater.inflate(R.layout.item_nd_multistep_add_participant, parent, false));
            case VIEWTYPE_HEADER:
                return new HeaderViewHolder(inflater
                        .inflate(R.layout.item_nd_multistep_header, parent, false));
        }

        return null;
    }

    @Override
    public void onBindViewHolder(@NonNull MultiStepWorkflowViewHolder holder, int position) {
        // Every holder receives the shared itemTouchHelper; since long-press drag is disabled in
        // Callback, dragging starts only when something calls startDrag on it.
        holder.bind(
                mItems.get(position),
                itemTouchHelper,
                mAssigneeClickListener,
                mAddParticipantClickListener,
                getAccountKey(),
                cc());
    }

    @Override
    public int getItemCount() {
        return mItems.size();
    }

    @Override
    public int getItemViewType(int position) {
        return mItems.get(position).getItemViewType();
    }

    /**
     * Inserts the given participant ids into a step at the position from getInsertPosition, then
     * recomputes derived item data; if the step has no clickable item the call does nothing.
     */
    public void addParticipants(int step, @NonNull Collection<Integer> participantIds) {
        int lastInsertPosition = getInsertPosition(step);
        if (lastInsertPosition == -1)
            return;

        // The shallow copy must be taken before the helper mutates mItems, otherwise the diff
        // would compare the list with itself and dispatch no updates.
        ArrayList<MultiStepWorkflowData> oldItems = new ArrayList<>(mItems);

        MultiStepWorkflowHelper.addParticipants(
                mItems,
                step,
                participantIds,
                lastInsertPosition);
        MultiStepWorkflowHelper.updateData(mItems, mWatchersAreAllowed);

        notifyItemsChanged(oldItems);
    }

    @NonNull
    public ArrayList<Integer> getStepParticipants(int step) {
        ArrayList<Integer> stepParticipants = new ArrayList<>();

        for (MultiStepWorkflowData data : mItems) {
            if (!(data instanceof ParticipantData))
                continue;

            // getStep returns a boxed value, so the null test must come first; the comparison then
            // unboxes it against the int step.
            if (data.getStep() == null || data.getStep() != step)
                continue;

            stepParticipants.add(((ParticipantData) data).getId());
        }

        return stepParticipants;
    }

    /**
     * Builds one list per step in list order, relying on steps appearing contiguously and
     * ascending from 0: the first item seen with step N adds list N when exactly N lists exist.
     * Header and add rows still open their step's list, so a step with no participants yields an
     * empty list.
     */
    public List<ArrayList<TaskParticipantsController.TaskParticipant>> getParticipants() {
        List<ArrayList<TaskParticipantsController.TaskParticipant>> participants = new ArrayList<>();

        for (MultiStepWorkflowData data : mItems) {
            if (data.getStep() == null)
                continue;

            if (participants.size() == data.getStep())
                participants.add(new ArrayList<>());

            if (data.getItemViewType() != VIEWTYPE_PARTICIPANT)
                continue;

            ParticipantData participantData = (ParticipantData) data;
            participants.get(data.getStep()).add(participantData.getParticipant());
        }

        // Drops only trailing empty steps and stops at the first non-empty one; for example [[p1],
        // [], [p2], []] becomes [[p1], [], [p2]], keeping the empty middle step.
        for (int i = participants.size() - 1; i >= 0; i--) {
            if (participants.get(i).isEmpty())
                participants.remove(i);
            else
                break;
        }

        return participants;
    }

    public void updateAssignee(int assigneeId) {
        ArrayList<MultiStepWorkflowData> oldItems = new ArrayList<>(mItems);
        MultiStepWorkflowHelper.setAssignee(mItems, assigneeId);
        notifyItemsChanged(oldItems);
    }

    /**
     * The whole item list is stored, not just ids, so the Bundle constructor can restore headers
     * and steps exactly as they were.
     */
    public void saveState(@NonNull Bundle outState) {
        outState.putParcelableArrayList(PARTICIPANT_IDS_KEY, mItems);
    }

    private void removeParticipant(int position) {
        ArrayList<MultiStepWorkflowData> oldItems = new ArrayList<>(mItems);
        MultiStepWorkflowHelper.removeParticipant(mItems, position);
        notifyItemsChanged(oldItems);
    }

    private void moveParticipant(int from, int to) {
        // The target row's step decides where the participant lands; the exact drop index toPos is
        // not used, only the step's insert position.
        int lastInsertPosition = getInsertPosition(mItems.get(to).getStep());
        if (lastInsertPosition == -1)
            return;

        ArrayList<MultiStepWorkflowData> oldItems = new ArrayList<>(mItems);
        MultiStepWorkflowHelper.moveParticipant(mItems, from, lastInsertPosition);

        notifyItemsChanged(oldItems);
    }

    private void invalidateData() {
        ArrayList<MultiStepWorkflowData> oldItems = new ArrayList<>(mItems);
        MultiStepWorkflowHelper.updateData(mItems, mWatchersAreAllowed);
        notifyItemsChanged(oldItems);
    }

    /**
     * Diffing old against new lets RecyclerView dispatch precise insert, remove, move and change
     * events instead of a full refresh.
     */
    private void notifyItemsChanged(List<MultiStepWorkflowData> oldItems) {
        new DiffHelper(oldItems, mItems).calculateDiff(this);
    }

    /**
     * The loop runs from the end and overwrites the match each time, so it returns the lowest
     * index of a clickable item in the step: with matches at 3 and 5 it visits 5, then 3, and
     * returns 3. It returns -1 when the step has none.
     */
    private int getInsertPosition(int step) {
        int lastOfStepPosition = -1;
        for (int i = mItems.size() - 1; i >= 0; i--) {
            MultiStepWorkflowData item = mItems.get(i);
            if (item.isClickable()
                    && item.getStep() != null
                    && item.getStep() == step) {
                lastOfStepPosition = i;
            }
        }
        return lastOfStepPosition;
    }

    /**
     * Returns the id of the first participant with no step, or 0 when there is none.
     */
    public int getAssigneeId() {
        for (MultiStepWorkflowData workflowData : mItems) {
            if (workflowData instanceof ParticipantData
                    && workflowData.getStep() == null) {
                return ((ParticipantData) workflowData).getParticipant().getId();
            }
        }
        return 0;
    }

    /**
     * Identity comes from the items' same method, while contents count as unchanged only when both
     * lists hold the very same object, so any item the helper replaces with a new instance gets
     * rebound.
     */
    private static class DiffHelper extends DiffUtil.Callback {
        private final List<MultiStepWorkflowData> oldItems;
        private final List<MultiStepWorkflowData> newItems;

        DiffHelper(List<MultiStepWorkflowData> oldItems, List<MultiStepWorkflowData> newItems) {
            this.oldItems = oldItems;
            this.newItems = newItems;
        }

        @Override
        public int getOldListSize() {
            return oldItems.size();
        }

        @Override
        public int getNewListSize() {
            return newItems.size();
        }

        @Override
        public boolean areItemsTheSame(int oldItemPosition, int newItemPosition) {
            return oldItems.get(oldItemPosition).same(newItems.get(newItemPosition));
        }

        @Override
        public boolean areContentsTheSame(int oldItemPosition, int newItemPosition) {
            return oldItems.get(oldItemPosition) == newItems.get(newItemPosition);
        }

        private void calculateDiff(RecyclerView.Adapter adapter) {
            DiffUtil.calculateDiff(this).dispatchUpdatesTo(adapter);
        }
    }

    /**
     * Built during field initialisation, before the constructor body runs; Callback is an inner
     * class, so it reads this adapter's mItems directly.
     */
    public final ItemTouchHelper itemTouchHelper = new ItemTouchHelper(new Callback());

    private class Callback extends ItemTouchHelper.Callback {

        /**
         * Sizes are converted from dp to pixels once per callback instance.
         */
        private final int iconSize = ResourceUtils.dpToPx(24);
        private final int iconMargin = ResourceUtils.dpToPx(16);

        private final int elevationUp = ResourceUtils.dpToPx(2);
        private final int elevationDown = ResourceUtils.dpToPx(0);

        private ColorDrawable swipeBackground;
        private Drawable swipeIcon;

        @Override
        public boolean isLongPressDragEnabled() { return false; }

        /**
         * Detached holders and non-reorderable items get no movement at all; reorderable ones can
         * be dragged up or down and swiped toward START.
         */
        @Override
        public int getMovementFlags(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolder) {
            if (viewHolder.getAdapterPosition() == RecyclerView.NO_POSITION ||
                    !mItems.get(viewHolder.getAdapterPosition()).isReorderable()) {
                return 0;
            } else {
                return makeMovementFlags(ItemTouchHelper.UP | ItemTouchHelper.DOWN, ItemTouchHelper.START);
            }
        }

        @Override
        public boolean onMove(@NonNull RecyclerView recyclerView,
                              @NonNull RecyclerView.ViewHolder viewHolder,
                              @NonNull RecyclerView.ViewHolder target) {
            // A drop target is accepted only when both rows belong to a step, the steps differ,
            // and the target step is at least 0, so reordering within one step never happens.
            return viewHolder.getAdapterPosition() != RecyclerView.NO_POSITION
                    && target.getAdapterPosition() != RecyclerView.NO_POSITION
                    && mItems.get(viewHolder.getAdapterPosition()).getStep() != null
                    && mItems.get(target.getAdapterPosition()).getStep() != null
                    && !mItems.get(viewHolder.getAdapterPosition()).getStep()
                    .equals(mItems.get(target.getAdapterPosition()).getStep())
                    && mItems.get(target.getAdapterPosition()).getStep() >= 0;
        }

        @Override
        public void onMoved(@NonNull RecyclerView recyclerView,
                            @NonNull RecyclerView.ViewHolder viewHolder, int fromPos,
                            @NonNull RecyclerView.ViewHolder target, int toPos, int x, int y) {
            super.onMoved(recyclerView, viewHolder, fromPos, target, toPos, x, y);
            // super.onMoved runs first, then the participant is moved into the target step and the
            // list is diffed.
            moveParticipant(fromPos, toPos);
        }

        @Override
        public void onSwiped(@NonNull RecyclerView.ViewHolder viewHolder, int direction) {
            // Removal and recomputation are two separate diffs; invalidateData refreshes derived
            // data, such as the assignee or watcher state, that the removal may have affected.
            removeParticipant(viewHolder.getAdapterPosition());
            invalidateData();
        }

        @Override
        public void onChildDraw(@NonNull Canvas c,
                                @NonNull RecyclerView recyclerView,
                                @NonNull RecyclerView.ViewHolder viewHolder,
                                float dX, float dY,
                                int actionState,
                                boolean isCurrentlyActive) {
            // super is not called, so the item is translated here by hand for both drag and swipe.
            viewHolder.itemView.setTranslationX(dX);
            viewHolder.itemView.setTranslationY(dY);

            // Raised elevation marks a row that is active or offset right or down; a row offset
            // only left or up while inactive drops back to zero.
            ViewCompat.setElevation(viewHolder.itemView, dX > 0 || dY > 0 || isCurrentlyActive
                    ? elevationUp
                    : elevationDown);

            switch (actionState) {
                case ItemTouchHelper.ACTION_STATE_SWIPE: {
                    // The background and icon are created lazily on the first swipe frame and
                    // reused afterwards.
                    if (swipeBackground == null)
                        swipeBackground = new ColorDrawable(ResourceUtils.getColor(net.pellania.resources.R.color.error));
                    if (swipeIcon == null)
                        swipeIcon = ResourceUtils.getDrawable(net.pellania.resources.R.drawable.ic_delete_white);

                    final View itemView = viewHolder.itemView;

                    // Swiping toward START gives a negative dX in left-to-right layouts, so the
                    // red band runs from the right edge back to where the row has moved.
                    swipeBackground.setBounds((int)(itemView.getRight() + dX),
                            itemView.getTop(),
                            itemView.getRight(),
                            itemView.getBottom());
                    swipeBackground.draw(c);

                    // Centres the icon vertically; with top 100, height 72 and iconSize 24 px the
                    // icon top is 100 + 36 - 12 = 124.
                    final int iconTop = itemView.getTop() + (itemView.getHeight() >> 1) - (iconSize >> 1);
                    swipeIcon.setBounds(itemView.getRight() - iconSize - iconMargin,
                            iconTop,
                            itemView.getRight() - iconMargin,
                            iconTop + iconSize);
                    swipeIcon.draw(c);
                }
            }
        }

        @Override
        public void clearView(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolder) {
            // Resets the manual translation and elevation applied in onChildDraw, since super was
            // never called to do it.
            viewHolder.itemView.setTranslationX(0);
            viewHolder.itemView.setTranslationY(0);
            ViewCompat.setElevation(viewHolder.itemView, elevationDown);

            // Runs after every drag or swipe ends, so derived data is recomputed once the gesture
            // settles.
            invalidateData();
        }
    }
}
