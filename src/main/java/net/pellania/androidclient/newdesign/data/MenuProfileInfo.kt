/*
 * Parcelable holder for four integer visibility values and a text label. The parcel constructor
 * reads the fields in the same order that writeToParcel writes them, and CREATOR lets Android
 * rebuild instances from a parcel.
 */
package net.pellania.androidclient.newdesign.data

import android.os.Parcel
import android.os.Parcelable

data class MenuProfileInfo(
    val visibilityOpenTask: Int,
    val visibilityNewTask: Int,
    val visibilityEdit: Int,
    val visibilityUserInteraction: Int,
    val text: String
): Parcelable {

    /**
     * If the parcel yields a null string, the text becomes empty, since text is non-null.
     */
    constructor(parcel: Parcel) : this(
        parcel.readInt(),
        parcel.readInt(),
        parcel.readInt(),
        parcel.readInt(),
        parcel.readString() ?: "")

    override fun describeContents() = 0

    /**
     * Writes four ints and then the string. The reading constructor must keep this exact order, or
     * restored values end up in the wrong fields.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        with(parcel) {
            writeInt(visibilityOpenTask)
            writeInt(visibilityNewTask)
            writeInt(visibilityEdit)
            writeInt(visibilityUserInteraction)
            writeString(text)
        }
    }

    /**
     * Naming the companion CREATOR exposes the static CREATOR field that Parcelable needs in order
     * to unparcel this class.
     */
    companion object CREATOR : Parcelable.Creator<MenuProfileInfo> {
        override fun createFromParcel(parcel: Parcel) = MenuProfileInfo(parcel)
        override fun newArray(size: Int): Array<MenuProfileInfo?> = arrayOfNulls(size)
    }
}
