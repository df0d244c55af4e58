/*
 * Packs a field id and an optional row id into an Android Parcel, and CREATOR rebuilds them by
 * reading in the same order.
 */
package net.pellania.androidclient.newdesign.task_case.edit_form

import android.os.Parcel
import android.os.Parcelable

data class EditedFieldInfo(
    val fieldId: Int,
    val rowId: Int?
) : Parcelable {

    override fun describeContents() = 0

    override fun writeToParcel(dest: Parcel, flags: Int) = with(dest) {
        writeInt(fieldId)
        // Presence flag precedes the optional row id
        if (rowId == null) {
            writeInt(0)
        } else {
            writeInt(1)
            writeInt(rowId)
        }
    }

    companion object {

        const val FIELD_INFO_KEY = "FIELD_INFO_KEY"

        @JvmField
        val CREATOR: Parcelable.Creator<EditedFieldInfo> = object : Parcelable.Creator<EditedFieldInfo> {

            // Reads must follow the order used by writeToParcel: the field id, then the flag. A
            // flag of 0 gives a null row id and reads nothing more, while any other flag reads the
            // row id.
            override fun createFromParcel(parcel: Parcel) = EditedFieldInfo(
                parcel.readInt(),
                parcel.readInt().let { if (it == 0) null else parcel.readInt() }
            )

            override fun newArray(size: Int) = arrayOfNulls<EditedFieldInfo>(size)
        }
    }
}
