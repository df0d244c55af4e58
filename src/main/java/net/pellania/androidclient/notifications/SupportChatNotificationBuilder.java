/*
 * Describes the notification for a support-chat message held in a PushNote: the sender name is the
 * title, the push text plus attachment names form the body, the content intent is a support-desk
 * action carrying the account key, and a wearable background is added. It has no custom views,
 * actions or sound of its own, and it uses one fixed id with no tag.
 */
package net.pellania.androidclient.notifications;

import android.app.PendingIntent;
import android.content.Context;
import android.net.Uri;
import android.widget.RemoteViews;

import androidx.core.app.NotificationCompat;

import net.pellania.androidclient.P;
import net.pellania.androidclient.data.IAttachment;
import net.pellania.androidclient.data.PushNote;
import net.pellania.androidclient.utils.ResourceUtils;
import net.pellania.common.core.account.AccountKey;
import net.pellania.resources.R;

public class SupportChatNotificationBuilder extends NotificationBuilderBase {

    private final PushNote mNote;
    private final AccountKey accountKey;

    public SupportChatNotificationBuilder(PushNote note, Context context, AccountKey accountKey) {
        super(context);
        mNote = note;
        this.accountKey = accountKey;
    }

    @Override
    public int getNotificationId() {
        // A fixed id with a null tag means each new support-chat notification replaces the
        // previous one.
        return Integer.MAX_VALUE;
    }

    @Override
    protected String getNotificationTag() {
        return null;
    }

    @Override
    protected String getNotificationChannelId() {
        // The channel is registered on every call; the platform allows creating a channel whose id
        // already exists.
        createNotificationChannel(P.getApp(), "ZENVIREN_SUPPORT_NOTIFICATION_CHANNEL_ID", ResourceUtils.string(R.string.zenviren_support));
        return "ZENVIREN_SUPPORT_NOTIFICATION_CHANNEL_ID";
    }

    @Override
    protected Uri getSound() {
        return null;
    }

    @Override
    protected String getNotificationTitle() {
        return mNote.getNoteCreatorName();
    }

    @Override
    protected CharSequence getNotificationHeader() {
        return ResourceUtils.string(R.string.zenviren_support);
    }

    @Override
    protected CharSequence getNotificationText(RemoteViews compatContentView, int contentViewId) {
        // Newlines become spaces, then attachment names follow, joined by commas. Text "See file"
        // with attachments a.png and b.pdf gives "See file. a.png, b.pdf"; "Done." gives "Done.
        // a.png"; empty text gives just "a.png". The view parameters are ignored.
        String text;
        String pushText = mNote.getServerPushText();

        if (pushText == null) {
            pushText = "";
        }
        text = pushText.replace("\n", " ");

        StringBuilder contentTextBuilder = new StringBuilder(text);
        if (!mNote.getAttachments().isEmpty()) {
            if (contentTextBuilder.length() > 0 && contentTextBuilder.charAt(contentTextBuilder.length() - 1) != '.') {
                contentTextBuilder.append(". ");
            } else if (contentTextBuilder.length() > 0) {
                contentTextBuilder.append(' ');
            }
            for (int attachNum = 0; attachNum < mNote.getAttachments().size(); ++attachNum) {
                IAttachment attach = mNote.getAttachments().get(attachNum);
                if (attachNum > 0) {
                    contentTextBuilder.append(", ");
                }
                contentTextBuilder.append(attach.getName());
            }
        }

        return contentTextBuilder;
    }

    @Override
    protected PendingIntent getContentIntent() {
        // The tap opens DeepLinkActivity through a support-desk action built with the same fixed
        // id.
        return new ServiceDeskNotificationAction(getNotificationId(), accountKey, appContext).toPendingIntent();
    }

    @Override
    protected Iterable<? extends NotificationCompat.Action> getAdditionalActions() {
        return null;
    }

    @Override
    protected NotificationCompat.WearableExtender getWearableExtender() {
        return new NotificationCompat.WearableExtender().setBackground(makeWearBackground());
    }

    @Override
    protected RemoteViews getCollapsedView() {
        // Returns null for both views, so the base builder receives no custom layouts.
        return null;
    }

    @Override
    protected RemoteViews getExpandedView() {
        return null;
    }
}
