/*
 * Represents one approval step in the dashboard filter list as an immutable Parcelable. Toggling
 * builds a new instance with the selection flipped, and the Parcel constructor reads back step,
 * name and selection in the same order that writeToParcel writes them.
 */
package net.pellania.androidclient.newdesign.dashboard.filters.entities

import android.os.Parcel
import android.os.Parcelable
import net.pellania.androidclient.utils.ResourceUtils.string
import net.pellania.resources.R

class ApprovalStepFilter(val step: Int,
                         val name: String,
                         isSelected: Boolean = false): Filter(isSelected) {
    override fun toggle() = ApprovalStepFilter(step, name, !isSelected)

    override val type: Type
        get() = Type.APPROVAL_STEP

    override val isInStandardPosition: Boolean
        get() = isSelected
    /**
     * Step 0 is the entry that sits directly after the steps header.
     */
    override fun isFirstAfterHeader() = step == 0

    override val headerText: String
        get() = string(R.string.steps)

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeInt(step)
        dest.writeString(name)
        dest.writeInt(if (isSelected) 1 else 0)
    }

    override fun describeContents(): Int  = 0

    override fun isSingleVariantType(): Boolean = false

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<ApprovalStepFilter> = object : Parcelable.Creator<ApprovalStepFilter> {
            override fun createFromParcel(source: Parcel): ApprovalStepFilter = ApprovalStepFilter(source)
            override fun newArray(size: Int): Array<ApprovalStepFilter?> = arrayOfNulls(size)
        }
    }

    /**
     * A null name read from the parcel becomes an empty string, and the selection is restored from
     * the 1/0 int written by writeToParcel.
     */
    constructor(parcel: Parcel): this(parcel.readInt(), parcel.readString() ?: "", parcel.readInt() != 0)

}
