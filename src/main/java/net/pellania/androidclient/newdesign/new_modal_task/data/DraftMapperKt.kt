@file:JvmName("DraftMapperKt")

package net.pellania.androidclient.newdesign.new_modal_task.data

/**
 * Returns the index range of the first match of toFind, or null when there is none.
 */
internal fun String.findFirstSequence(toFind: String): IntRange? {
    // An empty search string or one longer than the receiver can never give a usable range, so
    // both return null.
    if (toFind.isEmpty() || toFind.length > this.length) {
        return null
    }
    val indexOf = this.indexOf(toFind, 0)
    if (indexOf == -1) {
        return null
    }
    return indexOf until (indexOf + toFind.length)
}

/**
 * substring(IntRange) includes the end index, so an empty range such as 0 until 0 yields an empty
 * string.
 */
internal operator fun String.get(intRange: IntRange) = this.substring(intRange)
