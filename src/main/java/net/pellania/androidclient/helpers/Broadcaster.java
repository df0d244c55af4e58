/*
 * Broadcasts app events inside the process through a LocalBroadcastManager created from the
 * application context on first use. Sender methods build an Intent whose action is one of the
 * event constants, attach extras under fixed keys and call send; the static readers pull those
 * extras back out with the same keys and fall back to defaults such as 0, false or null. Most
 * senders stamp an AccountKey so receivers can drop events for another account through
 * isUserPermittedToHandle. Request results travel by SbiCallbackArgs.packSelf, and created objects
 * are wrapped in a LocalEvent under "SBI_LOCAL_EVENT_KEY". A receiver gets an event only if it was
 * registered before the send, and it must be unregistered with the same instance.
 */
package net.pellania.androidclient.helpers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

import net.pellania.androidclient.common._L;
import net.pellania.androidclient.data.BaseData;
import net.pellania.androidclient.service.IRequestCallback;
import net.pellania.androidclient.service.RequestQueueItem;
import net.pellania.androidclient.utils.KotlinUtils;
import net.pellania.common.core.account.AccountKey;
import net.pellania.common.dagger.AppScope;

/**
 * Dagger gives every injection in the app-scoped component this same instance, so the lazily
 * created manager and handler fields below are shared by all callers.
 */
@AppScope
public final class Broadcaster {
//**********************************************************************************************
//*** event keys
//**********************************************************************************************
    private static final String
            KEY_TASK_ID = "taskId",
            RECIPIENT_UID = "RECIPIENT_UID";

