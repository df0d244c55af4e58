/*
 * Builds a horizontal toolbar from a payload list adapter. setupRecyclerView registers one
 * fingerprint per shown button and wires each to a listener callback. It then submits the button
 * objects, and the adapter matches each item to a fingerprint by its class.
 */
package net.pellania.androidclient.knowledge_base.present.toolbar

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import net.pellania.common.payload_adapter.PayloadListAdapter

class KbToolbar {

    object Search: Button
    object More: Button
    object Share: Button

    companion object {
        fun setupRecyclerView(recyclerView: RecyclerView, listener: KbToolbarListener): PayloadListAdapter<Button> {
            val adapter = PayloadListAdapter(SearchFingerprint(listener.onSearch), MoreFingerprint(listener.onMore))
            recyclerView.adapter = adapter
            recyclerView.layoutManager = LinearLayoutManager(recyclerView.context, RecyclerView.HORIZONTAL, false)
            adapter.submitList(listOf(More, Search))

            return adapter
        }
    }

    sealed interface Button
}
