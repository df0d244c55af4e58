/*
 * A creation view with no toolbar menu that acts as a click listener: any click on a view it is
 * set on asks the presenter to show the creation options.
 */
package net.pellania.androidclient.newdesign.associated_tasks.associated_task_creation;

import android.view.View;

public class AssociatedTaskCreationFromDialogViewImpl extends AssociatedTaskCreationFromMenuViewImpl implements View.OnClickListener
{
    public AssociatedTaskCreationFromDialogViewImpl(AssociatedTaskCreationContract.Presenter presenter)
    {
        super(presenter, null);
    }

    @Override
    public void onClick(View v)
    {
        mPresenter.onNewAssociatedTaskCreationClicked();
    }
}