    /**
     * Receivers match on the string value, not on the constant name, and several values differ
     * from their names: SBT_TASK_CREATED is "CREATE_TASK" and PROJECT_SUGGESTIONS_LOADED is
     * "PERSON_SUGGESTIONS_LOADED". A listener that filters on a raw literal must use the value,
     * and renaming a value breaks any such literal.
     */
    public static final String
        SBT_CHANGE_SETTINGS = "SBT_CHANGE_SETTINGS",
        ON_LAUNCH_SERVICE_DESK = "ON_LAUNCH_SERVICE_DESK",
        STEP_PARTICIPANTS_PREPARED = "STEP_PARTICIPANTS_PREPARED",
        TASK_FEED_APPEARANCE_CHANGED = "TASK_FEED_APPEARANCE_CHANGED",
        TASK_ASSIGNEE_PREPARED = "TASK_ASSIGNEE_PREPARED",
        SBT_TASK_READ = "TASK_READ",
        SBT_REMOVE_NO_CONNECTION = "REMOVE_NO_CONNECTION",
        SBT_SHOW_NO_CONNECTION = "SHOW_NO_CONNECTION",
        SBT_CATALOG_FETCHED = "SBT_CATALOG_FETCHED",
        SBT_DEFAULT_STATUSES_UPDATED = "SBT_DEFAULT_STATUSES_UPDATED",
        SBT_PENDING_INVITES_RECEIVED = "SBT_PENDING_INVITES_RECEIVED",
        SBT_PERSON_INFO_RECEIVED = "SBT_PERSON_INFO_RECEIVED",
        SBT_TASK_CREATED = "CREATE_TASK",
        SBT_TASK_UPDATED = "UPDATE_TASK",
        SBT_TASK_NOTE_ADDED = "ADD_NOTE",
        SBT_UPDATE_NOTE = "UPDATE_NOTE",
        SBT_TASK_DELETED = "DELETE_TASK",
        SBT_TASK_SAVED = "SBT_TASK_SAVED",
        SBT_TASK_PARTICIPANTS_CHANGED = "SBT_TASK_PARTICIPANTS_CHANGED",
        SBT_TASK_SETTINGS_CHANGED = "SBT_TASK_ID_SETTINGS_CHANGED",
        SHOW_ACCESS_CODE_PUSH = "SHOW_ACCESS_CODE_PUSH",
        SBT_LOG_COLLECTING_COMPLETE = "SBT_LOG_TASK_COMPLETE",
        SBT_BACK_STACK_CHANGED = "SBT_BACK_STACK_CHANGED",
        SBT_CHANGE_PROJECT = "CHANGE_PROJECT",
        SBT_UPDATE_PROFILE = "UPDATE_PROFILE",
        SBT_UPDATE_PERSON_STATUS = "SBT_UPDATE_PERSON_STATUS",
        SBT_TRANSFER_ORG_CONTROL = "SBT_TRANSFER_ORG_CONTROL",
        SBT_CHANGE_ORG_NAME = "SBT_CHANGE_ORG_NAME",
        SBT_BREAK_FRIENDSHIP = "SBT_BREAK_FRIENDSHIP",
        SBT_PROJECT_CREATED = "PROJECT_CREATE",
        SBT_REQUEST_FRIENDSHIP = "REQUEST_FRIENDSHIP",
        SBT_SEARCH_RESPONSE = "SEARCH_RESPONSE",
        SBT_SEARCH_PERSONS = "SEARCH_PERSONS",
        SBT_NEW_BUSINESS_PARTNER_ORG_CREATED = "SBT_NEW_BUSINESS_PARTNER_ORG_CREATED",
        SBT_TO_BUSINESS_PARTNER_ORG_INVITED = "SBT_TO_BUSINESS_PARTNER_ORG_INVITED",
        SUGGESTIONS_LOADED = "SUGGESTIONS_LOADED",
        ROLES_LOADED = "ROLES_LOADED",
        SBT_PUSH_NOTE_RECEIVED = "SBT_PUSH_NOTE_RECEIVED",
        SBT_ANNOUNCEMENT_PUSH_NOTE_RECEIVED = "SBT_ANNOUNCEMENT_PUSH_NOTE_RECEIVED",
        SBT_GOT_NOTES_FOR_TASK = "SBT_GOT_NOTES_FOR_TASK",
        SBT_UPDATE_TASK_LIST = "UPDATE_TASKLIST",
        SBT_TASK_RECEIVED = "UPDATE_TASK_COMPLETE",
        SBT_UPDATE_PROFILE_PHOTO = "UPDATE_PROFILE_PHOTO",
        SBT_UPDATE_ORG_LOGO = "SBT_UPDATE_ORG_LOGO",
        SBT_FILE_NEW_VERSION = "FILE_NEW_VERSION",
        SBT_FILE_CREATED = "FILE_CREATED",
        SBT_FILE_CHANGED = "FILE_CREATED_CHANGED",
        SBT_FILE_LIST_LOADED = "FILE_LIST_LOADED",
        SBT_FILE_RECEIVED = "FILE_RECEIVED",
        SBT_INVITE_TO_ZENVIREN = "INVITE_TO_ZENVIREN",
        SBT_FIRE_PERSON = "FIRE_PERSON",
        SBT_INVALIDATE_ACCOUNTS = "INVALIDATE_ACCOUNTS",
        SBT_GOT_SYNC = "GOT_SYNC",
        SBT_RECURRING_TASKS_LOADED = "SBT_RECURRING_TASKS_LOADED",
        SBT_RECURRING_TASK_CREATED = "SBT_RECURRING_TASK_CREATED",
        SBT_RECURRING_TASK_UPDATED = "SBT_RECURRING_TASK_UPDATED",
        SBT_RECURRING_TASK_DELETED = "SBT_RECURRING_TASK_DELETED",
        SBT_QR_CODE_SENT = "SBT_QR_CODE_SENT",
        SBT_BUSINESS_PARTNER_FLOW_COMPLETE = "SBT_BUSINESS_PARTNER_FLOW_COMPLETE",
        SBT_FAVORITES_UPDATED = "SBT_FAVORITES_UPDATED",
        EDIT_FORM_FIELD_CANCELLED = "EDIT_FORM_FIELD_CANCELLED",
        CONTACT_SELECTION_FINISHED = "CONTACT_SELECTION_FINISHED",
        CATALOG_ITEM_SELECTION_FINISHED = "CATALOG_ITEM_SELECTION_FINISHED",
        RADIO_BUTTON_SELECTION_FINISHED = "RADIO_BUTTON_SELECTION_FINISHED",
        EDIT_FORM_TEXT_FINISHED = "EDIT_FORM_TEXT_FINISHED",
        DURATION_PICKER_DIALOG_FINISHED = "DURATION_PICKER_DIALOG_FINISHED",
        ACTION_RESULT_DIALOG_FINISHED = "ACTION_RESULT_DIALOG_FINISHED",
        INBOX_COUNTERS_UPDATED = "INBOX_COUNTERS_UPDATED",
        ACCESS_TO_TASK_IS_DENIED = "ACCESS_TO_TASK_IS_DENIED",
        EDIT_FORM_FINISHED = "EDIT_FORM_FINISHED",
        ACTION_DOWNLOAD_COMPLETE = "ACTION_DOWNLOAD_COMPLETE",
        ACTION_DOWNLOAD_PROGRESS = "ACTION_DOWNLOAD_PROGRESS",
        ACTION_DOWNLOAD_PDF_PREVIEW_COMPLETE = "ACTION_DOWNLOAD_PDF_PREVIEW_COMPLETE",
        ACTION_DOWNLOAD_PDF_PREVIEW_STARTED = "ACTION_DOWNLOAD_PDF_PREVIEW_STARTED",
        INVITATION_LINK_OBTAINED = "INVITATION_LINK_OBTAINED",
        INVITATION_LINK_DISABLED = "INVITATION_LINK_DISABLED",
        FORWARDING_FILES_COMPLETED = "FORWARDING_FILES_COMPLETED",
        FORWARDING_FILES_LIST_CHANGED = "FORWARDING_FILES_LIST_CHANGED",
        SHOW_SNACKBAR_TASK_HIDDEN = "SHOW_SNACKBAR_TASK_HIDDEN",
        SHOW_SNACKBAR_REMINDER_SET = "SHOW_SNACKBAR_REMINDER_SET",
        INVITATION_LINK_DISABLE_LINK_DIALOG_CLOSED = "INVITATION_LINK_DISABLE_LINK_DIALOG_CLOSED",
        CODE_SENT_TO_EMAIL = "CODE_SENT_TO_EMAIL",
        CODE_SENT_TO_EMAIL_ERROR = "CODE_SENT_TO_EMAIL_ERROR",
        DUE_DATE_TIME_PICKING_FINISHED = "DUE_DATE_TIME_PICKING_FINISHED",
        TASK_REMIND_VALUE_PICKING_CANCELED = "TASK_REMIND_VALUE_PICKING_CANCELED",
        TASK_REMIND_VALUE_SELECTED = "TASK_REMIND_VALUE_SELECTED",
        TASK_RECURRING_RULE_CHANGED = "TASK_RECURRING_RULE_CHANGED",
        RESPONSE_ROLE_DELETED = "RESPONSE_ROLE_DELETED",
        RESPONSE_ROLE_CHANGED = "RESPONSE_ROLE_CHANGED",
        RESPONSE_ROLE_CREATED = "RESPONSE_ROLE_CREATED",
        RESPONSE_CALENDAR_RECEIVED = "RESPONSE_CALENDAR_RECEIVED",
        TASK_PARTICIPANTS_SELECTED = "TASK_PARTICIPANTS_SELECTED",
        FORM_TEMPLATES_RECEIVED = "FORM_TEMPLATE_RECEIVED",
        PROJECT_SUGGESTIONS_LOADED = "PERSON_SUGGESTIONS_LOADED",
        PROJECTS_LIST_LOADED = "PROJECTS_LIST_LOADED",
        PROJECT_COLOR_SELECTED = "PROJECT_COLOR_SELECTED",
        PROJECT_DELETED_FROM_DIALOG = "PROJECT_DELETED_FROM_DIALOG",
        PROJECT_EDITED_FROM_DIALOG = "PROJECT_EDITED_FROM_DIALOG",
        PROJECT_CREATED_VIA_UI = "PROJECT_CREATED_VIA_UI",
        PROJECT_SELECTION_CHANGED = "PROJECT_SELECTION_CHANGED",
        PROJECT_SELECTION_CANCELLED = "PROJECT_SELECTION_CANCELLED",
        NEW_IMAGE_UPLOADED = "NEW_IMAGE_UPLOADED",
        HIDE_TASK_SCROLL_BUTTONS = "HIDE_TASK_SCROLL_BUTTONS";

    /**
     * Used as the action of a plain, extra-less broadcast that sendSyncUiTimeoutDelayed posts
     * after the delay below.
     */
    public static final String SYNC_UI_TIMEOUT_KEY = "TASK_LIST_ND_SYNC_UI_TIMEOUT";
    /**
     * Delay in milliseconds handed to Handler.postDelayed, so the timeout event fires about three
     * seconds after sendSyncUiTimeoutDelayed is called.
     */
    public static final long SYNC_UI_TIMEOUT_IN_MILLISECONDS = 3000;

