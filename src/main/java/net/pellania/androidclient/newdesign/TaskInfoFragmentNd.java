/*
 * Shows the detail screen for one task, covering its subject, due date, reminder schedule, spent
 * time, author, assignee, participants, project tokens, linked tasks and attachments, and turns
 * taps on these into syncInteractor calls or into other fragments. Every read goes through
 * mTaskCalculator, a per-task snapshot built by the user component's taskCalculatorFactory for
 * mTaskId. The fragment rebuilds that snapshot after some of its own writes and in most branches
 * of processRawIntent, then redraws the affected views. onCreate must run before onCreateView,
 * because showTask reads mTaskCalculator while it binds views. The static closeTask path checks
 * the form's required-on-close fields and then either completes the task or broadcasts a
 * rejection, which taskClosingRejectedBecauseOfRequiredOnCloseEmptyField lets listeners recognise.
 */
package net.pellania.androidclient.newdesign;

import static net.pellania.androidclient.DiExtensionsKt.appComponent;
import static net.pellania.androidclient.DiExtensionsKt.userComponent;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.PopupMenu;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.view.ContextThemeWrapper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.dialog.MaterialAlertDialogBuilder;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import net.pellania.androidclient.BaseFragmentNd;
import net.pellania.androidclient.annotations.LogUserOnScreen;
import net.pellania.androidclient.common._L;
import net.pellania.androidclient.common.rich_text.span.mention.MentionHelper;
import net.pellania.androidclient.common.rich_text.span.mention.TokenSpan;
import net.pellania.androidclient.data.FieldData;
import net.pellania.androidclient.data.FormData;
import net.pellania.androidclient.data.FormField;
import net.pellania.androidclient.data.Person;
import net.pellania.androidclient.data.PersonAgreement;
import net.pellania.androidclient.data.Project;
import net.pellania.androidclient.dialogs.DurationPickerDialog;
import net.pellania.androidclient.factory.FormDataCalculatorFactory;
import net.pellania.androidclient.helpers.Broadcaster;
import net.pellania.androidclient.helpers.FormDataCalculator;
import net.pellania.androidclient.helpers.FormFieldCalculator;
import net.pellania.androidclient.helpers.INote;
import net.pellania.androidclient.helpers.IntentHelper;
import net.pellania.androidclient.helpers.ProjectHelper;
import net.pellania.androidclient.helpers.SyncHelper;
import net.pellania.androidclient.helpers.SyncInteractor;
import net.pellania.androidclient.helpers.TaskCalculator;
import net.pellania.androidclient.helpers.TaskHelper;
import net.pellania.androidclient.helpers.TimeHelper;
import net.pellania.androidclient.helpers.VisibleFormFieldCalculator;
import net.pellania.androidclient.helpers.WorkflowCalculator;
import net.pellania.androidclient.newdesign.account.AccountController;
import net.pellania.androidclient.newdesign.associated_tasks.AssociatedTaskListFragmentNd;
import net.pellania.androidclient.newdesign.due_date.parent.DueDateModalFragment;
import net.pellania.androidclient.newdesign.multistepworkflow.MultiStepWorkflowHelper;
import net.pellania.androidclient.newdesign.remind.RemindMenuFragment;
import net.pellania.androidclient.newdesign.task.info.MoveToStepDialogFragment;
import net.pellania.androidclient.newdesign.task.info.ParticipantState;
import net.pellania.androidclient.newdesign.task.info.TaskParticipantsAdapter;
import net.pellania.androidclient.newdesign.task_case.edit_form.FormFieldHelper;
import net.pellania.androidclient.service.CacheController;
import net.pellania.androidclient.ui.fragment.AddParticipantsFragmentNd;
import net.pellania.androidclient.ui.fragment.AssignToFragmentNd;
import net.pellania.androidclient.ui.fragment.EditTaskSubjectFragment;
import net.pellania.androidclient.ui.fragment.TaskParticipantsController;
import net.pellania.androidclient.ui.view.ButtonClickCoolDownWrapper;
import net.pellania.androidclient.ui.view.viewholder.TokenViewModel;
import net.pellania.androidclient.utils.CompatibilityUtils;
import net.pellania.androidclient.utils.DialogUtils;
import net.pellania.androidclient.utils.FragmentUtils;
import net.pellania.androidclient.utils.ResourceUtils;
import net.pellania.androidclient.utils.ViewUtils;
import net.pellania.common.Utils;
import net.pellania.common.core.account.AccountKey;
import net.pellania.common.core.account.AccountKeyExtKt;
import net.pellania.resources.R;

/**
 * The screen name "Task Info" is the value this fragment carries in its LogUserOnScreen
 * annotation. The class reads task state only through mTaskCalculator and the cache returned by
 * cc(). It writes through the user component's syncInteractor and navigates with FragmentUtils on
 * the parent fragment manager.
 */
@LogUserOnScreen(screenName = "Task Info")
public class TaskInfoFragmentNd extends BaseFragmentNd
{
    /**
     * Log tag used by every _L call in this class, including the static closeTask and logFormData
     * paths, which run without a fragment instance.
     */
    private static final String TAG = "TaskInfoFragmentNd";

    /**
     * The argument keys below are filled by newInstance. KEY_TASK_ID also names the task id extra
     * on the closing-rejected broadcast, so the sender and
     * taskClosingRejectedBecauseOfRequiredOnCloseEmptyField must both use this same key.
     */
    private static final String KEY_TASK_ID = "KEY_TASK_ID";
    private static final String KEY_SHOW_ALL_CHANGES_IN_FEED = "KEY_SHOW_ALL_CHANGES_IN_FEED";
    private static final String KEY_EVENT_RECEIVER="KEY_EVENT_RECEIVER";
    /**
     * The three cannot-reset-step keys are read together in showSuggestionMenu. They decide
     * whether re-requesting an approval is replaced by an info dialog.
     */
    private static final String KEY_CANNOT_RESET_STEP = "KEY_CANNOT_RESET_STEP";
    private static final String KEY_CANNOT_RESET_STEP_FIELD_NAME = "KEY_CANNOT_RESET_STEP_FIELD_NAME";
    private static final String KEY_CANNOT_RESET_STEP_ERROR_TEXT = "KEY_CANNOT_RESET_STEP_ERROR_TEXT";

    /**
     * Action of the broadcast that notifyTaskClosingRejectedBecauseOfRequiredOnCloseEmptyField
     * sends when closeTask finds an empty field that is required on close.
     */
    public static final String TASK_CLOSING_REJECTED_BECAUSE_OF_REQUIRED_ON_CLOSE_EMPTY_FIELD = "TASK_CLOSING_REJECTED_BECAUSE_OF_REQUIRED_ON_CLOSE_EMPTY_FIELD";
    /**
     * True only when the intent is non-null, has the rejection action and carries a task id equal
     * to taskId. A missing extra reads as 0, so an intent without the extra matches only a taskId
     * of 0. Example: an intent sent by closeTask for task 42 matches 42 and no other id.
     */
    public static boolean taskClosingRejectedBecauseOfRequiredOnCloseEmptyField(Intent intent, long taskId)
    {
        return intent != null
            && TASK_CLOSING_REJECTED_BECAUSE_OF_REQUIRED_ON_CLOSE_EMPTY_FIELD.equals(intent.getAction())
            && taskId == intent.getLongExtra(KEY_TASK_ID, 0);
    }

    /**
     * Extra key that showAllChangesInTaskFeed writes and shouldShowAllChangesInTaskFeed reads.
     */
    private final static String RESULT_SHOW_ALL_CHANGES_IN_FEED = "RESULT_SHOW_ALL_CHANGES_IN_FEED";
    /**
     * Returns a three-state Boolean. The result is null, with a warning logged, when the action is
     * not "TASK_FEED_APPEARANCE_CHANGED". Otherwise it is the extra's value, and false when the
     * extra is absent. Example: an intent with that action that went through
     * showAllChangesInTaskFeed yields true, while the same intent without the extra yields false.
     */
    public static Boolean shouldShowAllChangesInTaskFeed(Intent intent)
    {
        Boolean result = null;
        if ("TASK_FEED_APPEARANCE_CHANGED".equals(intent.getAction()))
        {
            result = intent.getBooleanExtra(RESULT_SHOW_ALL_CHANGES_IN_FEED, false);
        }
        else
        {
            _L.w(TAG, "shouldShowAllChangesInTaskFeed, invalid event intents is passed. Action %s",
                    intent.getAction());
        }

        return result;
    }

