/*
 * Declares the view and presenter contract for starting a new associated task. The presenter
 * receives the user's choices (show options, plain subtask, subtask from a form) and answers by
 * asking the view to open the matching screen.
 */
package net.pellania.androidclient.newdesign.associated_tasks.associated_task_creation;

import net.pellania.androidclient.newdesign.arch.MvpContract;
import net.pellania.common.core.account.AccountKey;

public interface AssociatedTaskCreationContract
{
    interface View extends MvpContract.View
    {
        void openNewSubTaskCreation(long taskId);
        void openNewSubTaskFromFormCreation(long taskId);
        void showNewAssociatedTaskCreationOptions(AccountKey accountKey);
    }

    interface Presenter extends MvpContract.Presenter<AssociatedTaskCreationContract.View>
    {
        void onNewAssociatedTaskCreationClicked();
        void onNewSubTaskClicked();
        void onNewSubTaskFromFormClicked();
    }
}