    //**********************************************************************************************
//*** data transfer keys
//**********************************************************************************************
    public static final String ARG_STRING = "ARG_STRING";
    /**
     * Written by sendBooleanArg and by sendTaskDeleted, and read by getBooleanArg, which returns
     * false when the extra is absent.
     */
    public static final String ARG_BOOLEAN = "ARG_BOOLEAN";
    public static final String ARG_INT = "ARG_INT";
    /**
     * Shared by the hidden-task and reminder-set snackbar events, so getHiddenTaskId and
     * getRemindedTaskId read the same key and only the action tells the two apart.
     */
    public static final String ARG_LONG = "ARG_LONG";
    /**
     * Holds a long[] made from an ArrayList<Long> by packTaskIds; unpackTaskIds turns it back into
     * a List.
     */
    private static final String BROADCASTER_TASK_IDS_EXTRA = "BROADCASTER_TASK_IDS_EXTRA";
    /**
     * Holds an Integer ArrayList written by packPersonIds and read by unpackPeronIds.
     */
    private static final String BROADCASTER_PERSON_IDS_EXTRA = "BROADCASTER_PERSON_IDS_EXTRA";
    /**
     * Carried by the participants-changed and task-read events and read by getTaskIdArg. It is a
     * different key from the private "taskId" one used by note, push and delete events, so reading
     * an event with the wrong getter yields 0.
     */
    public static final String BROADCASTER_TASK_ID_EXTRA = "BROADCASTER_TASK_ID_EXTRA";

    /**
     * many events are bound to accounts, we need to make sure those events cannot be caught by wrong account ui
     */
    private static final String BROADCASTER_ACCOUNT_KEY_EXTRA = "BROADCASTER_ACCOUNT_KEY_EXTRA";

    private static final String TAG = "Broadcaster";
    public static final String BROADCASTER_NEW_NOTE_ID_EXTRA = "BROADCASTER_NEW_NOTE_ID_EXTRA";
    public static final String BROADCASTER_OLD_NOTE_ID_EXTRA = "BROADCASTER_OLD_NOTE_ID_EXTRA";
    /**
     * Written only by sendRoleCreated through packRoleId; unpackRoleId returns 0 when it is
     * missing.
     */
    public static final String BROADCASTER_ROLE_ID_EXTRA = "BROADCASTER_ROLE_ID_EXTRA";

    //**********************************************************************************************
//*** object
//**********************************************************************************************
    private final Context appContext;
    /**
     * Left null until getLocalBroadcastManager first runs; read it only through that getter.
     */
    private LocalBroadcastManager _localBroadcastManager;

    /**
     * Only stores the context; no broadcast manager is obtained until the first register,
     * unregister or send.
     */
    @Inject
    public Broadcaster(Context appContext) {
        this.appContext = appContext;
    }

    /**
     * LocalBroadcastManager.getInstance returns a process-wide singleton, so caching it here only
     * saves the repeated lookup.
     */
    private LocalBroadcastManager getLocalBroadcastManager() {
        if(_localBroadcastManager == null) {
            _localBroadcastManager = LocalBroadcastManager.getInstance(appContext);
        }
        return _localBroadcastManager;
    }

    public void registerReceiver(BroadcastReceiver listener, IntentFilter filter) {
        // A null receiver or filter is ignored without any error, so a caller gets no sign that
        // nothing was registered.
        if(listener == null || filter == null) {
            return;
        }
        getLocalBroadcastManager().registerReceiver(listener, filter);
    }

    /**
     * Registers one receiver for five download actions, including the raw
     * "IMAGE_DOWNLOAD_COMPLETE" action, which has no constant in this class. The receiver must
     * switch on getAction to tell the download events apart.
     */
    public void registerFileDownloadProgressReceiver(BroadcastReceiver listener) {
        IntentFilter filter = new IntentFilter();
        filter.addAction(Broadcaster.ACTION_DOWNLOAD_PROGRESS);
        filter.addAction(Broadcaster.ACTION_DOWNLOAD_COMPLETE);
        filter.addAction("IMAGE_DOWNLOAD_COMPLETE");
        filter.addAction(Broadcaster.ACTION_DOWNLOAD_PDF_PREVIEW_COMPLETE);
        filter.addAction(Broadcaster.ACTION_DOWNLOAD_PDF_PREVIEW_STARTED);
        registerReceiver(listener, filter);
    }

    public void unregisterReceiver(BroadcastReceiver listener) {
        if(listener == null) {
            return;
        }
        // LocalBroadcastManager removes every registration of this receiver, so one call undoes
        // all the filters it was registered with.
        getLocalBroadcastManager().unregisterReceiver(listener);
    }

    private Handler _handler;
    /**
     * Bound to the main looper, so runnables posted by sendDelayed run on the main thread whatever
     * thread scheduled them.
     */
    private Handler getHandler() {
        if(_handler == null) {
            _handler = new Handler(Looper.getMainLooper());
        }
        return _handler;
    }

    /**
     * sendBroadcast only queues the intent. Receivers run later on the main thread, not inside
     * this call, and a null intent is dropped without any error.
     */
    public void send(Intent intent) {
        if(intent == null) {
            return;
        }
        getLocalBroadcastManager().sendBroadcast(intent);
    }

    /**
     * Writes the recipient uid into the caller's own intent before sending; receivers test it with
     * isIntendedRecipient.
     */
    public void send(Intent intent, String recipientUid) {
        if(intent == null) {
            return;
        }
        packRecipientUid(intent, recipientUid);
        getLocalBroadcastManager().sendBroadcast(intent);
    }

    /**
     * Returns 0 both for a null intent and for a missing extra, so callers treat 0 as no task id.
     */
    public static long getTaskIdArg(Intent intent) {
        if (intent == null) {
            return 0;
        }
        return intent.getLongExtra(BROADCASTER_TASK_ID_EXTRA, 0);
    }

    /**
     * The key becomes the intent action and the value travels under ARG_STRING; a null value
     * reaches getStringArg as null.
     */
    public void sendStringArg(String key, String value) {
        Intent intent = new Intent(key);
        intent.putExtra(ARG_STRING, value);
        send(intent);
    }

    public static String getStringArg(Intent intent) {
        if(intent == null) {
            return null;
        }
        return intent.getStringExtra(ARG_STRING);
    }

    public void sendBooleanArg(String key, Boolean arg) {
        Intent intent = new Intent(key);
        addBooleanArg(intent, arg);
        send(intent);
    }

    /**
     * Used both by sendBooleanArg and by sendTaskDeleted, where the flag is later read by
     * senderHasPlayedDeleteAnimation.
     */
    private void addBooleanArg(Intent intent, Boolean arg) {
        intent.putExtra(ARG_BOOLEAN, arg);
    }

