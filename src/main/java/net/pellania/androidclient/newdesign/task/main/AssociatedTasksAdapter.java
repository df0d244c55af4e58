/*
 * A ListAdapter that shows associated tasks as a mixed list of a header row, task rows and a "show
 * more" row, each chosen by the entry's getViewType. The DiffUtil callback matches task rows by
 * task id and compares their contents with equals. Other rows match by view type and always count
 * as unchanged. onCreateViewHolder passes the current listener fields into each holder's
 * constructor, so setAssociatedTaskClickListeners must be called before holders are created; later
 * changes do not reach holders that already exist.
 */
package net.pellania.androidclient.newdesign.task.main;

import android.annotation.SuppressLint;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.DiffUtil;
import androidx.recyclerview.widget.ListAdapter;

import net.pellania.androidclient.newdesign.associated_tasks.associated_task_list.adapter.entries.AssociatedSmallerTaskListEntry;
import net.pellania.androidclient.newdesign.associated_tasks.associated_task_list.adapter.entries.SmallerTaskEntryBase;
import net.pellania.androidclient.newdesign.associated_tasks.associated_task_list.adapter.viewholders.AssociatedSmallerTaskListHeaderViewHolder;
import net.pellania.androidclient.newdesign.associated_tasks.associated_task_list.adapter.viewholders.AssociatedSmallerTaskListShowMoreViewHolder;
import net.pellania.androidclient.newdesign.associated_tasks.associated_task_list.adapter.viewholders.AssociatedSmallerTaskListViewHolder;
import net.pellania.androidclient.service.CacheController;
import net.pellania.androidclient.ui.view.BaseViewHolder;
import net.pellania.androidclient.utils.AvatarLoader;
import net.pellania.common.ItemClickListener;

public class AssociatedTasksAdapter extends ListAdapter<SmallerTaskEntryBase, BaseViewHolder<SmallerTaskEntryBase>> {
    /**
     * Entries must return one of these three view types from getViewType, or onCreateViewHolder
     * throws; they differ from PARTICIPANTS_TYPE 18.
     */
    public static final int ASSOCIATED_TASK_TYPE = 19;
    public static final int ASSOCIATED_TASKS_HEADER_TYPE = 20;
    public static final int ASSOCIATED_TASKS_SHOW_MORE_TYPE = 21;

    private final CacheController cacheController;
    private final int userId;
    private final AvatarLoader avatarLoader;
    private ItemClickListener<Long> mAssociatedTaskListItemClickListener;
    private View.OnClickListener mShowFullAssociatedTasksListClickListener;
    private View.OnClickListener mAssociatedTaskCreationClickListener;

    /**
     * These getters return the constructor arguments; the adapter itself never reads them.
     */
    public CacheController cc() {
        return cacheController;
    }

    public int getUserId() {
        return userId;
    }

    public AvatarLoader getAvatarLoader() {
        return avatarLoader;
    }

    public AssociatedTasksAdapter(int userId, CacheController cacheController, AvatarLoader avatarLoader) {
        super(new DiffUtil.ItemCallback<SmallerTaskEntryBase>() {
            @Override
            public boolean areItemsTheSame(@NonNull SmallerTaskEntryBase oldItem, @NonNull SmallerTaskEntryBase newItem) {
                // Task rows match by task id; any other pair matches by view type, so header and
                // "show more" rows are never replaced, nor taken for a task row.
                if (oldItem instanceof AssociatedSmallerTaskListEntry && newItem instanceof AssociatedSmallerTaskListEntry) {
                    return ((AssociatedSmallerTaskListEntry) oldItem).getTaskId() == ((AssociatedSmallerTaskListEntry) newItem).getTaskId();
                } else {
                    return oldItem.getViewType() == newItem.getViewType();
                }
            }

            @SuppressLint("DiffUtilEquals")
            @Override
            public boolean areContentsTheSame(@NonNull SmallerTaskEntryBase oldItem, @NonNull SmallerTaskEntryBase newItem) {
                if (oldItem instanceof AssociatedSmallerTaskListEntry && newItem instanceof AssociatedSmallerTaskListEntry) {
                    // Relies on the entry's equals: unless it is overridden to compare fields, a
                    // new instance with the same data counts as changed and is rebound.
                    return oldItem.equals(newItem);
                } else {
                    // A header or show-more row that keeps its place is therefore never rebound by
                    // a list update.
                    return true;
                }
            }
        });
        this.cacheController = cacheController;
        this.userId = userId;
        this.avatarLoader = avatarLoader;
    }

    @Override
    public int getItemViewType(int position) {
        return getItem(position).getViewType();
    }

    @NonNull
    @Override
    public BaseViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        switch (viewType) {
            case ASSOCIATED_TASK_TYPE:
                return new AssociatedSmallerTaskListViewHolder(parent, mAssociatedTaskListItemClickListener);
            case ASSOCIATED_TASKS_HEADER_TYPE:
                return new AssociatedSmallerTaskListHeaderViewHolder(parent, mAssociatedTaskCreationClickListener, mShowFullAssociatedTasksListClickListener);
            case ASSOCIATED_TASKS_SHOW_MORE_TYPE:
                return new AssociatedSmallerTaskListShowMoreViewHolder(parent, mShowFullAssociatedTasksListClickListener);
            default:
                // Any view type not listed above fails at once.
                throw new RuntimeException("No view holder for view type: " + viewType);
        }
    }

    @Override
    public void onBindViewHolder(@NonNull BaseViewHolder holder, int position) {
        holder.bind(getItem(position));
        if (holder instanceof AssociatedSmallerTaskListViewHolder) {
            ((AssociatedSmallerTaskListViewHolder) holder).setIsDividerVisible(getItemCount() > position + 1 && getItem(position + 1) instanceof AssociatedSmallerTaskListEntry);
        }
        // Called after bind and the divider setting, so the hook sees the holder in its final
        // state.
        holder.onViewHolderBound();
    }

    /**
     * Stores the listeners only; holders created before this call keep whatever values the fields
     * held then, possibly null.
     */
    void setAssociatedTaskClickListeners(@NonNull ItemClickListener<Long> associatedTaskItemClickListener,
                                         @NonNull View.OnClickListener showFullAssociatedTasksListClickListener,
                                         @NonNull View.OnClickListener associatedTaskCreationClickListener) {
        mAssociatedTaskListItemClickListener = associatedTaskItemClickListener;
        mShowFullAssociatedTasksListClickListener = showFullAssociatedTasksListClickListener;
        mAssociatedTaskCreationClickListener = associatedTaskCreationClickListener;
    }
}
