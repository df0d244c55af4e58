/*
 * Builds the screen for changing one task, such as reopening, taking over, replying, forwarding,
 * commenting, scheduling, moving to a folder, or reacting with approve, reject, acknowledge,
 * decide later or unsubscribe. It sits on the form that BaseChangeTaskFragment supplies.
 * newInstance copies the action, task id, recipient and folder flags from a ChangeTaskState into
 * fields. onCreateView then reads the task through taskCalculator to prefill the subject, follow
 * state, schedule date and folder label, and uses changeType to pick the title, the recipient and
 * which buttons stay visible. Picking a reaction row or a folder in MoveToFolderDialog rewrites
 * changeType, follow, changeFolder, subject and scheduledDate, which isModified inspects before
 * performTask delegates to changeTask.
 */
package net.pellania.androidclient;

import android.content.res.Configuration;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CheckedTextView;
import android.widget.ListView;
import android.widget.TextView;

import java.util.Calendar;
import java.util.Date;

import net.pellania.androidclient.annotations.LogUserOnScreen;
import net.pellania.androidclient.common._L;
import net.pellania.androidclient.dialogs.ApproveDialog;
import net.pellania.androidclient.dialogs.MoveToFolderDialog;
import net.pellania.androidclient.helpers.AcHelp;
import net.pellania.androidclient.helpers.TaskHelper;
import net.pellania.androidclient.uistate.ChangeTaskState;
import net.pellania.androidclient.utils.ResourceUtils;

@LogUserOnScreen(screenName = "Change Task")
public class ChangeTaskFragment extends BaseChangeTaskFragment implements MoveToFolderDialog.CallBack {
	private static final String TAG = "ChangeTaskFragment";
	/**
	 * Kept from newInstance; onCreateView reads only its qa_text, to prefill the new text box.
	 */
	private ChangeTaskState _cts;
	/**
	 * Copied from the state's openFolder flag; when true, onActivityCreated opens the folder
	 * dialog as soon as the view exists.
	 */
	private boolean _openFolders;

	/**
	 * Fills the fields before any view is built, so onCreateView can rely on them. A personId of 0
	 * means no recipient was given, so the current user is looked up instead; for example,
	 * personId 0 with userID 17 makes person 17 the recipient. The follow value set here is later
	 * replaced by the task's own value in onCreateView.
	 */
	public static ChangeTaskFragment newInstance(int userID, ChangeTaskState cts, TaskFragment parent)
	{
		// This local TAG shadows the class constant, so each log call below passes the class TAG
		// explicitly and this short tag as a second argument.
		final String TAG = "CTF";
		_L.clearTag(TAG);
		_L.D(ChangeTaskFragment.TAG, TAG, "newInstance(taskid: %d, changeType: %d)", cts.taskId, cts.changeType);
        _L.D(ChangeTaskFragment.TAG, TAG, "newInstance(to_pid: %d, qa_text: %s)", cts.personId, cts.qa_text);

        ChangeTaskFragment f = new ChangeTaskFragment();
		f.setUserID(userID);
		f._cts = cts;
		f.taskid = cts.taskId;
		f.changeType = cts.changeType;
		f.currentToPerson = f.cc().getPerson(cts.personId != 0
                ? cts.personId : userID); // assume the current user
        _L.D(ChangeTaskFragment.TAG, TAG, "newInstance, currentToPerson: %s)", f.currentToPerson);

        f.follow = cts.follow;
		f._openFolders = cts.openFolder;
		f._parent = parent;
		f.setHasOptionsMenu(true);
		_L.D(ChangeTaskFragment.TAG, TAG, "newInstance, all done");
		return f;
	}