    /**
     * Sets the extra to true on the given intent and returns that same instance, so the call can
     * be chained. It does not set the action, and shouldShowAllChangesInTaskFeed needs the action
     * before it reads the extra.
     */
    public static Intent showAllChangesInTaskFeed(Intent intent)
    {
        intent.putExtra(RESULT_SHOW_ALL_CHANGES_IN_FEED, true);
        return intent;
    }

    /**
     * Id of the task on screen. It comes from the arguments in onCreate, and the UPDATE_TASK
     * branch replaces it when the broadcaster reports a positive id for it. The calculator is
     * always rebuilt from this value.
     */
    private long mTaskId;
    private TextView mSubject;
    private TextView mCompleteTaskBtn;
    private TextView mDueDateTv;
    private TextView mDeleteTaskBtn;
    private TextView mProjectTokens;
    private View mScheduleCancelIv;
    private RelativeLayout mDueDateRl;
    private RelativeLayout mScheduleRl;
    private View mSpentTime;
    private TextView mScheduleTv;
    /**
     * Created anew on every showTask call. The processRawIntent branches that call refresh on it
     * therefore depend on showTask having already run in onCreateView.
     */
    private TaskParticipantsAdapter mParticipantsAdapter;
    private RecyclerView mParticipantsRv;
    private View mAssociatedTasksRl;
    private TextView mAssociatedTasksTv;
    private View mFilesRl;
    /**
     * Snapshot of the task's data, built by taskCalculatorFactory for mTaskId. It is also handed
     * to each syncInteractor write, so writes made before a rebuild receive the older snapshot.
     */
    private TaskCalculator mTaskCalculator;

    private View mAuthorTitle;
    private View mAuthor;
    private View mAssigneeTitle;
    private View mAssignee;
    private View mDueDateCancelIv;

    /**
     * True while the delete confirmation dialog is meant to be open. onSaveInstanceState stores
     * it, and onCreateView uses it to reopen the dialog after the fragment is recreated.
     */
    private boolean mDeleteDialogIsActive = false;

    /**
     * Lists the broadcast actions this screen listens to. processRawIntent compares the received
     * action against these same literal names, so renaming one here or there breaks the pairing.
     */
    protected void addFilterActions(IntentFilter intentFilter)
    {
        intentFilter.addAction("SBT_TASK_PARTICIPANTS_CHANGED");
        intentFilter.addAction("CREATE_TASK");
        intentFilter.addAction("UPDATE_TASK");
        intentFilter.addAction("DELETE_TASK");
        intentFilter.addAction("UPDATE_PROFILE");
        intentFilter.addAction("RESPONSE_ROLE_CHANGED");
        intentFilter.addAction("CHANGE_PROJECT");
        intentFilter.addAction("SBT_GOT_NOTES_FOR_TASK");
        intentFilter.addAction("PROJECT_SELECTION_CHANGED");
        intentFilter.addAction("ADD_NOTE");
        intentFilter.addAction("DURATION_PICKER_DIALOG_FINISHED");
        intentFilter.addAction("TASK_PARTICIPANTS_SELECTED");
        intentFilter.addAction("TASK_REMIND_VALUE_SELECTED");
    }

    /**
     * Dispatches on the action string. Each handled branch ends in return, so at most one branch
     * runs per intent. Most branches rebuild mTaskCalculator before redrawing, because the views
     * read only from that snapshot.
     */
    protected void processRawIntent(Intent intent)
    {
        final String action = intent.getAction();

        if (action.equals("SBT_TASK_PARTICIPANTS_CHANGED"))
        {
            _L.d(TAG, "processRawIntent, SBT_TASK_PARTICIPANTS_CHANGED");

            // Reacts only when the intent carries a task id that is non-zero and equal to mTaskId.
            // Participant changes on other tasks are ignored here.
            if (intent.hasExtra("BROADCASTER_TASK_ID_EXTRA"))
            {
                final long eventTaskId = intent.getLongExtra("BROADCASTER_TASK_ID_EXTRA", 0L);
                if (eventTaskId != 0L &&
                    eventTaskId == mTaskId)
                {

                    // change participants
                    mTaskCalculator = userComponent(this)
                            .taskCalculatorFactory()
                            .create(mTaskId);
                    // The adapter and updateAssignee read the calculator rebuilt just above, so
                    // the rebuild has to come first or the old participants would be drawn again.
                    mParticipantsAdapter.refresh(mTaskId, cc(), mTaskCalculator);
                    updateAssignee();
                }
            }

            return;
        }

        if (action.equals("CREATE_TASK"))
        {
            // Only a created task reported by the broadcaster triggers work here. The calculator
            // is rebuilt and the associated-task count is recomputed; no other view is touched.
            if (Broadcaster.getCreatedTask(intent) != null)
            {
                mTaskCalculator = userComponent(this)
                        .taskCalculatorFactory()
                        .create(mTaskId);
                updateLinkedTasks(mTaskId);
            }
            return;
        }
        if (action.equals("UPDATE_TASK"))
        {
            // Given the current id, the broadcaster returns the id this task now has. A positive
            // result is adopted as mTaskId, and zero or a negative result leaves the screen
            // unchanged.
            final long updatedTaskId = Broadcaster.getNewIdForUpdatedTask(mTaskId, intent);
            if (updatedTaskId > 0)
            {
                _L.d(TAG, "processRawIntent, SBT_TASK_UPDATED, updated taskId %s -> %s",
                        mTaskId, updatedTaskId);
                // mTaskId must be replaced before the rebuild below, because the factory creates
                // the calculator for whatever mTaskId holds at that moment.
                mTaskId = updatedTaskId;

                mTaskCalculator = userComponent(this)
                        .taskCalculatorFactory()
                        .create(mTaskId);
                // showTask rebinds the subject, buttons, due date, schedule, participants and
                // author. Project tokens, participants and schedule are then refreshed again
                // explicitly, so they come from the same new snapshot.
                showTask();
                updateProjectTokens();
                mParticipantsAdapter.refresh(mTaskId, cc(), mTaskCalculator);
                updateSchedule();
            }
            return;

        }

        if (action.equals("DELETE_TASK"))
        {

            // The deleted id is only logged. The screen stays open, and the rebuilt calculator is
            // used to recount associated tasks, because a deletion can change that list.
            _L.d(TAG, "processRawIntent, SBT_TASK_DELETED, taskId: %s",
                    Broadcaster.getTaskIdExtra(intent));
            mTaskCalculator = userComponent(this)
                    .taskCalculatorFactory()
                    .create(mTaskId);
            updateLinkedTasks(mTaskId);
            return;
        }

        // Redraws only the project tokens, using the current calculator without rebuilding it.
        if (action.equals("CHANGE_PROJECT"))
        {
            updateProjectTokens();
            return;
        }

        if (action.equals("ADD_NOTE"))
        {
            // A missing note is logged and ignored.
            final INote addedNote = Broadcaster.getAddedNote(intent);
            if (addedNote == null)
            {
                _L.w(TAG, "Empty note from getAddedNote.");
                return;
            }

            // A note on another task only triggers a recount of associated tasks for this one.
            if (addedNote.getTaskId() != mTaskId)
            {
                updateLinkedTasks(mTaskId);
                return;
            }

            _L.d(TAG, "processRawIntent, launch mode: %s, SBT_TASK_NOTE_ADDED");

            // A note on this task leads to a rebuild, then redraws the schedule, subject,
            // participants, assignee and project tokens from the new snapshot, without calling the
            // full showTask.
            mTaskCalculator = userComponent(this)
                    .taskCalculatorFactory()
                    .create(mTaskId);
            updateSchedule();
            mSubject.setText(mTaskCalculator.getSubject(mTaskId));
            mParticipantsAdapter.refresh(mTaskId, cc(), mTaskCalculator);
            updateAssignee();
            updateProjectTokens();

            return;
        }

        if (action.equals("SBT_GOT_NOTES_FOR_TASK"))
        {
            // The calculator is rebuilt whichever task the notes belong to. A full showTask runs
            // only when the notes are for this task and the intent has a "noteIds" extra. Any
            // other case only recounts associated tasks.
            final long taskIdFromIntent = Broadcaster.getTaskIdExtra(intent);
            _L.d(TAG, "processRawIntent, SBT_GOT_NOTES_FOR_TASK, taskId: %s",
                    taskIdFromIntent);

            mTaskCalculator = userComponent(this)
                    .taskCalculatorFactory()
                    .create(mTaskId);
            if (taskIdFromIntent == mTaskId &&
                    intent.hasExtra("noteIds"))
            {
                showTask();
            }
            else
            {
                updateLinkedTasks(mTaskId);
            }
            return;
        }

        // Profile or role changes redraw the assignee and the participants from the existing
        // calculator, which is not rebuilt in this branch.
        if (action.equals("UPDATE_PROFILE") ||
            action.equals("RESPONSE_ROLE_CHANGED"))
        {
            updateAssignee();
            mParticipantsAdapter.refresh(mTaskId, cc(), mTaskCalculator);
            return;
        }

        // Accepted only when the intent is addressed to getUid(). That is the same uid passed to
        // showDurationPickerDialog from the spent-time row, so results from pickers opened by
        // other screens are ignored.
        if (action.equals("DURATION_PICKER_DIALOG_FINISHED") && Broadcaster.isIntendedRecipient(intent, getUid()))
        {
            if (DurationPickerDialog.isDurationPicked(intent))
            {
                // The picked minutes are added through the interactor using the old snapshot. The
                // calculator is then rebuilt so that updateSpentTime reads the stored total rather
                // than the pre-write value.
                final int minutesSpent = DurationPickerDialog.getDurationResult(intent);
                userComponent(this).syncInteractor().addSpentMinutes(mTaskId, minutesSpent, mTaskCalculator);
                mTaskCalculator = userComponent(this)
                        .taskCalculatorFactory()
                        .create(mTaskId);
                updateSpentTime();
            }
            return;
        }

        // Also filtered by getUid(). The participants read from the intent for mTaskId are turned
        // into a set of ids and sent with the selected assignee id to changeTaskApprovals. The
        // calculator is not rebuilt here.
        if ("TASK_PARTICIPANTS_SELECTED".equals(action) && Broadcaster.isIntendedRecipient(intent, getUid()))
        {
            userComponent(this)
                    .syncInteractor()
                    .changeTaskApprovals(
                            mTaskId,
                            TaskParticipantsController.transformTaskParticipantsToSetOfParticipantIds(
                                    MultiStepWorkflowHelper.getParticipants(intent, mTaskId)),
                            MultiStepWorkflowHelper.getSelectedAssigneeId(intent),
                            mTaskCalculator
                    );
            return;
        }

        if ("TASK_REMIND_VALUE_SELECTED".equals(action) && Broadcaster.isIntendedRecipient(intent, getUid()))
        {
            // A null date from the reminder menu means cancel; any other value schedules the task
            // at that time. The menu is opened from the schedule row with the same getUid(), which
            // is what isIntendedRecipient checks.
            final Calendar schedule = RemindMenuFragment.getScheduleDateTime(intent);
            if (schedule == null)
            {
                userComponent(this).syncInteractor().cancelScheduling(mTaskId, mTaskCalculator);
            }
            else
            {
                userComponent(this).syncInteractor().scheduleTask(mTaskId, schedule, mTaskCalculator);
            }
            return;
        }
    }


