/*
 * Provides the shared screen for changing a task: the comment text, recipient, projects, approval
 * steps, due and scheduled dates, spent time, attachments, voice notes and an optional section of
 * form fields. onCreate prepares taskCalculator and loads the stored projects, approvals and due
 * date; onCreateView inflates and wires the views and builds the form sections from the form's
 * templates; onActivityCreated sets the action bar and refreshes the row texts. Pickers and
 * dialogs report back through the implemented callbacks or the nested SetForm* handlers. Those
 * handlers store new form values as tags on the field views, and getFormData, checkFormData and
 * getAllFormProjectIds read them back by walking ant_form_panel. changeTask validates the form,
 * compares the screen state with the stored task and hands the resulting TaskChangeParams to the
 * sync interactor; subclasses supply isModified and performTask.
 */
package net.pellania.androidclient;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.ClipData;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.net.Uri;
import android.os.Bundle;
import android.os.Parcelable;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.InputType;
import android.text.Selection;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils.TruncateAt;
import android.text.TextWatcher;
import android.text.format.DateFormat;
import android.view.ActionMode;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnFocusChangeListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.ViewParent;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.TextView.OnEditorActionListener;
import android.widget.TimePicker;
import android.widget.Toast;

import androidx.core.content.FileProvider;
import androidx.fragment.app.DialogFragment;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import kotlin.collections.CollectionsKt;

import net.pellania.androidclient.common.DrawHelper;
import net.pellania.androidclient.common.EllipsizeLineSpan;
import net.pellania.androidclient.common.Utils;
import net.pellania.androidclient.common._L;
import net.pellania.androidclient.data.Attach;
import net.pellania.androidclient.data.Attachment;
import net.pellania.androidclient.data.CatalogItem;
import net.pellania.androidclient.data.Day;
import net.pellania.androidclient.data.FieldData;
import net.pellania.androidclient.data.Form;
import net.pellania.androidclient.data.FormData;
import net.pellania.androidclient.data.FormField;
import net.pellania.androidclient.data.Formula;
import net.pellania.androidclient.data.PActionBar;
import net.pellania.androidclient.data.PActionBarButton;
import net.pellania.androidclient.data.Person;
import net.pellania.androidclient.data.PersonAgreement;
import net.pellania.androidclient.data.Project;
import net.pellania.androidclient.data.Row;
import net.pellania.androidclient.data.TaskChangeParams;
import net.pellania.androidclient.dialogs.CatalogItemSelectDialog;
import net.pellania.androidclient.dialogs.EditTextDialog;
import net.pellania.androidclient.dialogs.ErrorDialog;
import net.pellania.androidclient.dialogs.FileFromTasksSelectDialog;
import net.pellania.androidclient.dialogs.FileSelectDialog;
import net.pellania.androidclient.dialogs.FormChangeAttachDialog;
import net.pellania.androidclient.dialogs.OkCancelDialog;
import net.pellania.androidclient.dialogs.RecordDialog;
import net.pellania.androidclient.dialogs.SpentTimeDialog;
import net.pellania.androidclient.dialogs.TaskChangeAttachDialog;
import net.pellania.androidclient.helpers.AcHelp;
import net.pellania.androidclient.helpers.FormDataCalculator;
import net.pellania.androidclient.helpers.FormFieldCalculator;
import net.pellania.androidclient.helpers.FragmentsHelper;
import net.pellania.androidclient.helpers.INote;
import net.pellania.androidclient.helpers.IntentHelper;
import net.pellania.androidclient.helpers.ListSearcher;
import net.pellania.androidclient.helpers.MediaHelper;
import net.pellania.androidclient.helpers.SyncHelper;
import net.pellania.androidclient.helpers.TaskCalculator;
import net.pellania.androidclient.helpers.TaskHelper;
import net.pellania.androidclient.helpers.TimeHelper;
import net.pellania.androidclient.helpers.ValidationHelper;
import net.pellania.androidclient.interactors.PersonListInteractor;
import net.pellania.androidclient.network.requests.BaseRequest;
import net.pellania.androidclient.newdesign.MarkUpHelper;
import net.pellania.androidclient.newdesign.task_case.edit_form.FormFieldHelper;
import net.pellania.androidclient.uistate.BaseState;
import net.pellania.androidclient.uistate.ContactsListState;
import net.pellania.androidclient.uistate.ProjectsListState;
import net.pellania.androidclient.utils.CompatibilityUtils;
import net.pellania.androidclient.utils.MigrationUtils;
import net.pellania.androidclient.utils.ResourceUtils;
import net.pellania.androidclient.utils.TypeCastingUtils;

/**
 * The fragment is itself the callback for the calendar, project, contact, approval, file,
 * recording and confirmation pickers it opens for the task as a whole. Form fields use the nested
 * SetForm* handlers instead, so a picker's result lands on the panel of the field that opened it.
 */
