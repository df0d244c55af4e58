/*
 * Binds one comment entry of a task feed to its row: author and avatar, markup text with clickable
 * links, file cards, extra info lines, a quoted or external reply, a pending-sync clock and
 * selection dimming. bind reads everything from the entry and its adapter, so mAdapter and
 * timeText only hold values after the first bind, and the click and long-click lambdas read mEntry
 * when they fire. getText, getBaseLine and getIconMargin feed the swipe delegates with the time
 * label, a vertical anchor and half an avatar's width. A file-download progress receiver exists
 * only between onAttachedToWindow and onDetachedFromWindow, and it forwards each broadcast to the
 * file cards in flFiles.
 */
package net.pellania.androidclient.ui.view.viewholder;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.Drawable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.flexbox.FlexboxLayout;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import net.pellania.androidclient.R;
import net.pellania.androidclient.common.rich_text.TextSpanner;
import net.pellania.androidclient.data.ExternalSource;
import net.pellania.androidclient.data.IAttachment;
import net.pellania.androidclient.data.Person;
import net.pellania.androidclient.data.Profile;
import net.pellania.androidclient.helpers.Broadcaster;
import net.pellania.androidclient.helpers.DownloadHelper;
import net.pellania.androidclient.helpers.GrammarHelper;
import net.pellania.androidclient.helpers.MediaHelper;
import net.pellania.androidclient.helpers.TimeHelper;
import net.pellania.androidclient.newdesign.FileCard;
import net.pellania.androidclient.newdesign.OnNoteSelectListener;
import net.pellania.androidclient.newdesign.task.main.TaskAdapterNd;
import net.pellania.androidclient.service.CacheController;
import net.pellania.androidclient.ui.entry.comment.CommentEntry;
import net.pellania.androidclient.ui.view.BaseViewHolder;
import net.pellania.androidclient.ui.view.ButtonClickCoolDownWrapper;
import net.pellania.androidclient.ui.view.LinkClickHandlerBase;
import net.pellania.androidclient.ui.view.itemtouchhelper.SwipeAllToLeftWithTextDelegate;
import net.pellania.androidclient.ui.view.itemtouchhelper.SwipeToRightWithIconDelegate;
import net.pellania.androidclient.utils.AvatarLoader;
import net.pellania.androidclient.utils.LinkUtils;
import net.pellania.androidclient.utils.ResourceUtils;
import net.pellania.androidclient.utils.ViewUtils;
import net.pellania.common.Consumer;
import net.pellania.common.ResourceUtilsNd;
import net.pellania.common.core.account.AccountKey;
import net.pellania.common.core.account.AccountKeyExtKt;

