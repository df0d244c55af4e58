/*
 * Keeps the current task id and account key and turns each creation click into one view request
 * carrying the stored value. update replaces both values without notifying the view, so only later
 * clicks use the new ones.
 */
package net.pellania.androidclient.newdesign.associated_tasks.associated_task_creation;

import net.pellania.androidclient.newdesign.arch.PresenterBase;
import net.pellania.common.core.account.AccountKey;

public class AssociatedTaskCreationPresenterImpl extends PresenterBase<AssociatedTaskCreationContract.View> implements AssociatedTaskCreationContract.Presenter
{
    private long mTaskId;
    private AccountKey accountKey;

    public AssociatedTaskCreationPresenterImpl(long iataskId, AccountKey iaccountKey)
    {
        mTaskId = iataskId;
        accountKey = iaccountKey;
    }

    public void update(long iTaskId, AccountKey iAccountKey)
    {
        mTaskId = iTaskId;
        accountKey = iAccountKey;
    }

    @Override
    public void onNewAssociatedTaskCreationClicked()
    {
        // mView is used without a null check, so a view must be attached before any click arrives.
        mView.showNewAssociatedTaskCreationOptions(accountKey);
    }

    @Override
    public void onNewSubTaskClicked()
    {
        mView.openNewSubTaskCreation(mTaskId);
    }

    @Override
    public void onNewSubTaskFromFormClicked()
    {
        mView.openNewSubTaskFromFormCreation(mTaskId);
    }
}
