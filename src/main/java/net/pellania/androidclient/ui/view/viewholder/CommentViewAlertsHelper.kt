/*
 * Shows a red warning icon that opens an alert dialog with the given message and an OK button, but
 * only when the alert is enabled and the message is non-empty; otherwise the icon is hidden.
 */
package net.pellania.androidclient.ui.view.viewholder

import android.view.View
import android.widget.ImageView

import androidx.appcompat.app.AlertDialog

import kotlin.jvm.JvmStatic

import net.pellania.resources.R

object CommentViewAlertsHelper
{
    @JvmStatic
    fun applyNoteStatus(statusView: ImageView, message: String?, isAlertVisible: Boolean)
    {
        if (isAlertVisible && !message.isNullOrEmpty())
        {
            statusView.visibility = View.VISIBLE
            statusView.setOnClickListener {
                AlertDialog.Builder(statusView.context, R.style.CommonAlertDialog)
                    .setMessage(message)
                    .setPositiveButton(R.string.ok) { dialog, _ -> dialog.dismiss() }
                    .show()
            }
            statusView.setImageResource(R.drawable.ic_warning_red)
        }
        else
        {
            // Dropping the listener stops a dialog set by an earlier call from opening on the
            // hidden icon.
            statusView.setOnClickListener(null)
            statusView.visibility = View.GONE
        }
    }
}
