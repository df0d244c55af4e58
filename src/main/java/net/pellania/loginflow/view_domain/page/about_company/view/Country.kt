/*
 * Country carries an id and a self-name across Android parcels; writeToParcel and createFromParcel
 * must keep the same field order.
 */
package net.pellania.loginflow.view_domain.page.about_company.view

import android.os.Parcel
import android.os.Parcelable

class Country(
    val id: String,
    val selfName: String
) : Parcelable {
    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<Country> = Creator()
    }

    class Creator : Parcelable.Creator<Country> {
        override fun createFromParcel(parcel: Parcel): Country {
            return Country(
                parcel.readString()!!,
                parcel.readString()!!

            )
        }

        override fun newArray(size: Int): Array<Country?> = arrayOfNulls(size)
    }

    override fun describeContents(): Int = 0

    override fun writeToParcel(parcel: Parcel, flags: Int) = with(parcel) {
        writeString(id)
        writeString(selfName)
    }
}
