/*
 * ListAdapter that chooses view holders through ItemFingerprint objects and routes partial updates
 * through PayloadActionBuilder. Each entry's runtime class maps to a fingerprint whose layoutId
 * serves as the view type, and onCreateViewHolder maps that type back to the fingerprint. A full
 * bind passes a null payload so all registered actions run, while a Set payload runs only the
 * actions for the named properties.
 */
package net.pellania.common.payload_adapter

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.ListAdapter

class PayloadListAdapter<Entry : Any>(
    vararg fingerprintList: ItemFingerprint<out Entry>
) : ListAdapter<Entry, BaseViewHolder<Entry>>(
    PayloadDiffUtil(*fingerprintList)
) {
    private val fingerprints = fingerprintList.associateBy { it.entryKeyKClass }
    /**
     * Two fingerprints sharing a layoutId collapse into one entry, and the later one wins.
     */
    private val fingerprintByType = fingerprintList.associateBy { it.layoutId }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder<Entry> {
        val inflater = LayoutInflater.from(parent.context)
        val fingerprint = fingerprintByType[viewType]
        return requireNotNull(fingerprint?.getViewHolder(inflater, parent)) {
            "View type not found: $viewType"
        }
    }

    override fun getItemViewType(position: Int): Int {
        val items = currentList
        val item = items[position]
        // The lookup uses the exact runtime class, so a subclass of a registered class fails here.
        val fingerprint = requireNotNull(fingerprints[item::class]) {
            "View type not found: $item"
        }
        return fingerprint.layoutId
    }

    override fun onBindViewHolder(holder: BaseViewHolder<Entry>, position: Int) {
        onBindViewHolder(holder, position, null)
    }

    override fun onBindViewHolder(
        holder: BaseViewHolder<Entry>,
        position: Int,
        payloads: MutableList<Any>
    ) {
        // Only the first payload is read; anything other than a Set goes to super, which falls
        // back to the full bind above.
        val payload = payloads.firstOrNull()
        if (payload is Set<*>) {
            onBindViewHolder(holder, position, payload as Set<String>)
        } else {
            super.onBindViewHolder(holder, position, payloads)
        }
    }

    private fun onBindViewHolder(
        holder: BaseViewHolder<Entry>,
        position: Int,
        payload: Set<String>?
    ) {
        val builder = PayloadActionBuilder(getItem(position), payload)
        holder.bind(builder)
        // Actions run only after bind has registered them all.
        builder.start()
    }
}
