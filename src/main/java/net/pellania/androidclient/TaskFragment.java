/*
 * Displays one task as a scrollable list of rendered parts and lets the user act on it: reply in a
 * quick-answer footer, forward, approve, close, reopen, answer a friendship request, open or save
 * attachments, and step to the previous or next task of a list. onCreateView builds the controls
 * and the long-press QuickAction menu. onViewCreated restores the task id and list position, loads
 * the content and may request the task from the network, and onActivityCreated then builds the
 * action bar. Drawing runs through loadTaskInView, renderTask and renderGroups, which turn note
 * groups into TaskPart objects and pre-render them into a shared cache, partly on background
 * threads. Request results and broadcasts rebuild the TaskCalculator through updateTaskCalculator
 * and reload the view, while touches are resolved to metadata rectangles by _getTouched and
 * dispatched by TaskGestureListener.
 */
package net.pellania.androidclient;

import android.app.Activity;
import android.app.DownloadManager;
import android.content.ActivityNotFoundException;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.util.SparseArray;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TableLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import kotlin.collections.CollectionsKt;

import net.pellania.androidclient.adapters.TaskAdapter;
import net.pellania.androidclient.annotations.LogUserOnScreen;
import net.pellania.androidclient.common.CanvasDrawHelper;
import net.pellania.androidclient.common.Utils;
import net.pellania.androidclient.common._L;
import net.pellania.androidclient.controls.ActionItem;
import net.pellania.androidclient.controls.MetaPartView;
import net.pellania.androidclient.controls.QuickAction;
import net.pellania.androidclient.controls.ResizeableListView;
import net.pellania.androidclient.data.Attach;
import net.pellania.androidclient.data.Attachment;
import net.pellania.androidclient.data.MetaPart;
import net.pellania.androidclient.data.NotesGroup;
import net.pellania.androidclient.data.PActionBar;
import net.pellania.androidclient.data.PActionBarButton;
import net.pellania.androidclient.data.Person;
import net.pellania.androidclient.data.PersonAgreement;
import net.pellania.androidclient.data.Profile;
import net.pellania.androidclient.data.SyncEvent;
import net.pellania.androidclient.data.TPMetadata;
import net.pellania.androidclient.data.TaskChangeParams;
import net.pellania.androidclient.data.TaskPart;
import net.pellania.androidclient.dialogs.ApproveDialog;
import net.pellania.androidclient.dialogs.AttachedImagesListDialog;
import net.pellania.androidclient.dialogs.ErrorDialog;
import net.pellania.androidclient.dialogs.FolderSelectDialog;
import net.pellania.androidclient.dialogs.TaskFilesSelectDialog;
import net.pellania.androidclient.dialogs.TaskSelectDialog;
import net.pellania.androidclient.helpers.AcHelp;
import net.pellania.androidclient.helpers.Broadcaster;
import net.pellania.androidclient.helpers.FragmentsHelper;
import net.pellania.androidclient.helpers.INote;
import net.pellania.androidclient.helpers.IntentHelper;
import net.pellania.androidclient.helpers.ListSearcher;
import net.pellania.androidclient.interactors.PersonListInteractor;
import net.pellania.androidclient.network.NetworkHelper;
import net.pellania.androidclient.helpers.NoteHelper;
import net.pellania.androidclient.helpers.OldDesignHelper;
import net.pellania.androidclient.helpers.SyncHelper;
import net.pellania.androidclient.helpers.TaskCalculator;
import net.pellania.androidclient.helpers.TaskDrawHelperOd;
import net.pellania.androidclient.helpers.TaskHelper;
import net.pellania.androidclient.helpers.TaskListCalculator;
import net.pellania.androidclient.helpers.TimeHelper;
import net.pellania.androidclient.newdesign.MarkUpHelper;
import net.pellania.androidclient.service.IRequestCallback;
import net.pellania.androidclient.service.RequestQueueItem;
import net.pellania.androidclient.uistate.AddEventState;
import net.pellania.androidclient.uistate.BaseState;
import net.pellania.androidclient.uistate.ChangeTaskState;
import net.pellania.androidclient.uistate.CloseTaskState;
import net.pellania.androidclient.uistate.ContactsListState;
import net.pellania.androidclient.uistate.FormsListState;
import net.pellania.androidclient.uistate.NewBlogState;
import net.pellania.androidclient.uistate.NewTaskState;
import net.pellania.androidclient.utils.DialogUtils;
import net.pellania.androidclient.utils.ResourceUtils;

import uk.co.senab.actionbarpulltorefresh.library.PullToRefreshAttacher;

/**
 * Screen fragment for a single task; besides pull-to-refresh it receives results from the contacts
 * picker, the approve, file, task, folder, error and image dialogs and the resizeable list, and
 * turns them into a state change on MainActivity or a reload of this view.
 */
