/*
 * Builds the Android notification for a task push note, with a compact layout, an expanded layout,
 * wearable settings and tap, reply and reaction actions. The constructor decides once which
 * actions apply, and the view getters, action getters and wearable extender read that list later.
 * getNotificationText picks one line of text for both layouts by going through the note's possible
 * events in a fixed priority. While the layouts are built, two flags record which attachment
 * previews are images. prepareNotification reads those flags after the notification exists and
 * starts the thumbnail loads, so the views must be built before it runs.
 */
package net.pellania.androidclient.notifications;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.net.Uri;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.View;
import android.widget.RemoteViews;

import androidx.core.app.NotificationCompat;
import androidx.core.app.RemoteInput;

import java.util.ArrayList;
import java.util.List;

import net.pellania.androidclient.P;
import net.pellania.androidclient.common._L;
import net.pellania.androidclient.common.rich_text.TextSpanner;
import net.pellania.androidclient.data.Attachment;
import net.pellania.androidclient.data.IAttachment;
import net.pellania.androidclient.data.Person;
import net.pellania.androidclient.data.Profile;
import net.pellania.androidclient.data.PushNote;
import net.pellania.androidclient.helpers.FragmentsHelper;
import net.pellania.androidclient.helpers.ImageHelper;
import net.pellania.androidclient.helpers.MediaHelper;
import net.pellania.androidclient.helpers.SyncHelper;
import net.pellania.androidclient.helpers.TaskCalculator;
import net.pellania.androidclient.newdesign.account.AccountController;
import net.pellania.androidclient.prefs.PreferencesManager;
import net.pellania.androidclient.service.CacheController;
import net.pellania.androidclient.ui.entry.comment.CommentEntry;
import net.pellania.androidclient.utils.AvatarLoader;
import net.pellania.androidclient.utils.ResourceUtils;
import net.pellania.androidclient.utils.ViewUtils;
import net.pellania.common.Utils;
import net.pellania.common.core.account.AccountKey;
import net.pellania.resources.R;

public class TaskNotificationBuilder extends NotificationBuilderBase {
    private static final String TAG = "TaskNotificationBuilder";

    /**
     * Cache lookups for people, profiles and task data, shared with the TaskCalculator built in
     * the constructor.
     */
    protected final CacheController cc;
    protected final AccountKey accountKey;
    protected final TaskCalculator mTaskCalculator;

    private final AvatarLoader avatarLoader;
    private final AccountController ac;
    private final PreferencesManager pm;
    /**
     * The push note that drives every text, icon, action and id of this notification.
     */
    protected final PushNote mNote;

    /**
     * Holds the actions other than reply, filled only in the constructor; callers get copies so
     * this list is never changed after construction.
     */
    private final List<NotificationCompat.Action> mActions = new ArrayList<>();
    /**
     * Stays null for friendship requests; otherwise it is a separate instance from
     * mReplyActionWear, so the phone list and the wear list never share an action object.
     */
    private NotificationCompat.Action mReplyActionPhone;
    private NotificationCompat.Action mReplyActionWear;
    /**
     * Lazily created by getWearableExtender and then reused, so its actions are added only once.
     */
    private NotificationCompat.WearableExtender mWearableExtender;
    private static final String EMOJI_FILE = "\uD83D\uDCCE";

    /**
     * Set while the layouts are built and read later by prepareCollapsedView and
     * prepareExtendedView; nothing in this class resets them to false.
     */
    private boolean mNeedLoadFirstAttach = false;
    private boolean mNeedLoadSecondAttach = false;

