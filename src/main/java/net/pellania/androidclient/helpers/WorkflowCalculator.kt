/*
 * Evaluates a tree of visibility conditions against a form's answers and returns whether it holds.
 * checkConditionItem is the entry point and recurses for types 10 and 11. Type 15 checks the
 * current account's roles through the profile store. Most other types load the referenced field
 * definition from the project form store and test each of its data entries with isFilled, compare,
 * checkEquals, checkMaskItem or checkDescItem, which branch on the field's typeId. Nothing is
 * cached between calls; each evaluation reads the stores afresh.
 */
package net.pellania.androidclient.helpers

import javax.inject.Inject

import net.pellania.androidclient.data.FieldData
import net.pellania.androidclient.data.FormField
import net.pellania.androidclient.data.VisibilityCondition
import net.pellania.androidclient.network.syncV2.rep.ProfileLocalStore
import net.pellania.androidclient.network.syncV2.rep.ProjectFormLocalStore
import net.pellania.common.core.account.AccountKey

class WorkflowCalculator @Inject constructor(
    private val accountKey: AccountKey,
    private val projectFormStore: ProjectFormLocalStore,
    private val profileLocalStore: ProfileLocalStore
) {

    /**
     * formData is keyed by field id, while formId together with condItem.fieldId locates the field
     * definition; the same formData and formId are passed unchanged into every nested child.
     */
    fun checkConditionItem(
        condItem: VisibilityCondition,
        formData: Map<Int, List<FieldData>>,
        formId: Long
    ): Boolean { return when (condItem.type) {
        // any() stops at the first true child and all() at the first false one; an empty children
        // list yields false for type 10 but true for type 11.
        10 -> condItem.children.any { checkConditionItem(it, formData, formId) }
        11 -> condItem.children.all { checkConditionItem(it, formData, formId) }
        // These types are decided without reading formData or the field definition.
        12, 13 -> true
        14 -> false
        15 -> checkRole(condItem)
        else -> {
            // Остальные требуют ссылку на само поле
            val field = projectFormStore.getFormField(formId, condItem.fieldId) ?: return true

            // Если поле удалено - условие считается выполненным
            if (field.deleted) return true

            // With no entry for the field, typeId 21 gets one entry with text "0", so for example
            // a type 0 condition with value "-1" passes: isFilled sees non-empty text and compare
            // finds 0.0 above -1.0. Other typeIds get an empty list.
            val dataList = formData[condItem.fieldId] ?: if (field.typeId == 21) listOf(FieldData().apply { text = "0" }) else emptyList()

            // Types 2 and 8 negate a test, so they hold when there is no data; every other type
            // falls through to any() over an empty list and yields false.
            if (dataList.isEmpty() && (condItem.type == 8 || condItem.type == 2)) {
                return true
            }

            // Each entry is tested on its own; one matching entry is enough, so a type 2 condition
            // passes if any one entry is unfilled.
            dataList.any { fData ->
                when (condItem.type) {
                    0 -> isFilled(field, condItem, fData) && compare(field, condItem, fData) > 0
                    1 -> isFilled(field, condItem, fData) && compare(field, condItem, fData) < 0
                    2 -> !isFilled(field, condItem, fData)
                    3 -> isFilled(field, condItem, fData)
                    4 -> checkMaskItem(condItem, fData, field)
                    5 -> checkEquals(field, condItem, fData)
                    6 -> isFilled(field, condItem, fData) && compare(field, condItem, fData) >= 0
                    7 -> isFilled(field, condItem, fData) && compare(field, condItem, fData) <= 0
                    8 -> !checkEquals(field, condItem, fData)
                    9 -> checkDescItem(condItem, fData)
                    else -> false
                }
            }
        }
    } }


    /**
     * Returns the sign of entry versus condItem.value. For typeId 2 and 3 an unparseable condition
     * value and a null entry value both count as 0.0. For typeId 21 a failed parse on either side
     * falls back to string order, so "abc" against "9" is compared as text. Other typeIds give 0,
     * so type 6 and 7 conditions then depend only on isFilled.
     */
    private fun compare(field: FormField, condItem: VisibilityCondition, fieldData: FieldData): Int {
        return when (field.typeId) {
            2, 3 -> {
                val value = condItem.value.toDoubleOrNull() ?: 0.0
                fieldData.value?.compareTo(value) ?: 0.0.compareTo(value)
            }
            21 -> {
                val text = fieldData.text ?: "0"
                val left = text.toDoubleOrNull()
                val right = condItem.value.toDoubleOrNull()
                if (left != null && right != null) left.compareTo(right) else text.compareTo(condItem.value)
            }
            else -> 0
        }
    }

    /**
     * Any typeId not listed here is reported as unfilled.
     */
    private fun isFilled(field: FormField, condItem: VisibilityCondition, fieldData: FieldData): Boolean {
        when(field.typeId) {
            0, 20, 21 -> return (fieldData.text?.isNotEmpty() ?: false)
            1 -> return (fieldData.bit ?: false)
            2, 3 -> return (fieldData.value != null)
            6 -> return (fieldData.value != null)
            24 -> return (fieldData.text?.isNotEmpty() ?: false)
            26 -> {
                val items = fieldData.catalogItems ?: emptyList()
                val column = condItem.catalogColumn
                
                // catalogColumn is 1-based: column 2 reads values[1], and items with too few
                // values count as empty; zero or below checks only that the list has items.
                if (column > 0) {
                    // Some item has a value in the column
                    return items.any { catItem ->
                        val values = catItem.values
                        if (column <= values.size) {
                            val value = values[column - 1]
                            value != null && value.isNotEmpty()
                        } else {
                            false
                        }
                    }
                }
                
                // otherwise, use the standard catalogItems field
                return fieldData.catalogItems?.isNotEmpty() ?: false
            }
            32 -> {
                return (fieldData.values?.isNotEmpty() ?: false)
            }
            33 -> {
                return (fieldData.taskIds?.isNotEmpty() ?: false)
            }
            19 -> {
                return (fieldData.bit ?: false)
            }
            22 -> {
                // Any one of the three attachment lists being non-empty is enough.
                return (fieldData.attachments?.isNotEmpty() == true) || (fieldData.att?.isNotEmpty() == true) || (fieldData._attaches?.isNotEmpty()  == true)
            }
        }

        return false
    }

    private fun checkEquals(field: FormField, condItem: VisibilityCondition, fieldData: FieldData): Boolean {
        when(field.typeId) {
            0, 20 -> return fieldData.text == condItem.value

            2, 3 -> {
                return condItem.value.toDoubleOrNull()?.let { fieldData.value == it} ?: false
            }
            24 -> return fieldData.text == condItem.value
            // The entry value is truncated, so 3.7 equals a condition value of "3".
            6, 14 -> return fieldData.value?.toInt() == condItem.value.toIntOrNull()
            26 -> { 
                val items = fieldData.catalogItems ?: emptyList()
                val column = condItem.catalogColumn
                
                if (column > 0) {
                    // Some item has the value in the column
                    return items.any { catItem ->
                        val values = catItem.values
                        if (column <= values.size) {
                            // With a column the raw strings are compared; without one the
                            // condition value is read as an item id.
                            values[column - 1] == condItem.value
                        } else {
                            false
                        }
                    }
                }
                
                // otherwise, use the standard catalogItems field (only ID)
                val targetId = condItem.value.toIntOrNull()
                return items.any { it.id == targetId }
            }
            32 -> {
                return fieldData.values?.any { it == condItem.value.toIntOrNull() } ?: false
            }
            33 -> {
                return fieldData.taskIds?.any { it == condItem.value.toLongOrNull() } ?: false
            }
            // Missing text is treated as "0", matching the default built in checkConditionItem.
            21 ->  return (fieldData.text ?: "0")  == condItem.value

        }

        return false
    }


    /**
     * Blank text never matches; for typeId 26 only the first value of each catalog item is tested,
     * whatever catalogColumn holds.
     */
    private fun checkMaskItem(condItem: VisibilityCondition, fieldData: FieldData, field: FormField): Boolean {
        when(field.typeId) {
            0, 20, 24 -> return if (fieldData.text.isNullOrBlank()) false else ValidationHelper.matchesMask(condItem.value, fieldData.text ?: "")
            26 -> {
                val items = fieldData.catalogItems ?: emptyList()
                return items.any { catItem ->
                    ValidationHelper.matchesMask(condItem.value, catItem.values.firstOrNull() ?: "")
                }
            }
        }

        return false
    }

    /**
     * A missing profile or role list gives an empty set, so the condition fails; an empty roleIds
     * list also fails.
     */
    private fun checkRole(condItem: VisibilityCondition): Boolean {
        val profile = profileLocalStore.getProfile(accountKey)
        val userRoles = profile?.roles?.toSet() ?: emptySet()
        return condItem.roleIds.any { userRoles.contains(it) }
    }

    /**
     * The condition value is the project id and the entry's first values element the task id; if
     * either is missing the result is false, otherwise ProjectHelper.isSubProject decides using
     * the form store.
     */
    private fun checkDescItem(condItem: VisibilityCondition, fieldData: FieldData?): Boolean {
        val requiredProjectId = condItem.value.toIntOrNull() ?: return false
        val taskId = fieldData?.values?.firstOrNull() ?: return false
        return ProjectHelper.isSubProject(taskId, requiredProjectId, projectFormStore)
    }
}
