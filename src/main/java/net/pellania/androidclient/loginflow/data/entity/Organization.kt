/*
 * Holds one organization offered at login and fills it from either a JSON object or a Parcel.
 * readJson walks the object's fields into the mutable properties, and parseOrganizations applies
 * it to each array element. The Parcel constructor mirrors writeToParcel so the value can travel
 * in a Bundle.
 */
package net.pellania.androidclient.loginflow.data.entity

import android.os.Parcel
import android.os.Parcelable
import com.fasterxml.jackson.core.JsonParser
import com.fasterxml.jackson.core.JsonToken
import net.pellania.androidclient.common.JsonHelper
import net.pellania.androidclient.data.BaseResult
import net.pellania.androidclient.service.CacheController
import net.pellania.common.core.account.AccountKey
import java.io.IOException

class Organization() : BaseResult(), Parcelable {
    var organizationName: String = ""
    var organizationId: Int = 0
    var hasLogo: Boolean = false
    var personId: Int = 0
    var activated: Boolean = false

    /**
     * Reads fields in exactly the order writeToParcel writes them; changing one side without the
     * other shifts every later value.
     */
    constructor(parcel: Parcel) : this() {
        organizationId = parcel.readInt()
        organizationName = parcel.readString() ?: ""
        // Booleans travel as one byte, 1 for true and 0 for false.
        hasLogo = parcel.readByte() != 0.toByte()
        personId = parcel.readInt()
        activated = parcel.readByte() != 0.toByte()
    }

    @Throws(IOException::class)
    override fun readJson(jp: JsonParser, accountKey: AccountKey?, cc: CacheController?) {
        // A parser not sitting on an object start leaves all defaults, such as organizationId 0.
        if (jp.currentToken != JsonToken.START_OBJECT) return

        while (jp.nextToken() != JsonToken.END_OBJECT) {
            val currentName = jp.currentName
            // Steps from the field name onto its value before the when reads it; unknown fields
            // are passed to JsonHelper.skip.
            jp.nextToken()
            when (currentName) {
                "organization_name" -> organizationName = jp.text
                "organization_id" -> organizationId = jp.intValue
                "person_id" -> personId = jp.intValue
                "has_logo" -> hasLogo = jp.booleanValue
                "activated" -> activated = jp.booleanValue
                else -> JsonHelper.skip(jp)
            }
        }
    }

    override fun getErrorMessage(): String {
        return super.getErrorMessage() + " | " + this
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(organizationId)
        parcel.writeString(organizationName)
        parcel.writeByte(if (hasLogo) 1 else 0)
        parcel.writeInt(personId)
        parcel.writeByte(if (activated) 1 else 0)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<Organization> {
        override fun createFromParcel(parcel: Parcel): Organization {
            return Organization(parcel)
        }

        override fun newArray(size: Int): Array<Organization?> {
            return arrayOfNulls(size)
        }
        @JvmStatic
        @Throws(IOException::class)
        fun parseOrganizations(jp: JsonParser): List<Organization> {
            val orgs: MutableList<Organization> = ArrayList()

            // Expects the parser on the array start; anything else yields an empty list.
            if (jp.currentToken == JsonToken.START_ARRAY) {
                while (jp.nextToken() != JsonToken.END_ARRAY) {
                    val org = Organization()
                    org.readJson(jp, null, null)
                    // Entries without a nonzero organization_id are dropped, so
                    // [{"organization_id":5},{"organization_name":"A"}] gives one organization.
                    if (org.organizationId != 0)
                        orgs.add(org)
                }
            }
            return orgs
        }
    }
}