@LogUserOnScreen(screenName = "Task")
public class TaskFragment extends BaseConnectionFragment implements PullToRefreshAttacher.OnRefreshListener,
        ContactsListFragment.CallBack,
        ApproveDialog.CallBack, TaskFilesSelectDialog.CallBack, TaskSelectDialog.CallBack,
        FolderSelectDialog.CallBack, ResizeableListView.CallBack, ErrorDialog.CallBack,
        AttachedImagesListDialog.CallBack {

    public final static int CHANGE_TASK_RESULT = 1;

    /**
     * Codes 21 and 22; OPEN_ATTACHMENT is computed from DOWNLOAD_ERROR, so the pair stays adjacent
     * and distinct if the base value changes.
     */
    public final static int DOWNLOAD_ERROR = 21;
    public final static int OPEN_ATTACHMENT = DOWNLOAD_ERROR + 1;

    private static final String TAG = "TaskFragment";
    /**
     * Action ids that the QuickAction click listener in onCreateView branches on; the first three
     * serve attachments.
     */
    private static final int LT_OPEN = 1, LT_COPYLINK = 2, LT_SAVEAS = 3;
    /**
     * Derived from LT_SAVEAS, so they are 4, 5, 6 and 7 and cannot collide with the attachment
     * actions 1 to 3.
     */
    private final static int LT_NEWTASK = LT_SAVEAS + 1, LT_NEWSUBTASK = LT_SAVEAS + 2, LT_COPYNAME = LT_SAVEAS + 3,
            LT_COPYTEXT = LT_SAVEAS + 4;

    /**
     * Id of the shown task. A value of 0 makes onViewCreated finish the activity, and a negative
     * value is replaced by the matching entry of newIds when an UPDATE_TASK broadcast maps it.
     */
    private int taskid = 0;
    /**
     * Index into tasksIdList; when it lies inside the list, onViewCreated takes taskid from it,
     * and the previous/next menu items move it by one before navigating.
     */
    private int position = 0;
    /**
     * -1 means the task was not opened from a list; any other value makes onViewCreated,
     * refreshContent and handleOk rebuild tasksIdList from
     * taskListCalculator.getTaskIds(listType).
     */
    private int listType = -1;
    /**
     * Ids used for previous/next navigation; null until onViewCreated, which falls back to a
     * one-element list holding taskid, so the size() calls in navigation and in
     * onBeforeActionBarShow have a list to work on.
     */
    private ArrayList<Integer> tasksIdList = null;
    /**
     * Last scroll offset, refreshed by _getSavedScroll whenever a navigation callback fires and
     * kept across recreation by onSaveInstanceState.
     */
    private int savedScroll = 0;
    private ResizeableListView _list;

    /**
     * Render width in pixels; renderTask draws nothing while it is 0 or less, and onWidthChanged
     * schedules the first renderTask once a positive width arrives.
     */
    private int _currentWidth;
    /**
     * The single header view of the list; renderTask removes the previous one before adding a
     * freshly rendered one, so repeated renders don't stack headers.
     */
    private MetaPartView _headerView = null;

    private Context _context;
    private LayoutInflater _inflater;
    private TaskAdapter _adapter;
    /**
     * Snapshot of the task's data, replaced as a whole by updateTaskCalculator; it is first
     * created through refreshContent in onViewCreated, and the methods that read it rely on that
     * having run.
     */
    private TaskCalculator taskCalculator;
    /**
     * Created in onCreateView and used to rebuild tasksIdList from a list type; ids come back as
     * Long and are narrowed with intValue.
     */
    private TaskListCalculator taskListCalculator;

    /**
     * Highest note id added by addNoteParts during the last render; renderTask resets it to 0, and
     * handleOk and the UPDATE_TASK handler compare it with the calculator's last note id to decide
     * whether a reload is needed.
     */
    private int lastNoteId = 0;

    /**
     * Attachments keyed by id, filled while parts are built. The QuickAction items, folder
     * selection, attachment links and onOpenAttachClicked look ids up here; an id not yet rendered
     * yields null, which downloadAttachment ignores.
     */
    private SparseArray<Attachment> _attachments = new SparseArray<>();

    /**
     * Makes the next handleOk reload even when no new note arrived; set by refreshTask and
     * answerFriendship and cleared by handleOk.
     */
    private boolean _forceRefresh = false;
    /**
     * True while the quick-answer footer is expanded; it routes the home, Done and Cancel actions
     * to the footer and makes hasBackStack return true.
     */
    private boolean qashown = false;

    /**
     * Pull-to-refresh attacher taken from MainActivity in onCreateView; its refresh indicator is
     * stopped in handleOk, showNoConnection and removeNoConnection.
     */
    private PullToRefreshAttacher _ptra;

    /**
     * toolbar container
     */
    private LinearLayout tbPlace;
    /**
     * friendship confirmed/ignored panel container
     */
    private TableLayout friendshipConfirmedLayout;
    /**
     * quick answer layout root
     */
    private LinearLayout _footerView = null;
    /**
     * Quick-answer footer views; they stay null when the task was closed at onViewCreated, because
     * the footer is then not inflated, which is why quickAnswer checks them first.
     */
    private View qapn, qafake, qamore;
    private TextView qatv;
    private EditText qaet;

    /**
     * Action bar that was showing before the quick answer opened, restored by hideQuickAnswer.
     */
    private PActionBar _old_pab;
    /**
     * Touch hits recorded and highlighted by onDown, kept until _clearPressed removes them after a
     * tap, long press, scroll, fling or popup dismissal.
     */
    private ArrayList<TouchRes> _pressed = new ArrayList<>();
    /**
     * Popup for long presses; onLongPress clears its items and adds the subset that fits the
     * touched metadata type before showing it.
     */
    private QuickAction _qa;
    private ActionItem _qa_open, _qa_copy, _qa_save, _qa_newtask, _qa_newsubtask, _qa_copyname, _qa_copytext;
    /**
     * Note groups kept out of the list by renderTask, rendered later by the background thread
     * started when the "show all" part (metadata type 6) is tapped.
     */
    private ArrayList<NotesGroup> _collapsedGroups;
    /**
     * Set by freeResources so the render loops in renderGroups, including the background one, stop
     * before the next part.
     */
    private boolean _stopRender = false;

    /**
     * One-shot action passed to newInstance (forward, approve or close), run once after a 200 ms
     * delay at the end of onViewCreated and then reset to 0.
     */
    private int actionOnActivation = 0;
    /**
     * Person the quick answer is addressed to; set when the footer opens or a contact is picked,
     * and sent as reassignPersonId only when it differs from the current assignee.
     */
    private int _qa_topid = 0;

    /**
     * additional menu for "Add task/subtask to list"
     */
    private ArrayList<PActionBarButton> _addSubMenu = new ArrayList<>();

    /**
     * Fields are assigned directly on the new instance rather than through an arguments Bundle,
     * and onSaveInstanceState writes back only taskid, position, listType, tasksIdList and
     * savedScroll, so the width and actionOnActivation are not kept by this class across
     * recreation.
     */
    public static TaskFragment newInstance(final int userId,
                                           final int taskId,
                                           final int position,
                                           final int listType,
                                           final ArrayList<Integer> tasksIdList,
                                           final int savedScroll,
                                           final int wwidth,
                                           final int actionOnActivation
    ) {
        _L.clearTag("TF");
        _L.D(TAG, "TF", "newInstance( taskId: %d, position: %d, listType: %d, ww=%d )", taskId, position, listType, wwidth);
        Runtime info = Runtime.getRuntime();
        _L.D(TAG, "TF", "Total: %d, max: %d, free: %d", info.totalMemory(), info.maxMemory(), info.freeMemory());
        final TaskFragment fragment = new TaskFragment();
        fragment.setUserID(userId);
        fragment.taskid = taskId;
        fragment.position = position;
        fragment.savedScroll = savedScroll;
        fragment.actionOnActivation = actionOnActivation;
        fragment.listType = listType;
        fragment.tasksIdList = tasksIdList;
        fragment._currentWidth = wwidth;
        // Needed for onCreateOptionsMenu to be called; that method empties the menu, leaving the
        // commands to the PActionBar built in onActivityCreated.
        fragment.setHasOptionsMenu(true);
        _L.D(TAG, "TF", "return: %s", fragment);
        return fragment;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // The five keys written here are the ones onViewCreated reads back; renaming one on only
        // one side silently restores the default instead.
        outState.putInt("taskid", taskid);
        outState.putInt("position", position);
        outState.putInt("listType", listType);
        outState.putIntegerArrayList("tasksIdList", tasksIdList);
        outState.putInt("savedScroll", savedScroll);
        super.onSaveInstanceState(outState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // When the cache is not ready no view is created; onViewCreated repeats the same check and
        // returns before touching the fields this method would have set.
        if(cacheIsNotInitialized()) {
            _L.d(TAG, "CacheController is not initialized, skipping");
            return null;
        }

        _inflater = inflater;
        _context = inflater.getContext();
        // Both calculator factories come from the per-account user component; this calculator is
        // needed in onViewCreated to rebuild tasksIdList when only listType survived recreation.
        taskListCalculator = new TaskListCalculator(getAccountKey(), cc(), P.getUserComponentStatic(getAccountKey()).formDataCalculatorFactory(), P.getUserComponentStatic(getAccountKey()).taskCalculatorFactory());

        final View v = inflater.inflate(R.layout.fragment_task, container, false);

        // creating all controls we can init 
        // setting up PullToRefresh 
        _ptra = ((MainActivity)getActivity()).getPTR();
        // The secondary refresh text shows the last sync time for this user.
        if (_ptra != null)
            ((PullToRefreshAttacher.DefaultHeaderTransformer)_ptra.getHeaderTransformer())
                    .setRefreshingText2(P.getLastSyncString(getUserID()));

        tbPlace = (LinearLayout) v.findViewById(R.id.taskToolBarPlace);

        _list = (ResizeableListView) v.findViewById(R.id.ft_listview);

        // some hacks for better scrolling
        {
            // Fling velocity is halved and friction set to 80 percent of the system scroll
            // friction, so flings start slower but coast longer.
            _list.setCallBack(this);
            _list.setVelocityScale(0.5f);
            _list.setFriction(ViewConfiguration.getScrollFriction() * 0.8f);
        }

        // friendship confirmed layout
        friendshipConfirmedLayout = (TableLayout) v.findViewById(R.id.friendshipConfirmedLayout);
        // Confirm and ignore both call answerFriendship, with true and false; the same pair is
        // reachable from the action bar through confirmItem and ignoreItem.
        Button confirmBtn = (Button) v.findViewById(R.id.confirmBtn);
        confirmBtn.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                answerFriendship(true);
            }
        });
        Button ignoreBtn = (Button) v.findViewById(R.id.ignoreBtn);
        ignoreBtn.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                answerFriendship(false);
            }
        });



        // Detector for taps, long presses, flings and scrolls; it is fed from the parent touch
        // listener below rather than from the list itself.
        final GestureDetector gd = new GestureDetector(_context, new TaskGestureListener());

        _ptra.setRefreshableView(_list, this);

        // Every touch hides MainActivity's menus and passes through the gesture detector;
        // returning false leaves the event for the list, so scrolling keeps working.
        _ptra.setParentListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View view, MotionEvent event) {
                if (getActivity() != null)
                    ((MainActivity)getActivity()).hideMenus();
                gd.onTouchEvent(event);
                return false;
            }
        });

        // Items are built once here and reused; onLongPress picks which of them the popup shows
        // for the touched element.
        _qa_open = new ActionItem(LT_OPEN, getString(R.string.qa_open), null);
        _qa_copy = new ActionItem(LT_COPYLINK, getString(R.string.qa_copy), null);
        _qa_save = new ActionItem(LT_SAVEAS, getString(R.string.qa_save), null);
        _qa_newtask = new ActionItem(LT_NEWTASK, getString(R.string.new_task), null);
        _qa_newsubtask = new ActionItem(LT_NEWSUBTASK, getString(R.string.new_subtask), null);
        _qa_copyname = new ActionItem(LT_COPYNAME, getString(R.string.qa_copyname), null);
        _qa_copytext = new ActionItem(LT_COPYTEXT, getString(R.string.qa_copytext), null);

        _qa = new QuickAction(inflater.getContext(), 1);
        _qa.setOnActionItemClickListener(new QuickAction.OnActionItemClickListener() {
            @Override
            public void onItemClick(QuickAction source, int pos, int actionId) {
                // Any chosen item ends the press highlight first, whatever the action.
                _clearPressed(-1, -1);
                if (actionId == LT_OPEN) {
                    // Opening and saving both depend on local file storage permission; without it
                    // the click does nothing, and onLongPress also leaves these items out then.
                    if (!FragmentsHelper.canSaveFilesLocally(getActivity())) {
                        _L.d(TAG, "ignoring LT_OPEN action because WRITE_EXTERNAL_STORAGE permission is absent");
                        return;
                    }

                    _L.d(TAG, "QuickAction, LT_OPEN, type: %d, id: %d", source.type, source.id);
                    // Types 3 and 5 are the metadata types onLongPress shows attachment items for;
                    // the id is looked up in _attachments.
                    if (source.type == 3 || source.type == 5) {
                        downloadAttachment(_attachments.get(source.id));
                    }
                } else if (actionId == LT_COPYLINK) {
                    _L.d(TAG, "QuickAction, LT_COPYLINK, type: %d, id: %d", source.type, source.id);
                    Attachment a = _attachments.get(source.id);
                    if (a != null) {
                        // The clip label is the attachment name and its text the remote URL for
                        // this account.
                        String s = a.getRemoteUrl(getAccountKey());
                        ClipboardManager cb = (ClipboardManager) _context.getSystemService(Context.CLIPBOARD_SERVICE);
                        ClipData clip = ClipData.newPlainText(a.name, s);
                        cb.setPrimaryClip(clip);
                        Toast.makeText(_context, R.string.copied2clipboard, Toast.LENGTH_SHORT).show();
                    }
                } else if (actionId == LT_SAVEAS) {
                    if (!FragmentsHelper.canSaveFilesLocally(getActivity())) {
                        _L.d(TAG, "ignoring LT_SAVEAS action because WRITE_EXTERNAL_STORAGE permission is absent");
                        return;
                    }
                    _L.d(TAG, "QuickAction, LT_SAVEAS, type: %d, id: %d", source.type, source.id);
                    // Saving goes through the folder dialog; onFolderSelect then calls
                    // downloadAttachment for the same attachment id.
                    P.showDialog(getChildFragmentManager(),
                            FolderSelectDialog.newInstance(TaskFragment.this, source.id));
                } else if (actionId == LT_COPYNAME) {
                    _L.d(TAG, "QuickAction, LT_COPYNAME, type: %d, id: %d", source.type, source.id);
                    // Type 1 is the metadata type onLongPress offers the name actions for; an id
                    // unknown to the cache is logged and ignored.
                    if (source.type == 1) {
                        Person p = cc().getPerson(source.id);
                        if (p == null) {
                            _L.w(TAG, "QuickAction, LT_COPYNAME, person with id = %s is null, " +
                                    "ignoring action", source.id);
                            return;
                        }
                        ClipboardManager cb = (ClipboardManager) _context
                                .getSystemService(Context.CLIPBOARD_SERVICE);
                        Profile profile = P.ac().getUserProfile(getAccountKey());
                        // The label uses the list form of the name, and the copied text the full
                        // name for the user's profile.
                        ClipData clip = ClipData.newPlainText(
                                p.name4list(profile),
                                p.name(profile));
                        cb.setPrimaryClip(clip);
                        Toast.makeText(_context, R.string.name_copied2clipboard, Toast.LENGTH_SHORT).show();
                    }
                } else if (actionId == LT_NEWTASK) {
                    // Parent 0 in addSubTask starts a standalone task assigned to the pressed
                    // person; LT_NEWSUBTASK below passes taskid to make it a subtask of this task
                    // instead.
                    _L.d(TAG, "QuickAction, LT_NEWTASK, type: %d, id: %d", source.type, source.id);
                    // for now we support only name, so…
                    if (source.type == 1) {
                        // add a simple new task with assignee = source.id
                        TaskFragment.this.addSubTask(0, source.id, 0);
                    }
                } else if (actionId == LT_NEWSUBTASK) {
                    _L.d(TAG, "QuickAction, LT_NEWSUBTASK, type: %d, id: %d", source.type, source.id);
                    // for now we support only name, so…
                    if (source.type == 1) {
                        // add a simple new subtask to the current task with assignee = source.id
                        TaskFragment.this.addSubTask(taskid, source.id, 0);
                    }
                } else if (actionId == LT_COPYTEXT) {
                    _L.d(TAG, "QuickAction, LT_COPYTEXT, type: %d, text.length(): %d", source.type,
                            source.text == null ? 0 : source.text.length());
                    if (source.text != null) {
                        ClipboardManager cb = (ClipboardManager) _context.getSystemService(Context.CLIPBOARD_SERVICE);
                        // The label is at most the first 15 characters: a 40-character text gets
                        // its first 15 as label while the clip holds all 40.
                        ClipData clip = ClipData.newPlainText(
                                source.text.length() > 15 ? source.text.substring(0, 15) : source.text,
                                source.text);
                        cb.setPrimaryClip(clip);
                        Toast.makeText(_context, R.string.text_copied2clipboard, Toast.LENGTH_SHORT).show();
                    }
                }
            }
        });

        // Dismissing the popup without choosing also clears the highlight.
        _qa.setOnDismissListener(new QuickAction.OnDismissListener() {
            @Override
            public void onDismiss() {
                _clearPressed(-1, -1);
            }
        });

        return v;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if(cacheIsNotInitialized()) {
            _L.d(TAG, "CacheController is not initialized, skipping");
            return;
        }

        // After recreation the saved list wins; when it is missing but a list type was saved, the
        // ids are recomputed from the list calculator.
        if (savedInstanceState != null) {
            this.listType = savedInstanceState.getInt("listType", -1);
            if (savedInstanceState.containsKey("tasksIdList")) {
                tasksIdList = savedInstanceState.getIntegerArrayList("tasksIdList");
            } else {
                if (listType != -1) {
                    tasksIdList = new ArrayList<>(CollectionsKt.map(taskListCalculator.getTaskIds(listType), Long::intValue));
                }
            }

            // Missing keys default to 0, so a missing taskid ends in the taskid == 0 branch below.
            this.position = savedInstanceState.getInt("position", 0);
            this.taskid = savedInstanceState.getInt("taskid", 0);
            this.savedScroll = savedInstanceState.getInt("savedScroll", 0);
        }

        showProgressAB();

        // The list entry overrides taskid only when position is a valid index: with [10, 20, 30],
        // position 2 gives 30, while position 3 or -1 keeps the passed taskid.
        if ((tasksIdList != null) && (tasksIdList.size() > 0) && (tasksIdList.size() > position)
                && (position >= 0)) {
            taskid = tasksIdList.get(position);
        }

        if (taskid != 0) {
            _L.D(TAG, "TF", "task: %s", taskid);

            // Must run before the checks below, because it builds taskCalculator through
            // updateTaskCalculator before drawing the toolbar and the content.
            refreshContent();

            // request the task from the server if it is missing or has newer notes
            if (!SyncHelper.taskIsLocal(taskid) && (!taskCalculator.hasTask(taskid)
                    || taskCalculator.getLastServerNoteId(taskid) > taskCalculator.getLastNoteId(taskid))) {

                // Reached for non-local tasks that are missing or behind: lastServerNoteId 120
                // against lastNoteId 115 triggers a fetch, while 115 against 115 does not.
                _L.d(TAG, "onViewCreated, cm().getTask() for a task %s with task.lastServerNoteId = %s" +
                        " > task.lastNoteId = %s", taskid, taskCalculator.getLastServerNoteId(taskid), taskCalculator.getLastNoteId(taskid));
                NetworkHelper.getTask(taskid, cc(), P.getUserComponentStatic(getAccountKey()).syncRepository());
            }

            // If task in open state we add footer
            if (!taskCalculator.isClosed(taskid)) {
                // The footer is added only for tasks open at this moment; it is added to the list
                // once and its views are looked up for the listeners below.
                _footerView = (LinearLayout)_inflater.inflate(R.layout.panel_quick_answer, null);
                _list.addFooterView(_footerView);
                qapn = _footerView.findViewById(R.id.pqa_to_panel);
                qatv = (TextView)_footerView.findViewById(R.id.pqa_to);
                qaet = (EditText)_footerView.findViewById(R.id.pqa_text);
                qafake = _footerView.findViewById(R.id.pqa_text_fake);
                qamore = _footerView.findViewById(R.id.pqa_more);

                // While a finger is down in the answer field the list is told not to intercept, so
                // the field can scroll its own lines; ACTION_UP hands interception back.
                qaet.setOnTouchListener(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        if (v.getId() == R.id.pqa_text) {
                            v.getParent().requestDisallowInterceptTouchEvent(true);
                            switch (event.getAction() & MotionEvent.ACTION_MASK) {
                                case MotionEvent.ACTION_UP:
                                    v.getParent().requestDisallowInterceptTouchEvent(false);
                                    break;
                            }
                        }
                        return false;
                    }
                });

                // Tapping the addressee opens the contacts picker as a pseudo dialog; the pick
                // comes back through onContactSelected.
                qatv.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (getActivity() != null) {
                            ContactsListFragment plf = ContactsListFragment.newInstance(
                                    getUserID(), TaskFragment.this,
                                    new ContactsListState(true, false, 0, false, null, 0),
                                    TaskFragment.this.getAvailablePersonsList(), true);

                            plf.titleResId = R.string.prj_workflow_assign_title;
                            ((MainActivity) getActivity()).showPseudoDialog(plf);

                        }
                    }
                });

                // Opening the quick answer: the addressee is the assignee, unless the current user
                // is the assignee, in which case it is the reply-to person, and 0 falls back to
                // the user. With user 5 as assignee and reply-to 9 the answer goes to 9; with
                // reply-to 0 it goes to 5.
                final View.OnClickListener qaOpenListener = new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        int assignee = taskCalculator.getAssigneeId(taskid);
                        _qa_topid = (assignee == getUserID()) ?
                                taskCalculator.getReplyToPersonId(taskid, getUserID()) : assignee;
                        if (_qa_topid == 0)
                            _qa_topid = getUserID();

                        Person tp = cc().getPerson(_qa_topid);
                        qatv.setText(tp != null ? tp.name(getAccountKey(), P.ac()) : "");

                        // The task toolbar is hidden while answering and shown again by
                        // hideQuickAnswer.
                        if (tbPlace != null)
                            tbPlace.setVisibility(View.GONE);

                        qamore.setVisibility(View.VISIBLE);
                        qatv.setVisibility(View.VISIBLE);
                        qaet.setVisibility(View.VISIBLE);
                        // Blog tasks hide the addressee row, so the answer keeps the default
                        // addressee chosen above.
                        if (taskCalculator.isBlog(taskid))
                            qapn.setVisibility(View.GONE);
                        else
                            qapn.setVisibility(View.VISIBLE);
                        // Three lines make the expanded field visibly larger; hideQuickAnswer sets
                        // it back to one.
                        qaet.setMinLines(3);
                        qaet.requestFocus();
                        P.showKeyboard(qaet);
                        qafake.setVisibility(View.GONE);

                        // Posted so the jump to the last item, the footer, happens after the list
                        // has laid out the expanded field.
                        _list.post(new Runnable() {
                            @Override
                            public void run() {
                                _list.setSelection(_list.getCount() - 1);
                            }
                        });

                        // The current bar is saved and replaced by Done and Cancel; their ids come
                        // back through onActionBarButtonClick and onMenuItemSelected to
                        // quickAnswer and hideQuickAnswer.
                        _old_pab = getActivityActionBar();
                        PActionBar pab = new PActionBar(_old_pab.title);
                        pab.addButton(new PActionBarButton(0, R.string.ab_done, R.id.ab_ok_button,
                                false, true));
                        pab.addButton(new PActionBarButton(R.drawable.ic_list_sign_out,
                                R.string.log_out, R.id.menu_sign_out, false, false));
                        pab.leftButtonId = R.id.cancel_ab_button;
                        pab.leftButtonText = ResourceUtils.string(R.string.ab_cancel);
                        pab.showLeftButton = true;
                        setActivityActionBar(pab);

                        qashown = true;
                    }
                };

                qafake.setOnClickListener(qaOpenListener);

                // More opens the full change-task screen with the same second argument 1 that
                // forwardTask uses for the assignee, carrying the addressee and the text typed so
                // far, then collapses the footer.
                qamore.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (getActivity() != null) {
                            ((MainActivity)getActivity()).newState(new ChangeTaskState(
                                    taskid, 1, _qa_topid,
                                    0, false, qaet.getText().toString()));
                            hideQuickAnswer();
                        }
                    }
                });
            }
        } else {
            // taskid 0 means there is no task to show, so the hosting activity is finished.
            _L.e(TAG, "taskid == 0");
            this.getActivity().finish();
        }

        // Guarantees a non-null list for the navigation code and onBeforeActionBarShow, which call
        // size() on it.
        if (tasksIdList == null) {
            tasksIdList = new ArrayList<>();
            if (taskid != 0)
                tasksIdList.add(taskid);
        }

        cc().setTaskRead(taskid, taskCalculator);

        // An approve request is dropped when the user is not on the current approval step, and a
        // close request below when the task is already closed, so the delayed action runs only
        // when it can apply.
        if ((actionOnActivation == OldUtils.TASK_TYPE_APPROVE
          || actionOnActivation == OldUtils.TASK_TYPE_APPROVE_NOW)
                && !TaskHelper.isUserPresentOnCurrentStep(taskid, getUserID(), cc(), taskCalculator))
            actionOnActivation = 0;

        if (actionOnActivation == OldUtils.TASK_TYPE_CLOSE && taskCalculator.isClosed(taskid))
            actionOnActivation = 0;

        if (actionOnActivation != 0) {
            // The action is copied and the field reset before posting, so a later onViewCreated on
            // the same instance does not repeat it.
            final int aoa = actionOnActivation;
            actionOnActivation = 0;
            // Runs the copied action 200 ms later on mPostHandler: forward opens a plain forward,
            // either approve type opens the approve dialog, and close opens the close state.
            mPostHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (aoa == OldUtils.TASK_TYPE_FORWARD)
                        forwardTask(false);
                    if (aoa == OldUtils.TASK_TYPE_APPROVE
                            || aoa == OldUtils.TASK_TYPE_APPROVE_NOW)
                        approveTask();
                    if (aoa == OldUtils.TASK_TYPE_CLOSE)
                        closeTask();
                }
            }, 200);
        }

        _L.D(TAG, "TF", "onViewCreated, end");
    }

    /**
     * Reverses what qaOpenListener did; it reads the footer views without null checks, and its
     * callers reach it only while qashown is true, from quickAnswer after its own checks, or from
     * the More button, which exists only with a footer.
     */
    private void hideQuickAnswer() {
        P.hideKeyboard(qaet);
        ((MainActivity)getActivity()).hidePseudoDialog();
        if (tbPlace != null)
            tbPlace.setVisibility(View.VISIBLE);
        qamore.setVisibility(View.GONE);
        qatv.setVisibility(View.GONE);
        qapn.setVisibility(View.GONE);
        qaet.setVisibility(View.GONE);
        qaet.setMinLines(1);
        qafake.setVisibility(View.VISIBLE);
        if (_old_pab != null)
            setActivityActionBar(_old_pab);
        // Clearing the text means the next open starts empty, and an unsent draft is discarded on
        // cancel.
        qaet.setText("");
        qashown = false;
    }

    private void quickAnswer() {
        if ((qamore != null) && (qatv != null) && (qapn != null) && (qaet != null)
                && (qafake != null)) {
            // A change for this task is built from the typed text converted to markup.
            final TaskChangeParams tc = SyncHelper.createNewTaskChange(taskid);
            tc.text = MarkUpHelper.plainTextToMarkUpText(qaet.getText().toString());

            int assignee = taskCalculator.getAssigneeId(taskid);
            // Reassignment is sent only when the chosen addressee differs from the current
            // assignee.
            if (assignee != _qa_topid)
                tc.reassignPersonId = _qa_topid;

            // The change is prepared and sent through the account's sync interactor, using the
            // current calculator.
            P.getUserComponentStatic(getAccountKey()).syncInteractor().prepareAndSendTaskChanges(tc, taskid, taskCalculator);

            // As task may change list, we need to set proper list
            listType = BaseTaskListFragment.getListByCategory(taskCalculator.getCategory(taskid));
            hideQuickAnswer();
        }
    }

    /**
     * Candidates for the quick-answer addressee: ids from TaskHelper sorted by
     * PersonListInteractor, the current user moved to the front, then the reply target inserted
     * ahead if missing, and fired persons removed last. With [A, B, me] and target C this gives
     * [C, me, A, B].
     */
    private List<Person> getAvailablePersonsList() {

        final List<Integer> personIds = new PersonListInteractor(getAccountKey(), cc(), P.ac()).sortPersonIds(
                TaskHelper.getPersonIds(getUserID(), taskid, taskCalculator, P.getUserComponentStatic(getAccountKey()).taskCalculatorFactory()));
        final List<Person> filteredPersons = ListSearcher.getPersons(
                -1, personIds, null, null, "", cc());

        Person me = AcHelp.getUser(getUserID(), cc());
        filteredPersons.remove(me);
        filteredPersons.add(0, me);

        int assigneeId = taskCalculator.getAssigneeId(taskid);
        // Same rule as the footer: when the user is the assignee, the reply-to person is the
        // target instead.
        if (assigneeId == getUserID())
            assigneeId = taskCalculator.getReplyToPersonId(taskid, getUserID());
        Person p = assigneeId == 0 ? null : cc().getPerson(assigneeId);
        if (p != null && !filteredPersons.contains(p))
            filteredPersons.add(0, p);

        // removing fired persons
        for (Iterator<Person> it = filteredPersons.iterator(); it.hasNext();)
        {
            // Removal runs after the reordering, so a fired current user or target is dropped as
            // well.
            if (it.next().isFired())
                it.remove();
        }

        return filteredPersons;
    }

    /**
     * Draws notes only when the calculator says the task carries them; friendship requests show
     * the confirm panel instead of the toolbar.
     */
    public void loadTaskInView() {
        boolean isWithNotes = taskCalculator.isWithNotes(taskid);
        _L.D(TAG, "TF", "loadTaskInView, taskId: %d, isWithNotes: %b", taskid, isWithNotes);

        if (isWithNotes) {
            renderTask();
        }

        if (taskCalculator.isFriendshipRequest(taskid)) {
            // The panel shows only when the user still has to answer and the task is open.
            friendshipConfirmedLayout
                    .setVisibility(TaskHelper.needFriendshipAnswer(getUserID(), taskCalculator, taskid)
                                    && !taskCalculator.isClosed(taskid)
                                        ? View.VISIBLE : View.GONE);
        } else {
            addToolBar(tbPlace);
        }

        postprocToolBar();
    }

    public void answerFriendship(boolean haveAccess) {
        showProgressDialog();
        final TaskChangeParams tc = new TaskChangeParams();
        // Accepting sends close type 0 with confirmFriendship set, ignoring sends close type 2;
        // both reassign the task to its creator.
        tc.closeType = haveAccess ? 0 : 2;
        tc.confirmFriendship = haveAccess;
        tc.reassignPersonId = taskCalculator.getCreatorId(taskid);
        // Forces the next Sync or other result in handleOk to reload, since the last note id may
        // not change.
        _forceRefresh = true;
        P.getUserComponentStatic(getAccountKey()).syncInteractor().prepareAndSendTaskChanges(tc, taskid, taskCalculator);
        showProgressAB();
    }

    /**
     * Builds the parts in display order: the summary part when attachments or links exist,
     * task-level attachments, unsent attachments, then the caption, task part and note parts added
     * by renderGroups.
     */
    public void renderTask() {
        if (getView() == null)
            return;
        final ArrayList<TaskPart> parts = new ArrayList<>();
        final List<NotesGroup> allGroups = TaskHelper.getNoteGroups(taskCalculator, taskid);
        List<NotesGroup> visibleGroups = new ArrayList<>(allGroups.size());

        // addNoteParts raises lastNoteId again while the notes are added.
        lastNoteId = 0;
        int hiddencount = 0;
        _collapsedGroups = new ArrayList<>(allGroups.size());

        // filtering groups. First we add groups in reverse order, adding them to  visibleGroups, until total size/count are more than 10k/20
        // then we add the rest of groups to collapsedGroups and count their comments in hiddencount
        if (allGroups.size() > 0 && !cc().isTaskOpened(taskid)) {

            // Collapsing applies only when groups exist and the task has not been marked opened;
            // tapping "show all" marks it, after which every group is shown.
            final int igend = allGroups.size() - 1;
            NotesGroup lastg = allGroups.get(igend);

            // A last group over 10000 characters or 20 notes is shown alone, and all earlier
            // groups go to _collapsedGroups.
            if (lastg.getNotesLength() > 10000 || lastg.getNotesCount() > 20) {
                for(int ig = 0; ig < igend; ++ig) {
                    _collapsedGroups.add(allGroups.get(ig));
                }
                visibleGroups.add(lastg);
            } else {
                // Walking back from the last group, length and count add up until one passes its
                // limit, and the group that crosses it stays visible. With five groups of 6 notes,
                // count reaches 24 at index 1, so groups 1 to 4 are shown and group 0 is hidden
                // with hiddencount 6.
                int igstart = igend, len = 0, count = 0;
                // If the limits are never passed, the walk stops at 0 and every group is shown.
                while(igstart > 0) {
                    len += allGroups.get(igstart).getNotesLength();
                    count += allGroups.get(igstart).getNotesCount();
                    if (len > 10000 || count > 20)
                        break;
                    --igstart;
                }

                // Only groups with notes are hidden and counted; empty groups before igstart
                // appear in neither list.
                for(int ig = 0; ig < igstart; ++ig) {
                    final int igc = allGroups.get(ig).getNotesCount();
                    if (igc > 0) {
                        hiddencount += igc;
                        _collapsedGroups.add(allGroups.get(ig));
                    }
                }

                while(igstart <= igend) {
                    visibleGroups.add(allGroups.get(igstart));
                    ++igstart;
                }
            }

        } else {
            // Opened tasks, and tasks without groups, show every group.
            visibleGroups.addAll(allGroups);
        }
        _L.V(TAG, "TF", "renderTask, visibleGroups: %d, collapsedGroups: %s",
                visibleGroups.size(), _collapsedGroups.size());

        // Generating parts(blocks) of task
        // attachments outside of notes go first
        final List<Attachment> attachs = taskCalculator.getSavedAttachments(taskid);
        if (attachs != null && !attachs.isEmpty()) {
            for (Attachment a : attachs) {
                _L.V(TAG, "TF", "renderTask, add TaskAttachment to parts: %s", a);
                // Registered so taps and link handlers can find the attachment by id; the type 7
                // part carries the attachment id and the task's pending-change flag.
                _attachments.put(a.id, a);
                parts.add(new TaskPart(7, 0, a.id, taskCalculator.hasPendingChanges(taskid)));
            }
        }

        final List<Attach> attaches = taskCalculator.getUnsentAttachments(taskid);
        if (!attaches.isEmpty()) {
            // Unsent attachments are referenced by their index in the calculator's list, not by
            // id.
            for (int i = 0; i < attaches.size(); ++i)
                parts.add(new TaskPart(8, taskid, i,
                        taskCalculator.hasPendingChanges(taskid)));
        }

        _L.V(TAG, "TF", "renderTask, task.getAllAttachments()");
        int acount = taskCalculator.getAllSavedAttachments(taskid).size();
        _L.V(TAG, "TF", "renderTask, task.getLinkedTasksCount()");
        int lcount = TaskHelper.getLinkedTasksCount(taskid, taskCalculator);
        // Inserted at index 0 so the summary comes before the attachment parts added above.
        if (acount > 0 || lcount > 0)
            parts.add(0, new TaskPart(12, acount, lcount));

        // header
        if (_headerView != null)
            _list.removeHeaderView(_headerView);
        _L.V(TAG, "TF", "renderTask, _headerView1 _currentWidth: %d", _currentWidth);
        // Without a known width nothing is drawn; onWidthChanged calls renderTask again once the
        // width is positive.
        if (_currentWidth > 0) {

            // removing last group if it starts with a local note
            NotesGroup expanded = null;
            if (visibleGroups.size() > 0) {
                NotesGroup lastNG = visibleGroups.get(visibleGroups.size() - 1);
                if (lastNG != null && lastNG.iNotesList != null && !lastNG.iNotesList.isEmpty()) {
                    // A last group starting with a local note that is not the task's first note is
                    // held back and drawn only after the adapter is set and the list scrolled.
                    if (SyncHelper.noteIsLocal(lastNG.iNotesList.get(0))
                            && !taskCalculator.isFirstNote(lastNG.iNotesList.get(0).getNoteId(), taskid)) {
                        visibleGroups.remove(visibleGroups.size() - 1);
                        expanded = lastNG;
                    }
                }
            }

            // The header is drawn at the current width and becomes the list's only header.
            _headerView = new MetaPartView(TaskDrawHelperOd.renderHeader(_currentWidth, taskid, taskCalculator),
                    _context);

            _list.addHeaderView(_headerView);

            // Passing hiddencount lets renderGroups add the "more" part for the collapsed groups.
            if (visibleGroups.size() > 0)
                renderGroups(visibleGroups, allGroups, parts, +1, hiddencount, true); // +1 => bg rendering from top down

            // The adapter receives the parts list and the calculator; updateTaskCalculator later
            // hands it each new calculator through setTaskCalculator.
            _adapter = new TaskAdapter(_context, R.layout.listcell_note, taskid, taskCalculator, parts, _currentWidth);

            _L.V(TAG, "TF", "renderTask, adapter created, assigning. parts: %d", parts.size());
            _list.setAdapter(_adapter);

            _L.V(TAG, "TF", "renderTask, adapter set, scrolling to bottom");
            // With the header at position 0, position parts.size() is the last part, so the list
            // opens at the newest content.
            _list.setSelectionFromTop(parts.size(), 0);

            // if we had removed local comment group, then add it now
            if (expanded != null) {
                List<NotesGroup> lastGroup = new ArrayList<>(1);
                lastGroup.add(expanded);
                // The held-back group is appended to the same parts list without caption, task
                // part or "more" part.
                renderGroups(lastGroup, allGroups, parts, +1, 0, false);
            }
        } else {
            _L.W(TAG, "TF", "renderTask, skipped, unknown width");
        }
        _L.D(TAG, "TF", "renderTask, <<< END, P.MP.size: %d", OldDesignHelper.MP.size());
    }

    /**
     * Adds the parts of the notes of the given groups to a parts list and renders them into the cache
     *
     * @param groupsToCheckOnly groups whose notes are added
     * @param groups all groups of the task, in display order
     * @param fparts list of parts to append to
     * @param direction positive renders the first parts at once, negative renders parts from the end in background
     * @param hiddencount non zero value adds a "more" part after the task part
     * @param addheader when true, the task caption and the task part are added first
     */
    private void renderGroups(List<NotesGroup> groupsToCheckOnly, final List<NotesGroup> groups,
                              final ArrayList<TaskPart> fparts, final int direction,
                              final int hiddencount, final boolean addheader) {
        _L.D(TAG, "TF", "renderGroups, start");
        final boolean hasForm = taskCalculator.hasForm(taskid);
        final Calendar taskCreateDate = taskCalculator.getCreateDate(taskid);

        _L.D(TAG, "TF", "renderGroups, task with id = %s %s form", taskid, hasForm ? "has" : "doesn't have");
        // The creation-day caption goes first unless the task has a form.
        if(!hasForm && addheader)
            fparts.add(new TaskPart(P.getTaskGroupCaption(taskCreateDate)));

        if (addheader) {
            // The task part (type 1), followed by the "more" part (type 11) carrying the hidden
            // count when notes were collapsed.
            fparts.add(new TaskPart(1, 0, taskCalculator.hasPendingChanges(taskid)));
            if (hiddencount > 0)
                fparts.add(new TaskPart(11, hiddencount));
        }

        // All groups are iterated so that ig is the position within the whole task, but only notes
        // of groups in groupsToCheckOnly are added.
        for (int ig = 0; ig < groups.size(); ++ig) {
            NotesGroup ngroup = groups.get(ig);

            // notes
            for (int ni = 0; ni < ngroup.iNotesList.size(); ni++) {

                // current note
                if (groupsToCheckOnly.contains(ngroup)) {
                    INote note = ngroup.iNotesList.get(ni);
                    // A group caption precedes the first note of a group unless it is the first
                    // group, falls on the creation day and the task has no form; then only the
                    // creation-day caption above is shown.
                    if (ni == 0 && (ig > 0 || (!TimeHelper.isSameDay(taskCreateDate, note.getNoteCreateDate())) || hasForm))
                        fparts.add(new TaskPart(ngroup.caption));
                    _L.D(TAG, "TF", "renderGroups, addNoteParts note: %s", note.getNoteId());
                    addNoteParts(note, fparts);
                }
            }
        }

        // preview rendering. Only few parts to show.
        if (direction > 0)
            for (int j = 0; j < fparts.size() && !_stopRender && j < 100; ++j)
                _renderPart(fparts.get(j));

        // full rendering. Asynchronous in background thread
        if ((fparts.size() > 5 && direction < 0) || (fparts.size() > 500 && direction > 0)) {
            // The loop before this renders up to the first 100 parts at once for a positive
            // direction. This thread, started 200 ms later, is created for more than 5 parts with
            // a negative direction or more than 500 with a positive one, and for a negative
            // direction renders from index size-4 back to 0.
            final Thread rparts = new Thread("renderGroupsBG") {
                @Override
                public void run() {
                    _L.clearTag("TFBG");
                    _L.D(TAG, "TFBG", "renderGroupsBGthread, parts Thread started, parts: %d", fparts.size());
                    if (direction < 0)
                        for (int j = fparts.size() - 4; j >= 0 && !_stopRender; --j)
                            _renderPart(fparts.get(j));
                    _L.D(TAG, "TFBG", "renderGroupsBGthread, all parts rendered and cached");
                }
            };
            mPostHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    rparts.start();
                }
            }, 200);
        }
        _L.D(TAG, "TF", "renderGroups, end");
    }

    private void _renderPart(TaskPart p) {
        // Type 14 parts get no cached rendering.
        if(p.type == 14)
            return;
        // The key is computed from the task id, the current width and the part itself.
        final String key = p.getKey(taskid, _currentWidth, taskCalculator);
        _L.d(TAG, "_renderPart, key: %s, part: %s", key, p);
        // A part is rendered only when no entry exists for its key; the put is synchronized on
        // OldDesignHelper.MP because the background threads in renderGroups and the show-all
        // handler write there too.
        if (OldDesignHelper.MP.get(key) == null) {
            final MetaPart mp = p.getMetaPart(taskid, _currentWidth, taskCalculator);
            if (mp != null)
                synchronized (OldDesignHelper.MP) {
                    OldDesignHelper.MP.put(key, mp);
                }
        }
    }
    
    /**
     * Replaces whatever the container holds with a freshly inflated toolbar, wires its buttons and
     * then hides those that don't apply; refreshContent and loadTaskInView both call it.
     */
    private void addToolBar(ViewGroup container) {
        _L.d(TAG, "addToolBar, root: %s", container);
        if (getActivity() == null || container == null)
            return;
        final View toolbar = LayoutInflater.from(_context).inflate(R.layout.task_toolbar, null);
        container.removeAllViews();
        container.addView(toolbar);

        // Comment and forward both go through forwardTask; the flag tells it whether only a
        // comment is being added.
        final View comment = toolbar.findViewById(R.id.commentToolButton);
        comment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                forwardTask(true);
            }
        });

        final View forward = toolbar.findViewById(R.id.forwardToolButton);
        forward.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                forwardTask(false);
            }
        });

        final View approve = toolbar.findViewById(R.id.approveToolButton);
        approve.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                approveTask();
            }
        });

        final View event = toolbar.findViewById(R.id.eventToolButton);
        // Without calendar permission a dialog offers the app settings instead of adding the
        // event.
        event.setOnClickListener((v) -> {
            if (FragmentsHelper.hasCalendarPermission(getActivity())) {
                eventTask();
            } else {
                if (getView() != null) {
                    DialogUtils.showYesNoDialog(getActivity(),
                            R.string.permission_needed,
                            R.string.calendar_permission_needed,
                            R.string.permission_settings,
                            android.R.string.no,
                            (di, which) -> IntentHelper.sendAppSettingsIntent(getContext()),
                            null,
                            android.R.drawable.ic_menu_today);
                }
            }
        });

        final View close = toolbar.findViewById(R.id.closeToolButton);
        close.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                closeTask();
            }
        });

        final View open = toolbar.findViewById(R.id.reopenToolButton);
        open.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                reopenTask();
            }
        });

        // Inline approval panel: approve, reject and unsubscribe hide it and pass the fixed close
        // types 7, 8 and 15 to onApproveSelect, while "decide later" only hides it.
        final View ttb_approve_panel = toolbar.findViewById(R.id.ttb_approve_panel);

        final View ttb_decidelater = toolbar.findViewById(R.id.ttb_decidelater);
        ttb_decidelater.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ttb_approve_panel.setVisibility(View.GONE);
            }
        });

        final View ttb_approve = toolbar.findViewById(R.id.ttb_approve);
        ttb_approve.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ttb_approve_panel.setVisibility(View.GONE);
                onApproveSelect(7);
            }
        });

        final TextView ttb_reject = (TextView) toolbar.findViewById(R.id.ttb_reject);
        ttb_reject.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ttb_approve_panel.setVisibility(View.GONE);
                onApproveSelect(8);
            }
        });

        final View ttb_unsubscribe = toolbar.findViewById(R.id.ttb_unsubscribe);
        ttb_unsubscribe.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ttb_approve_panel.setVisibility(View.GONE);
                onApproveSelect(15);
            }
        });

        // Check what actions we have to show, based on data we have
        boolean isClosed = taskCalculator.isClosed(taskid);
        // Comments are hidden for closed tasks and blogs, forwarding for closed tasks.
        if (isClosed || taskCalculator.isBlog(taskid))
            comment.setVisibility(View.GONE);
        if (isClosed)
            forward.setVisibility(View.GONE);

        final ArrayList<ArrayList<PersonAgreement>> approvals = taskCalculator.getApprovalsListBySteps(taskid);
        final int step = TaskHelper.getCurrentApprovalStep(approvals);
        final boolean needAgreement = TaskHelper.needAgreement(step, approvals, getUserID(), cc());
        // The approve button stays when the user must agree or is on the current step; on closed
        // tasks it is hidden further down anyway.
        if (!needAgreement && !TaskHelper.isUserPresentOnStep(approvals, step, getUserID(), cc()) && !isClosed)
            approve.setVisibility(View.GONE);

        if (needAgreement && !isClosed) {
            // The panel appears only for open tasks needing this user's agreement; when the
            // project check in TaskHelper matches, unsubscribe is hidden and the reject button
            // gets a different label.
            ttb_approve_panel.setVisibility(View.VISIBLE);
            // change button text on Ancora tasks
            if (TaskHelper.isAncora(taskCalculator.getProjectIds(taskid))) {
                ttb_unsubscribe.setVisibility(View.GONE);
                ttb_reject.setText(ResourceUtils.string(R.string.reject_arcona));
            }

        } else {
            ttb_approve_panel.setVisibility(View.GONE);
        }

        if (isClosed) {
            event.setVisibility(View.GONE);
            approve.setVisibility(View.GONE);
        }

        // Close and reopen visibility come from TaskHelper's permission checks on the current
        // calculator.
        if (!TaskHelper.currentUserCanClose(taskid, taskCalculator))
            close.setVisibility(View.GONE);

        if (!TaskHelper.currentUserCanReopen(taskid, taskCalculator))
            open.setVisibility(View.GONE);

        toolbar.setVisibility(View.VISIBLE);

        postprocToolBar();
    }

    private void postprocToolBar() {
        if (tbPlace != null)
            tbPlace.setVisibility(View.VISIBLE);
    }

    /**
     * Null is ignored; references are opened with another app, other attachments are queued with
     * DownloadManager into the public Downloads folder under their own name.
     */
    public void downloadAttachment(final Attachment attach) {
        if (attach == null)
            return;

        final String url = attach.getRemoteUrl(getAccountKey());

        // A reference has no file to download, so its URL is opened with ACTION_VIEW, and a
        // missing handler leads to a dialog.
        if (attach.isReference) {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            _L.d(TAG, "Opening link");

            try {
                startActivity(intent);
            } catch (android.content.ActivityNotFoundException ex) {
                DialogUtils.showOkDialog(getActivity(),
                        R.string.nd_no_application, R.string.nd_no_app_to_complete_action,
                        R.string.ok, (di, which) -> di.dismiss()
                );
            }

            return;
        }

        try {
            DownloadManager.Request request = new DownloadManager.Request(Uri.parse(url));
            // The account's cookie name and value are joined as name=value and sent as a Cookie
            // header with the download.
            String cookieValue = P.ac().getPersonCookieName(getAccountKey()) + "=" + P.ac().getPersonCookieValue(getAccountKey());
            request.addRequestHeader("Cookie", cookieValue);
            request.setDescription(attach.name);
            request.setTitle(ResourceUtils.string(R.string.notf_downloading) + " " + attach.name);
            // The system notification stays visible during the download and remains after
            // completion.
            request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
            request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, attach.name);

            DownloadManager manager = (DownloadManager) P.getApp()
                    .getSystemService(Context.DOWNLOAD_SERVICE);

            // The attachment and the download id are stored in OldDesignHelper before the dialog
            // is shown; onCloseErrorDialog resets both.
            OldDesignHelper.downloadAttach = attach;
            OldDesignHelper.downloadId = manager.enqueue(request); // can throw SecurityException

            // The dialog is created with the download id, which onCloseErrorDialog receives back.
            OldDesignHelper.downloadDialog = ErrorDialog
                    .newInstance(this, OldDesignHelper.downloadId,
                            ResourceUtils.string(R.string.dialog_downloading), attach.name);

            _L.d(TAG, "downloadAttachment, download started, Id: %d, attachment#%d",
                    OldDesignHelper.downloadId, attach.id);
            P.showDialog(getFragmentManager(), OldDesignHelper.downloadDialog);
        } catch (Exception ex) {
            // Any failure, including a SecurityException from enqueue, is only logged.
            _L.e(TAG, ex, "downloadAttachment. Unable to perform download. Attachment id = %s." +
                    " Error message: %s", attach.id, ex.getMessage());
        }
    }

    /**
     * Routes action-bar and menu ids; anything not handled here goes on to MainActivity.
     */
    public void onMenuItemSelected(final int id) {

        // hide drawer UI regardless of selected item
        if (getActivity() != null)
            ((MainActivity)getActivity()).hideDrawerUI();

        if (id == R.id.addFormMenuItem) {
                if (getActivity() != null) {
                    ((MainActivity)getActivity()).showPseudoDialog(
                            FormsListFragment.newInstance(getUserID(),
                                    (MainActivity)getActivity(), new FormsListState(true)));
                }
        } else if (id == R.id.addSubMenu) {
                if (getActivity() != null)
                    ((MainActivity) getActivity()).showOptionsSubMenu(_addSubMenu);
        } else if (id == android.R.id.home) {
                // Home closes an open quick answer instead of leaving the screen.
                if (qashown) {
                    hideQuickAnswer();
                } else {
                    if (getActivity() != null)
                        ((MainActivity)getActivity()).onMenuItemSelected(id);
                }
        } else if (id == R.id.aShowPrevTask) {
                // Position is decremented before use, so position 1 shows index 0; the upper bound
                // lets position equal the list size and still land on the last index.
                if (position > 0 && position <= tasksIdList.size()) {
                    if (getActivity() != null) {
                        // position and taskid change before the callback, so MainActivity receives
                        // the new values.
                        position--;
                        taskid = tasksIdList.get(position);
                        ((MainActivity)getActivity()).hideAllSecondaryUI(true);
                        ((CallBack) getActivity()).onTaskLinkClick(taskid, position, listType,
                                tasksIdList, _getSavedScroll(), true);
                    }
                }
        } else if (id == R.id.aShowNextTask) {
                // Next is allowed up to the last index: with 3 ids, positions 0 and 1 move on and
                // position 2 does not.
                if (position < tasksIdList.size() - 1) {
                    if (getActivity() != null) {
                        position++;
                        taskid = tasksIdList.get(position);
                        ((MainActivity)getActivity()).hideAllSecondaryUI(true);
                        ((CallBack) getActivity()).onTaskLinkClick(taskid, position, listType,
                                tasksIdList, _getSavedScroll(), true);
                    }
                }

        } else if (id == R.id.confirmItem) {
                answerFriendship(true);
        } else if (id == R.id.ignoreItem) {
                answerFriendship(false);
        } else if (id == R.id.eventToolMenuItem) {
                eventTask();
        } else if (id == R.id.addsubtaskToolMenuItem) {
                // The action-bar subtask item makes a subtask of this task with no preset assignee
                // or form.
                addSubTask(taskid, 0, 0);
        } else if (id == R.id.ab_ok_button) {
                if (qashown)
                    quickAnswer();
        } else if (id == R.id.cancel_ab_button) {
                if (qashown)
                    hideQuickAnswer();
        } else if (id == R.id.refreshMenuItem) {
                ((MainActivity)getActivity()).hideAllSecondaryUI(true);
                // Refresh from the menu runs the same path as a pull gesture.
                onRefreshStarted(null);
        } else {
                if (getActivity() != null)
                    ((MainActivity)getActivity()).onMenuItemSelected(id);
        }
    }

    /**
     * Marks the next result as forced; only positive ids are fetched, so tasks with non-positive
     * ids are not requested.
     */
    private void refreshTask() {
        _forceRefresh = true;
        if (taskid > 0) {
            _L.d(TAG, "refreshTask, cm().getTask() for a task %s", taskid);
            NetworkHelper.getTask(taskid, cc(), P.getUserComponentStatic(getAccountKey()).syncRepository());
        }
    }

    private void onTaskTextLinkClick(String s) {
        // Null links are ignored.
        if (s == null)
            return;

        // Both pellania:// and zenviren:// links are handled with the zenviren scheme.
        s = s.replace("pellania://", "zenviren://").replace("pellania.net", "zenviren.com");

        // App-scheme links are parsed here; the attachment branch downloads only attachments
        // already registered in _attachments by this view.
        if (s.startsWith("zenviren://")) {
            _L.d(s, "onTaskTextLinkClick, startsWith zenviren://");
            if (s.startsWith("zenviren://user/id/")) {
                final Matcher matcher = Pattern.compile("pyrus://user/id/([0-9]+)/*").matcher(s);
                if (matcher.find()) {
                    int id = 0;
                    try {
                        id = Integer.parseInt(matcher.group(1));
                    } catch (Exception e) {
                        id = 0;
                    }
                    if (id > 0) {
                        ((CallBack) getActivity()).onNameLinkClick(id, _getSavedScroll());
                    }
                }
            } else if (s.startsWith("zenviren://attachment/id/")) {
                // A number too large for int fails to parse and leaves tid at 0, so nothing
                // happens.
                final Matcher matcher = Pattern.compile("zenviren://attachment/id/([0-9]+)/*").matcher(s);
                if (matcher.find()) {
                    Integer tid = 0;
                    try {
                        tid = Integer.parseInt(matcher.group(1));
                    } catch (Exception e) {
                    }
                    if (tid > 0 && _attachments.get(tid) != null)
                        downloadAttachment(_attachments.get(tid));
                }
            } else if (s.startsWith("zenviren://task/id/")) {
                final Matcher matcher = Pattern.compile("pyrus://task/id/([0-9]+)/*").matcher(s);
                if (matcher.find()) {
                    Integer tid = 0;
                    try {
                        tid = Integer.parseInt(matcher.group(1));
                    } catch (Exception e) {
                    }
                    if (tid > 0 && getActivity() != null) {
                        ((CallBack) getActivity()).onTaskLinkClick(tid,
                                0, listType, null, _getSavedScroll(), false);
                    }
                }
            }
            // support for https://zenviren.com/ links
        } else if (s.startsWith("https://zenviren.com/") && (s.contains("viewpdf") || s.contains("viewimg")
                || s.contains("services/attachment") || s.contains("taskid=") || s.contains("t#id"))) {
            _L.d(s, "onTaskTextLinkClick, startsWith https://zenviren.com/");
            // Web links to files carry an id query parameter, matched case-insensitively; a bare
            // Attachment with a relative URL and empty name is built and handed to
            // downloadAttachment.
            if (s.contains("viewpdf") || s.contains("viewimg") || s.contains("services/attachment")) {
                // extract the Id= query parameter
                _L.d(s, "onTaskTextLinkClick, viewpdf/attachment");
                final Matcher matcher = Pattern.compile("id=(\\d+)", Pattern.CASE_INSENSITIVE).matcher(s);
                if (matcher.find()) {
                    Integer tid = 0;
                    try {
                        tid = Integer.parseInt(matcher.group(1));
                    } catch (Exception e) {
                    }
                    _L.d(s, "onTaskTextLinkClick, match: %s, tid: %d", matcher.group(1), tid);
                    if (tid > 0) {
                        final Attachment a = new Attachment();
                        a.id = tid;
                        a.url = "/attachment?Id=" + tid;
                        a.name = "";
                        downloadAttachment(a);
                    }
                }
            } else if (s.contains("taskid=") || s.contains("t#id")) {
                // The first run of digits in the whole URL, with any minus signs in front, becomes
                // the task id: a link ending in taskid=123 opens 123, provided no other digits
                // come earlier in the URL.
                final Matcher matcher = Pattern.compile("-*\\d+").matcher(s);
                if (getActivity() != null && matcher.find())
                    ((CallBack) getActivity()).onTaskLinkClick(
                            Integer.parseInt(matcher.group()), 0, listType, null, _getSavedScroll(), false);
            }
        } else {
            // Any other link, including tel: links built from phone metadata, goes to the system
            // with ACTION_VIEW; a missing handler leads to a dialog.
            Activity activity = getActivity();
            if (activity == null) {
                return;
            }
            try {
                Intent in = new Intent(Intent.ACTION_VIEW);
                in.setData(Uri.parse(s));
                activity.startActivity(in);
            } catch (ActivityNotFoundException e) {
                DialogUtils.showOkDialog(activity, R.string.nd_no_application,
                        R.string.nd_no_app_to_complete_action, R.string.ok, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        });
            }
        }
    }

    /**
     * Blog tasks open a new blog post under the given parent, ignoring assignee and form; other
     * tasks open a new task with the current listType.
     */
    public void addSubTask(int parent, int assignee, int form) {
        if (taskCalculator.isBlog(taskid))
            ((MainActivity)getActivity()).newState(new NewBlogState(parent));
        else
            ((MainActivity)getActivity()).newState(new NewTaskState(parent, listType, form, assignee));
    }

    /**
     * Hides the toolbar while the change screen is up; cancelChangeTask shows it again.
     */
    public void forwardTask(boolean isComment) {
        int forward_to = taskCalculator.getAssigneeId(taskid);
        _L.d(TAG, "forwardTask, task.assigneeId=%d", forward_to);
        if (tbPlace != null)
            tbPlace.setVisibility(View.GONE);
        // A real forward by the assignee goes to the reply-to person with action 2; comments, and
        // forwards by anyone else, go to the assignee with action 1.
        if (!isComment && forward_to == getUserID())
            ((MainActivity)getActivity()).newState(new ChangeTaskState(taskid, 
                2,
                taskCalculator.getReplyToPersonId(taskid, getUserID()), 0, isComment, null));
        else
            ((MainActivity)getActivity()).newState(new ChangeTaskState(taskid, 
                    1, forward_to, 0, isComment, null));
    }

    /**
     * The dialog receives the needed agreement type, whether the user is on the current step and
     * the project check result; the choice comes back in onApproveSelect.
     */
    private void approveTask() {
        final ArrayList<ArrayList<PersonAgreement>> approvals = taskCalculator.getApprovalsListBySteps(taskid);
        int step = TaskHelper.getCurrentApprovalStep(approvals);
        showDialog(ApproveDialog.newInstance(this,
                TaskHelper.needAgreementType(step, approvals, getUserID(), cc()),
                TaskHelper.isUserPresentOnStep(approvals, step, getUserID(), cc()),
                TaskHelper.isAncora(taskCalculator.getProjectIds(taskid))));
    }

    @Override
    public void onApproveSelect(int closeType) {
        // A close type of 0 or less means no choice, so nothing happens; otherwise the change
        // screen opens with that type, aimed at the assignee.
        if (closeType > 0) {
            ((MainActivity)getActivity()).newState(new ChangeTaskState(taskid, closeType,
                    taskCalculator.getAssigneeId(taskid), 0, false, null));
        }
    }

    public void closeTask() {
        _L.d(TAG, "closeTask");
        ((MainActivity)getActivity()).newState(new CloseTaskState(taskid));
    }

    public void eventTask() {
        _L.d(TAG, "add event to calendar");
        ((MainActivity)getActivity()).newState(new AddEventState(taskid));
    }

    /**
     * Reopening uses change type 3 with no reassignment.
     */
    public void reopenTask() {
        ((MainActivity)getActivity()).newState(new ChangeTaskState(taskid, 3, 0, 0, false, null));
    }

    /**
     * removeNoConnection and showNoConnection do the same thing here: both stop the refresh
     * indicator.
     */
    public void removeNoConnection() {
        if (_ptra != null) {
            _ptra.setRefreshComplete();
        }
    }

    public void showNoConnection() {
        if (_ptra != null) {
            _ptra.setRefreshComplete();
        }
    }

    /**
     * A GetTask result always reloads, a Sync result reloads only when forced, and any other
     * result reloads only when forced or when the last note id changed.
     */
    private void handleOk(final IRequestCallback.SbiCallbackArgs result) {
        if (_ptra != null) {
            _ptra.setRefreshComplete();
        }
        removeProgress();
        removeNoConnection();
        // The calculator is rebuilt first so every check below reads fresh data.
        updateTaskCalculator();
        if (result.getType() == RequestQueueItem.Type.GetTask) {
            _forceRefresh = false;
            loadTaskInView();
            return;
        }

        if(result.getType() == RequestQueueItem.Type.Sync) {
            if(_forceRefresh) {
                _forceRefresh = false;
                loadTaskInView();
            }
            return;
        }

        if (taskCalculator.isWithNotes(taskid)) {
            // With lastNoteId 50 and the calculator also at 50, an unforced result changes nothing
            // on screen and is skipped.
            if (lastNoteId == taskCalculator.getLastNoteId(taskid) && !_forceRefresh) {
                return;
            }
        }

        if (listType != -1) {
            // The task may have moved within or out of its list, so the navigation ids are
            // recomputed.
            tasksIdList = new ArrayList<>(CollectionsKt.map(taskListCalculator.getTaskIds(listType), Long::intValue));
        }
        _forceRefresh = false;
        loadTaskInView(); // update task UI features immediately
        invalidate();

    };

    /**
     * Without activity or view, or on a parse error, only the indicator is stopped; a cached task
     * stays visible; an uncached task is replaced by an error panel with a reload button.
     */
    private void handleError(final IRequestCallback.SbiCallbackArgs result) {
        _L.d(TAG, "handleResultError: " + result);
        _L.d(TAG, "getActivity(): %s,  getView(): %s, qr.lastErrorCode: %s", getActivity(), getView(), result.getErrorCode());
        if (getActivity() == null || getView() == null
                || result.getErrorCode() == RequestQueueItem.ErrorCode.ResponseParseError) {
            showNoConnection();
        } else {
            if (taskCalculator.hasTask(taskid)) {
                _L.d(TAG, "Has this task in cache, show no connection panel");
                this.showNoConnection();
                updateTaskCalculator();
                this.invalidate();
            } else {
                _L.d(TAG, "Does not have this task in cache, show error");
                final View no_inet = getView().findViewById(R.id.no_inet_error_layout);
                if (no_inet != null) {
                    no_inet.setVisibility(View.VISIBLE);
                }
                if (_list != null) {
                    _list.setVisibility(View.GONE);
                }
                if (tbPlace != null) {
                    tbPlace.setVisibility(View.GONE);
                }
                final TextView errorStatus = (TextView) getView().findViewById(R.id.no_task_errorStatus);
                // The server's error text is shown when present, otherwise the generic
                // no-connection text.
                if (result.getErrorText() != null)
                    errorStatus.setText(result.getErrorText());
                else
                    errorStatus.setText(R.string.no_internet_connection);
                final Button reload = (Button) getView().findViewById(R.id.no_inet_reload);
                // Reload requests the task again and shows the list; the outcome arrives through
                // processSimpleEvent.
                reload.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        showProgressAB();
                        _L.d(TAG, "handleError, no_inet_reload.setOnClickListener, cm().getTask() for a task %s", taskid);
                        NetworkHelper.getTask(taskid, cc(), P.getUserComponentStatic(getAccountKey()).syncRepository());
                        no_inet.setVisibility(View.GONE);
                        _list.setVisibility(View.VISIBLE);
                    }
                });

                // Both menu invalidation calls are made so the activity's menu is rebuilt for the
                // error state.
                getActivity().supportInvalidateOptionsMenu();
                getActivity().invalidateOptionsMenu();
            }
        }
    };
    
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Commands live in the PActionBar, so the standard menu is emptied before the superclass
        // adds anything.
        menu.clear();
        super.onCreateOptionsMenu(menu, inflater);
    }

    /**
     * Order matters: the calculator is rebuilt first because the toolbar, the id list and
     * loadTaskInView all read it.
     */
    public void refreshContent() {
        _L.d(TAG, "refreshContent, reloading TaskNotesView");
        updateTaskCalculator();
        
        if (taskCalculator.isFriendshipRequest(taskid)) {
            friendshipConfirmedLayout
                    .setVisibility(TaskHelper.needFriendshipAnswer(getUserID(), taskCalculator, taskid)
                                    && !taskCalculator.isClosed(taskid)
                                    ? View.VISIBLE : View.GONE);
        } else {
            addToolBar(tbPlace);
        }

        postprocToolBar();
        if (listType != -1)
            tasksIdList = new ArrayList<>(CollectionsKt.map(taskListCalculator.getTaskIds(listType), Long::intValue));

        // Marks the task read only while this fragment is the active one.
        if (isFragmentActiveNow)
            cc().setTaskRead(taskid, taskCalculator);

        loadTaskInView(); // update task UI features immediately
        invalidate();

    }

    /**
     * Replaces the quick-answer addressee with the picked person; an unknown id or a missing
     * footer leaves it as it was.
     */
    @Override
    public void onContactSelected(boolean inProcess, int NameListMode, int selectedId,
                                  ArrayList<Integer> ids) {
        if(_footerView != null) {
            TextView qatv = (TextView) _footerView.findViewById(R.id.pqa_to);
            if (qatv != null) {
                Person pp = cc().getPerson(selectedId);
                if (pp != null) {
                    _qa_topid = selectedId;
                    qatv.setText(pp.name(getAccountKey(), P.ac()));
                }
            }
        }
    }

    /**
     * Implemented by the hosting activity; every cast of getActivity() to CallBack in this class
     * relies on that.
     */
    public interface CallBack {
        public void onTaskLinkClick(int tid, int pos, int listtype, ArrayList<Integer> tasksIdList,
                                    int savedScroll, boolean isNavigation);
        public void onNameLinkClick(int pid, int savedScroll);
    }

    /**
     * Reads the list's current scroll before each navigation callback so the caller can restore it
     * later.
     */
    private int _getSavedScroll() {
        if (_list != null) {
            savedScroll = _list.getScrollY();
            _L.d(TAG, "savedScroll: %d", savedScroll);
        }
        return savedScroll;

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any activity result refreshes the task before the superclass sees it.
        refreshContent();
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // After a configuration change only the toolbar container's visibility is restored.
        postprocToolBar();
    }

    @Override
    public void onFileOpen(Attachment att) {
        // The image list opens at the chosen attachment among all saved attachments of the task.
        P.showDialog(getChildFragmentManager(), AttachedImagesListDialog
                .newInstance(getUserID(), taskCalculator.getAllSavedAttachments(taskid), att.id, TaskFragment.this));
    }

    @Override
    public void onTaskSelected(int taskId) {
        ((CallBack) getActivity()).onTaskLinkClick(taskId, 0, listType, null, _getSavedScroll(), false);
    }

    @Override
    public void onRefreshStarted(View view) {
        // Shifts the "noinc_warn" span by a fixed offset before the refresh starts.
        Utils.offsetSpanElapsed("noinc_warn", -6 * 1000 * 1000L);
        if (_ptra != null)
            ((PullToRefreshAttacher.DefaultHeaderTransformer)_ptra.getHeaderTransformer())
                    .setRefreshingText2(P.getLastSyncString(getUserID()));
        refreshTask();
    }

    @Override
    public void onContactSelectCancel() {
        // Restores the action bar after the picker was closed without a choice.
        invalidateActivityActionBar();
    }

    public void cancelChangeTask() {
        if (tbPlace != null)
            tbPlace.setVisibility(View.VISIBLE);
        invalidateActivityActionBar();
    }

    /**
     * Called after a note was added: the bar and calculator are refreshed, the header redrawn, the
     * list reloaded and scrolled to its end.
     */
    public void addNewNote(INote newNote) {
        _L.d(TAG, "addNewNote: %s", newNote.getNoteId());
        invalidateActivityActionBar();
        updateTaskCalculator();
        // For form tasks the adapter is notified of the change before the reload.
        if (taskCalculator.hasForm(taskid))
            _adapter.notifyDataSetChanged();
        if (_headerView != null)
            _headerView.setMP(TaskDrawHelperOd.renderHeader(_currentWidth, taskid, taskCalculator));
        loadTaskInView();
        if (_adapter != null)
            _list.setSelectionFromTop(_adapter.getCount(), 0);
    }

    /**
     * Reports true while the quick answer is open, otherwise defers to the superclass.
     */
    @Override
    public boolean hasBackStack() {
        if(qashown)
            return true;
        return super.hasBackStack();
    }

    /**
     * Appends the parts of one note in a fixed order: header, body, unsent attachments, saved
     * attachments, form attachments, then a spacer.
     */
    public void addNoteParts(INote cnote, ArrayList<TaskPart> parts) {
        final int nid = (int) cnote.getNoteId();
        // Notes without a server id (0 or negative) trigger a dump of pending sync events to the
        // log; the note is still added.
        if (nid < 1) {
            _L.d(TAG, "addNoteParts, note.id == 0");
            final SyncEvent[] events = cc().getSyncEvents();
            if (events != null) {
                _L.d(TAG, "addNoteParts, SyncEvents...");
                for (SyncEvent e : events) {
                    _L.d(TAG, "addNoteParts, se: %s", e.getJsonString(cc()));
                }
            }
             
        }
        
        if (nid > lastNoteId)
            lastNoteId = nid;

        boolean isNeedCollapse = NoteHelper.isNeedCollapse(cnote, cc());
        _L.d(TAG, "addNoteParts, note#%d, note.isNeedCollapse(task): %b", nid, isNeedCollapse);

        // order is important

        int ptype = 3;
        // Collapsible notes and notes with a form get header type 18 instead of 3.
        if (isNeedCollapse || NoteHelper.hasForm(cnote))
            ptype = 18;
        boolean hasPC = SyncHelper.noteHasPendingChanges(cnote);
        parts.add(new TaskPart(ptype, nid, hasPC));

        if (NoteHelper.hasBody(cnote))
            parts.add(new TaskPart(4, nid,
                    SyncHelper.noteHasPendingChanges(cnote)));

        List<Attach> associatedAttaches = cnote.getUnsentAttachments();

        if (associatedAttaches != null) {
            for (int i = 0; i < associatedAttaches.size(); ++i) {
                // Attachments already uploaded are skipped; the part keeps the attachment's index
                // in the note's unsent list.
                if (!associatedAttaches.get(i).uploaded) {
                    parts.add(new TaskPart(6, nid, i,
                            SyncHelper.noteHasPendingChanges(cnote)));
                }
            }
        }

        List<Attachment> associatedSavedAttaches = cnote.getSavedAttachments();
        if (associatedSavedAttaches != null) {
            for (int i = 0; i < associatedSavedAttaches.size(); ++i) {
                Attachment a = associatedSavedAttaches.get(i);

                // Saved attachments are registered by id so the popup and the open/save callbacks
                // can find them later.
                _attachments.put(a.id, a);
                parts.add(new TaskPart(5, nid, a.id,
                        SyncHelper.noteHasPendingChanges(cnote)));
            }
        }

        // Files from the note's form changes are added too; those with a preview get a preview
        // part first.
        List<Attachment> associatedSavedAttachesFormChanges
                = NoteHelper.getFormAttachments(cnote.getFormChanges(), cc());

        if (associatedSavedAttachesFormChanges != null && associatedSavedAttachesFormChanges.size() > 0) {
            for (Attachment a : associatedSavedAttachesFormChanges) {

                _attachments.put(a.id, a);
                _L.d(TAG, "a#%d.hasPreviewImg: %b", a.id, a.hasPreviewImg);
                if (a.hasPreviewImg) {
                    final TaskPart tp = new TaskPart(9, nid, a.id,
                            SyncHelper.noteHasPendingChanges(cnote));
                    // The metadata rectangle of 10000 by 10000 from the part's origin covers the
                    // whole preview, so a tap anywhere on it resolves to this attachment as type
                    // 5.
                    tp.metadata.add(new TPMetadata(5, a.id, new Rect(0, 0, 10000, 10000)));
                    parts.add(tp);
                }
                parts.add(new TaskPart(5, nid, a.id,
                        SyncHelper.noteHasPendingChanges(cnote)));
            }
        }

        // A spacer part with the standard note spacing closes notes that have attachments.
        if(NoteHelper.hasIAttachments(cnote)) {
            parts.add(new TaskPart(16, nid, CanvasDrawHelper.getInstance().note_vspacing,
                    SyncHelper.noteHasPendingChanges(cnote)));
        }

    }

    /**
     * Downloads the attachment when its id is known here; the action bar is restored either way.
     */
    @Override
    public void onFolderSelect(final String parent, final int id) {
        _L.d(TAG, "onFolderSelect: [#%d] %s", id, parent);
        if (id > 0 && _attachments.get(id) != null)
            downloadAttachment(_attachments.get(id));
        invalidateActivityActionBar();
    }

    /**
     * Turns gestures on the list into actions on the metadata under the finger, found by
     * _getTouched.
     */
    class TaskGestureListener extends GestureDetector.SimpleOnGestureListener {
        /**
         * Records the hit and highlights its rectangles; whole-text hits (type 11) are recorded
         * without highlight.
         */
        public boolean onDown(MotionEvent event) {
            final TouchRes tr = _getTouched((int)event.getX(), (int)event.getY());
            if (tr != null && tr.meta != null && tr.meta.rects != null && tr.meta.rects.size() > 0) {
                if (tr.view instanceof MetaPartView && tr.meta.type != 11) {
                    ((MetaPartView)tr.view).setHighlight(tr.meta.rects);
                }
                _pressed.add(tr);
            }
            return true; // это чтоб onSingleTapUp тоже сработал
        }

        /**
         * Flinging or scrolling cancels any pending highlight; returning false leaves the motion
         * to the list.
         */
        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
            _clearPressed(-1, -1);
            return false;
        }

        /**
         * Long press picks the popup content by metadata type: attachments (3 or 5) get open, copy
         * link and save, persons (1) get new task, new subtask and copy name, whole text (11) gets
         * copy text, and anything else just clears the highlight.
         */
        @Override
        public void onLongPress(MotionEvent e) {
            final TouchRes tr = _getTouched((int)e.getX(), (int)e.getY());

            _L.d(TAG, "GD-onLongPress, tr: %s", tr);
            if (tr == null) {
                return;
            }
            if ((tr.meta.type == 3 || tr.meta.type == 5)
                    && tr.meta.id > 0) {
                _qa.clearActions();
                // Open and save are offered only with storage permission; copy link is added in
                // this branch regardless.
                if(FragmentsHelper.canSaveFilesLocally(getActivity()))
                    _qa.addActionItem(_qa_open);
                else
                    _L.d(TAG, "hiding File-Open button because WRITE_EXTERNAL_STORAGE permission is absent");
                _qa.addActionItem(_qa_copy);
                if(FragmentsHelper.canSaveFilesLocally(getActivity()))
                    _qa.addActionItem(_qa_save);
                else
                    _L.d(TAG, "hiding File-Save As button because WRITE_EXTERNAL_STORAGE permission is absent");
                _qa.show(tr.view, tr.rect, tr.meta.type, tr.meta.id, null);
            } else if (tr.meta.type == 1 && tr.meta.id > 0) {
                _qa.clearActions();
                _qa.addActionItem(_qa_newtask);
                _qa.addActionItem(_qa_newsubtask);
                _qa.addActionItem(_qa_copyname);
                _qa.show(tr.view, tr.rect, tr.meta.type, tr.meta.id, null);
            } else if (tr.meta.type == 11 && tr.meta.text != null) {
                _qa.clearActions();
                _qa.addActionItem(_qa_copytext);
                _qa.show(tr.view, tr.rect, tr.meta.type, tr.meta.id, tr.meta.text);
            } else {
                _clearPressed(-1, -1);
            }
        }

        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
            _clearPressed(-1, -1);
            return false;
        }

        @Override
        public void onShowPress(MotionEvent e) {
        }

        /**
         * Tap dispatch by metadata type; any hit clears the highlight and returns true, while a
         * tap on no metadata returns false.
         */
        @Override
        public boolean onSingleTapUp(MotionEvent e) {
            final TouchRes tr = _getTouched((int)e.getX(), (int)e.getY());
            _L.d(TAG, "onSingleTapUp, tr: %s", tr);
            if (tr != null && tr.meta != null) {
                _L.d(TAG, "onSingleTapUp: %s", tr.meta);
                // Person names open that person through the activity callback.
                if (tr.meta.type == 1 && tr.meta.id > 0) {
                    if (getActivity() != null) {
                        ((CallBack) getActivity()).onNameLinkClick(tr.meta.id, _getSavedScroll());
                    }
                } else if ((tr.meta.type == 3 || tr.meta.type == 5)
                        && tr.meta.id > 0) {

                    // Attachment taps open the image list at the tapped attachment.
                    if (getActivity() != null) {
                        P.showDialog(getChildFragmentManager(), AttachedImagesListDialog
                                .newInstance(getUserID(), taskCalculator.getAllSavedAttachments(taskid), tr.meta.id, TaskFragment.this));
                    }

                } else if (tr.meta.type == 13) {
                    _L.d(TAG, "onSingleTapUp, TPM_MORE: iNote#%d", tr.meta.id);
                    // A collapsed note's header is replaced by its full header part and, for notes
                    // with a form, a form part of type 15.
                    final INote expanded = cc().getTaskNoteEx(taskid, tr.meta.id, true);

                    // replace the collapsed note header with the full note parts
                    if (_adapter != null && expanded != null)
                        _adapter.expandNoteHeader(tr.meta.id,
                                new TaskPart(3, (int) expanded.getNoteId(), SyncHelper.noteHasPendingChanges(expanded)),
                                NoteHelper.hasForm(expanded) ? new TaskPart(15, (int) expanded.getNoteId(), SyncHelper.noteHasPendingChanges(expanded)) : null);
                } else if (tr.meta.type == 6) {
                    // "Show all": the hidden groups are rendered on a background thread into a
                    // separate list, then handed to the adapter on the UI thread.
                    if (_adapter != null) {
                        _adapter.showProgress();

                        final Thread showall = new Thread("showAllCommentsBG") {
                            @Override
                            public void run() {
                                _L.clearTag("SAC");
                                _L.D(TAG, "SAC", "render hidden groups");
                                final ArrayList<TaskPart> hparts = new ArrayList<TaskPart>();
                                List<NotesGroup> allGroups = TaskHelper.getNoteGroups(taskCalculator, taskid);

                                renderGroups(_collapsedGroups, allGroups, hparts, +1, 0, false);

                                _L.D(TAG, "SAC", "show hidden groups");
                                if (_list != null)
                                    _list.post(new Runnable() {
                                        public void run() {
                                            _adapter.showHidden(hparts);
                                        }

                                    });
                                _L.D(TAG, "SAC", "show hidden groups done");
                            }
                        };

                        mPostHandler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                showall.start();
                            }
                        }, 200);
                        // Marking the task opened right away means the next renderTask shows every
                        // group without collapsing.
                        cc().setTaskOpened(taskid);
                    }
                } else if (tr.meta.type == 7 && tr.meta.text != null) {
                    Integer gotoid = 0;
                    try {
                        // Task reference text such as "#123": the first character is dropped and
                        // 123 parsed; anything unparsable gives 0 and is ignored.
                        gotoid = Integer.parseInt(tr.meta.text.substring(1));
                    } catch (Exception e1) {
                        gotoid = 0;
                    }
                    if (gotoid > 0 && getActivity() != null) {
                        ((CallBack) getActivity()).onTaskLinkClick(gotoid, 0, listType, null, _getSavedScroll(), false);
                    }
                } else if (tr.meta.type == 2 && tr.meta.text != null) {
                    onTaskTextLinkClick(tr.meta.text);
                } else if (tr.meta.type == 8 && tr.meta.text != null) {
                    // Phone metadata is turned into a tel: link and opened like other links.
                    onTaskTextLinkClick("tel:" + tr.meta.text);
                } else if (tr.meta.type == 9) {
                    if (getActivity() != null) {
                        // Types 9 and 10 open the list of task files and the list of linked tasks.
                        P.showDialog(getChildFragmentManager(),
                                TaskFilesSelectDialog.newInstance(TaskFragment.this, taskCalculator.getAllSavedAttachments(taskid)));
                    }
                } else if (tr.meta.type == 10) {
                    if (getActivity() != null) {
                        P.showDialog(getChildFragmentManager(), TaskSelectDialog.newInstance(getUserID(),
                                TaskFragment.this, TaskHelper.getLinkedTaskList(taskid, taskCalculator)));
                    }
                }
                _clearPressed(-1, -1);
                return true;
            }

            return false;
        }
    };

    /**
     * Result of a hit test: the touched metadata, the list child holding it and the rectangle that
     * matched.
     */
    class TouchRes {
        public TPMetadata meta;
        public View view;
        public Rect rect;
        
        public TouchRes(TPMetadata m, View v, Rect r) {
            meta = m;
            view = v;
            rect = r; 
        }
    };
    
    /**
     * Finds the metadata under a point given in list coordinates by checking the visible children
     * and, inside the touched child, each metadata rectangle in the child's own coordinates.
     */
    private TouchRes _getTouched(int x, int y) {
        int count = _list.getChildCount();
        TaskPart tp = null;
        Rect vr = new Rect();
        
        for (int i = 0; i < count; i++) {
            final View ch = _list.getChildAt(i);
            // The hit rectangle is in the list's coordinates; children whose adapter position is
            // negative are skipped.
            ch.getHitRect(vr);
            final int pos = _list.getPositionForView(ch); 
            if (pos >= 0 && vr.contains(x, y)) {
                if (ch.getTag() instanceof TaskPart)
                    tp = (TaskPart)ch.getTag();
                if (tp == null)
                    return null;

                if (tp != null && tp.metadata != null && tp.metadata.size() > 0) {
                    boolean scrolled = false;
                    int relx = 0, rely = 0;
                    // Rectangles are relative to the child, so the child's origin is subtracted: a
                    // child at top 300 touched at y 350 gives rely 50.
                    final int left = vr.left, top = vr.top;
                    if (left != 0 || top != 0) {
                        scrolled = true;
                    }

                    if (scrolled) {
                        relx = x - left;
                        rely = y - top;
                    } else {
                        relx = x;
                        rely = y;
                    }

                    // The first rectangle containing the point wins, in metadata order.
                    for (TPMetadata meta : tp.metadata) {
                        if (meta.rects != null)
                            for (Rect rt : meta.rects)
                                if (rt.contains(relx, rely))
                                    return new TouchRes(meta, ch, rt);
                    }
                }

                // A miss inside the task body (type 1) or a note body (type 4) becomes a type 11
                // hit carrying the whole plain text and the child's rectangle, used by the
                // long-press copy text action; a note missing from the cache gives null.
                if (tp.type == 1 || tp.type == 4) {
                    String text = null;
                    if (tp.type == 1) {
                        text = MarkUpHelper.markUpTextToPlainText(taskCalculator.getBody(taskid));
                    } else if (tp.type == 4) {
                        INote note = cc().getTaskNoteEx(taskid, tp.nid, false);
                        if (note == null)
                            return null;
                        text = MarkUpHelper.markUpTextToPlainText(note.getText());
                    }
                    final TPMetadata meta = new TPMetadata(11, text, Collections.singletonList(vr));
                    return new TouchRes(meta, ch, vr);
                }
            }
        }

        return null;
    }

    /**
     * Drops every recorded hit whose rectangles do not contain (x, y) and removes its highlight;
     * all callers pass (-1, -1), which lies outside rectangles starting at 0 or above, so those
     * hits are cleared. Hits without metadata or rectangles are kept, and the result tells whether
     * any hit remains.
     */
    private boolean _clearPressed(int x, int y) {
        for (Iterator<TouchRes> it = _pressed.iterator(); it.hasNext();) {
            final TouchRes tp = it.next();
            if (tp.meta == null || tp.meta.rects == null)
                continue;
            boolean erase = false;
            for (Rect r : tp.meta.rects) {
                if (r.contains(x, y)) {
                    erase = true;
                    break;
                }
            }
            if (!erase) {
                if (tp.view != null && tp.view instanceof MetaPartView)
                    ((MetaPartView)tp.view).setHighlight(null);
                it.remove();
            }
        }
        return (_pressed.size() > 0 ? true : false);
    }

    /**
     * Builds the action bar: title "#id" (or the new-task text for id 0), confirm and ignore while
     * a friendship answer is due, add, previous and next for other non-friendship tasks, and
     * sign-out in every case.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        _L.d(TAG, "onActivityCreated: %s", savedInstanceState);

        String title = " #" + taskid;
        if (taskid == 0) {
            title = " " + ResourceUtils.string(R.string.new_task);
        }

        PActionBar pab = new PActionBar(title);
        if (TaskHelper.needFriendshipAnswer(getUserID(), taskCalculator, taskid)) {
            // Add confirm/ignore buttons
            pab.addButton(new PActionBarButton(0, R.string.confirm, R.id.confirmItem, false, true));
            pab.addButton(new PActionBarButton(0, R.string.ignore, R.id.ignoreItem, false, true));

        } else if (!taskCalculator.isFriendshipRequest(taskid)) {
            // Add add/add subtask buttons
            _addSubMenu.add(new PActionBarButton(0, R.string.task, R.id.addMenuItem, false, false));
            // Entries shown by the addSubMenu item through showOptionsSubMenu in
            // onMenuItemSelected.
            _addSubMenu.add(new PActionBarButton(0, R.string.subtask, R.id.addsubtaskToolMenuItem, false, false));

            pab.addButton(new PActionBarButton(R.drawable.ic_menu_add, R.string.add, R.id.addSubMenu, false, true, _addSubMenu));
            pab.addButton(new PActionBarButton(R.drawable.ic_menu_up, R.string.prev_task, R.id.aShowPrevTask, false, true));
            pab.addButton(new PActionBarButton(R.drawable.ic_menu_down, R.string.next_task, R.id.aShowNextTask, false, true));
        }

        pab.addButton(new PActionBarButton(R.drawable.ic_list_sign_out, R.string.log_out, R.id.menu_sign_out, false, false));
        setActivityActionBar(pab);

        // The superclass is called only after the bar has been set.
        super.onActivityCreated(savedInstanceState);
    }

    /**
     * Only the first positive width triggers a full render: 0 to 720 schedules renderTask after 10
     * ms, while 720 to 1080 only updates the adapter width and the header.
     */
    @Override
    public void onWidthChanged(int wwidth) {
        _L.v(TAG, "onWidthChanged, _currentWidth: %d, newWidth: %d", _currentWidth, wwidth);
        if(wwidth != _currentWidth) {
            _L.d(TAG, "onWidthChanged, checking if needReDraw...");
            Boolean needReDraw = false;
            if(_currentWidth <= 0)
                needReDraw = true;
            _currentWidth = wwidth;
            if(_adapter != null)
                _adapter.setWidth(wwidth);
            if(_headerView != null)
                _headerView.setMP(TaskDrawHelperOd.renderHeader(_currentWidth, taskid, taskCalculator));

            if(needReDraw)
                mPostHandler.postDelayed(new Runnable() {
                    public void run() {
                        renderTask(); // might take some time
                    }
                }, 10);

        } else {
            _L.v(TAG, "onWidthChanged, not changed, skipping...");
        }
    }

    @Override
    protected void addFilterActions(IntentFilter f) {
        // Broadcast actions this fragment handles in processSimpleEvent and processRawEvent below.
        f.addAction("UPDATE_TASK");
        f.addAction("SBT_PUSH_NOTE_RECEIVED");
        f.addAction("SBT_GOT_NOTES_FOR_TASK");
        f.addAction("UPDATE_NOTE");
        f.addAction("ADD_NOTE");
        f.addAction("UPDATE_TASK_COMPLETE");
    }

    @Override
    protected void processSimpleEvent(String action, IRequestCallback.SbiCallbackArgs carg) {
        // Both task update actions use the result status: Ok goes to handleOk, any other status to
        // handleError, and a missing argument is ignored.
        if(action.equals("UPDATE_TASK") ||
                action.equals("UPDATE_TASK_COMPLETE")) {
            if(carg != null && carg.getResultType() == RequestQueueItem.Status.Ok) {
                handleOk(carg);
            } else if(carg != null) {
                handleError(carg);
            }
        }
    }

    /**
     * Raw broadcasts carry ids in extras; the branches below react only when those ids point at
     * this task.
     */
    @Override
    protected void processRawEvent(Intent data) {
        final String method = data.getStringExtra("method");
        if (data.getAction().equals("SBT_GOT_NOTES_FOR_TASK")) {
            if (data.hasExtra("taskId") && data.hasExtra("noteIds")) {
                final long taskid = Broadcaster.getTaskIdExtra(data);
                final long[] noteids = data.getLongArrayExtra("noteIds");
                if (taskid > 0 && taskid == TaskFragment.this.taskid && noteids.length > 0) {
                    _L.d(TAG, "onBroadcastReceive.SBT_GOT_NOTES_FOR_TASK, noteIds: %s", Arrays.toString(noteids));
                    for (long ng : noteids) {
                        final ArrayList<TaskPart> nparts = new ArrayList<TaskPart>();
                        _L.d(TAG, "onBroadcastReceive.SBT_GOT_NOTES_FOR_TASK, replace note#%d ", ng);
                        nparts.add(new TaskPart(3, (int) ng, false));
                        nparts.add(new TaskPart(4, (int) ng, false));
                    }
                }
            }
        } else if (data.getAction().equals("SBT_PUSH_NOTE_RECEIVED")) {
            _L.d(TAG, "onBroadcastReceive, SBT_PUSH_NOTE_RECEIVED, intent.hasExtra(\"taskId\"): %s, intent" +
                    ".hasExtra(\"noteId\"): %s", data.hasExtra("taskId"), data.hasExtra("noteId"));
            // A pushed note for this task reloads the view from a new calculator.
            if (data.hasExtra("taskId") && data.hasExtra("noteId")) {
                final long taskid = Broadcaster.getTaskIdExtra(data);
                if (taskid > 0 && taskid == TaskFragment.this.taskid) {
                    updateTaskCalculator();
                    loadTaskInView();
                    invalidate();
                }
            }
        } else if (data.getAction().equals("UPDATE_TASK")) {
            // oldIds and newIds are parallel arrays, and missing, empty or unequal arrays are
            // ignored. For the entry matching this task a negative current id takes the new id,
            // and the view reloads when the calculator has notes newer than lastNoteId.
            if (data.hasExtra("oldIds") && data.hasExtra("newIds") && method != null) {
                final long oldids[] = data.getLongArrayExtra("oldIds");
                final long newids[] = data.getLongArrayExtra("newIds");
                _L.d(TAG, "SBT_TASK_UPDATED, method: %s, ids: %s/%s", method, Arrays.toString(newids), Arrays.toString(oldids));

                if (oldids == null || newids == null || oldids.length == 0 || oldids.length != newids.length) {
                    return;
                }

                for (int i = 0; i < oldids.length; ++i) {
                    if (oldids[i] == TaskFragment.this.taskid) {
                        _L.d(TAG, "newtaskid=%d", newids[i]);
                        int newtaskid = (int) newids[i];
                        if (taskid < 0) {
                            if (taskid <= 0)
                                taskid = newtaskid;
                            _L.d(TAG, "SBT_TASK_UPDATED, change task %d -> %d", taskid, taskid);
                        }

                        updateTaskCalculator();
                        // When the calculator does not hold the task, the activity title is set
                        // from its subject on the next handler turn.
                        if (!taskCalculator.hasTask(taskid))
                            mPostHandler.post(new Runnable() {
                                public void run() {
                                    if (getActivity() != null)
                                        getActivity().setTitle(taskCalculator.getSubjectNotNull(taskid));
                                }
                            });

                        // this.taskid changes before this code running
                        if (taskCalculator.getLastNoteId(taskid) > lastNoteId) {
                            _L.d(TAG, "SBT_TASK_UPDATED, getTask finished, reloading %d", taskid);
                            refreshContent();
                            removeProgress();
                        }
                        break;
                    }
                }
            }
        } else if (data.getAction().equals("UPDATE_NOTE")) {
            final long tid = data.getLongExtra("BROADCASTER_TASK_ID_EXTRA", 0);
            if (tid > 0) {
                final long oldid = data.getLongExtra("BROADCASTER_OLD_NOTE_ID_EXTRA", 0);
                final long newid = data.getLongExtra("BROADCASTER_NEW_NOTE_ID_EXTRA", 0);
                _L.d(TAG, "SBT_UPDATE_NOTE[tid#%d]: #%d -> #%d", tid, oldid, newid);
                // Only a change to a positive new note id triggers a reload.
                if (oldid != 0 && newid != 0 && newid > 0) {
                    updateTaskCalculator();
                    loadTaskInView();
                    invalidate();
                }
            }
        } else if (data.getAction().equals("ADD_NOTE")) {
            final INote note = Broadcaster.getAddedNote(taskid, data);
            if (note != null) {
                // Only notes added by the current user trigger a reload here.
                if (note.getNoteCreatorId() == getUserID()) {
                    updateTaskCalculator();
                    loadTaskInView();
                    invalidate();
                }
            }
        }
    }

    private void updateTaskCalculator() {
        // A new calculator is built each time rather than refreshed, and handed to the adapter so
        // both read the same snapshot.
        taskCalculator = new TaskCalculator(getUserID(), cc(), P.ac(), taskid);
        if (_adapter != null)
            _adapter.setTaskCalculator(taskid, taskCalculator);
    }

    @Override
    public void initResources(BaseState params) {
        _L.d(TAG, "initResources: %s", params);
        // Re-renders the header when this fragment gets its resources back.
        if (_headerView != null)
            _headerView.setMP(TaskDrawHelperOd.renderHeader(_currentWidth, taskid, taskCalculator));
    }

    @Override
    public void freeResources() {
        _L.d(TAG, "onFreeResources");
        // Stops the render loops; nothing in this class clears the flag again.
        _stopRender = true;
    }

    @Override
    public void onCloseErrorDialog(long dialogId) {
        // Clears the download state set by downloadAttachment once its dialog closes.
        OldDesignHelper.downloadId = 0;
        OldDesignHelper.downloadAttach = null;
        _L.d(TAG, "onCloseErrorDialog(%d)", dialogId);
        
    }

    @Override
    public void onActionBarButtonClick(int buttonId) {
        // Action-bar buttons share the menu routing in onMenuItemSelected.
        onMenuItemSelected(buttonId);
    }

    @Override
    public void onBeforeActionBarShow(PActionBar pab) {
        if(pab == null)
            return;

        // Friendship requests get no right buttons at all.
        if(taskCalculator.isFriendshipRequest(taskid)) {
            pab.rightButtons = null;
            return;
        }

        if (pab.rightButtons != null && pab.rightButtons.size() != 0) {
            for (PActionBarButton button : pab.rightButtons) {
                int bid = button.id;

                if(bid == R.id.addMenuItem)
                    button.setVisible(taskCalculator.isBlog(taskid));

                if(bid == R.id.eventToolMenuItem)
                    button.setVisible(true);

                // Previous is enabled from position 1 on and next up to the second-last index:
                // with 3 ids, position 0 enables only next and position 2 only previous.
                if (bid == R.id.aShowPrevTask)
                    button.setEnabled(position > 0);

                if (bid == R.id.aShowNextTask)
                    button.setEnabled(position < tasksIdList.size() - 1);
            }
        }
    }

    @Override
    public void onOpenAttachClicked(int attachId) {
        // Unknown ids yield null, which downloadAttachment ignores.
        downloadAttachment(_attachments.get(attachId));
    }

    @Override
    public void onSaveasAttachClicked(int attachId) {
        // Opens the same folder dialog as the long-press save item.
        P.showDialog(getChildFragmentManager(),
                FolderSelectDialog.newInstance(TaskFragment.this, attachId));
    }

    @Override
    public boolean onBackPressed() {
        // Always returns false.
        return false;
    }

    @Override
    public void onAddContact(boolean inProcess) {
        // ignored
    }
}
