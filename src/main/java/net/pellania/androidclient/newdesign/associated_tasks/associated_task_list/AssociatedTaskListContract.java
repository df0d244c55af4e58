/*
 * Generic view and presenter contract for associated-task lists, with the entry type T chosen by
 * each implementation; the presenter builds entries on request and routes clicks to navigation.
 */
package net.pellania.androidclient.newdesign.associated_tasks.associated_task_list;

import java.util.List;

import net.pellania.androidclient.newdesign.arch.MvpContract;

public interface AssociatedTaskListContract
{
    interface View<T> extends MvpContract.View
    {
        void showAssociatedTaskList(long taskId, List<T> items);
        void goToAssociatedTask(long taskId);
    }

    interface Presenter<T> extends MvpContract.Presenter<View<T>>
    {
        void onAssociatedTaskListRequested();
        void onAssociatedTaskClicked(long taskId);
    }
}
