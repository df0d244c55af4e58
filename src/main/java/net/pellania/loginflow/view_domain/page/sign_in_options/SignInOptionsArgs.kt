/*
 * Carries the sign-in options screen's inputs across a Parcel: email, person id, auth base URL, an
 * optional region and a list of accepted sign-in types. writeToParcel and CREATOR.createFromParcel
 * share one field order, so the two must always change together. Each AcceptedType subtype writes
 * and reads its own fields through its own CREATOR. The outer class stores them with
 * writeParcelable and rebuilds them with readParcelable.
 */
package net.pellania.loginflow.view_domain.page.sign_in_options

import android.os.Parcel
import android.os.Parcelable

data class SignInOptionsArgs(
    val email: String,
    val personId: Int,
    val authBaseUrl: String,
    val region: Int?,
    val acceptedTypes: List<AcceptedType>,
) : Parcelable {

    override fun describeContents(): Int = 0

    /**
     * Field order here is the wire format: email, personId, authBaseUrl, region, then the type
     * list; createFromParcel reads in the same order.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(email)
        dest.writeInt(personId)
        dest.writeString(authBaseUrl)
        // Presence flag, followed by the value when present
        if (region == null) {
            dest.writeInt(0)
        } else {
            // For example, region 5 writes 1 then 5, while null writes only 0, so the reader
            // consumes two ints or one.
            dest.writeInt(1)
            dest.writeInt(region)
        }
        // The count goes first so the reader knows how many elements to read; an empty list writes
        // just 0.
        dest.writeInt(acceptedTypes.size)
        // writeParcelable records the element's concrete class before its fields, which lets
        // readParcelable pick the matching Code, Password or Saml CREATOR.
        acceptedTypes.forEach { dest.writeParcelable(it, flags) }
    }

    /**
     * Each subtype carries its own CREATOR so readParcelable can restore the concrete type;
     * isFavorite is the only field Code and Password hold.
     */
    sealed interface AcceptedType : Parcelable {
        val isFavorite: Boolean

        class Code(
            override val isFavorite: Boolean,
        ) : AcceptedType {

            override fun describeContents(): Int = 0

            override fun writeToParcel(dest: Parcel, flags: Int) {
                // Stored as 1 or 0; the reader treats any non-zero int as true.
                dest.writeInt(if (isFavorite) 1 else 0)
            }

            companion object CREATOR : Parcelable.Creator<Code> {

                override fun createFromParcel(parcel: Parcel): Code {
                    return Code(
                        isFavorite = parcel.readInt() != 0,
                    )
                }

                override fun newArray(size: Int): Array<Code?> {
                    return arrayOfNulls(size)
                }
            }
        }

        class Password(
            override val isFavorite: Boolean,
        ) : AcceptedType {

            override fun describeContents(): Int = 0

            override fun writeToParcel(dest: Parcel, flags: Int) {
                dest.writeInt(if (isFavorite) 1 else 0)
            }

            companion object CREATOR : Parcelable.Creator<Password> {

                override fun createFromParcel(parcel: Parcel): Password {
                    return Password(
                        isFavorite = parcel.readInt() != 0,
                    )
                }

                override fun newArray(size: Int): Array<Password?> {
                    return arrayOfNulls(size)
                }
            }
        }

        class Saml(
            override val isFavorite: Boolean,
            val samlUrl: String,
        ) : AcceptedType {

            override fun describeContents(): Int = 0

            override fun writeToParcel(dest: Parcel, flags: Int) {
                dest.writeInt(if (isFavorite) 1 else 0)
                // samlUrl follows the flag, matching the read order in createFromParcel.
                dest.writeString(samlUrl)
            }

            companion object CREATOR : Parcelable.Creator<Saml> {

                override fun createFromParcel(parcel: Parcel): Saml {
                    // readString()!! throws if the stored URL reads back as null.
                    return Saml(
                        isFavorite = parcel.readInt() != 0,
                        samlUrl = parcel.readString()!!,
                    )
                }

                override fun newArray(size: Int): Array<Saml?> {
                    return arrayOfNulls(size)
                }
            }
        }
    }

    companion object CREATOR : Parcelable.Creator<SignInOptionsArgs> {

        override fun createFromParcel(parcel: Parcel): SignInOptionsArgs {
            // Reads mirror writeToParcel; a null email or authBaseUrl read back makes the !!
            // throw.
            return SignInOptionsArgs(
                email = parcel.readString()!!,
                personId = parcel.readInt(),
                authBaseUrl = parcel.readString()!!,
                region = if (parcel.readInt() == 0) null else parcel.readInt(),
                acceptedTypes = parcel.readInt().let { size ->
                    ArrayList<AcceptedType>(size).apply {
                        for (i in 0 until size) {
                            // The class loader of SignInOptionsArgs is used to resolve the
                            // recorded subtype class; a null element makes !! throw.
                            add(parcel.readParcelable(SignInOptionsArgs::class.java.classLoader)!!)
                        }
                    }
                }
            )
        }

        override fun newArray(size: Int): Array<SignInOptionsArgs?> {
            return arrayOfNulls(size)
        }
    }
}
