/*
 * Stores a status string in an Intent extra and reads it back. Unpacking returns an empty string
 * unless the action is ACTION_STATUS_CHOSEN and the extra exists.
 */
package net.pellania.androidclient.newdesign.status_input_mvp

import android.content.Intent

object StatusInputIntentHelper
{
    const val ACTION_STATUS_CHOSEN = "ACTION_STATUS_CHOSEN"

    private const val STATUS_KEY = "STATUS_KEY"

    @JvmStatic
    fun packStatus(intent: Intent, status: String)
    {
        intent.putExtra(STATUS_KEY, status)
    }

    @JvmStatic
    fun unpackStatus(intent: Intent): String
    {
        if (ACTION_STATUS_CHOSEN == intent.action)
        {
            return intent.getStringExtra(STATUS_KEY) ?: ""
        }
        return ""
    }
}