    /**
     * Chooses the action set for this note: friendship requests get accept and ignore, and every
     * other task gets reply plus either approve and acknowledge or a hide action.
     */
    public TaskNotificationBuilder(Context context, PushNote pushNote, AccountKey accountKey, CacheController cc,
                                   AvatarLoader avatarLoader, AccountController ac, PreferencesManager pm) {
        super(context);
        this.mNote = pushNote;
        this.avatarLoader = avatarLoader;
        this.ac = ac;
        this.pm = pm;
        this.mTaskCalculator = new TaskCalculator(accountKey.getUserId(), cc, ac);
        this.cc = cc;
        this.accountKey = accountKey;

        long taskId = pushNote.getTaskId();
        boolean isFriendshipRequest = mTaskCalculator.isFriendshipRequest(taskId);
        if (isFriendshipRequest) {
            // Accept and ignore are offered only when the current user is the assignee and not
            // also the creator; in any other friendship case the list stays empty and no reply is
            // added.
            if (mTaskCalculator.getAssigneeId(taskId) == accountKey.getUserId() && mTaskCalculator.getCreatorId(taskId) != accountKey.getUserId()) {
                mActions.add(getAcceptFriendshipAction());
                mActions.add(getIgnoreFriendshipAction());
            }
        } else {
            // The flag is true only when the note is an external comment whose source is private;
            // it travels with both reply intents.
            boolean ability = (pushNote.mNote != null)
                    && pushNote.mNote.isExternalComment()
                    && pushNote.mNote.externalSource.isPrivateComment();
            mReplyActionPhone = getReplyAction(ability);
            mReplyActionWear = getReplyAction(ability);
            if (pushNote.canApprove()) {
                mActions.add(getApproveAction());
                mActions.add(getAcknowledgeAction());
            } else if (mTaskCalculator.getCategory(taskId) != 3) {
                mActions.add(getHideAction());
            }
        }
    }

    @Override
    protected ArrayList<NotificationCompat.Action> getAdditionalActions() {
        return getActionsWithReplyAction(mReplyActionPhone);
    }

    protected ArrayList<NotificationCompat.Action> getWearableActions() {
        return getActionsWithReplyAction(mReplyActionWear);
    }

    /**
     * Copies mActions and puts the reply action at index 0, so reply appears first; with actions
     * [approve, acknowledge] the result is [reply, approve, acknowledge].
     */
    private ArrayList<NotificationCompat.Action> getActionsWithReplyAction(NotificationCompat.Action replyAction) {
        ArrayList<NotificationCompat.Action> actions = new ArrayList<>(mActions);
        if (replyAction != null) {
            actions.add(0, replyAction);// first in header
        }
        return actions;
    }

    /**
     * A non-zero approve type means the note carries a reaction, which changes both the text and
     * the status shown.
     */
    private boolean containsApproveReaction() {
        return mNote.getApproveType() != 0;
    }

    /**
     * Returns the single line of text for both layouts, and may also put an icon on the header
     * view; header can be null, in which case only the text is computed.
     */
    @Override
    protected CharSequence getNotificationText(RemoteViews header, int iconId) {
        String text = new TextSpanner().markUpTextToPlainTextSingleLine(mNote.getText());
        // Plain text from a non-private external source wins over every event text below; text
        // from a private source, or text with no external source, falls through to the event
        // checks.
        if (!TextUtils.isEmpty(text)
            && mNote.getExternalSource() != null
            && !mNote.getExternalSource().isPrivateComment()) {
            return text;
        }
        // Checks run in priority order: due date change, reassignment, reopening, attachments,
        // approve reaction, and finally the server's push text.
        CharSequence eventText;
        if (mNote.isDueDateChanged())
            eventText = CommentEntry.getChangedDueText(mNote, false, accountKey, cc, P.getAppComponentStatic().ac());
        else if ((mNote.getReassignPersonId() != 0) && mNote.getReassignPersonId() != SyncHelper.ZENVIREN_SERVICE_USER_ID) {
            eventText = " " + Person.getName(mNote.getReassignPersonId(), accountKey, cc, P.getAppComponentStatic().ac());
            if (header != null)
                header.setTextViewCompoundDrawablesRelative(iconId, R.drawable.ic_forward_accent, 0, 0, 0);
        } else if (mNote.isReopened()) {
            eventText = CommentEntry.getClosedReopenedText(mNote, true, false, mTaskCalculator.isBlog(mNote.getTaskId()), accountKey, cc, P.getAppComponentStatic().ac());
        } else if (!Utils.Collections.isEmpty(mNote.getAttachments())) {
            // Joins the attachment names one per line, each prefixed with EMOJI_FILE; for files
            // a.pdf and b.png the result is EMOJI_FILE a.pdf, a newline, then EMOJI_FILE b.png.
            StringBuilder builder = new StringBuilder();
            for (IAttachment a : mNote.getAttachments()) {
                if (builder.length() > 0) builder.append("\n");
                builder.append(EMOJI_FILE).append(" ").append(a.getName());
            }
            return builder;
        } else if (containsApproveReaction()) {
            // Null text here lets the layouts show the approve reaction status in place of event
            // text.
            eventText = null;
        } else
            eventText = mNote.getServerPushText();
        return eventText;
    }