	/**
	 * Returns null without building anything when the cache is not initialized. Otherwise the base
	 * class inflates the form and binds the widgets used here, and task data read through
	 * taskCalculator then overrides subject, follow and schedule date.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		if (cacheIsNotInitialized())
		{
			_L.d(TAG, "CacheController is not initialized, skipping");
			return null;
		}

		View v = super.onCreateView(inflater, container, savedInstanceState);

		_L.D(ChangeTaskFragment.TAG, "CTF", "onCreateView");

		subject = taskCalculator.getSubject(taskid);
		if (subject == null)
			subject = "";
		follow = taskCalculator.getFollowInt(taskid);

		// Reset first, so a task with no schedule date leaves no stale date in the field.
		scheduledDate = null;
		Calendar sCal = taskCalculator.getScheduleDate(taskid);
		if (sCal != null)
		{
			scheduledDate = sCal.getTime();
		}

		final int category = taskCalculator.getCategory(taskid);
        if ( taskIsScheduled(category, sCal) )
		{
			showScheduledBtn(true);
		}

        boolean isAncora = TaskHelper.isAncora(taskCalculator.getProjectIds(taskid));

		// approve, reject, decide later, acknowledge, unsubscribe
		if (changeType == TASK_TYPE_APPROVE || changeType == TASK_TYPE_REJECT || changeType == TASK_TYPE_DECIDE_LATER
				 || changeType == TASK_TYPE_ACKNOWLEDGE
				|| changeType == TASK_TYPE_UNSUBSCRIBE)
		{
			// The requested action is turned into a row index by matching its localized label
			// against the generated choices, and that row starts checked. unsub_pos is kept so the
			// adapter can disable the unsubscribe row.
			String[] approveTypes = ApproveDialog.getChoicesLabels(true, true, isAncora);
			final int unsub_pos = ApproveDialog.getApproveIndexInChoices(ResourceUtils.string(R.string.approvetype_unsubscribe), approveTypes);
			int type = 0;
			if (changeType == TASK_TYPE_APPROVE)
			{
				type = ApproveDialog.getApproveIndexInChoices(ResourceUtils.string(R.string.approve), approveTypes);
			}
			else if (changeType == TASK_TYPE_REJECT)
			{
				// The reject label depends on isAncora, the same flag passed to getChoicesLabels,
				// so the lookup searches the matching label set.
				type = ApproveDialog.getApproveIndexInChoices(ResourceUtils.string(isAncora ? R.string.reject_arcona : R.string.reject), approveTypes);
			}
			else if (changeType == TASK_TYPE_UNSUBSCRIBE)
			{
				type = unsub_pos;
			}
			else if (changeType == TASK_TYPE_ACKNOWLEDGE)
			{
				type = ApproveDialog.getApproveIndexInChoices(ResourceUtils.string(R.string.reaction_acknowledge), approveTypes);
			}
            else if (changeType == TASK_TYPE_DECIDE_LATER)
            {
                type = ApproveDialog.getApproveIndexInChoices(ResourceUtils.string(R.string.decide_later), approveTypes);
            }

			ant_approve_type.setVisibility(View.VISIBLE);
			// The unsubscribe row is disabled when the user is not on the task's current step.
			// getView greys the row out and isEnabled blocks clicks on it, so both methods check
			// the same condition.
			final boolean disableUnsub = !TaskHelper.isUserPresentOnCurrentStep(taskid, getUserID(), cc(), taskCalculator);
			final ArrayAdapter<String> adapter = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_list_item_single_choice, approveTypes)
			{
				@Override
				public View getView(int position, View convertView, ViewGroup parent)
				{
					// convertView is not reused, so every row is inflated fresh with a radio
					// drawable and 14sp text.
					CheckedTextView v = (CheckedTextView) inflater.inflate(android.R.layout.simple_list_item_single_choice, null);
					v.setCheckMarkDrawable(R.drawable.btn_radio_holo_light);

					TextView text1 = (TextView) v.findViewById(android.R.id.text1);
					text1.setText(getItem(position));
					text1.setTextSize(14);
					if (disableUnsub && position == unsub_pos)
					{
						v.setEnabled(false);
					}
					return v;
				}

				@Override
				public boolean isEnabled(int position) {
					if (disableUnsub && position == unsub_pos)
						return false;
					return true;
				}
			};
			ant_approve_type_spinner.setAdapter(adapter);
			ant_approve_type_spinner.setItemsCanFocus(false);
			ant_approve_type_spinner.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
			ant_approve_type_spinner.setItemChecked(type, true);
			ant_approve_type_spinner.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					String str = adapter.getItem(position);
					// Maps the clicked label back to a type and overwrites changeType; the title
					// and button setup further down in onCreateView are not run again.
					changeType = ApproveDialog.getApproveTypeFromLabel(str);
				}
			});
		}

		ant_folder_button.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// Reads the category at click time rather than the one captured below, so the
				// dialog opens on the task's current folder.
				int category = taskCalculator.getCategory(taskid);
				showDialog(MoveToFolderDialog.newInstance(getUserID(), ChangeTaskFragment.this, category, taskid, follow, true));
			}
		});
		// t2s maps a category number to a string resource. A follow value of 1 puts the following
		// label and a comma before the folder name; any other value shows the folder name alone.
		ant_folder.setText(
				(follow == 1  ? getString(R.string.following) + ", " : "")
						+ getString(MoveToFolderDialog.t2s[category]));

		_L.D(ChangeTaskFragment.TAG, "CTF", "task.category: %d", category);

		TextView dueDateLabel = (TextView)v.findViewById(R.id.dueDateLabel);
		asapBox.setChecked(taskCalculator.isAsap(taskid));
		// Blog tasks hide the recipient and approvals controls. The due date stays editable only
		// when the current user created the task.
		if (taskCalculator.isBlog(taskid))
		{
			dueDateLabel.setText(R.string.active_until_tp);
			ant_to_button.setVisibility(View.GONE);
			ant_approvals_button.setVisibility(View.GONE);
			if (taskCalculator.getCreatorId(taskid) != AcHelp.getUser(getUserID(), cc()).id)
			{
				ant_duedate_button.setVisibility(View.GONE);
			}
		}

		_L.D(ChangeTaskFragment.TAG, "CTF", "currentToPerson #%d, %s", currentToPerson.id, currentToPerson.name(getAccountKey(), P.ac()));

		int assigneeId = taskCalculator.getAssigneeId(taskid);
		// Used by the reply and forward cases; a value of 0 means the task has no reply-to person.
		int replToPId = taskCalculator.getReplyToPersonId(taskid, getUserID());

		// Each title gets a leading space. The folder-style actions hide the recipient button, and
		// all of them except scheduled also drop the schedule date.
		switch (changeType) {
			case TASK_TYPE_REOPEN: // reopen
				// prepare the fragment for reopening
				setTitle(" " + getString(R.string.reopen));
				// Reopening starts with no recipient chosen.
				setCurrentToPerson(null);
				if (!taskCalculator.isBlog(taskid))
				{
					ant_spenthours_button.setVisibility(View.GONE);
				}
				final boolean canDelete = TaskHelper.currentUserCanDelete(taskid, getUserID(), cc(), taskCalculator);

				_L.d(TAG, "TASK_TYPE_REOPEN, task.currentUserCanDelete(): %b", canDelete);

				// ant_delete_link can be null, so it is checked before it is shown.
				if (canDelete && ant_delete_link != null) {
					ant_delete_link.setVisibility(View.VISIBLE);
				}
				break;
			case TASK_TYPE_TAKEOVER: // take over
				setTitle(" " + getString(R.string.takeover));
				setCurrentToPerson(AcHelp.getUser(getUserID(), cc()));
				break;
			case TASK_TYPE_NEXT: // next
				setTitle(" " + getString(R.string.next));
				ant_to_button.setVisibility(View.GONE);
				scheduledDate = null;
				// showScheduledBtn also refreshes the date title, so it now reflects the cleared
				// date.
				showScheduledBtn(false);
				break;
			case TASK_TYPE_TODAY: // today
				setTitle(" " + getString(R.string.today));
				ant_to_button.setVisibility(View.GONE);
				scheduledDate = null;
				showScheduledBtn(false);
				break;
			case TASK_TYPE_SCHEDULED: // schedule
				// Scheduled keeps the task's existing date and shows the button so the date can be
				// edited; no title is set here.
				ant_to_button.setVisibility(View.GONE);
				showScheduledBtn(true);
			    break;
            case TASK_TYPE_SOMEDAY: // someday
                setTitle(" " + getString(R.string.someday));
                ant_to_button.setVisibility(View.GONE);
                scheduledDate = null;
                showScheduledBtn(false);
                break;
            case TASK_TYPE_KEEP_IN_INBOX: // keep in inbox
                setTitle(" " + getString(R.string.keep_in_inbox));
                ant_to_button.setVisibility(View.GONE);
                scheduledDate = null;
                showScheduledBtn(false);
                break;
            case TASK_TYPE_APPROVE: // approve
				setTitle(" " + getString(R.string.approve));
				ant_to_button.setVisibility(View.VISIBLE);
				break;
			case TASK_TYPE_REJECT: // reject
				setTitle(" " + getString(isAncora ? R.string.reject_arcona : R.string.reject));
				ant_to_button.setVisibility(View.VISIBLE);
				break;
			case TASK_TYPE_ACKNOWLEDGE: // acknowledge
				setTitle(" " + getString(R.string.reaction_acknowledge));
				ant_to_button.setVisibility(View.VISIBLE);
				break;
            case TASK_TYPE_DECIDE_LATER: // decide later
                setTitle(" " + getString(R.string.decide_later));
                ant_to_button.setVisibility(View.VISIBLE);
                break;
            case TASK_TYPE_UNSUBSCRIBE: // unsubscribe
				setTitle(" " + getString(R.string.approvetype_unsubscribe));
				ant_to_button.setVisibility(View.VISIBLE);
				break;
			case TASK_TYPE_REPLY: // reply
				setTitle(" " + getString(R.string.reply));
				setCurrentToPerson(cc().getPerson(replToPId));
				break;
			case TASK_TYPE_FORWARD: {
				// The title is comment when the reply-to person is the assignee or there is none,
				// and forward otherwise. For example, assignee 5 with reply-to 5 gives comment,
				// while reply-to 8 gives forward.
				setTitle(" " + getString((assigneeId == replToPId || replToPId
						== 0) ? R.string.comment : R.string.forward));
				if (replToPId != 0) {
					setCurrentToPerson(cc().getPerson(replToPId));
				} else {
					// With no reply-to person, the recipient from newInstance is kept.
					setCurrentToPerson(currentToPerson);
				}
				break;
			}
			case TASK_TYPE_COMMENT: { // forward
				if (currentToPerson != null) {
					setCurrentToPerson(currentToPerson);
				} else {
					setCurrentToPerson(AcHelp.getUser(getUserID(), cc()));
				}
				// The title is comment when the recipient is the assignee, and forward otherwise.
				boolean isMyTask = currentToPerson.id == assigneeId;
				setTitle(" " + getString(isMyTask ? R.string.comment : R.string.forward));

                // For a closed task, a blog only loses projects, due date and ASAP. Any other task
                // is retitled today and loses nearly every control, so only the text entry
                // remains.
                if ( taskCalculator.isClosed(taskid) ) {
                    if ( taskCalculator.isBlog(taskid) ) {
                        ant_projects_button.setVisibility(View.GONE);
                        ant_duedate_button.setVisibility(View.GONE);
                        asapBox.setVisibility(View.GONE);
                    } else {
                        setTitle(" " + getString(R.string.today));

                        ant_to_button.setVisibility(View.GONE);
                        ant_approvals_button.setVisibility(View.GONE);
                        ant_spenthours_button.setVisibility(View.GONE);
                        ant_projects_button.setVisibility(View.GONE);
                        ant_duedate_button.setVisibility(View.GONE);
                        asapBox.setVisibility(View.GONE);
                        ant_scheduled_button.setVisibility(View.GONE);
                    }
                }
				break;
			}
			case TASK_TYPE_NEWTASK: // new task
				setTitle(" " + getString(R.string.new_task));
				break;
			default:
				break;
		}

		// Called once more with the field's current value, whichever branch ran above.
		setCurrentToPerson(currentToPerson);

        if ( _cts != null && _cts.qa_text != null ) {
            newText.setText(_cts.qa_text);
        }

		// Blog tasks hide the folder and spent-hours controls whatever the change type.
		if (taskCalculator.isBlog(taskid))
		{
			ant_folder.setVisibility(View.GONE);
			ant_folder_button.setVisibility(View.GONE);
			ant_spenthours.setVisibility(View.GONE);
			ant_spenthours_button.setVisibility(View.GONE);
		}

		_L.D(ChangeTaskFragment.TAG, "CTF", "onCreateView, all done");
		return v;
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}

    /**
     * The date title is refreshed even when the button is hidden, so the label always matches
     * scheduledDate.
     */
    private void showScheduledBtn(boolean show) {
        ant_scheduled_button.setVisibility( show ? View.VISIBLE : View.GONE );
        updateScheduledDateTitle();
    }

