/*
 * Abstract RecyclerView holder base that declares no members of its own.
 */
package net.pellania.androidclient.newdesign.canned_response

import android.view.View

import androidx.recyclerview.widget.RecyclerView

abstract class CannedResponseViewHolder(itemView: View) :
    RecyclerView.ViewHolder(itemView)