    @Override
    protected CharSequence getNotificationHeader() {
        return mTaskCalculator.getSubjectNotNull(mNote.getTaskId());
    }

    @Override
    protected Uri getSound() {
        return Settings.System.DEFAULT_NOTIFICATION_URI;
    }

    @Override
    protected PendingIntent getContentIntent() {
        // Tapping the notification body sends a negative action with code -1 for this note's task.
        return createTaskNotificationAction(false, -1).toPendingIntent();
    }

    private boolean hasFiles() {
        return getFilesCount() > 0;
    }

    /**
     * Returns 0 when the attachment list is null or empty, so hasFiles and the layout branches
     * never index an empty list.
     */
    private int getFilesCount() {
        return !Utils.Collections.isEmpty(mNote.getAttachments())  ? mNote.getAttachments().size() : 0;
    }

    private List<? extends IAttachment> getAttachments() {
        return mNote.getAttachments();
    }

    protected String getSenderName() {
        return mNote.getNoteCreatorName();
    }

    /**
     * Matches by substring after lowercasing, so "JPG" and "image/png" both count as images; a
     * null extension returns false.
     */
    private static boolean isSupportedImageFile(String extension) {
        if(extension == null) return false;
        extension = extension.toLowerCase();
        return  (extension.contains("jpeg") || extension.contains("png") || extension.contains("gif") || extension.contains("jpg"));
    }

    /**
     * Fills the expanded layout with avatar, author, text, an optional approve status and up to
     * two attachment rows plus a remaining-files counter.
     */
    @Override
    protected RemoteViews getExpandedView() {
        RemoteViews expandedView = new RemoteViews(P.getApp().getPackageName(), net.pellania.androidclient.R.layout.notification_expanded);

        expandedView.setImageViewBitmap(net.pellania.androidclient.R.id.notification_expanded_avatar_iv, avatarLoader.getCachedAvatar(cc.getPerson(mNote.getNoteCreatorId())));
        expandedView.setTextViewText(net.pellania.androidclient.R.id.notification_expanded_author_tv, getSenderName());
        CharSequence text = getNotificationText(expandedView, net.pellania.androidclient.R.id.notification_expanded_text_tv);
        // The text view is hidden when there is no text, for example when only an approve reaction
        // is present.
        if (TextUtils.isEmpty(text)) {
            expandedView.setViewVisibility(net.pellania.androidclient.R.id.notification_expanded_text_tv, View.GONE);
        } else {
            expandedView.setTextViewText(net.pellania.androidclient.R.id.notification_expanded_text_tv, text);
        }

        if (containsApproveReaction()) {
            Profile profile = P.getAppComponentStatic().ac().getUserProfile(accountKey);
            expandedView.setTextViewText(net.pellania.androidclient.R.id.notification_expanded_status_tv, ResourceUtils.string(ViewUtils.getApproveTypeText(mNote.getApproveType(), profile)));
            expandedView.setTextColor(net.pellania.androidclient.R.id.notification_expanded_status_tv, ResourceUtils.getColor(ViewUtils.getApproveTypeTextColor(mNote.getApproveType())));
            expandedView.setTextViewCompoundDrawables(net.pellania.androidclient.R.id.notification_expanded_status_tv, ViewUtils.getApproveTypeDrawableForNotification(mNote.getApproveType(), false), 0, 0, 0);
            expandedView.setViewVisibility(net.pellania.androidclient.R.id.notification_expanded_status_tv, View.VISIBLE);
        }

        if (!hasFiles())
            expandedView.setViewVisibility(net.pellania.androidclient.R.id.notification_expanded_files_parent, View.GONE);
        else {
            // The first file always gets an extension icon here; when it is an image the flag asks
            // prepareExtendedView to swap in its thumbnail later.
            String name = getAttachments().get(0).getName();
            String extension = MediaHelper.getFileExtension(name);
            expandedView.setImageViewBitmap(net.pellania.androidclient.R.id.notification_expanded_file_1_iv,
                    ViewUtils.getExtensionBitmapForNotification(extension));
            mNeedLoadFirstAttach = isSupportedImageFile(extension);
            expandedView.setTextViewText(net.pellania.androidclient.R.id.notification_expanded_file_1_tv, name);

            if (getFilesCount() > 1) {
                name = getAttachments().get(1).getName();
                extension = MediaHelper.getFileExtension(name);
                expandedView.setImageViewBitmap(net.pellania.androidclient.R.id.notification_expanded_file_2_iv,
                        ViewUtils.getExtensionBitmapForNotification(extension));
                mNeedLoadSecondAttach = isSupportedImageFile(extension);
                expandedView.setTextViewText(net.pellania.androidclient.R.id.notification_expanded_file_2_tv, name);

                if (getFilesCount() > 2) {
                    // The counter shows files beyond the first two; with 5 attachments it reads
                    // "+3".
                    expandedView.setTextViewText(net.pellania.androidclient.R.id.notification_expanded_remaining_files_tv, "+" + (getFilesCount() - 2));
                    expandedView.setTextViewCompoundDrawables(net.pellania.androidclient.R.id.notification_expanded_remaining_files_tv, 0, 0, R.drawable.ic_attachment, 0);
                } else {
                    expandedView.setViewVisibility(net.pellania.androidclient.R.id.notification_expanded_remaining_files_tv, View.GONE);
                }
            } else {
                expandedView.setViewVisibility(net.pellania.androidclient.R.id.notification_expanded_file_2, View.GONE);
                expandedView.setViewVisibility(net.pellania.androidclient.R.id.notification_expanded_remaining_files_tv, View.GONE);
            }
        }

        return expandedView;
    }

