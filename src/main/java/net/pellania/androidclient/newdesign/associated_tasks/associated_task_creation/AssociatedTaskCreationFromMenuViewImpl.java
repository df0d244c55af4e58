/*
 * Connects a toolbar menu to the associated-task creation presenter. The constructor inflates the
 * menu and routes its two subtask items to the matching presenter calls, while the view callbacks
 * the presenter answers with do nothing in this class.
 */
package net.pellania.androidclient.newdesign.associated_tasks.associated_task_creation;

import androidx.appcompat.widget.Toolbar;

import net.pellania.common.core.account.AccountKey;
import net.pellania.resources.R;

public class AssociatedTaskCreationFromMenuViewImpl implements AssociatedTaskCreationContract.View
{
    /**
     * Package-private so the dialog subclass can forward its clicks to the same presenter.
     */
    AssociatedTaskCreationContract.Presenter mPresenter;

    public AssociatedTaskCreationFromMenuViewImpl(AssociatedTaskCreationContract.Presenter presenter, Toolbar menuHost)
    {
        mPresenter = presenter;
        // A null toolbar skips all menu setup; the dialog subclass relies on this by passing null.
        if (menuHost != null)
        {
            menuHost.inflateMenu(R.menu.nd_associated_task_creation_menu);
            menuHost.setOnMenuItemClickListener(item ->
            {
                int id = item.getItemId();
                if(id == R.id.nd_associated_task_creation_action_subtask)
                {
                    mPresenter.onNewSubTaskClicked();
                    return true;
                }
                else if(id == R.id.nd_associated_task_creation_action_subtask_from_form)
                {
                    mPresenter.onNewSubTaskFromFormClicked();
                    return true;
                }
                // Returning false reports the item as not consumed by this listener.
                return false;
            });
        }
    }

    @Override
    public void openNewSubTaskCreation(long taskId) {
        //do nothing
    }

    @Override
    public void openNewSubTaskFromFormCreation(long taskId)
    {
        //do nothing
    }

    @Override
    public void showNewAssociatedTaskCreationOptions(AccountKey accountKey) {
        //do nothing
    }
}
