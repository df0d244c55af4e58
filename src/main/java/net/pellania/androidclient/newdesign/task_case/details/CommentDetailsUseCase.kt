/*
 * Builds the rows for the comment details screen on the computation scheduler and delivers them on
 * the main thread. It takes the task's comments that are either the given note or edits of it.
 * Each comment becomes a styled header and linkified text row, followed by attachment rows taken
 * from a single running attachment list. Each comment adds its attachments to that list and drops
 * the ones it removes, before its rows are built. The comment groups come out in reverse order,
 * paired with the attachment list as it stands after the last comment.
 */
package net.pellania.androidclient.newdesign.task_case.details

import android.graphics.Typeface
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.style.StyleSpan
import android.text.util.Linkify

import io.reactivex.Single

import javax.inject.Inject

import net.pellania.androidclient.common.UseCaseBase
import net.pellania.androidclient.common.rich_text.TextSpanner
import net.pellania.androidclient.common.schedulers.SchedulerProvider
import net.pellania.androidclient.data.IAttachment
import net.pellania.androidclient.helpers.MediaHelper
import net.pellania.androidclient.helpers.NoteHelper
import net.pellania.androidclient.helpers.TaskCalculator
import net.pellania.androidclient.helpers.TimeHelper
import net.pellania.androidclient.newdesign.account.AccountController
import net.pellania.androidclient.service.CacheController
import net.pellania.androidclient.ui.entry.comment.CommentEntry
import net.pellania.androidclient.ui.view.OnLinkClickedListener
import net.pellania.androidclient.ui.view.viewholder.PersonClickListener
import net.pellania.androidclient.utils.AvatarLoader
import net.pellania.androidclient.utils.ResourceUtils
import net.pellania.common.core.account.AccountKey
import net.pellania.common.core.account.baseUrl
import net.pellania.common.core.account.domain
import net.pellania.contract.data.NoteDeliveryStatus
import net.pellania.resources.R

class CommentDetailsUseCase @Inject constructor(
        private val accountKey: AccountKey,
        private val cc: CacheController,
        schedulerProvider: SchedulerProvider,
        private val ac: AccountController,
        private val avatarLoader: AvatarLoader
) : UseCaseBase(schedulerProvider) {

    fun getCommentEditEntries(
            taskId: Long,
            noteId: Long,
            personClickListener: PersonClickListener,
            taskClickListener: OnLinkClickedListener
    ): Single<Pair<List<CommentDetailsItem>, List<IAttachment>>> = Single.fromCallable {
        val taskCalculator = TaskCalculator(accountKey.userId, cc, ac, taskId)

        // Keeps the note itself plus every comment whose editNoteId points at it.
        val comments = taskCalculator.getComments(taskId)
                .filter { it.noteId == noteId || it.editNoteId() == noteId }

        // Removed ids from all matched comments are gathered before any rows are built, so a row
        // can be flagged even when a later comment removes it.
        val removedAttachmentUids = mutableListOf<String>()
        comments.forEach {
            removedAttachmentUids += it.removedAttachmentIds()?.map { it.toString() } ?: listOf()
        }
        // This list is shared across all iterations of map, so each comment's attachment rows show
        // everything accumulated up to and including that comment.
        val attachs = mutableListOf<IAttachment>()
        val commentsWithAttachments = comments
                .map {
                    val avatarData = avatarLoader.getAvatarData(it)
                    val name = CommentEntry.getAuthorName(it, accountKey, cc, ac)

                    val header = SpannableStringBuilder(name)
                    val nameLength = header.length
                    // The header reads name, a space, the edited label, then the date and time in
                    // parentheses, and editInfo is the same full text as a String.
                    val editInfo: String = header.append(" ").append(ResourceUtils.string(R.string.comment_edited)).append(" (")
                            .append(TimeHelper.getDateText(it.noteCreateDate))
                            .append(", ").append(TimeHelper.getTimeText(it.noteCreateDate)).append(")")
                            .toString()
                    // Italic runs from the end of the name to the end of the header, so a
                    // 3-character name keeps indices 0 to 2 upright and everything after is
                    // italic.
                    header.setSpan(StyleSpan(Typeface.ITALIC), nameLength, editInfo.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)

                    // The text passes through four stages: markup becomes spans with person
                    // clicks, explicit task links are resolved against the account base URL,
                    // internal links against the account domain, and then Linkify runs.
                    val textSpanned = TextSpanner().markupToSpans(
                            NoteHelper.getRawNoteText(taskCalculator, it),
                            personClickListener
                    )

                    val textSpannedWithLinks = CommentEntry.parseExplicitTaskLinks(
                            accountKey.baseUrl(),
                            textSpanned,
                            taskClickListener
                    )

                    val textSpannedWithInternalPellaniaLinks = CommentEntry.parseTaskInternalLinks(
                            textSpannedWithLinks,
                            accountKey.domain(),
                            taskClickListener
                    )

                    // Linkify adds its spans in place on the spannable built above, and the result
                    // it returns is not used.
                    Linkify.addLinks(textSpannedWithInternalPellaniaLinks, 15)

                    val statusInfo = it.externalSource?.statusInfo
                    val rejectDescription = statusInfo?.description
                    // A row counts as rejected by mail only when a status is present and its id
                    // equals the Error status id, and a missing status gives false.
                    val isRejectedByMail = statusInfo?.run {
                        messageStatusId == NoteDeliveryStatus.Error.id
                    } ?: false

                    val content = listOf(
                            CommentDetailsItem.Comment(avatarData, header, textSpannedWithInternalPellaniaLinks,
                                    rejectDescription, isRejectedByMail)
                    )

                    // The first note of the task takes the task's full attachment list, and any
                    // other comment adds only its own attachments.
                    if (taskCalculator.isFirstNote(it.noteId, taskId)) {
                        attachs.addAll(taskCalculator.getAttachments(taskId))
                    } else {
                        attachs.addAll(it.attachments)
                    }
                    // Removal compares each attachment's uid string with the id's string form, so
                    // ids this comment removed disappear from the running list for this row group
                    // and for all later ones.
                    it.removedAttachmentIds()?.forEach { idToRemove ->
                        attachs.removeAll { it.uid == idToRemove.toString() }
                    }
                    val attachments = attachs.map { attach ->
                        val attached = attach.uid in removedAttachmentUids
                        // The audio row type is chosen only by the file extension of the name.
                        if (MediaHelper.isOpus(MediaHelper.getFileExtension(attach.name))) {
                            CommentDetailsItem.AudioAttachment(attach, attached)
                        } else {
                            CommentDetailsItem.Attachment(attach, attached)
                        }
                    }
                    content + attachments
                }
                .reversed().flatten()
        // The attachments returned are the running list after every comment has been applied, and
        // the presenter uses that list to open the gallery.
        commentsWithAttachments to attachs.toList()
    }.subscribeOn(schedulers.computation())
            .observeOn(schedulers.main())
}