    /**
     * Fills the compact layout with avatar, author and text, and shows at most one file icon.
     */
    @Override
    protected RemoteViews getCollapsedView() {
        RemoteViews collapsedView = new RemoteViews(P.getApp().getPackageName(), net.pellania.androidclient.R.layout.notification_collapsed);

        collapsedView.setImageViewBitmap(net.pellania.androidclient.R.id.notification_collapsed_avatar_iv, avatarLoader.getCachedAvatar(cc.getPerson(mNote.getNoteCreatorId())));
        collapsedView.setTextViewText(net.pellania.androidclient.R.id.notification_collapsed_author_tv, getSenderName());

        CharSequence text = getNotificationText(collapsedView, net.pellania.androidclient.R.id.notification_collapsed_text_tv);
        collapsedView.setTextViewText(net.pellania.androidclient.R.id.notification_collapsed_text_tv, text);

        // Without other text, the reaction text, color and icon take the text line; with text,
        // only a small reaction icon is placed at the end of the author name.
        if (containsApproveReaction()) {
            if (TextUtils.isEmpty(text)) {
                Profile profile = P.getAppComponentStatic().ac().getUserProfile(accountKey);
                collapsedView.setTextViewText(net.pellania.androidclient.R.id.notification_collapsed_text_tv, ResourceUtils.string(ViewUtils.getApproveTypeText(mNote.getApproveType(), profile)));
                collapsedView.setTextColor(net.pellania.androidclient.R.id.notification_collapsed_text_tv, ResourceUtils.getColor(ViewUtils.getApproveTypeTextColor(mNote.getApproveType())));
                collapsedView.setTextViewCompoundDrawables(net.pellania.androidclient.R.id.notification_collapsed_text_tv, ViewUtils.getApproveTypeDrawableForNotification(mNote.getApproveType(), false), 0, 0, 0);
            } else {
                collapsedView.setTextViewCompoundDrawables(net.pellania.androidclient.R.id.notification_collapsed_author_tv, 0, 0, ViewUtils.getApproveTypeDrawableForNotification(mNote.getApproveType(), true), 0);
            }
        }

        if (!hasFiles())
            collapsedView.setViewVisibility(net.pellania.androidclient.R.id.notification_collapsed_file_iv, View.GONE);
        else {
            String name = getAttachments().get(0).getName();
            String extension = MediaHelper.getFileExtension(name);
            // Non-image files show their extension icon now; image files leave the view for the
            // thumbnail loaded in prepareCollapsedView.
            if (!isSupportedImageFile(extension)) {
                collapsedView.setImageViewBitmap(net.pellania.androidclient.R.id.notification_collapsed_file_iv,
                        ViewUtils.getExtensionBitmapForNotification(extension));
            } else {
                mNeedLoadFirstAttach = true;
            }
        }

        return collapsedView;
    }