	/**
	 * Reports a change when text was typed, ASAP differs from the task, the subject changed, or a
	 * folder move was chosen. It also does so when a nonzero follow choice differs from the
	 * task's; 0 means keep, so it never counts. Otherwise it falls back to the base isModified
	 * flag.
	 */
	@Override
	boolean isModified()
	{
		if (newText.getText().length() > 0)
			return true;
		if (taskCalculator.isAsap(taskid) != asapBox.isChecked())
			return true;
		if (isSubjectChanged())
			return true;
		if (changeFolder != 0)
			return true;
		if (follow != 0 && follow != taskCalculator.getFollowInt(taskid))
			return true;

		return isModified;
	}

	@Override
	void performTask() {
		changeTask();
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		if (_openFolders) {
			ant_folder_button.performClick();
		}
	}

	@Override
	public void onFolderSelect(int category, int taskid, int changeFolder, int followType, String subj) {
		_L.d(TAG, "onFolderSelect(type: %d, taskid: %d, changeType: %d, follow: %d, subj: %s)", category, taskid, changeFolder, followType, subj);
		follow = followType;
		int curfol = taskCalculator.getFollowInt(taskid);
		// 0 keeps the task's current follow state, 1 means following
		final boolean isFollowing = follow != 0 ? (follow == 1) : (curfol != 0) && (curfol == 1);
		// For example, followType 0 on a task whose current follow value is 1 still shows the
		// following label, while followType 2 drops it.
		ant_folder.setText((isFollowing ? getString(R.string.following) + ", " : "") + getString(MoveToFolderDialog.t2s[category]));
		this.changeFolder = changeFolder;
		this.subject = subj;

        if ( taskIsScheduled( category, taskCalculator.getScheduleDate(taskid) )) {
            // one day ahead
            scheduledDate = new Date(System.currentTimeMillis() + 86400000L);
            updateScheduledDateTitle();
            ant_scheduled_button.setVisibility( View.VISIBLE );
            ant_scheduled_button.performClick();
        } else {
            scheduledDate = null;
            updateScheduledDateTitle();
            ant_scheduled_button.setVisibility( View.GONE );
        }
    }
}
