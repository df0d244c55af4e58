package net.pellania.common.payload_adapter

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.DiffUtil
import java.lang.reflect.Field
import java.lang.reflect.Modifier
import kotlin.reflect.KClass

/**
 * Describes one kind of entry in a [PayloadListAdapter]: the layout that shows it (its id is the
 * view type), the entry class it serves, how to make its view holder and when two entries are the
 * same item.
 */
abstract class ItemFingerprint<out Entry : Any> {

    abstract val layoutId: Int

    abstract val entryKeyKClass: KClass<*>

    abstract fun getViewHolder(layoutInflater: LayoutInflater, parent: ViewGroup): BaseViewHolder<@UnsafeVariance Entry>

    abstract fun areItemsTheSame(oldItem: @UnsafeVariance Entry, newItem: @UnsafeVariance Entry): Boolean

    open fun areContentsTheSame(oldItem: @UnsafeVariance Entry, newItem: @UnsafeVariance Entry): Boolean = oldItem == newItem

    /**
     * The names of the properties whose values differ, which [PayloadActionBuilder] matches
     * against its payloadCheck registrations.
     */
    open fun getChangePayload(oldItem: @UnsafeVariance Entry, newItem: @UnsafeVariance Entry): Set<String> = changedProperties(oldItem, newItem)
}

/**
 * Diffs entries through the fingerprint of their class; entries of different classes are never
 * the same item.
 */
internal class PayloadDiffUtil<Entry : Any>(
    vararg fingerprintList: ItemFingerprint<out Entry>
) : DiffUtil.ItemCallback<Entry>() {

    private val fingerprints = fingerprintList.associateBy { it.entryKeyKClass }

    @Suppress("UNCHECKED_CAST")
    private fun fingerprintOf(oldItem: Entry, newItem: Entry): ItemFingerprint<Entry>? {
        if (oldItem::class != newItem::class) return null
        return fingerprints[oldItem::class] as ItemFingerprint<Entry>?
    }

    override fun areItemsTheSame(oldItem: Entry, newItem: Entry): Boolean =
        fingerprintOf(oldItem, newItem)?.areItemsTheSame(oldItem, newItem) ?: false

    override fun areContentsTheSame(oldItem: Entry, newItem: Entry): Boolean =
        fingerprintOf(oldItem, newItem)?.areContentsTheSame(oldItem, newItem) ?: false

    override fun getChangePayload(oldItem: Entry, newItem: Entry): Any? =
        fingerprintOf(oldItem, newItem)?.getChangePayload(oldItem, newItem)
}

internal fun changedProperties(oldItem: Any, newItem: Any): Set<String> {
    val changed = LinkedHashSet<String>()
    var type: Class<*>? = oldItem.javaClass
    while (type != null && type != Any::class.java) {
        for (field: Field in type.declaredFields) {
            if (Modifier.isStatic(field.modifiers) || field.isSynthetic) continue
            field.isAccessible = true
            if (field.get(oldItem) != field.get(newItem)) {
                changed.add(field.name)
            }
        }
        type = type.superclass
    }
    return changed
}