public abstract class BaseChangeTaskFragment extends BaseConnectionFragment
        implements OnClickListener, CalendarFragment.CallBack, ProjectsListFragment.CallBack, SpentTimeDialog.CallBack,
        FileSelectDialog.CallBack, FileFromTasksSelectDialog.CallBack, ContactsListFragment.CallBack,
        DrawHelper.ApprovalStepClick, ApprovalsListFragment.CallBack, OkCancelDialog.CallBack, RecordDialog.CallBack,
        TaskChangeAttachDialog.CallBack {
    private static final String TAG = "BaseChangeTaskFragment";
    /**
     * Used only to build voice-note file names: "pv", then fourteen digits from year down to
     * second, then ".mp3". The US locale keeps the digits ASCII whatever the device language.
     */
    protected static SimpleDateFormat _pvDateFormat = new SimpleDateFormat("yyyyMMddHHmmss", Locale.US);
    /**
     * Receives the temporary note that changeTask gets back after sending; when it is null the
     * note is simply not shown there.
     */
    protected TaskFragment _parent;

    /**
     * Maps a form-file request code (base plus field id) to the SetFormFiles that started the
     * activity, so onActivityResult can hand the result to the right field panel. Entries are put
     * on each gallery or camera launch and are not removed here.
     */
    protected LinkedHashMap<Integer, SetFormFiles> sffMap = new LinkedHashMap<Integer, SetFormFiles>();

    protected CheckBox asapBox = null;
    protected View asapBoxText = null;
    protected EditText newText = null;
    protected EditText ant_fake_et = null;

    /**
     * Index i holds step i + 1, because the pickers number steps from 1 and the code reads
     * approvalsList.get(step - 1).
     */
    protected ArrayList<ArrayList<Integer>> approvalsList = null; // list of steps, step == list of person ids
    /**
     * Kept in step with approvalsList by _fixRerequests, which pads it with empty steps but never
     * shrinks it.
     */
    protected ArrayList<ArrayList<Integer>> rerequestedList = null; // list of steps, step == list of person ids

    protected ScrollView ant_scroll = null;
    protected View ant_to_button = null;
    protected TextView ant_to = null;
    protected LinearLayout ant_form_panel = null;
    protected LinearLayout ant_close_type = null;
    protected ListView ant_close_type_spinner = null;
    protected LinearLayout ant_approve_type = null;
    protected ListView ant_approve_type_spinner = null;
    
    protected TableRow ant_spenthours_button = null;
    protected TextView ant_spenthours = null;
    protected TableRow ant_scheduled_button = null;
    protected TextView ant_scheduled = null;
    protected TableRow ant_duedate_button = null;
    protected TextView ant_duedate = null;
    protected TableRow ant_projects_button = null;
    protected TextView ant_projects = null;

    protected TableRow ant_approvals_button = null;
    protected LinearLayout ant_approvals = null;

    protected TextView ant_comment_title = null;

    protected TableRow ant_folder_button = null;
    protected TextView ant_folder = null;

    protected View ant_add_attach = null;
    protected LinearLayout atl_ll = null;


    /**
     * Sent with the change only when isSubjectChanged finds it differs from the stored subject.
     */
    protected String subject;

    protected View addAttachFromTasksBtn = null;
    protected TextView ant_delete_link = null;
    protected View ant_microphone = null;

    protected ArrayList<Attachment> allAttachments;
    /**
     * Compared with the current projects in updateWorkflow to find the projects the user removed,
     * whose default approvers are then withdrawn.
     */
    protected ArrayList<Integer> prewf_projects; // projects (including form ones) before the user changes them

    /**
     * The person the change is addressed to; changeTask sends a reassignment whenever its id
     * differs from the task's assignee, so it must not be null by then.
     */
    protected Person currentToPerson = null;
    /**
     * Created in onCreate; for a new task (taskid 0) it is built without a task id.
     */
    protected TaskCalculator taskCalculator;

    /**
     * Set in changeTask from the category the task had before the change.
     */
    protected int listType;

    protected ArrayList<Integer> projectsList = null;

    /**
     * Local Date of the scheduled day; changeTask turns it into a Calendar and rejects a scheduled
     * category without a valid one.
     */
    protected Date scheduledDate = null;

    /**
     * Kept as a UTC Calendar: it is built with TimeHelper.getCalendarUTC or converted with
     * toUtcTimezone before it is stored.
     */
    protected Calendar dueDate = null;
    /**
     * One of the TASK_TYPE_* values; onContactSelected can switch it among reply, comment and
     * forward as the recipient changes.
     */
    protected int changeType = 0;
    /**
     * Also a TASK_TYPE_* value, but changeTask reads it only to choose the target category (today,
     * inbox, next, someday or scheduled).
     */
    protected int changeFolder = 0;
    /**
     * Hours, possibly fractional; 0 is shown as not set.
     */
    protected double spentTime = 0;
    /**
     * 0 stands for a task that does not exist yet, which changes how the calculator, the form and
     * the person lists are built.
     */
    protected int taskid = 0;
    /**
     * Sent as the follow state; changeTask resets it to 0 when it equals the stored value, so an
     * unchanged state is not sent.
     */
    protected int follow = 0;

    /**
     * These codes are shared by startActivityForResult, the calendar pseudo-dialogs and
     * OkCancelDialog, so each value must stay distinct among the ones used together.
     */
    public final static int PROGECTS_RESULT = 1;
    public final static int APPROVALS_RESULT = 2;
    public final static int ATTACHMENTS_RESULT = 3;
    public final static int D_CALENDAR_DUEDATE = 4;
    public final static int D_CALENDAR_SCHEDULED = 5;
    public final static int TAKE_PICTURE_RESULT = 6;
    public static final int CANCEL_ANYWAY_RESULT = 9;
    public static final int DELETE_TASK_CONFIRM_RESULT = 10;
    public final static int TAKE_PHOTO_RESULT = 11;
    /**
     * Form file fields add their own field id to these bases, so field 12 uses 6012 for gallery
     * picks and 9012 for the camera; onActivityResult routes every code of 6000 or more through
     * sffMap.
     */
    public static final int TAKE_PICTURE_RESULT_BASE = 6000;
    public static final int TAKE_PHOTO_RESULT_BASE = 9000;
    
    protected double curSpentTime = 0;
    
    /**
     * Together with TASK_TYPE_NEWTASK this lets updateWorkflow pick a project's default person as
     * the recipient.
     */
    protected boolean newtask = false;
    
    /**
     * Attachments added to the comment, keyed by the string the row was created with (a URI, a
     * file path or a server id); the insertion order is the order getAttaches returns them in.
     */
    protected LinkedHashMap<String, Attach> att = new LinkedHashMap<String, Attach>();
    
    /**
     * Set by every picker callback that changes something; the abstract isModified() used by
     * cancelTask is separate and supplied by subclasses.
     */
    protected boolean isModified = false;

    protected int _parentTaskId = 0;
    
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        // With no cache the method returns before taskCalculator and the lists are set, and
        // onCreateView returns no view for the same reason, so nothing else runs on missing data.
        if (cacheIsNotInitialized())
        {
            _L.d(TAG, "CacheController is not initialized, skipping");
            return;
        }

        _L.D(TAG, "CTF", "onCreate(B), taskid: %d", taskid);
        // A new task starts with empty project and approval lists and a calculator that is not
        // bound to any task.
        if (taskid == 0)
        {
        	projectsList = new ArrayList<Integer>();
        	approvalsList = new ArrayList<ArrayList<Integer>>();


            taskCalculator = new TaskCalculator(getUserID(), cc(), P.ac());
        }
        else
        {
            // An existing task gets a calculator bound to its id, which all later lookups by
            // taskid go through.
            taskCalculator = new TaskCalculator(getUserID(), cc(), P.ac(), taskid);
        }
        
    	// The current user becomes the recipient only if a subclass has not already chosen one
    	// before this point.
    	if (currentToPerson == null)
        {
            currentToPerson = AcHelp.getUser(getUserID(), cc());
        }    	
    	// Stored values are loaded only on a fresh start; after a restore the fields keep what was
    	// already set on this instance.
    	if (savedInstanceState == null)
        {
            Calendar taskDueDate = taskCalculator.getDueDate(taskid);
            if (taskDueDate != null)
            {
                // The stored time is copied into a new UTC calendar, so later edits to dueDate
                // leave the calendar returned by getDueDate untouched.
                dueDate = TimeHelper.getCalendarUTC();
                dueDate.setTime(taskDueDate.getTime());
            }
            // This replaces the empty lists created above for a new task as well, with whatever
            // the calculator reports for taskid.
            projectsList = getLastProjects();
            approvalsList = getLastApprovals();
        }
    }
    
    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        // Subclasses that need another layout call the four-argument overload directly; the layout
        // must contain every view id looked up there.
        return onCreateView(inflater, container, savedInstanceState, R.layout.fragment_change_task);
    }

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState, int layoutResId)
    {
        // Returns null instead of a view when the cache is missing, matching the early return in
        // onCreate.
        if (cacheIsNotInitialized())
        {
            _L.d(TAG, "CacheController is not initialized, skipping");
            return null;
        }

        _L.D(TAG, "CTF", "onCreateView(B)");
        View v = inflater.inflate(layoutResId, container, false);

        ant_microphone = v.findViewById(R.id.ant_microphone);

        // The button is hidden when the permission is missing, and the click handler checks again
        // because the permission can be withdrawn while the screen is open.
        if (!FragmentsHelper.canRecordAudio(getActivity()))
        {
            _L.d(TAG, "hiding record_audio button because RECORD_AUDIO permission is absent");
            ant_microphone.setVisibility(View.GONE);
        }
        else
        {
            ant_microphone.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    if (!FragmentsHelper.canRecordAudio(getActivity()))
                    {
                        _L.d(TAG, "ignoring record_audio action because RECORD_AUDIO permission is absent");
                        return;
                    }

                    start_audio_record();
                }
            });
        }

        // Holds the list of new attachments; addAttach shows it and onClick hides it when the last
        // attachment is removed.
        atl_ll = (LinearLayout) v.findViewById(R.id.ant_attachment_list_button); 
        
        ant_scroll = (ScrollView)v.findViewById(R.id.ant_scroll);
        // Any touch on the scroll area lets the ScrollView intercept touches again after the
        // comment field blocked it; returning false leaves normal scrolling in place.
        ant_scroll.setOnTouchListener(new OnTouchListener() {
                    @Override
                    public boolean onTouch(View view, MotionEvent event)
                    {
                        // newText is assigned a few lines below in this method, so it is always
                        // set by the time a touch arrives.
                        newText.getParent().requestDisallowInterceptTouchEvent(false);
                        return false;
                    }
        
                });

        // The delete link is optional in the layout. It starts hidden, so a subclass must make it
        // visible, and its confirmation comes back to onOkDialog as DELETE_TASK_CONFIRM_RESULT.
        ant_delete_link = (TextView)v.findViewById(R.id.ant_delete_link);
        if (ant_delete_link != null)
        {
            ant_delete_link.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View view)
                {
                    P.showDialog(getChildFragmentManager(), OkCancelDialog.newInstance(BaseChangeTaskFragment.this, DELETE_TASK_CONFIRM_RESULT, getString(R.string.task) + " #" + BaseChangeTaskFragment.this.taskid, getString(R.string.delete_warning)), "confirm_delete", Boolean.TRUE);
                }
            });
            ant_delete_link.setVisibility(View.GONE);
        }        
        ant_fake_et = (EditText)v.findViewById(R.id.ant_fake_et);
        newText = (EditText)v.findViewById(R.id.addCommentTextEdit);
        newText.setOnTouchListener(new OnTouchListener() {
            
            @Override
            public boolean onTouch(View view, MotionEvent event)
            {
                // let the comment field scroll its own content inside the ScrollView
                view.getParent().requestDisallowInterceptTouchEvent(true);
                return false;
            }
        });    
        newText.addTextChangedListener(new TextWatcher() {                    
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {}
            
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
            
            @Override
            public void afterTextChanged(Editable editable) {
                // The microphone is offered only for short comments: at 15 characters or fewer it
                // is shown, and typing a 16th hides it; without the audio permission it stays
                // hidden.
                if (newText.getText().length() > 15 || !FragmentsHelper.canRecordAudio(getActivity())) {
                    ant_microphone.setVisibility(View.GONE);
                }
                else {
                    ant_microphone.setVisibility(View.VISIBLE);
                }
            }
        });
        // Counts open text-selection menus in the shared static MainActivity.isActionModeActive,
        // so create and destroy must stay paired; onPrepareActionMode returns false because the
        // menu is left unchanged.
        newText.setCustomSelectionActionModeCallback(new ActionMode.Callback()
        {
            @Override
            public boolean onCreateActionMode(ActionMode mode, Menu menu)
            {
                MainActivity.isActionModeActive++;
                return true;
            }
            
            @Override
            public void onDestroyActionMode(ActionMode mode)
            {

                MainActivity.isActionModeActive--;

            }
            
            @Override
            public boolean onActionItemClicked(ActionMode mode, MenuItem item)
            {
                return false;
            }
            
            @Override
            public boolean onPrepareActionMode(ActionMode mode, Menu menu)
            {
                return false;
            }
        });
        ant_folder_button = (TableRow)v.findViewById(R.id.ant_folder_button);
        ant_folder = (TextView)v.findViewById(R.id.ant_folder);

        ant_form_panel = (LinearLayout)v.findViewById(R.id.ant_form_panel);
        ant_close_type = (LinearLayout)v.findViewById(R.id.ant_close_type);
        ant_close_type_spinner = (ListView)v.findViewById(R.id.ant_close_type_spinner);
        ant_approve_type = (LinearLayout)v.findViewById(R.id.ant_approve_type);
        ant_approve_type_spinner = (ListView)v.findViewById(R.id.ant_approve_type_spinner);
        
        ant_comment_title = (TextView)v.findViewById(R.id.ant_comment_title);
        // Every change type except a new task or a new blog uses the comment title.
        if (changeType != TASK_TYPE_NEWBLOG && changeType != TASK_TYPE_NEWTASK) {
            ant_comment_title.setText(R.string.comment_two_point);
        }

        asapBox = (CheckBox) v.findViewById(R.id.asapBox);

        asapBoxText = v.findViewById(R.id.asapBoxText);
        // Tapping the label toggles the checkbox through performClick, so the box's own click
        // handling runs as if it had been tapped.
        asapBoxText.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                asapBox.performClick();
            }
        });        
        
        
        ant_spenthours_button = (TableRow)v.findViewById(R.id.ant_spenthours_button); 
        ant_spenthours_button.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View view)
                    {
                        // The dialog opens on the current hours and reports back to
                        // onSpentTimeSet.
                        showDialog(SpentTimeDialog.newInstance(getUserID(), BaseChangeTaskFragment.this, spentTime));
                    }
                });
        ant_spenthours = (TextView)v.findViewById(R.id.ant_spenthours);

        ant_duedate_button = (TableRow)v.findViewById(R.id.ant_duedate_button);
        ant_duedate_button.setOnClickListener(new OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                // With no due date the calendar gets null; its answer returns to
                // onCalendarDateSelected or onCalendarDateCleared under D_CALENDAR_DUEDATE.
                Date d = dueDate != null ? dueDate.getTime() : null;
                ((MainActivity) getActivity()).showPseudoDialog(
                        CalendarFragment.newInstance(getUserID(), BaseChangeTaskFragment.this, D_CALENDAR_DUEDATE, d, getDueDateDialogTitle(), true));
            }
        });
        ant_duedate = (TextView)v.findViewById(R.id.ant_duedate);
        
        ant_scheduled_button = (TableRow)v.findViewById(R.id.ant_scheduled_button);
        // The scheduled row is optional in the layout, and updateScheduledDateTitle also returns
        // early when its text view is absent.
        if (ant_scheduled_button != null)
        {
            ant_scheduled_button.setOnClickListener(new OnClickListener()
            {
                @Override
                public void onClick(View view)
                {
                    ((MainActivity) getActivity()).showPseudoDialog(
                            CalendarFragment.newInstance(getUserID(), BaseChangeTaskFragment.this, D_CALENDAR_SCHEDULED, scheduledDate, R.string.scheduled_to, false));
                }
            });
        }
        ant_scheduled = ((TextView)v.findViewById(R.id.ant_scheduled));
        
        ant_projects_button = (TableRow)v.findViewById(R.id.ant_projects_button); 
        ant_projects_button.setOnClickListener(new OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                P.hideKeyboard(newText);
                // The projects before editing (selected ones plus those picked in form fields) are
                // recorded before the picker opens, so updateWorkflow can later tell which ones
                // were removed.
                prewf_projects = new ArrayList<Integer>();
                prewf_projects.addAll(projectsList);
                // getAllFormProjectIds reads the project fields of the already built form panel,
                // which is why this runs at click time and not during setup.
                ArrayList<Integer> ffids = getAllFormProjectIds();
                for (Integer id : ffids) {
                    if (!prewf_projects.contains(id)) {
                        prewf_projects.add(id);
                    }
                }
                ((MainActivity) getActivity()).showPseudoDialog(
                        ProjectsListFragment.newInstance(getUserID(), BaseChangeTaskFragment.this, new ProjectsListState(true, true, true), projectsList, 0));
            }
        }
                );
        ant_projects = (TextView)v.findViewById(R.id.ant_projects);
        // The project row is hidden when any selected project has an active form; for a new task
        // the list is empty at this point, so nothing is hidden.
        if (this.projectsList != null) {
            boolean shouldHide = false;
            for (int id : this.projectsList) {
                Project p = cc().getProject(id);
                if (p != null && p.hasActiveForm(false, cc())) {
                    shouldHide = true;
                    break;
                }
            }
            if (shouldHide) {
                ant_projects_button.setVisibility(View.GONE);
                ant_projects.setVisibility(View.GONE);
            }
        }
        
        ant_approvals_button = (TableRow)v.findViewById(R.id.ant_approvals_button); 
        ant_approvals = (LinearLayout)v.findViewById(R.id.ant_approvals);
        ant_to_button = (LinearLayout)v.findViewById(R.id.ant_to_button); 
        ant_to_button.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View view)
                    {
                        P.hideKeyboard(newText);
                        
                        // The picker is limited to the people from getAvailablePersonsList and
                        // reports through onContactSelected, which treats a result without add as
                        // the new recipient.
                        ContactsListFragment f = ContactsListFragment.newInstance(getUserID(), BaseChangeTaskFragment.this, new ContactsListState(true, false, 0, false, null, 0), getAvailablePersonsList(), true);
                        f.titleResId = R.string.to;
                        ((MainActivity)getActivity()).showPseudoDialog(f);
                    }
                });
        ant_to = (TextView)v.findViewById(R.id.ant_to);

        ant_add_attach = v.findViewById(R.id.ant_add_attach);
        ant_add_attach.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                // The dialog gets the task's saved attachments and whether any linked task has
                // attachments, the second deciding whether the from-task source is offered.
                showDialog(TaskChangeAttachDialog.newInstance(BaseChangeTaskFragment.this, taskCalculator.getAllSavedAttachments(taskid),
                        getLinkedTasksAttachments(taskCalculator, taskid).size() > 0));
            }
        });

        // The whole form section is built only when the task's form data leads to an attached
        // form; otherwise ant_form_panel stays empty and every form walk finds no sections.
        Form taskAttachedForm = TaskHelper.getTaskAttachedForm(getTaskFormData(), cc());
        _L.d(TAG, "onCreateView, task.getTaskAttachedForm(): %s", taskAttachedForm);
        if (taskAttachedForm != null) //if a task has a workflow that has an attached form in it
        {
            Project form_project =cc().getProject((int) taskAttachedForm.id);
            // creatingForm is true for a manager of the form's project or for a new task;
            // createFormField then leaves fields editable that would otherwise be locked by
            // approval step.
            boolean creatingForm = form_project != null
                    && (form_project.isManagerForOldDesign(getUserID()) || taskid == 0);
            ant_projects.setVisibility(View.GONE);
            ant_form_panel.setVisibility(View.VISIBLE);
            // The form's canAttachFiles setting decides whether the general attach button is shown
            // while a form is present.
            ant_add_attach.setVisibility(taskAttachedForm.canAttachFiles ? View.VISIBLE : View.GONE);
            LinearLayout form_panel = null;
            
        	// The first panel starts untitled, so fields that come before the first section header
        	// are shown without a header.
        	form_panel = (LinearLayout)inflater.inflate(R.layout.panel_form_section, null);
        	((TextView)form_panel.findViewById(R.id.pfs_title)).setText(R.string.form_fields);
    		((View)form_panel.findViewById(R.id.pfs_title_panel)).setVisibility(View.GONE);
    		((LinearLayout)form_panel.findViewById(R.id.pfs_fields)).setVisibility(View.VISIBLE);            

    		// tInits collects the column templates of a table section while it is open (null when
    		// none is open); tFff is the header template of the latest section.
    		ArrayList<FormField> tInits = null;
    		FormField tFff = null;
            
            // A click on a section's title panel toggles the fields container found next to it and
            // swaps the arrow between open and closed.
            View.OnClickListener listener = new View.OnClickListener() {
                
                @Override
                public void onClick(View v)
                {
                    P.hideKeyboard(newText);
                    View vg = (View)((View)v.getParent()).findViewById(R.id.pfs_fields);
                    boolean s = vg.getVisibility() != View.GONE;
                    vg.setVisibility(s ? View.GONE : View.VISIBLE);
                    
                    ((ImageView)v.findViewById(R.id.pfs_arrow)).setImageResource(s ? R.drawable.expander_close_holo_light : R.drawable.expander_open_holo_light);
                }
            };
            // The calculator gets taskid != 0 (existing task) and supplies the templates in
            // display order; the order matters because headers open sections and table columns
            // follow their header.
            FormFieldCalculator formCalculator = new FormFieldCalculator(taskAttachedForm, taskid != 0);
            ArrayList<FormField> fList = new ArrayList<FormField>(formCalculator.getSortedTemplates());
            FormData fData = this.getTaskFormData();
            // Stored values are keyed by field id as text, and table cells by "fieldId:rowId", as
            // createFormTable and getFormData look them up.
            HashMap<String, FieldData> hfd = (fData != null) ? fData.getFieldsMap() : new HashMap<String, FieldData>();
            for (int i = 0; i < fList.size(); i++)
            {
                FormField ff = fList.get(i);
                // Field types the client does not support are skipped entirely and get no view.
                if (!ff.isSupportedField())
                {
                    continue;
                }
                FieldData fd = hfd.get(String.valueOf(ff.id));
                if (ff.typeId == FormField.FT_TITLE) // section header
                {
                    // A new header closes any open table: its rows and the add button go into the
                    // current panel, and tags are set on it. The fields container gets the header
                    // template, the title panel the column templates that createNewRowButton reads
                    // back, and the title and arrow the row count, since the button is the last of
                    // the views.
                    if (tInits != null)
                    {
						ArrayList<View> tables = createFormTable(tInits, hfd, inflater, creatingForm);
						if (tables != null) {
							LinearLayout vg = (LinearLayout)form_panel.findViewById(R.id.pfs_fields);
							for (View tableView : tables) {
								 vg.addView(tableView);
							}
							vg.setTag(tFff);
							((View)form_panel.findViewById(R.id.pfs_title_panel)).setTag(tInits);
							((View)form_panel.findViewById(R.id.pfs_title)).setTag(tables.size() - 1);
							((View)form_panel.findViewById(R.id.pfs_arrow)).setTag(tables.size() - 1);
						}
						tInits = null;                    	
                    }
                    
	            	int drawableId = R.drawable.expander_close_holo_light;

                	// After the first template the current panel is complete, so it is added and a
                	// new one is started for this header; for the very first template the starting
                	// panel is reused and its title made visible.
                	if (i > 0)
                	{
                    	((View)form_panel.findViewById(R.id.pfs_title_panel)).setOnClickListener(listener);
                    	ant_form_panel.addView(form_panel);
                    	
                    	form_panel = (LinearLayout)inflater.inflate(R.layout.panel_form_section, null);
                    	((View)form_panel.findViewById(R.id.pfs_fields)).setTag(ff);

                		// A section starts collapsed only when its header is hidden by default and
                		// the header's stored bit is false; with hideByDefault set and a stored
                		// true bit it opens expanded.
                		boolean gone = ff.hideByDefault && !FormFieldHelper.getBitValue(fd);
                    	((View)form_panel.findViewById(R.id.pfs_fields)).setVisibility(gone ? View.GONE : View.VISIBLE);
                    	((ImageView)form_panel.findViewById(R.id.pfs_arrow)).setImageResource(gone ? drawableId : R.drawable.expander_open_holo_light);
                	}
                	else
                	{
                    	((View)form_panel.findViewById(R.id.pfs_fields)).setTag(ff);

                		boolean gone = ff.hideByDefault && !FormFieldHelper.getBitValue(fd);
                    	((View)form_panel.findViewById(R.id.pfs_title_panel)).setVisibility(View.VISIBLE);
                    	((View)form_panel.findViewById(R.id.pfs_fields)).setVisibility(gone ? View.GONE : View.VISIBLE);
                    	((ImageView)form_panel.findViewById(R.id.pfs_arrow)).setImageResource(gone ? drawableId : R.drawable.expander_open_holo_light);                		
                	} 

                	((TextView)form_panel.findViewById(R.id.pfs_title)).setText(ff.name);
                	tFff = ff;
                	// A table header opens a column list; the following fields with a parentId
                	// become its columns.
                	if (ff.isATable)
                	{
                		tInits = new ArrayList<FormField>();
                	}
                }
                else						                
                {
                	// While a table is open, fields with a parent id are collected as columns and
                	// get no view of their own here.
                	if (tInits != null && ff.parentId != null)
                	{
                		tInits.add(ff);
                	}
                	else
                	{
                		// A field without a parent ends the open table: the table goes into the
                		// current panel, that panel is added, and a new untitled panel receives
                		// the following plain fields.
                		if (tInits != null)
                		{
                			ArrayList<View> tables = createFormTable(tInits, hfd, inflater, creatingForm);
                			if (tables != null) {
                				LinearLayout vg = (LinearLayout)form_panel.findViewById(R.id.pfs_fields);
                				for (View tableView : tables) {
                					 vg.addView(tableView);
                				}
                				vg.setTag(tFff);
                				((View)form_panel.findViewById(R.id.pfs_title_panel)).setTag(tInits);
                				((View)form_panel.findViewById(R.id.pfs_title)).setTag(tables.size() - 1);
                				((View)form_panel.findViewById(R.id.pfs_arrow)).setTag(tables.size() - 1);
                			}
                			ant_form_panel.addView(form_panel);
                		
                			form_panel = (LinearLayout)inflater.inflate(R.layout.panel_form_section, null);
                			((View)form_panel.findViewById(R.id.pfs_title_panel)).setVisibility(View.GONE);
                			((LinearLayout)form_panel.findViewById(R.id.pfs_fields)).setVisibility(View.VISIBLE);
                		
                			tInits = null;
                		}
                		// Field kinds createFormField does not handle give null and are left out.
                		ViewGroup view = createFormField(ff, fd, inflater, creatingForm);
                		if (view != null) {
                			((LinearLayout)form_panel.findViewById(R.id.pfs_fields)).addView(view); 
                		}
                	}
                }
            }
            
			// A table still open after the last template is closed here; the title and arrow get
			// the largest row id among the row views, or -1 when there are no rows.
			if (tInits != null) {
					ArrayList<View> tables = createFormTable(tInits, hfd, inflater, creatingForm);
					if (tables != null) {
						int maxtag = -1;
						LinearLayout vg = (LinearLayout)form_panel.findViewById(R.id.pfs_fields);
						for (View tableView : tables) {
							 vg.addView(tableView);
							 if (tableView.getTag() != null && tableView.getTag() instanceof Integer && ((Integer)(tableView.getTag())) > maxtag) {
								 maxtag = (Integer)(tableView.getTag());
							 }
						}
						((View)form_panel.findViewById(R.id.pfs_title_panel)).setTag(tInits);
						((View)form_panel.findViewById(R.id.pfs_title)).setTag(maxtag);
						((View)form_panel.findViewById(R.id.pfs_arrow)).setTag(maxtag);
                }
			}
            ((View)form_panel.findViewById(R.id.pfs_title_panel)).setOnClickListener(listener);
            // The last panel is always added, after the click listener is attached to its title
            // panel.
            ant_form_panel.addView(form_panel);
        }
        
        _L.D(TAG, "CTF", "onCreateView(B), all done");
        return v;
    }

    /**
     * Returns the table's row views followed by the add-row button. The rows come from the header
     * field's stored rows (found through the first column's parentId), and each cell is looked up
     * as "columnId:rowId". Titles are numbered from 1 in display order: rows with ids 7 and 9 are
     * titled 1 and 2 but tagged 7 and 9.
     */
    public ArrayList<View> createFormTable(ArrayList<FormField> tableElements, HashMap<String, FieldData> hfd, LayoutInflater inflater, boolean creatingForm) {
	  	ArrayList<View> out_list = new ArrayList<View>();
    	if (tableElements != null && tableElements.size() > 0)
    	{
    		// Every column of one table shares the same parentId, so the first column is enough to
    		// find the header's stored data.
    		FormField ff_fff0 = tableElements.get(0);
        	FieldData fd = hfd.get(ff_fff0.parentId.toString());
            // With no stored data for the table, only the add-row button is returned.
            if (fd == null) {
            	out_list.add(createNewRowButton(inflater, creatingForm));
            	return out_list;
            }
    		ArrayList<Row> rows = fd.rows;
    		// A header with stored data but no rows also ends with just the add button.
    		if (rows != null) {
    			int realrow = 1;
    			for (Row r : rows) {
    				int id_real_row = r.id;
    				LinearLayout vg_row = (LinearLayout)inflater.inflate(R.layout.panel_form_table_row, null);
    				for (FormField fff : tableElements) {
    	            	FieldData fdr = hfd.get(fff.id + ":" + id_real_row);
    	            	ViewGroup view = createFormField(fff, fdr, inflater, creatingForm);
    	            	// The row title is set only once at least one cell view was created.
    	            	if (view != null) {
    						((TextView)vg_row.findViewById(R.id.pftr_title)).setText(realrow + " " + ResourceUtils.string(R.string.task_form_table_row));
    	            		((ViewGroup)vg_row.findViewById(R.id.pftr_fields)).addView(view); 
    	            	}
    				}
    				// The row id tag is what the remove listener, getFormData and
    				// getAllFormProjectIds use to tell rows apart and build the "columnId:rowId"
    				// keys.
    				vg_row.setTag(id_real_row);
    				setRemoveTableRowListener(vg_row.findViewById(R.id.pftr_remove), inflater, creatingForm);
    				out_list.add(vg_row);
    				realrow++;
    			}
    		}
    	}
		// The add button is always the last view, which createNewRowButton depends on when it
		// removes the last child.
		out_list.add(createNewRowButton(inflater, creatingForm));
		return out_list;
    }
    
    /**
     * The button replaces itself with a new row and a new button, so it stays last in the fields
     * container.
     */
    public Button createNewRowButton(final LayoutInflater inflater, final boolean creatingForm) {
    	Button b_addrow = (Button)inflater.inflate(R.layout.button_form_table_new_row, null);
    	b_addrow.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v)
			{
				// the button itself is the last child; replace it with a new row and a new button
				ViewGroup top_view = (ViewGroup)v.getParent();
				// Removes this button, which is the last child, before the row ids are scanned.
				top_view.removeViewAt(top_view.getChildCount() - 1);
				ViewGroup del_view = (ViewGroup)top_view.getParent();
				// The new row id is the largest existing row tag plus one, or 0 when no rows
				// remain; with rows 7 and 9 the new row gets 10. Every remaining child is cast to
				// an Integer tag, so only rows may be left in the container once the button is
				// gone.
				int pidx = 0;
				int mx = 0;
				if (top_view.getChildCount() > 0) {
					for (int i = 0; i < top_view.getChildCount(); i++)
                	{
                    	int kt = (Integer)(top_view.getChildAt(i).getTag());
                    	if (kt > mx) {
                    		mx = kt;
                    	}
                	}
					pidx = mx + 1;
				}
                ((View)del_view.findViewById(R.id.pfs_title)).setTag(pidx);
                
                // The column templates come from the title panel's tag, which onCreateView set
                // when it built the table.
                @SuppressWarnings("unchecked")
				ArrayList<FormField> tInits = (ArrayList<FormField>)((View)del_view.findViewById(R.id.pfs_title_panel)).getTag();
                
   	            // The row is numbered by its position: with two rows present it becomes row 3,
   	            // whatever its id.
   	            ViewGroup t_rf = addFormTableNewRow(tInits, pidx, top_view.getChildCount() + 1, inflater, creatingForm);
   	            View row_button = t_rf.findViewById(R.id.pftr_remove);
				setRemoveTableRowListener(row_button, inflater, creatingForm);
                
                // Adding the row and then a fresh button keeps the button last for the next click.
                top_view.addView(t_rf);
                top_view.addView(createNewRowButton(inflater, creatingForm));
			}
		});
    	return b_addrow;
    }
    
    /**
     * Removes the row that owns the clicked button, found by matching row id tags, and renumbers
     * the rows after it.
     */
    public void setRemoveTableRowListener(View v, final LayoutInflater inflater, final boolean creatingForm) {
		  v.setOnClickListener(new View.OnClickListener() {
			  
			  @Override
			  public void onClick(View v) {
				  // The remove button sits two levels under the row view, whose tag holds the row
				  // id.
				  ViewGroup vg_row = (ViewGroup)v.getParent().getParent();
                	int pindex = (Integer)(vg_row.getTag());
                	ViewGroup top = (ViewGroup)vg_row.getParent();
                	int ntop = -1;
                    _L.d(TAG, "setRemoveTableRowListener, pindex: %d, parent: %s", pindex, vg_row);
                    _L.d(TAG, "setRemoveTableRowListener, top: %s", top);
                	// Children without a tag, such as the add button, are skipped while the
                	// matching row id is searched for.
                	for (int i = 0; i < top.getChildCount(); i++)
                	{
                        _L.d(TAG, "setRemoveTableRowListener, i: %d, childAt: %s", i, top.getChildAt(i).getTag());
                    	if (top.getChildAt(i) == null) continue;
                    	if (top.getChildAt(i).getTag() == null) continue;
                    	int k = (Integer)(top.getChildAt(i).getTag());
                    	if (k == pindex) {
                    		ntop = i;
                    		break;
                    	}
                	}
                	if (ntop > -1) {
                    	top.removeViewAt(ntop);
                    	
                    	// Rows after the removed one are renumbered by position: removing the
                    	// second of rows tagged 7, 9 and 10 makes row 10 show 2.
                    	for (int i = ntop; i < top.getChildCount(); i++)
                    	{
                    		// Only LinearLayout children are renumbered; the add button is a
                    		// Button and keeps its text.
                    		if (top.getChildAt(i) instanceof LinearLayout)
                    		{
                    			LinearLayout t_ll = (LinearLayout)top.getChildAt(i);
                        		((TextView)t_ll.findViewById(R.id.pftr_title)).setText((1 + i) + " " + ResourceUtils.string(R.string.task_form_table_row));                    			
                    		}
                    	}
                	}
			  }
		  });
    }
    
    /**
     * Builds one field panel from its template and its stored data, choosing a layout by
     * getFieldType(): 1 opens a picker on tap, 2 is inline editing, 3 a checkbox, 4 a file list
     * and 5 a yes/no spinner. Other kinds give null. The panel is tagged with its template, and a
     * value picked during this edit is kept as the tag of the value view, separate from the stored
     * data.
     */
    public ViewGroup createFormField(FormField fff, FieldData fd, LayoutInflater inflater, boolean creatingForm) {
        _L.d(TAG, "createFormField, fff: %s, fd: %s", fff, fd);

        // A field is locked once editableStep is at or below the task's current approval step,
        // unless creatingForm is set: with editableStep 2 and current step 3 it is shown greyed
        // and ignores taps.
        int currentStep = taskCalculator.getCurrentAgreementStep(taskid);

        RelativeLayout f = null;
        // Final copies let the listeners below reach the template and stored data after this
        // method returns.
        final FormField formField = fff;
        final FieldData fieldData = fd;
        switch (fff.getFieldType())
        {
        case 1:
            f = (RelativeLayout)inflater.inflate(R.layout.panel_form_field_text, null);
            if (formField.editableStep != null && formField.editableStep <= currentStep && !creatingForm)
            {
                ((TextView)f.findViewById(R.id.pff_value_text)).setTextColor(P.gc(R.color.ant_set_disabled));
            }
            else
            {
                f.setOnClickListener(new OnClickListener()
                {
                    @Override
                    public void onClick(View view)
                    {
                        // The value view's tag holds a value picked earlier in this edit; where
                        // present it takes precedence over the stored data as the picker's
                        // starting point.
                        Object vtag = view.findViewById(R.id.pff_value_text).getTag();
                        _L.d(TAG, "ff click, type: %d, tooltip: %s, vtag: %s", formField.typeId, formField.tooltip, vtag);
                        showToastTooltip(formField.tooltip);
                        if (formField.typeId == FormField.FT_SUBPROJECT) // project choice
                        {
                            P.hideKeyboard(BaseChangeTaskFragment.this.getView());
                            // The handler keeps this panel so the picked projects are shown and
                            // tagged on it.
                            SetFormProject sfp = new SetFormProject(formField, fieldData, view);
                            if (getActivity() != null)
                            {
                                ArrayList<Integer> selected = null;
                                ProjectsListFragment f;
                                // Multiple choice starts from the edited values or the stored
                                // integer array; single choice starts only from a value picked in
                                // this edit.
                                if (formField.multipleChoice) {
                                    if (vtag != null) {
                                        selected = ((FieldData)vtag).values;
                                    }
                                    else {
                                        if (fieldData != null && fieldData._innerType == FieldData.IT_INTARRAY) {
                                            selected = fieldData.values;
                                        }
                                    }
                                    f = ProjectsListFragment.newInstance(getUserID(), sfp, new ProjectsListState(true, true, false, false), selected, formField.rootId, false, true);
                                }
                                else {
                                    if (vtag != null) {
                                        FieldData tagData = (FieldData)vtag;
                                        selected = new ArrayList<Integer>();
                                        selected.add(TypeCastingUtils.double2int(tagData.value));
                                    }
                                    f = ProjectsListFragment.newInstance(getUserID(), sfp, new ProjectsListState(true, false, false, false), selected, formField.rootId, false, false);
                                }
                                // The same project snapshot as the projects row takes, so
                                // updateWorkflow can spot projects removed through form fields
                                // too.
                                prewf_projects = new ArrayList<Integer>();
                                if (projectsList != null) {
                                    prewf_projects.addAll(projectsList);
                                }
                                ArrayList<Integer> ffids = getAllFormProjectIds();
                                for (Integer formProjectId : ffids) {
                                    if (!prewf_projects.contains(formProjectId)) {
                                        prewf_projects.add(formProjectId);
                                    }
                                }
                                ((MainActivity) getActivity()).showPseudoDialog(f);
                            }
                        }
                        else if (formField.typeId == FormField.FT_CATALOG) // catalog item
                        {
                            P.hideKeyboard(BaseChangeTaskFragment.this.getView());
                            SetFormCatalogItem sfci = new SetFormCatalogItem(formField, fieldData, view);
                            if (getActivity() != null)
                            {
                                // The dialog also gets the catalog items already filled in the
                                // form, as catalog id to item id.
                                showDialog(CatalogItemSelectDialog.newInstance(getUserID(), sfci, formField.catalogId, formField.name, getFilledFormCatalogs()));
                            }
                        }
                        else if (formField.typeId == FormField.FT_CONTACT) // contact
                        {
                            // The picked person comes back to SetFormContact, which stores the
                            // person id on the value view.
                            SetFormContact sfc = new SetFormContact(formField, fieldData, view);
                            if (getActivity() != null)
                            {
                                ((MainActivity) getActivity()).showPseudoDialog(
                                        ContactsListFragment.newInstance(getUserID(), sfc, new ContactsListState(true, false, 0, false, null, 0), null, true));
                            }
                        }
                        else if (formField.typeId == FormField.FT_DATE) // date
                        {
                            P.hideKeyboard(BaseChangeTaskFragment.this.getView());
                            SetFormDate sfd = new SetFormDate(formField, fieldData, view);
                            if (getActivity() != null)
                            {
                                // The starting date is a Date picked in this edit if there is one,
                                // otherwise the stored date, otherwise none.
                                Date date = null;
                                if (vtag != null && vtag instanceof Date) {
                                    date = ((Date)vtag);
                                }
                                else if (fieldData != null && fieldData.date != null) {
                                    date = fieldData.date.getTime();
                                }
                                ((MainActivity) getActivity()).showPseudoDialog(CalendarFragment.newInstance(getUserID(), sfd, date, formField.name));
                            }
                        }
                        else if (formField.typeId == FormField.FT_DUE_DATE) // due date
                        {
                            P.hideKeyboard(BaseChangeTaskFragment.this.getView());
                            SetFormDate sfd = new SetFormDate(formField, fieldData, view);
                            // Due-date fields use the same source order as date fields but a
                            // different CalendarFragment overload, passing id 0 and Boolean.TRUE.
                            if (getActivity() != null)
                            {
                                Date date = null;
                                if (vtag != null && vtag instanceof Date) {
                                    date = ((Date)vtag);
                                }
                                else if (fieldData != null && fieldData.date != null) {
                                    date = fieldData.date.getTime();
                                }
                                ((MainActivity) getActivity()).showPseudoDialog(CalendarFragment.newInstance(getUserID(), sfd, 0, date, formField.name, Boolean.TRUE));
                            }
                        }
                        else if (formField.typeId == FormField.FT_TIME) // time
                        {
                            P.hideKeyboard(BaseChangeTaskFragment.this.getView());
                            if (getActivity() != null) {
                                // The tag is cast to Calendar because TPDialog.onTimeSet is the
                                // only code that sets a time field's tag.
                                Calendar initialTimeC = null;
                                if (vtag != null) {
                                    initialTimeC = (Calendar)vtag;
                                }
                                else if (fieldData != null && fieldData.date != null) {
                                    initialTimeC = fieldData.date;
                                }
                                // The dialog keeps the panel and writes the picked time to its
                                // value view itself.
                                TPDialog sftp = new TPDialog(initialTimeC, view);
                                sftp.show(getChildFragmentManager(), "timepicker");
                            }
                        }
                        else if (formField.typeId == FormField.FT_TEXT) // text
                        {
                            SetFormText sft = new SetFormText(formField, fieldData, view);
                            if (getActivity() != null)
                            {
                                // The editor starts from text entered in this edit, else the
                                // stored text, else an empty string.
                                String initialText = (vtag != null) ? (String)vtag :
                                        (fieldData != null && fieldData.text != null) ? fieldData.text : "";
                                EditTextDialog.Options options = new EditTextDialog.Options(formField.multiline, formField.maxLength, formField.mask);
                                ((MainActivity) getActivity()).showPseudoDialog(EditTextDialog.newInstance(getUserID(), sft, formField.name, initialText, options));
                            }
                        }
                    }
                });
            }
            _L.d(TAG, "createFormField, fff.typeId: %d, fff.defDurationInDays: %s", fff.typeId, fff.defDurationInDays);
            // A due-date field with a default duration and no stored date gets today plus that
            // many days in UTC. For example, 5 gives now + 5 days. This happens only when the
            // field has data.
            if (fff.typeId == FormField.FT_DUE_DATE && fff.defDurationInDays != null && fd != null && fd.date == null) {
                // This writes into the stored FieldData object itself, so later readers of the
                // same object see the default date as well.
                fieldData.date = TimeHelper.getCalendarUTC();
                fieldData.date.add(Calendar.DAY_OF_YEAR, fff.defDurationInDays);
            }
            _L.d(TAG, "createFormField, fd: %s", fff.typeId, fd);
            // Stored data is shown as the value; a template default is only shown as a hint and is
            // not sent unless the user sets it.
            if (fd != null)
            {
                ((TextView)f.findViewById(R.id.pff_value_text)).setText(formField.getFormattedValue(fd, getAccountKey(), cc(), P.ac()));                
            }
            else if (fff.fdefault != null)
            {
                ((TextView)f.findViewById(R.id.pff_value_text)).setHint(fff.getFormattedValue(fff.fdefault, getAccountKey(), cc(), P.ac()));
            }
            break;
        case 2:
            // The title view's tag holds the stored data for this inline field.
            f = (RelativeLayout)inflater.inflate(R.layout.panel_form_field_edit, null);
            f.findViewById(R.id.pff_title).setTag(fd);
            // Inline fields are read-only when step-locked or when they have a formula, since
            // updateCalculatedFields fills calculated fields.
            if ((formField.editableStep != null && formField.editableStep <= currentStep && !creatingForm)
                || (formField.getFormula(getAccountKey(), cc()) != null))
            {
                ((EditText)f.findViewById(R.id.pff_value_edit)).setEnabled(false);
            }
            if (fd != null) 
            {
                ((EditText)f.findViewById(R.id.pff_value_edit)).setText(formField.getFormattedValue(fd, getAccountKey(), cc(), P.ac()));                
            }
            else if (fff.fdefault != null)
            {
                ((EditText)f.findViewById(R.id.pff_value_edit)).setHint(fff.getFormattedValue(fff.fdefault, getAccountKey(), cc(), P.ac()));                
            }
            // Number and money fields select all text on focus; leaving the field or pressing Done
            // runs performEditedNumber, which parses, reformats and tags the value.
            if (formField.typeId == FormField.FT_NUMBER || formField.typeId == FormField.FT_MONEY) // numeric fields
            {
                ((EditText)f.findViewById(R.id.pff_value_edit)).setSelectAllOnFocus(true);
                ((EditText)f.findViewById(R.id.pff_value_edit)).setOnFocusChangeListener(new OnFocusChangeListener() {
                    @Override
                    public void onFocusChange(View v, boolean hasFocus) {
                        // Losing focus also commits the value, so checkFormFieldData can clear
                        // focus to capture a number still being typed.
                        if (!hasFocus) {
                            performEditedNumber(formField, v);
                            hideTooltip();
                        }
                        else
                        {
                            showTooltip(v, formField.tooltip);                    
                        }
                    }
                });
                ((EditText)f.findViewById(R.id.pff_value_edit)).setOnEditorActionListener(new OnEditorActionListener() {
                    @Override
                    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                        if (actionId == EditorInfo.IME_ACTION_DONE) {
                        	performEditedNumber(formField, v);
                            hideTooltip();
                        }
                        else
                        {
                            showTooltip(v, formField.tooltip);                    
                        }
                        // Returning false lets the default editor-action handling run after this
                        // listener.
                        return false;
                    }
                });
            }
            else
            {
                final EditText et = ((EditText)f.findViewById(R.id.pff_value_edit));
                
                // Non-phone text fields get an e-mail input type, and their tag starts as the
                // formatted stored value ("" if none), so the current value is sent even if the
                // field is not touched. Phone fields start without a tag.
                if (formField.typeId != FormField.FT_PHONE) // not a phone number
                {
                    et.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
                    et.setTag(fd == null ? "" : formField.getFormattedValue(fd, getAccountKey(), cc(), P.ac()));
                }
                
                et.setOnFocusChangeListener(new OnFocusChangeListener() {
                    
                    @Override
                    public void onFocusChange(View v, boolean hasFocus) {
                        if (!hasFocus) {
                        	performEditedText(formField, v);
                            hideTooltip();
                        }
                        else
                        {
                            showTooltip(v, formField.tooltip);                    
                        }                
                    }
                });
                et.setOnEditorActionListener(new OnEditorActionListener() {
                    @Override
                    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                        if (actionId == EditorInfo.IME_ACTION_DONE) {
                        	performEditedText(formField, v);
                            hideTooltip();
                        }
                        else
                        {
                            showTooltip(v, formField.tooltip);                    
                        }                
                        return false;
                    }
                });
                // A phone field with a prefix starts as "+" and the prefix, and the watcher
                // restores that text whenever an edit removes it: with prefix 44, deleting back to
                // "+4" resets the text to "+44" with the cursor at the end.
                if (formField.typeId == FormField.FT_PHONE && formField.type20_phone_prefix != null && !formField.type20_phone_prefix.equals("null") && !"".equals(formField.type20_phone_prefix)) //if phone field and prefix exists
                {
                    et.setText("+" + formField.type20_phone_prefix);
                    et.addTextChangedListener(new TextWatcher()
                    {
                        @Override public void beforeTextChanged( CharSequence s, int start, int count, int after ){}
                        
                        @Override public void onTextChanged( CharSequence s, int start, int before, int count ){}
                        
                        @Override public void afterTextChanged(Editable s)
                        {
                            if (!s.toString().startsWith("+" + formField.type20_phone_prefix))
                            {
                                et.setText("+" + formField.type20_phone_prefix);
                                Selection.setSelection(et.getText(), et.getText().length());
                            }
                        }
                    });
                }
            }
            break;
        case 3:
            // The checkbox starts checked only when a stored bit is true, and a click stores the
            // new Boolean on the checkbox tag, which getFormFieldData reads.
            f = (RelativeLayout)inflater.inflate(R.layout.panel_form_field_check, null);
            if (formField.editableStep != null && formField.editableStep <= currentStep && !creatingForm)
            {
            	((CheckBox)f.findViewById(R.id.pff_value_check)).setEnabled(false);
            }
        	((CheckBox)f.findViewById(R.id.pff_value_check)).setChecked(fd != null && (fd.bit != null) ? fd.bit.booleanValue() : false);
        	((CheckBox)f.findViewById(R.id.pff_value_check)).setOnClickListener(new OnClickListener() {
    			@Override
    			public void onClick(View v) {
                    v.setTag(((CheckBox)v).isChecked());

        			//set field has changed
        			((View)v.getParent()).setBackgroundResource(R.drawable.bg_transparent);
                    showTooltip(v, formField.tooltip);                    
    			}
    		});
            break;
        case 4:
            // The hint shows an attachment count; once files are added, addFormAttach replaces it
            // with text of the list size.
            f = (RelativeLayout)inflater.inflate(R.layout.panel_form_field_files, null);
            int icount = 0;
            if (f.findViewById(R.id.pff_value_text).getTag() != null)
            {
                if (f.getTag() instanceof ArrayList<?>)
                {
                    icount = ((ArrayList<Attach>)f.findViewById(R.id.pff_value_text).getTag()).size();
                }
            }
            ((TextView)f.findViewById(R.id.pff_value_text)).setHint(String.valueOf(icount));
            if (formField.editableStep != null && formField.editableStep <= currentStep && !creatingForm)
            {
            	((TextView)f.findViewById(R.id.pff_value_text)).setTextColor(P.gc(R.color.ant_set_disabled));
            }
            else
            {
            	// A tap opens the attach dialog on the list already held in the value view's tag
            	// (or an empty one), and SetFormFiles handles every source chosen there.
            	f.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
                        showToastTooltip(formField.tooltip);
						SetFormFiles sfc = new SetFormFiles(formField, fieldData, v);
						if (getActivity() != null) {
							ArrayList<Attach> initialAttaches = (v.findViewById(R.id.pff_value_text).getTag() != null) ? (ArrayList<Attach>)(v.findViewById(R.id.pff_value_text).getTag()) : new ArrayList<Attach>();
							showDialog(FormChangeAttachDialog.newInstance(sfc, initialAttaches, getLinkedTasksAttachments(taskCalculator, taskid).size() > 0));
						}
					}
				});
            }
            break;
        case 5:
            f = (RelativeLayout)inflater.inflate(R.layout.panel_form_field_yesno, null);
            
        	// Spinner positions are 0 for not set, 1 for yes and 2 for no, so a stored true
        	// selects 1, false selects 2 and a missing bit selects 0.
        	int yesno = 0;
        	if (fieldData != null && fieldData.bit != null) {
        		yesno = fieldData.bit.booleanValue() ? 1 : 2; //number of list element
        	}
        	
        	Spinner yesno_spinner = (Spinner)f.findViewById(R.id.pff_value_spinner);
        	if (formField.editableStep != null && formField.editableStep <= currentStep && !creatingForm)
            {
            	yesno_spinner.setEnabled(false);
            }        	
            ArrayAdapter<String> adapter = new ArrayAdapter<String>(P.getApp(), R.layout.listcell_textview_right, getResources().getStringArray(R.array.yesnoarray));
            yesno_spinner.setAdapter(adapter);         
          
            yesno_spinner.setSelection(yesno);
            
            yesno_spinner.setOnItemSelectedListener(new OnItemSelectedListener() {

                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                	// The spinner's tag becomes 0, 1 or -1, with "no" at position 2 stored as -1;
                	// getFormFieldData turns 1 into true, -1 into false and 0 into no value. This
                	// listener may also run for the initial selection, which then sets the tag
                	// too.
                	position = position >= 2 ? -1 : position;
                	((View)(view.getParent())).setTag(Integer.valueOf(position));
    			    //set field has changed	
                	((View)((View)view.getParent()).getParent()).setBackgroundResource(R.drawable.bg_transparent);
                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {

                	_L.d(TAG, "OnItemSelectedListener, onNothingSelected");

                }
            });            
        	yesno_spinner.setOnFocusChangeListener(new OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    if (hasFocus) {           
                        showTooltip(v, formField.tooltip);                    
                    }
                    else
                    {
                        hideTooltip();                    
                    }
                }
            });            
            break;
        }
        // Every panel is tagged with its template; getFormData, checkFormData and the other form
        // walks rely on that tag to find the field.
        if (f != null) {
        	f.setTag(fff);
        	((TextView)f.findViewById(R.id.pff_title)).setText(fff.name);
        }
        return f;
    }
    
    
    /**
     * Lists attachments of the parent task and of each child task, each group led by a header
     * entry "#id / subject"; tasks without attachments add nothing. For a parent 40 with two files
     * the result is the header "#40 / " plus its subject, then both files. Callers test size() > 0
     * to decide whether to offer attaching from linked tasks.
     */
    protected static List<Attachment> getLinkedTasksAttachments(TaskCalculator taskCalculator, int taskid)
    {
        long ptaskid = taskCalculator.getParentTaskId(taskid);
        _L.d(TAG, "getLinkedTasksAttachments, task.parentTaskId: %d", ptaskid);
        List<Attachment> attaches = new ArrayList<Attachment>();
        // A parent id of 0 means there is no parent, and only the child tasks are searched.
        if (ptaskid != 0)
        {
            List<Attachment> pattaches = taskCalculator.getSavedAttachments(ptaskid);
            _L.d(TAG, "getLinkedTasksAttachments, pt: %s", ptaskid);
            if (pattaches != null && !pattaches.isEmpty())
            {
                attaches.add(new Attachment("#" + ptaskid + " / " + taskCalculator.getSubject(ptaskid)));
                attaches.addAll(pattaches);
            }
        }
        // A null list of child ids means no children are added.
        List<Long> clinked = taskCalculator.getChildTaskIds(taskid);
        if (clinked != null)
        {
            for (long clinkid : clinked)
            {
                List<Attachment> childAttaches = taskCalculator.getSavedAttachments(clinkid);
                if (childAttaches != null && !childAttaches.isEmpty())
                {
                    attaches.add(new Attachment("#" + clinkid + " / " + taskCalculator.getSubject(clinkid)));
                    attaches.addAll(childAttaches);
                }
            }
        }

        _L.d(TAG, "getLinkedTasksAttachments, att: %s", attaches);

        return attaches;
    }    

    /**
     * Goes back at once when nothing changed; otherwise asks first, and onOkDialog goes back on
     * CANCEL_ANYWAY_RESULT.
     */
    public void cancelTask()
    {
        P.hideKeyboard(newText);
    	if (isModified())
    	{
    		showDialog(OkCancelDialog.newInstance(this, CANCEL_ANYWAY_RESULT, R.string.close_modified_task_title, R.string.close_modified_task, R.string.yes, R.string.no));
    	}
    	else if (getActivity() != null)
    	{
    		((MainActivity)this.getActivity()).onPrevState();
    	}
    	
    }

    /**
     * Decides whether cancelTask asks for confirmation before leaving.
     */
    abstract boolean isModified();

    /**
     * The scheduled row is optional, so this returns when its text view is missing.
     */
    protected void updateScheduledDateTitle()
    {
        if (ant_scheduled == null) {
             return;
        }
        
        if (scheduledDate == null)
        {
            ant_scheduled.setText(R.string.not_set);
            ant_scheduled.setTextColor(getResources().getColor(R.color.ant_not_set));
        }
        else
        {
            // The localized date_format pattern is applied to a UTC calendar built from
            // scheduledDate.
            SimpleDateFormat sdf = new SimpleDateFormat(getString(R.string.date_format));
            Calendar scheduledCalendar = TimeHelper.getCalendarUTC();
            scheduledCalendar.setTime(scheduledDate);
            ant_scheduled.setText(TimeHelper.printDateUTC(sdf, scheduledCalendar));
            ant_scheduled.setTextColor(getResources().getColor(R.color.black));
        }
    }
    
    /**
     * The approvals, projects and comment views are refreshed when the configuration changes.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig)
    {
        _L.d(TAG, "onConfigurationChanged: starting, this: %s, config: %s", this, newConfig);
        setApprovalsText();
        setTextProjectButton();
        newText.requestFocus();

        super.onConfigurationChanged(newConfig);
    }

    /**
     * These values serve both as changeType and as changeFolder: changeTask maps the folder ones
     * to categories and the approval ones to approveType codes.
     */
    public static final int TASK_TYPE_REPLY = 0;
    public static final int TASK_TYPE_COMMENT = 1;
    public static final int TASK_TYPE_FORWARD = 2;
    public static final int TASK_TYPE_REOPEN = 3;
    public static final int TASK_TYPE_TODAY = 4;
    public static final int TASK_TYPE_KEEP_IN_INBOX = 5;
    public static final int TASK_TYPE_SOMEDAY = 6;
    public static final int TASK_TYPE_APPROVE = 7;
    public static final int TASK_TYPE_REJECT = 8;
    public static final int TASK_TYPE_DECIDE_LATER = 9;
    public static final int TASK_TYPE_NEWTASK = 10;
    public static final int TASK_TYPE_NEWBLOG = 11;
    public static final int TASK_TYPE_NEXT = 12;
    public static final int TASK_TYPE_SCHEDULED = 13;
    public static final int TASK_TYPE_CLOSE = 14;
    public static final int TASK_TYPE_UNSUBSCRIBE = 15;
    public static final int TASK_TYPE_TAKEOVER = 16;
    public static final int TASK_TYPE_APPROVE_NOW = 17;
    public static final int TASK_TYPE_ND_HIDE = 18;
    public static final int TASK_TYPE_ACKNOWLEDGE = 19;
    public static final int TASK_TYPE_ACCEPT_FRIENDSHIP = 20;
    public static final int TASK_TYPE_IGNORE_FRIENDSHIP = 21;

    /**
     * Marks that no change type was chosen; it matches none of the cases in changeTask.
     */
    public static final int TASK_TYPE_UNSPECIFIED = -1;

    protected void setTitle(int titleId) {
        setTitle(ResourceUtils.string(titleId));
    }

    /**
     * The title is stored in _ttl, which onActivityCreated uses for its action bar, and applied at
     * once only when an action bar already exists.
     */
    protected void setTitle(String title) {
        _ttl = title;
        if (getActivityActionBar() != null) {
            setActivityTitle(_ttl);
        }
    }

    /**
     * Candidates for the recipient: for an existing task, the task's people in the order
     * sortPersonIds gives; for a new task the id list is null. The current user is moved to the
     * front, the current recipient is put before them when not already listed, and fired people
     * are dropped last, even if they are the user or the recipient.
     */
    private List<Person> getAvailablePersonsList()
    {
        List<Integer> ids;
        if (changeType != TASK_TYPE_NEWTASK)
        {
            ids = TaskHelper.getPersonIds(getUserID(), taskid, taskCalculator, P.getUserComponentStatic(getAccountKey()).taskCalculatorFactory());
            ids = new PersonListInteractor(getAccountKey(), cc(), P.ac()).sortPersonIds(ids);
        }
        else
        {
            ids = null;
        }
        List<Person> list = ListSearcher.getPersons(-1, ids, null, null, "", cc());
        Person me = AcHelp.getUser(getUserID(), cc());
        // Removing and re-adding at index 0 moves the current user to the front without a
        // duplicate entry.
        list.remove(me);
        list.add(0, me);
        if (currentToPerson != null && !list.contains(currentToPerson))
        {
            list.add(0, currentToPerson);
        }

        // Remove fired persons
        for (Iterator<Person> iterator = list.iterator(); iterator.hasNext();)
        {
            Person person = iterator.next();
            if (person.isFired())
            {
                iterator.remove();
            }
        }

        return list;
    }

    /**
     * Blogs, new or existing, get the "active until" title and everything else "due date"; a new
     * task gets "due date" without asking the calculator.
     */
    private int getDueDateDialogTitle()
    {
        if (changeType == TASK_TYPE_NEWTASK)
        {
            return R.string.due_date;
        }
        else if (changeType == TASK_TYPE_NEWBLOG)
        {
            return R.string.active_until;
        }
        else if (taskCalculator.isBlog(taskid))
        {
            return R.string.active_until;
        }
        else
        {
            return R.string.due_date;
        }
    }

    /**
     * Falls back from the given person to the task's last commentator and then to the current
     * user; the label changes only when one of them is found.
     */
    protected void setCurrentToPerson(Person cur)
    {
        _L.i(TAG, "setCurrentToPerson: %s", cur);
    	if (cur == null) 
    	{
    		int tid = TaskHelper.getLastCommentatorId(taskid, cc(), taskCalculator);
			cur = this.cc().getPerson(tid);
    		
    	}
    	if (cur == null)
    	{        
            cur = AcHelp.getUser(getUserID(), cc());
    	}
    	if (cur != null)
    	{     
            currentToPerson = cur;
            ant_to.setText(cur.name(getAccountKey(), P.ac()));
            ant_to.setTextColor(getResources().getColor(R.color.black));
    	}
    }

    /**
     * Unlike the scheduled row, the due-date text view is required here.
     */
    protected void updateDueDateTitle()
    {
        if (dueDate == null)
        {
            ant_duedate.setText(R.string.not_set);
            ant_duedate.setTextColor(getResources().getColor(R.color.ant_not_set));
        }
        else
        {
            ant_duedate.setText(TimeHelper.printDateUTC(P.dateFormatter, dueDate));
            ant_duedate.setTextColor(getResources().getColor(R.color.black));
        }
    }


    /**
     * Whole hours print without decimals and others with one: 2.0 shows as 2 and 1.5 as 1.5 (with
     * the device locale's decimal separator); 0 shows not set.
     */
    protected void setSpentTimeTitle()
    {
       if (spentTime != 0)
       {
    	   ant_spenthours.setTextColor(getResources().getColor(R.color.black));
           if (spentTime - Math.floor(spentTime) != 0) {
               ant_spenthours.setText(String.format("%.1f", spentTime) + getString(R.string.h));        	   
           }
           else {
               ant_spenthours.setText(String.format("%d", (int) spentTime) + getString(R.string.h));        	
           }
       }
       else
       {
    	   ant_spenthours.setText(getString(R.string.not_set));    	   
    	   ant_spenthours.setTextColor(getResources().getColor(R.color.ant_not_set));
       }
    }

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		_L.v(TAG, "onActivityResult: %d, %d, %s", requestCode, resultCode, data);

        // Results without data are dropped before the switch, form-field results included.
        if (data == null) {
            return;
        }
        switch (requestCode)
		{
			// The approvals screen returns both lists; they replace the current ones before the
			// text is redrawn.
			case APPROVALS_RESULT:
				if (resultCode == Activity.RESULT_OK)
				{
					approvalsList = (ArrayList<ArrayList<Integer>>) data.getSerializableExtra("APPROVALS");
					rerequestedList = (ArrayList<ArrayList<Integer>>) data.getSerializableExtra("REREQUESTED");
					setApprovalsText();
				}
    			break;

			// A gallery pick may bring several URIs, and each one becomes its own attachment.
			case TAKE_PICTURE_RESULT:
                Uri[] myUris = FragmentsHelper.extractUrisFromSelectMediaResult(resultCode, data);
                if (myUris != null)
                {
                    for (Uri myUri : myUris)
                    {
                        if (myUri != null)
                        {
                            addMediaAttach(myUri);
                        }
                    }
                }
				break;
			
			// A photo result is added from data.getData() once the helper confirms there is a
			// result.
			case TAKE_PHOTO_RESULT: {
                if (FragmentsHelper.extractUriFromTakePhotoResult(resultCode, data) != null)
                {
                    addMediaAttach(data.getData());
                }
				break;
			}
            // Form file fields use request codes 6000 + field id for gallery picks and 9000 +
            // field id for the camera.
            default:
                // results of form file fields
                if (requestCode >= TAKE_PICTURE_RESULT_BASE && sffMap.containsKey(requestCode))
                {
                    // Both form bases are at least 6000, so a single check covers gallery and
                    // camera codes, and only codes registered in sffMap are routed.
                    sffMap.get(requestCode).onMediaTaken(data);
                }
                break;
			
		}

    }
    
    /**
     * Builds an attachment for a content URI named by its file name. When a root id is waiting
     * from one of the onSelect* callbacks, the attachment becomes a version of that root, and the
     * id is cleared so only the first attachment made afterwards gets it.
     */
    private Attach getMediaAttach(final Uri uri)
    {
        if (uri == null)
        {
            return null;
        }

        // File and other URIs are turned into content URIs before being stored, so the stored path
        // is always the content form.
        Uri contentUri = IntentHelper.toContentUri(uri, P.getApp());

        Attach attach = new Attach(contentUri.toString(), IntentHelper.getFileName(contentUri, P.getApp().getContentResolver()));

        if (_attachRootId != 0) {
            attach.rootId = _attachRootId;
            attach.type = Attach.Type.Version.toIntValue();
            _attachRootId = 0;
        }
        return attach;
    }

    /**
     * The attachment is keyed by the original URI string, while its stored path is the content
     * URI.
     */
    private void addMediaAttach(final Uri uri)
    {
        Attach attach = getMediaAttach(uri);
        if (attach != null)
        {
            addAttach(getView(), uri.toString(), attach.filePath, attach, true);
        }
    }    
    
    /**
     * Candidates for one approval step (0-based index here): the step's current approvers followed
     * by the task's people, with connected persons also passed to the search.
     */
    private List<Person> getApprovalsPersons(int step)
    {
    	List<Integer> ids = makePersonsToInclude(step);
    	
    	List<Person> list = ListSearcher.getPersons(-1, ids, cc().getConnectedPersonIds(), null, "", cc());
    	
    	// Pads the re-request list so reads of this step's entries stay in range.
    	_fixRerequests(step);
    	
    	// The current user is moved to the front of the candidates.
    	Person me = AcHelp.getUser(getUserID(), cc());
		list.remove(me);
		list.add(0, me);

        // Remove fired persons, exclude from approvers list
        for (Iterator<Person> iterator = list.iterator(); iterator.hasNext();)
        {
            Person person = iterator.next();
            // Null entries are left in the list; only fired people are removed.
            if (person == null)
            {
                _L.w(TAG, "getApprovalsPersons, removing fired persons, person is null");
                continue;
            }

            if (person.isFired())
            {
                iterator.remove();
            }
        }

    	return list;
    }

    /**
     * Copies the step's approvers in order, then for an existing task appends the task's people as
     * sortPersonIds orders them; a new task gets only the approvers.
     */
    private List<Integer> makePersonsToInclude(int step)
    {
        List<Integer> ids = new ArrayList<Integer>(approvalsList.get(step).size());
        for(int i = 0; i < approvalsList.get(step).size(); i++){
            ids.add(i, approvalsList.get(step).get(i));
        }
        if (changeType != TASK_TYPE_NEWTASK)
    	{
    		List<Integer> taskPersonIds = TaskHelper.getPersonIds(getUserID(), taskid, taskCalculator, P.getUserComponentStatic(getAccountKey()).taskCalculatorFactory());
    		taskPersonIds = new PersonListInteractor(getAccountKey(), cc(), P.ac()).sortPersonIds(taskPersonIds);
            if (taskPersonIds != null)
            {
                ids.addAll(taskPersonIds);
            }
    	}
        return ids;
    }    
	
    /**
     * Shows one project full name per line, or not set when the list is empty.
     */
    protected void setTextProjectButton()
    {
        if (projectsList != null && projectsList.size() > 0)
        {
        	ant_projects.setTextColor(getResources().getColor(R.color.black));
            StringBuilder b = new StringBuilder();
            for (int i = 0; i < projectsList.size(); i++)
            {
                if (i > 0)
                {
                    b.append("\n");
                }
                b.append(cc().getProjectFullName(projectsList.get(i)));
            }
            String s = b.toString();

            SpannableStringBuilder span = new SpannableStringBuilder(s);

            // ellipsize each line separately
            Pattern p = Pattern.compile("^.+?$", Pattern.MULTILINE | Pattern.CASE_INSENSITIVE);
            // Each non-empty line gets its own EllipsizeLineSpan, so a long project name is
            // shortened on its line without hiding the ones after it.
            Matcher m = p.matcher(span);

            while (m.find()) {
                span.setSpan(new EllipsizeLineSpan(), m.start(), m.end(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            ant_projects.setText(span);
        }
        else
        {
            ant_projects.setText(R.string.not_set);
            ant_projects.setTextColor(getResources().getColor(R.color.ant_not_set));
        }
    }

    /**
     * Blogs have no approvals, so nothing is drawn for them.
     */
    protected void setApprovalsText()
    {
        if (changeType == TASK_TYPE_NEWBLOG || taskCalculator.isBlog(taskid))
        {
            return;
        }

        // Skip trailing empty steps.
        removeEmptySteps(approvalsList);

        // rebuild PersonAgreements from approvals and rerequested lists to show the approvals layout
        ArrayList<ArrayList<PersonAgreement>> a = new ArrayList<ArrayList<PersonAgreement>>();
        if (approvalsList != null)
        {
            // Pads the re-request list to the step count so the contains check below cannot read
            // past its end.
            _fixRerequests(approvalsList.size());
            for (int step = 0; step < approvalsList.size(); step++)
            {
                ArrayList<PersonAgreement> paStep = new ArrayList<PersonAgreement>();
                for (int j = 0; j < approvalsList.get(step).size(); j++)
                {
                    // Each approver's state comes from the stored agreements of the same step, and
                    // the flag marks people being asked again.
                    int state = TaskHelper.getStateFromAgreementStep(approvalsList.get(step).get(j), step, taskCalculator.getApprovalsListBySteps(taskid));
                    boolean rerequested = rerequestedList.get(step).contains(approvalsList.get(step).get(j));
                    paStep.add(new PersonAgreement(approvalsList.get(step).get(j), state, rerequested));
                }
                a.add(paStep);
            }
        }
        // Both branches redraw the layout; when there are no approvers in the first step the
        // container is also made visible, so the add-step control stays reachable.
        if (approvalsList != null && approvalsList.size() > 0 && approvalsList.get(0).size() > 0 && a.size() > 0)
        {
            ant_approvals.removeAllViews();
            ant_approvals.addView(DrawHelper.getApprovalsLayout(P.getApp(), a, this, cc()));
        }
        else
        {
            ant_approvals.setVisibility(View.VISIBLE);
            ant_approvals.removeAllViews();
            ant_approvals.addView(DrawHelper.getApprovalsLayout(P.getApp(), a, this, cc()));
        }

    }

    /**
     * Returns the comment attachments that have not failed, in insertion order, and stamps the
     * given task and note ids onto those Attach objects.
     */
    protected ArrayList<Attach> getAttaches(long tid, long nid)
    {
        ArrayList<Attach> attaches = new ArrayList<Attach>();
        _L.d(TAG, "getAttaches, att: %s", att);
    	if (att != null)
    	{
    		Set<String> keys = att.keySet();
            _L.d(TAG, "getAttaches, uris: %s", keys);
    		Iterator<String> it = keys.iterator();
    		while (it.hasNext())
    		{
    			String uri = it.next();
                _L.d(TAG, "getAttaches, uri: %s, att.get(uri).failed: %b", uri, att.get(uri).failed);
    			
    			// Failed attachments are left out and keep their old ids.
    			if (att.get(uri).failed == false)
    			{
                    _L.d(TAG, "getAttaches, added");
   				att.get(uri).taskId = tid;
   				att.get(uri).noteId = nid;
   				attaches.add(att.get(uri));
    			}
    		}
    	}
        return attaches;
    }
    
    /**
     * removePrevState runs before getPrevState, so the state navigated to is the one read after
     * the removal; the change-task view is hidden before the switch.
     */
    public void predeleteTask()
    {    
        if (getActivity() != null)
        {
            ((MainActivity) getActivity()).removePrevState();
            BaseState os = ((MainActivity) getActivity()).getPrevState();
            ((MainActivity) getActivity()).hideChangeTask();
            ((MainActivity) getActivity()).newState(os, true, false);
        }
    }
    
    /**
     * Only ImageView clicks do anything here: the rows built by addAttach route their delete, play
     * and stop buttons to this method.
     */
    @Override
    public void onClick(View v)
    {
        _L.d(TAG, "onClick: %d", v.getId());
        if (getView() == null)
        {
            return;
        }
        if (v instanceof ImageView)
        {
        	LinearLayout ll = (LinearLayout)getView().findViewById(R.id.llNewAttachments);
            
        	String s = null; 
        	View vv = null;
        	// The button's tag is the attachment key, and its row is found by the "ll:" + key tag
        	// addAttach gave it.
        	if (v.getTag() != null && v.getTag() instanceof String)
        	{
        		s = (String) v.getTag();
        		if (ll != null)
        		{
        			vv = ll.findViewWithTag("ll:" + s);
        		}
        		
        	}        	
        	
            // Any playback is stopped before starting, and the row is remembered so
            // start_audio_playback can swap its play and stop buttons.
            if (v.getId() == R.id.uploadOkAudio && s != null) {
                _L.d(TAG, "onClick, uploadOkAudio");
                stop_audio_playback();
                _playView = vv;
                start_audio_playback(s);
                return;
            }

            // Stop needs no key; it ends playback and forgets the row.
            if (v.getId() == R.id.uploadOkAudioStop) {
                _L.d(TAG, "onClick, uploadOkAudioStop");
                stop_audio_playback();
                _playView = null;
                return;
            }
			
        	// Any other tagged ImageView is the delete button: the attachment leaves the map and
        	// its row leaves the list.
        	if (s != null)
        	{
            	_L.d(TAG, "Removing attachment: " + s + " [" + att.get(s) + "]");
            	att.remove(s);
            	if (ll != null && vv != null)
            	{
                	ll.removeView(vv);
            	}
            	// The attachments block is hidden once the last attachment is removed.
            	if (att.size() == 0)
                {
                	atl_ll.setVisibility(View.GONE);
                }
        	}
        }
    }

    /**
     * The picked day is stored in UTC; a null day only refreshes the title. Either way the screen
     * counts as modified.
     */
    @Override
    public void onCalendarDateSelected(int id, Day date) {
        _L.d(TAG, "onCalendarDateSelected, field: %d, day: %s", id, date);
        if (id == D_CALENDAR_DUEDATE) {
            if (date != null)
            {
                // toUtcTimezone keeps dueDate in UTC like every other place that sets it.
                dueDate = TimeHelper.toUtcTimezone(date.getCalendar());

                _L.d(TAG, "onCalendarDateSelected, set dueDate to: %s ", dueDate);
            }
            updateDueDateTitle();
        }
        else if (id == D_CALENDAR_SCHEDULED) {
            if (date != null)
            {
                scheduledDate = TimeHelper.toUtcTimezone(date.getCalendar()).getTime();
                _L.d(TAG, "onCalendarDateSelected, set scheduledDate to: %s", scheduledDate);
            }
            updateScheduledDateTitle();
        }
        invalidateActivityActionBar();
        isModified = true;
    }

    /**
     * Clearing the due date removes it; clearing the scheduled date instead sets it to now plus
     * 86,400,000 ms, one day ahead.
     */
    @Override
    public void onCalendarDateCleared(int id)
    {
    	if (id == D_CALENDAR_DUEDATE)
    	{
                dueDate = null;
                updateDueDateTitle();
    	}
    	else if (id == D_CALENDAR_SCHEDULED)
        {
            scheduledDate = new Date(System.currentTimeMillis() + 24 * 60 * 60 * 1000);
            updateScheduledDateTitle();
        }
        invalidateActivityActionBar();
        isModified = true;
    }

    
    /**
     * A plain selection counts as a manual change.
     */
    @Override
    public void onProjectSelected(boolean add, int projectId, ArrayList<Integer> oldlist)
    {
        onProjectSelected(add, projectId, oldlist, true);
    }

	/**
	 * Counts manual project changes; updateWorkflow merges project default approvers for an
	 * existing task only once this is above 0.
	 */
	protected int _projectsManualChange = 0;
    /**
     * Only an add with a list changes anything. The list is rebuilt without zeros and duplicates,
     * so [3, 0, 3, 5] becomes [3, 5], and then updateWorkflow runs before the texts are redrawn
     * because it may change the recipient and the approvals.
     */
    public void onProjectSelected(boolean add, int projectId, ArrayList<Integer> oldlist, Boolean manual)
    {
        _L.d(TAG, "onProjectSelected(%b, %d, %s)", add, projectId, oldlist);
        if (getActivity() != null)
        {
            ((MainActivity) getActivity()).hidePseudoDialog();
        }
        invalidateActivityActionBar();
        if (add && oldlist != null)
        {
        	projectsList = new ArrayList<Integer>();
        	for (int i = 0; i < oldlist.size(); i++) {
        		int pi = oldlist.get(i);
        		if (pi != 0 && !projectsList.contains(pi)) {
        			projectsList.add(pi);
        		}
        	}
            if (manual) {
            	_projectsManualChange++;
            }
            updateWorkflow();
        	setTextProjectButton();
            setApprovalsText();
            isModified = true;
        }
    }
    
	/**
	 * Collects project ids picked in form project fields during this edit, from plain fields and
	 * table rows alike; stored values that were not touched have no tag and are not included.
	 */
	protected ArrayList<Integer> getAllFormProjectIds() {
		ArrayList<Integer> out = new ArrayList<Integer>();
    	for (int i = 0; i < this.ant_form_panel.getChildCount(); i++)
    	{
    		ViewGroup vg = (ViewGroup)this.ant_form_panel.getChildAt(i).findViewById(R.id.pfs_fields);
            _L.d(TAG, "getAllFormProjectIds, #%d: %s, vg.getTag(): %s", i, vg, vg.getTag());
    		if (vg == null) continue;
    		
            for (int k = 0; k < vg.getChildCount(); k++)
        	{
            	if (!(vg.getChildAt(k) instanceof ViewGroup)) continue;
            	
            	ViewGroup vf = ((ViewGroup)vg.getChildAt(k));
                _L.d(TAG, "getAllFormProjectIds, #%d/%d: tag: %s", i, k, vf.getTag());
            	if (vf.getTag() == null) continue;
            	if (vf.getTag() instanceof FormField) {
	            	FormField ff = (FormField)vf.getTag();
	            	View vv = vf.findViewById(R.id.pff_value_text);
                    _L.v(TAG, "getAllFormProjectIds, #%d/%d: ff.typeId: %d, v.getTag(): %s", i, k, ff.typeId, vv == null ? "null" : vv.getTag());
	            	// A multiple-choice value adds every id in its list; a single value is
	            	// converted from its double to an int.
	            	if (ff.typeId == FormField.FT_SUBPROJECT && vv != null && vv.getTag() != null) {
	            		FieldData fd = (FieldData)vv.getTag();
	            		if (fd._innerType == FieldData.IT_INTARRAY && fd.values != null) {
	            			out.addAll(fd.values);
	            		}
	            		else {
	            			if (fd.value != null) {
	            				out.add(TypeCastingUtils.double2int(fd.value));
	                        }
	            		}
	            	}
            	}
            	else if (vf.getTag() instanceof Integer) {
            		// Integer-tagged children are table rows, whose cells sit under pftr_fields.
            		int row_id = (Integer)vf.getTag();
                    _L.d(TAG, "getAllFormProjectIds, #%d/%d: row: %d", i, k, row_id);
    				ViewGroup vg_row = (ViewGroup)vf.findViewById(R.id.pftr_fields);
    				for (int kl = 0; kl < vg_row.getChildCount(); kl++) {
                    	if (!(vg_row.getChildAt(kl) instanceof ViewGroup)) continue;
    					ViewGroup vrf = ((ViewGroup)vg_row.getChildAt(kl));
    	            	FormField ff = (FormField)vrf.getTag();
    	            	View vv = vrf.findViewById(R.id.pff_value_text);
                        _L.v(TAG, "getAllFormProjectIds, #%d/%d: ff.typeId: %d, v.getTag(): %s", i, k, ff.typeId, vv == null ? "null" : vv.getTag());
    	            	if (ff.typeId == FormField.FT_SUBPROJECT && vv != null && vv.getTag() != null) {
    	            		FieldData fd = (FieldData)vv.getTag();
    	            		if (fd._innerType == FieldData.IT_INTARRAY && fd.values != null) {
    	            			out.addAll(fd.values);
    	            		}
    	            		else {
    	            			if (fd.value != null) {
    	            				out.add(TypeCastingUtils.double2int(fd.value));
    	                        }
    	            		}
    	            	}
    				}
            	}
        	}
    	}
		
        _L.d(TAG, "getAllFormProjectIds, pids: %s", out);
		return out;
	}    
    
    /**
     * Recomputes workflow defaults from the selected projects plus the form's project picks. It
     * may set the recipient to a project's default person and may add or withdraw project default
     * approvers in approvalsList.
     */
    public void updateWorkflow()
    {
        ArrayList<Project> projectsF = new ArrayList<Project>();
        ArrayList<Project> projectsR = new ArrayList<Project>();
        ArrayList<Integer> curl = new ArrayList<Integer>();
        if (projectsList != null) {
        	curl.addAll(projectsList);
        }
        // Form project picks join the selected projects without duplicates, so both kinds count as
        // current projects.
        ArrayList<Integer> ffids = getAllFormProjectIds();
        for (Integer id : ffids) {
        	if (!curl.contains(id)) {
        		curl.add(id);
        	}
        }
        // For each project, the hierarchy list is walked and the first entry that does not inherit
        // its workflow and is not yet collected is taken.
        for (int idx = 0; idx < curl.size(); idx++)
        {
        	Integer pid = curl.get(idx);
            ArrayList<Integer> pids = cc().getIdsHierarchyForId(pid);
            for (int kk = 0; kk < pids.size(); kk++)
            {
                Project p = cc().getProject(pids.get(kk));
                if (!p.isWorkflowInherited() && (projectsF.indexOf(p) < 0))
                {
                    projectsF.add(p);
                    break;
                }
            }
        }

        // The collected projects are sorted with COMPARATOR2DEEPNES, which sets the order in which
        // default persons and approvers are looked at.
        Collections.sort(projectsF, Project.COMPARATOR2DEEPNES(cc()));
        
        // collect projects removed since the user started editing
        if (prewf_projects != null && prewf_projects.size() > 0) {
        	for (Integer id : prewf_projects) {
                if (!curl.contains(id))
                {
                	projectsR.add(cc().getProject(id));
                }        		
        	}
        }

        // Only a new task whose recipient is unset or the user gets a default recipient, taken
        // from the first sorted project that has a default person.
        if ((changeType == TASK_TYPE_NEWTASK || newtask) && (currentToPerson == null || currentToPerson.id == getUserID()))
        {
            for (int j = 0; j < projectsF.size(); j++)
            {
                Project p = projectsF.get(j);
                if (p.defaultPersonId != 0)
                {
                    setCurrentToPerson(cc().getPerson(p.defaultPersonId));
                    break;
                }
            }
        }
        
        // Approvals change only outside blogs, and only for a new task or after at least one
        // manual project change.
        if (changeType != TASK_TYPE_NEWBLOG && !taskCalculator.isBlog(taskid) && (changeType == TASK_TYPE_NEWTASK || _projectsManualChange > 0))
        {
        	// tas holds the task's stored approvers by step and is used to shield them when
        	// removed projects' defaults are withdrawn.
        	ArrayList<ArrayList<Integer>> tas = TaskHelper.getAllApprovalsBySteps(taskCalculator.getApprovalsListBySteps(taskid));
        	
        	// exclude the default approvals of removed projects
        	for (int kk = 0; kk < projectsR.size(); kk++) {
        		Project p = projectsR.get(kk);
                if (p.defaultApprovalIdsBySteps != null)
                {
                	// Default approvers of removed projects are taken out, except those the task's
                	// current approvals already hold.
                	ArrayList<ArrayList<Integer>> removed = TaskHelper.aggregateApprovalStepsFromProjects(Collections.singleton(p.id), getUserID(), cc());
                	// The removed set is first reduced by the stored approvers, and only what is
                	// left is taken out of approvalsList; swapping these two calls would drop
                	// approvers the task already had.
                	TaskHelper.removeSourceApprovalsFromTarget(removed, tas);
                	TaskHelper.removeSourceApprovalsFromTarget(approvalsList, removed);
                }
        	}
        	// add the default approvals of current projects
        	for (int j = 0; j < projectsF.size(); j++)
	        {
	            Project p = projectsF.get(j);
	            if (p.defaultApprovalIdsBySteps != null)
	            {
	            	// Default approvers of each current project are merged step by step into
	            	// approvalsList, with the user id also passed.
	            	TaskHelper.mergeApprovalIdsBySteps(approvalsList, p.defaultApprovalIdsBySteps, getUserID());
	            }
	        }
        }
    }


    /**
     * A result with add replaces the approvers of the given 1-based step; a result without add
     * sets the recipient and may switch changeType. Either way the screen counts as modified.
     */
    @Override
    public void onContactSelected(boolean add, int step, int original_id, ArrayList<Integer> oldlist)
    {
        if (getActivity() != null)
        {
            ((MainActivity) getActivity()).hidePseudoDialog();
        }

        if (add)
        {
            // The step is numbered from 1, so it fits when the list holds at least that many
            // steps.
            if (approvalsList != null && approvalsList.size() >= step)
            {
                approvalsList.set(step - 1, oldlist);    
            }
            setApprovalsText();
        }
        else {
            // The change type then follows from who the new recipient is compared with the
            // assignee and the reply-to person.
            setCurrentToPerson(cc().getPerson(original_id));
            
            int assignee = taskCalculator.getAssigneeId(taskid);
            int replyto = taskCalculator.getReplyToPersonId(taskid, getUserID());
            switch (changeType)
            {
                // From reply: picking the assignee makes it a comment, and picking anyone other
                // than the reply-to person makes it a forward.
                case TASK_TYPE_REPLY:
                    if (original_id == assignee)
                    {
                        changeType = TASK_TYPE_COMMENT;
                        setTitle(" " + getString(R.string.comment));
                    }
                    else if (original_id != replyto)
                    {
                        changeType = TASK_TYPE_FORWARD;
                        setTitle(" " + getString(R.string.forward));
                    }
                    break;
                // From comment: anyone other than the assignee makes it a forward, and an assignee
                // who is also the reply-to person makes it a reply.
                case TASK_TYPE_COMMENT:
                    if (original_id != assignee)
                    {
                        changeType = TASK_TYPE_FORWARD;
                        setTitle(" " + getString(R.string.forward));                        
                    }
                    else if (original_id == replyto)
                    {
                        changeType = TASK_TYPE_REPLY;
                        setTitle(" " + getString(R.string.reply));                          
                    }
                    break;
                // From forward: the assignee makes it a comment, and the reply-to person makes it
                // a reply; anyone else keeps it a forward.
                case TASK_TYPE_FORWARD:
                    if (original_id == assignee)
                    {
                        changeType = TASK_TYPE_COMMENT;
                        setTitle(" " + getString(R.string.comment));
                    }
                    else if (original_id == replyto)
                    {
                        changeType = TASK_TYPE_REPLY;
                        setTitle(" " + getString(R.string.reply));
                    }
                    break;
            }
        }
        
    	invalidateActivityActionBar();
    	isModified = true;    	
    }


    @Override
    public void onSpentTimeSet(double hours)
    {
    	_L.d(TAG, "onSpentTimeSet(%f)", hours);
    	this.spentTime = hours;
    	setSpentTimeTitle();
       	isModified = true;    	
    }
    
    /**
     * Called by the Done button in onActionBarButtonClick.
     */
    abstract void performTask();

	/**
	 * A task counts as scheduled when its category is scheduled, or when the category is undefined
	 * but a scheduled date exists.
	 */
	protected boolean taskIsScheduled(int category, Calendar sd)
	{
		return category == BaseRequest.CATEGORY_SCHEDULED || (category == BaseRequest.CATEGORY_UNDEFINED && sd != null);
	}

	@Override
	public void onCancelDialog(int dialogId)
	{
	}

	/**
	 * Only the two confirmations opened here act; any other dialog id is ignored.
	 */
	@Override
	public void onOkDialog(int dialogId)
	{
        switch (dialogId) {
        case CANCEL_ANYWAY_RESULT:
			if (getActivity() != null) {
				((BaseConnectionFragment.CallBack)getActivity()).onPrevState();	
			}
			break;
        case DELETE_TASK_CONFIRM_RESULT:
            // Navigation happens first and the deletion is queued afterwards with the task id.
            predeleteTask();
            P.getUserComponentStatic(getAccountKey()).syncInteractor().deleteTask(taskid);	  	      
    		break;
        default:
        	break;
		}
	}

	@Override
	public void onAddContact(boolean add) {
	}

	@Override
	public void onEditProject(int id) {
	}

	@Override
	public void onNewProject() {
	}

	@Override
	public void onProjectSelectCancel()
	{
		if (getActivity() != null)
		{
			((MainActivity) getActivity()).hidePseudoDialog();
		}
		invalidateActivityActionBar();
	}

	@Override
	public void onContactSelectCancel()
	{
		if (getActivity() != null)
		{
			((MainActivity) getActivity()).hidePseudoDialog();
		}
		// Trailing empty steps, such as one added by onApprovalStepClick and then abandoned, are
		// removed when the picker closes.
		removeEmptySteps(approvalsList);
		invalidateActivityActionBar();
	}
	
	/**
	 * Receives the project picker result for one form project field and stores it on that field's
	 * panel.
	 */
	private class SetFormProject implements ProjectsListFragment.CallBack {
		
		FormField formField;
		FieldData fieldData;
		View panel;
		
		public SetFormProject(FormField formField, FieldData fieldData,	View panel) {
			super();
			this.formField = formField;
			// A field without stored data gets an empty FieldData, so fieldData.id is always
			// readable below.
			this.fieldData = fieldData == null ? new FieldData() : fieldData;
			this.panel = panel;
		}


		@Override
		public void onProjectSelectCancel()
		{
			
		}

		@Override
		public void onProjectSelected(boolean add, int original_id, ArrayList<Integer> oldlist)
		{
            _L.d(TAG, "SetFormProject.onProjectSelected(%b, %d, %s)", add, original_id, oldlist);
			ArrayList<Integer> fdlist;
			FieldData fd;
			// A multiple-choice result keeps the picker's whole list; a single result becomes a
			// one-item list.
			if (add) {
				fd = new FieldData(fieldData.id, oldlist);
			}
			else {
				fdlist = new ArrayList<Integer>(1);
				fdlist.add(original_id);
				fd = new FieldData(fieldData.id, fdlist);
			}
			((TextView)this.panel.findViewById(R.id.pff_value_text)).setText(this.formField.getFormattedValue(fd, getAccountKey(), cc(), P.ac()));
			((TextView)this.panel.findViewById(R.id.pff_value_text)).setTag(fd);

			if (getActivity() != null)
	        {
	            ((MainActivity) getActivity()).hidePseudoDialog();
	        }
			
			//set field has changed	
        	this.panel.setBackgroundResource(R.drawable.bg_transparent);
        	// Form project picks count as current projects, so the workflow defaults are
        	// recomputed right away.
        	updateWorkflow();
		}

		@Override
		public void onEditProject(int id) {
			
		}

		@Override
		public void onNewProject() {
			
		}
		
	}
	
	/**
	 * Receives a catalog pick for one form catalog field.
	 */
	private class SetFormCatalogItem implements CatalogItemSelectDialog.CallBack {
	    FormField formField;
	    FieldData fieldData;
	    View panel;

	    public SetFormCatalogItem(FormField formField, FieldData fieldData, View panel)
	    {
	        this.formField = formField;
	        this.fieldData = fieldData;
	        this.panel = panel;
	    }

        @Override
	    public void onCatalogItemSelect(int catalogId, int catalogItemId, String value) {
	        _L.d(TAG, "SetFormCatalogItem.onCatalogItemSelect(c#%d/%d): %s", catalogId, catalogItemId, value);


	        ((TextView)panel.findViewById(R.id.pff_value_text)).setText(value);
	        // The tag keeps only the catalog and item ids, which is all getFormFieldData and
	        // getFilledFormCatalogs read from it.
	        CatalogItem item = new CatalogItem();
	        item.id = catalogItemId;
	        item.catalogId = catalogId;
	        ((TextView)panel.findViewById(R.id.pff_value_text)).setTag(item);
	        panel.setBackgroundResource(R.drawable.bg_transparent);
	        // Other catalog fields that depend on this catalog are cleared or filled from links to
	        // match the pick.
	        clearFilledFormCatalogChildren(catalogId, catalogItemId);

	        P.hideKeyboard(newText);
	    }
	}
	
	/**
	 * Receives date picks for date and due-date form fields; the value view's tag becomes a Date,
	 * or the string "cleared" when the date is removed.
	 */
	private class SetFormDate implements CalendarFragment.CallBack {
		FormField formField;
		FieldData fieldData;
		View panel;
		
		public SetFormDate(FormField formField, FieldData fieldData,
				View panel) {
			super();
			this.formField = formField;
			this.fieldData = fieldData;
			this.panel = panel;
		}

		@Override
		public void onCalendarDateSelected(int id, Day date) {
            _L.d(TAG, "SetFormDate.onCalendarDateSelected(%s)", date);
			((TextView)this.panel.findViewById(R.id.pff_value_text)).setText(P.dateFormatter.format(date.getCalendar().getTime()));
			((TextView)this.panel.findViewById(R.id.pff_value_text)).setTag(date.getCalendar().getTime());
			if (getActivity() != null)
	        {
	            ((MainActivity) getActivity()).hidePseudoDialog();
	        }
			//set field has changed	
        	this.panel.setBackgroundResource(R.drawable.bg_transparent);
			
		}

		/**
		 * The "cleared" tag makes getFormFieldData send a calendar at time 0, which marks the date
		 * as removed.
		 */
		@Override
		public void onCalendarDateCleared(int id) {
            _L.d(TAG, "SetFormDate.onCalendarDateCleared()");

			((TextView)this.panel.findViewById(R.id.pff_value_text)).setText("");
			((TextView)this.panel.findViewById(R.id.pff_value_text)).setTag("cleared");
			if (getActivity() != null)
	        {
	            ((MainActivity) getActivity()).hidePseudoDialog();
	        }
			
		}
		
	}
	
    /**
     * Time picker for form time fields; it is static and public so the framework can recreate it
     * through the no-argument constructor.
     */
    public static class TPDialog extends DialogFragment implements TimePickerDialog.OnTimeSetListener
    {
        private Calendar time;
        View panel;

        /**
         * Without a starting value the picker opens at the current time.
         */
        public TPDialog(Calendar initialVal, View panel)
        {
            if (initialVal != null)
            {
                this.time = initialVal;
            }
            else
            {
                this.time = Calendar.getInstance();
                this.time.setTime(new Date(System.currentTimeMillis()));
            }
            this.panel = panel;
        }

        /**
         * The constructor the framework re-creates the dialog with (after a turn); it has no field's
         * panel then, and closes.
         */
        public TPDialog()
        {
            this(null, null);
        }

        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            // When there is no panel to write the result to, the dialog asks to be dismissed.
            if (panel == null)
            {
                FragmentsHelper.dismissDialogFragment(this);
            }
            int hourOfDay = time.get(Calendar.HOUR_OF_DAY);
            int minute = time.get(Calendar.MINUTE);
            return new TimePickerDialog(getActivity(), this, hourOfDay, minute,
                    DateFormat.is24HourFormat(getActivity()));
        }

        @Override
        public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
            _L.d(TAG, "TPDialog.onTimeSet: %d:%d", hourOfDay, minute);
            // The result is shown as 24-hour hours and minutes after a leading space, such as "
            // 09:05", and the Calendar itself becomes the tag read for FT_TIME.
            Calendar c = TimeHelper.getTimePickingResult(hourOfDay, minute);
            ((TextView)panel.findViewById(R.id.pff_value_text)).setText(String.format(" %tR", c));
            ((TextView)panel.findViewById(R.id.pff_value_text)).setTag(c);
            panel.setBackgroundResource(R.drawable.bg_transparent);
            if (getActivity() != null)
            {
                ((MainActivity) getActivity()).hidePseudoDialog();
            }
        }
    }
	
	/**
	 * Receives text from EditTextDialog for a tap-to-edit text field; the same string is both
	 * shown and tagged, so checkFormFieldData checks exactly what was entered.
	 */
	private class SetFormText implements EditTextDialog.CallBack {
		FormField formField;
		FieldData fieldData;
		View panel;
		
		public SetFormText(FormField formField, FieldData fieldData,
				View panel) {
			super();
			this.formField = formField;
			this.fieldData = fieldData;
			this.panel = panel;
		}

		@Override
		public void onEditTextDone(String text) {
            _L.d(TAG, "SetFormText.onEditTextDone(%s)", text);

			((TextView)this.panel.findViewById(R.id.pff_value_text)).setText(text);
			((TextView)this.panel.findViewById(R.id.pff_value_text)).setTag(text);

			//set field has changed
        	this.panel.setBackgroundResource(R.drawable.bg_transparent);
			P.hideKeyboard(newText);			
			
		}		
	}
	
	/**
	 * Receives a person pick for a form contact field; the tag is the person id as an Integer,
	 * which getFormFieldData reads for FT_CONTACT.
	 */
	private class SetFormContact implements ContactsListFragment.CallBack {
		FormField formField;
		FieldData fieldData;
		View panel;
		
		public SetFormContact(FormField formField, FieldData fieldData,
				View panel) {
			super();
			this.formField = formField;
			this.fieldData = fieldData;
			this.panel = panel;
		}

		@Override
		public void onContactSelectCancel() {
			
		}

		@Override
		public void onContactSelected(boolean add, int step, int original_id, ArrayList<Integer> oldlist) {
            _L.d(TAG, "SetFormContact.onContactSelected(%b, %d, %d, %s)", add, step, original_id, oldlist);
			
			((TextView)this.panel.findViewById(R.id.pff_value_text)).setText(Person.getName(original_id, getAccountKey(), cc(), P.ac()));
			((TextView)this.panel.findViewById(R.id.pff_value_text)).setTag(original_id);

			if (getActivity() != null)
	        {
	            ((MainActivity) getActivity()).hidePseudoDialog();
	        }
			
			//set field has changed	
        	this.panel.setBackgroundResource(R.drawable.bg_transparent);			
		}

		@Override
		public void onAddContact(boolean add) {
		}		
	}
	
	/**
	 * Handles every attachment source offered for one form file field and adds the results to the
	 * attachment list held in that field's value view tag.
	 */
	protected class SetFormFiles implements FormChangeAttachDialog.CallBack, FileSelectDialog.CallBack, FileFromTasksSelectDialog.CallBack
	{
		FormField formField;
		FieldData fieldData;
		View panel;
		
		public SetFormFiles(FormField formField, FieldData fieldData, View panel) {
			super();
			this.formField = formField;
			this.fieldData = fieldData;
			this.panel = panel;
		}

		/**
		 * Removal goes through removeFormAttach, which drops the attachment from the tag list and
		 * updates the count.
		 */
		@Override
		public void onRemoveAttach(Attach att) {
			removeFormAttach(panel, att);
		}

		/**
		 * The pending root id is stored before launching, and this handler is registered under
		 * 6000 plus the field id so onActivityResult returns the pick to this field.
		 */
		@Override
        public void onSelectMedia(int rootId) {
            _L.d(TAG, "SetFormFiles.onSelectMedia, rootId: %d", rootId);
            _attachRootId = rootId;
            sffMap.put(formField.id + TAKE_PICTURE_RESULT_BASE, this);
            Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
            // Any type is allowed by the main type, while EXTRA_MIME_TYPES narrows the choice to
            // images and videos.
            intent.setType("*/*");
            intent.putExtra(Intent.EXTRA_MIME_TYPES, new String[] {"image/*", "video/*"});
            startActivityForResult(intent, formField.id + TAKE_PICTURE_RESULT_BASE);
        }

		/**
		 * The camera result is registered under 9000 plus the field id.
		 */
		@Override
        public void onSelectCamera(int rootId)
        {
            _L.d(TAG, "SetFormFiles.onSelectCamera, rootId: %d", rootId);
            // When permissions are still needed, they are requested with code 2 and the method
            // returns without launching the camera or setting the root id.
            if (CompatibilityUtils.needPermissionsForCamera())
            {
                requestPermissions(new String[] { Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE }, 2);
            }
            else {
                _attachRootId = rootId;
                sffMap.put(formField.id + TAKE_PHOTO_RESULT_BASE, this);
                Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                startActivityForResult(intent, formField.id + TAKE_PHOTO_RESULT_BASE);
            }
        }

		@Override
		public void onSelectFile(int rootId)
        {
            _L.d(TAG, "SetFormFiles.onSelectFile, rootId: %d", rootId);
            _attachRootId = rootId;
            showDialog(FileSelectDialog.newInstance(this));
		}

		@Override
		public void onSelectFromTask() {
            _L.d(TAG, "SetFormFiles.onSelectFromTask");
			showDialog(FileFromTasksSelectDialog.newInstance(this, getLinkedTasksAttachments(taskCalculator, taskid)));
	    }

	    /**
	     * Each picked URI becomes an attachment named from the content resolver; only the first
	     * one takes a pending root id, since addFormAttach clears it.
	     */
	    @Override
	    public void onFileSelect(ArrayList<String> uris)
	    {
            _L.d(TAG, "SetFormFiles.onFileSelect: %d files", uris.size());
	        final ContentResolver contentResolver = P.getApp().getContentResolver(); 
	        for(String uri : uris)
	        {
	            Attach attach = new Attach(uri, IntentHelper.getFileName(Uri.parse(uri), contentResolver));
	        	addFormAttach(panel, attach);
	        }
	        isModified = true;
	    }

		@Override
		public void onAttachFileSelect(int id, String filename) {
            _L.d(TAG, "SetFormFiles.onAttachFileSelect: id#%d %s", id, filename);
			Attach attach = new Attach(id, filename);
			addFormAttach(panel, attach);
        	isModified = true;
		}
		
        /**
         * Handles a gallery or camera result for this field in three shapes: a SEND_MULTIPLE
         * stream list, clip data from a multi-select, or a single URI. Each shape is handled only
         * when the intent also carries a data URI.
         */
        public void onMediaTaken(Intent data)
        {
            if (data != null && data.getData() != null)
            {
                if (Intent.ACTION_SEND_MULTIPLE.equals(data.getAction()) && data.hasExtra(Intent.EXTRA_STREAM))
                {
                    ArrayList<Parcelable> list = data.getParcelableArrayListExtra(Intent.EXTRA_STREAM);
                    if (list != null)
                    {
                        for (Parcelable p : list)
                        {
                            Uri uri = (Uri) p; 
                            _L.d(TAG, "TAKE_PICTURE_RESULT, multiply uri: %s", uri);
                            Attach attach = getMediaAttach(uri);
                            addFormAttach(panel, attach);
                        }
                    }
                }
                else if (data.getClipData() != null)
                {
                    // sometimes media is a clipdata
                    ClipData clip = data.getClipData();
                    // Each clip item becomes an attachment for this field, in clip order.
                    for(int i = 0; i < clip.getItemCount(); i++)
                    {
                        Uri uri = clip.getItemAt(i).getUri();
                        _L.d(TAG, "TAKE_PICTURE_RESULT, clipdata uri: %s", uri);
                        Attach attach = getMediaAttach(uri);
                        addFormAttach(panel, attach);
                    }
                }
                else
                {
                    // Only a single-URI result is checked against the size limit; an oversized
                    // file shows a toast and is not added.
                    Uri uri = data.getData();
                    _L.d(TAG, "TAKE_PICTURE_RESULT, uri: %s", uri);
                    final Attach attach = getMediaAttach(uri);

                    if (MediaHelper.isMoreThanMaxSize(attach.filePath))
                    {
                        Toast.makeText(P.getApp(), R.string.nd_file_size_limit_exceeded_toast, Toast.LENGTH_LONG).show();
                        return;
                    }
                    addFormAttach(panel, attach);
                }
            }
        }
	}

	/**
	 * A step below 1 asks for a new empty step, which is appended and then opened; with two steps
	 * it becomes step 3.
	 */
	@Override
	public void onApprovalStepClick(int step)
	{
		if (step < 1) { // a new step is requested
			if (approvalsList == null)
			{
				approvalsList = new ArrayList<ArrayList<Integer>>();
			}
			
			approvalsList.add(new ArrayList<Integer>());		
			step = approvalsList.size();
		}

		// The step is numbered from 1 and must exist in approvalsList before the picker opens.
		if (approvalsList != null && approvalsList.size() >= step)
		{
			P.hideKeyboard(newText);
            
			// The picker gets a copy, so the list changes only when onApprovalsSelected stores the
			// result.
			ArrayList<Integer> cur_approvers = new ArrayList<Integer>(approvalsList.get(step - 1));
		
			// The re-request list is padded first so get(step - 1) below stays in range.
			_fixRerequests(step);
			
            ArrayList<Integer> rerequested = new ArrayList<Integer>(rerequestedList.get(step - 1));
			ArrayList<ArrayList<PersonAgreement>> approvalsBySteps = taskCalculator.getApprovalsListBySteps(taskid);
			// Stored agreements for the step are passed when the task has them, otherwise an empty
			// list.
			ArrayList<PersonAgreement> step_agreements = (approvalsBySteps != null && approvalsBySteps.size() >= step) ? approvalsBySteps.get(step - 1) : new ArrayList<PersonAgreement>();		
		
			((MainActivity)this.getActivity()).showPseudoDialog(
                ApprovalsListFragment.newInstance(getUserID(), this, step, getApprovalsPersons(step - 1), cur_approvers, rerequested, step_agreements));
		}
	}

	/**
	 * The picked approvers replace the 1-based step, trailing empty steps are dropped, and the
	 * re-requested people are stored for the same step.
	 */
	@Override
	public void onApprovalsSelected(int changedStep, ArrayList<Integer> ids, ArrayList<Integer> rerequested)
	{
        if (getActivity() != null)
        {
            ((MainActivity) getActivity()).hidePseudoDialog();
        }
	    invalidateActivityActionBar();

        if (approvalsList != null && approvalsList.size() >= changedStep)
        {
            approvalsList.set(changedStep - 1, ids);
        }
        removeEmptySteps(approvalsList);

        // approvalsList may just have lost this step, but the re-request list is padded
        // separately, so the set below still fits.
        _fixRerequests(changedStep);
        rerequestedList.set(changedStep - 1, rerequested);
        setApprovalsText();

	    isModified = true;
	}

	/**
	 * Rebuilds the stored approvals as person ids per step; with no stored agreements the result
	 * is an empty list. changeTask diffs approvalsList against this.
	 */
	protected ArrayList<ArrayList<Integer>> getLastApprovals()
	{
		ArrayList<ArrayList<Integer>> out = new ArrayList<ArrayList<Integer>>();
		ArrayList<ArrayList<PersonAgreement>> as = taskCalculator.getApprovalsListBySteps(taskid);
		if (as != null)
		{
			for (int i = 0; i < as.size(); i++)
			{
                ArrayList<PersonAgreement> agreements = as.get(i);
				ArrayList<Integer> psteps = new ArrayList<Integer>();
				for (int k = 0; k < agreements.size(); k++)
				{
					psteps.add(agreements.get(k).personId);
				}  
				out.add(psteps);
			}
		}
		return out;
	}
	
	/**
	 * Returns a new list holding the stored project ids, so projectsList can be edited without
	 * changing the list returned by getProjectIds.
	 */
	protected ArrayList<Integer> getLastProjects()
	{
        ArrayList<Integer> out = new ArrayList<Integer>();
        ArrayList<Integer> prl = taskCalculator.getProjectIds(taskid);
        if (prl != null) {
            out.addAll(prl);
        }
        return out;
	}	

	/**
	 * All form handling reads the form data through this method; when it returns null no form is
	 * built, checked or sent.
	 */
	protected FormData getTaskFormData()
	{
		return taskCalculator.getForm(taskid);
	}
	
	@Override
	public void onApprovalsSelectCancel()
	{
		if (getActivity() != null)
        {
            ((MainActivity) getActivity()).hidePseudoDialog();
        }
		
		removeEmptySteps(approvalsList);
		invalidateActivityActionBar();
	} 
	

	/**
	 * Grows rerequestedList with empty steps until it has at least step entries, and never shrinks
	 * it: size 1 and step 3 adds two.
	 */
	private void _fixRerequests(int step)
	{
        if (rerequestedList == null) {
            rerequestedList = new ArrayList<ArrayList<Integer>>();
        }
        if (rerequestedList.size() < step) {
            for (int i = rerequestedList.size(); i < step; i++) {
                rerequestedList.add(new ArrayList<Integer>());
            }
        }
		
	}

    /**
     * Removes null or empty steps from the end only, stopping at the first non-empty one, so [[1],
     * [], [2], [], []] becomes [[1], [], [2]].
     */
    public static void removeEmptySteps(ArrayList<ArrayList<Integer>> approvalsList)
    {
        if (approvalsList == null)
        {
            return;
        }
        int i = approvalsList.size() - 1;
        while(i >= 0 && (approvalsList.get(i) == null || approvalsList.get(i).isEmpty()))
        {
            approvalsList.remove(i--);
        }
    }
    
    
    /**
     * Any popup tooltip is closed first; an empty tooltip or a detached fragment shows nothing,
     * and newlines become spaces so the toast reads as one line.
     */
    public void showToastTooltip(String tooltip) {
        hideTooltip();
        if (tooltip == null || "".equals(tooltip)) {
            return;
        }
        
        View v = getView();
        if (v == null) {
            return;
        }
        tooltip = tooltip.replace("\n", " ");
        Toast.makeText(P.getApp(), tooltip, Toast.LENGTH_SHORT).show();
    }

    protected PopupWindow _tooltip = null;
    /**
     * Shows the tooltip as a single-line popup, screen width minus 10 dp wide and 36 dp tall,
     * after closing the previous one.
     */
    @SuppressWarnings("deprecation")
    public void showTooltip(View v, String tooltip) {
        hideTooltip();
        if (v == null || tooltip == null || "".equals(tooltip)) {
            return;
        }
        
        View f = getView();
        if (f == null) {
            return;
        }
        tooltip = tooltip.replace("\n", " ");
        TextView t = new TextView(v.getContext());
        
        t.setLayoutParams(new LayoutParams(
                LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT));
        t.setText(tooltip);
        t.setTextColor(0xFFFFFFFF);
        t.setTextSize(16);
        t.setPadding(20, 20, 20, 20);
        
        t.setEllipsize(TruncateAt.END);
        t.setLines(1);
        
        _tooltip = new PopupWindow(t, P.dm().widthPixels - (int)(10 * P.dm().density), (int)(36 * P.dm().density), false);
        _tooltip.setWindowLayoutMode(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);

        _tooltip.setBackgroundDrawable(getResources().getDrawable(R.drawable.tooltip_background));
        _tooltip.setOutsideTouchable(true);
        // getTop is relative to the parent: with density 2, a view within 72 px of its parent's
        // top gets the popup below it, otherwise it is placed at the right of the window.
        if (v.getTop() - (int)(36 * P.dm().density) < 0) {
            _tooltip.showAsDropDown(v);
        }
        else {
            _tooltip.showAtLocation(v, Gravity.RIGHT, 0, 0);
        }
    }
    
    /**
     * The popup is dismissed but the field keeps it, so calling this again later is harmless.
     */
    public void hideTooltip() {
        if (_tooltip != null) {
            _tooltip.dismiss();
        }
    }


    /**
     * Done submits through performTask, cancel or home goes through cancelTask, and other buttons
     * go to the base class.
     */
    @Override
    public void onActionBarButtonClick(int id) {
        if (id == R.id.ab_ok_button) {
            P.hideKeyboard(newText);
            performTask();
        }
        else if (id == R.id.cancel_ab_button || id == android.R.id.home) {
            cancelTask();
        }
        else {
            super.onActionBarButtonClick(id);
        }
    }

    protected void start_audio_record()
    {
        // Any recording still running is stopped and released before a new one starts.
        stop_audio_record();

        // The file holds MPEG-4 audio but ends in ".mp3", the ending addAttach looks for to offer
        // playback.
        String file_name= P.sdTemp + "/pv" + _pvDateFormat.format(new Date()) +".mp3";
        _recorder= new MediaRecorder();
        _recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
        _recorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
        _recorder.setAudioEncoder(MediaRecorder.AudioEncoder.DEFAULT);
        _recorder.setOutputFile(file_name);
        try
        {
            _recorder.prepare();
            // The start time is kept in whole seconds for the minimum-length check in
            // onRecordStop.
            _recorderStartTime = System.currentTimeMillis() / 1000;
            _recorder.start();

            P.showDialog(getChildFragmentManager(), RecordDialog.newInstance(getUserID(), this, file_name));
            P.hideKeyboard(newText);
        }
        catch (Exception e)
        {
            _L.w(TAG, e, "start_audio_record, exception: %s", e.getMessage());
            // When prepare or start fails, the recorder is released and no dialog is shown.
            stop_audio_record();
        }
    }

    /**
     * Stopping can throw when little or nothing was recorded; the recorder is released and cleared
     * either way.
     */
    protected void stop_audio_record() {
        if (_recorder != null)
        {
            try
            {
                _recorder.stop();
            }
            catch (Exception e)
            {
                _L.w(TAG, e, "cant stop recording audio: %s", e.getMessage());
            }
            finally
            {
                _recorder.release();
                _recorder = null;
            }
        }
    }

    /**
     * Called when the recording dialog ends. A kept recording is announced in a dialog and added
     * as an attachment through a FileProvider content URI.
     */
    @Override
    public void onRecordStop(final String path)
    {
        _L.d(TAG, "onRecordStop: %s", path);

        // recordings shorter than 2 seconds are dropped
        Boolean okStop = ((System.currentTimeMillis()/1000) - _recorderStartTime) < 2 ? false : true;

        // The length is measured before the recorder is stopped, in whole seconds.
        stop_audio_record();

        if (okStop)
        {
            AlertDialog alert = new AlertDialog.Builder(getActivity()).create();
            alert.setTitle(R.string.attachments_title);
            alert.setMessage(getString(R.string.speak_done));
            alert.setButton(getString(R.string.done), new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                } });
            alert.show();
            Uri contentUri = FileProvider.getUriForFile(P.getApp(), "net.pellania.androidclient.provider", new File(path));
            // Key and path are both the file path, so the ".mp3" check applies and the play
            // button's tag finds the row in onClick.
            addAttach(getView(), path, path, new Attach(contentUri.toString(), null) ,true);
        }
    }

    /**
     * The recorder in use, or null when none is running.
     */
    private MediaRecorder _recorder = null;
    private long _recorderStartTime = 0;

    /**
     * The player in use and the attachment row whose play and stop buttons show its state.
     */
    private MediaPlayer _player = null;
    private View _playView = null;
    protected void start_audio_playback(String path)
    {
        // The file path is played directly through a file URI.
        _player = MediaPlayer.create(P.getApp(), Uri.fromFile(new File(path)));
        _player.start();
        // On completion the player is released and cleared before stop_audio_playback runs, so
        // that call only resets the buttons.
        _player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
          @Override
          public void onCompletion(MediaPlayer mediaPlayer) {
              _player.release();
              _player = null;
              stop_audio_playback();
          }
        });
        _player.setOnInfoListener(new MediaPlayer.OnInfoListener() {
          @Override
          public boolean onInfo(MediaPlayer mp, int what, int extra)
          {
                return false;
          }
        });
        if (_playView != null) {
            _playView.findViewById(R.id.uploadOkAudio).setVisibility(View.GONE);
            _playView.findViewById(R.id.uploadOkAudioStop).setVisibility(View.VISIBLE);
        }
    }

    /**
     * The buttons are reset first, then any player is stopped and released; errors are logged and
     * the player is cleared anyway.
     */
    protected void stop_audio_playback()
    {
        if (_playView != null)
        {
            _playView.findViewById(R.id.uploadOkAudio).setVisibility(View.VISIBLE);
            _playView.findViewById(R.id.uploadOkAudioStop).setVisibility(View.GONE);
        }
        if (_player != null)
        {
            try
            {
                _player.stop();
                _player.release();
            }
            catch (Exception e)
            {
                _L.w(TAG, e, "cant stop playing audio: %s", e.getMessage());
            }
            finally
            {
                _player = null;
            }
        }
    }

	/**
	 * A root id waiting for the next attachment. getMediaAttach, onFileSelect and addFormAttach
	 * each apply it to the first attachment they create, mark that one as a version, and reset it
	 * to 0.
	 */
	protected int _attachRootId = 0;
	/**
	 * The gallery result returns to onActivityResult under TAKE_PICTURE_RESULT.
	 */
	@Override
    public void onSelectMedia(int rootId)
    {
        _L.d(TAG, "onSelectMedia, rootId: %d", rootId);
        _attachRootId = rootId;
        FragmentsHelper.startSelectMedia(this, TAKE_PICTURE_RESULT);
    }
	/**
	 * The photo result returns to onActivityResult under TAKE_PHOTO_RESULT.
	 */
	@Override
    public void onSelectCamera(int rootId) {
        _L.d(TAG, "onSelectCamera, rootId: %d", rootId);
        _attachRootId = rootId;
        CompatibilityUtils.startTakePhoto(this, TAKE_PHOTO_RESULT);
    }
	
	/**
	 * Picked files come back through onFileSelect.
	 */
	@Override
    public void onSelectFile(int rootId)
    {
        _L.d(TAG, "onSelectFile, rootId: %d", rootId);
        _attachRootId = rootId;
        showDialog(FileSelectDialog.newInstance(this));
    }
	
	/**
	 * The dialog lists attachments of linked tasks, and a pick comes back through
	 * onAttachFileSelect.
	 */
	@Override
	public void onSelectFromTask() {
        _L.d(TAG, "onSelectFromTask");
		showDialog(FileFromTasksSelectDialog.newInstance(this, getLinkedTasksAttachments(taskCalculator, taskid)));
    }
    
    /**
     * Each picked URI is both key and path of its attachment; only the first takes a pending root
     * id.
     */
    @Override
    public void onFileSelect(ArrayList<String> uris)
    {
        _L.d(TAG, "onFileSelect, %d files", uris.size());
        final ContentResolver contentResolver = P.getApp().getContentResolver(); 
        for(String uri : uris)
        {
            Attach attach = new Attach(uri, IntentHelper.getFileName(Uri.parse(uri), contentResolver));

            if (_attachRootId != 0) {
                attach.rootId = _attachRootId;
                attach.type = Attach.Type.Version.toIntValue();
                _attachRootId = 0;
            }
    		
        	addAttach(getView(), uri, uri, attach, true);
        }
        isModified = true;
    }	

    /**
     * An attachment from a linked task is referenced by server id; its id is the key, and passing
     * false marks it as uploaded, so addAttach sets uploaded to true.
     */
    @Override
    public void onAttachFileSelect(int id, String filename)
    {
        Attach attach = new Attach(id, filename);
        addAttach(getView(), String.valueOf(id), filename, attach, false);
        isModified = true;
    }
	
	/**
	 * Adds an attachment to the map and a row to the list. It does nothing without a view or
	 * without a path to show, and a content-type attachment shows its file name. The uploaded
	 * argument is stored inverted: true means the file is local and still needs uploading.
	 */
	protected void addAttach(View view, String uri, String filePath, Attach attach, boolean uploaded) {
        _L.d(TAG, "addAttach(%s, %s, %s, %s, %b)", view, uri, filePath, attach, uploaded);
		
		if (view == null) {
			return;
		}
        if (attach.type == Attach.Type.Content.toIntValue())
        {
            filePath = attach.fileName;
        }

        if (filePath == null || "".equals(filePath))
        {
            return;
        }

        atl_ll.setVisibility(View.VISIBLE);

        // The map entry is the source of truth for getAttaches; the row only mirrors it.
        att.put(uri, attach);
        _L.d(TAG, "picked: " + uri + " [" + filePath + "]");
        LayoutInflater inflater = (LayoutInflater) P.getApp().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        LinearLayout ll = (LinearLayout)view.findViewById(R.id.llNewAttachments);
        View vv = inflater.inflate(R.layout.item_newattachment, null);
        ((TextView) vv.findViewById(R.id.deleteAttachmentText)).setText(MediaHelper.extractFileNameFrom(filePath));
        vv.findViewById(R.id.deleteAttachmentButton).setOnClickListener(this);
        // The delete button's tag and the row's "ll:" tag are what onClick uses to find and remove
        // this attachment.
        vv.findViewById(R.id.deleteAttachmentButton).setTag(uri);
        vv.setTag("ll:" + uri);
        ll.addView(vv);
        View vvplay = vv.findViewById(R.id.uploadOkAudio);
        
        vv.setBackgroundColor(Color.argb(255, 240, 255, 240));
        // The inverted flag: a file that needs uploading is marked not uploaded yet.
        if (uploaded) {
            att.get(uri).uploaded = false;
        }
        else {
            att.get(uri).uploaded = true;
        }
        att.get(uri).failed = false;
        
        // Only ".mp3" paths get a play button, tagged with the path that start_audio_playback
        // plays.
        if (filePath.endsWith(".mp3")) {
            vvplay.setTag(filePath);
            vvplay.setVisibility(View.VISIBLE);
            vvplay.setOnClickListener(this);
            vv.findViewById(R.id.uploadOkAudioStop).setOnClickListener(this);
        }
        vv.setBackgroundColor(Color.WHITE);
    }

	/**
	 * -1 means no close type; changeTask(int) sets n.closeType only for values above -1.
	 */
	protected void changeTask()
	{
		changeTask(-1);
	}

	@Override
	public void onDetach() {
		P.hideKeyboard(newText);
		super.onDetach();
	}



    /**
     * Builds the action bar with Done and log out, plus a cancel button in dual-pane mode,
     * refreshes every row text, and preloads the catalog items the form uses.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {

        _L.d(TAG, "onActivityCreated");

        FormData fData = this.getTaskFormData();
        // The keyboard is shown unless a new task opens with form data, so the form can be filled
        // first.
        if (changeType != TASK_TYPE_NEWTASK || fData == null)
        {
            P.showKeyboard(newText);
        }

        newText.requestFocus();
        
        // The bar takes _ttl, which setTitle may already have filled.
        PActionBar actionBar = new PActionBar(_ttl);
        actionBar.addButton(new PActionBarButton(0, R.string.ab_done, R.id.ab_ok_button, false, true));
        actionBar.addButton(new PActionBarButton(R.drawable.ic_list_sign_out, R.string.log_out, R.id.menu_sign_out, false, false));

        if (P.isDualPane()) {
            actionBar.leftButtonId = R.id.cancel_ab_button;
            actionBar.leftButtonText = ResourceUtils.string(R.string.ab_cancel);
            actionBar.showLeftButton = true;
        }
        setActivityActionBar(actionBar);

        updateDueDateTitle();

        setTextProjectButton();
        setApprovalsText();        
        
        updateScheduledDateTitle();

        Form taskAttachedForm = TaskHelper.getTaskAttachedForm(getTaskFormData(), cc());
        _L.D(TAG, "CTF", "onActivityCreated, changeType: %d, form: %s", changeType, taskAttachedForm);
        if (changeType != TASK_TYPE_NEWTASK || taskAttachedForm == null)
        {
            P.showKeyboard(newText);
        }
        // Catalog items used by the form are loaded now, before any catalog field can be tapped.
        if (taskAttachedForm != null)
        {
            cc().loadCatalogItems(taskAttachedForm.getUsedCatalogIds(cc()));
        }

        super.onActivityCreated(savedInstanceState);
    }
	
    /**
     * Builds the form values to send by walking the sections and their table rows. The due date,
     * possibly replaced by a due-date field's value, is always appended to outDueDateCalendar as a
     * second output. Returns null when there is no form data or nothing was collected.
     */
    protected ArrayList<FieldData> getFormData(ArrayList<Calendar> outDueDateCalendar) {
    	
    	FormData fData = this.getTaskFormData();
    	if (fData == null)
    	{
            outDueDateCalendar.add(dueDate);
    		return null;
    	}
    	
    	HashMap<String, FieldData> hfd = fData.getFieldsMap();
    	ArrayList<FieldData> outList = new ArrayList<FieldData>();
    	// formFieldsChanged restarts at 0 and counts every entry added below, table headers
    	// included.
    	formFieldsChanged = 0;
    	for (int i = 0; i < ant_form_panel.getChildCount(); i++)
    	{
    		ViewGroup vg = (ViewGroup)ant_form_panel.getChildAt(i).findViewById(R.id.pfs_fields);
    		if (vg == null) continue;
             
    		// A collapsed section (fields container GONE) makes stored values of its fields stay
    		// unsent, and its header records false.
    		boolean titleVisible = (!(vg.getVisibility() == View.GONE));
        _L.d(TAG, "getFormData, #%d: %s, vg.getTag(): %s", i, vg, vg.getTag());
    		
        	FormField tableTitleFieldFF = null;
    		FieldData tableTitleField = null;
    		if (vg.getTag() != null && vg.getTag() instanceof FormField) {
    	    	tableTitleFieldFF = (FormField)vg.getTag();
    	    	// A table header is sent with one Row per row view, built from the row id tags in
    	    	// display order.
    	    	if (tableTitleFieldFF.isATable)
    	    	{
    	    		formFieldsChanged++;
                    ArrayList<Row> new_rows = new ArrayList<Row>();
    	            for (int j = 0; j < vg.getChildCount(); j++) {
    	            	View t_rf_v = vg.getChildAt(j);
    	            	if (t_rf_v != null && t_rf_v instanceof ViewGroup && t_rf_v.getTag() != null && t_rf_v.getTag() instanceof Integer) {
                            new_rows.add(new Row((Integer)t_rf_v.getTag()));
    	            	}
    	            }
    	            tableTitleField = new FieldData(tableTitleFieldFF.id, (List) new_rows);
    	            outList.add(tableTitleField);
        	        _L.d(TAG, "getFormData, #%d, add tableTitleField: %s", i, tableTitleField);
    	    	}
    	    	else
    	    	{
    	    		// A plain section header is sent with its visibility as a Boolean and marked
    	    		// as a non-table title for the cleanup pass below.
    	    		tableTitleField = new FieldData(tableTitleFieldFF.id, Boolean.valueOf(titleVisible));
    	    		tableTitleField._isNonTableTitle = true;
	            	outList.add(tableTitleField);
        	        _L.d(TAG, "getFormData, #%d, add titleField: %s", i, tableTitleField);
    	    	}
    		}
    		else {
    			tableTitleFieldFF = null;
    		}
            for (int k = 0; k < vg.getChildCount(); k++)
        	{
            	if (!(vg.getChildAt(k) instanceof ViewGroup)) continue;
            	// Fields of a section hidden by default never re-send their stored values, even
            	// while the section is open.
            	boolean is_hidden = tableTitleFieldFF == null ? false : tableTitleFieldFF.hideByDefault;
            	ViewGroup vf = ((ViewGroup)vg.getChildAt(k));
            	
	            _L.d(TAG, "getFormData, #%d/%d: %s", i, k, vf.getTag());
	            if (vf.getTag() == null) continue;
	            if (vf.getTag() instanceof FormField) {
	            	FieldData nval = getFormFieldData(vf, hfd.get(String.valueOf(((FormField)vf.getTag()).id)), !is_hidden && titleVisible);
	                _L.i(TAG, "getFormData, #%d/%d: got: %s", i, k, nval);
	            	if (nval != null)
		            {
	                	// A due-date field's new value also becomes the task's due date.
	                	if (((FormField)(vf.getTag())).typeId == FormField.FT_DUE_DATE && nval.date != null) {
	                		dueDate = nval.date;
	                	}                       
	            		outList.add(nval);
		            	formFieldsChanged++;		            	
		            }
	            }
	            else if (vf.getTag() instanceof Integer) //Table row
	            {
	            	// Table cells carry their row id, and their stored values are looked up as
	            	// "columnId:rowId".
	            	int row_id = (Integer)vf.getTag();
		            _L.d(TAG, "getFormData, #%d/%d: row: %d", i, k, row_id);
	    			ViewGroup vg_row = (ViewGroup)vf.findViewById(R.id.pftr_fields);
		            for (int kl = 0; kl < vg_row.getChildCount(); kl++) {
	                    if (!(vg_row.getChildAt(kl) instanceof ViewGroup)) continue;
	    				ViewGroup vrf = ((ViewGroup)vg_row.getChildAt(kl));
	    				_L.d(TAG, "getFormData, #%d/%d(row#%d/col#%d): tag: %s, vrf: %s", i, k, row_id, kl, vrf.getTag(), vrf);
		    			FieldData nval = getFormFieldData(vrf, hfd.get(String.valueOf(((FormField)vrf.getTag()).id + ":" + row_id)), !is_hidden && titleVisible);
		                _L.i(TAG, "getFormData, #%d/%d(row#%d/col#%d): got: %s", i, k, row_id, kl, nval);
		    			if (nval != null) {
		    				nval.rowId = row_id;
		        	        outList.add(nval);
		        	        formFieldsChanged++;
		    			}
					}
	            }
        	}
        }
    	
        // Remove section titles that have no nested fields
        if (outList.size() > 0)
        {
            // The cleanup pass below decides which plain section headers to drop from outList.
            List<Integer> nonTableTitleFieldIds = new ArrayList<Integer>();
            int errCount = 0;
            int nonTableTitleFieldId = 0;
            boolean isTableTitle = false;
            // Collect ids of titles whose nested fields weren't changed
            for (FieldData fd : outList) {
                if (fd == null)  {
                    continue;
                }
                // A plain header is queued for removal when the next plain header arrives and no
                // entry with a row id came after it; the last header in the list is never queued.
                // For [T1, a, T2, b] with no row ids, T1 is dropped and T2 stays.
                if (fd._isNonTableTitle) {
                    if (nonTableTitleFieldId != 0 && errCount == 0) {
                        nonTableTitleFieldIds.add(nonTableTitleFieldId);
                    }
                    nonTableTitleFieldId = fd.id;
                    errCount = 0;
                }
                if (fd._isTableTitle) {
                	isTableTitle = true;
                	continue;
                } else if (fd._isNonTableTitle) {
                	isTableTitle = false;
                	continue;
                }
                // Outside a table a row id of 0 is reset to null, and this happens before the
                // count below.
                if (fd.rowId != null && fd.rowId == 0 && !isTableTitle) {
               		fd.rowId = null;
                }
                if (nonTableTitleFieldId != 0 && fd.rowId != null) {
                    errCount++;
                }
            }
            // Queued headers are removed from the whole list by field id.
            if (nonTableTitleFieldIds.size() > 0) {
                for (Iterator<FieldData> iterator = outList.iterator(); iterator.hasNext();) {
                    FieldData fd = iterator.next();
                    if (nonTableTitleFieldIds.contains(fd.id)) {
                        iterator.remove();
                    }
                }
            }
        }

        _L.d(TAG, "getFormData, fds: %s", outList);

    	// The due date is appended even when outList is empty, so callers can always read element
    	// 0.
    	outDueDateCalendar.add(dueDate);
    	return outList.size() > 0 ? outList : null;
    }


	/**
	 * Reads one field's value to send. A value tag set during this edit is converted by field
	 * type. Without one, the stored value is re-sent when the section is visible, the value is
	 * filled, the field was never filled before in the task and its type is editable on the
	 * client. Anything else gives null.
	 */
	protected FieldData getFormFieldData(ViewGroup vg, FieldData fd, boolean groupVisible) {
		FormField ff = (FormField)vg.getTag();
    	int ft = ff.getFieldType();
        _L.v(TAG, "getFormFieldData, ft: %d, groupVisible: %b, ff:%s, fd: %s, vf: %s", ft, groupVisible, ff, fd, vg);
    	

		View v = null;
	    // The value view depends on the layout kind chosen in createFormField.
	    switch(ft) {
	    case 1:
	    	v = vg.findViewById(R.id.pff_value_text);
	    	break;
	    case 2:
	    	v = vg.findViewById(R.id.pff_value_edit);
	    	break;
	    case 3:
	    	v = vg.findViewById(R.id.pff_value_check);
	    	break;
	    case 4:
	    	v = vg.findViewById(R.id.pff_value_text);
	    	break;
	    case 5:
            v = vg.findViewById(R.id.pff_value_spinner);
            break;
	    }

        _L.d(TAG, "getFormFieldData, v.getTag(): %s, v: %s", v == null ? "null" : v.getTag(), v);
	    // A tag means the field was changed, or preset, during this edit.
	    if (v != null && v.getTag() != null) {
            _L.d(TAG, "getFormFieldData, ff.typeId: %d", ff.typeId);
	    	switch(ff.typeId) {
	    	case FormField.FT_DATETIME:
			case FormField.FT_DATE:
			case FormField.FT_DUE_DATE:
				Calendar time = Calendar.getInstance();
				// "cleared" becomes a calendar at time 0.
				if (v.getTag() instanceof String && "cleared".equals(v.getTag())) // the date is being deleted
	            {
					time.setTimeInMillis(0);
	            }
				else if (v.getTag() instanceof Date) {
					// The picked date is moved by the device's UTC offset at that date. A date picked at
					// local midnight is sent as that same calendar date.
					time.setTimeInMillis(((Date)v.getTag()).getTime() + time.getTimeZone().getOffset(((Date)v.getTag()).getTime()));
				}
                else if (v.getTag() instanceof Calendar) {
                    // A Calendar tag is used as it is.
                    time = (Calendar)v.getTag();
                }
	            return new FieldData(ff.id, time, null);	
			// The tag is the Calendar stored by TPDialog.
			case FormField.FT_TIME:
				return new FieldData(ff.id, (Calendar)v.getTag(), null);
			case FormField.FT_PHONE:
				String phone_number = (String)v.getTag();
				// A number that is only "+", only the prefix, or "+" plus the prefix counts as
				// empty: with prefix 44, "+44" is sent as "".
				if (phone_number != null && ff.type20_phone_prefix != null) {
					// The bare prefix alone (with or without a leading "+"), or a lone "+", counts as
					// an empty number and is stripped to "".
					if (phone_number.equals("+") || phone_number.equals(ff.type20_phone_prefix) || phone_number.equals("+" + ff.type20_phone_prefix)) {
						phone_number = "";
					}
				}
				return new FieldData(ff.id, phone_number);
			// The tag holds the attachment list built by addFormAttach, converted for sending.
			case FormField.FT_FILES:
                return new FieldData(ff.id, TypeCastingUtils.att2ex((ArrayList<Attach>)v.getTag()), true);
			case FormField.FT_CHECKBOX:
				return new FieldData(ff.id, (Boolean)v.getTag());
	    	// The tag already is the FieldData that SetFormProject built, so it is sent as it is.
	    	case FormField.FT_SUBPROJECT:
	    		return (FieldData) v.getTag();
			// A NaN tag, left by a failed or empty parse, is sent as no value.
			case FormField.FT_NUMBER:
			case FormField.FT_MONEY:
	    		return new FieldData(ff.id, !Double.isNaN((Double)v.getTag()) ? (Double)(v.getTag()) : null);
			case FormField.FT_TEXT:
        	case FormField.FT_EMAIL:
        		return new FieldData(ff.id, (String)(v.getTag()));
	    	// Spinner tag 1 becomes true, -1 false, and 0 or null no value.
	    	case FormField.FT_YES_NO:
            	Integer numberValue = (Integer)(v.getTag());
                Boolean bitValue = (numberValue != null && numberValue != 0) ? (Boolean.valueOf(numberValue == 1)) : null;
            	return new FieldData(ff.id, bitValue);
	    	// The tag is the person id stored by SetFormContact.
	    	case FormField.FT_CONTACT:
                return new FieldData(ff.id, (Integer) v.getTag());
	    	// A catalog pick is sent as a list holding the one picked item.
	    	case FormField.FT_CATALOG:
                return FieldData.createCatalogFieldData(ff.id, CollectionsKt.arrayListOf(new CatalogItem[]{(CatalogItem) v.getTag()}));
			default:
                return null;
	    	}
	    }
	    else if (groupVisible && fd != null && fd.isFilled() && !TaskHelper.isFormFieldWasFilled(ff.id, taskid, taskCalculator))
	    {
            // these field types are not editable on the client
            if (ff.typeId == FormField.FT_CREATE_DATE
                    || ff.typeId == FormField.FT_APPROVED_DATE
                    || ff.typeId == FormField.FT_APPROVED_PERSON
                    || ff.typeId == FormField.FT_AUTHOR
                    || ff.typeId == FormField.FT_NOTE
                    || ff.typeId == FormField.FT_APPROVAL_STEP)
            {
            	_L.d(TAG, "getFormFieldData, skipping a changed value for a form field %d of type %d that is not editable on client in the task %d", ff.id, ff.typeId, taskid);
            }
            else
            {
                // The copy means the stored FieldData is not shared with the outgoing form.
                return new FieldData(fd);
            }
	    }
        return null;        
	}
    
	
	/**
	 * Checks every field in every section and table row and marks each panel red or clear; it goes
	 * on after a failure so all problems are marked at once. Without form data or stored fields it
	 * passes.
	 */
	protected boolean checkFormData() {
		boolean formOK = true;
		FormData formDataForTask = this.getTaskFormData();
    	if (formDataForTask == null)
    	{
            return formOK;
    	}

        HashMap<String, FieldData> hfd = formDataForTask.getFieldsMap();
        if (hfd == null) {
            return formOK;
        }
 

        // These calculators let FormFieldHelper decide which fields are required at the current
        // approval step.
        FormFieldCalculator cc = new FormFieldCalculator(TaskHelper.getTaskAttachedForm(taskCalculator.getForm(taskid), cc()), true);
        FormDataCalculator calc = P.getUserComponentStatic(getAccountKey()).formDataCalculatorFactory().create(taskid, taskCalculator.getForm(taskid), cc, null);
    	
    	for (int i = 0; i < ant_form_panel.getChildCount(); i++)
    	{
    		ViewGroup vg = (ViewGroup)ant_form_panel.getChildAt(i).findViewById(R.id.pfs_fields);
    		boolean titleVisible = (!(vg.getVisibility() == View.GONE));
    		FormField tableTitleFieldFF = null;
    		if (vg.getTag() != null && vg.getTag() instanceof FormField) {
    	    	tableTitleFieldFF = (FormField)vg.getTag();
    		}
    		if (vg == null) continue;
    	    for (int k = 0; k < vg.getChildCount(); k++)
    		{
	        	if (!(vg.getChildAt(k) instanceof ViewGroup)) continue;
	        	ViewGroup vf = ((ViewGroup)vg.getChildAt(k));
	        	if (vf.getTag() == null) continue;
	        	if (vf.getTag() instanceof FormField) {
		        	// Plain fields are checked against their stored value under their own id.
		        	boolean checkResult = checkFormFieldData(vf, hfd.get(String.valueOf(((FormField)vf.getTag()).id)), tableTitleFieldFF, titleVisible, calc);
		        	if (checkResult == false) {
		        		formOK = false;
		        	}
	        	}
	        	else if (vf.getTag() instanceof Integer) {
	        		// Table cells are checked against the stored value of their row, keyed
	        		// "columnId:rowId".
	        		int row_id = (Integer)vf.getTag();
    				ViewGroup vg_row = (ViewGroup)vf.findViewById(R.id.pftr_fields);
	                for (int kl = 0; kl < vg_row.getChildCount(); kl++) {
                    	if (!(vg_row.getChildAt(kl) instanceof ViewGroup)) continue;
    					ViewGroup vrf = ((ViewGroup)vg_row.getChildAt(kl));
    					boolean checkResult = checkFormFieldData(vrf, hfd.get(String.valueOf(((FormField)vrf.getTag()).id + ":" + row_id)), tableTitleFieldFF, titleVisible, calc);
    					if (checkResult == false) {
    		        		formOK = false;
    		        	}
    				}	        	
	        	}
    		}
    	}
        _L.d(TAG, "checkFormData, formOK: %b", formOK);
    	return formOK;
	}

	/**
	 * Validates one field panel, painting its parent red on failure and clear on success. A field
	 * counts as unfilled only with no tag, no filled stored value, and no earlier filling in the
	 * task's history.
	 */
	protected boolean checkFormFieldData(ViewGroup vf, FieldData fd, FormField tableTitleFieldFF, boolean titleVisible, FormDataCalculator calc) {
		FormField ff = (FormField)vf.getTag();
		int ft = ff.getFieldType();
    	View v = null;
	    switch(ft) {
	    case 1:
	    	v = vf.findViewById(R.id.pff_value_text);
	    	break;
	    case 2:
	    	// If the field has focus, clearing it runs its focus listener, which stores the typed
	    	// value in the tag before it is read below.
	    	v = vf.findViewById(R.id.pff_value_edit);
	    	((EditText)v).clearFocus();
	    	break;
	    case 3:
	    	v = vf.findViewById(R.id.pff_value_check);
	    	break;
	    case 5:
            v = vf.findViewById(R.id.pff_value_spinner);
        break;
	    case 4:
	    	v = vf.findViewById(R.id.pff_value_text);
	    	break;
	    }
	    _L.d(TAG, "checkFormFieldData, v.getTag(): %s", v == null ? "null" : v.getTag());
	    if (v != null) {
	    	ViewParent vp = v.getParent();
	    	ViewGroup vpg = null;
	    	if (vp != null && vp instanceof ViewGroup) {
	    		vpg = (ViewGroup)vp;
	    	}
        boolean filled = true;

        _L.v(TAG, "checkFormData, filled(v.getTag(): %s, fd: %s, fd.isFilled(): %b", v.getTag(), fd, fd != null && fd.isFilled());
	    	// Without a tag the stored data decides, and an earlier filling in the task's history
	    	// also counts as filled.
	    	if (v.getTag() == null)
	    	{
                if (fd == null || !fd.isFilled())
                {
                	if (TaskHelper.isFormFieldWasFilled(ff.id, taskid, taskCalculator))
                	{
	            		filled = true;
                	}
                	else
                	{
	                	filled = false;
                	}
                }
	    	}
           	boolean hasError = false;
        	// Tap-to-edit text fields with a maximum length or a mask are checked: with maxLength
        	// 5, "abcdef" fails.
        	if (ft == 1 && ff.typeId == FormField.FT_TEXT) {
        		if ((ff.maxLength != null && ff.maxLength > 0) || (ff.mask != null && ff.mask.length() > 0)) { 
	    	    	String val = (String)v.getTag();
	        		if (ff.maxLength != null && ff.maxLength > 0 && val != null && val.length() > ff.maxLength) {
	        			hasError = true;
	        		}
	        		if (ff.mask != null && ff.mask.length() > 0 && !ff.isMaskMatch(val)) {
	        			hasError = true;
	        		}
        		}
        	}
        	else if (ft == 2 && ff.typeId == FormField.FT_EMAIL) // e-mail
        	{
        		// An empty address counts as unfilled, and a non-empty one that does not pass
        		// isValidEmailAddress fails.
        		String email = (String)v.getTag();
				boolean emailEmpty = "".equals(email);
				if (emailEmpty)
				{
					filled = false;
				}
				else if (!ValidationHelper.isValidEmailAddress(email))
				{
					hasError = true;
				}

        	}
        	int tstep = taskCalculator.getCurrentAgreementStep(taskid);
        	// Whether the field is required depends on the task's current approval step and on
        	// whether the task is new.
        	boolean isRequired = FormFieldHelper.isFieldRequiredOnStep(ff, tstep, taskid == 0, calc);
            _L.v(TAG, "checkFormData, requiredAtThisStep = %s: isCreatingTask = %s, currentAgreementStep = %s, formfield.requiredFromStep = %s, formfield.isRequired = %s", isRequired, taskid == 0, tstep, ff.requiredFromStep, ff.isRequired);

        	// A required yes/no field left at "not set" (tag 0) counts as unfilled.
        	if (filled && isRequired && ft == 5 && v != null) {
        		if (v.getTag() != null && ((Integer)v.getTag()).intValue() == 0) {
                    _L.v(TAG, "checkFormData, filled set to false bacause this yes/no field is required and set to \"Not set\", v.getTag(): %s", v.getTag());
        			filled = false;
        		}
        	}
            _L.v(TAG, "checkFormData, filled: %b, requiredAtThisStep: %b, task.currentAgreementStep: %d", filled, isRequired, tstep);
	    	// Reads as (visible and required and not filled) or an invalid value. A required empty
	    	// field is skipped only in a section that is hidden by default and currently
	    	// collapsed; an invalid value fails anywhere.
	    	if ((tableTitleFieldFF == null || (tableTitleFieldFF != null && !tableTitleFieldFF.hideByDefault || titleVisible)) && isRequired && !filled || hasError) {
	    		if (vpg != null) {
		    		vpg.setBackgroundResource(R.drawable.bg_error_border);
	    		}
                _L.d(TAG, "formOK = false, ff.isRequired: %b, tag: %s", ff.isRequired, v.getTag());
	    		return false;
	    	}
	    	else {
	    		if (vpg != null) {
		    		vpg.setBackgroundResource(R.drawable.bg_transparent);
	    		}
	    	}
	    }
	    return true;
		
	}

	/**
	 * Builds a table row whose cells start from each column's default data. The row is tagged with
	 * its new id pidx and titled with its display number real.
	 */
	protected ViewGroup addFormTableNewRow(ArrayList<FormField> tInits, int pidx, int real, LayoutInflater inflater, boolean creatingForm) {
        LinearLayout t_rf = (LinearLayout)inflater.inflate(R.layout.panel_form_table_row, null);
        for (FormField ff_init : tInits) {
        	ViewGroup f = createFormField(ff_init, ff_init.getDefaultData(), inflater, creatingForm);
        	if (f != null) {
        		((TextView)t_rf.findViewById(R.id.pftr_title)).setText(real + " " + ResourceUtils.string(R.string.task_form_table_row));
        		((ViewGroup)t_rf.findViewById(R.id.pftr_fields)).addView(f); 
        	}
		}
        // The id tag is what later removal, reading and validation use for this row.
        t_rf.setTag(pidx);
        return t_rf;
	}
	
	/**
	 * Set by getFormData to the number of entries it collected.
	 */
	protected int formFieldsChanged = 0;

    /**
     * Title kept for the action bar that onActivityCreated builds.
     */
    protected String _ttl = "";

    /**
     * Maps catalog id to item id for catalog values already in the form. Stored values come first,
     * and picks made in this edit replace them for the same catalog; only plain fields are scanned
     * for picks, not table cells.
     */
    protected HashMap<Integer, Integer> getFilledFormCatalogs() {
    	HashMap<Integer, Integer> out = new HashMap<Integer, Integer>();
    	FormData fData = this.getTaskFormData();
    	HashMap<String, FieldData> hfd = (fData != null) ? fData.getFieldsMap() : null;
        if (hfd == null) {
        	return out;
        }
        // A stored catalog value counts only when its first item has a nonzero id.
        for (FieldData fd : fData.fd_fields) {
        	if (fd._innerType == FieldData.IT_CATTEXT && fd.catalogItems != null && fd.catalogItems.size() > 0 && fd.catalogItems.get(0).id != 0) { //if it is Catalog field and catalog value is set
        		out.put(fd.catalogItems.get(0).catalogId, fd.catalogItems.get(0).id);
        	}
        }
    	for (int i = 0; i < ant_form_panel.getChildCount(); i++)
    	{
    		ViewGroup vg = (ViewGroup)ant_form_panel.getChildAt(i).findViewById(R.id.pfs_fields);
    		FormField tff = (vg.getTag() != null && vg.getTag() instanceof FormField) ? (FormField)vg.getTag() : null;
    		
    	    _L.i(TAG, "getFilledFormCatalogs, #%d, tff: %s, vg: %s ", i, tff, vg);
    		if (vg == null) continue;
    	    for (int k = 0; k < vg.getChildCount(); k++)
    		{
    	    	_L.i(TAG, "getFilledFormCatalogs, #%d, vg.getChildAt(%d): %s", i, k, vg.getChildAt(k));
	        	if (!(vg.getChildAt(k) instanceof ViewGroup)) continue;
	        	ViewGroup vf = ((ViewGroup)vg.getChildAt(k));	        		
    	    	_L.i(TAG, "getFilledFormCatalogs, #%d, tag: %s", i, vf.getTag());
	        	
	        	// The value view's tag is the CatalogItem set by SetFormCatalogItem.
	        	if (vf.getTag() instanceof FormField && ((FormField)vf.getTag()).typeId == FormField.FT_CATALOG) {
	    	    	View v = vf.findViewById(R.id.pff_value_text);
	    	    	if (v != null && v.getTag() != null) {
    	        		CatalogItem item = (CatalogItem)v.getTag();
    	        		out.put(item.catalogId, item.id);
	    	    	}	    
	        	}
    		}
    	}
    	_L.d(TAG, "getFilledFormCatalogs, hm: %s", out);
    	return out;
    }
	
	/**
	 * Clears catalog fields that depend on the given catalog and fills linked ones.
	 */
	protected void clearFilledFormCatalogChildren(int catalogId, int catalogItemId) {
    	_L.d(TAG, "clearFilledFormCatalogChildren(cid: %d, catalogItemId: %d)", catalogId, catalogItemId);
		// catPath lists the catalogs to follow links through from the picked catalog.
		ArrayList<Integer> catPath = cc().getCatPath(catalogId);
    	HashMap<Integer, CatalogItem> datas = new HashMap<Integer, CatalogItem>();

    	// Starting from the picked item, each step follows the first link into the next catalog of
    	// the path and records the linked item for that catalog. An item without links changes
    	// nothing for that step, and a missing linked item ends the chain for every later step.
    	CatalogItem pataux = cc().getCatalogItem(catalogId, catalogItemId);
		for (int i : catPath) {
        	if (pataux == null || pataux.linkIds == null || pataux.linkIds.size() <= 0)
        	{
        		
        	}
        	else
        	{
        		CatalogItem ci = cc().getCatalogItem(i, pataux.linkIds.get(0).intValue());
            	_L.d(TAG, "clearFilledFormCatalogChildren, i: %d, ci2: %s, ci.linkIds.get(0): %s", i, ci, pataux.linkIds.get(0));
        		if (ci != null) {
        			datas.put(ci.catalogId, ci);
        		}
        		pataux = ci;
        	}
		}
    	
    	// Then every plain catalog field in the form is updated from the results.
    	for (int i = 0; i < ant_form_panel.getChildCount(); i++)
    	{
    		ViewGroup vg = (ViewGroup)ant_form_panel.getChildAt(i).findViewById(R.id.pfs_fields);
    		FormField tff = (vg.getTag() != null && vg.getTag() instanceof FormField) ? (FormField)vg.getTag() : null;
    		
    		if (vg == null) continue;
    	    for (int k = 0; k < vg.getChildCount(); k++)
    		{
	        	if (!(vg.getChildAt(k) instanceof ViewGroup)) continue;
	        	ViewGroup vf = ((ViewGroup)vg.getChildAt(k));	        		
	        	if (vf.getTag() instanceof FormField) {
	        		FormField ff = (FormField)vf.getTag();
	        		if (ff.typeId == FormField.FT_CATALOG) {
					View v = vf.findViewById(R.id.pff_value_text);
	        			// A field whose own catalog path contains the picked catalog depends on
	        			// it, so its pick and text are cleared.
	        			if (cc().getCatPath(ff.catalogId).contains(catalogId)) {
				        	if (v != null) {
				        		v.setTag(null);
				        		((TextView)v).setText("");
				        	}	        			
	        			}
	        			else
	        			{
				        	// A field of a catalog reached through the links gets the linked item
				        	// as its tag and shows its formatted value.
				        	if (v != null && datas.containsKey(ff.catalogId)) {
				        		v.setTag(datas.get(ff.catalogId));
				        		FieldData nfd = FieldData.createCatalogFieldData(-1, CollectionsKt.arrayListOf(new CatalogItem[]{datas.get(ff.catalogId)}));
				        		((TextView)v).setText(ff.getFormattedValue(nfd, getAccountKey(), cc(), P.ac()));
				        	}
	        			}
	        		}
	        	}
    		}
    	}
	}
	
	/**
	 * Appends one attachment to the list held in the value view's tag and shows the new count. A
	 * waiting root id turns it into a version and is cleared, and the screen counts as modified.
	 */
	protected void addFormAttach(View panel, Attach attach) {
        if (_attachRootId != 0) {
            attach.rootId = _attachRootId;
            attach.type = Attach.Type.Version.toIntValue();
            _attachRootId = 0;
        }
       	isModified = true;
		ArrayList<Attach> attachments = (panel.findViewById(R.id.pff_value_text).getTag() != null) ? 
				(ArrayList<Attach>)(panel.findViewById(R.id.pff_value_text).getTag()) : new ArrayList<Attach>();
       	// The same list object is changed and then set again as the tag, so the tag always refers
       	// to the current list.
       	attachments.add(attach);
		((TextView)panel.findViewById(R.id.pff_value_text)).setText(String.valueOf(attachments.size()));
		panel.findViewById(R.id.pff_value_text).setTag(attachments);
    	panel.setBackgroundResource(R.drawable.bg_transparent);
	}

	/**
	 * Drops an attachment from the field's tag list by equality and shows the new count; a field
	 * with no list yet is left alone.
	 */
	protected void removeFormAttach(View panel, Attach attach) {
		if (panel.findViewById(R.id.pff_value_text).getTag() != null) {
			ArrayList<Attach> attachments = (ArrayList<Attach>)(panel.findViewById(R.id.pff_value_text).getTag());
	       	attachments.remove(attach);
			((TextView)panel.findViewById(R.id.pff_value_text)).setText(String.valueOf(attachments.size()));
			panel.findViewById(R.id.pff_value_text).setTag(attachments);
		}
	}

	private void performEditedNumber(FormField ff, View v) {
        _L.d(TAG, "performEditedNumber, ff.typeId: %d, v: %s", ff.typeId, v);
		// Number fields use their template's fractionalPartSize for decimals, and money fields
		// always use 2.
		int f = 2;
    	if (ff.typeId == FormField.FT_NUMBER) {
    		f = ff.fractionalPartSize;
    	}
    	String vstr = ((EditText)v).getText().toString();
        try
        {
        	// The text is reformatted with US decimals while the tag keeps the parsed value: with
        	// 0 decimals, "3.7" shows "4" but 3.7 is stored.
        	double dval = Double.parseDouble(vstr);
        	((EditText)v).setText(String.format(Locale.US,"%." + f + "f", dval));
        	v.setTag(Double.valueOf(dval));
	
	    	((View)v.getParent()).setBackgroundResource(R.drawable.bg_transparent);
        	// The grandparent is the container holding this field's siblings, the section or table
        	// row searched for calculated fields.
        	ViewGroup vgp = (ViewGroup)v.getParent().getParent();
        	updateCalculatedFields(ff.id, dval, vgp);
        }
        catch(Exception e)
        {
            _L.d(TAG, "performEditedNumber, the entered number has been cleared or invalid. Input: %s", vstr);
            // An empty or unparsable entry leaves NaN in the tag, which getFormFieldData sends as
            // no value.
            v.setTag(Double.valueOf(Double.NaN));
        }	
	}

	/**
	 * Recomputes the fields in the same container whose formula uses the edited field. The edited
	 * value and the values of other number fields form the operands, and a missing operand counts
	 * as 0. With a formula over A and B, editing A to 3 while B shows 4 computes calculate(3, 4).
	 */
	private void updateCalculatedFields(int fieldId, double value, ViewGroup vgp) {
		_L.d(TAG, "updateCalculatedFields, vg: %s", vgp);
		HashMap<Integer, Double> fValues = new HashMap<Integer, Double>();
		fValues.put(fieldId, value);
		ArrayList<ViewGroup> cfs = new ArrayList<ViewGroup>();
		// Only direct children of the container are searched, so formulas reach no field in
		// another section or table row.
		for (int i = 0; i < vgp.getChildCount(); i++) {
            _L.d(TAG, "updateCalculatedFields, #%d:%s", i, vgp.getChildAt(i).getTag());
			if (vgp.getChildAt(i) instanceof ViewGroup && vgp.getChildAt(i).getTag() instanceof FormField) {
				ViewGroup vg = (ViewGroup)vgp.getChildAt(i);
				FormField ff = (FormField)vg.getTag();
				if (ff.getFormula(getAccountKey(), cc()) != null && ff.getFormula(getAccountKey(), cc()).isOperand(fieldId)) {
                    _L.d(TAG, "updateCalculatedFields, found calculated field related to operand(%s): %s", ff.getFormula(getAccountKey(), cc()), vg);
					cfs.add(vg);
				}
				else if (ff.typeId == FormField.FT_NUMBER && ff.id != fieldId) {
					// collect values of other numeric fields used as operands
					EditText et = ((EditText)vg.findViewById(R.id.pff_value_edit));
					// Other number fields supply their current text as operands; text that does
					// not parse is left out.
					if (et != null) {
						String vstr = et.getText().toString();
						try {
				        	fValues.put(ff.id, Double.parseDouble(vstr));
						}
						catch(Exception e) {
                            // skip the bad number
                        }
					}
					
				}
			}
		}
        _L.d(TAG, "updateCalculatedFields, cfs: %s", cfs);
        _L.d(TAG, "updateCalculatedFields, fValues: %s", fValues);
		// Each result is shown with two decimals and then passed through performEditedNumber,
		// which tags it and updates any fields that depend on it in turn.
		for (ViewGroup vg : cfs) {
			FormField ff = (FormField)vg.getTag();
	    	EditText et = ((EditText)vg.findViewById(R.id.pff_value_edit));
	    	Formula f = ff.getFormula(getAccountKey(), cc());
			// Operands are looked up by the formula's left and right field ids.
			double left = fValues.get(f.leftFieldId) == null ? 0 : fValues.get(f.leftFieldId);
			double right = fValues.get(f.rightFieldId) == null ? 0 : fValues.get(f.rightFieldId);
            double calcRes = f.calculate(left, right);
            _L.d(TAG, "updateCalculatedFields, f.calculate(%s, %s): %s", left, right, calcRes);

	    	et.setText(String.format(Locale.US,"%." + 2 + "f", calcRes));
	    	
	    	performEditedNumber(ff, et);
		}
		
	}

	/**
	 * The typed text becomes the tag, which getFormFieldData sends, and the panel background is
	 * reset.
	 */
	private void performEditedText(FormField ff, View v) {
        _L.d(TAG, "performEditedText, ff.typeId: %d, v: %s", ff.typeId, v);
    	String vstr = ((EditText)v).getText().toString();
    	v.setTag(vstr);
    	((View)v.getParent()).setBackgroundResource(R.drawable.bg_transparent);
	}

    /** True when a subject is set and differs from the stored one (a missing stored subject counts as ""). */
    protected boolean isSubjectChanged()
    {
        String storedSubject = taskCalculator.getSubject(taskid);
        return subject != null && !subject.equals(storedSubject != null ? storedSubject : "");
    }

    /**
     * Validates the form, builds a TaskChangeParams from the difference between the screen and the
     * stored task, sends it and goes back. An invalid form or an invalid scheduled date returns
     * before anything is sent.
     */
    protected void changeTask(int closeType)
    {
        // An invalid form leaves the screen open with its problems marked by checkFormData.
        if (checkFormData() == false) return;
        
        newText.requestFocus();
        P.hideKeyboard(newText);
        // The change is created for the current task id; the fields below are filled only where
        // the screen differs from the stored task or where they are always sent.
        TaskChangeParams n = SyncHelper.createNewTaskChange(taskid);
        // Only values of 0 or more are sent as a close type.
        if (closeType > -1) {
            n.closeType = closeType;
        }
        // The subject is sent only when it differs from the stored one.
        if (isSubjectChanged()) 
	    {
            n.subject = subject;
	    }

        // ASAP flag: 2 removes it, 1 sets it
        boolean wasAsap = taskCalculator.isAsap(taskid);
        if (wasAsap && !asapBox.isChecked()) {
            n.asapType = BaseRequest.ASAPTYPE_PLAIN;
        }
        else if (!wasAsap && asapBox.isChecked()) {
            n.asapType = BaseRequest.ASAPTYPE_ASAP;
        }
        Form taskAttachedForm = TaskHelper.getTaskAttachedForm(getTaskFormData(), cc());
        _L.d(TAG, "changeTask, form: %s, ant_form_panel: %s", taskAttachedForm, ant_form_panel);
        // The form is sent only when the task has an attached form and the panel exists; with no
        // collected fields n.form is dropped again.
        if (taskAttachedForm != null && ant_form_panel != null)
        {
            n.form = new FormData(taskAttachedForm.id);
            ArrayList<Calendar> outDD = new ArrayList<Calendar>(1);
            n.form.fd_fields = getFormData(outDD);
            // getFormData always appends exactly one due date, so element 0 exists.
            Calendar newDueDate = outDD.get(0);
            _L.d(TAG, "changeTask, newDueDate: %s, n.form.fd_fields: %s", newDueDate, n.form.fd_fields);
            if (newDueDate != null) {
            	dueDate = newDueDate;
            }
            if (n.form.fd_fields == null) n.form = null;
            _L.d(TAG, "changeTask, n.form: %s", n.form);
        }
        Calendar tdd = taskCalculator.getDueDate(taskid);
        // Do not send the due date if it wasn't changed
        n.isDueDateChanged = tdd == null && dueDate != null
                || dueDate != null && !dueDate.equals(tdd)
                || dueDate == null && tdd != null;

        // The flag above is true when the due date was added, removed or moved, and the due date
        // is set on the change in every case.
        n.dueDate = dueDate;
        // The comment text is converted to markup before sending.
        n.text = MarkUpHelper.plainTextToMarkUpText(newText.getText().toString());
        
        _L.v(TAG, "changeTask, dueDate: %s, task.dueDate: %s, n.dueDate: %s, n.isDueDateChanged: %b", dueDate, tdd, n.dueDate, n.isDueDateChanged);
    	
        Calendar sd;
        // The scheduled date becomes a Calendar in the default time zone, or null when none is
        // set.
        if (scheduledDate != null)
        {
            sd = Calendar.getInstance();
            sd.setTime(scheduledDate);
        }
        else
        {
        	sd = null;
        }        
    	// The calendar is passed through MigrationUtils before it is stored on the change.
    	n.scheduleDateTime = MigrationUtils.scheduleDate2ScheduleDateTime(sd);
        n.spentTime = spentTime;

        listType = BaseTaskListFragment.getListByCategory(taskCalculator.getCategory(taskid));
        // The folder choice picks the category; any other value leaves it undefined, unless a
        // scheduled date makes it scheduled.
        switch (changeFolder) {
            case TASK_TYPE_TODAY:
                n.category = BaseRequest.CATEGORY_TODAY;
                break;
            case TASK_TYPE_KEEP_IN_INBOX:
                n.category = BaseRequest.CATEGORY_INBOX;
                break;
            case TASK_TYPE_NEXT:
                n.category = BaseRequest.CATEGORY_NEXT;
                break;
            case TASK_TYPE_SOMEDAY:
                n.category = BaseRequest.CATEGORY_SOMEDAY;
                break;
            case TASK_TYPE_SCHEDULED:
                n.category = BaseRequest.CATEGORY_SCHEDULED;
                break;
            default: {
                n.category = BaseRequest.CATEGORY_UNDEFINED;
                if (taskIsScheduled(n.category, sd))
                {
                    n.category = BaseRequest.CATEGORY_SCHEDULED;
                }
            }
            break;
        }

        // A scheduled category needs a scheduled date that TimeHelper accepts; otherwise an error
        // dialog appears and nothing is sent.
        if (n.category == BaseRequest.CATEGORY_SCHEDULED)
        {
            if (scheduledDate == null || !TimeHelper.isValidScheduledDate(scheduledDate))
            {
                showDialog(ErrorDialog.newInstance(getString(R.string.newtask_error_schedule_title), getString(R.string.newtask_error_schedule_body)));
                return;
            }
        }

        // Any recipient other than the current assignee is sent as a reassignment.
        if (taskCalculator.getAssigneeId(taskid) != currentToPerson.id)
    	{
    		n.reassignPersonId = currentToPerson.id;   
            _L.d(TAG, "reassign to #%d", n.reassignPersonId);
            
    	}	

        // The temporary note id links the unsent attachments to the note that will show this
        // change.
        long tempNoteId = cc().getNewTempNoteId();
        n.attachmentsEx = TypeCastingUtils.att2ex(getAttaches(0, tempNoteId));
        _L.d(TAG, "changeTask, unsent attaches: %s", n.attachmentsEx);
        // Only the reopen type marks the change as reopening.
        n.isReopened = changeType == TASK_TYPE_REOPEN;

        // Project and approval changes are sent as additions and removals against the stored task,
        // not as full lists.
        n.removedProjectIds = Utils.getRemovedIdsList(projectsList, getLastProjects());
        n.addedProjectIds = Utils.getAddedIdsList(projectsList, getLastProjects());
        n.addedApprovalIdsBySteps = Utils.getAddedStepsList(approvalsList, getLastApprovals());
        // if "Leave" we should remove our user id from last approvals
        if (changeType == TASK_TYPE_UNSUBSCRIBE) {
            // Leaving builds one empty step per step up to the current one and puts the user's id
            // in the last: current step 2 gives [[], [], [user]].
            n.removedApprovalIdsBySteps = new ArrayList<ArrayList<Integer>>();
            int currentStep = taskCalculator.getCurrentAgreementStep(taskid);
            for (int i = 0; i <= currentStep; i++) {
                n.removedApprovalIdsBySteps.add(new ArrayList<Integer>());
            }
            ArrayList<Integer> myId = n.removedApprovalIdsBySteps.get(currentStep);
            myId.add(getUserID());
        } else {
            n.removedApprovalIdsBySteps = Utils.getRemovedStepsList(approvalsList, getLastApprovals());
        }

        // Re-requests are always sent, as an empty list when none were made.
        n.rerequestedApprovalIdsBySteps = rerequestedList != null ? rerequestedList : new ArrayList<ArrayList<Integer>>();        	
        // Approve, reject, decide later and acknowledge map to codes 1, 2, 3 and 4; leaving sends
        // 0, and other types leave the code as it is.
        switch (changeType) {
            case TASK_TYPE_APPROVE:
                n.approveType = 1;
                break;
            case TASK_TYPE_REJECT:
                n.approveType = 2;
                break;
            case TASK_TYPE_DECIDE_LATER:
                n.approveType = 3;
                break;
            case TASK_TYPE_UNSUBSCRIBE:
                n.approveType = 0;
                break;
            case TASK_TYPE_ACKNOWLEDGE:
                n.approveType = 4;
                break;
            default:
                break;
        }
        // do not send an approval state equal to the current one
        if (n.approveType > 0 && TaskHelper.getCurrentAgreementState(taskid, getUserID(), taskCalculator) == n.approveType) {
            n.approveType = 0;
        }
        
        // An unchanged follow state is reset to 0 before it is set on the change.
        if (follow == taskCalculator.getFollowInt(taskid))
        {
        	follow = 0;
        }
        _L.d(TAG, "changeTask, follow: %d", follow);
        n.setFollow(follow);
        
        // A temporary note returned by the send is passed to the parent task view when there is
        // one.
        INote tempNote = P.getUserComponentStatic(getAccountKey()).syncInteractor().prepareAndSendTaskChanges(n, tempNoteId, taskid, taskCalculator);
        if(tempNote != null)
        {
            _L.d(TAG, "changeTask, Added new iNote #%d to task #%d", tempNoteId, taskid);	
    		if (_parent != null) {
                _parent.addNewNote(tempNote);
            }
    	}

        // After sending, the screen goes back to the previous state.
        if (getActivity() != null) {
            ((BaseConnectionFragment.CallBack)getActivity()).onPrevState();
        }

    }

}
