package net.pellania.androidclient.newdesign.canned_response

import androidx.recyclerview.widget.RecyclerView

/**
 * Shorthand for the item view's context, visible only in this file.
 */
private val RecyclerView.ViewHolder.context get() = this.itemView.context
