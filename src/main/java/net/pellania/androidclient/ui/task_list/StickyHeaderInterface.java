package net.pellania.androidclient.ui.task_list;

import android.content.Context;
import android.view.View;

/**
 * Adapter-side contract for sticky headers: the decoration asks it where headers sit, how to
 * inflate and bind them, and whether sorting by due date is active at all.
 */
public interface StickyHeaderInterface {

    /**
     * This method gets called by {@link TaskListItemDecoration} to fetch the position of the header item in the adapter
     * that is used for (represents) item at specified position.
     *
     * @param itemPosition int. Adapter's position of the item for which to do the search of the header item.
     * @return int. Position of the header item in the adapter.
     */
    int getHeaderPositionForItem(int itemPosition);

    /**
     * This method gets called by {@link TaskListItemDecoration} to get layout resource id for the header item at specified adapter's position.
     *
     * @param position     int. Position of a header item in the adapter.
     * @param parentRecyclerView Context of the parent RecyclerView.
     * @return int. Layout resource id.
     */
    int getHeaderLayout(int position, Context parentRecyclerView);

    /**
     * This method gets called by {@link TaskListItemDecoration} to setup the header View.
     *
     * @param header   View. Header's view to setup.
     * @param adapterPosition int. Position of a header item in the adapter.
     */
    void bindHeaderData(View header, int adapterPosition);

    /**
     * @param itemPosition int. Position of a header item in the adapter.
     * @return true, if item view type is a header one, otherwise returns false
     */
    boolean isHeader(int itemPosition);

    /**
     * Method to determine by which property tasks are sorted
     * - by due date or by time created
     *
     * @return true, if sorting is by due date, otherwise returns false
     */
    boolean getDueSortedState();
}
