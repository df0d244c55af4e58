/*
 * Carries the state of the latest service desk comment, mapped to JSON keys through Gson
 * annotations, and builds that state from an incoming push note.
 */
package net.pellania.androidclient.service

import com.google.gson.annotations.SerializedName
import java.util.Calendar
import net.pellania.androidclient.data.PushNote

data class ServiceDeskReply(

    @SerializedName("hasUnreadComments")
    val hasUnreadComments: Boolean,

    @SerializedName("lastCommentText")
    val lastCommentText: String,

    @SerializedName("lastCommentAttachmentsCount")
    val lastCommentAttachmentsCount: Int,

    @SerializedName("lastCommentAttachments")
    val lastCommentAttachments: List<String>,

    @SerializedName("utcTime")
    val utcTime: Long,
) {
    fun hasUnreadComments(): Boolean {
        return hasUnreadComments
    }

    companion object {

        @JvmStatic
        fun fromPushNote(pushNote: PushNote): ServiceDeskReply {
            val attachmentsNames: List<String> = pushNote.attachments?.map { it.name } ?: emptyList()
            // A push always counts as unread; missing text becomes an empty string, missing
            // attachments give a count of 0 and an empty name list, and a missing create date
            // falls back to the current time in milliseconds.
            return ServiceDeskReply(
                hasUnreadComments = true,
                lastCommentText = pushNote.lastCommentText ?: "",
                lastCommentAttachmentsCount = pushNote.attachments?.size ?: 0,
                lastCommentAttachments = attachmentsNames,
                utcTime = (pushNote.noteCreateDate ?: Calendar.getInstance()).timeInMillis
            )
        }
    }
}