    @Override
    protected String getNotificationTitle() {
        // With an ASAP note, the title is the creator name followed by ", " and the ASAP label;
        // otherwise it is the name alone.
        return (new StringBuilder()).append(mNote.getNoteCreatorName())
                .append(mNote.isAsap() ? ", " + ResourceUtils.string(R.string.pellania_asap_ttl) : "").toString();
    }

    /**
     * Built on first call and cached, so repeated calls return the same extender without adding
     * the wear actions a second time.
     */
    @Override
    protected NotificationCompat.WearableExtender getWearableExtender() {
        if (mWearableExtender == null) {
            mWearableExtender = new NotificationCompat.WearableExtender()
                    .setBackground(makeWearBackground());
            mWearableExtender.addActions(getWearableActions());
        }
        return mWearableExtender;
    }

    /**
     * Builds a reply action with a free-text input and generated replies allowed, sending action
     * code 2; unlike the overload below, it passes no ability flag.
     */
    protected NotificationCompat.Action getReplyAction() {
        NotificationCompat.Action.Builder replyBuilder = new NotificationCompat.Action.Builder(R.drawable.ic_reply_white,
                ResourceUtils.string(R.string.reply), createTaskNotificationAction(true, 2).toPendingIntent());
        RemoteInput remoteInput = TaskNotificationAction.getRemoteInputBuilder()
                .setLabel(ResourceUtils.string(R.string.nd_task_edittext_hint))
                .build();
        replyBuilder.addRemoteInput(remoteInput);
        replyBuilder.setAllowGeneratedReplies(true);
        return replyBuilder.build();
    }

    private NotificationCompat.Action getReplyAction(boolean ability) {
        NotificationCompat.Action.Builder replyBuilder = new NotificationCompat.Action.Builder(R.drawable.ic_reply_white,
                ResourceUtils.string(R.string.reply), createTaskNotificationAction(true, 2, ability).toPendingIntent());
        RemoteInput remoteInput = TaskNotificationAction.getRemoteInputBuilder()
                .setLabel(ResourceUtils.string(R.string.nd_task_edittext_hint))
                .build();
        replyBuilder.addRemoteInput(remoteInput);
        replyBuilder.setAllowGeneratedReplies(true);
        return replyBuilder.build();
    }

    /**
     * Every task action targets this note's task and account; the positive flag and the numeric
     * code are passed through unchanged.
     */
    protected TaskNotificationAction createTaskNotificationAction(boolean positive, int action) {
        return new TaskNotificationAction(mNote.getTaskId(), action, positive, accountKey, appContext);
    }

    protected TaskNotificationAction createTaskNotificationAction(boolean positive, int action, boolean ability) {
        return new TaskNotificationAction(mNote.getTaskId(), action, positive, accountKey, ability, appContext);
    }

    private NotificationCompat.Action getApproveAction() {
        NotificationCompat.Action approveActionBuilder = new NotificationCompat.Action(R.drawable.ic_check_white,
                ResourceUtils.string(R.string.approve), createTaskNotificationAction(true, 17).toPendingIntent()
        );
        return approveActionBuilder;
    }

    private NotificationCompat.Action getAcknowledgeAction() {
        NotificationCompat.Action acknowledgeBuilder = new NotificationCompat.Action(R.drawable.ic_acknowledge_small,
                ResourceUtils.string(R.string.reaction_acknowledge), createTaskNotificationAction(true, 19).toPendingIntent()
        );
        return acknowledgeBuilder;
    }

    private NotificationCompat.Action getHideAction() {
        NotificationCompat.Action hideActionBuilder = new NotificationCompat.Action(R.drawable.ic_wear_hide,
                ResourceUtils.string(R.string.snooze), createTaskNotificationAction(true, 18).toPendingIntent()
        );
        return hideActionBuilder;
    }

