/*
 * Header row for the filter list. It is never selected, toggle returns the same instance, and only
 * its name goes through the Parcel.
 */
package net.pellania.androidclient.newdesign.dashboard.filters.entities

import android.os.Parcel
import android.os.Parcelable

class HeaderFilter(val name: String) : Filter(false) {
    override val type: Type
        get() = Type.HEADER

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(name)
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun isFirstAfterHeader(): Boolean = false
    override val headerText: String
        get() = ""
    override val isInStandardPosition: Boolean
        get() = false

    override fun toggle(): HeaderFilter = this

    override fun isSingleVariantType(): Boolean = false

    /**
     * Naming the companion CREATOR exposes the static CREATOR field that Parcelable lookup needs.
     */
    companion object CREATOR : Parcelable.Creator<HeaderFilter> {
        override fun createFromParcel(parcel: Parcel): HeaderFilter {
            return HeaderFilter(parcel)
        }

        override fun newArray(size: Int): Array<HeaderFilter?> {
            return arrayOfNulls(size)
        }
    }

    /**
     * A null name read back from the parcel becomes an empty string.
     */
    constructor(parcel: Parcel) : this(parcel.readString() ?: "")
}
