/*
 * Binds one group row of the canned-response list. The arrow and nesting icons turn according to
 * the group's open state, the nesting marker is indented by level, and the name shows the group's
 * reply count. A click passes the row's adapter position and both icons to the listener, which
 * animates them.
 */
package net.pellania.androidclient.newdesign.canned_response

import android.text.Spannable
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.core.view.isVisible
import net.pellania.androidclient.R
import net.pellania.androidclient.utils.ResourceUtils

class CannedResponseGroupViewHolder(
    itemView: View,
    listener: (Int, ImageView, ImageView) -> Unit,
) : CannedResponseViewHolder(itemView) {

    private val name: TextView? = itemView.findViewById(R.id.canned_response_group_name_tv)
    private val include: ImageView? = itemView.findViewById(R.id.respose_group_nesting)
    private val includeIcon: ImageView = itemView.findViewById(R.id.respose_grouplist_nesting)
    private val openCannedResponseButton: ImageView = itemView.findViewById(R.id.canned_response_opened_view)

    init {
        // The position is read when the click happens, so it reflects moves since binding.
        itemView.setOnClickListener { listener(bindingAdapterPosition,
            openCannedResponseButton,
            includeIcon) }
    }

    fun onBind(cannedResponseGroup: CannedResponse, cannedResponse: Spannable) {
        // Rotations are set without animation, so a recycled view shows the state of the group it
        // now holds.
        includeIcon.rotation = if (cannedResponseGroup.isOpen) {90F} else {0F}
        openCannedResponseButton.rotation = if (cannedResponseGroup.isOpen) {180F} else {0F}
        // The nesting marker shows only for nested groups, i.e. level 2 or deeper.
        include?.isVisible = cannedResponseGroup.level > 1
        includeIcon.isVisible = cannedResponseGroup.haveIncluding
        // Indent grows by one small-button height per level beyond 2, e.g. level 4 gets two
        // heights.
        if (cannedResponseGroup.level > 2) include?.setPadding(
            (cannedResponseGroup.level - 2) * ResourceUtils.dimension(net.pellania.resources.R.dimen.button_height_small),
            0,
            0,
            0
        )
        // The template turns the spanned text into plain text, e.g. "Billing (3)" for three direct
        // replies.
        name?.text = "$cannedResponse (${cannedResponseGroup.count})"
    }
}