    /**
     * Hides the row for blog tasks, then fills the label and tints the icon in every case. Zero or
     * negative minutes show the log-time prompt with a gray icon. Example: 95 minutes shows
     * TimeHelper.getHoursMinutesText(95, false) with the theme's colorAccent tint.
     */
    private void updateSpentTime()
    {
        if (mTaskCalculator.isBlog(mTaskId))
        {
            mSpentTime.setVisibility(View.GONE);
        }

        final int minutesSpent = mTaskCalculator.getSpentMinutes(mTaskId);
        final TextView tv = mSpentTime.findViewById(net.pellania.androidclient.R.id.spent_time_text);
        final ImageView iv = mSpentTime.findViewById(net.pellania.androidclient.R.id.spent_time_icon);
        if (minutesSpent <= 0)
        {
            tv.setText(R.string.log_time);
            iv.getDrawable().setColorFilter(ResourceUtils.getColor(R.color.color_gray_base), PorterDuff.Mode.SRC_IN);
        }
        else
        {
            tv.setText(TimeHelper.getHoursMinutesText(minutesSpent, false));
            final Context context = requireActivity();
            iv.getDrawable().setColorFilter(ResourceUtils.getColorByAttr(context, android.R.attr.colorAccent), PorterDuff.Mode.SRC_IN);
        }
    }

    /**
     * Packs every value except the account key into the argument bundle, so the values survive
     * recreation. The account key goes through setAccountKey instead. onCreate reads KEY_TASK_ID,
     * and showSuggestionMenu reads the three cannot-reset-step values.
     */
    public static TaskInfoFragmentNd newInstance(
            AccountKey acKey,
            long taskId,
            boolean showAllChangesInTaskFeed,
            String eventReceiver,
            boolean cannotResetStep,
            String name,
            String errorTextByResetAction)
    {
        TaskInfoFragmentNd fragment = new TaskInfoFragmentNd();

        final Bundle args = new Bundle();
        args.putLong(KEY_TASK_ID, taskId);
        args.putBoolean(KEY_SHOW_ALL_CHANGES_IN_FEED, showAllChangesInTaskFeed);
        args.putString(KEY_EVENT_RECEIVER, eventReceiver);
        args.putBoolean(KEY_CANNOT_RESET_STEP, cannotResetStep);
        args.putString(KEY_CANNOT_RESET_STEP_FIELD_NAME, name);
        args.putString(KEY_CANNOT_RESET_STEP_ERROR_TEXT, errorTextByResetAction);
        fragment.setArguments(args);

        fragment.setAccountKey(acKey);

        return fragment;
    }

    public void onCreate(@Nullable final Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        // A missing argument gives task id 0. The calculator is built right away, because
        // onCreateView and the result listener below both read it.
        mTaskId = requireArguments().getLong(KEY_TASK_ID, 0);

        mTaskCalculator = userComponent(this)
                .taskCalculatorFactory()
                .create(mTaskId);

        // The listener is registered on the parent fragment manager, because showTask opens
        // DueDateModalFragment there. Passing this as the lifecycle owner ties delivery to this
        // fragment's lifecycle.
        getParentFragmentManager().setFragmentResultListener(
                "DUE_DATE_TIME_PICKING_FINISHED",
                this,
                (requestKey, bundle) ->
                {
                    // The listener is registered for this key only. The check still makes sure any
                    // other request key does nothing.
                    if (!"DUE_DATE_TIME_PICKING_FINISHED".equals(requestKey))
                    {
                        return;
                    }

                    // For a positive result, the UTC value from the modal becomes a local
                    // Calendar, honouring isTimeSet. The label is drawn from the picked values
                    // straight away, and the calculator is rebuilt afterwards so later reads
                    // include the write.
                    if (DueDateModalFragment.isPositiveResult(bundle))
                    {
                        final boolean isTimeSet = DueDateModalFragment.unpackIsTimeSetResult(bundle);
                        final Calendar date = TimeHelper.utcDueDateToLocalCalendar(
                                DueDateModalFragment.unpackDateTimeResult(bundle),
                                isTimeSet
                        );
                        final int duration = DueDateModalFragment.unpackDurationResult(bundle);
                        userComponent(this).syncInteractor().assignDueDate(mTaskId, date, isTimeSet, duration,
                                mTaskCalculator);
                        updateDueDate(date, isTimeSet, duration);

                        mTaskCalculator = userComponent(this)
                                .taskCalculatorFactory()
                                .create(mTaskId);
                    }
                    else if (DueDateModalFragment.isDueDateRemoved(bundle))
                    {
                        final Calendar localDue = mTaskCalculator.getDue(mTaskId);
                        final Calendar utcDueDate = mTaskCalculator.getDueDate(mTaskId);
                        if (localDue != null || utcDueDate != null)
                        {
                            userComponent(this).syncInteractor().assignDueDate(mTaskId,
                                    null,
                                    false,
                                    0,
                                    mTaskCalculator);
                            updateDueDate(null, true, 0);
                        }
                    }
                }
        );
    }


