/*
 * Pairs a session notification's text with a read flag under Gson JSON keys; one built from a push
 * note starts unread.
 */
package net.pellania.androidclient.service

import com.google.gson.annotations.SerializedName
import net.pellania.androidclient.data.PushNote

data class SessionNotification (

    @SerializedName("Text")
    val text: String,

    @SerializedName("IsRead")
    val isRead: Boolean
) {

    companion object {

        @JvmStatic
        fun fromPushNote(pushNote: PushNote) = SessionNotification(pushNote.text, false)
    }
}