public class ViewHolderComment extends BaseViewHolder<CommentEntry> implements
        SwipeAllToLeftWithTextDelegate.TextInfoProvider,
        SwipeToRightWithIconDelegate.IconMarginProvider
{

    /**
     * Passed to MediaHelper.isTheSameNote to decide whether the file cards already in flFiles
     * belong to the entry being bound.
     */
    private final CacheController cacheController;

    /**
     * Created on attach and set back to null on detach, so it is non-null only while the row is in
     * the window.
     */
    private BroadcastReceiver fileDownloadProgressReceiver = null;
    private final Broadcaster broadcaster;
    private final DownloadHelper downloadHelper;

    private final TextView tvText;
    private final TextView tvAuthor;
    private final ImageView ivAvatar;
    private final FlexboxLayout flFiles;
    private final LinearLayout llAdditional;
    private final ImageView ivSyncClock;
    private final ImageView ivStatus;
    private final View tvEdited;
    private final View replyTouchContainer;
    private final View reply;
    private final TextView tvReplyAuthor;
    private final TextView tvReplyText;
    private final TextView tvReplyDocuments;

    private final LinkClickHandlerBase mLinkClickHandler;
    private final OnNoteSelectListener mOnNoteSelectListener;
    /**
     * Receives the row's adapter position when its form-changes line is tapped.
     */
    private final Consumer<Integer> mOnFormChangesClickListener;
    private final PersonClickListener mPersonClickListener;
    private final ExternalSourceClickListener mExternalSourceClickListener;

    /**
     * Taken from the entry on each bind; the long-click and download handlers read it, so they
     * rely on bind having run first.
     */
    private TaskAdapterNd mAdapter;

    /**
     * Formatted date of the last bound entry, returned by getText for the swipe-left label; it is
     * empty until the first bind.
     */
    private String timeText = "";

    @Override
    public String getText()
    {
        return timeText;
    }

    @Override
    public float getBaseLine()
    {
        float baseLine;

        //При прокрутке нам важно иметь примерное представление где находится центр элемента,
        // а также иметь возможность посчитать где должно появиться облачко и тп.
        // Определяет это расстояние BaseLine

        //Примерное правило такое: берем BaseLine автора. Если его нет - берем BaseLine текста. Если и его нет - берем BaseLine первого атрибута
        if (tvAuthor.getBaseline() != -1 && tvAuthor.getVisibility() != View.GONE)
            baseLine = tvAuthor.getTop() + tvAuthor.getBaseline();
        else if (tvText.getBaseline() != -1 && tvText.getVisibility() != View.GONE)
            baseLine = tvText.getTop() + tvText.getBaseline();
        else
            //Это значит, что в элементе нет ни текста, ни автора.
            if (llAdditional.getChildCount() == 0 || llAdditional.getVisibility() == View.GONE)
                baseLine = itemView.getMeasuredHeight() / 2.0f;
            else
                baseLine = llAdditional.getChildAt(0).getTop()
                        + llAdditional.getChildAt(0).getBaseline();
        return baseLine;
    }

    @Override
    public int getIconMargin()
    {
        // Gives half the avatar dimension while the avatar is visible, so the swipe-right icon is
        // offset by half an avatar; gives zero when the avatar is hidden.
        return ivAvatar.getVisibility() == View.VISIBLE ?
                ResourceUtils.dimension(net.pellania.resources.R.dimen.avatar_size) / 2 : 0;
    }

    /**
     * Looks up every child view once. The reply author, text and document views are searched
     * inside the reply container, so the layout must nest them there.
     */
    public ViewHolderComment(View itemView,
                             CacheController cacheController,
                             Broadcaster broadcaster,
                             LinkClickHandlerBase linkClickHandler,
                             PersonClickListener personClickListener, ExternalSourceClickListener externalSourceClickListener,
                             OnNoteSelectListener onNoteSelectListener,
                             Consumer<Integer> onFormChangesClickListener,
                             DownloadHelper downloadHelper)
    {
        super(itemView);
        this.cacheController = cacheController;

        tvText = itemView.findViewById(R.id.nd_task_comment_text);
        tvAuthor = itemView.findViewById(R.id.nd_task_comment_author_text);
        ivAvatar = itemView.findViewById(R.id.avatar);
        flFiles = itemView.findViewById(R.id.nd_task_comment_files);
        llAdditional = itemView.findViewById(R.id.nd_task_comment_additional);
        ivSyncClock = itemView.findViewById(R.id.nd_task_comment_text_clock);
        ivStatus = itemView.findViewById(R.id.nd_task_comment_external_comment_status);
        tvEdited = itemView.findViewById(R.id.nd_task_comment_edited);
        replyTouchContainer = itemView.findViewById(R.id.nd_task_comment_reply_touch_container);
        reply = itemView.findViewById(R.id.nd_task_comment_reply);
        this.broadcaster = broadcaster;
        this.downloadHelper = downloadHelper;

        tvReplyAuthor = reply.findViewById(R.id.nd_task_reply_author);
        tvReplyText = reply.findViewById(R.id.nd_task_reply_comment);
        tvReplyDocuments = reply.findViewById(R.id.nd_task_reply_documents);

        mLinkClickHandler = linkClickHandler;
        mOnNoteSelectListener = onNoteSelectListener;
        mOnFormChangesClickListener = onFormChangesClickListener;
        mPersonClickListener = personClickListener;
        mExternalSourceClickListener = externalSourceClickListener;
    }

    @Override
    public void bind(CommentEntry entry)
    {
        super.bind(entry);

        AccountKey ak = entry.getAdapter().getAccountKey();

        // Assigned explicitly so that the click and long-click lambdas created below see this
        // entry.
        this.mEntry = entry;
        this.mAdapter = mEntry.getAdapter();

        // External comments come from an ExternalSource, and their author label gets a badge whose
        // background and text colour depend on whether that source comment is private.
        boolean isExternalComment = mEntry.note.isExternalComment();

        itemView.setBackgroundResource(mEntry.markAsUnread
                ? net.pellania.resources.R.color.unread_note_background
                : net.pellania.resources.R.drawable.bg_transparent);

        boolean isSelectingFiles = mAdapter.isSelectingFiles();
        boolean isSelectingNote = mAdapter.isSelectingNote();

        // Clearing the avatar listener stops a recycled row from keeping an old click handler. The
        // clock aligns to the author view if there is a quote and to the text otherwise.
        if (!mEntry.showAuthor)
        {
            ivAvatar.setVisibility(View.GONE);
            tvAuthor.setVisibility(View.GONE);
            ivAvatar.setOnClickListener(null);
            if (mEntry.quote != null)
                setSyncClockAlignTo(tvAuthor);
            else
                setSyncClockAlignTo(tvText);
        } else
        {
            ivAvatar.setVisibility(View.VISIBLE);

            // Private external comments get the note background with black text. Other external
            // comments get the external background with white text. Regular comments get a
            // transparent background with the h2 text colour.
            tvAuthor.setBackgroundResource(
                    isExternalComment
                            ? (mEntry.note.getExternalSource().isPrivateComment()
                            ? net.pellania.resources.R.drawable.bg_external_comment_note
                            : net.pellania.resources.R.drawable.bg_external_comment)
                            : net.pellania.resources.R.drawable.bg_transparent_no_paddings);
            tvAuthor.setTextColor(ResourceUtilsNd
                    .getColor(
                            isExternalComment
                                    ? (mEntry.note.getExternalSource().isPrivateComment()
                                    ? net.pellania.resources.R.color.color_black_base
                                    : net.pellania.resources.R.color.color_white_base)
                                    : net.pellania.resources.R.color.text_h2,
                            itemView.getContext()));

            AvatarLoader.AvatarData avatarData = mEntry
                    .getAdapter()
                    .getAvatarLoader()
                    .getAvatarData(mEntry.note);

            mEntry.getAdapter().getAvatarLoader().loadPersonAvatar(ivAvatar, avatarData);

            // Clicks are throttled by the cool-down wrapper using the default interval resource.
            // An external comment opens its source. Otherwise the creator is looked up in the
            // cache, and nothing happens if that person is unknown.
            ButtonClickCoolDownWrapper authorClickListener = new ButtonClickCoolDownWrapper(v ->
            {

                if (mEntry.note.isExternalComment())
                    mExternalSourceClickListener.onExternalSourceClick(mEntry.note.getExternalSource());
                else
                {
                    Person person = mAdapter.cc().getPerson(mEntry.note.getNoteCreatorId());
                    if (person != null)
                        mPersonClickListener.onPersonClick(person.id);
                }
            }, ResourceUtils.getInteger(net.pellania.resources.R.integer.cool_down_click_default_ms));

            // While files or a note are being selected, taps on the author do nothing.
            ivAvatar.setOnClickListener((isSelectingFiles || isSelectingNote) ? null : authorClickListener);
            tvAuthor.setOnClickListener((isSelectingFiles || isSelectingNote) ? null : authorClickListener);

            tvAuthor.setVisibility(View.VISIBLE);
            setSyncClockAlignTo(tvAuthor);
        }

        List<? extends IAttachment> attachments = mEntry.getAttachments();

        // The initial email HTML attachment is left out here. The card count, the edited mark and
        // the reply alignment below all test this filtered list, not the raw one.
        List<IAttachment> attachmentsWithoutInitialEmail = new ArrayList<>();

        for (IAttachment attachment : attachments)
            if (!attachment.isInitialEmailHtml())
                attachmentsWithoutInitialEmail.add(attachment);

        // May be null. In the rebind loop a null set marks every attachment as actual.
        Set<Integer> actualAttachments = mAdapter.getActualAttachments(mEntry.note.getTaskId());

        // Cards are rebuilt when there are none, when their count differs from the filtered list,
        // or when the first card belongs to another note; otherwise the existing cards are only
        // re-initialised. The zero check comes first so getChildAt(0) is never read from an empty
        // layout. Example: 2 cards shown with 3 filtered attachments forces a rebuild.
        if (flFiles.getChildCount() == 0
                || flFiles.getChildCount() != attachmentsWithoutInitialEmail.size()
                || !MediaHelper.isTheSameNote(((FileCard) flFiles.getChildAt(0)).getAttachment(), cacheController, mEntry))
        {
            if (attachmentsWithoutInitialEmail.isEmpty())
            {
                flFiles.setVisibility(View.GONE);
                flFiles.removeAllViews();
            } else
            {
                flFiles.setVisibility(View.VISIBLE);
                FileCard.fillFilesLayout(flFiles,
                        attachmentsWithoutInitialEmail,
                        mAdapter,
                        false, actualAttachments);
            }
        } else // same set - rebind cards
        {
            // The counts match here, so index i pairs each attachment with the card at the same
            // position; the cast assumes every child is a FileCard.
            for (int i = 0; i < attachmentsWithoutInitialEmail.size(); i++)
            {
                IAttachment attachment = attachmentsWithoutInitialEmail.get(i);
                FileCard card = (FileCard) flFiles.getChildAt(i);

                card.initFileCard(
                        attachment,
                        actualAttachments == null || actualAttachments.contains(attachment.getId()),
                        false,
                        isSelectingFiles,
                        mAdapter.getForwardInfo().isFileSelected(attachment, mAdapter.cc()),
                        ak);
            }
        }

        // A form reaction text replaces the author name in the author label.
        if (mEntry.formReactionText != null)
            tvAuthor.setText(mEntry.formReactionText);
        else
            tvAuthor.setText(CommentEntry.getAuthorNameWithStatusEmoji(mEntry.note,
                    mAdapter.getAccountKey(), mAdapter.cc(),mAdapter.ac()));

        TextSpanner textSpanner = new TextSpanner();
        // Person mentions in the markup become spans that call mPersonClickListener.
        SpannableStringBuilder commentText = textSpanner.markupToSpans(mEntry.getText(), mPersonClickListener);

        // With empty text the text view is hidden. The reply touch area is aligned to the files if
        // there are any and hidden otherwise.
        if (TextUtils.isEmpty(commentText))
        {
            tvText.setVisibility(View.GONE);
            CommentViewAlertsHelper.applyNoteStatus(ivStatus, mEntry.alertSignText, mEntry.isAlertVisible);
            if (attachmentsWithoutInitialEmail.isEmpty())
            {
                replyTouchContainer.setVisibility(View.GONE);
            } else
            {
                setReplyViewAlignBottomTo(flFiles);
            }
        } else
        {
            // The edited mark is appended inline after the text only when there are no files; with
            // files the separate tvEdited view shows it instead.
            if (mEntry.isEdited() && attachmentsWithoutInitialEmail.isEmpty())
            {
                commentText.append(" ");
                CommentEntry.addEditedMark(commentText, tvText.getContext());
            }
            tvText.setVisibility(View.VISIBLE);
            tvText.setLinksClickable(true);
            tvText.setText(commentText);
            tvText.setTextIsSelectable(false);
            CommentViewAlertsHelper.applyNoteStatus(ivStatus, mEntry.alertSignText, mEntry.isAlertVisible);
            // Makes the link spans clickable against the account's base URL and passes the
            // profile's external-source warning flag.
            LinkUtils.assignLinkSpannables(
                    tvText,
                    AccountKeyExtKt.baseUrl(ak),
                    mLinkClickHandler,
                    Profile.hasExternalSourceWarningFlag(mAdapter.ac().getUserProfile(ak)),
                    mEntry.getAdapter().ac());

            // Clearing the movement method disables link taps while files or a note are being
            // selected, or while the adapter state equals 3.
            if (isSelectingFiles ||
                    mAdapter.getState() == 3 ||
                    isSelectingNote)
            {
                tvText.setMovementMethod(null);
            }

            if (attachmentsWithoutInitialEmail.isEmpty())
            {
                setReplyViewAlignBottomTo(tvText);
            } else
            {
                setReplyViewAlignBottomTo(flFiles);
            }
        }

        // Tied to the inline mark above, so an edited note shows at most one edited indicator;
        // with no text and no files it shows neither.
        if (mEntry.isEdited() && !attachmentsWithoutInitialEmail.isEmpty())
            tvEdited.setVisibility(View.VISIBLE);
        else
            tvEdited.setVisibility(View.GONE);

        //the same long click listener is set to every child view
        View.OnLongClickListener onLongClickListener = v->
        {
            // Returns true, consuming the long press, only when the adapter allows this entry to
            // be selected; false lets the press propagate.
            if (mAdapter.viewHolderCanBeSelected(entry))
            {
                mOnNoteSelectListener.onNoteSelected(getBindingAdapterPosition());
                return true;
            } else
            {
                return false;
            }
        };

        llAdditional.setOnLongClickListener(onLongClickListener);
        replyTouchContainer.setOnLongClickListener(onLongClickListener);
        // In a closed task a long press on the text is consumed and does nothing.
        if (mEntry.getTaskCalculator().isClosed(mEntry.note.getTaskId()))
            tvText.setOnLongClickListener(v -> true);
        else
            tvText.setOnLongClickListener(onLongClickListener);
        ivAvatar.setOnLongClickListener(onLongClickListener);
        tvAuthor.setOnLongClickListener(onLongClickListener);

        // When the note has no text and no files, the extra lines take over the header: author and
        // avatar are hidden and the clock aligns to them. Otherwise the form reaction line is
        // dropped from the list, because the author label already shows it.
        if (mEntry.allAdditionalsAreEmpty())
        {
            llAdditional.setVisibility(View.GONE);
        } else
        {
            List<CharSequence> additionalLines = mEntry.getAdditionals();

            if (TextUtils.isEmpty(commentText) && attachmentsWithoutInitialEmail.isEmpty())
            {
                tvAuthor.setVisibility(View.GONE);
                ivAvatar.setVisibility(View.GONE);
                setSyncClockAlignTo(llAdditional);
            } else
            {
                additionalLines.remove(mEntry.formReactionText);
            }

            llAdditional.setVisibility(View.VISIBLE);
            // Rows are rebuilt from scratch on each bind, so a recycled holder never keeps old
            // lines.
            llAdditional.removeAllViews();
            LayoutInflater inflater = LayoutInflater.from(llAdditional.getContext());
            for (CharSequence line : additionalLines)
            {
                if (line == null)
                    continue;

                TextView tv = (TextView) inflater.inflate(R.layout.nd_comment_item, llAdditional, false);
                tv.setText(line);
                llAdditional.addView(tv);

                // Matching is by content equality, so any line equal to the form-changes text or
                // the edited text gets that tap handler.
                if (line.equals(mEntry.formChangesText))
                {
                    tv.setOnClickListener(v -> mOnFormChangesClickListener.accept(getAdapterPosition()));
                } else if (line.equals(mEntry.editedText))
                {
                    tv.setOnClickListener(v -> mOnNoteSelectListener.scrollToEntry(mEntry.note.editNoteId()));
                }
            }
        }

        // The clock animation starts when changes are pending and is stopped before the clock is
        // hidden, so a recycled row doesn't keep animating.
        if (mEntry.hasPendingChanges)
        {
            ivSyncClock.setVisibility(View.VISIBLE);
            Drawable drawable = ivSyncClock.getDrawable();
            if (drawable instanceof Animatable)
                ((Animatable) drawable).start();
        } else
        {
            Drawable drawable = ivSyncClock.getDrawable();
            if (drawable instanceof Animatable)
                ((Animatable) drawable).stop();
            ivSyncClock.setVisibility(View.GONE);
        }

        // Stored for getText.
        timeText = TimeHelper.getTimeText(mEntry.getDate());

        // In note selection the selected row stays opaque but dims its extra lines to 0.3, and
        // every other row dims entirely to 0.3. Outside note selection each part uses the
        // files-selection alpha and the row itself goes back to 1.
        if (isSelectingNote)
        {
            if (mAdapter.isSelectedNotePosition(getAdapterPosition()))
            {
                itemView.setAlpha(1f);
                llAdditional.setAlpha(0.3f);
            } else
            {
                itemView.setAlpha(0.3f);
            }
        } else
        {
            float alpha = ViewUtils.getIsSelectingFilesAlpha(isSelectingFiles);
            tvText.setAlpha(alpha);
            tvAuthor.setAlpha(alpha);
            ivAvatar.setAlpha(alpha);
            llAdditional.setAlpha(alpha);
            ivSyncClock.setAlpha(alpha);
            reply.setAlpha(alpha);
            itemView.setAlpha(1f);
        }

        // Reply block priority: an in-app quote first, then an external-source reply, otherwise
        // the block is hidden.
        if (mEntry.quote != null)
        {
            reply.setVisibility(View.VISIBLE);
            tvReplyAuthor.setVisibility(View.VISIBLE);
            // A quote of the current user's own note shows a "you" label instead of a name.
            if (mEntry.quote.getAuthorId() == ak.getUserId())
            {
                tvReplyAuthor.setText(net.pellania.resources.R.string.nd_reply_you);
            } else
            {
                tvReplyAuthor.setText(mEntry.quote.getAuthor());
            }
            if (TextUtils.isEmpty(mEntry.quote.getText()))
            {
                tvReplyText.setVisibility(View.GONE);
            } else
            {
                tvReplyText.setText(textSpanner.markupToSpans(mEntry.quote.getText(), mPersonClickListener));
                tvReplyText.setVisibility(View.VISIBLE);
            }

            if (mEntry.quote.getNumberOfAttachments() > 0)
            {
                tvReplyDocuments.setVisibility(View.VISIBLE);
                // Count followed by the word form that GrammarHelper chooses from four variants
                // for that number.
                tvReplyDocuments.setText(ResourceUtils.string(net.pellania.resources.R.string.nd_reply_documents_format,
                        mEntry.quote.getNumberOfAttachments(),
                        GrammarHelper.getAmountString(mEntry.quote.getNumberOfAttachments(),
                                ResourceUtils.string(net.pellania.resources.R.string.nd_document_one),
                                ResourceUtils.string(net.pellania.resources.R.string.nd_document_dual),
                                ResourceUtils.string(net.pellania.resources.R.string.nd_document_plural),
                                ResourceUtils.string(net.pellania.resources.R.string.nd_document_singular_not_one))));

            } else
            {
                tvReplyDocuments.setVisibility(View.GONE);
            }
            // Tapping the quote scrolls to the quoted note.
            reply.setOnClickListener(v -> mOnNoteSelectListener.scrollToEntry(mEntry.quote.getNoteId()));

            reply.setOnLongClickListener(onLongClickListener);
        } else if (isEntryHaveExternalSourceReply(mEntry))
        {
            // External replies aren't clickable and never show a documents line.
            reply.setOnClickListener(null);
            tvReplyDocuments.setVisibility(View.GONE);
            if (mEntry.note.getExternalSource().replyToMessage != null)
            {
                displayExternalSourceReply(
                        mEntry.note.getExternalSource().replyToMessage.getMessageText(),
                        mEntry.note.getExternalSource().replyToMessage.getSenderName());
            }
        } else
        {
            reply.setVisibility(View.GONE);
        }
    }

    /**
     * Aligns both the top and the bottom of the clock to the target, so the clock spans the
     * target's height. addRule with the same verb replaces the earlier anchor.
     */
    private void setSyncClockAlignTo(View targetView)
    {
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) ivSyncClock.getLayoutParams();
        layoutParams.addRule(RelativeLayout.ALIGN_TOP, targetView.getId());
        layoutParams.addRule(RelativeLayout.ALIGN_BOTTOM, targetView.getId());
        ivSyncClock.setLayoutParams(layoutParams);
    }

    /**
     * Anchors the bottom of the reply touch area to the target and makes the area visible.
     */
    private void setReplyViewAlignBottomTo(View targetView)
    {
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) replyTouchContainer.getLayoutParams();
        layoutParams.addRule(RelativeLayout.ALIGN_BOTTOM, targetView.getId());
        replyTouchContainer.setLayoutParams(layoutParams);
        replyTouchContainer.setVisibility(View.VISIBLE);
    }

    @Override
    public void onAttachedToWindow()
    {
        // A new receiver is created on each attach, and detach unregisters that same instance.
        fileDownloadProgressReceiver = new BroadcastReceiver()
        {
            @Override
            public void onReceive(Context context, Intent intent)
            {
                onIntentReceived(intent);
            }
        };

        broadcaster.registerFileDownloadProgressReceiver(fileDownloadProgressReceiver);
    }

    @Override
    public void onDetachedFromWindow()
    {
        broadcaster.unregisterReceiver(fileDownloadProgressReceiver);
        fileDownloadProgressReceiver = null;
    }

    private void onIntentReceived(Intent intent)
    {
        // Progress updates go to the file cards in flFiles, using the adapter's account key, so a
        // bind must have set mAdapter.
        FileCard.onFileDownloadIntentReceived(intent, flFiles, downloadHelper, mAdapter.getAccountKey());
    }

    /**
     * False when the note has no external source or that source has no reply message.
     */
    private boolean isEntryHaveExternalSourceReply(CommentEntry entry)
    {
        if (entry.note.getExternalSource() == null)
            return false;

        return mEntry.note.getExternalSource().replyToMessage != null;
    }

    /**
     * Null parts become empty strings. If both are empty the reply block is hidden; otherwise each
     * line shows only when non-empty. Unlike a quote, the text is shown plain and is not parsed as
     * markup.
     */
    private void displayExternalSourceReply(String text, String author)
    {
        if (text == null)
            text = "";
        if (author == null)
            author = "";

        if (TextUtils.isEmpty(text) && TextUtils.isEmpty(author))
        {
            reply.setVisibility(View.GONE);
            return;
        }

        reply.setVisibility(View.VISIBLE);
        if (TextUtils.isEmpty(author))
        {
            tvReplyAuthor.setVisibility(View.GONE);
        } else
        {
            tvReplyAuthor.setText(author);
            tvReplyAuthor.setVisibility(View.VISIBLE);
        }
        if (TextUtils.isEmpty(text))
        {
            tvReplyText.setVisibility(View.GONE);
        } else
        {
            tvReplyText.setText(text);
            tvReplyText.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Callback for taps on the author of an external comment.
     */
    public interface ExternalSourceClickListener
    {
        void onExternalSourceClick(ExternalSource externalSource);
    }
}
