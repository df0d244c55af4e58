/*
 * Stores selection state sparsely: only items whose state differs from defaultState are kept in
 * the map, and getItemState falls back to the default. Single taps update the map and notify the
 * listener. Bulk replacement through setSelectionState does not notify the listener; it refreshes
 * the visible rows whose effective state changed.
 */
package net.pellania.androidclient.newdesign.calendar.filters

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import java.util.HashMap
import net.pellania.common.Consumer

class SelectionTracker<T>(
    private val recyclerView: RecyclerView,
    private var defaultState: T
) {
    private var selectionState: MutableMap<Long, T> = hashMapOf()
    private var listener: Consumer<Map<Long, T>>? = null

    fun setSelectionStateListener(listener: Consumer<Map<Long, T>>?) {
        this.listener = listener
    }

    fun onItemSelectionStateChanged(
        itemId: Long,
        itemState: T
    ) {
        // Example: with default SELECTED, setting item 5 to SELECTED removes it, while setting it
        // to UNSELECTED stores it.
        if (itemState == defaultState) {
            selectionState.remove(itemId)
        } else {
            selectionState[itemId] = itemState
        }
        // The listener receives the tracker's own mutable map, not a snapshot.
        listener?.accept(selectionState)
    }

    fun getItemState(itemId: Long) = selectionState[itemId] ?: defaultState

    fun setSelectionState(selectionState: Map<Long, T>) {
        setSelectionState(
            selectionState = selectionState,
            defaultState = defaultState
        )
    }

    fun setSelectionState(selectionState: Map<Long, T>, defaultState: T) {
        // Skips all work when both the map and the default already match.
        if (selectionState == this.selectionState && this.defaultState == defaultState) return

        val oldDefaultState = this.defaultState
        this.defaultState = defaultState
        val oldState = this.selectionState
        // Copied, so later changes to the caller's map do not change the tracker.
        this.selectionState = HashMap(selectionState)

        updateAdapter(selectionState, oldState, defaultState, oldDefaultState)

    }

    private fun updateAdapter(
        newState: Map<Long, T>,
        oldState: Map<Long, T>,
        newDefaultState: T,
        oldDefaultState: T
    ) {
        // Only attached rows are checked; rows that are not attached are not notified here.
        for (i in 0 until recyclerView.childCount) {
            val view = recyclerView.getChildAt(i) ?: continue
            val viewHolder = recyclerView.getChildViewHolder(view) ?: continue
            val position = viewHolder.bindingAdapterPosition
            if (position != RecyclerView.NO_POSITION) {
                // Item ids come from the adapter's getItemId, so keys must match the ids the
                // adapter reports.
                val itemId = recyclerView.adapter?.getItemId(position) ?: continue
                val oldItemState = oldState[itemId] ?: oldDefaultState
                val newItemState = newState[itemId] ?: newDefaultState
                if (oldItemState != newItemState) {
                    // The new state is passed as the payload, so the adapter can apply a partial
                    // rebind.
                    recyclerView.adapter?.notifyItemChanged(position, newItemState)
                }
            }
        }
    }
}
