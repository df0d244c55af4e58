/*
 * Models the rows of the comment details list as a sealed hierarchy. Each subtype passes a fixed
 * viewType up to the base class, so an adapter can choose a row layout from that integer alone.
 */
package net.pellania.androidclient.newdesign.task_case.details

import android.text.Spannable
import android.text.Spanned
import net.pellania.androidclient.data.IAttachment
import net.pellania.androidclient.utils.AvatarLoader

sealed class CommentDetailsItem(val viewType: Int) {
    data class Comment(
        val avatarData: AvatarLoader.AvatarData,
        val author: Spanned,
        val text: Spannable,
        val alertDescription: String? = null,
        val isAlertVisible: Boolean = false
    ) : CommentDetailsItem(VIEW_TYPE_COMMENT)
    /**
     * The removed flag defaults to false and lets a row still show an attachment that has been
     * taken off the note.
     */
    data class Attachment(val attachment: IAttachment, val removed: Boolean = false) : CommentDetailsItem(VIEW_TYPE_ATTACHMENT)
    data class AudioAttachment(val attachment: IAttachment, val removed: Boolean = false) : CommentDetailsItem(VIEW_TYPE_ATTACHMENT_PLAYABLE)

    companion object {
        /**
         * These values must stay distinct, because they are the only thing that tells one row kind
         * from another by viewType.
         */
        const val VIEW_TYPE_COMMENT = 0
        const val VIEW_TYPE_ATTACHMENT = 1
        const val VIEW_TYPE_ATTACHMENT_PLAYABLE = 2
    }
}
