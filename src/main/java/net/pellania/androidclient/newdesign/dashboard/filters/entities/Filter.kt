/*
 * Abstract base for dashboard filter list entries. Selection is fixed at construction, so toggle
 * must return a new Filter, and Type tells headers apart from time-period and approval-step
 * entries.
 */
package net.pellania.androidclient.newdesign.dashboard.filters.entities

import android.os.Parcelable

abstract class Filter(val isSelected: Boolean) : Parcelable {

    enum class Type {
        HEADER, TIME_PERIOD, APPROVAL_STEP
    }

    abstract fun toggle(): Filter
    abstract val type: Type
    abstract val isInStandardPosition: Boolean
    abstract fun isFirstAfterHeader(): Boolean
    abstract val headerText: String
    abstract fun isSingleVariantType(): Boolean

}