    /**
     * Returns no view at all while the cache is not initialized. Otherwise it inflates the layout,
     * wires the toolbar, binds every field and then calls showTask, which needs mSubject, the
     * buttons and the rows to be bound first.
     */
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container,
                             final Bundle savedInstanceState)
    {
        if (cacheIsNotInitialized())
        {
            _L.w(TAG, "CacheController is not initialized, skipping");
            return null;
        }

        final View layout = inflater.inflate(net.pellania.androidclient.R.layout.fragment_nd_taskinfo, container, false);

        // toolbar
        final View toolbar = layout.findViewById(net.pellania.androidclient.R.id.nd_toolbar_task_info_fragment);

        final TextView titleView = toolbar.findViewById(net.pellania.androidclient.R.id.nd_toolbar_task_info_title);
        // The title is built from the nd_task_info_title format string with the numeric task id.
        titleView.setText(String.format(ResourceUtils.string(R.string.nd_task_info_title), mTaskId));
        // A long press copies the task link built from the account's base URL. For tasks that
        // SyncHelper treats as local, nothing is copied. Both paths return true, so the long click
        // counts as consumed.
        titleView.setOnLongClickListener(view ->
        {
            // If task is local then do nothing
            if (SyncHelper.taskIsLocal(mTaskId))
            {
                return true;
            }

            ViewUtils.copyToClipboard(requireActivity(),
                    Utils.createLinkToTask(mTaskId, AccountKeyExtKt.baseUrl(getAccountKey())),
                    ResourceUtils.string(R.string.task), R.string.copied2clipboard);

            return true;
        });

        toolbar.findViewById(net.pellania.androidclient.R.id.nd_toolbar_task_info_btn_back)
                .setOnClickListener(
                        v ->
                        {
                            // This and similar isStateSaved checks drop taps that arrive after the
                            // fragment's state has been saved, when the back press or fragment
                            // transactions would run against saved state.
                            if (isStateSaved()) return;
                            requireActivity().onBackPressed();
                        }
                );

        toolbar.findViewById(net.pellania.androidclient.R.id.nd_toolbar_task_info_share_button)
                .setOnClickListener(v ->
                        {
                            if (isStateSaved()) return;
                            IntentHelper.sendTextIntent(requireActivity(),
                                    Utils.createLinkToTask(mTaskId, AccountKeyExtKt.baseUrl(getAccountKey())),
                                    ResourceUtils.string(R.string.task));
                        }
                );

        mSubject = layout.findViewById(net.pellania.androidclient.R.id.taskSubjectTv);
        mCompleteTaskBtn = layout.findViewById(net.pellania.androidclient.R.id.nd_task_view_button_complete_task_body);
        mDueDateTv = layout.findViewById(net.pellania.androidclient.R.id.TaskInfoDueDate);
        mDeleteTaskBtn = layout.findViewById(net.pellania.androidclient.R.id.nd_task_info_button_delete_task_body);
        mDueDateRl = layout.findViewById(net.pellania.androidclient.R.id.dueDateRl);
        mSpentTime = layout.findViewById(net.pellania.androidclient.R.id.spent_time);

        mAuthorTitle = layout.findViewById(net.pellania.androidclient.R.id.nd_task_info_author_title);
        mAuthor = layout.findViewById(net.pellania.androidclient.R.id.nd_task_info_author);
        mAssigneeTitle = layout.findViewById(net.pellania.androidclient.R.id.nd_task_info_assignee_title);
        mAssignee = layout.findViewById(net.pellania.androidclient.R.id.nd_task_info_assignee);
        // For an assignee that TaskHelper.isRealPerson rejects, a tap opens the options popup. For
        // a real person it opens the person screen. The listener is wrapped in
        // ButtonClickCoolDownWrapper with the bottom_tabs_click_cool_down_ms interval.
        mAssignee.setOnClickListener(new ButtonClickCoolDownWrapper(v ->
        {
            if (isStateSaved()) return;
            final int assigneeIdValue = mTaskCalculator.getAssigneeId(mTaskId);
            final boolean isRealPerson = TaskHelper.isRealPerson(assigneeIdValue);
            if (!isRealPerson)
            {
                showPopupMenu(v, cc().getPerson(assigneeIdValue));
            }
            else
            {
                FragmentUtils.openFragment(
                        PersonInfoFragmentNd.newInstance(getAccountKey(), assigneeIdValue),
                        getParentFragmentManager(),
                        R.animator.nd_slide_in_from_right,
                        R.animator.nd_slide_out_from_left
                );
            }
        }, ResourceUtils.getInteger(R.integer.bottom_tabs_click_cool_down_ms)));

        mDueDateCancelIv = layout.findViewById(net.pellania.androidclient.R.id.TaskInfoClearDueDateIv);
        // Does nothing when the task has neither a timed nor a date-only due. Otherwise it clears
        // the due with null, false and 0 and resets the label.
        mDueDateCancelIv.setOnClickListener(v ->
        {
            final Calendar localDue = mTaskCalculator.getDue(mTaskId);
            final Calendar utcDueDate = mTaskCalculator.getDueDate(mTaskId);
            if (localDue == null && utcDueDate == null)
            {
                return;
            }
            userComponent(this).syncInteractor().assignDueDate(mTaskId, null, false, 0, mTaskCalculator);
            updateDueDate(null, true, 0);
        });
        mScheduleRl = layout.findViewById(net.pellania.androidclient.R.id.scheduleRl);
        mScheduleTv = layout.findViewById(net.pellania.androidclient.R.id.TaskInfoSchedule);
        mScheduleCancelIv = layout.findViewById(net.pellania.androidclient.R.id.TaskInfoClearScheduleIv);
        // Cancels the reminder through the interactor, then redraws the schedule row from
        // mTaskCalculator.
        mScheduleCancelIv.setOnClickListener(v ->
        {
            userComponent(this).syncInteractor().cancelScheduling(mTaskId, mTaskCalculator);
            updateSchedule();
        });

        mAssociatedTasksRl = layout.findViewById(net.pellania.androidclient.R.id.nd_associated_tasks_info_rl);
        mAssociatedTasksTv = layout.findViewById(net.pellania.androidclient.R.id.nd_associated_tasks_info_tv);
        mFilesRl = layout.findViewById(net.pellania.androidclient.R.id.filesRl);
        mParticipantsRv = layout.findViewById(net.pellania.androidclient.R.id.nd_task_info_list_participants_rv);
        // The participant list sizes itself to its content and has nested scrolling turned off, so
        // it scrolls along with the enclosing layout instead of on its own.
        mParticipantsRv.setHasFixedSize(false);
        mParticipantsRv.setLayoutManager(new LinearLayoutManager(mParticipantsRv.getContext()));
        mParticipantsRv.setNestedScrollingEnabled(false);

        // Every view that showTask touches is bound above this call. mProjectTokens is bound
        // afterwards, which works because showTask never reads it.
        showTask();

        if (savedInstanceState != null)
        {
            // This runs after showTask because the delete button's listener is set there.
            // callOnClick replays the tap, which shows the confirmation dialog again and sets the
            // flag back to true.
            mDeleteDialogIsActive = savedInstanceState.getBoolean("deleteDialogIsActive");
            if (mDeleteDialogIsActive)
            {
                mDeleteTaskBtn.callOnClick();
            }
        }

        mProjectTokens = layout.findViewById(net.pellania.androidclient.R.id.taskLists);
        ViewUtils.assignUiThemeForTokenSpanHolder(mProjectTokens);
        // Token spans are built against mProjectTokens, so building waits for a layout pass that
        // gives the view a non-zero width. Passes with zero width are skipped and the listener
        // stays registered. It removes itself after the first successful build.
        mProjectTokens.getViewTreeObserver().addOnGlobalLayoutListener(
            new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    if (mProjectTokens.getWidth() == 0) return;
                    updateProjectTokens();
                    CompatibilityUtils.removeOnGlobalLayoutListener(mProjectTokens, this);
                }
            }
        );
        // On ACTION_DOWN, the raw screen coordinates go to ViewUtils.handleClickOnToken to find
        // the tapped token. Returning false leaves the event to the TextView's normal handling.
        mProjectTokens.setOnTouchListener(
                (view, event) -> {
                    if (event.getAction() == MotionEvent.ACTION_DOWN)
                    {
                        ViewUtils.handleClickOnToken(mProjectTokens, event.getRawX(), event.getRawY());
                    }
                    return false;
                }
        );

        // Spent time is drawn last and relies on mSpentTime, which was bound before showTask.
        updateSpentTime();

        return layout;
    }

    /**
     * Turns the task's project ids into Project objects from the cache. Each one becomes a
     * TokenSpan appended under its name, and tapping it is routed to mTokenSelectedListener. An
     * empty list hides the row. Example: two projects produce two adjacent tokens and a visible
     * row.
     */
    private void updateProjectTokens()
    {
        final List<Project> tokens = ProjectHelper.buildProjectsForTokens(mTaskCalculator.getProjectIds(mTaskId),
            cc());
        if (!tokens.isEmpty())
        {
            final SpannableStringBuilder ssb = new SpannableStringBuilder();
            final boolean isNightMode = CompatibilityUtils.isNightModeOn(getActivity());
            for (Project taskList : tokens)
            {
                final String name = taskList.name;

                final MentionHelper.TokenSpanFactory factory = new MentionHelper.TokenSpanFactory(
                        TokenViewModel.fromProject(taskList, cc(), 3, isNightMode),
                        mProjectTokens,
                        mTokenSelectedListener,
                        null
                );
                final TokenSpan span = factory.createTokenSpan();
                CompatibilityUtils.spannableAppend(ssb, span, name);
            }
            mProjectTokens.setVisibility(View.VISIBLE);
            mProjectTokens.setText(ssb);
        }
        else
        {
            mProjectTokens.setVisibility(View.GONE);
        }
    }

    /**
     * Reads the form and blog flags once and binds all task views. It creates a new participants
     * adapter on each call. Visibility rules run in a fixed order and later ones win: a form task
     * hides the due row even when it is closable, and a blog task hides schedule and delete even
     * when deletion is allowed.
     */
    private void showTask()
    {
        final boolean taskContainsForm = mTaskCalculator.hasForm(mTaskId);
        final boolean taskIsBlog = mTaskCalculator.isBlog(mTaskId);

        mSubject.setText(mTaskCalculator.getSubject(mTaskId));
        if (taskContainsForm)
        {
            // If task is created from form. Editing name is blocked
            mSubject.setOnClickListener(null);
        }
        else
        {
            // Only tasks without a form get a tap that opens EditTaskSubjectFragment.
            mSubject.setOnClickListener(
                    view -> FragmentUtils.openFragment(
                        EditTaskSubjectFragment.newInstance(getAccountKey(), mTaskId),
                        getParentFragmentManager(),
                        R.animator.nd_fade_in,
                        R.animator.nd_fade_out)
            );
        }

        // When reopening is allowed the button reopens the task; otherwise it runs closeTask with
        // dependencies taken from the app and user components. Both paths then pop the back stack,
        // so the screen closes even when closeTask only broadcasts a rejection.
        mCompleteTaskBtn.setOnClickListener(v ->
        {
            // close, reopen
            if (TaskHelper.currentUserCanReopen(mTaskId, mTaskCalculator))
            {
                userComponent(this).syncInteractor().reopenTask(mTaskId, mTaskCalculator);
            }
            else
            {
                closeTask(
                        mTaskId,
                        getAccountKey(),
                        mTaskCalculator,
                        cc(),
                        userComponent(this).syncInteractor(),
                        appComponent(this).broadcaster(),
                        appComponent(this).ac(),
                        userComponent(this).workflowCalculator(),
                        userComponent(this).formDataCalculatorFactory()
                );
            }

            getParentFragmentManager().popBackStack();
        });

        // The timed due from getDue takes priority. When it is null, the date-only getDueDate
        // value is shown with withTime false. Example: a task with only a due day shows a date
        // label without a time, and a task with neither shows the plain due-date prompt.
        final Calendar dueWithTime = mTaskCalculator.getDue(mTaskId);
        final int dueDurationMinutes = mTaskCalculator.getDuration(mTaskId);
        if (dueWithTime == null)
        {
            updateDueDate(
                    mTaskCalculator.getDueDate(mTaskId),
                    false,
                    dueDurationMinutes
            );
        }
        else
        {
            updateDueDate(dueWithTime, true, dueDurationMinutes);
        }

        updateSchedule();

        // One listener serves the delete button and the spent-time, due-date, schedule and files
        // rows. It branches on the view id, and it is wrapped once further down.
        final View.OnClickListener onClickListener = v ->
        {
            if (v.getId() == net.pellania.androidclient.R.id.nd_task_info_button_delete_task_body)
            {
                // The flag is set before the dialog appears, so recreation while the dialog is
                // open reopens it. The No button and cancelling clear the flag. The Yes button
                // deletes the task and pops this screen.
                mDeleteDialogIsActive = true;
                DialogUtils.showYesNoDialog(
                        v.getContext(),
                        R.string.nd_delete_dialog_title,
                        R.string.nd_delete_dialog_message,
                        R.string.nd_delete_dialog_key_delete,
                        R.string.nd_delete_dialog_key_no,
                        (dialog, which) ->
                        {
                            userComponent(this).syncInteractor().deleteTask(mTaskId);
                            getParentFragmentManager().popBackStack(); // close itself
                        },
                        (dialog, which) ->
                        {
                            mDeleteDialogIsActive = false;
                            dialog.dismiss();
                        },
                        dialog ->
                        {
                            mDeleteDialogIsActive = false;
                            dialog.cancel();
                        }
                );
            }
            else if (v.getId() == net.pellania.androidclient.R.id.spent_time)
            {
                // The picker is tagged with getUid(), so its DURATION_PICKER_DIALOG_FINISHED
                // broadcast is accepted only by this instance in processRawIntent.
                DialogUtils.showDurationPickerDialog(
                        getAccountKey(),
                        getParentFragmentManager(),
                        0,
                        R.string.save_time,
                        1,
                        false,
                        getUid()
                );
            }
            else if (v.getId() == net.pellania.androidclient.R.id.dueDateRl)
            {
                // The timed due is converted with localDueDateToUtcCalendar. The date-only value
                // from getDueDate goes through utcDueDateToLocalCalendar with false. The modal
                // starts from the date-only value for blogs or when no timed due exists, and from
                // the timed one otherwise. Its flags report whether each kind is present.
                final Calendar localDueWithTime = mTaskCalculator.getDue(mTaskId);
                final Calendar utcDueWithTime = TimeHelper.localDueDateToUtcCalendar(localDueWithTime, true);
                final Calendar utcDue = TimeHelper.utcDueDateToLocalCalendar(
                        mTaskCalculator.getDueDate(mTaskId),
                        false
                );

                final int duration = mTaskCalculator.getDuration(mTaskId);
                final DueDateModalFragment dialog = DueDateModalFragment.newInstance(
                        getAccountKey(),
                        taskIsBlog || utcDueWithTime == null ? utcDue : utcDueWithTime,
                        utcDueWithTime != null,
                        duration,
                        taskIsBlog,
                        utcDue != null
                );
                FragmentUtils.openFragment(dialog, getParentFragmentManager(), R.anim.fade_in, R.anim.fade_out);
            }
            else if (v.getId() == net.pellania.androidclient.R.id.scheduleRl)
            {
                // The reminder menu receives the current schedule in milliseconds, or 0 when none
                // is set. It is tagged with getUid() so that TASK_REMIND_VALUE_SELECTED is
                // filtered to this screen.
                final Calendar currentSchedule = mTaskCalculator.getScheduleDateTime(mTaskId);
                final long time = currentSchedule == null ? 0 : currentSchedule.getTimeInMillis();

                final RemindMenuFragment fragment = RemindMenuFragment.newInstance(
                        getAccountKey(),
                        getUid(),
                        0L,
                        time,
                        false
                );

                FragmentUtils.openFragment(fragment, getParentFragmentManager(), R.anim.fade_in, R.anim.fade_out);
            }
            else if (v.getId() == net.pellania.androidclient.R.id.filesRl)
            {
                if (isStateSaved()) return;
                FragmentUtils.openFragment(
                    FilesFragmentNd.newInstance(getAccountKey(), mTaskId),
                    getParentFragmentManager(),
                    R.animator.nd_slide_in_from_right,
                    R.animator.nd_slide_out_from_left
                );
            }
        };

        // The same wrapped listener instance is assigned to every row below.
        final View.OnClickListener onButtonClicked = new ButtonClickCoolDownWrapper(
                onClickListener, ResourceUtils.getInteger(R.integer.bottom_tabs_click_cool_down_ms)
        );

        mDeleteTaskBtn.setOnClickListener(onButtonClicked);
        // Deletion rights come from TaskHelper.currentUserCanDelete, checked with the account's
        // user id. The blog rule further down can still hide the button.
        final boolean currentUserCanDeleteTask = TaskHelper.currentUserCanDelete(
                mTaskId,
                getAccountKey().getUserId(),
                cc(),
                mTaskCalculator
        );

        if (currentUserCanDeleteTask)
        {
            mDeleteTaskBtn.setVisibility(View.VISIBLE);
        }
        else
        {
            mDeleteTaskBtn.setVisibility(View.GONE);
        }

        mDueDateRl.setOnClickListener(onButtonClicked);
        mScheduleRl.setOnClickListener(onButtonClicked);
        mSpentTime.setOnClickListener(onButtonClicked);

        // Adapter callbacks, in order: a watcher tap opens that person; adding a watcher opens
        // AddParticipantsFragmentNd for watchers; adding to approval step it opens it with the ids
        // already in that step. The last two callbacks both open showSuggestionMenu.
        mParticipantsAdapter = new TaskParticipantsAdapter(
                getAccountKey(),
                appComponent(this).ac(),
                userComponent(this).avatarLoader(),
                watcherId -> {
                    if (isStateSaved()) return;
                    FragmentUtils.openFragment(PersonInfoFragmentNd.newInstance(getAccountKey(), watcherId),
                        getParentFragmentManager(),
                        R.animator.nd_slide_in_from_right,
                        R.animator.nd_slide_out_from_left
                    );
                },
                (view -> {
                    if (isStateSaved()) return;
                    FragmentUtils.openFragment(
                            AddParticipantsFragmentNd.addWatchersInstance(getAccountKey(), mTaskId),
                        getParentFragmentManager(),
                        R.animator.nd_slide_in_from_right,
                        R.animator.nd_slide_out_from_left
                    );
                }),
                (it) -> {
                    if (isStateSaved()) return;
                    final List<ArrayList<PersonAgreement>> workflowList =
                            mTaskCalculator.getApprovalsListBySteps(mTaskId);
                    final ArrayList<Integer> currentStepParticipantIds = new ArrayList<>();
                    // Guards the step index. Example: with two steps (indices 0 and 1) and it = 2,
                    // the size check fails and an empty id list is passed instead of calling get
                    // out of range.
                    if (workflowList.size() > it)
                    {
                        for (PersonAgreement person : workflowList.get(it)) {
                            currentStepParticipantIds.add(person.personId);
                        }
                    }
                    FragmentUtils.openFragment(
                            AddParticipantsFragmentNd.addApproversInstance(getAccountKey(),
                                    mTaskId,
                                    it,
                                    currentStepParticipantIds),
                        getParentFragmentManager(),
                        R.animator.nd_slide_in_from_right,
                        R.animator.nd_slide_out_from_left
                    );
                },
                this::showSuggestionMenu,
                this::showSuggestionMenu
        );
        mParticipantsAdapter.refresh(mTaskId, cc(), mTaskCalculator);
        mParticipantsRv.setAdapter(mParticipantsAdapter);

        updateLinkedTasks(mTaskId);

        // The files row is shown, and given the click listener, only when the task has at least
        // one attachment.
        if (mTaskCalculator.getAllAttachments(mTaskId).isEmpty())
        {
            mFilesRl.setVisibility(View.GONE);
        }
        else
        {
            mFilesRl.setVisibility(View.VISIBLE);
            mFilesRl.setOnClickListener(onButtonClicked);
        }

        // Set "Complete" button label and visibility
        if (TaskHelper.currentUserCanReopen(mTaskId, mTaskCalculator))
        {
            mCompleteTaskBtn.setText(R.string.nd_task_info_btn_reopen);
            mCompleteTaskBtn.setVisibility(View.VISIBLE);
            mDueDateRl.setVisibility(View.GONE);
            mScheduleRl.setVisibility(View.GONE);
        }
        else if (TaskHelper.currentUserCanClose(mTaskId, mTaskCalculator))
        {
            if (taskIsBlog)
            {
                mCompleteTaskBtn.setText(R.string.nd_task_info_btn_archive);
            }
            else
            {
                mCompleteTaskBtn.setText(R.string.nd_task_info_btn_complete_task);
            }
            mCompleteTaskBtn.setVisibility(View.VISIBLE);
            mDueDateRl.setVisibility(View.VISIBLE);
            mScheduleRl.setVisibility(View.VISIBLE);
        }
        else
        {
            mCompleteTaskBtn.setVisibility(View.GONE);
        }

        // Disable dueDate setting for tasks created from form
        if (taskContainsForm)
        {
            mDueDateRl.setVisibility(View.GONE);
        }

        // Blog-related stuff
        if (taskIsBlog)
        {
            mScheduleRl.setVisibility(View.GONE);
            mDeleteTaskBtn.setVisibility(View.GONE);
        }

        // The author block is hidden when the creator is missing from the cache or is not a real
        // person. Otherwise it shows avatar, name and position, hiding the position when it is
        // empty. The options icon is always hidden for the author.
        final Person author = cc().getPerson(mTaskCalculator.getCreatorId(mTaskId));
        if (author == null ||!TaskHelper.isRealPerson(author.id))
        {
            mAuthorTitle.setVisibility(View.GONE);
            mAuthor.setVisibility(View.GONE);
        }
        else
        {
            mAuthorTitle.setVisibility(View.VISIBLE);
            mAuthor.setVisibility(View.VISIBLE);
            mAuthor.setOnClickListener(v -> {
                if (isStateSaved()) return;
                FragmentUtils.openFragment(
                        PersonInfoFragmentNd.newInstance(getAccountKey(), mTaskCalculator.getCreatorId(mTaskId)),
                    getParentFragmentManager(),
                    R.animator.nd_slide_in_from_right,
                    R.animator.nd_slide_out_from_left
                );
            });
            mAuthor.findViewById(net.pellania.androidclient.R.id.task_info_person_options).setVisibility(View.GONE);

            final ImageView avatarIw = mAuthor.findViewById(net.pellania.androidclient.R.id.task_info_person_avatar);
            userComponent(this).avatarLoader().loadPersonAvatar(avatarIw, author);

            final TextView nameTv = mAuthor.findViewById(net.pellania.androidclient.R.id.task_info_person_name);
            nameTv.setText(author.name(getAccountKey(), appComponent(this).ac()));

            if (TextUtils.isEmpty(author.positionName))
            {
                mAuthor.findViewById(net.pellania.androidclient.R.id.task_info_person_position).setVisibility(View.GONE);
            }
            else
            {
                final TextView positionTv = mAuthor.findViewById(net.pellania.androidclient.R.id.task_info_person_position);
                positionTv.setText(author.positionName);
            }

        }
        updateAssignee();
    }

    /**
     * Builds the participant menu with item ids 1 to 4. Step -1 stands for a watcher, as the
     * watcher-specific calls below show. Item 1 is always present. Item 2 appears only for step
     * participants. Item 3 appears when the approval state passes isMoveStepForwardType and is
     * labelled by role. Item 4 is a delete entry in the error colour.
     */
    private void showSuggestionMenu(final View view, final ParticipantState participantState)
    {
        final ContextThemeWrapper wrapper =
                new ContextThemeWrapper(view.getContext(), R.style.CommonAlertDialog);

        final PopupMenu popupMenu = new PopupMenu(wrapper, view);
        final Menu menu = popupMenu.getMenu();
        menu.add(0, 1, 0, ResourceUtils.string(R.string.move_to_a_step));

        if (participantState.getStep() != -1)
        {
            menu.add(0, 2, 0, ResourceUtils.string(R.string.move_to_watchers));
        }
        if (TaskHelper.isMoveStepForwardType(participantState.getApprovalState())) {
            menu.add(0,
                3,
                0,
                participantState.getStep() != -1
                    ? ResourceUtils.string(R.string.re_request_approval)
                    : ResourceUtils.string(R.string.reaction_cancel_decision)
            );
        }

        final SpannableString deleteText = new SpannableString(ResourceUtils.string(R.string.delete));
        deleteText.setSpan(
                new ForegroundColorSpan(ResourceUtils.getColor(R.color.dark_error)),
                0,
                deleteText.length(),
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
        );
        menu.add(0, 4, 0, deleteText);
        popupMenu.setOnMenuItemClickListener(item ->
        {
            // Items are ignored once state is saved. Every path returns false, including the
            // handled ones.
            if (isStateSaved()) return false;
            switch (item.getItemId())
            {
                case 1:
                    {
                        // Moving to another step first checks canRemoveParticipantFromCurrentStep.
                        // If that fails, an error dialog is shown and nothing is moved.
                        final boolean canMoveParticipantFromCurrentStep = TaskHelper
                                .canRemoveParticipantFromCurrentStep(
                                        mTaskId,
                                        participantState.getId(),
                                        participantState.getStep(),
                                        getAccountKey(),
                                        cc(),
                                        mTaskCalculator,
                                        userComponent(this).formDataCalculatorFactory(),
                                        userComponent(this).workflowCalculator(),
                                        appComponent(this).ac());

                        if (!canMoveParticipantFromCurrentStep)
                        {
                            showErrorDialog(R.string.cant_move_participant);
                        } else {
                            MoveToStepDialogFragment.newInstance(
                                    getAccountKey(),
                                    participantState.getId(),
                                    participantState.getStep(),
                                    mTaskId
                            ).show(
                                    getParentFragmentManager(),
                                    MoveToStepDialogFragment.Companion.getTAG()
                            );
                        }

                        break;
                    }
                case 2:
                    {
                        // Moving to watchers uses the same permission check as item 1, then calls
                        // moveApprovalToWatchers for this participant's step.
                        final boolean canMoveParticipantFromCurrentStep = TaskHelper
                                .canRemoveParticipantFromCurrentStep(
                                        mTaskId,
                                        participantState.getId(),
                                        participantState.getStep(),
                                        getAccountKey(),
                                        cc(),
                                        mTaskCalculator,
                                        userComponent(this).formDataCalculatorFactory(),
                                        userComponent(this).workflowCalculator(),
                                        appComponent(this).ac());

                        if (!canMoveParticipantFromCurrentStep)
                        {
                            showErrorDialog(R.string.cant_move_participant);
                        } else {
                            userComponent(this).syncInteractor().moveApprovalToWatchers(
                                    mTaskId,
                                    participantState.getStep(),
                                    participantState.getId(),
                                    mTaskCalculator
                            );
                        }

                        break;
                    }
                case 3:
                    {
                        // When the arguments say the step cannot be reset and a field name was
                        // supplied, an info dialog titled with that name shows errorText instead.
                        // Otherwise a watcher or a step approver is asked for approval again,
                        // depending on whether the step is -1.
                        final boolean cannotResetStep = requireArguments().getBoolean(KEY_CANNOT_RESET_STEP, false);
                        final String name = requireArguments().getString(KEY_CANNOT_RESET_STEP_FIELD_NAME, null);
                        final String errorText = requireArguments().getString(KEY_CANNOT_RESET_STEP_ERROR_TEXT, null);
                        if (cannotResetStep && name != null)
                        {
                            DialogUtils.showInfoDialog(getParentFragmentManager(),
                                    name, errorText, R.string.ok);
                        } else {
                            if (participantState.getStep() == -1) {
                                userComponent(this).syncInteractor().reRequestWatcherApproval(mTaskId, participantState.getId(), mTaskCalculator);
                            } else {
                                userComponent(this).syncInteractor().reRequestApproval(mTaskId, participantState.getStep(), participantState.getId(), mTaskCalculator);
                            }
                        }
                        break;
                    }

                case 4:
                    {
                        // Deletion uses the same permission check. A watcher (step -1) is removed
                        // with removeWatcher, and a step participant with removeApproval for that
                        // step.
                        final boolean canRemoveParticipantFromCurrentStep = TaskHelper.canRemoveParticipantFromCurrentStep(mTaskId,
                            participantState.getId(),
                            participantState.getStep(),
                            getAccountKey(),
                            cc(),
                            mTaskCalculator,
                            userComponent(this).formDataCalculatorFactory(),
                            userComponent(this).workflowCalculator(),
                            appComponent(this).ac());
                        if (!canRemoveParticipantFromCurrentStep)
                        {
                            showErrorDialog(R.string.cant_remove_participant);
                        } else {
                            if (participantState.getStep() == -1) {
                                userComponent(this).syncInteractor().removeWatcher(mTaskId, participantState.getId(), mTaskCalculator);
                            } else {
                                userComponent(this).syncInteractor().removeApproval(mTaskId, participantState.getStep(), participantState.getId(), mTaskCalculator);
                            }
                        }
                        break;
                    }
            }

            return false;
        });

        popupMenu.show();
    }

    /**
     * Shows a titled error dialog with the given message resource and a neutral OK button that
     * only dismisses it.
     */
    private void showErrorDialog(int message)
    {
        new MaterialAlertDialogBuilder(requireContext())
                .setTitle(R.string.error)
                .setMessage(message)
                .setNeutralButton(R.string.ok, null)
                .create()
                .show();
    }

    private void updateAssignee()
    {
        // Returns early when the user cannot change and see the assignee, and also when the
        // assignee is not in the cache. In both cases the assignee views keep their current
        // visibility.
        if (!mTaskCalculator.canChangeAndSeeAssignee(getAccountKey(), mTaskId))
        {
            return;
        }

        final int assigneeIdValue = mTaskCalculator.getAssigneeId(mTaskId);

        final Person assignee = cc().getPerson(assigneeIdValue);
        if (assignee == null)
        {
            _L.w(TAG, "updateAssignee: assignee is not present in cache, taskId = %d, assigneeId = %d",
                mTaskId, assigneeIdValue);
            return;
        }

        mAssigneeTitle.setVisibility(View.VISIBLE);
        mAssignee.setVisibility(View.VISIBLE);

        final ImageView optionsIv = mAssignee.findViewById(net.pellania.androidclient.R.id.task_info_person_options);
        // The popup receives the cached Person captured here. The options icon is hidden for
        // closed tasks, so the popup can only be reached while the task is open.
        optionsIv.setOnClickListener(v -> showPopupMenu(v, assignee));

        final boolean isTaskClosed = mTaskCalculator.isClosed(mTaskId);
        optionsIv.setVisibility(isTaskClosed ? View.GONE : View.VISIBLE);

        final ImageView avatarIw = mAssignee.findViewById(net.pellania.androidclient.R.id.task_info_person_avatar);
        userComponent(this).avatarLoader().loadPersonAvatar(avatarIw, assignee);

        final TextView nameTv = mAssignee.findViewById(net.pellania.androidclient.R.id.task_info_person_name);
        nameTv.setText(assignee.name(getAccountKey(), appComponent(this).ac()));

        // The position line is hidden when it is empty or when the assignee is not a real person.
        // Otherwise it shows positionName.
        if (TextUtils.isEmpty(assignee.positionName) || !TaskHelper.isRealPerson(assigneeIdValue))
        {
            mAssignee.findViewById(net.pellania.androidclient.R.id.task_info_person_position).setVisibility(View.GONE);
        }
        else
        {
            final TextView positionTv = mAssignee.findViewById(net.pellania.androidclient.R.id.task_info_person_position);
            positionTv.setText(assignee.positionName);
        }
    }

    /**
     * Inflates the assignee actions menu. The remove entry is shown only for a real person and
     * gets an error-coloured title. Both handled items return true, and anything else returns
     * false.
     */
    private void showPopupMenu(View view, Person assignee)
    {
        final PopupMenu popup = new PopupMenu(requireContext(), view);

        final boolean isRealPerson = TaskHelper.isRealPerson(assignee.id);

        popup.inflate(R.menu.assignee_acitions);
        final String removeText = ResourceUtils.string(R.string.remove_assignee);
        final SpannableString span = new SpannableString(removeText);
        span.setSpan(
            new ForegroundColorSpan(ResourceUtils.getColor(R.color.error)),
            0,
            removeText.length(),
            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
        );
        popup.getMenu().findItem(R.id.remove_assignee)
            .setVisible(isRealPerson)
            .setTitle(span);

        popup.setOnMenuItemClickListener(item ->
        {
            final int id = item.getItemId();
            if (id == R.id.change_assignee)
            {
                // Changing the assignee opens AssignToFragmentNd with a bottom slide-in animation.
                FragmentUtils.openFragment(
                        AssignToFragmentNd.newInstance(getAccountKey(), mTaskId),
                    getParentFragmentManager(),
                    R.animator.nd_slide_in_from_bottom,
                    R.animator.nd_slide_out_from_top
                );

                return true;
            }

            if (id == R.id.remove_assignee)
            {
                // Removal calls assignTo with the fixed id 1730 for this task, using the current
                // calculator.
                userComponent(this).syncInteractor().assignTo(1730, mTaskId, mTaskCalculator);

                return true;
            }

            return false;
        });

        popup.show();
    }

    private void updateLinkedTasks(long taskId)
    {
        // Blog tasks hide the associated-tasks row. The check uses mTaskId while the list uses the
        // taskId parameter, and every caller passes mTaskId.
        if (mTaskCalculator.isBlog(mTaskId))
        {
            mAssociatedTasksRl.setVisibility(View.GONE);
            return;
        }

        mAssociatedTasksRl.setVisibility(View.VISIBLE);
        mAssociatedTasksRl.setOnClickListener(v -> {
            if (isStateSaved()) return;
            FragmentUtils.openFragment(
                    AssociatedTaskListFragmentNd.newInstance(getAccountKey(), mTaskId),
                getParentFragmentManager(),
                R.animator.nd_slide_in_from_right,
                R.animator.nd_slide_out_from_left
            );
        });

        // Removes duplicate ids while keeping first-seen order. Example: linked ids [5, 7, 5] give
        // [5, 7], so the plural string is chosen and filled with 2.
        final List<Long> uniqueTaskIds = new ArrayList<>();
        for (Long linkedTaskId : TaskHelper.getLinkedTaskList(taskId, mTaskCalculator).getTasksIdList())
        {
            if (!uniqueTaskIds.contains(linkedTaskId))
            {
                uniqueTaskIds.add(linkedTaskId);
            }
        }

        mAssociatedTasksTv.setText(
                ResourceUtils.getQuantityString(
                        R.plurals.associated_tasks,
                        uniqueTaskIds.size(),
                        uniqueTaskIds.size()
                )
        );
    }

    private void updateDueDate(Calendar dueDate, boolean withTime, int durationMinutes)
    {
        // A null date resets the label to the primary colour and the plain due-date text, and
        // hides the clear icon. withTime and durationMinutes matter only for a non-null date.
        if (dueDate == null)
        {
            mDueDateTv.setTextColor(ResourceUtils.getColor(R.color.text_primary));
            mDueDateTv.setText(ResourceUtils.string(R.string.due_date));
            mDueDateCancelIv.setVisibility(View.GONE);
            return;
        }

        // Both the colour and the text come from TimeHelper, which receives the date, the withTime
        // flag and the duration together.
        int textColor = TimeHelper.getDueTextColorByDate(dueDate, withTime, durationMinutes);
        mDueDateTv.setTextColor(textColor);

        String text = TimeHelper.getDueTextFull(dueDate, withTime, durationMinutes);
        mDueDateTv.setText(text);
        mDueDateCancelIv.setVisibility(View.VISIBLE);

    }

    private void updateSchedule()
    {
        // A scheduled task shows its formatted schedule time and the cancel icon. Otherwise the
        // row shows the remind prompt and the icon is hidden.
        final boolean isTaskScheduled = TaskHelper.isScheduled(mTaskCalculator, mTaskId);

        if (isTaskScheduled)
        {
            mScheduleTv.setText(
                    TimeHelper.getScheduledText(mTaskCalculator.getScheduleDateTime(mTaskId))
            );
            mScheduleCancelIv.setVisibility(View.VISIBLE);
        }
        else
        {
            mScheduleTv.setText(R.string.nd_remind);
            mScheduleCancelIv.setVisibility(View.GONE);
        }
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState)
    {
        super.onSaveInstanceState(outState);

        // The saved flag is read back in onCreateView under the same "deleteDialogIsActive" key.
        outState.putBoolean("deleteDialogIsActive", mDeleteDialogIsActive);
    }

    /**
     * Static, so callers need no fragment. When the task has a form, it builds a form-data
     * calculator over the cached form definition and a visible-field calculator, then scans only
     * the visible fields. The first required-on-close field that is empty stops the scan and
     * causes a rejection broadcast. With no empty field, or with no form at all, the task goes to
     * completeTask.
     */
    public static void closeTask(
            long taskId,
            AccountKey accountKey,
            TaskCalculator taskCalculator,
            CacheController cacheController,
            SyncInteractor syncInteractor,
            Broadcaster broadcaster,
            AccountController accountController,
            WorkflowCalculator workflowCalculator,
            FormDataCalculatorFactory formDataCalculatorFactory
    ) {
        // Check, is some required on close fields are filled.
        final FormData form = taskCalculator.getForm(taskId);
        if (form != null)
        {
            final FormDataCalculator fdc = formDataCalculatorFactory.create(
                    taskId,
                    form,
                    new FormFieldCalculator(cacheController.getForm(form.id, false)),
                    null
            );
            final VisibleFormFieldCalculator vffc = new VisibleFormFieldCalculator(
                    accountKey,
                    fdc,
                    workflowCalculator,
                    accountController
            );
            // The visible fields are copied into a new list before iterating. Hidden fields are
            // never checked, so a required field that is not visible cannot block closing.
            final List<FormField> sortedFields = new ArrayList<>(vffc.getSortedVisibleFormFields());
            boolean isAnyOfRequiredOnCloseFieldsAreEmpty = false;
            for (FormField field : sortedFields)
            {
                if (FormFieldHelper.formFieldIsRequiredOnCloseAndEmpty(field.id, vffc))
                {
                    isAnyOfRequiredOnCloseFieldsAreEmpty = true;
                    break;
                }
            }

            // The form's fill state is logged before deciding, so both the rejected and the
            // completed outcomes leave a record.
            logFormData(taskId, form.id, fdc);
            if (isAnyOfRequiredOnCloseFieldsAreEmpty)
            {
                notifyTaskClosingRejectedBecauseOfRequiredOnCloseEmptyField(taskId, broadcaster);
            }
            else
            {
                completeTask(taskCalculator, taskId, syncInteractor);
            }
        }
        else
        {
            // With no form there is nothing to check, so completion goes ahead after logging the
            // task header.
            _L.d(TAG, "Complete task with NULL form. Task header = " + taskCalculator.getTaskHeader(taskId)
                    + ", taskId = " + taskId);
            completeTask(taskCalculator, taskId, syncInteractor);
        }
    }

    /**
     * Writes one debug line covering the non-table fields. Example: "taskId = 12, formId = 3 { [
     * fieldId = 8, isFilled = 1 ] }". Table fields are left out.
     */
    private static void logFormData(long taskId, long formId, FormDataCalculator formDataCalculator)
    {
        final StringBuilder sb = new StringBuilder("taskId = ");
        sb.append(taskId);
        sb.append(", formId = ");
        sb.append(formId);
        sb.append(" { ");
        for (FieldData fd : formDataCalculator.getAllNonTableData().values())
        {
            sb.append(getFieldsInfo(fd));
        }
        sb.append("}");
        _L.d(TAG, sb.toString());
    }

    /**
     * Renders one field as "[ fieldId = id, isFilled = 1 or 0 ] ", mapping the boolean to a digit.
     */
    private static StringBuilder getFieldsInfo(FieldData data)
    {
        final StringBuilder info = new StringBuilder();
        final int isFilled = data.isFilled() ? 1 : 0;
        info.append("[ fieldId = ");
        info.append(data.id);
        info.append(", isFilled = ");
        info.append(isFilled);
        info.append(" ] ");
        return info;
    }

    /**
     * The intent carries the task id under KEY_TASK_ID, which is the pair that
     * taskClosingRejectedBecauseOfRequiredOnCloseEmptyField checks.
     */
    private static void notifyTaskClosingRejectedBecauseOfRequiredOnCloseEmptyField(long taskId, Broadcaster broadcaster)
    {
        final Intent intent = new Intent(TASK_CLOSING_REJECTED_BECAUSE_OF_REQUIRED_ON_CLOSE_EMPTY_FIELD);
        intent.putExtra(KEY_TASK_ID, taskId);
        broadcaster.send(intent);
    }

    /**
     * Checks close rights again. When they are missing, nothing is sent and nothing is reported,
     * so callers get no feedback.
     */
    private static void completeTask(TaskCalculator taskCalculator, long taskId, SyncInteractor syncInteractor)
    {
        final boolean currentUserCanCloseTask = TaskHelper.currentUserCanClose(taskId, taskCalculator);
        if (currentUserCanCloseTask)
        {
            syncInteractor.completeTask(taskId, taskCalculator);
        }
    }

    /**
     * Opening a tapped project token shows SearchResultFragmentNd for the span's id with the flag
     * true. getAccountKey is called at tap time, not when the field is initialised.
     */
    private final TokenSpan.OnTokenSelectedListener mTokenSelectedListener = span -> {
        _L.d(TAG, "onTokenClick, project id: %s", span.getId());
        FragmentUtils.openFragment(
            SearchResultFragmentNd.newInstance(getAccountKey(), span.getId(), true),
            getParentFragmentManager(),
            R.animator.nd_slide_in_from_right,
            R.animator.nd_slide_out_from_left
        );
    };
}