    public static boolean getBooleanArg(Intent intent) {
        if(intent == null) {
            return false;
        }
        return intent.getBooleanExtra(ARG_BOOLEAN, false);
    }

    /**
     * Returns 0 for a null intent and also when the ARG_INT extra is absent.
     */
    public static int getIntArg(Intent intent) {
        if(intent == null) {
            return 0;
        }
        return intent.getIntExtra(ARG_INT,0);
    }

    /**
     * The loading progress, 0..1, of a LOADING_PROGRESS_CHANGED event; -1 when it carries none.
     */
    public static float getNewLoadingProgress(Intent intent) {
        // Reads the "ARG_FLOAT" extra, so -1 can only come from the default and means no progress
        // value was sent.
        return intent.getFloatExtra("ARG_FLOAT", -1f);
    }

    public void sendDelayed(long delay, final String key) {
        // Builds a bare intent whose action is the key and carries no extras, for example the sync
        // UI timeout.
        sendDelayed(delay, new Intent(key));
    }

    public void sendDelayed(long delay, final Intent intent) {
        Handler handler = getHandler();
        // The intent object itself is captured and sent when the delay, in milliseconds, elapses.
        // Any change the caller makes to it before then is part of the broadcast, and the null
        // check inside send runs only at that moment.
        handler.postDelayed(() -> send(intent), delay);
    }

    /**
     * oldIds and newIds are parallel arrays: the id at position i in oldIds is replaced by the id
     * at the same position in newIds. getNewIdForUpdatedTask relies on that pairing, and method is
     * passed through as a plain string extra.
     */
    public void sendTasksUpdated(String method, long[] oldIds, long[] newIds) {
        Intent intent = new Intent(SBT_TASK_UPDATED);
        intent.putExtra("method", method);
        intent.putExtra("oldIds", oldIds);
        intent.putExtra("newIds", newIds);
        send(intent);
    }

    public static long getNewIdForUpdatedTask(long taskId, Intent intent) {
        // Only negative task ids are looked up; a zero or positive taskId, a different action or a
        // missing array returns 0.
        if (taskId < 0 && intent != null && intent.getAction().equals(SBT_TASK_UPDATED) && intent.hasExtra("oldIds") && intent.hasExtra("newIds")) {
            long[] oldIds = intent.getLongArrayExtra("oldIds");
            long[] newIds = intent.getLongArrayExtra("newIds");
            List<Long> oldIdsList = KotlinUtils.longArrayToListOfLongs(oldIds);
            _L.d(TAG, "getNewIdForUpdatedTask, taskId %s, oldIds: %s, newIds: %s", taskId, oldIds, newIds);
            // taskId is boxed to Long, so indexOf compares by value. Example: taskId -5, oldIds
            // [-5, -7], newIds [101, 102] gives pos 0 and returns 101.
            int pos = oldIdsList.indexOf(taskId);
            if (pos != -1) {
                List<Long> newIdsList = KotlinUtils.longArrayToListOfLongs(newIds);
                // Guards against a newIds array shorter than oldIds; with oldIds [-5, -7] and
                // newIds [101], taskId -7 gets pos 1 and returns 0.
                if (pos < newIdsList.size()) {
                    long actualTaskId = newIdsList.get(pos);
                    // A mapped id of 0 or less is also reported as 0, so callers get either a
                    // positive id or 0.
                    if (actualTaskId > 0) {
                        return actualTaskId;
                    }
                }
            }
        }
        return 0;
    }

    /**
     * The task id goes under the "taskId" key, so getTaskIdExtra and getUpdatedTaskIdFromEvent
     * read it back, while getTaskIdArg would return 0.
     */
    public void sendGotNotesForTask(long taskId, long[] noteIds, AccountKey accountKey) {
        Intent intent = new Intent(SBT_GOT_NOTES_FOR_TASK);
        intent.putExtra(KEY_TASK_ID, taskId);
        intent.putExtra("noteIds", noteIds);

        packAccountKey(intent, accountKey);
        send(intent);
    }

    /**
     * The note id is added first; the shared helper then adds the task id and the account key.
     */
    public void sendTaskPushNoteReceived(long taskId, long noteId, AccountKey accountKey) {
        Intent intent = new Intent(SBT_PUSH_NOTE_RECEIVED);
        intent.putExtra("noteId", noteId);
        sendPushNoteReceived(taskId, accountKey, intent);
    }

    public void sendAnnouncementPushNoteReceived(long taskId, AccountKey accountKey) {
        sendPushNoteReceived(taskId, accountKey, new Intent(SBT_ANNOUNCEMENT_PUSH_NOTE_RECEIVED));
    }

    /**
     * The common tail of both push-note events: the task id under "taskId", then the account key,
     * then the send.
     */
    private void sendPushNoteReceived(long taskId, AccountKey accountKey, Intent intent) {
        intent.putExtra(KEY_TASK_ID, taskId);
        packAccountKey(intent, accountKey);
        send(intent);
    }

    public void sendSyncComplete(IRequestCallback.SbiCallbackArgs args, AccountKey accountKey) {
        notifyOfSimpleDataUpdate(args, accountKey, SBT_GOT_SYNC);
    }

    /** A sync that failed for the account: the login flow waits for it as its error event. */
    public void sbiLogout(AccountKey accountKey) {
        // The action is the literal "SBI_LOGOUT", not one of the constants above, so receivers
        // must filter on that exact string.
        Intent intent = new Intent("SBI_LOGOUT");
        packAccountKey(intent, accountKey);
        send(intent);
    }

    /**
     * The header is cast to BaseData for wrapping in a LocalEvent, so the task passed in must be a
     * BaseData subclass or the cast throws.
     */
    public void sendTaskCreated(ITaskHeader task) {
        notifyDataUpdated((BaseData) task, SBT_TASK_CREATED);
    }

    public static @Nullable ITaskHeader getCreatedTask(Intent intent) {
        if(intent == null) {
            return null;
        }
        // Checked first so that an intent for some other action is never unwrapped as a task.
        if(!intent.getAction().equals(SBT_TASK_CREATED)) {
            return null;
        }
        Bundle extras = intent.getExtras();
        if(extras == null) {
            return null;
        }
        Serializable o = extras.getSerializable("SBI_LOCAL_EVENT_KEY");
        if(o == null) {
            return null;
        }

        // Assumes the payload was put there by notifyDataUpdated from sendTaskCreated; any other
        // object under that key fails the casts.
        ITaskHeader task = (ITaskHeader)((IRequestCallback.LocalEvent)o).getBaseData();
        _L.d(TAG,"getCreatedTask, taskId %s", task);
        return task;
    }

