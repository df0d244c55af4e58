/*
 * Describes one colleague entry with an id, an email and a three-state admin flag, serialised by a
 * Moshi-generated adapter and carried as a Parcelable.
 */
package net.pellania.loginflow.model.data.api

import android.os.Parcel
import android.os.Parcelable

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

import net.pellania.common.logiing.hide

@JsonClass(generateAdapter = true)
data class SignupColleagueDto(
    @Json(name = "id")
    val id: Int,
    @Json(name = "email")
    val email: String,
    @Json(name = "isAdmin")
    val isAdmin: Boolean?
) : Parcelable {
    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<SignupColleagueDto> = Creator()
    }

    class Creator : Parcelable.Creator<SignupColleagueDto> {
        override fun createFromParcel(parcel: Parcel): SignupColleagueDto {
            // Reads the id, the email, then a presence int: 0 means isAdmin was null, and
            // otherwise a second int gives the value.
            return SignupColleagueDto(parcel.readInt(), parcel.readString()!!,
                if(parcel.readInt() == 0) null else parcel.readInt() != 0
            )
        }

        override fun newArray(size: Int): Array<SignupColleagueDto?> {
            return arrayOfNulls(size)
        }
    }

    override fun toString(): String =
        "SignupColleagueDto(id=$id, email='${email.hide()}', isAdmin=$isAdmin)"

    override fun describeContents(): Int = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeInt(id)
        dest.writeString(email)
        // Nullable flag first, then the value itself
        dest.writeInt(if(isAdmin == null) 0 else {
            // This write runs while the outer writeInt's argument is still being evaluated, so the
            // 1 flag lands before the value. true writes 1 then 1, false writes 1 then 0, and null
            // writes a single 0.
            dest.writeInt(1)
            if(isAdmin) 1 else 0
        })
    }
}