    /**
     * Builds the same intent that createTaskNotificationAction(true, 20) would produce.
     */
    private NotificationCompat.Action getAcceptFriendshipAction() {
        return new NotificationCompat.Action(R.drawable.ic_wear_hide,
                ResourceUtils.string(R.string.nd_accept), new TaskNotificationAction(mNote.getTaskId(), 20, true, accountKey, appContext).toPendingIntent());
    }

    private NotificationCompat.Action getIgnoreFriendshipAction() {
        return new NotificationCompat.Action(R.drawable.ic_wear_hide,
                ResourceUtils.string(R.string.ignore), new TaskNotificationAction(mNote.getTaskId(), 21, true, accountKey, appContext).toPendingIntent());
    }

    /**
     * Returns null when the account needs to log in again, so callers must accept a null
     * notification; otherwise the base class builds it.
     */
    @Override
    public Notification build() {
        if (FragmentsHelper.isLoginRequired(accountKey, ac, cc)) {
            _L.i(TAG, "showTaskNotification, user is not logged in");
            return null;
        }
        return super.build();
    }

    /**
     * Runs on a built notification: the compact view's thumbnail is requested first, then the
     * expanded view's.
     */
    @Override
    void prepareNotification(Notification notification) {
        if (notification == null)
            return;

        prepareCollapsedView(notification);
        prepareExtendedView(notification);
    }

    /**
     * Does nothing when the notification has no big content view; thumbnail loads run only for
     * positions flagged while the expanded layout was built.
     */
    private void prepareExtendedView(Notification notification) {
        RemoteViews bigContentView = notification.bigContentView;
        if (bigContentView == null)
            return;

        if (mNeedLoadFirstAttach) {
            // The cast requires the attachment to be an Attachment instance, and index 1 below
            // exists only because the second flag is set when there are at least two files.
            prepareAttachmentImage(bigContentView, notification, (Attachment) getAttachments().get(0), net.pellania.androidclient.R.id.notification_expanded_file_1_iv);
        }

        if (mNeedLoadSecondAttach) {
            prepareAttachmentImage(bigContentView, notification, (Attachment) getAttachments().get(1), net.pellania.androidclient.R.id.notification_expanded_file_2_iv);
        }
    }

    private void prepareCollapsedView(Notification notification) {
        RemoteViews contentView = notification.contentView;
        if (contentView == null)
            return;

        if (mNeedLoadFirstAttach) {
            prepareAttachmentImage(contentView, notification, (Attachment) getAttachments().get(0), net.pellania.androidclient.R.id.notification_collapsed_file_iv);
        }
    }

    /**
     * Builds the thumbnail URL from the attachment id and account, then hands the image view id,
     * views, notification and this builder's id and tag to the account's image provider.
     */
    private void prepareAttachmentImage(RemoteViews views, Notification notification, Attachment attachment, int imageViewId) {
        Uri thumbnailUrl = ImageHelper.getThumbnailUrl(attachment.id, accountKey);
        P.getUserComponentStatic(accountKey).imageProvider()
                .loadImageIntoNotification(appContext, thumbnailUrl, imageViewId, views, notification, getNotificationId(), getNotificationTag());
    }

    /**
     * Narrowing the task id to int keeps only its low 32 bits, so task 4294967297 gets id 1, the
     * same as task 1.
     */
    @Override
    public int getNotificationId() {
        return (int) mNote.getTaskId();
    }

    /**
     * Uses one channel per user id and registers it with the system on every call before returning
     * its id.
     */
    @Override
    protected String getNotificationChannelId() {

        Profile profile = P.getAppComponentStatic().ac().getUserProfile(accountKey);

        String channelId = String.valueOf(accountKey.getUserId());
        // The channel name uses organization and email only when the profile and both fields are
        // present; otherwise the fallback name includes the user id.
        String channelName = (profile != null && profile.eMail != null && profile.organizationName != null)
                ? ResourceUtils.string(R.string.nd_notification_channel_name, profile.organizationName, profile.eMail)
                : ResourceUtils.string(R.string.nd_notification_channel_name_no_profile, channelId);

        createNotificationChannel(P.getApp(), channelId, channelName);
        return channelId;
    }

    @Override
    protected String getNotificationTag() {
        return null;
    }
}
