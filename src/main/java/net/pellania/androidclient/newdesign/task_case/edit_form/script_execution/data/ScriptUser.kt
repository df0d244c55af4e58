package net.pellania.androidclient.newdesign.task_case.edit_form.script_execution.data

/**
 * Plain class, not a data class, so equality is by reference and roleIds is an array compared by
 * identity.
 */
class ScriptUser constructor(
    val id: Int,
    val firstName: String,
    val lastName: String,
    val organizationId: Int,
    val organizationName: String,
    val roleIds: IntArray,
    val messengerId: String?,
    val vacationDays: Int?,
    val personnelNumber: String?,
    val personality: String?,
    val nickname: String?,
    val location: String?
) {
    companion object {
        /**
         * Placeholder user with zero ids, empty strings, no roles and every optional field null.
         */
        val EMPTY = ScriptUser(0, "", "", 0, "", intArrayOf(), null, null, null, null, null ,null)
    }
}
