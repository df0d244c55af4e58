/*
 * Carries the auth base URL, email and organization list to the organization-choice screen as a
 * Parcelable, written and read by hand in matching order.
 */
package net.pellania.loginflow.view_domain.page.choose_org

import kotlinx.parcelize.parcelableCreator
import android.os.Parcel
import android.os.Parcelable
import net.pellania.loginflow.model.data.api.OrganizationAccountDto

data class ChooseOrgArgs(
    val authBaseUrl: String,
    val email: String,
    val organizations: List<OrganizationAccountDto>
): Parcelable {
    override fun describeContents(): Int = 0
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        with(parcel) {
            writeString(authBaseUrl)
            writeString(email)
            // The count goes in before the DTOs so that createFromParcel knows how many to read
            // back.
            writeInt(organizations.size)
            organizations.forEach { it.writeToParcel(this, flags) }
        }
    }

    companion object CREATOR : Parcelable.Creator<ChooseOrgArgs> {
        override fun createFromParcel(parcel: Parcel): ChooseOrgArgs = with(parcel) {
            ChooseOrgArgs(
                readString()!!,
                readString()!!,
                List(readInt()) { parcelableCreator<OrganizationAccountDto>().createFromParcel(parcel) }
            )
        }

        override fun newArray(size: Int): Array<ChooseOrgArgs?> = arrayOfNulls(size)
    }
}