    public void sendTaskNoteAdded(INote note) {
        notifyDataUpdated((BaseData) note, SBT_TASK_NOTE_ADDED);
    }

    public static @Nullable INote getAddedNote(Intent intent) {
        // A task id of 0 means no task filter, so this returns the added note of any task.
        return getAddedNote(0, intent);
    }

    public static @Nullable INote getAddedNote(long taskId, Intent intent) {
        if(intent == null) {
            return null;
        }
        if(!intent.getAction().equals(SBT_TASK_NOTE_ADDED)) {
            return null;
        }
        Bundle extras = intent.getExtras();
        if(extras == null) {
            return null;
        }
        Serializable o = extras.getSerializable("SBI_LOCAL_EVENT_KEY");
        if(o == null) {
            return null;
        }

        INote note = (INote)((IRequestCallback.LocalEvent)o).getBaseData();
        // A non-zero taskId keeps only notes of that task. Example: taskId 42 and a note whose
        // getTaskId is 7 returns null.
        if (taskId == 0 || note.getTaskId() == taskId) {
            _L.d(TAG,"getAddedNote, taskId %s, noteId: %s", taskId, note.getNoteId());
            return note;
        }
        return null;
    }

    /**
     * No account key is packed, so isUserPermittedToHandle lets this event through for every
     * account.
     */
    public void sendTaskParticipantsChanged(long taskId) {
        Intent intent = new Intent(SBT_TASK_PARTICIPANTS_CHANGED);
        intent.putExtra(BROADCASTER_TASK_ID_EXTRA, taskId);
        send(intent);
    }

    public void sendTaskRead(long taskId, AccountKey accountKey) {
        Intent intent = new Intent(SBT_TASK_READ);
        intent.putExtra(BROADCASTER_TASK_ID_EXTRA, taskId);
        packAccountKey(intent, accountKey);
        send(intent);
    }

    public static boolean isTaskReadEventForUser(Intent intent, AccountKey userId) {
        // Requires the task-read action and the account check; a null intent is not handled here.
        return SBT_TASK_READ.equals(intent.getAction()) && isUserPermittedToHandle(intent, userId);
    }

    public static boolean isUserPermittedToHandle(Intent intent, AccountKey userId) {
        // An intent without an account key is accepted for any account; one with a key is accepted
        // only when it equals userId. userId must be non-null because equals is called on it.
        return !intent.hasExtra(BROADCASTER_ACCOUNT_KEY_EXTRA) || userId.equals(intent.getParcelableExtra(BROADCASTER_ACCOUNT_KEY_EXTRA));
    }

    public void sendLogCollectingComplete(File file) {
        _L.d(TAG, "sendLogCollectingComplete");
        // Sends the log file's path as ARG_STRING under the log-collecting action; receivers read
        // it with getStringArg.
        sendStringArg(SBT_LOG_COLLECTING_COMPLETE, file.getPath());
    }

    public void sendBackStackChanged() {
        Intent intent = new Intent(SBT_BACK_STACK_CHANGED);
        send(intent);
    }

    public void sendTaskDeleted(long taskId) {
        Intent intent = new Intent(SBT_TASK_DELETED);
        // Sets ARG_BOOLEAN to true on every delete sent through this method, so
        // senderHasPlayedDeleteAnimation returns true for them.
        addBooleanArg(intent,true);
        intent.putExtra(KEY_TASK_ID, taskId);
        send(intent);
    }

    /**
     * The BaseData is wrapped in a Serializable LocalEvent under "SBI_LOCAL_EVENT_KEY", the same
     * literal key that getCreatedTask, getAddedNote and getUpdatedTaskIdFromEvent read. No account
     * key is attached.
     */
    private void notifyDataUpdated(BaseData bd, String localBroadcastEventKey) {
        Intent intent = new Intent(localBroadcastEventKey);
        Bundle extras = new Bundle();
        extras.putSerializable("SBI_LOCAL_EVENT_KEY", new IRequestCallback.LocalEvent(bd));
        intent.putExtras(extras);
        send(intent);
    }

    /**
     * The shared path for request results: the event name becomes the action, then the account key
     * and the callback args are packed before sending.
     */
    private void notifyOfSimpleDataUpdate(IRequestCallback.SbiCallbackArgs args, AccountKey accountKey, String broadcasterEvent) {
        Intent intent = new Intent(broadcasterEvent);
        packAccountKey(intent, accountKey);
        IRequestCallback.SbiCallbackArgs.packSelf(intent, args);
        send(intent);
    }

    public static void packAccountKey(Intent intent, AccountKey accountKey) {
        intent.putExtra(BROADCASTER_ACCOUNT_KEY_EXTRA, accountKey);
    }

    /**
     * Returns null when the intent carries no account key.
     */
    public static AccountKey unpackAccountKey(final Intent intent) {
        return intent.getParcelableExtra(BROADCASTER_ACCOUNT_KEY_EXTRA);
    }

    private static void packPersonIds(final Intent intent, ArrayList<Integer> personIds) {
        intent.putIntegerArrayListExtra(BROADCASTER_PERSON_IDS_EXTRA, personIds);
    }

    /**
     * Returns null rather than an empty list when the extra is absent, so callers can tell no ids
     * apart from an empty id list.
     */
    public static List<Integer> unpackPeronIds(final Intent intent) {
        if(!intent.hasExtra(BROADCASTER_PERSON_IDS_EXTRA)) {
            return null;
        }
        return intent.getIntegerArrayListExtra(BROADCASTER_PERSON_IDS_EXTRA);
    }

    private static void packTaskIds(final Intent intent, ArrayList<Long> ids) {
        // Intent has no extra type for ArrayList<Long>, so the list is sent as a long[] and
        // unpackTaskIds converts it back.
        intent.putExtra(BROADCASTER_TASK_IDS_EXTRA, KotlinUtils.listOfLongsToLongArray(ids));
    }

