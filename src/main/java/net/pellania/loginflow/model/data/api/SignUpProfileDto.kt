/*
 * Holds the user-profile part of a sign-up request, serialised by a Moshi-generated adapter and
 * passed between Android components as a Parcelable. toString routes every personal field through
 * hide().
 */
package net.pellania.loginflow.model.data.api

import android.os.Parcel
import android.os.Parcelable

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

import net.pellania.common.logiing.hide

@JsonClass(generateAdapter = true)
class SignUpProfileDto(
    @Json(name = "email")
    val email: String,
    @Json(name = "firstName")
    val firstName: String?,
    @Json(name = "lastName")
    val lastName: String?,
    @Json(name = "phone")
    val phone: String?

) : Parcelable {
    override fun toString(): String =
        "SignUpProfileDto(email='${email.hide()}', firstName=${firstName.hide()}, lastName=${lastName.hide()}, phone=${phone.hide()})"

    companion object {
        @JvmField val CREATOR: Parcelable.Creator<SignUpProfileDto> = Creator()
    }

    class Creator : Parcelable.Creator<SignUpProfileDto> {
        /**
         * Fields are read in the same order writeToParcel writes them: email, first name, last
         * name, phone. Email is written from a non-null property, and the !! throws if that slot
         * reads back null.
         */
        override fun createFromParcel(parcel: Parcel): SignUpProfileDto {
            return SignUpProfileDto(
                email = parcel.readString()!!,
                firstName = parcel.readString(),
                lastName = parcel.readString(),
                phone = parcel.readString())
        }

        /**
         * Returns a null-filled array of the requested size.
         */
        override fun newArray(size: Int): Array<SignUpProfileDto?> {
            return arrayOfNulls(size)
        }
    }

    override fun describeContents(): Int = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(email)
        dest.writeString(firstName)
        dest.writeString(lastName)
        dest.writeString(phone)
    }
}
