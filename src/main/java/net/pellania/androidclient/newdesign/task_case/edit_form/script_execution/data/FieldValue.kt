/*
 * Carries one field's value in a single class where every property except typeId is optional and
 * defaults to null, so a caller sets only the members that suit the field. Values can nest: rows
 * holds further FieldValue entries and fields maps string keys to FieldValue, so one value can
 * describe a tree. It is a plain class rather than a data class, so equals and hashCode compare
 * identity and no copy is generated; only toString is overridden, and it picks which members to
 * show from typeId.
 */
package net.pellania.androidclient.newdesign.task_case.edit_form.script_execution.data

class FieldValue(
    val typeId: Int = 0,
    val rows: Array<FieldValue?>? = null,
    val rowId: Int? = null,
    val sum: Double? = null,
    val value: Double? = null,
    val values: Array<Double?>? = null,
    val text: String? = null,
    val choice_id: Double? = null,
    val choice_name: String? = null,
    val choice_ids: Array<Double?>? = null,
    val choice_names: Array<String?>? = null,
    val item_id: Int? = null,
    val date: String? = null,
    val duration: Int? = null,
    val checked: Boolean? = null,
    val time: String? = null,
    val columns: HashMap<String, String>? = null,
    val filterValues: Array<String?>? = null,
    val isVisible: Boolean? = null,
    val task_id: Long? = null,
    val task_ids: Array<Long?>? = null,
    val fields: Map<String, FieldValue>? = null,
    val person_id: Int? = null,
    val first_name: String? = null,
    val last_name: String? = null,
    val organization_id: Int? = null,
    val organization_name: String? = null,
    val department_name: String? = null,
    val position_name: String? = null,
    val work_phone: String? = null,
    val email: String? = null,
    val messengerId: String? = null,
    val cell_phone: String? = null,
    val canApprove: Boolean? = null,
    val canSave: Boolean? = null,
    val canReject: Boolean? = null,
    val cannotResetStep: Boolean? = null,
    val dateLong: Long? = null,
    val fileValues: Array<FileValue>? = null,
    val tableRows: List<TableRow>? = null,
    val isTimeSet: Boolean? = null,
    val daysFromCreate: Int? = null,
    val hoursFromCreate: Int? = null,
    val vacation_days: Int? = null,
    val personnel_number: String? = null,
    val personality: String? = null,
    val nickname: String? = null,
    val location: String? = null,
    val messengerType: Int? = null
) {
    // Only the members relevant to the field type id are printed.
    override fun toString(): String {
        // The branch is chosen only by typeId, so members set outside it stay hidden: typeId 3
        // with both value and text set prints just value, for example "FieldValue(typeId=3,
        // value=2.5)".
        return when (typeId) {
            0, 20, 21, 24 -> {
                "FieldValue(typeId=$typeId, text=$text)"
            }

            2, 3, 9 -> {
                "FieldValue(typeId=$typeId, value=$value)"
            }

            7, 10 -> {
                "FieldValue(typeId=$typeId, date=$date)"
            }

            // Arrays go through contentToString so their elements appear, such as [1.0, null];
            // plain interpolation of an array would print only its identity.
            26 -> {
                "FieldValue(typeId=$typeId, values=${values?.contentToString()}, item_id=$item_id, columns=$columns)"
            }

            32 -> {
                "FieldValue(typeId=$typeId, choice_id=$choice_id, choice_name=$choice_name, choice_ids=${choice_ids?.contentToString()}, choice_names=${choice_names?.contentToString()})"
            }

            // fields is printed through the map's own toString, which calls toString on each
            // nested FieldValue, so nested values print by their own typeId.
            33 -> {
                "FieldValue(typeId=$typeId, task_id=$task_id, task_ids=${task_ids?.contentToString()}, fields=$fields)"
            }

            19 -> {
                "FieldValue(typeId=$typeId, checked=$checked)"
            }

            17 -> {
                "FieldValue(typeId=$typeId, time=$time)"
            }

            // Only the name and organization members are printed here; contact members such as
            // email and the phones are left out.
            6 -> {
                "FieldValue(typeId=$typeId, person_id=$person_id, first_name=$first_name, last_name=$last_name, organization_id=$organization_id, organization_name=$organization_name)"
            }

            else -> "FieldValue(typeId=$typeId, NON!!!)"
        }
    }
}