    /**
     * Maps each event type to the extra that carries its task id. It returns 0 for a null intent,
     * a null action, an intent with no extras or an action not listed below.
     */
    public static long getUpdatedTaskIdFromEvent(Intent intent) {
        if (intent == null) {
            return 0;
        }
        String action = intent.getAction();
        if (action == null) {
            return 0;
        }
        Bundle extras = intent.getExtras();
        if (extras == null) {
            return 0;
        }
        switch (action) {
            case SBT_TASK_CREATED: {
                ITaskHeader task = getCreatedTask(intent);
                return task != null ? task.getTaskId() : 0;
            }
            // These three events store the id under "taskId", which getTaskIdExtra reads.
            case SBT_TASK_DELETED:
            case SBT_GOT_NOTES_FOR_TASK:
            case SBT_PUSH_NOTE_RECEIVED:
                return getTaskIdExtra(intent);
            // Task-read events use BROADCASTER_TASK_ID_EXTRA instead, so they need getTaskIdArg.
            case SBT_TASK_READ:
                return getTaskIdArg(intent);
            case SBT_TASK_NOTE_ADDED: {
                // Unlike getAddedNote, this path does not check for a missing LocalEvent before
                // casting.
                Serializable o = extras.getSerializable("SBI_LOCAL_EVENT_KEY");
                INote note = (INote)((IRequestCallback.LocalEvent)o).getBaseData();
                return note.getTaskId();
            }
            default:
                return 0;
        }
    }

    /**
     * Returns null when no task id array was packed; otherwise the array becomes a list in the
     * same order.
     */
    public static @Nullable List<Long> unpackTaskIds(final Intent intent) {
        if(!intent.hasExtra(BROADCASTER_TASK_IDS_EXTRA)) {
            return null;
        }
        return KotlinUtils.longArrayToListOfLongs(intent.getLongArrayExtra(BROADCASTER_TASK_IDS_EXTRA));
    }

    public void sendCatalogFetched(IRequestCallback.SbiCallbackArgs args, AccountKey accountKey) {
        notifyOfSimpleDataUpdate(args, accountKey, SBT_CATALOG_FETCHED);
    }

    /**
     * The string-list args subtype is packed through the base packSelf, like every other simple
     * update.
     */
    public void sendDefaultStatusesUpdated(IRequestCallback.SbiCallbackArgsWithStringList args, AccountKey accountKey) {
        notifyOfSimpleDataUpdate(args, accountKey, SBT_DEFAULT_STATUSES_UPDATED);
    }

    public void sendTaskListUpdated(IRequestCallback.SbiCallbackArgs args, AccountKey accountKey) {
        notifyOfSimpleDataUpdate(args, accountKey, SBT_UPDATE_TASK_LIST);
    }

    public void sendTaskReceived(IRequestCallback.SbiCallbackArgs args, AccountKey accountKey) {
        notifyOfSimpleDataUpdate(args, accountKey, SBT_TASK_RECEIVED);
    }

    public void sendPendingInvitesReceived(IRequestCallback.SbiCallbackArgs args, AccountKey accountKey) {
        notifyOfSimpleDataUpdate(args, accountKey, SBT_PENDING_INVITES_RECEIVED);
    }

    public void sendPersonInfoReceived(IRequestCallback.SbiCallbackArgs args, AccountKey accountKey) {
        notifyOfSimpleDataUpdate(args, accountKey, SBT_PERSON_INFO_RECEIVED);
    }

    public void sendProjectChanged(IRequestCallback.SbiCallbackArgs args, AccountKey accountKey) {
        notifyOfSimpleDataUpdate(args, accountKey, SBT_CHANGE_PROJECT);
    }

    public void sendProfileUpdated(IRequestCallback.SbiCallbackArgs args, AccountKey accountKey) {
        notifyOfSimpleDataUpdate(args, accountKey, SBT_UPDATE_PROFILE);
    }

    public void sendProfilePhotoUpdated(IRequestCallback.SbiCallbackArgs args, AccountKey accountKey) {
        notifyOfSimpleDataUpdate(args, accountKey, SBT_UPDATE_PROFILE_PHOTO);
    }

    public void sendFileCreated(IRequestCallback.SbiCallbackArgs args, AccountKey accountKey) {
        notifyOfSimpleDataUpdate(args, accountKey, Broadcaster.SBT_FILE_CREATED);
    }

    public void sendFileNewVersion(IRequestCallback.SbiCallbackArgs args, AccountKey accountKey) {
        notifyOfSimpleDataUpdate(args, accountKey, Broadcaster.SBT_FILE_NEW_VERSION);
    }

    public void sendFileChanged(IRequestCallback.SbiCallbackArgs args, AccountKey accountKey) {
        notifyOfSimpleDataUpdate(args, accountKey, Broadcaster.SBT_FILE_CHANGED);
    }

    public void sendOrgLogoUpdated(IRequestCallback.SbiCallbackArgs args, AccountKey accountKey) {
        notifyOfSimpleDataUpdate(args, accountKey, SBT_UPDATE_ORG_LOGO);
    }

    public void sendProfileSettingsChangedUpdated(IRequestCallback.SbiCallbackArgs args, AccountKey accountKey) {
        notifyOfSimpleDataUpdate(args, accountKey, SBT_CHANGE_SETTINGS);
    }

    public void sendPersonFired(IRequestCallback.SbiCallbackArgs args, AccountKey accountKey) {
        notifyOfSimpleDataUpdate(args, accountKey, SBT_FIRE_PERSON);
    }

    public void sendInviteComplete(IRequestCallback.SbiCallbackArgs args, AccountKey accountKey) {
        notifyOfSimpleDataUpdate(args, accountKey, SBT_INVITE_TO_ZENVIREN);
    }

    public void sendRequestFriendshipComplete(IRequestCallback.SbiCallbackArgs args, AccountKey accountKey) {
        notifyOfSimpleDataUpdate(args, accountKey, SBT_REQUEST_FRIENDSHIP);
    }

    public void sendBreakFriendshipComplete(IRequestCallback.SbiCallbackArgs args, AccountKey accountKey) {
        notifyOfSimpleDataUpdate(args, accountKey, SBT_BREAK_FRIENDSHIP);
    }

    public void sendChangeOrgNameComplete(IRequestCallback.SbiCallbackArgs args, AccountKey accountKey) {
        notifyOfSimpleDataUpdate(args, accountKey, SBT_CHANGE_ORG_NAME);
    }

    public void sendTransferControlComplete(IRequestCallback.SbiCallbackArgs args, AccountKey accountKey) {
        notifyOfSimpleDataUpdate(args, accountKey, SBT_TRANSFER_ORG_CONTROL);
    }

    public void sendUpdatePersonStatusComplete(IRequestCallback.SbiCallbackArgs args, AccountKey accountKey) {
        notifyOfSimpleDataUpdate(args, accountKey, SBT_UPDATE_PERSON_STATUS);
    }

