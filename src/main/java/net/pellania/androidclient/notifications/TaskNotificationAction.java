/*
 * Describes a task notification tap or button, and restores one from a delivered intent. The
 * public constructors take a task id, an action type, whether the action runs without opening a
 * screen, and an account key. The task id doubles as the notification id, and the rest travel as
 * extras. fromIntent reads these back along with any inline reply text from RemoteInput.
 */
package net.pellania.androidclient.notifications;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.core.app.RemoteInput;

import net.pellania.androidclient.common._L;
import net.pellania.androidclient.service.PushActionIntentService;
import net.pellania.common.core.account.AccountKey;

public class TaskNotificationAction extends NotificationActionBase {
    private static final String TAG = "TaskNotificationAction";

    private static final String TASK_NOTIFICATION_CLICKED = "TASK_NOTIFICATION_CLICKED";
    private static final String IS_PRIVATE_COMMENT_KEY = "IS_PRIVATE_COMMENT_KEY";
    private static final String ACCOUNT_KEY = "ACCOUNT_KEY";

    /**
     * -1 marks a missing or cancel action type; isValidActionType checks against it.
     */
    private static final int CANCEL_ACTION_TYPE = -1;
    private static final String INTENT_KEY_REMOTE_INPUT = "net.pellania.androidclient.REMOTE_INPUT";

    private int mActionType = CANCEL_ACTION_TYPE;
    private boolean mIsRemote = false;
    private long mTaskId;
    private String mRemoteInputResult;
    private AccountKey mAccountKey;
    private boolean mIsPrivateComment = false;

    /**
     * Used by the other constructors and by fromIntent, which fills the fields directly.
     */
    private TaskNotificationAction(Context context) {
        super(context);
    }

    /**
     * Matches by prefix because the built action has a time and request id appended.
     */
    public static boolean isTaskNotificationIntent(Intent intent) {
        return intent != null && intent.getAction() != null && PendingIntentBuilder.isTheSameNotificationType(TASK_NOTIFICATION_CLICKED, intent.getAction());
    }

    public TaskNotificationAction(long taskId, int actionType, boolean remote, AccountKey accountKey, Context context) {
        this(context);
        mTaskId = taskId;
        mActionType = actionType;
        mIsRemote = remote;
        mAccountKey = accountKey;
    }

    TaskNotificationAction(long taskId, int actionType, boolean remote, AccountKey accountKey, boolean isPrivateComment, Context context) {
        this(taskId, actionType, remote, accountKey, context);
        mIsPrivateComment = isPrivateComment;
    }

    /**
     * Uses the bare type as the action, which still passes isTaskNotificationIntent.
     */
    public Intent createActivityIntent(Context context) {
        Intent intent = new Intent(context, PushActionIntentService.class);
        intent.setAction(getNotificationType());
        intent.putExtra(PendingIntentBuilder.NOTIFICATION_ID_KEY, getNotificationId());
        intent.putExtras(getArguments());
        return intent;
    }

    /**
     * Returns null for intents that are neither task nor announcement intents. The task id comes
     * from the notification id extra, so it is whatever int getNotificationId stored, and a
     * missing action type falls back to -1.
     */
    public static TaskNotificationAction fromIntent(Intent intent, Context context) {
        if (!(isTaskNotificationIntent(intent) || AnnouncementNotificationAction.isAnnouncementNotificationIntent(intent))) {
            return null;
        }
        TaskNotificationAction action = new TaskNotificationAction(context);
        action.mTaskId = extractTaskId(intent);
        action.mActionType = PendingIntentBuilder.getActionType(intent, CANCEL_ACTION_TYPE);

        // Results are null when the intent holds no inline reply. Empty reply text is kept as
        // null, so containsRemoteInputResult returns false.
        Bundle b = RemoteInput.getResultsFromIntent(intent);
        if (b != null) {
            CharSequence inputText = b.getCharSequence(INTENT_KEY_REMOTE_INPUT);
            action.mRemoteInputResult = TextUtils.isEmpty(inputText) ? null : inputText.toString();
        }
        action.mAccountKey = extractAccountKey(intent);
        action.mIsPrivateComment = intent.getBooleanExtra(IS_PRIVATE_COMMENT_KEY, false);
        _L.d(TAG, "static fromIntent create TaskNotificationAction. taskId = %d, actionType = %d, accKey = %s",
                action.mTaskId, action.getActionType(), action.mAccountKey);
        return action;
    }

    /**
     * Reads the notification id extra, defaulting to 0 when it is absent.
     */
    public static int extractTaskId(Intent intent) {
        return PendingIntentBuilder.getNotificationId(intent);
    }

    public static AccountKey extractAccountKey(Intent intent) {
        return intent.getParcelableExtra(ACCOUNT_KEY);
    }

    /**
     * Replies entered through a RemoteInput built here land under the key that fromIntent reads.
     */
    public static RemoteInput.Builder getRemoteInputBuilder() {
        return new RemoteInput.Builder(INTENT_KEY_REMOTE_INPUT);
    }

    public boolean isPrivateComment() {
        return mIsPrivateComment;
    }

    public String getRemoteInputResult() {
        return mRemoteInputResult;
    }

    public boolean containsRemoteInputResult() {
        return !TextUtils.isEmpty(mRemoteInputResult);
    }

    public long getTaskId() {
        return mTaskId;
    }

    @Override
    protected int getNotificationId() {
        // The task id is cast to int to serve as the notification id and as the base of the
        // request code.
        return (int) getTaskId();
    }

    @Override
    protected String getNotificationType() {
        return TASK_NOTIFICATION_CLICKED;
    }

    @Override
    protected Bundle getArguments() {
        Bundle bundle = new Bundle();
        bundle.putParcelable(ACCOUNT_KEY, mAccountKey);
        bundle.putBoolean(IS_PRIVATE_COMMENT_KEY, mIsPrivateComment);
        return bundle;
    }

    @Override
    protected boolean isUiShouldBeOpenedByIntent() {
        // Remote actions go to PushActionIntentService; all others open DeepLinkActivity.
        return !mIsRemote;
    }

    @Override
    public int getActionType() {
        return mActionType;
    }

    public AccountKey getAccountKey() {
        return mAccountKey;
    }

    public boolean isValidActionType() {
        return mActionType != CANCEL_ACTION_TYPE;
    }
}
