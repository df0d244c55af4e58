/*
 * Screen for writing a new announcement, built on the shared change-task form with the approvals,
 * assignee, spent-hours and folder controls hidden. The form starts with an active-until date one
 * week ahead and lets the user pick a single project. On submit, createNewTask checks for text,
 * fills CreateTaskParams with a temporary task id and the blog flag, queues a SyncEventNewTask in
 * the cache, starts a sync and goes back. GOT_SYNC broadcasts are routed to
 * showDialogOrNavigateBackOnDataUpdate.
 */
package net.pellania.androidclient;

import android.content.IntentFilter;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.UUID;

import net.pellania.androidclient.annotations.LogUserOnScreen;
import net.pellania.androidclient.common._L;
import net.pellania.androidclient.data.CreateTaskParams;
import net.pellania.androidclient.data.SyncEventNewTask;
import net.pellania.androidclient.dialogs.ErrorDialog;
import net.pellania.androidclient.network.requests.BaseRequest;
import net.pellania.androidclient.newdesign.MarkUpHelper;
import net.pellania.androidclient.service.IRequestCallback;
import net.pellania.androidclient.uistate.ProjectsListState;
import net.pellania.androidclient.utils.TypeCastingUtils;

@LogUserOnScreen(screenName = "New Announcement")
public class NewBlogFragment extends BaseChangeTaskFragment
{
    private static final String TAG = "NewBlogFragment";
    /**
     * Sets the change type, list type and parent id directly on the instance and turns on the
     * options menu.
     */
    public static NewBlogFragment newInstance(int userId, int parentTaskId)
    {
        _L.d(TAG, "newInstance(parentTaskId=%d)", parentTaskId);
        NewBlogFragment f = new NewBlogFragment();
        f.setUserID(userId);
        f.changeType = TASK_TYPE_NEWBLOG;
        f.listType = BaseRequest.LISTTYPE_BLOG;
        f._parentTaskId = parentTaskId;

        f.setHasOptionsMenu(true);
        return f;
    }

    public NewBlogFragment()
    {
    }

    private int _parentTaskId = 0;

    @Override
    protected void addFilterActions(IntentFilter intentFilter)
    {
        // Subscribes only to GOT_SYNC, the one action processSimpleEvent handles.
        intentFilter.addAction("GOT_SYNC");
    }

    @Override
    protected void processSimpleEvent(String action, IRequestCallback.SbiCallbackArgs message)
    {
        // Any other action falls through with no effect.
        switch (action)
        {
            case "GOT_SYNC":
                showDialogOrNavigateBackOnDataUpdate(message, 1);
                break;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        // When the cache is not ready, no view is returned and the base form is never inflated.
        if (cacheIsNotInitialized())
        {
            _L.d(TAG, "CacheController is not initialized, skipping");
            return null;
        }

        View rootView = super.onCreateView(inflater, container, savedInstanceState);

        setActivityTitle(R.string.new_message);
        ((TextView) rootView.findViewById(R.id.dueDateLabel)).setText(R.string.active_until_tp);
        ant_approvals_button.setVisibility(View.GONE);
        ant_to_button.setVisibility(View.GONE);
        ant_spenthours_button.setVisibility(View.GONE);
        ant_folder_button.setVisibility(View.GONE);
        dueDate = Calendar.getInstance();

        // The default is now plus 7 days: 7 * 24 * 3600 * 1000 = 604,800,000 ms, which still fits
        // in an int.
        dueDate.setTimeInMillis(System.currentTimeMillis() + 7 * 24 * 3600 * 1000);
        updateDueDateTitle();
        // Opens the project picker as a pseudo-dialog, passing the current projectsList and this
        // fragment as the listener that receives onProjectSelected.
        ant_projects_button.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                ((MainActivity) getActivity()).showPseudoDialog(ProjectsListFragment.newInstance(getUserID(), NewBlogFragment.this, new ProjectsListState(true, false), projectsList, 0));
            }
        });
        return rootView;
    }

    @Override
    public void onProjectSelected(boolean closed, int id, ArrayList<Integer> multiselected)
    {
        _L.d(TAG, "onProjectSelected(%b, %d, %s)", closed, id, multiselected);
        ((MainActivity) getActivity()).hidePseudoDialog();
        // A closed picker or id 0 leaves the selection unchanged; otherwise the list is replaced
        // by that one id, so at most one project is kept.
        if (!closed && id != 0)
        {
            projectsList.clear();
            projectsList.add(id);
            setTextProjectButton();
        }
    }

    @Override
    boolean isModified()
    {
        // Entered text, the ASAP box, a chosen project or any attachment each counts as a change;
        // with none of these, the base flag decides.
        if (newText.getText().length() > 0)
            return true;
        if (asapBox.isChecked())
            return true;
        if (projectsList != null && projectsList.size() > 0)
            return true;
        if (att != null && att.size() > 0)
            return true;
        return isModified;
    }

    @Override
    void performTask()
    {
        createNewTask();
    }

    private void createNewTask()
    {
        _L.d(TAG, "createNewBlogTask");

        // Empty text stops the submit with an error dialog and nothing is queued; whitespace-only
        // text still passes.
        if (newText == null || newText.getText().toString().equals(""))
        {
            showDialog(ErrorDialog.newInstance(getString(R.string.newtask_error_empty_title), getString(R.string.newtask_error_empty_body)));
            return;
        }

        CreateTaskParams params = new CreateTaskParams();
        // A temporary id from the cache identifies the new task, and the same id is used to
        // collect its attachments.
        params.taskId = cc().getNewTempTaskId();
        params.asapType = asapBox.isChecked() ? BaseRequest.ASAPTYPE_ASAP : BaseRequest.ASAPTYPE_PLAIN;
        // True whenever a due date is set, which onCreateView always does by default.
        params.isDueDateChanged = dueDate != null;
        params.text = MarkUpHelper.plainTextToMarkUpText(newText.getText().toString());
        params.dueDate = dueDate;
        params.category = BaseRequest.CATEGORY_UNDEFINED;
        // The current user is set as the reassign target.
        params.reassignPersonId = getUserID();
        params.attachmentsEx = TypeCastingUtils.att2ex(getAttaches(params.taskId, 0));
        params.addedProjectIds = projectsList;
        params.isBlog = true;

        // Each submit makes a fresh random guid for its sync event.
        String guid = UUID.randomUUID().toString();
        SyncEventNewTask nt = new SyncEventNewTask(params, guid, getUserID());
        // The event is queued before the sync starts, so it is already in the cache when that sync
        // runs.
        cc().addSyncEvent(nt);
        P.cm().startSync(getUserID());

        // Goes back only while the fragment is still attached to an activity.
        if (getActivity() != null)
            ((MainActivity)getActivity()).onBackPressed();
    }
}