    public void sendNewBusinessPartnerOrgCreated(IRequestCallback.SbiCallbackArgs args, AccountKey accountKey) {
        notifyOfSimpleDataUpdate(args, accountKey, SBT_NEW_BUSINESS_PARTNER_ORG_CREATED);
    }

    public void sendToBusinessPartnerOrgInvited(IRequestCallback.SbiCallbackArgs args, AccountKey accountKey) {
        notifyOfSimpleDataUpdate(args, accountKey, SBT_TO_BUSINESS_PARTNER_ORG_INVITED);
    }

    public void sendProjectCreated(IRequestCallback.SbiCallbackArgs args, AccountKey accountKey) {
        notifyOfSimpleDataUpdate(args, accountKey, SBT_PROJECT_CREATED);
    }

    public void sendSearchComplete(IRequestCallback.SbiCallbackArgs args, AccountKey accountKey) {
        notifyOfSimpleDataUpdate(args, accountKey, SBT_SEARCH_RESPONSE);
    }

    public void sendSearchPersonsComplete(IRequestCallback.SbiCallbackArgs args, AccountKey accountKey) {
        notifyOfSimpleDataUpdate(args, accountKey, SBT_SEARCH_PERSONS);
    }

    public void sendRecurringTasksLoaded(IRequestCallback.SbiCallbackArgs args, AccountKey accountKey) {
        notifyOfSimpleDataUpdate(args, accountKey, SBT_RECURRING_TASKS_LOADED);
    }

    public void sendRecurringTaskCreated(IRequestCallback.SbiCallbackArgs args, AccountKey accountKey) {
        notifyOfSimpleDataUpdate(args, accountKey, SBT_RECURRING_TASK_CREATED);
    }

    public void sendRecurringTaskUpdated(IRequestCallback.SbiCallbackArgs args, AccountKey accountKey) {
        notifyOfSimpleDataUpdate(args, accountKey, SBT_RECURRING_TASK_UPDATED);
    }

    public void sendRecurringTaskDeleted(IRequestCallback.SbiCallbackArgs args, AccountKey accountKey) {
        notifyOfSimpleDataUpdate(args, accountKey, SBT_RECURRING_TASK_DELETED);
    }

    public void sendTaskSettingsChanged(AccountKey accountKey) {
        Intent intent = new Intent(SBT_TASK_SETTINGS_CHANGED);
        packAccountKey(intent, accountKey);
        send(intent);
    }

    /**
     * The person ids travel under BROADCASTER_PERSON_IDS_EXTRA and are read back with
     * unpackPeronIds.
     */
    public void sendBusinessPartnerInvitationFlowComplete(AccountKey accountKey, @NonNull ArrayList<Integer> personIds) {
        Intent intent = new Intent(SBT_BUSINESS_PARTNER_FLOW_COMPLETE);
        packAccountKey(intent, accountKey);
        packPersonIds(intent, personIds);
        send(intent);
    }

    /**
     * Carries no account key, so receivers of every account see it.
     */
    public void sbiShowNoConnection() {
        Intent intent = new Intent(SBT_SHOW_NO_CONNECTION);
        send(intent);
    }

    public void sbiRemoveNoConnection() {
        Intent intent = new Intent(SBT_REMOVE_NO_CONNECTION);
        send(intent);
    }

    /**
     * A bare event with no extras that tells listeners to reload the account list.
     */
    public void updateAccountList() {
        Intent intent = new Intent(SBT_INVALIDATE_ACCOUNTS);
        send(intent);
    }

    public void sendSyncUiTimeoutDelayed() {
        // Each call posts its own delayed broadcast, so two calls within three seconds produce two
        // timeout events.
        sendDelayed(SYNC_UI_TIMEOUT_IN_MILLISECONDS, SYNC_UI_TIMEOUT_KEY);
    }

    /**
     * The Bundle overload writes the same RECIPIENT_UID key as the Intent overload, so a uid
     * packed into an extras bundle can be read by either unpack variant once that bundle is an
     * intent's extras.
     */
    public static void packRecipientUid(final Bundle intent, final String uid) {
        intent.putString(RECIPIENT_UID, uid);
    }

    public static String unpackRecipientUid(final Bundle intent) {
        if(intent == null) {
            return null;
        }
        return intent.getString(RECIPIENT_UID);
    }

    public static String unpackRecipientUid(final Intent intent) {
        if(intent == null) {
            return null;
        }
        return intent.getStringExtra(RECIPIENT_UID);
    }

    public static void packRecipientUid(final Intent intent, final String uid) {
        intent.putExtra(RECIPIENT_UID, uid);
    }

    public static boolean isIntendedRecipient(final Intent intent, final String uid) {
        if(intent == null) {
            return false;
        }
        // An intent without a recipient uid gives false. uid must be non-null because equals is
        // called on it.
        return uid.equals(intent.getStringExtra(RECIPIENT_UID));

    }

    public static boolean isSuccessfulResult(IRequestCallback.SbiCallbackArgs args) {
        // Only a non-null result whose status is Ok counts as success; any other status, and null
        // args, give false.
        return args != null && args.getResultType() == RequestQueueItem.Status.Ok;
    }

    public static boolean senderHasPlayedDeleteAnimation(Intent intent) {
        // True only for a delete event whose ARG_BOOLEAN flag is set, as sendTaskDeleted always
        // does.
        return SBT_TASK_DELETED.equals(intent.getAction()) && getBooleanArg(intent);
    }

    public void sendInboxCountersUpdated() {
        Intent intent = new Intent(INBOX_COUNTERS_UPDATED);
        send(intent);
    }

    public void sendAccessToTaskIsDenied(IRequestCallback.SbiCallbackArgs args, AccountKey accountKey) {
        notifyOfSimpleDataUpdate(args, accountKey, ACCESS_TO_TASK_IS_DENIED);
    }

    public void sendInvitationLinkObtained(AccountKey accountKey) {
        Intent intent = new Intent(INVITATION_LINK_OBTAINED);
        packAccountKey(intent, accountKey);
        send(intent);
    }

    public void sendInvitationLinkDisabled(AccountKey accountKey) {
        Intent intent = new Intent(INVITATION_LINK_DISABLED);
        packAccountKey(intent, accountKey);
        send(intent);
    }

    /**
     * The caller picks the action. The account key is added to the caller's own intent before it
     * is sent.
     */
    public void sendNoteUpdates(Intent intent, AccountKey accountKey) {
        packAccountKey(intent, accountKey);
        send(intent);
    }

