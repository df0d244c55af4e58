/*
 * Carries one optional integer across Android parcels, and createFromParcel must read the flag
 * before the value, in the same order that writeToParcel writes them.
 */
package net.pellania.common.core

import android.os.Parcel
import android.os.Parcelable

data class KBQueries(val h: Int?) : Parcelable {
    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        // A single 0 marks a missing value; otherwise 1 is followed by the value
        if (h == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            dest.writeInt(h)
        }
    }

    companion object CREATOR : Parcelable.Creator<KBQueries> {
        override fun createFromParcel(parcel: Parcel): KBQueries {
            val presenceFlag = parcel.readInt()
            // Any nonzero flag counts as present, so a flag of 1 followed by 7 gives KBQueries(7),
            // and a flag of 0 gives KBQueries(null) without reading further.
            return KBQueries(if (presenceFlag == 0) null else parcel.readInt())
        }

        override fun newArray(size: Int): Array<KBQueries?> {
            return arrayOfNulls(size)
        }
    }

}
