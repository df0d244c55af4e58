/*
 * Holds one user's identity, organization, role ids and optional personal details as a Parcelable
 * value, so it can be written to and read from a Parcel.
 */
package net.pellania.androidclient.newdesign.task_case.edit_form.script_execution.data

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

@Parcelize
class ScriptUser constructor(
    @JvmField val id: Int,
    @JvmField val firstName: String,
    @JvmField val lastName: String,
    @JvmField val organizationId: Int,
    @JvmField val organizationName: String,
    val roleIds: IntArray,
    val messengerId: String?,
    val vacationDays: Int?,
    val personnelNumber: String?,
    val personality: String?,
    val nickname: String?,
    val location: String?
) : Parcelable {
    companion object {
        /**
         * A user with zero ids, empty strings, no roles and every optional field null.
         */
        @JvmField
        val EMPTY = ScriptUser(0, "", "", 0, "", intArrayOf(), null, null, null, null, null ,null)
    }
}