    public void sendShowSnackbarTaskHidden(long taskId) {
        Intent intent = new Intent(SHOW_SNACKBAR_TASK_HIDDEN);
        intent.putExtra(ARG_LONG, taskId);
        send(intent);
    }

    public static long getHiddenTaskId(Intent intent) {
        // Returns 0 when the extra is absent. ARG_LONG is shared with the reminder snackbar, so
        // check the action before reading.
        return intent.getLongExtra(ARG_LONG, 0);
    }

    public void sendShowSnackbarReminderSetForTask(long taskId) {
        Intent intent = new Intent(SHOW_SNACKBAR_REMINDER_SET);
        intent.putExtra(ARG_LONG, taskId);
        send(intent);
    }

    public static long getRemindedTaskId(Intent intent) {
        return intent.getLongExtra(ARG_LONG, 0);
    }

    public void sendFavoritesUpdated(AccountKey accountKey) {
        Intent intent = new Intent(SBT_FAVORITES_UPDATED);
        packAccountKey(intent, accountKey);
        send(intent);
    }

    public void sendOnCodeSentToEmail() {
        Intent intent = new Intent(CODE_SENT_TO_EMAIL);
        send(intent);
    }

    public void sendOnCodeSentToEmailNoConnection() {
        Intent intent = new Intent(CODE_SENT_TO_EMAIL_ERROR);
        send(intent);
    }

    public void sendFormTemplatesReceived(IRequestCallback.SbiCallbackArgs args, AccountKey accountKey) {
        // Builds the same intent that notifyOfSimpleDataUpdate would: the action, then the account
        // key, then the packed args.
        Intent intent = new Intent(FORM_TEMPLATES_RECEIVED);
        packAccountKey(intent, accountKey);
        IRequestCallback.SbiCallbackArgs.packSelf(intent, args);
        send(intent);
    }

    public void sendRoleDeleted(IRequestCallback.SbiCallbackArgs args, AccountKey accountKey) {
        notifyOfSimpleDataUpdate(args, accountKey, RESPONSE_ROLE_DELETED);
    }

    public void sendRoleChanged(IRequestCallback.SbiCallbackArgs args, AccountKey accountKey) {
        notifyOfSimpleDataUpdate(args, accountKey, RESPONSE_ROLE_CHANGED);
    }

    /**
     * Adds the new role's id alongside the args; a receiver reads it with unpackRoleId, which
     * gives 0 if it is missing.
     */
    public void sendRoleCreated(IRequestCallback.SbiCallbackArgs args, AccountKey accountKey, int addedRoleId) {
        Intent intent = new Intent(RESPONSE_ROLE_CREATED);
        packAccountKey(intent, accountKey);
        packRoleId(intent, addedRoleId);
        IRequestCallback.SbiCallbackArgs.packSelf(intent, args);
        send(intent);
    }

    /**
     * The calendar's task ids are packed as a long[] next to the args; unpackTaskIds returns them
     * as a list.
     */
    public void sendCalendarReceived(IRequestCallback.SbiCallbackArgs args, AccountKey accountKey, @NonNull ArrayList<Long> taskIds) {
        Intent intent = new Intent(RESPONSE_CALENDAR_RECEIVED);
        packAccountKey(intent, accountKey);
        packTaskIds(intent, taskIds);
        IRequestCallback.SbiCallbackArgs.packSelf(intent, args);
        send(intent);
    }

    private static void packRoleId(Intent intent, int roleId) {
        intent.putExtra(BROADCASTER_ROLE_ID_EXTRA, roleId);
    }

    public static int unpackRoleId(Intent intent) {
        return intent.getIntExtra(BROADCASTER_ROLE_ID_EXTRA, 0);
    }

    public static long getTaskIdExtra(Intent intent) {
        // Reads the private "taskId" key and returns 0 when the extra is missing; a null intent is
        // not handled here.
        return intent.getLongExtra(KEY_TASK_ID, 0);
    }

    public void sendSuggestionsLoaded(IRequestCallback.SbiCallbackArgs args, AccountKey accountKey) {
        Intent intent = new Intent(SUGGESTIONS_LOADED);
        packAccountKey(intent, accountKey);
        IRequestCallback.SbiCallbackArgs.packSelf(intent, args);
        send(intent);
    }

    public void sendRolesLoaded(IRequestCallback.SbiCallbackArgs args, AccountKey accountKey) {
        Intent intent = new Intent(ROLES_LOADED);
        packAccountKey(intent, accountKey);
        IRequestCallback.SbiCallbackArgs.packSelf(intent, args);
        send(intent);
    }

    /**
     * The action string for this event is "PERSON_SUGGESTIONS_LOADED", so a receiver filtering on
     * a literal must use that value.
     */
    public void sendProjectSuggestionsLoaded(IRequestCallback.SbiCallbackArgsWithProjects args, AccountKey accountKey) {
        Intent intent = new Intent(PROJECT_SUGGESTIONS_LOADED);
        packAccountKey(intent, accountKey);
        IRequestCallback.SbiCallbackArgs.packSelf(intent, args);
        send(intent);
    }

    public void sendProjectsListLoaded(IRequestCallback.SbiCallbackArgsWithProjects args, AccountKey accountKey) {
        Intent intent = new Intent(PROJECTS_LIST_LOADED);
        packAccountKey(intent, accountKey);
        IRequestCallback.SbiCallbackArgs.packSelf(intent, args);
        send(intent);
    }

    /**
     * File-list results are packed through the base packSelf and sent with the account key, like
     * the other request results.
     */
    public void sendGotFileList(IRequestCallback.SbiCallbackArgsWithFileList args, AccountKey accountKey) {
        Intent intent = new Intent(Broadcaster.SBT_FILE_LIST_LOADED);
        packAccountKey(intent, accountKey);

        IRequestCallback.SbiCallbackArgs.packSelf(intent, args);
        send(intent);
    }

    public void sendGotFile(IRequestCallback.SbiCallbackArgsWithFile args, AccountKey accountKey) {
        Intent intent = new Intent(Broadcaster.SBT_FILE_RECEIVED);
        packAccountKey(intent, accountKey);

        IRequestCallback.SbiCallbackArgs.packSelf(intent, args);
        send(intent);
    }

    public void sendActivateQrCodeResult(IRequestCallback.SbiCallbackArgs args, AccountKey accountKey) {
        // The QR code result is sent as a simple update, under the account key, with the action
        // value "SBT_QR_CODE_SENT".
        notifyOfSimpleDataUpdate(args, accountKey, SBT_QR_CODE_SENT);
    }

}
