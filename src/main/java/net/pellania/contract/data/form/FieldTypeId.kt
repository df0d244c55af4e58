/*
 * Form field kinds keyed by integer id. The ids differ from the ordinals because Undefined is -1
 * and ids 27 to 29 are skipped, so RowNumber has ordinal 28 but id 30.
 */
package net.pellania.contract.data.form

enum class FieldTypeId(val id : Int) {
    Undefined(- 1), String(0), Flag(1), Number(2), Money(3),  DateTime(4),  ProjectId(5), UserId(6),
    Date(7),  Title(8),  CreateTaskDate(9), TaskDueDate(10), TaskStatus(11),ApproveTaskDate(12),
    ApproveTaskUser(13),CreateTaskUser(14), TaskProject(15), ResponsibleTaskUser(16), Time(17), Note(18),
    Checkmark(19), Phone(20), TaskStep(21), Files(22),  Regex(23), Email(24), ExternalFormAuthor(25), Catalog(26),
    RowNumber(30), Divider(31), RadioButton(32), FormLink(33)
}
