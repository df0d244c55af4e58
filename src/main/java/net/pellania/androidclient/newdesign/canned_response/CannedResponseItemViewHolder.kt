/*
 * Binds one reply row: shows its spanned text, and a tap on that text passes the row's adapter
 * position to the listener.
 */
package net.pellania.androidclient.newdesign.canned_response

import android.text.Spannable
import android.view.View
import android.widget.TextView
import net.pellania.androidclient.R

class CannedResponseItemViewHolder (
    itemView: View,
    listener: (Int) -> Unit,
) : CannedResponseViewHolder(itemView) {

    private val message: TextView? = itemView.findViewById(R.id.canned_response_tv)

    init {
        // Only the message view takes clicks, and the position is read when the tap happens.
        message?.setOnClickListener { listener(bindingAdapterPosition) }
    }

    fun onBind(cannedResponse: Spannable) {
        message?.text = cannedResponse
    }
}
